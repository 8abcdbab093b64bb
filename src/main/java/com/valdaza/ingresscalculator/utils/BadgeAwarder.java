/*
 * Awards badges as soon as it is constructed, keeping badge flags, a consecutive-day counter and
 * the last connection time in the Prefs singleton. The purchase path stores the full-version flag
 * and awards PREMIUM. Otherwise the support badges are judged from banner clicks and the agent
 * badges from day-by-day visits. A new badge flips its slot in a slash-separated string of 0s and
 * 1s and opens BadgeAwardActivity with the badge index as an extra, so the context must be able to
 * start activities.
 */
package com.valdaza.ingresscalculator.utils;

import android.content.Context;
import android.content.Intent;

import com.valdaza.ingresscalculator.activity.BadgeAwardActivity;

public class BadgeAwarder implements MyConstants {

	Context mContext;
	
	public BadgeAwarder(Context context, boolean fullVersionBought) {
		mContext = context;
		if(fullVersionBought){
			Prefs.getInstance(mContext).updateFullVersion(true);
			//award the full version badge
			awardBadge(Badges.PREMIUM);
		} else {
			checkFullVersion();
			checkSupportBadges();
			checkAgentBadges();
		}
	}
	
	private void checkAgentBadges(){
		int days = Prefs.getInstance(mContext).getConsecutiveDays();
		if(days == -1){
			//no counter yet, start it at zero from today
			Prefs.getInstance(mContext).updateConsecutiveDays(0);
			Prefs.getInstance(mContext).updateLastConnection(System.currentTimeMillis());
		} else {
			int daysApart = Utils.getDaysApart(Prefs.getInstance(mContext).getLastConnection(), System.currentTimeMillis());
			if(daysApart == 0){
				//we have been here, nothing should happen
			} else if(daysApart == 1){
				Prefs.getInstance(mContext).updateConsecutiveDays(days+1);
				// checkDays gets the count from before the increment, so the badge for 7 fires on
				// the visit that stores 8. For example, days=7 stores 8 and awards AGENT1.
				checkDays(days);
				//we are connected, the very next day, increase counter, check badges, update date
				Prefs.getInstance(mContext).updateLastConnection(System.currentTimeMillis());
			} else {
				//something happened, reset the previous value
				Prefs.getInstance(mContext).updateConsecutiveDays(0);
				//reset date
				Prefs.getInstance(mContext).updateLastConnection(System.currentTimeMillis());
			}
		}	
	}
	
	private void checkDays(int value){
		// Counts above 21 clamp to 21, so AGENT3 is checked again on every later day and stays a
		// no-op once its slot is 1.
		if(value>21) value = 21;
		switch(value){
		case 7:
			awardBadge(Badges.AGENT1);
			break;
		case 14:
			awardBadge(Badges.AGENT2);
			break;
		case 21:
			awardBadge(Badges.AGENT3);
			break;
		}
	}
	
	private void checkFullVersion(){
	}

	private void checkSupportBadges(){
		int value = Prefs.getInstance(mContext).getBannerClicks();
		// Only exact counts of 10 and 20 award the first two badges; anything above 30 clamps to
		// 30.
		if(value>30) value = 30;
		switch(value){
		case 10:
			awardBadge(Badges.SUPPORT1);
			break;
		case 20:
			awardBadge(Badges.SUPPORT2);
			break;
		case 30:
			awardBadge(Badges.SUPPORT3);
			break;
		}
	}
		
	private void awardBadge(int which){
		String[] badges = Prefs.getInstance(mContext).getBadges().split("/");
		// which indexes the split string, so the stored string needs a slot at that index. The
		// default string has seven slots, for indexes 0 to 6.
		if(badges[which].equals("0")){
			//not awarded, award now
			badges[which] = "1";
			String newString = "";
			for(int x=0; x<badges.length; x++){
				newString += badges[x];
				if(x<badges.length-1) newString += "/";
			}
			Prefs.getInstance(mContext).updateBadges(newString);
			Intent i = new Intent(mContext, BadgeAwardActivity.class);
			i.putExtra(Badges.BADGE, which);
			mContext.startActivity(i);
		}
	}
}
