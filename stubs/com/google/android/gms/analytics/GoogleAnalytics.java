/*
 * Stand-in for the analytics service, which no registry here serves: it hands out trackers that
 * write their hits to the Android log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	/**
	 * configResId names the tracker's configuration (res/xml).
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
