package com.jalrinor.metro.lib.ad;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.ad.AdCloseCallback;
import com.jalrinor.gui.ad.InterstitialManager;

/**
 * MetroInterstitialManager.
 * 
 * 
 */
public class MetroInterstitialManager extends InterstitialManager {

    /**
     * Logger - TAG.
     */
    private static final String TAG     = Logger.makeLogTag(MetroInterstitialManager.class);

    public final static int     ACTION_TRIGGER = 1;

    private static long         lastActions = 0;

    public static synchronized boolean show(boolean showNow, AdCloseCallback callback) {
        // The callback goes into the inherited static field before showing. The method is
        // synchronized so concurrent callers do not swap callbacks midway.
        mAdCloseCallback = callback;
        return show(showNow);
    }

    /**
     * Shows an interstitial once enough actions have been counted.
     * 
     * @param showNow passed on to the interstitial manager
     * @return result of the interstitial manager, false if too few actions
     */
    public static boolean show(boolean showNow) {
        // With ACTION_TRIGGER 1, calls alternate. The first counts up to 1 and returns false, and
        // the second shows and resets to 0.
        if (lastActions >= ACTION_TRIGGER) {
            lastActions = 0;
            return InterstitialManager.show(showNow);
        } else {
            Logger.d(TAG, "Don't load interstitial - to less actions: " + lastActions);
        }
        lastActions++;

        return false;
    }

    public static boolean show() {
        return show(true);
    }
}
