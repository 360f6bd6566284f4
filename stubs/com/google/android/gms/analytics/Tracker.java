/*
 * Stand-in for the analytics service's tracker: send writes the hit to the Android log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
		Log.i("Tracker", hit.toString());
	}
}
