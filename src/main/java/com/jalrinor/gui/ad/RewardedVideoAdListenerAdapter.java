/*
 * Implements every rewarded video callback with a single debug log line, so a subclass can
 * override just the events it needs and still satisfy the listener interface.
 */
package com.jalrinor.gui.ad;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalrinor.basic.utils.Logger;

/**
 * Adapter for ad events
 */
public class RewardedVideoAdListenerAdapter implements RewardedVideoAdListener {

    private final static String TAG = Logger.makeLogTag(RewardedVideoAdListenerAdapter.class);

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.d(TAG, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.d(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.d(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.d(TAG, "onRewardedVideoAdClosed");
    }

    /**
     * The reward item is not read here; to act on its amount or type, a subclass overrides this
     * method.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Logger.d(TAG, "onRewarded");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Only the event name is logged; the error code in i is dropped.
        Logger.d(TAG, "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.d(TAG, "onRewardedVideoCompleted");
    }
}
