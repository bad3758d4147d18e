/*
 * Fans analytics calls out to one process-wide static list of trackers, which addWrapper and
 * initializeAnalyticsTracker fill and the send methods walk in insertion order. Each tracker call
 * sits in its own try block, so a Throwable from one tracker is logged and the remaining trackers
 * still get the call. initializeAnalyticsTracker adds a LogAnalyticsTracker only while the list is
 * empty, so an earlier addWrapper call means no log tracker is added.
 */
package com.jalrinor.basic.analytics;

import android.content.Context;
import android.util.Log;

import com.jalrinor.basic.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {

    private static final String TAG = Logger.makeLogTag(AnalyticsManager.class);

    /**
     * Shared by every caller and empty at start, so sends made before any registration reach no
     * tracker.
     */
    private static List<AnalyticsTracker> trackers = new ArrayList<>();

    public static void addWrapper(AnalyticsTracker tracker) {
        // There is no duplicate check, so adding the same tracker twice makes it receive each call
        // twice.
        trackers.add(tracker);
    }

    /**
     * Sends a screen view to all registered trackers.
     */
    public static void sendScreenView(String screenName) {
        for (AnalyticsTracker tracker : trackers) {
            try {
                tracker.sendScreenView(screenName);
            } catch (Throwable ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Simple custom event tracking with category, action and label
     */
    public static void sendEvent(String eventCategory, String eventAction, String eventLabel) {
        for (AnalyticsTracker tracker : trackers) {
            try {
                tracker.sendEvent(eventCategory, eventAction, eventLabel);
            } catch (Throwable ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Event tracking with category, action, label and value
     */
    public static void sendEvent(String eventCategory, String eventAction, String eventLabel, long eventValue) {
        for (AnalyticsTracker tracker : trackers) {
            try {
                tracker.sendEvent(eventCategory, eventAction, eventLabel, eventValue);
            } catch (Throwable ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Registers a logging tracker if no tracker has been added yet.
     */
    public synchronized static void initializeAnalyticsTracker(Context context) {
        if (trackers.isEmpty()) {
            Logger.d(TAG, "initializeAnalyticsTracker");
            LogAnalyticsTracker tracker = new LogAnalyticsTracker();
            trackers.add(tracker);
        }
    }

    public static void sendException(IllegalArgumentException ex) {
        try {
            // Maps the exception to an event; for example, a message of "bad id" gives category
            // Exception, action java.lang.IllegalArgumentException, label "bad id" and value 0.
            sendEvent(IAnalyticsGuiConstants.ANALYTICS_CATEGORY_EXCEPTION, ex.getClass().getName(), ex.getMessage(), 0l);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
