/*
 * Tests the utility layer outside any activity: the notification center's plain and action
 * notifications, the wiki JSON parser, the calendar-day gap helper, TimerBadge's short format and
 * the installed-app check. Notifications are read back through Robolectric's notification manager
 * shadow.
 */
package com.valdaza.ingresscalculator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.pojo.TimerBadge;
import com.valdaza.ingresscalculator.pojo.WikiInfo;
import com.valdaza.ingresscalculator.service.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	Application app;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		TestState.reset();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void plainNotificationPlaysTheSoundInTheSidesLight() {
		// With the side set to resistance, the plain notification uses the raw resource "second"
		// and a blue LED.
		Prefs.getInstance(app).updateSide(MyConstants.Side.RESISTANCE);
		MyNotificationCenter.showPlainNotification(app);
		Notification n = notifications.getNotification(0);
		assertEquals(app.getString(R.string.COUNTDOWN_OVER), n.tickerText.toString());
		assertEquals(app.getString(R.string.COOL_DOWN_PROTECTION_OFF), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.HACK_POSSIBLE), n.extras.getString(Notification.EXTRA_TEXT));
		// The sound is a raw-resource URI built from the package name and the resource id.
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.second, n.sound.toString());
		assertEquals(Color.BLUE, n.ledARGB);
		// cancelNotification takes no argument, so it works from state kept by the earlier show
		// call.
		MyNotificationCenter.cancelNotification();
		assertEquals(0, notifications.size());
	}

	@Test
	public void actionNotificationCancelsItselfAndSendsReset() {
		MyNotificationCenter.showActionNotification(app);
		Notification n = notifications.getNotification(0);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(app.getString(R.string.RESET_TIMER), n.actions[0].title.toString());
		// The first action's pending intent resolves to MyReceiver, so tapping Reset timer reaches
		// the app's receiver.
		Intent sent = shadowOf(n.actions[0].actionIntent).getSavedIntent();
		assertEquals(MyReceiver.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(sent, 0).get(0).activityInfo.name);
	}

	@Test
	public void parsesWikiJsonUpToAnError() {
		String one = "{\"name\":\"Portal\",\"description\":\"A place\",\"elements\":[{\"elem\":\"8 slots\"},{\"elem\":\"links\"}]}";
		// Each entry's elements become Detail lines, so both entries parse fully here.
		WikiInfo info = Utils.parseWikiJson("{\"wiki\":[" + one + "," + one + "]}");
		assertEquals(2, info.elements.size());
		assertEquals("Portal", info.elements.get(0).name);
		assertEquals("A place", info.elements.get(0).description);
		assertEquals("links", info.elements.get(1).details.get(1).value);
		// An entry with missing fields stops the parse but keeps the entries before it; text that
		// is not JSON gives an empty list rather than an exception.
		assertEquals(1, Utils.parseWikiJson("{\"wiki\":[" + one + ",{\"name\":\"x\"}]}").elements.size());
		assertEquals(0, Utils.parseWikiJson("not json").elements.size());
	}

	@Test
	public void helpersKeepTheirRules() {
		long midnight = 1780272000000L; // 2026-06-01 00:00 UTC
		// getDaysApart counts calendar days crossed, not 24-hour spans: two hours across midnight
		// give 1, 22 hours within one day give 0, and crossing a year's end still gives 1.
		assertEquals(1, Utils.getDaysApart(midnight - 3600000, midnight + 3600000));
		assertEquals(0, Utils.getDaysApart(midnight + 3600000, midnight + 23 * 3600000));
		long newYear = 1798761600000L; // 2027-01-01 00:00 UTC
		assertEquals(1, Utils.getDaysApart(newYear - 3600000, newYear + 3600000));
		TimerBadge badge = new TimerBadge();
		badge.fromShortFormat("3600|120|7");
		// The pipe-separated short format reads back unchanged.
		assertEquals("3600|120|7", badge.getShortFormat());
		// The app's own package is found, and an unknown package gives false.
		assertTrue(Utils.checkIfAppInstalled(app, app.getPackageName()));
		assertFalse(Utils.checkIfAppInstalled(app, "com.example.none"));
	}
}
