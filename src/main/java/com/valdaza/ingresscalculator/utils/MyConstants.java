/*
 * Constants shared by the classes that implement this interface: preference keys, side codes,
 * broadcast actions for the countdown notification buttons, and badge indexes. Badge values 0 to 6
 * are positions in the slash-separated badge string that Prefs stores, so each value must stay
 * unique and within the slot count.
 */
package com.valdaza.ingresscalculator.utils;

public interface MyConstants {
		
	public static final boolean FULL_VERSION = true;
	
	public interface Pref {
		public static final String PREFS = "MyPrefs";
		public static final String BAR = "bar";
		public static final String DISTANCE_IN_MILES = "dist_in_miles";
		public static final String SHOW_ARROWS = "show_arrows";
		public static final String SIDE = "which_side";
		public static final String FULL_VERSION = "full_version";
		public static final String BADGES = "_badges";
		public static final String CONSECUTIVE_DAYS = "consecutive_days";
		public static final String BANNER_CLICKS = "banner_clicks";
		public static final String LAST_CONNECTION = "last_connection";
	}
	
	public interface Side {
		/**
		 * Prefs.getSide returns NEUTRAL when no side is stored. Notifications use a blue LED for
		 * RESISTANCE and a green LED for ENLIGHTENED.
		 */
		public static final int NEUTRAL = 0;
		public static final int ENLIGHTENED = 1;
		public static final int RESISTANCE = 2;
	}
	
	public interface Notifications {
		public static final String START = "com.valdaza.ingresscalculator.startTimer";
		public static final String RESET = "com.valdaza.ingresscalculator.resetTimer";
	}
	
	public interface Badges {
		public static final String BADGE="_badge";
		public static final int AGENT1 = 4;
		public static final int AGENT2 = 5;
		public static final int AGENT3 = 6;
		public static final int SUPPORT1 = 1;
		public static final int SUPPORT2 = 2;
		public static final int SUPPORT3 = 3;
		public static final int PREMIUM = 0;
	}
	
}
