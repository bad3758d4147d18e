/*
 * Static helpers that look at the running app and the platform. isDebugKeystore compares the
 * subject of each signing certificate with the debug subject. hasUsageAccessPermission asks
 * AppOpsManager for the usage-stats app op. Each has* method compares SDK_INT with one version
 * code and is true on that API level and every later one.
 */
package com.jalrinor.basic.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * API level checks and facts about the running app.
 */
public class ApplicationUtils {

    private static final String TAG = LogHelper.makeLogTag(ApplicationUtils.class);
    /** Subject of the certificate that the SDK tools sign debug builds with. */
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Whether the app is signed with the debug certificate.
     */
    public static boolean isDebugKeystore(final Context context) {
        try {
            // The signatures listed in this app's own package info.
            final Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // One X.509 factory is reused to parse every signature.
            final CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (final Signature signature : signatures) {
                final X509Certificate cert = (X509Certificate) factory
                        .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                // Only the subject is compared, and a single match among several signatures is
                // enough.
                if (DEBUG_DN.equals(cert.getSubjectX500Principal())) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // Any failure, such as a certificate that cannot be parsed, is logged and answered as
            // not debug.
            LogHelper.w(TAG, "Signature not readable: " + e);
        }
        return false;
    }

    /**
     * Whether the user granted this app usage access (the GET_USAGE_STATS app op).
     */
    public static boolean hasUsageAccessPermission(final Context context) {
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; every other mode, including MODE_DEFAULT for a user who never
        // changed the setting, gives false, as does a missing service.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasHoneycombMR1() {
        // True from API level 12 on; the next three checks start at 16, 18 and 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
