package com.belnobex.matching.activities;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
	public static final String TAG = MyApplication.class
		      .getSimpleName();	
	/**
	 * Set in onCreate, so getInstance returns null until Application.onCreate has run.
	 */
	private static MyApplication instance;

	public static synchronized MyApplication getInstance(){
		return instance;
	}
	
	public void sendEvent(String category, String action, String label){
		getTracker().send((new HitBuilders.EventBuilder()).a(category).b(action).c(label).a());
	}
	
	public void sendEventWithValue(String category, String action, String label, Long value){
		getTracker().send((new HitBuilders.EventBuilder()).a(category).b(action).c(label).setValue(value.longValue()).a());
	}
	
	synchronized public Tracker getTracker() {
		// Every event goes through the APP tracker.
		return AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned before the trackers are initialised.
		instance = this;
		AnalyticsTrackers.initialize2(this);
		AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}
}
