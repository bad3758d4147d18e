package com.jalrinor.gui.analytics;

import com.google.android.gms.analytics.Tracker;
import com.jalrinor.basic.analytics.TrackerName;

/**
 * An application that hands out one analytics tracker per {@link TrackerName}.
 */
public interface IAnalyticsApplication {

    Tracker getTracker(TrackerName trackerId);
}
