/*
 * Extends the premium-purchase dialog with a button that plays a reward ad instead of buying.
 * configureRootView runs the base setup first and then checks RewardAdManager. When a reward is
 * available, the message offers both options and the button requests the ad. Otherwise, the plain
 * buy message is shown and the button is hidden. A granted reward is passed to the caller's
 * callback before the dialog closes.
 */
package com.jalrinor.metro.lib.license

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import com.jalrinor.gui.R
import com.jalrinor.gui.actions.BuyPremiumMessage
import com.jalrinor.metro.lib.ad.RewardAdItem
import com.jalrinor.metro.lib.ad.RewardAdManager
import com.jalrinor.metro.lib.ad.RewardCallback

class BuyOrWatchMessage(private val activity : Activity, packageName: String?, message: String?, private val callback: RewardCallback)
    : BuyPremiumMessage(activity, packageName, message) {

        override fun getLayoutID(): Int = R.layout.buy_watch_dialog

        override fun configureRootView() {
            super.configureRootView()
            val buyButton: View = mRootView.findViewById<View>(R.id.buy_premium_ad)!!
            val messageView: TextView = mRootView.findViewById<TextView>(R.id.buy_premium_message_view)!!
            val context: Context = getContext()
            val rewardAdManager = RewardAdManager.getInstance(context)
            // Availability is checked once, at setup, so a reward that becomes available later
            // does not bring the button back.
            if (rewardAdManager.hasReward()) {
                messageView.setText(R.string.buy_or_watch_message)
                buyButton.setOnClickListener {
                    // Wraps the caller's callback so that the dialog dismisses itself only after
                    // onRewarded fires; if the reward is never granted, this wrapper leaves the
                    // dialog open.
                    rewardAdManager.requestReward(activity, object : RewardCallback{
                        override fun onRewarded(item: RewardAdItem?) {
                            callback.onRewarded(item)
                            this@BuyOrWatchMessage.dismiss()
                        }
                    })
                }
            } else {
                messageView.setText(R.string.buy_premium_message)
                buyButton.visibility = View.GONE
            }
        }
}
