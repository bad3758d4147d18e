/*
 * Result of a reward request, where a null item means no reward was granted.
 */
package com.jalrinor.metro.lib.ad

interface RewardCallback {
    fun onRewarded(item: RewardAdItem?)
}
