/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics), which no package registry
 * serves. Hits are written to the Android log under the tag "GoogleAnalytics"; nothing leaves
 * the machine.
 * Hands out trackers.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker set up by an XML resource; its tracking id is set by the caller. */
    public Tracker newTracker(int configResId) {
        return new Tracker(null);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
