/*
 * Called from every test's setUp: drops the cached Prefs instance and clears MainActivity's static
 * flags, leaving the stored preferences as they are.
 */
package com.valdaza.ingresscalculator.utils;

import com.valdaza.ingresscalculator.activity.MainActivity;

/**
 * Prefs and MainActivity keep static state that outlives one Robolectric test.
 */
public class TestState {

	public static void reset() {
		Prefs.instance = null;
		MainActivity.isSupporterL1 = false;
		MainActivity.isSupporterL3 = false;
		MainActivity.shouldHideAds = false;
	}
}
