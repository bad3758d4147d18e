/*
 * Implements every RewardedVideoAdListener callback as a single debug log of the event name and
 * nothing else. It suits being registered purely to trace the rewarded-video lifecycle.
 */
package com.jalrinor.metro.lib.ad

import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.jalrinor.basic.utils.Logger

/**
 * The class is final by Kotlin's default, so it can be used as is but not subclassed to react to
 * events.
 */
class RewardedVideoAdListenerAdapter : RewardedVideoAdListener {
    override fun onRewardedVideoAdLoaded() {
        Logger.d(TAG,  "onRewardedVideoAdLoaded")
    }

    override fun onRewardedVideoAdOpened() {
        Logger.d(TAG,  "onRewardedVideoAdOpened")
    }

    override fun onRewardedVideoStarted() {
        Logger.d(TAG,  "onRewardedVideoStarted")
    }

    override fun onRewardedVideoAdClosed() {
        Logger.d(TAG,  "onRewardedVideoAdClosed")
    }

    /**
     * The RewardItem is neither logged nor passed on, so no reward reaches any caller through this
     * listener.
     */
    override fun onRewarded(rewardItem: RewardItem) {
        Logger.d(TAG,  "onRewarded")
    }

    override fun onRewardedVideoAdLeftApplication() {
        Logger.d(TAG,  "onRewardedVideoAdLeftApplication")
    }

    /**
     * The error code i is ignored; only the event name is logged.
     */
    override fun onRewardedVideoAdFailedToLoad(i: Int) {
        Logger.d(TAG,  "onRewardedVideoAdFailedToLoad")
    }

    override fun onRewardedVideoCompleted() {
        Logger.d(TAG,  "onRewardedVideoCompleted")
    }

    companion object {

        private val TAG = Logger.makeLogTag(com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter::class.java)
    }
}
