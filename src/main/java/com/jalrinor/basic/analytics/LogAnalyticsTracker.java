/*
 * Records each analytics call only as a debug log line through Logger; AnalyticsManager installs
 * it when no other tracker has been registered.
 */
package com.jalrinor.basic.analytics;

import com.jalrinor.basic.utils.Logger;

public class LogAnalyticsTracker implements AnalyticsTracker {

	private static final String TAG = Logger.makeLogTag(LogAnalyticsTracker.class);

	
	public LogAnalyticsTracker()
	{
	}

	@Override
	public void sendScreenView(String screenName) {
		Logger.d(TAG, "Screen View recorded: " + screenName);
	}

	@Override
	public void sendEvent(String eventCategory, String eventAction,
			String eventLabel) {
		Logger.d(TAG, "Event recorded: " + eventCategory + ";" + eventAction + ";" + eventLabel);
	}

	@Override
	public void sendEvent(String eventCategory, String eventAction,
			String eventLabel, long eventValue) {
		// Fields are joined with semicolons; for example, ("Ad", "Click", "banner", 3) logs "Event
		// recorded: Ad;Click;banner;3".
		Logger.d(TAG, "Event recorded: " + eventCategory + ";" + eventAction + ";" + eventLabel + ";" + eventValue);
	}

}
