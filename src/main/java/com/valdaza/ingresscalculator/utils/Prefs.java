/*
 * A lazily created singleton that wraps the private MyPrefs SharedPreferences file, with one
 * getter and one update method per key. Each update puts a single value through one shared editor
 * and commits it synchronously, so the write has finished when the method returns. Getters supply
 * defaults for missing keys, and callers depend on them, such as -1 for the day streak and an
 * all-zero badge string.
 */
package com.valdaza.ingresscalculator.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs implements MyConstants {

	static Prefs instance;
	
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	
	private Prefs(Context ctx) {
		prefs = ctx.getSharedPreferences(Pref.PREFS,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public static Prefs getInstance(Context ctx) {
		// The preferences are opened from the first context passed in; any later context argument
		// is ignored.
		if (instance == null) {
			instance = new Prefs(ctx);
		}
		return instance;
	}
	
	/*BAR*/
	public boolean getBar(){
		return prefs.getBoolean(Pref.BAR, false);
	}
	
	public void updateBar(boolean display){
		editor.putBoolean(Pref.BAR, display);
		editor.commit();
	}
	
	/*CHANGE_DISTANCES*/
	public boolean getDistInMiles(){
		return prefs.getBoolean(Pref.DISTANCE_IN_MILES, false);
	}
	
	public void updateDistInMiles(boolean inMiles){
		editor.putBoolean(Pref.DISTANCE_IN_MILES, inMiles);
		editor.commit();
	}
	
	/*SHOW_ARROWS*/
	public boolean getShowArrows(){
		return prefs.getBoolean(Pref.SHOW_ARROWS, true);
	}
	
	public void updateShowArrows(boolean show){
		editor.putBoolean(Pref.SHOW_ARROWS, show);
		editor.commit();
	}
	
	/*SIDE*/
	public int getSide(){
		return prefs.getInt(Pref.SIDE, Side.NEUTRAL);
	}
	
	public void updateSide(int side){
		editor.putInt(Pref.SIDE, side);
		editor.commit();
	}
	
	/*FULL_VERSION*/
	public boolean getFullVersion(){
		return prefs.getBoolean(Pref.FULL_VERSION, false);
	}
	
	public void updateFullVersion(boolean show){
		editor.putBoolean(Pref.FULL_VERSION, show);
		editor.commit();
	}
	
	/*BADGES*/
	public String getBadges(){
		// The default has seven 0 slots, one for each badge index from 0 to 6; a 1 marks a badge
		// as awarded.
		return prefs.getString(Pref.BADGES, "0/0/0/0/0/0/0");
	}
	
	public void updateBadges(String badges){
		editor.putString(Pref.BADGES, badges);
		editor.commit();
	}
	
	/*DAYS*/
	public int getConsecutiveDays(){
		// Returns -1 when no streak has been stored.
		return prefs.getInt(Pref.CONSECUTIVE_DAYS, -1);
	}
	
	public void updateConsecutiveDays(int days){
		editor.putInt(Pref.CONSECUTIVE_DAYS, days);
		editor.commit();
	}
	
	/*BANNER_CLICKS*/
	public int getBannerClicks(){
		return prefs.getInt(Pref.BANNER_CLICKS, 0);
	}
	
	public void updateBannerClicks(int clicks){
		editor.putInt(Pref.BANNER_CLICKS, clicks);
		editor.commit();
	}
	
	/*LAST_CONNECTION*/
	public long getLastConnection(){
		// -1 means no connection has been recorded yet.
		return prefs.getLong(Pref.LAST_CONNECTION, -1);
	}
	
	public void updateLastConnection(long lastConnection){
		editor.putLong(Pref.LAST_CONNECTION, lastConnection);
		editor.commit();
	}
}
