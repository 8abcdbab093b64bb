/*
 * Posts the countdown-over alert in one of two ways. One is a legacy Notification with a custom
 * sound, vibration and an LED colored by side. The other, on Jelly Bean and later, uses
 * Notification.Builder and adds a reset-timer action. Both post under id 0, and tapping either
 * opens MainActivity, bringing an existing instance to the top. The static notificationManager is
 * set only by the two show methods, so cancelNotification needs one of them to have run first.
 */
package com.valdaza.ingresscalculator.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.MainActivity;

public class MyNotificationCenter {

	static NotificationManager notificationManager;
	
	public static void showPlainNotification(Context ctx) {
		
		Intent contentIntent = new Intent(ctx, MainActivity.class);
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification n = new Notification(R.drawable.ic_launcher, ctx.getString(R.string.COUNTDOWN_OVER), System.currentTimeMillis());
		
		//sound
		n.sound = Uri.parse("android.resource://"+ctx.getPackageName()+"/" + R.raw.second);
		n.defaults |= Notification.DEFAULT_VIBRATE;
		
		//light
		if(Prefs.getInstance(ctx).getSide() == MyConstants.Side.RESISTANCE){
			n.ledARGB = Color.BLUE;
		} else if(Prefs.getInstance(ctx).getSide() == MyConstants.Side.ENLIGHTENED){
			n.ledARGB = Color.GREEN;
		} else {
			// A neutral side, or any unknown side value, gets an opaque grey LED.
			n.ledARGB = 0xFF666666;
		}
		// The LED blinks 1000 ms on and 300 ms off. FLAG_SHOW_LIGHTS makes these fields take
		// effect, and FLAG_AUTO_CANCEL removes the alert once it is tapped.
		n.ledOnMS = 1000;
		n.ledOffMS = 300;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		
		PendingIntent appIntent = PendingIntent.getActivity(ctx, 0, contentIntent, 0);
		n.setLatestEventInfo(ctx, ctx.getString(R.string.COOL_DOWN_PROTECTION_OFF),
				ctx.getString(R.string.HACK_POSSIBLE), appIntent);
		
		// Id 0 is shared with showActionNotification, so each post replaces the previous one.
		notificationManager.notify(0, n);
		
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showActionNotification(Context ctx) {
		
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
				
		Intent refreshIntent = new Intent("com.valdaza.ingresscalculator.refresh");
		// The reset button sends a broadcast with the refresh action instead of opening an
		// activity.
		PendingIntent pIntentRefresh = PendingIntent.getBroadcast(ctx, 0, refreshIntent, 0);
		
		Notification.Builder notification = new Notification.Builder(ctx)
				.setTicker(ctx.getString(R.string.COUNTDOWN_OVER))
				.setContentTitle(ctx.getString(R.string.COOL_DOWN_PROTECTION_OFF))
				.setContentText(ctx.getString(R.string.HACK_POSSIBLE)).setContentIntent(pIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.addAction(android.R.drawable.ic_menu_revert, ctx.getString(R.string.RESET_TIMER), pIntentRefresh);

		notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = notification.build();
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(0, n);
	}
	
	public static void cancelNotification(){
		// Removes every notification this app has posted, including the per-countdown ones from
		// PortalCountDownTimer, not only id 0.
		notificationManager.cancelAll();
	}
}
