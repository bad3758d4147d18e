/*
 * Fixed strings for analytics categories, actions and screen names, grouped by prefix, so that
 * every caller sends the same spelling of each value.
 */
package com.jalrinor.gui.analytics;

public interface IAnalyticsGuiConstants {
    String ANALYTICS_CATEGORY_CAST = "Cast";
    
    String ANALYTICS_CATEGORY_DEVELOPER = "Developer";
    
    String ANALYTICS_CATEGORY_REQUEST = "Request";
    
    String ANALYTICS_CATEGORY_PREFERENCE = "Preference";
    
    String ANALYTICS_CATEGORY_AFFILIATE = "Affiliate";
    
    String ANALYTICS_CATEGORY_RATE = "Rate";
    
    
    String ANALYTICS_ACTION_CAST_DATA = "Data";
    
    String ANALYTICS_ACTION_CAST_IMAGE = "Image";
    
    /**
     * These request actions are HTTP method names in upper case.
     */
    String ANALYTICS_ACTION_REQUEST_POST = "POST";
    
    String ANALYTICS_ACTION_REQUEST_GET = "GET";
    
    String ANALYTICS_ACTION_STORE = "Store";
    
    String ANALYTICS_ACTION_MORE = "More";
    
    String ANALYTICS_ACTION_RATE_LATER = "Later";
    
    String ANALYTICS_ACTION_RATE_SHOW = "Show";
    
    String ANALYTICS_ACTION_RATE_YES = "Yes";
    
    String ANALYTICS_ACTION_RATE_NO = "No";
    
    String ANALYTICS_ACTION_MAIL = "Mail";
    
    String ANALYTICS_SCREEN_ABOUT = "About";

    String ANALYTICS_ACTION_SHARE = "Share";
}
