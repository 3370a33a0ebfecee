/*
 * A caller requests an ad, checks isReady, then calls show; the RewardListener set before that
 * hears every outcome, each tagged with the unit id.
 */
package com.dorvinia.app.speedramp.ad

import android.app.Activity

/**
 * One ad network's reward ad for one unit id. AdManager creates the providers by reflection, and
 * the save screen requests, shows and listens to them.
 */
interface IAdProvider {
    val id: String
    val unitId: String
    val isOpened: Boolean
    val isReady: Boolean

    fun requestAd(showLoadingDialog: Boolean)

    fun setRewardListener(listener: RewardListener)

    /**
     * Shows the loaded ad; the reward listener hears it open, earn and close.
     */
    fun show(activity: Activity)

    interface Listener {
        fun onLoaded(provider: IAdProvider?)
    }

    interface RewardListener {
        fun onRewardAdOpened(unitID: String?)
        fun onRewardAdClosed(unitID: String?)
        /**
         * Load and show failures come through separate calls, so a listener can tell which step
         * went wrong.
         */
        fun onRewardLoadFailed(unitID: String?)
        fun onRewardFailedToShow(unitID: String?)
        fun onRewardUserEarnedReward(unitID: String?, type: String, amount: Int)
    }
}
