/*
 * Drives the older MobileAds rewarded-video instance for a single host activity. The instance is
 * fetched in the constructor, but nothing is loaded until loadRewardedVideoAd is called.
 * requestReward reports null when ads are disabled or the video is not loaded. Otherwise it
 * installs a listener that forwards the earned RewardItem and shows the video. resume, pause and
 * destroy pass the activity lifecycle through to the SDK instance.
 */
package com.jalrinor.metro.lib.ad

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.jalrinor.basic.utils.BuildConfigHelper
import com.jalrinor.basic.utils.Logger
import com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter
import com.jalrinor.win8.lib.R

class RewardVideoManager(private val context: Activity) {

    private var rewardedVideoAd: RewardedVideoAd? = null

    init {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
    }

    fun loadRewardedVideoAd() {
        // In debug builds a fixed ad unit id replaces the resource value.
        var videoID = context.getString(R.string.ads_reward_id)
        if (BuildConfigHelper.DEBUG) {
            videoID = "ca-app-pub-3940256099942544/5224354917"
        }
        rewardedVideoAd?.loadAd(videoID, AdRequest.Builder().build())
    }

    fun requestReward(rewardCallback: RewardedVideoAdListenerAdapter) {

        // Ads are disabled for this activity, so null is reported and nothing is shown.
        if (!AdvertisementUtils.shouldShowAdvertisement(context)) {
            Logger.d(TAG, "skipReward - no ad")
            rewardCallback.onRewarded(null)
            return
        }

        if (rewardedVideoAd?.isLoaded != true) {
            Logger.d(TAG, "skipReward - not loaded")
            rewardCallback.onRewarded(null)
        }

        Logger.d(TAG, "requestReward")

        // Setting the listener replaces any earlier one, so only the latest request's callback
        // receives the reward.
        rewardedVideoAd?.rewardedVideoAdListener = object : RewardedVideoAdListenerAdapter() {

            override fun onRewarded(rewardItem: RewardItem) {

                Logger.d(TAG, "onRewardedVideoStarted")

                rewardCallback.onRewarded(rewardItem)
            }
        }

        // Loaded state is checked again so show is only called on a loaded video.
        if (rewardedVideoAd?.isLoaded == true) {
            rewardedVideoAd?.show()
        }
    }

    /**
     * Call these from the host activity's matching lifecycle methods so the SDK instance follows
     * its state.
     */
    fun resume(activity: Activity) {
        rewardedVideoAd?.resume(activity)
    }

    fun pause(activity: Activity) {
        rewardedVideoAd?.pause(activity)
    }

    fun destroy(activity: Activity) {
        rewardedVideoAd?.destroy(activity)
    }

    companion object {

        private val TAG = Logger.makeLogTag(RewardVideoManager::class.java)
    }
}
