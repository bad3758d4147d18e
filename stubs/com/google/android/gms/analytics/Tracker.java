/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics), which no package registry
 * serves. Hits are written to the Android log under the tag "GoogleAnalytics"; nothing leaves
 * the machine.
 * A tracker keeps the fields set on it and logs each hit sent with them.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            fields.put("&tid", trackingId);
        }
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** No advertising id is read: nothing is sent anywhere. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** When enabled, uncaught exceptions are logged as hits before the previous handler runs. */
    public void enableExceptionReporting(boolean enabled) {
        if (enabled) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionReporter(this, Thread.getDefaultUncaughtExceptionHandler(), null));
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(fields);
        all.putAll(hit);
        Log.i(GoogleAnalytics.TAG, "hit " + all);
    }
}
