/*
 * Turns license-check results into the shared APP_LICENSED runtime flag, and shows the buy screen
 * when a check fails in an Activity context. allow sets the flag to true only for release builds
 * or builds signed with the debug keystore. performNotLicensedAction clears it in every case.
 * WinVersionUtils.isLicensed reads this same flag when deciding whether a pro package is unlocked.
 */
package com.jalrinor.metro.lib.license;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.gardabex.license.ILicenseNotificationCallback;
import com.gardabex.license.LicenseCheckerCallbackAdapter;

public class WinLicenseCheckerCallback extends LicenseCheckerCallbackAdapter {

    private static final String TAG = "MetroLicenseChecker";

    public WinLicenseCheckerCallback(final Context context, final ILicenseNotificationCallback licensecallback) {
        super(context, licensecallback);
    }

    public WinLicenseCheckerCallback(final Context context) {
        super(context);
    }

    @Override
    public void allow(final int reason) {
        // The adapter's own allow handling runs first, before the flag is written below.
        super.allow(reason);
        Logger.d(TAG, "allow");

        try {
            final PackageManager pm = context.getPackageManager();
            final String packagename = context.getPackageName();
            pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // A build that is neither a release build nor signed with the debug keystore is marked
        // unlicensed even though the license check itself allowed it.
        if (ApplicationUtils.isRelease(context) || ApplicationUtils.isDebugKeystore(context)) {
            MetroRuntimeProperty.APP_LICENSED.get().setBoolean(true);
        } else {
            MetroRuntimeProperty.APP_LICENSED.get().setBoolean(false);
        }
    }

    @Override
    public void dontAllow(final int reason) {
        // Nothing beyond the base handling and a log line happens here, so the licensed flag keeps
        // whatever value it had.
        super.dontAllow(reason);
        Logger.d(TAG, "dontAllow");
    }

    @Override
    protected void performNotLicensedAction() {
        MetroRuntimeProperty.APP_LICENSED.get().setBoolean(false);
        if (context instanceof Activity) {
            Logger.d(TAG, "performNotLicensedAction");
            AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
            AnalyticsManager.sendEvent("License", "Not licensed", null, 0L);
            WinVersionUtils.showBuyLicense((Activity)context);
        }
    }
}
