/*
 * Keeps the application object reachable statically and sends analytics events through the app
 * tracker from AnalyticsTrackers, which onCreate initializes at startup.
 */
package com.belnobex.matching.activities;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
	public static final String TAG = MyApplication.class
		      .getSimpleName();	
	private static MyApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized MyApplication getInstance(){
		return instance;
	}
	
	public void sendEvent(String category, String action, String label){
		getTracker().send((new HitBuilders.EventBuilder()).setCategory(category).setAction(action).setLabel(label).build());
	}
	
	/**
	 * Adds a numeric value to the event, such as the move count GameBoard passes.
	 */
	public void sendEventWithValue(String category, String action, String label, Long value){
		getTracker().send((new HitBuilders.EventBuilder()).setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}
	
	synchronized public Tracker getTracker() {
		return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// initialize runs before the first getTracker call, and the tracker is fetched once here
		// at startup.
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
	}
}
