/*
 * Supplies fixed category, action and screen strings that callers pass as event fields and screen
 * names to the analytics trackers, grouped by the comments below. The trackers receive these
 * strings verbatim, so changing a value changes the label that every tracker records.
 */
package com.jalrinor.basic.analytics;

public interface IAnalyticsGuiConstants {

    // categories

    String ANALYTICS_CATEGORY_AD = "Ad";

    String ANALYTICS_CATEGORY_AFFILIATE = "Affiliate";

    String ANALYTICS_CATEGORY_DEVELOPER = "Developer";

    String ANALYTICS_CATEGORY_DISCLAIMER = "Disclaimer";

    /**
     * AnalyticsManager.sendException uses this as the category of every exception event it sends.
     */
    String ANALYTICS_CATEGORY_EXCEPTION = "Exception";
    String ANALYTICS_CATEGORY_PERMISSION = "Permission";
    String ANALYTICS_CATEGORY_PREFERENCE = "Preference";

    String ANALYTICS_CATEGORY_RATE = "Rate";

    String ANALYTICS_CATEGORY_RATE_APP = "Rate App";
    String ANALYTICS_CATEGORY_REQUEST = "Request";
    String ANALYTICS_CATEGORY_CAST = "Cast";

    // actions

    String ANALYTICS_ACTION_LOAD = "Load";

    String ANALYTICS_ACTION_PERMISSION_DENIED = "Denied";

    String ANALYTICS_ACTION_PERMISSION_GRANTED = "Granted";

    String ANALYTICS_ACTION_RATE_LATER = "Later";

    /**
     * Action strings are short words such as "No", which carry meaning only together with the
     * category sent beside them in sendEvent.
     */
    String ANALYTICS_ACTION_RATE_NO = "No";

    String ANALYTICS_ACTION_RATE_SHOW = "Show";
    String ANALYTICS_ACTION_RATE_YES = "Yes";
    String ANALYTICS_ACTION_OK = "Ok";
    /**
     * Request actions are upper-case HTTP method names, unlike the capitalized words of the other
     * actions.
     */
    String ANALYTICS_ACTION_REQUEST_GET = "GET";
    String ANALYTICS_ACTION_REQUEST_POST = "POST";
    String ANALYTICS_ACTION_CAST_DATA = "Data";
    String ANALYTICS_ACTION_CAST_IMAGE = "Image";
    String ANALYTICS_ACTION_IMPRESSION = "Impression";
    String ANALYTICS_ACTION_CLICK = "Click";
    String ANALYTICS_ACTION_FILL = "Fill";
    String ANALYTICS_ACTION_SHARE = "Share";
    String ANALYTICS_ACTION_STORE = "Store";
    String ANALYTICS_ACTION_MORE = "More";
    String ANALYTICS_ACTION_MAIL = "Mail";
    String ANALYTICS_ACTION_ERROR = "Error";

    // screens
    String ANALYTICS_SCREEN_ABOUT = "About";

    String ANALYTICS_SCREEN_FACEBOOK = "Facebook";

}
