/*
 * Sets the badge grid layout as its content; everything else the screen shows comes from that
 * layout.
 */
package com.valdaza.ingresscalculator.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.utils.MyConstants;

public class BadgeGridActivity extends FragmentActivity implements MyConstants {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badges_grid);
	}

}
