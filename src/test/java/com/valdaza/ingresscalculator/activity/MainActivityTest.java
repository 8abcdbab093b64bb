/*
 * Checks the first screen after a normal launch: the calculator shows L1 with no range, and the
 * timers list holds four rows, the first at 05:00 and the last at 04:00:00. The print helper walks
 * the whole view tree depth-first and joins the text of every shown, non-empty TextView with " |
 * ".
 */
package com.valdaza.ingresscalculator.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.utils.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users do; run alone, it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestState.reset();
	}

	@Test
	public void startsWithCalculatorAndTimers() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		StringBuilder screen = new StringBuilder();
		print(activity.getWindow().getDecorView(), screen);
		System.out.println(screen);

		assertEquals("L1", text(activity, R.id.txt_lvl));
		assertEquals("---", text(activity, R.id.txt_range));
		ViewGroup timers = (ViewGroup) activity.findViewById(R.id.timersList);
		assertEquals(4, timers.getChildCount());
		assertEquals("05:00", ((TextView) timers.getChildAt(0).findViewById(R.id.txt_time)).getText());
		// Row 3 runs four hours, so its time includes hours.
		assertEquals("04:00:00", ((TextView) timers.getChildAt(3).findViewById(R.id.txt_time)).getText());
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void print(View v, StringBuilder out) {
		// isShown also checks ancestors, so texts inside hidden groups are skipped even though the
		// walk still descends into those groups.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
