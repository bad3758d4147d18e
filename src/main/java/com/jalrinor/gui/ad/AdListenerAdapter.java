package com.jalrinor.gui.ad;

import com.google.android.gms.ads.AdListener;
import com.jalrinor.basic.utils.Logger;

/**
 * Ad listener that only logs the ad's events; subclasses add what they need.
 */
public class AdListenerAdapter extends AdListener {

    private final String TAG = Logger.makeLogTag(getClass());

    @Override
    public void onAdLoaded() {
        Logger.d(TAG, "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Logger.d(TAG, "onAdFailedToLoad: " + errorCode);
    }

    @Override
    public void onAdClosed() {
        Logger.d(TAG, "onAdClosed");
    }
}
