/*
 * Empty marker object handed to RewardCallback when the user earns a reward.
 */
package com.jalrinor.metro.lib.ad

class RewardAdItem {

}
