/*
 * Decides whether an advertisement should follow a user action and triggers it. checkAdvertisement
 * combines the premium check with shouldShowAdvertisement and hands off to
 * MetroInterstitialManager, which delegates only on every second call. shouldShowAdvertisement
 * keeps a static counter compared against LAST_ADD_LIMIT and ADD_POSSIBILITY. showAdvertisement
 * instead sends a sync intent for a result, and isUnlockInstalled checks for an extension package
 * only before a fixed calendar date.
 */
package com.jalrinor.metro.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.ad.AdCloseCallback;
import com.jalrinor.metro.lib.license.WinVersionUtils;
import com.jalrinor.metro.lib.utils.IntentUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * AdvertisementUtils.
 * 
 */
public class AdvertisementUtils {

    /**
     * Logger - TAG.
     */
    private static final String TAG = Logger.makeLogTag(AdvertisementUtils.class);

    // 10% possibility
    public static final double  INFO_POSSIBILITY  = 0.1d;

    // 100% possibility
    public static final double  ADD_POSSIBILITY   = 1.0d;

    /**
     * Public and mutable; at 0, the first increment of the counter already passes the limit.
     */
    public static int           LAST_ADD_LIMIT    = 0;

    /**
     * Counts calls that reach the random check since the last positive decision.
     */
    private static int          lastAddShow       = 0;

    /**
     * @param context
     */
    public static void checkAdvertisement(Context context) {
        checkAdvertisement(context, null);
    }

    /**
     * @param context
     */
    @SuppressWarnings("unused")
    public static boolean checkAdvertisement(Context context, AdCloseCallback callback) {
      boolean paid = WinVersionUtils.isPremiumUser(context);

        boolean shouldShowAdvertisement = shouldShowAdvertisement(context);

        boolean showAddAfterAction = !paid && shouldShowAdvertisement;

        boolean shown = false;
        if (showAddAfterAction) {
            boolean mustShow = true;
            // With ACTION_TRIGGER at 1, the interstitial manager returns false on the first call
            // and delegates on the next, so shown is false on alternate calls.
            shown = MetroInterstitialManager.show(mustShow, callback);
        }

        // When no ad was shown, the callback fires immediately instead of after an ad closes.
        if (callback != null && !shown) {
            callback.onAdClosed();
        }
        return shown;
    }

    /**
     * @return true if unlock extension is installed
     */
    public static boolean isUnlockInstalled(Context context) {
        boolean isUnlocked = false;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date today = calendar.getTime();

        calendar.set(Calendar.YEAR, 2014);
        calendar.set(Calendar.MONTH, 6);
        calendar.set(Calendar.DATE, 20);

        Date date2keckCheck = calendar.getTime();

        // The package is checked only before that fixed date; otherwise the method returns false.
        if (today.before(date2keckCheck)) {

            Log.v(TAG, "Date specified [" + date2keckCheck + "] is before today [" + today + "]");

            // check for install
            String packageId = "com.example.win8.unlock";
            isUnlocked = IntentUtils.isPackageInstalled(context, packageId);
        } else {
            Log.v(TAG, "Date specified [" + date2keckCheck + "] is NOT before today [" + today + "]");
        }

        return isUnlocked;
    }

    /**
     * Show advertisement.
     * 
     * @param context Context
     */
    public static void showAdvertisement(Context context) {

        // The caller must pass an Activity, because the context is cast for startActivityForResult
        // with request code 9.
        Intent synchronizationIntent = new Intent("android.intent.action.SYNC");
        String type = "advertisment/admob";
        synchronizationIntent.setType(type);
        ((Activity) context).startActivityForResult(synchronizationIntent, 9);
    }

    /**
     * Show advertisement.
     * 
     * @param context Context
     */
    public static void showAdvertismentIfNessesary(Context context) {
        try {
            boolean showAdd = AdvertisementUtils.shouldShowAdvertisement(context);
            if (showAdd) {
                showAdvertisement(context);
            }

        } catch (Throwable e) {
            // Any failure, including a context that is not an Activity, is only logged.
            LogHelper.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Check date for show advertisement.
     * 
     * @param context Context
     */
    public static boolean shouldShowAdvertisement(Context context) {
        boolean shouldShowAdvertisement = false;

        boolean proAllowed = WinVersionUtils.isProAllowed(context);
        boolean proDetected = WinVersionUtils.isProPackage(context);
        // Pro users never get ads, and the counter is left untouched.
        if (proAllowed || proDetected) {
            shouldShowAdvertisement = false;
        } else {

            // Example with LAST_ADD_LIMIT 0 and ADD_POSSIBILITY 1.0: the counter goes from 0 to 1,
            // 1 > 0 holds, and Math.random() is below 1.0, so the result is true and the counter
            // returns to 0 on each call.
            if (++lastAddShow > LAST_ADD_LIMIT && Math.random() <= ADD_POSSIBILITY) {
                lastAddShow = 0;
                shouldShowAdvertisement = true;
            } else {
                shouldShowAdvertisement = false;
            }
        }

        return shouldShowAdvertisement;
    }
}
