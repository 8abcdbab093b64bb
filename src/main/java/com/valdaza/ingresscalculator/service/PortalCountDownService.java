/*
 * Keeps one PortalCountDownTimer that ticks every 1000 ms, together with its slot number. Only the
 * three-argument constructor builds them; the no-argument one leaves the timer null, and onBind
 * returns null.
 */
package com.valdaza.ingresscalculator.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valdaza.ingresscalculator.utils.PortalCountDownTimer;

/**
 * Holds one portal timer that ticks each second. Timers of an hour or more show hours.
 */
public class PortalCountDownService extends Service {

	public PortalCountDownTimer countDownTimer;
	public int which;

	public PortalCountDownService() {
	}

	public PortalCountDownService(Context ctx, int seconds, int which) {
		// The 1000L makes the product a long.
		countDownTimer = new PortalCountDownTimer(seconds * 1000L, 1000, ctx,
				seconds >= 3600, which);
		this.which = which;
	}

	public PortalCountDownTimer getTimer() {
		return countDownTimer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
