/*
 * Supplies the analytics property ID that the AnalyticsAdapter base class asks for.
 */
package com.jalrinor.metro.lib.analytics;

import com.jalrinor.gui.analytics.AnalyticsAdapter;

public class MetroLauncherAnalyticsHelper extends AnalyticsAdapter {
	private static String PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID"; 
	
	@Override
	public String getAnalyticsID() {
		// Returns the fixed value held in PROPERTY_ID.
		return PROPERTY_ID;
	}
}
