/*
 * Keeps one process-wide registry that creates a Google Analytics Tracker for each target the
 * first time it is asked for, then caches it. initialize must be called exactly once with a
 * Context before any getInstance call. A second initialize, or getInstance before initialize,
 * throws IllegalStateException. getTracker builds the APP tracker from the app_tracker XML
 * resource and returns that same cached object on later calls.
 */
package com.belnobex.matching.activities;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.belnobex.matching.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a memory of the analytics targets and the associated tracker
 */
public final class AnalyticsTrackers
{
	/**
	 * The enum representing different activity targets for Analytics
	 * @see #getTracker
	 */
	public enum TrackerTarget 
	{
		APP
	}
	
	private static AnalyticsTrackers instance;
	
	public static synchronized void initialize(Context context) 
	{
	    if(instance != null) 
	    {
	        throw new IllegalStateException("Extra call to initialize analytics trackers");
	    }
	    
	    instance = new AnalyticsTrackers(context);
	}
	
	public static synchronized AnalyticsTrackers getInstance() 
	{
	    if(instance == null) 
	    {
	        throw new IllegalStateException("Call initialize() before getInstance()");
	    }
	    
	    return instance;
	}
	
	/**
	 * The map for the traker
	 */
	private final Map<TrackerTarget, Tracker> trackers;
	private final Context appContext;
	
	private AnalyticsTrackers(Context context) 
	{
	    trackers = new HashMap<TrackerTarget, Tracker>();
	    // Only the application context is kept, so the singleton does not hold on to an Activity
	    // that was passed in.
	    appContext = context.getApplicationContext();
	}
	
	public synchronized Tracker getTracker(TrackerTarget target) 
	{
	    if(!trackers.containsKey(target)) 
	    {
	        Tracker tracker;
	        switch(target) 
	        {
		        case APP:
		        	tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
		            break;
		        default:
		            throw new IllegalArgumentException("Unhandled analytics target " + target);
	        }
	    
	    // Caching here means later calls for the same target reuse one Tracker instead of building
	    // another.
	    trackers.put(target, tracker);
	    }
	    
	    return trackers.get(target);
	}
}
