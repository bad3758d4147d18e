/*
 * Contract that each registered tracker implements; AnalyticsManager calls these three methods on
 * every tracker in its list.
 */
package com.jalrinor.basic.analytics;

public interface AnalyticsTracker {
    public void sendEvent(String eventCategory, String eventAction, String eventLabel);

    public void sendEvent(String eventCategory, String eventAction, String eventLabel, long eventValue);

    public void sendScreenView(String screenName);
}
