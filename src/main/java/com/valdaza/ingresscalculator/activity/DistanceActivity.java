/*
 * Takes a link distance and shows the minimum average resonator level and the level sum for eight
 * resonators, in a dialog-style screen. The miles preference switches the hint and label to miles
 * and converts mile input to metres before the formula. Empty input resets both results to "---"
 * and fades the field in as a prompt.
 */
package com.valdaza.ingresscalculator.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.utils.Prefs;
import com.valdaza.ingresscalculator.utils.Utils;

import java.text.DecimalFormat;

public class DistanceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog theme is applied before setContentView, and only on versions where the Holo
		// theme exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo_Dialog_NoActionBar);
		}
		setContentView(R.layout.activity_distance);
		((EditText) findViewById(R.id.editText1)).setHint(Prefs.getInstance(
				DistanceActivity.this).getDistInMiles() ? getString(R.string.DISTANCE_MILES)
				: getString(R.string.DISTANCE_METERS));
		// The label's text is kept but its kilometre string is swapped for the mile string.
		if (Prefs.getInstance(DistanceActivity.this).getDistInMiles()) {
			((TextView) findViewById(R.id.textView2))
					.setText(((TextView) findViewById(R.id.textView2)).getText()
							.toString()
							.replace(getString(R.string.KM), getString(R.string.MILES)));
		}
		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditText editDistance = (EditText) findViewById(R.id.editText1);
						// Non-numeric or too large input makes parseInt throw; the catch below
						// only logs it, so earlier results stay on screen.
						if (!"".equals(editDistance.getText().toString())) {
							try {
								// At most two decimals are shown, for example 2.0 prints as "2"
								// and 1.4142 as "1.41".
								DecimalFormat df = new DecimalFormat("#.##");
								int distance = Integer.parseInt(editDistance
										.getText().toString());
								if (Prefs.getInstance(v.getContext())
										.getDistInMiles()) {
									// Miles are converted to metres and truncated to int before
									// the formula.
									distance = (int) (Utils
											.milesToKm(distance) * 1000);
								}
								// minimum average resonator level for the given link distance
								float lvl = (float) Math.pow((float) distance
										/ 160, 1f / 4);
								// Distances under 160 give a root below 1, so the level is clamped
								// to 1; for example 2560 gives (2560/160)^(1/4) = 2.
								if (lvl < 1)
									lvl = 1;
								((TextView) findViewById(R.id.textView3))
										.setText(getString(R.string.MIN_LVL)
												+ ": "
												+ df.format(lvl));
								// The sum over eight resonators is rounded up, for example level
								// 2.1 gives 16.8 and so 17.
								int lvlSum = (int) Math.ceil(8 * lvl);
								((TextView) findViewById(R.id.txt_lvlSum))
										.setText(getString(R.string.RESONATORS_LVL_SUM)
												+ ": "
												+ lvlSum);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							((TextView) findViewById(R.id.textView3))
									.setText(getString(R.string.MIN_LVL)
											+ ": ---");
							((TextView) findViewById(R.id.txt_lvlSum))
									.setText(getString(R.string.RESONATORS_LVL_SUM)
											+ ": ---");
							AlphaAnimation anim = new AlphaAnimation(0.2f, 1f);
							anim.setDuration(2000);
							findViewById(R.id.editText1).startAnimation(anim);
						}
					}

				});
	}

	@Override
	public void onBackPressed() {
		// The screen is finished before the default back handling so the fade transition applies
		// to its closing.
		finish();
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

}
