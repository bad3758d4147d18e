package com.gardabex.license;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Hears the licence server's answer for the app of the given context. An allowed answer is only
 * logged here; a refusal runs performNotLicensedAction, which subclasses fill.
 */
public class LicenseCheckerCallbackAdapter implements LicenseCheckerCallback {

    private static final String TAG = "LicenseChecker";

    protected final Context context;
    protected final ILicenseNotificationCallback licensecallback;

    public LicenseCheckerCallbackAdapter(final Context context, final ILicenseNotificationCallback licensecallback) {
        this.context = context;
        this.licensecallback = licensecallback;
    }

    public LicenseCheckerCallbackAdapter(final Context context) {
        this(context, null);
    }

    @Override
    public void allow(final int reason) {
        Log.d(TAG, "allow: " + reason);
    }

    @Override
    public void dontAllow(final int reason) {
        Log.d(TAG, "dontAllow: " + reason);
        performNotLicensedAction();
    }

    /**
     * What a refusal does; nothing unless a subclass says so.
     */
    protected void performNotLicensedAction() {
    }
}
