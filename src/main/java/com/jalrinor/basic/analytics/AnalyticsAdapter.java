/*
 * Keeps the Android Context handed to its public constructor; the protected no-argument
 * constructor leaves that field null.
 */
package com.jalrinor.basic.analytics;

import android.content.Context;

public class AnalyticsAdapter {
    private static final String UNDEFINED = "UNDEFINED";
    private Context context;

    @SuppressWarnings("unused")
    protected AnalyticsAdapter() {

    }

    public AnalyticsAdapter(Context context) {
        this.context = context;
    }


}
