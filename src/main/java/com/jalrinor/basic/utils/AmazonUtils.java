/*
 * Returns the name of the first device account of type com.amazon.account, compared ignoring case,
 * or null when the app lacks GET_ACCOUNTS or no such account exists.
 */
package com.jalrinor.basic.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class AmazonUtils {
    public static String retrieveAmazonAccountMail(final Context _ctx){
        final String possibleEmail = null;
        final int perm = _ctx.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, _ctx.getPackageName());
        if (perm == PackageManager.PERMISSION_GRANTED) {
            final Account accounts[] = ((AccountManager) _ctx.getSystemService(Context.ACCOUNT_SERVICE))
                    .getAccounts();
            for (final Account account : accounts) {
                if (account.type.equalsIgnoreCase("com.amazon.account")) {
                    return account.name;
                }
            }
        }
        // possibleEmail is never reassigned, so this path returns null.
        return possibleEmail;
    }
}
