/*
 * Returns the name of the first device account of type com.google, compared ignoring case. It
 * returns null without GET_ACCOUNTS, with no match, or after logging any Throwable raised during
 * the lookup.
 */
package com.jalrinor.basic.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleUtils {
    public static final String TAG = Logger.makeLogTag(GoogleUtils.class);

    public static String retrieveGoogleAccountMail(final Context _ctx) {
        String possibleEmail = null;
        try {
            final int perm = _ctx.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS,
                    _ctx.getPackageName());
            if (perm == PackageManager.PERMISSION_GRANTED) {
                final Account accounts[] = ((AccountManager) _ctx.getSystemService(Context.ACCOUNT_SERVICE))
                        .getAccounts();
                for (final Account account : accounts) {
                    if (account.type.equalsIgnoreCase("com.google")) {
                        return account.name;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        // Reached only when no matching account was returned; possibleEmail is never reassigned,
        // so the value is null.
        return possibleEmail;
    }
}
