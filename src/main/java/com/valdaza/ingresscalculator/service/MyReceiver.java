/*
 * A broadcast receiver whose constructor and onReceive are both empty, so any broadcast it
 * receives is ignored.
 */
package com.valdaza.ingresscalculator.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

  

	public MyReceiver() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
