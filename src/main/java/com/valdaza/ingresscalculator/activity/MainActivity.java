/*
 * Sets up the start screen. On each creation it runs BadgeAwarder with the stored full-version
 * flag, reads the slash-separated badge string from Prefs into static supporter flags, and puts
 * the calculator and timers pages into a two-page ViewPager. The options menu shows the Prefs
 * values for distance unit, arrows and side. On a change it writes Prefs first and then asks the
 * calculator page to redraw, so the page reads the new values.
 */
package com.valdaza.ingresscalculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.fragment.PortalCalculator;
import com.valdaza.ingresscalculator.fragment.PortalTimers;
import com.valdaza.ingresscalculator.utils.BadgeAwarder;
import com.valdaza.ingresscalculator.utils.MyConstants;
import com.valdaza.ingresscalculator.utils.Prefs;

/**
 * The app's start: the portal calculator and the portal timers, one page each.
 */
public class MainActivity extends FragmentActivity implements MyConstants {

	/**
	 * Static, so these flags outlive the activity and keep their values across starts in one
	 * process; tests clear them through TestState.
	 */
	public static boolean isSupporterL1;
	public static boolean isSupporterL3;
	public static boolean shouldHideAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BadgeAwarder(this, Prefs.getInstance(this).getFullVersion());
		// Holds one entry per badge, separated by "/", e.g. "0/1/0/0/0/0/0", indexed by the Badges
		// constants; it needs at least as many entries as the largest index used below, else the
		// lookup throws ArrayIndexOutOfBoundsException.
		String[] badges = Prefs.getInstance(this).getBadges().split("/");
		// Any entry other than "0" counts as earned; with "0/1/0/0/0/0/0", SUPPORT1 is set and
		// SUPPORT3 is not.
		isSupporterL1 = !"0".equals(badges[Badges.SUPPORT1]);
		isSupporterL3 = !"0".equals(badges[Badges.SUPPORT3]);
		shouldHideAds = false;

		setContentView(R.layout.activity_main);
		((ViewPager) findViewById(R.id.pager))
				.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						// Page 0 is the calculator and any other position is the timers page; with
						// getCount 2, only positions 0 and 1 occur.
						return position == 0 ? new PortalCalculator() : new PortalTimers();
					}

					@Override
					public int getCount() {
						return 2;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		Prefs prefs = Prefs.getInstance(this);
		menu.findItem(R.id.action_miles).setChecked(prefs.getDistInMiles());
		menu.findItem(R.id.action_arrows).setChecked(prefs.getShowArrows());
		// Indexes the array with the stored side, so getSide must give 0, 1 or 2, in the order
		// neutral, enlightened, resistance.
		menu.findItem(new int[] { R.id.side_neutral, R.id.side_enlightened,
				R.id.side_resistance }[prefs.getSide()]).setChecked(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Prefs prefs = Prefs.getInstance(this);
		// FragmentPagerAdapter tags its first page so.
		PortalCalculator calculator = (PortalCalculator) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		switch (item.getItemId()) {
		case R.id.action_miles:
			// Toggles the stored value, then sets the check mark from what Prefs now returns, so
			// the menu and Prefs stay in step.
			prefs.updateDistInMiles(!prefs.getDistInMiles());
			item.setChecked(prefs.getDistInMiles());
			calculator.refreshDistances();
			return true;
		case R.id.action_arrows:
			prefs.updateShowArrows(!prefs.getShowArrows());
			item.setChecked(prefs.getShowArrows());
			calculator.refreshDistances();
			return true;
		case R.id.side_neutral:
			prefs.updateSide(Side.NEUTRAL);
			// The side choices break out of the switch instead of returning, so they share the
			// check-and-recolor steps at the end.
			break;
		case R.id.side_enlightened:
			prefs.updateSide(Side.ENLIGHTENED);
			break;
		case R.id.side_resistance:
			prefs.updateSide(Side.RESISTANCE);
			break;
		case R.id.action_badges:
			startActivity(new Intent(this, BadgeGridActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		item.setChecked(true);
		calculator.refreshPortalColor();
		return true;
	}

}
