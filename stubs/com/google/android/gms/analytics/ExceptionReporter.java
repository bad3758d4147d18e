/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics), which no package registry
 * serves. Hits are written to the Android log under the tag "GoogleAnalytics"; nothing leaves
 * the machine.
 * Logs an uncaught exception as a hit of its tracker, then passes it on to the previous handler.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "exception");
            hit.put("&exd", thread.getName() + ": " + error);
            hit.put("&exf", "1");
            tracker.send(hit);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
