/*
 * Drives the range screen as a user does. It opens the main screen, taps the range button, builds
 * DistanceActivity from the intent that tap started, then types a distance and reads the minimum
 * level and the resonator sum. TestState.reset runs first, so no cached Prefs or supporter flags
 * carry over.
 */
package com.valdaza.ingresscalculator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.utils.Prefs;
import com.valdaza.ingresscalculator.utils.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceActivityTest {

	DistanceActivity screen;

	@Before
	public void setUp() {
		TestState.reset();
	}

	/** Opens the range screen through the calculator's button. */
	void open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_range).performClick();
		// Builds the screen from the recorded intent, so the test covers exactly what the
		// calculator's tap sends.
		screen = Robolectric.buildActivity(DistanceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	String enter(String distance) {
		((EditText) screen.findViewById(R.id.editText1)).setText(distance);
		screen.findViewById(R.id.button1).performClick();
		return ((TextView) screen.findViewById(R.id.textView3)).getText() + " / "
				+ ((TextView) screen.findViewById(R.id.txt_lvlSum)).getText();
	}

	@Test
	public void metresGiveLevelAndSum() {
		open();
		// 655360 m is the L8 range the calculator shows (655.36km) and gives sum 64; an empty
		// entry shows "---" for both values.
		assertEquals("Min. level: 8 / Resonator level sum: 64", enter("655360"));
		assertEquals("Min. level: 1 / Resonator level sum: 8", enter("100"));
		assertEquals("Min. level: --- / Resonator level sum: ---", enter(""));
	}

	@Test
	public void milesBecomeMetres() {
		// Miles are set before either screen opens; the hint, the unit label and the result then
		// all follow it, so 100 miles gives level 5.63 and sum 46.
		Prefs.getInstance(Robolectric.setupActivity(MainActivity.class)).updateDistInMiles(true);
		open();
		assertEquals(screen.getString(R.string.DISTANCE_MILES),
				((EditText) screen.findViewById(R.id.editText1)).getHint());
		assertEquals("miles", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Min. level: 5.63 / Resonator level sum: 46", enter("100"));
	}
}
