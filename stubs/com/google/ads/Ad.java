/*
 * Stand-in for the old ad SDK's Ad type (the SDK is not served by a registry here, and ad
 * services are not rebuilt). It only lets the app's code compile and run.
 */
package com.google.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares loadAd and isReady.
 */
public interface Ad {
}
