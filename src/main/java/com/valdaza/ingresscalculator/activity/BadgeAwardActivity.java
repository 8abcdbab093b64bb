/*
 * Shows the picture and caption of one badge, chosen by an int extra read in onCreate, with a
 * button that shares a link for that badge and another that closes the screen. The content view
 * must be set before setBadgeData and initViews look up views. The stored badge value both selects
 * the image and text and indexes the badge_links array when sharing.
 */
package com.valdaza.ingresscalculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.utils.MyConstants;
import com.valdaza.ingresscalculator.utils.Utils;

public class BadgeAwardActivity extends Activity implements View.OnClickListener,
		MyConstants {

	/**
	 * Badge value from the intent extra; -1 when the extra is absent.
	 */
	int badge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_badge_award);
		// BadgeGridFragment passes its grid position here, so the grid order has to line up with
		// the Badges constants.
		badge = getIntent().getIntExtra(Badges.BADGE, -1);
		setBadgeData();
		initViews();
	}

	private void setBadgeData() {
		ImageView badgeImg = (ImageView) findViewById(R.id.img_badge);
		TextView badgeTxt = (TextView) findViewById(R.id.txt_badge);
		// A value matching no constant falls to default and leaves the layout's own image and text
		// in place.
		switch (badge) {
		case Badges.PREMIUM:
			badgeImg.setImageResource(R.drawable.badge_premium);
			badgeTxt.setText(getText(R.string.BADGE_PREMIUM));
			break;
		case Badges.SUPPORT1:
			badgeImg.setImageResource(R.drawable.badge_supporter_l1);
			badgeTxt.setText(getText(R.string.BADGE_SUPPORTER1));
			break;
		case Badges.SUPPORT2:
			badgeImg.setImageResource(R.drawable.badge_supporter_l2);
			badgeTxt.setText(getText(R.string.BADGE_SUPPORTER2));
			break;
		case Badges.SUPPORT3:
			badgeImg.setImageResource(R.drawable.badge_supporter_l3);
			badgeTxt.setText(getText(R.string.BADGE_SUPPORTER3));
			break;
		case Badges.AGENT1:
			badgeImg.setImageResource(R.drawable.badge_agent_l1);
			badgeTxt.setText(getText(R.string.BADGE_AGENT1));
			break;
		case Badges.AGENT2:
			badgeImg.setImageResource(R.drawable.badge_agent_l2);
			badgeTxt.setText(getText(R.string.BADGE_AGENT2));
			break;
		case Badges.AGENT3:
			badgeImg.setImageResource(R.drawable.badge_agent_l3);
			badgeTxt.setText(getText(R.string.BADGE_AGENT3));
			break;
		default:
			break;
		}

	}

	private void initViews() {
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// The badge value is used directly as an array index, so the array order must follow
			// the badge values.
			String[] arr = getResources().getStringArray(R.array.badge_links);
			Utils.share(v.getContext(), "Ingress portals app:",
					"New badge unlocked " + arr[badge]
							+ " via @IngressPortals #ingress",
					"Share this badge");
			break;
		case R.id.btn_delete:
			finish();
			break;
		}
	}

}
