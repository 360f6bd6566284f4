/*
 * Stand-in for the ad service's listener, which no registry here serves: empty callbacks that the
 * app overrides. The stand-in InterstitialAd never calls them, since it serves no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
