/*
 * Holds a time target, the progress toward it and a last time, and packs the three into a
 * pipe-separated string and back.
 */
package com.valdaza.ingresscalculator.pojo;

public class TimerBadge  {
	long timeToAward;
	long timeProgress;
	long lastTime;

	public long getTimeToAward() {
		return timeToAward;
	}

	public void setTimeToAward(long timeToAward) {
		this.timeToAward = timeToAward;
	}

	public long getTimeProgress() {
		return timeProgress;
	}

	public void setTimeProgress(long timeProgress) {
		this.timeProgress = timeProgress;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	public String getShortFormat(){
		return timeToAward+"|"+timeProgress+"|"+lastTime;
	}

	public void fromShortFormat(String shortFormat){
		// The pipe is escaped because split takes a regex; "3600|120|5" restores 3600, 120 and 5,
		// while fewer than three parts or a non-numeric part throws.
		String[] ar =shortFormat.split("\\|");
		timeToAward = Long.parseLong(ar[0]);
		timeProgress = Long.parseLong(ar[1]);
		lastTime = Long.parseLong(ar[2]);
	}

}
