/*
 * Stand-in for the old ad SDK's request: it carries nothing, as no ad is fetched.
 */
package com.google.ads;

public class AdRequest {

	/**
	 * The SDK's enum has error constants; this one has none.
	 */
	public enum ErrorCode {
	}
}
