/*
 * Stand-in for the analytics SDK's tracker (not served by a registry here, and analytics services
 * are not rebuilt): each event goes to the log under the tag "EasyTracker" instead of a server.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class EasyTracker {

	static EasyTracker tracker = new EasyTracker();

	public static EasyTracker getTracker() {
		return tracker;
	}

	public void trackEvent(String category, String action, String label, long value) {
		Log.i("EasyTracker", category + "/" + action + "/" + label + "/" + value);
	}
}
