/*
 * Stand-in for the old ad SDK's listener: the five callbacks that the app implements. The
 * stand-in never calls them; a test plays the SDK's part.
 */
package com.google.ads;

import com.google.ads.AdRequest.ErrorCode;

public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
