/*
 * Static helpers for unit conversion, package lookup, text sharing, capturing a layout's drawing,
 * calendar-day differences, parsing wiki JSON into WikiInfo, reading a stream and converting dp to
 * pixels. The methods hold no state and do not call one another.
 */
package com.valdaza.ingresscalculator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.valdaza.ingresscalculator.pojo.Detail;
import com.valdaza.ingresscalculator.pojo.Element;
import com.valdaza.ingresscalculator.pojo.WikiInfo;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	/**
	 * Using these factors, 10 km gives about 6.21 miles and 10 miles gives about 16.09 km.
	 */
	public static float kmToMiles(float km) {
		return km * 0.621371f;
	}

	public static float milesToKm(float miles) {
		return miles * 1.60934f;
	}
	
	public static boolean checkIfAppInstalled(Context ctx, String packageUri){
		PackageManager packageManager = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			// GET_ACTIVITIES only serves the lookup; the result depends solely on whether
			// NameNotFoundException is thrown.
			packageManager.getPackageInfo(packageUri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	public static void share(Context ctx, String subject, String text, String title) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		// The send intent is wrapped in a chooser with the given title, so the user picks the
		// target app each time.
		ctx.startActivity(Intent.createChooser(shareIntent, title));
	}
	
	public static Bitmap getCurrentScreen(Activity ctx, int linearLayout){
		LinearLayout ll = (LinearLayout) ctx.findViewById(linearLayout);
		// The drawing cache stays enabled after this call.
		ll.setDrawingCacheEnabled(true);
		return ll.getDrawingCache();
	}
	
	/**
	 * UTC calendar days are compared, also across a year's end. For example, 23:00 on day 100 and
	 * 01:00 on day 101 return 1, though only two hours apart.
	 */
	public static int getDaysApart(long then, long now){
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		gc.setTime(new Date(then));
		int day1 = gc.get(GregorianCalendar.DAY_OF_YEAR);
		int year1 = gc.get(GregorianCalendar.YEAR);
		
		gc.setTime(new Date(now));
		int day2 = gc.get(GregorianCalendar.DAY_OF_YEAR);
		// Each year passed adds its length, so 31 December to 1 January gives 1.
		for (int year = year1; year < gc.get(GregorianCalendar.YEAR); year++) {
			day2 += gc.isLeapYear(year) ? 366 : 365;
		}
		
		// If now falls on an earlier day than then, the result is negative.
		return (day2-day1);
	}

	public static WikiInfo parseWikiJson(String str){
		WikiInfo info = new WikiInfo();
		
		try {
			JSONObject json = new JSONObject(str);
			
			// Expects a wiki array whose items each have a name, a description and an elements
			// array of objects with an elem string.
			JSONArray wikiElems = json.getJSONArray("wiki");
			
			for(int x=0; x<wikiElems.length(); x++){
				Element element = new Element();
				
				JSONObject j = wikiElems.getJSONObject(x);
				
				element.setName(j.getString("name"));
				element.setDescription(j.getString("description"));
				
				JSONArray elemDetails = j.getJSONArray("elements");
				
				for(int y=0; y<elemDetails.length(); y++){
					Detail detail = new Detail();
					detail.setValue(elemDetails.getJSONObject(y).getString("elem"));
					element.details.add(detail);
				}
				
				info.elements.add(element);
			}
			
			
		} catch (Exception e) {
			// On any parse error, the info built so far is returned. Elements before the bad one
			// are kept, and an element that was only partly filled is not added.
			e.printStackTrace();
		}
		
		return info;
	}
	
	public static String convertStreamToString(java.io.InputStream is) {
	    // The \A delimiter matches only at the start of input, so the single token is the whole
	    // stream; an empty stream returns an empty string.
	    java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}
	
	public static int dpToPx(Context ctx, int dp){
		Resources r = ctx.getResources();
		// The value is scaled by display density, so 10 dp at density 2.0 gives 20 px. The cast
		// drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, r.getDisplayMetrics());
	}

}
