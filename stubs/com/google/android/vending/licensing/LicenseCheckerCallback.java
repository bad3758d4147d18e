/*
 * Stand-in for the Google Play Licensing library (com.google.android.vending.licensing), which no
 * package registry serves. The callback that hears the licence server's answer.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    /** The server holds a licence for this app and user. */
    void allow(int reason);

    /** The server refused: no licence for this app and user. */
    void dontAllow(int reason);
}
