/*
 * Manages one rewarded ad through the newer RewardedAd API, shared through a singleton companion.
 * Construction creates the ad and starts loading it at once. requestReward shows the ad only when
 * ads are enabled for the activity and the ad has finished loading. Callers get a RewardAdItem
 * when the reward is earned and null when ads are off, the ad is not loaded, or it fails to show.
 * hasReward lets the UI check the loaded state before offering a reward.
 */
package com.jalrinor.metro.lib.ad

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.jalrinor.basic.registry.SingletonHolder
import com.jalrinor.basic.utils.BuildConfigHelper
import com.jalrinor.basic.utils.Logger
import com.jalrinor.win8.lib.R

private val TAG = Logger.makeLogTag(RewardVideoManager::class.java)

class RewardAdManager(private val context: Context) {

    private var rewardedAd: RewardedAd? = null

    init {
        val adIdRaw = context.getString(R.string.ads_reward_id)
        // Debug builds use a fixed ad unit id instead of the string resource.
        val adId = if (BuildConfigHelper.DEBUG) {
            "ca-app-pub-3940256099942544/5224354917"
        } else {
            adIdRaw
        }
        // The application context is passed so the ad object does not hold on to whatever context
        // the manager was built with.
        rewardedAd = RewardedAd(context.applicationContext, adId)
        loadRewardedAd()
    }

    // Both load callbacks do nothing beyond super, so callers learn the result only by polling
    // isLoaded through hasReward or requestReward.
    fun loadRewardedAd() {
        val adRequest = AdRequest.Builder().build()
        rewardedAd?.loadAd(adRequest, object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                super.onRewardedAdLoaded()
                // Ad successfully loaded.
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                super.onRewardedAdFailedToLoad(errorCode)
                // Ad failed to load.
            }
        })
    }

    // The callback gets null at once when no ad can be shown; otherwise it is called later from
    // the ad's show callbacks.
    fun requestReward(activity: Activity, rewardCallback: RewardCallback) {

        if (!AdvertisementUtils.shouldShowAdvertisement(activity)) {
            Logger.d(TAG, "skipReward - no ad")
            rewardCallback.onRewarded(null)
            return
        }

        // Comparing with true also treats a null rewardedAd as not loaded.
        if (rewardedAd?.isLoaded != true) {
            Logger.d(TAG, "skipReward - not loaded")
            rewardCallback.onRewarded(null)
            return
        }

        Logger.d(TAG, "requestReward")

        rewardedAd?.show(activity, object : RewardedAdListenerAdapter() {

            override fun onUserEarnedReward(item: RewardItem) {

                Logger.d(TAG, "onRewardedVideoStarted")

                // The SDK's RewardItem is dropped; callers only learn that a reward was earned.
                rewardCallback.onRewarded(RewardAdItem())
            }

            // This overrides the adapter's logging version without calling super, so the failure
            // is reported to the caller but not logged.
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                rewardCallback.onRewarded(null)
            }
        })

    }

    fun hasReward(): Boolean {
        return rewardedAd?.isLoaded == true
    }

    // The companion is a SingletonHolder built from this constructor, giving the process-wide
    // instance from a Context.
    companion object: SingletonHolder<RewardAdManager, Context>(::RewardAdManager)
}
