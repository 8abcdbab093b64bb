/*
 * Exercises the calculator page inside the real MainActivity. Taps on the portal, on a slot's
 * arrows or on a slot image open a level dialog whose buttons pick() presses; the tests then read
 * the level, sum, energy and range texts. Other tests cover the range button's intent and tracking
 * log, the ad banner rules for clicks and supporter badges, and the options menu's effect on
 * units, arrows and portal image, including that choices survive a restart through Prefs. Pages
 * are found by the FragmentPagerAdapter tag, as MainActivity finds them.
 */
package com.valdaza.ingresscalculator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.DistanceActivity;
import com.valdaza.ingresscalculator.activity.MainActivity;
import com.valdaza.ingresscalculator.utils.Prefs;
import com.valdaza.ingresscalculator.utils.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalCalculatorTest {

	/**
	 * Kept so that tests can drive lifecycle steps such as pause and resume.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		TestState.reset();
	}

	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	View slot(int i) {
		return ((GridView) activity.findViewById(R.id.gridView)).getChildAt(i);
	}

	/** Picks a level in the level dialog that a tap opened. */
	void pick(int lvl) {
		// Finds the button by the resource name "button" plus the level, e.g. button8 for L8, so
		// the dialog layout must keep that naming.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(activity.getResources()
				.getIdentifier("button" + lvl, "id", activity.getPackageName())).performClick();
	}

	@Test
	public void portalTapFillsEverySlot() {
		start();
		activity.findViewById(R.id.image_portal).performClick();
		// Picking 8 from the portal fills all eight slots: sum 8 x 8 = 64, true level 8.0, energy
		// 48.0K, and the tap also vibrates for 20 ms.
		pick(8);
		assertEquals("L8", text(R.id.txt_lvl));
		assertEquals("8.0", text(R.id.txt_reallvl));
		assertEquals("Sum: 64", text(R.id.txt_lvlSum));
		assertEquals("48.0K", text(R.id.txt_energy));
		assertEquals("655.36km", text(R.id.txt_range));
		assertTrue(activity.findViewById(R.id.image_portal).getAnimation() instanceof ScaleAnimation);
		assertEquals(20, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment calculator = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// Detaching and reattaching rebuilds the page's view; the second pick must give the same
		// totals, not add to the earlier ones.
		fragments.beginTransaction().detach(calculator).attach(calculator).commit();
		fragments.executePendingTransactions();
		activity.findViewById(R.id.image_portal).performClick();
		pick(8);
		assertEquals("Sum: 64", text(R.id.txt_lvlSum));
		assertEquals("655.36km", text(R.id.txt_range));
	}

	@Test
	public void arrowsAndSlotDialogSetOneSlot() {
		start();
		slot(0).findViewById(R.id.btn_up).performClick();
		slot(0).findViewById(R.id.btn_up).performClick();
		slot(0).findViewById(R.id.btn_down).performClick();
		slot(0).findViewById(R.id.btn_down).performClick();
		// Slots start empty: two ups then three downs leave slot 0 empty again, so the last down
		// stops at empty and energy reads 0.0K.
		slot(0).findViewById(R.id.btn_down).performClick();
		assertEquals("0.0K", text(R.id.txt_energy));
		slot(0).findViewById(R.id.btn_up).performClick();
		slot(1).findViewById(R.id.img).performClick();
		pick(8);
		assertEquals("L8", ((TextView) slot(1).findViewById(R.id.tv)).getText().toString());
		assertEquals(View.INVISIBLE, slot(2).findViewById(R.id.tv).getVisibility());
		// One L1 and one L8 resonator give 7.0K, since an L8 is 48.0K / 8 = 6.0K. The true level
		// is (1 + 8) / 8 = 1.125, so empty slots count as zero and the sum is still divided by
		// eight; the shown level is L1, and with six slots empty the range stays "---".
		assertEquals("7.0K", text(R.id.txt_energy));
		assertEquals("1.125", text(R.id.txt_reallvl));
		assertEquals("L1", text(R.id.txt_lvl));
		assertEquals("---", text(R.id.txt_range));
	}

	@Test
	public void rangeInMetresAndMiles() {
		start();
		activity.findViewById(R.id.image_portal).performClick();
		pick(1);
		assertEquals("160m", text(R.id.txt_range));
		// The unit change takes effect at the next pick, which computes the range again: eight L8s
		// then give 407.22mi instead of 655.36km.
		Prefs.getInstance(activity).updateDistInMiles(true);
		activity.findViewById(R.id.image_portal).performClick();
		pick(8);
		assertEquals("407.22mi", text(R.id.txt_range));
	}

	@Test
	public void rangeButtonOpensRangeScreenAndIsTracked() {
		start();
		activity.findViewById(R.id.btn_range).performClick();
		assertEquals(DistanceActivity.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
		// The first log entry under the EasyTracker tag must be exactly this event string.
		assertEquals("Clicks/Range/clicked/0", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
	}

	@Test
	public void adClickIsCountedAndHidesBanners() {
		start();
		View calculatorAds = page(0).getView().findViewById(R.id.ad_lyt);
		assertEquals(View.VISIBLE, calculatorAds.getVisibility());
		((PortalCalculator) page(0)).onPresentScreen(null);
		assertEquals(activity.getString(R.string.ADS_CLICKED_MESSAGE), ShadowToast.getTextOfLatestToast());
		((PortalTimers) page(1)).onPresentScreen(null);
		assertEquals(2, Prefs.getInstance(activity).getBannerClicks());
		// After two clicks, both pages hide their banners once the activity has paused and
		// resumed.
		controller.pause().resume();
		assertEquals(View.GONE, calculatorAds.getVisibility());
		assertEquals(View.GONE, page(1).getView().findViewById(R.id.ad_lyt).getVisibility());
	}

	@Test
	public void supportersSeeNoBanner() {
		// Entry 1 is SUPPORT1: an L1 supporter loses only the timers page's banner, while also
		// setting entries 2 and 3 (SUPPORT3) hides the calculator's banner too.
		Prefs.getInstance(RuntimeEnvironment.getApplication()).updateBadges("0/1/0/0/0/0/0");
		start();
		assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.ad_lyt).getVisibility());
		assertEquals(View.GONE, page(1).getView().findViewById(R.id.ad_lyt).getVisibility());
		// Clears the static supporter flags before the second start.
		TestState.reset();
		Prefs.getInstance(RuntimeEnvironment.getApplication()).updateBadges("0/1/1/1/0/0/0");
		start();
		assertEquals(View.GONE, page(0).getView().findViewById(R.id.ad_lyt).getVisibility());
	}

	@Test
	public void optionsMenuDrivesTheCalculator() {
		start();
		activity.findViewById(R.id.image_portal).performClick();
		pick(8);
		// Miles toggles on and the range redraws at once, from 655.36km to 407.22mi, because the
		// menu handler calls refreshDistances.
		shadowOf(activity).clickMenuItem(R.id.action_miles);
		assertEquals("407.22mi", text(R.id.txt_range));
		shadowOf(activity).clickMenuItem(R.id.action_arrows);
		// Runs queued main-thread work first; the arrows are checked only after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, slot(0).findViewById(R.id.btn_up).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.side_enlightened);
		assertEquals(R.drawable.portal_enlightened, portalImage());
		shadowOf(activity).clickMenuItem(R.id.side_resistance);
		assertEquals(R.drawable.portal_resistance, portalImage());

		// Reset drops the cached Prefs instance but not the stored preferences, so the restarted
		// activity reads back resistance, miles on and arrows off.
		TestState.reset();
		start();
		assertEquals(R.drawable.portal_resistance, portalImage());
		// A fresh MenuBuilder lets the test call onCreateOptionsMenu directly and read the check
		// marks it sets from Prefs.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_miles).isChecked());
		// Arrows start on, so the single toggle above left them off.
		assertFalse(menu.findItem(R.id.action_arrows).isChecked());
		assertTrue(menu.findItem(R.id.side_resistance).isChecked());
	}

	int portalImage() {
		// getCreatedFromResId gives the drawable resource that the image was set from.
		return shadowOf(((ImageView) activity.findViewById(R.id.image_portal)).getDrawable())
				.getCreatedFromResId();
	}

	android.support.v4.app.Fragment page(int i) {
		return activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + i);
	}
}
