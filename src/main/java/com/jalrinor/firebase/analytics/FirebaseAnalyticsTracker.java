/*
 * Implements AnalyticsTracker on top of Firebase Analytics. initialize must run first: it stores
 * the application context in a static field shared by all instances and has AnalyticsManager set
 * up the tracker. Each event is logged under its category with category, action and label in a
 * Bundle. It is sent only when that shared context is set and ApplicationUtils.isDebugKeystore
 * returns false; otherwise it is only written to the debug log.
 */
package com.jalrinor.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.analytics.AnalyticsTracker;
import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.basic.utils.Logger;

public class FirebaseAnalyticsTracker implements AnalyticsTracker {

    private static final String TAG = Logger.makeLogTag(FirebaseAnalyticsTracker.class);
    private FirebaseAnalytics mFirebaseAnalytics;
    private static Context sAppContext = null;

    public FirebaseAnalyticsTracker(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first call takes effect, and later contexts are ignored. Keeping the application
     * context avoids holding on to an Activity.
     */
    public static void initialize(Context context) {
        if (sAppContext == null) {
            sAppContext = context.getApplicationContext();
            AnalyticsManager.initializeAnalyticsTracker(sAppContext);
        }
    }

    @Override
    public void sendScreenView(final String screenName) {
    }

    @Override
    public void sendEvent(final String category, final String action, final String label) {
        if (canSend()) {
            Logger.d(TAG, "Event recorded: "
                    + category + ";"
                    + action + ";"
                    + label);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
            // The category doubles as the Firebase event name, so it must satisfy Firebase's
            // event-name rules or the event is dropped.
            mFirebaseAnalytics.logEvent(category, bundle);
        } else {
            Logger.d(TAG, "Event NOT recorded  (firebase disabled or not ready): "
                    + category + ";"
                    + action + ";"
                    + label);
        }
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        if (canSend()) {
            Logger.d(TAG, "Event recorded: "
                    + category + ";"
                    + action + ";"
                    + label + ";"
                    + value);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
            mFirebaseAnalytics.logEvent(category, bundle);
        } else {
            Logger.d(TAG, "Event NOT recorded  (firebase disabled or not ready): "
                    + category + ";"
                    + action + ";"
                    + label + ";"
                    + value);
        }
    }

    /**
     * A tracker built without initialize having run never sends, because the constructor does not
     * set sAppContext.
     */
    private boolean canSend() {
        final boolean isDebug = ApplicationUtils.isDebugKeystore(sAppContext);
        boolean ready = (mFirebaseAnalytics != null) && (sAppContext != null);
        return ready && (!isDebug);
    }
}
