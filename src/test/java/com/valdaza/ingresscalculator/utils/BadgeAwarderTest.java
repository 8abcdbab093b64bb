/*
 * Checks the badge rules that run at each app start: banner clicks award supporter badges,
 * consecutive daily starts award agent badges, and a bought full version awards the premium badge.
 * Each award opens the award screen with the badge number. The tests also cover the badge grid
 * opened from the menu and the award screen's share and close buttons.
 */
package com.valdaza.ingresscalculator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.BadgeAwardActivity;
import com.valdaza.ingresscalculator.activity.BadgeGridActivity;
import com.valdaza.ingresscalculator.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BadgeAwarderTest {

	/**
	 * One day in milliseconds, used to move the stored last connection back.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	Prefs prefs;

	@Before
	public void setUp() {
		TestState.reset();
		prefs = Prefs.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Starts the app and gives the badge number of the award screen it opened, or null. */
	Integer start() {
		Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
		// Each call builds a fresh activity, so null means that this start launched nothing, i.e.
		// awarded no badge.
		return next == null ? null : (Integer) next.getIntExtra(MyConstants.Badges.BADGE, -1);
	}

	@Test
	public void adClicksAwardSupporterBadgesAtStart() {
		// 10 clicks award badge 1 once; a second start and then 11 clicks award nothing new; 30
		// clicks award badge 3 and set SUPPORT3.
		prefs.updateBannerClicks(10);
		assertEquals(Integer.valueOf(1), start());
		assertEquals("0/1/0/0/0/0/0", prefs.getBadges());
		assertTrue(MainActivity.isSupporterL1);
		assertFalse(MainActivity.isSupporterL3);
		assertNull(start());
		prefs.updateBannerClicks(11);
		assertNull(start());
		prefs.updateBannerClicks(30);
		assertEquals(Integer.valueOf(3), start());
		assertTrue(MainActivity.isSupporterL3);
	}

	@Test
	public void consecutiveDaysAwardAgentBadges() {
		// A first start awards nothing and records the connection with zero consecutive days.
		assertNull(start());
		assertEquals(0, prefs.getConsecutiveDays());
		// With the last connection moved back one day, the next start counts day 1.
		prefs.updateLastConnection(prefs.getLastConnection() - DAY);
		start();
		assertEquals(1, prefs.getConsecutiveDays());

		// Seven days recorded plus a start on the next day make eight and award badge 4, the agent
		// L1 badge; a second start on the same day awards nothing more.
		prefs.updateConsecutiveDays(7);
		prefs.updateLastConnection(System.currentTimeMillis() - DAY);
		assertEquals(Integer.valueOf(4), start());
		assertEquals(8, prefs.getConsecutiveDays());
		assertNull(start());

		// A gap of two days resets the count to 0.
		prefs.updateLastConnection(System.currentTimeMillis() - 2 * DAY);
		start();
		assertEquals(0, prefs.getConsecutiveDays());
	}

	@Test
	public void boughtFullVersionAwardsPremium() {
		// The full version sets entry 0 of the badge string and awards badge 0.
		prefs.updateFullVersion(true);
		assertEquals(Integer.valueOf(0), start());
		assertEquals("1/0/0/0/0/0/0", prefs.getBadges());
	}

	@Test
	public void gridShowsBadgesAndOpensUnlockedOnes() {
		// Connection set to now with zero days and only entry 1 earned, so the start awards
		// nothing and the menu's intent is the next one started.
		prefs.updateBadges("0/1/0/0/0/0/0");
		prefs.updateConsecutiveDays(0);
		prefs.updateLastConnection(System.currentTimeMillis());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_badges);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BadgeGridActivity.class.getName(), open.getComponent().getClassName());

		BadgeGridActivity grid = Robolectric.buildActivity(BadgeGridActivity.class, open).setup().get();
		GridView badges = (GridView) grid.findViewById(R.id.grid_badges);
		// Seven cells, one per badge entry: a locked badge is drawn at alpha 100 and an earned one
		// at 255.
		assertEquals(7, badges.getChildCount());
		assertEquals(100, alpha(badges, 0));
		assertEquals(255, alpha(badges, 1));
		// A locked badge shows a toast and opens nothing; an earned one opens the award screen
		// with its number.
		badges.performItemClick(badges.getChildAt(0), 0, 0);
		assertEquals("Locked!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(grid).getNextStartedActivity());
		badges.performItemClick(badges.getChildAt(1), 1, 1);
		Intent award = shadowOf(grid).getNextStartedActivity();
		assertEquals(BadgeAwardActivity.class.getName(), award.getComponent().getClassName());
		assertEquals(1, award.getIntExtra(MyConstants.Badges.BADGE, -1));
	}

	static int alpha(GridView badges, int i) {
		return ((BitmapDrawable) ((ImageView) badges.getChildAt(i).findViewById(R.id.img_badge))
				.getDrawable()).getAlpha();
	}

	@Test
	public void awardScreenSharesAndCloses() {
		// Badge 4 shows the agent L1 name and image; share opens a chooser whose text includes
		// entry 4 of badge_links, and delete finishes the screen.
		BadgeAwardActivity award = Robolectric.buildActivity(BadgeAwardActivity.class,
				new Intent().putExtra(MyConstants.Badges.BADGE, 4)).setup().get();
		assertEquals(award.getString(R.string.BADGE_AGENT1),
				((TextView) award.findViewById(R.id.txt_badge)).getText().toString());
		assertEquals(R.drawable.badge_agent_l1, shadowOf(((ImageView) award
				.findViewById(R.id.img_badge)).getDrawable()).getCreatedFromResId());
		award.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(award).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share intent in EXTRA_INTENT.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(award.getResources().getStringArray(R.array.badge_links)[4]));
		award.findViewById(R.id.btn_delete).performClick();
		assertTrue(award.isFinishing());
	}
}
