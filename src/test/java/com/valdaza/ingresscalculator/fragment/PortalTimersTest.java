/*
 * Drives the timers list inside MainActivity on the main looper's clock: idle() moves fake time
 * forward so countdowns tick. The tests read each row's time text and state color plus the
 * notifications, whose id is the timer number (1 to 4). They cover a full run with its end sound,
 * the notification's two action buttons, text and progress formatting, reset, remove, the START
 * broadcast, the info dialog, and that destroying the activity clears every notification.
 */
package com.valdaza.ingresscalculator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.MainActivity;
import com.valdaza.ingresscalculator.service.PortalCountDownService;
import com.valdaza.ingresscalculator.utils.MyConstants;
import com.valdaza.ingresscalculator.utils.TestState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PortalTimersTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	ListView list;
	/**
	 * Notification ids follow timer numbers: row 0 uses id 1, row 1 uses id 2, and so on.
	 */
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		TestState.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.timersList);
		notifications = shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	View row(int i) {
		return list.getChildAt(i);
	}

	String time(int i) {
		return ((TextView) row(i).findViewById(R.id.txt_time)).getText().toString();
	}

	int state(int i) {
		return ((ColorDrawable) ((ImageView) row(i).findViewById(R.id.img_state)).getDrawable())
				.getColor();
	}

	/**
	 * idleFor advances the looper's clock and runs the ticks due in that span, without waiting in
	 * real time.
	 */
	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void timerRunsToItsEnd() {
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Every sound reports a 60 s length so that the shadow player can start, and the create
		// listener captures the player's shadow for the final check.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		row(0).findViewById(R.id.btn_start).performClick();
		idle(2);
		Notification counting = notifications.getNotification(1);
		// While counting, the notification is ongoing, titled with the timer number, shows the
		// row's own text, and has a progress maximum of 300, the timer length in seconds.
		assertTrue((counting.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Timer Portal 1", counting.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(time(0), counting.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(300, counting.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(activity.getColor(R.color.MY_GRAY), state(0));

		// 300 more seconds end the five-minute timer: the text is "0s", the state is blue, the
		// notification is no longer ongoing and says protection is off, and the end sound has
		// started.
		idle(300);
		assertEquals("0s", time(0));
		assertEquals(activity.getColor(R.color.BLUE), state(0));
		Notification done = notifications.getNotification(1);
		assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(activity.getString(R.string.COOL_DOWN_PROTECTION_OFF),
				done.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// Row 1 was never started, so each row counts on its own.
		assertEquals("05:00", time(1));
	}

	@Test
	public void notificationButtonsReachTheirOwnRow() throws Exception {
		row(1).findViewById(R.id.btn_start).performClick();
		idle(3);
		Notification n = notifications.getNotification(2);
		// actions[1] resets the timer, putting the row back to 05:00 and cancelling notification
		// 2; actions[0] then starts that same row again, leaving the other rows alone.
		n.actions[1].actionIntent.send();
		// A zero-length idle still runs the broadcast that send() queued.
		idle(0);
		assertEquals("05:00", time(1));
		assertNull(notifications.getNotification(2));
		n.actions[0].actionIntent.send();
		idle(2);
		assertEquals(activity.getColor(R.color.MY_GRAY), state(1));
		assertEquals(time(1), notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("05:00", time(0));
		assertEquals("05:00", time(2));
	}

	@Test
	public void minutesAndHoursFormatting() {
		// Built outside the list with which = 4, this timer still posts notification 4, so the
		// notification id comes from which.
		PortalCountDownService hours = new PortalCountDownService(activity, 4 * 3600, 4);
		TextView text = new TextView(activity);
		hours.getTimer().setTimerTextView(text);
		// onTick takes the milliseconds left: 3,599,000 ms is 59 min 59 s, shown as 00:59:59
		// because the length is four hours, and progress is the elapsed seconds, 14400 - 3599 =
		// 10801.
		hours.getTimer().onTick(3599000);
		assertEquals("00:59:59", text.getText().toString());
		Notification n = notifications.getNotification(4);
		assertEquals("00:59:59", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(14400 - 3599, n.extras.getInt(Notification.EXTRA_PROGRESS));

		PortalCountDownService minutes = new PortalCountDownService(activity, 300, 3);
		minutes.getTimer().setTimerTextView(text);
		// 125,000 ms left on a 300 s timer shows 02:05 without hours, with progress 300 - 125 =
		// 175.
		minutes.getTimer().onTick(125000);
		assertEquals("02:05", text.getText().toString());
		assertEquals(175, notifications.getNotification(3).extras.getInt(Notification.EXTRA_PROGRESS));
	}

	@Test
	public void resetRemoveInfoAndClose() {
		row(3).findViewById(R.id.btn_start).performClick();
		idle(2);
		// Reset puts row 3 back to 04:00:00, turns it blue and cancels notification 4.
		row(3).findViewById(R.id.btn_reset).performClick();
		assertEquals("04:00:00", time(3));
		assertEquals(activity.getColor(R.color.BLUE), state(3));
		assertNull(notifications.getNotification(4));
		row(2).findViewById(R.id.btn_start).performClick();
		idle(2);
		((PortalTimers.ViewHolder) row(2).getTag()).service.getTimer().reset();
		String stopped = time(2);
		idle(2);
		assertEquals(stopped, time(2));

		row(1).findViewById(R.id.btn_start).performClick();
		row(0).findViewById(R.id.btn_start).performClick();
		idle(2);
		// Removing row 0 cancels notification 1 and leaves three rows; the old row 1 is now row 0
		// yet still updates notification 2, so a row keeps its timer number after a removal.
		row(0).findViewById(R.id.btn_remove).performClick();
		assertNull(notifications.getNotification(1));
		idle(2);
		assertEquals(3, list.getChildCount());
		assertEquals(time(0), notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("04:00:00", time(2));
		// A START broadcast with which = 4 starts the four-hour timer even though it now sits in
		// row 2.
		activity.sendBroadcast(new Intent(MyConstants.Notifications.START).putExtra("which", 4));
		idle(2);
		assertEquals(activity.getColor(R.color.MY_GRAY), state(2));

		activity.findViewById(R.id.btn_furtherinfo).performClick();
		assertEquals(activity.getString(R.string.ABOUT_TIMER),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Destroying the activity cancels every timer notification.
		controller.pause().stop().destroy();
		assertEquals(0, notifications.size());
	}
}
