package com.jalrinor.gui.analytics;

/**
 * Supplies the analytics property id when the analytics_id string is empty. The app registers a
 * subclass that returns its id; this one has none and returns null.
 */
public class AnalyticsAdapter extends com.jalrinor.basic.analytics.AnalyticsAdapter {

    public String getAnalyticsID() {
        return null;
    }
}
