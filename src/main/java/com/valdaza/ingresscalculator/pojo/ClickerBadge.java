/*
 * Adds a click target and the clicks counted so far to what Badge already holds.
 */
package com.valdaza.ingresscalculator.pojo;

public class ClickerBadge extends Badge {
	int clicksToAward;
	int clicksProgress;

	public int getClicksToAward() {
		return clicksToAward;
	}

	public void setClicksToAward(int clicksToAward) {
		this.clicksToAward = clicksToAward;
	}

	public int getClicksProgress() {
		return clicksProgress;
	}

	public void setClicksProgress(int clicksProgress) {
		this.clicksProgress = clicksProgress;
	}

}
