/*
 * Decides whether pro features are unlocked and launches the purchase dialogs. isProVersionImpl
 * widens the base package check with isProAllowed, which tries three sources in turn: a pro
 * package with the APP_LICENSED flag, the APP_PROMO flag, and a premium Google account mail.
 * showCustomValueServiceIfNeeded uses the pro result to start or stop PreferenceResetService
 * depending on whether custom values are stored. The showBuyWatch overloads all end in one
 * UI-thread call that shows BuyOrWatchMessage.
 */
package com.jalrinor.metro.lib.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalrinor.basic.utils.GoogleUtils;
import com.jalrinor.basic.utils.ServiceUtils;
import com.jalrinor.gui.utils.ActivityUtils;
import com.jalrinor.gui.utils.VersionUtils;
import com.jalrinor.metro.lib.ad.RewardCallback;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.prefs.PreferenceResetService;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.List;

public class WinVersionUtils extends VersionUtils {

    //Constants
    public static int MAX_TILES = 42;

    public WinVersionUtils() {
        super();
    }

    @Override
    public boolean isProVersionImpl(final Context context) {
        // The || short-circuits, so isProAllowed and its account lookup run only when the base
        // package check returns false.
        boolean packagePro = super.isProVersionImpl(context);
        return packagePro || isProAllowed(context);
    }

    public static boolean isProAllowed(final Context context) {
        boolean isproallowed = false;

        // Each later check runs only while the result is still false, so the Google account lookup
        // in isPremiumUser is skipped once the license or promo already grants pro.
        isproallowed = isProPackage(context) && isLicensed();
        if (!isproallowed) {
            isproallowed |= isPromo();
        }
        if (!isproallowed) {
            isproallowed |= isPremiumUser(context);
        }
        return isproallowed;
    }

    public static Boolean isPromo() {
        return MetroRuntimeProperty.APP_PROMO.get().getBoolean();
    }

    public static boolean isLicensed() {
        return MetroRuntimeProperty.APP_LICENSED.get().getBoolean();
    }

    /**
     * Compares the device's Google account mail case-insensitively against a fixed list, then
     * falls back to matching two domains by substring. With no account mail (null) the user is
     * never premium. For example, a mail under the partner-one domain that is not in the list
     * still passes through the contains check below.
     */
    public static boolean isPremiumUser(final Context context) {
        String mail = GoogleUtils.retrieveGoogleAccountMail(context);
        if (mail == null) return false;

        boolean isPremium = false;

        List<String> premiumList = new ArrayList<>();
        premiumList.add("premium.user01@mail.example");
        premiumList.add("premium.user02@mail.example");
        premiumList.add("premium.user03@mail.example");
        premiumList.add("premium.user04@mail.example");
        premiumList.add("premium.user05@mail.example");
        premiumList.add("premium.user06@mail.example");
        premiumList.add("premium.user07@mail.example");
        premiumList.add("premium.user08@mail.example");
        premiumList.add("premium.user09@mail.example");
        premiumList.add("premium.user10@mail.example");
        premiumList.add("premium.user11@mail.example");

        for (String premium : premiumList) {
            if (mail.equalsIgnoreCase(premium)) {
                isPremium = true;
                break;
            }
        }

        // The domain checks use contains, which is case-sensitive, unlike the equalsIgnoreCase
        // list match, so a mail whose domain is written in upper case fails here.
        if (!isPremium) {
            if (mail.contains("@partner-one.example")) {
                isPremium = true;
            }
            mail.contains("maker");
            if (mail.contains("@partner-two.example")) {
                isPremium = true;
            }
        }
        return isPremium;
    }

    /**
     * Returns exactly what VersionUtils.isProVersion returns and adds no check of its own.
     */
    public static boolean canUseProVersion(final Context context) {
        return VersionUtils.isProVersion(context);
    }

    /**
     * Only non-pro users are affected. When custom values are stored, the service is started if it
     * is not already running and SHOW_RESET_BUY_DIALOG is set to true; when none are stored, the
     * service is stopped. For pro users neither branch runs, so a service that is already running
     * keeps running.
     */
    public static void showCustomValueServiceIfNeeded(final Context context) {
        if (!VersionUtils.isProVersion(context)) {
            final Intent si = new Intent(context, PreferenceResetService.class);
            if (MetroRuntimeProperty.containsCustomValues()) {
                if (!ServiceUtils.isServiceRunning(context, PreferenceResetService.class)) {
                    context.startService(si);
                    if (!VersionUtils.isProVersion(context)) {
                        if (!MetroRuntimeProperty.SHOW_RESET_BUY_DIALOG.get().getBoolean()) {
                            MetroRuntimeProperty.SHOW_RESET_BUY_DIALOG.get().setBoolean(true);
                        }
                    }
                }
            } else {
                context.stopService(si);
            }
        }
    }

    /**
     * Passes the installed app's own package name and the not-licensed message, rather than a
     * ".pro" variant.
     */
    public static void showBuyLicense(final Activity context) {
        showBuyPremium(context, context.getPackageName(), context.getString(R.string.app_not_licensed));
    }

    public static void showBuyWatch(final Activity context, final RewardCallback callback) {
        String packagename = context.getPackageName();
        // Appends ".pro" at most once: "com.a.b" becomes "com.a.b.pro", while "com.a.b.pro" stays
        // unchanged.
        if (!packagename.endsWith(".pro")) {
            packagename += ".pro";
        }
        showBuyWatch(context, packagename, callback);
    }

    public static void showBuyWatch(final Activity context, final String packagename, final RewardCallback callback) {
        WinVersionUtils.showBuyWatch(context, packagename, null, callback);
    }

    /**
     * The dialog is built and shown inside runOnUiThread, which runs at once when already on the
     * UI thread and posts otherwise. The three-argument overload reaches this method with a null
     * premiumMessage.
     */
    public static void showBuyWatch(final Activity context, final String packagename, final String premiumMessage, final RewardCallback callback) {
        ActivityUtils.hideKeyboard(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BuyOrWatchMessage(context, packagename, premiumMessage, callback).show(context);
            }
        });
    }
}
