/*
 * Base callback for the newer RewardedAd API that logs close, show-failure and open events.
 * onUserEarnedReward is left abstract for subclasses such as the anonymous one in RewardAdManager.
 */
package com.jalrinor.metro.lib.ad

import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.jalrinor.basic.utils.Logger

abstract class RewardedAdListenerAdapter : RewardedAdCallback() {

    /**
     * Each override calls super and then logs; a subclass that overrides again without super drops
     * the log line.
     */
    override fun onRewardedAdClosed() {
        super.onRewardedAdClosed()
        Logger.d(TAG,  "onRewardedAdClosed")
    }

    override fun onRewardedAdFailedToShow(errorCode: Int) {
        super.onRewardedAdFailedToShow(errorCode)
        Logger.d(TAG,  "onRewardedAdFailedToShow $errorCode")
    }

    override fun onRewardedAdOpened() {
        super.onRewardedAdOpened()
        Logger.d(TAG,  "onRewardedAdOpened")
    }

    companion object {

        private val TAG = Logger.makeLogTag(com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter::class.java)
    }
}
