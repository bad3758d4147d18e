package com.jalrinor.gui.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrinor.gui.R;
import com.jalrinor.gui.utils.ApplicationUtils;

/**
 * A singleton class that manages all interactions with the Google Analytics SDK.
 * <p>
 * All analytics calls in the app should go through this manager to ensure that the important rule of
 * "Debug builds must not send data to Google Analytics" is enforced.
 * </p>
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    // Application context, used to check if the app is debug.
    private static Context sAppContext = null;

    private static Tracker mTracker; // Tracker for sending GA events.

    private static final String TRACKING_ID = "&tid";
    
    /**
     * Checks if analytics can be sent.
     * <p>Analytics will be disabled if any of the following are true:
     *   <ul>
     *     <li>The tracker is not yet initialized.</li>
     *     <li>The app context is not set.</li>
     *     <li>The app is in debug mode.</li>
     *   </ul>
     * </p>
     * @return true If it is ok to send analytics data.
     */
    private static boolean canSend() {
        boolean isDebug = ApplicationUtils.isDebugKeystore(sAppContext);
        boolean hasTracker = mTracker != null;
        boolean isContext = sAppContext != null;
        
        // All three must hold. Until initializeAnalyticsTracker has run, and in debug-signed
        // builds, hits are silently dropped.
        return isContext && hasTracker && !isDebug;
    }

    /**
     * Sends an analytics event for a screen view.
     * <p>
     * Example:
     * </p>
     * <p>
     * <code>AnalyticsManager.sendScreenView("ViewOrder")</code>
     * </p>
     * 
     * @param screenName
     *            The name of the screen viewed in the app.
     */
    public static void sendScreenView(String screenName) {
        // A null or empty screen name is never sent, even when sending is allowed.
        if (canSend() && screenName != null && !screenName.isEmpty()) {
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
            Log.d(TAG, "Screen View recorded: " + screenName);
        } else {
            Log.d(TAG, "Screen View NOT recorded (analytics disabled or not ready).");
        }
    }

    /**
     * Sends an event to Google Analytics.
     * 
     * @param category
     *            The category of the event.
     * @param action
     *            The action that is being tracked.
     * @param label
     *            The label for the action.
     * @param value
     *            The value for the event.
     */
    public static void sendEvent(String category, String action, String label, long value) {
        if (canSend()) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                    .setLabel(label).setValue(value).build());
        }
    }

    /**
     * Initialize the exception handler with our custom values.
     */
    synchronized public static void initializeExceptionHandler() {
       // Has an effect only after initializeAnalyticsTracker; before that canSend() fails and no
       // handler is installed. The previous default handler is passed on to the reporter rather
       // than replaced outright.
       if (canSend()) {
            // Set up a custom exception handler. It needs the default handler (the default exception
            // handler) to be passed to in its constructor.
            ExceptionReporter myHandler = new ExceptionReporter(mTracker,Thread.getDefaultUncaughtExceptionHandler(), sAppContext);
            
            // Make it the default exception handler.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    /**
     * Initialize the analytics manager with a tracker. If the tracker has already been initialized,
     * then this method has no effect. The application context is used for checking if the app is
     * debug.
     * 
     * @param context
     *            The context for the application.
     */
    synchronized public static void initializeAnalyticsTracker(Context context) {
        // The context is replaced on every call, but the tracker is built only once. Later calls
        // only change the context that canSend() checks.
        sAppContext = context;
        if (mTracker == null) {
            // Always the release profile, even in debug builds; canSend() is what keeps debug
            // builds from sending.
            int useProfile = R.xml.analytics_release;
            
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker(useProfile);
            mTracker.enableAdvertisingIdCollection(true);
            
            // Set up exception reporting. The ExceptionReporter is used in
            // initializeExceptionHandler() instead.
            mTracker.enableExceptionReporting(false);

            // Set the tracking id from the analytics_id resource.
            mTracker.set(TRACKING_ID, context.getString(R.string.analytics_id));
            
        }
    }

    /**
     * Sets the Tracker singleton in the AnalyticsManager.
     * 
     * @param tracker
     *            the tracker to use
     */
    synchronized public static void setTracker(Tracker tracker) {
        // Bypasses the create-once check in initializeAnalyticsTracker. Passing null makes
        // canSend() false, which stops all sending.
        mTracker = tracker;
    }
}
