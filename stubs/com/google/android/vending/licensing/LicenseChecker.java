/*
 * Stand-in for the Google Play Licensing library (com.google.android.vending.licensing), which no
 * package registry serves. Its licence server always refuses: checkAccess returns at once and the
 * callback hears dontAllow afterwards, on the main looper, whatever the app, device or account.
 * Nothing makes it answer allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    private static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(NOT_LICENSED));
    }
}
