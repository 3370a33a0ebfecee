/*
 * Stand-ins for the reward-ad networks (ad services, not rebuilt here). AdManager loads them by
 * name with (Context, unit id). A request loads at once; showing a loaded ad opens it, earns the
 * reward and closes it, then it must be requested again.
 */
package com.dorvinia.app.speedramp.ad

import android.app.Activity
import android.content.Context

open class StandInRewardAdProvider(context: Context, override val unitId: String) : IAdProvider {
    override val id: String = javaClass.simpleName
    override var isOpened = false
    override var isReady = false
    private var rewardListener: IAdProvider.RewardListener? = null

    override fun requestAd(showLoadingDialog: Boolean) {
        isReady = true
    }

    override fun setRewardListener(listener: IAdProvider.RewardListener) {
        rewardListener = listener
    }

    override fun show(activity: Activity) {
        if (!isReady) {
            rewardListener?.onRewardFailedToShow(unitId)
            return
        }
        isReady = false
        isOpened = true
        rewardListener?.onRewardAdOpened(unitId)
        rewardListener?.onRewardUserEarnedReward(unitId, "reward", 1)
        isOpened = false
        rewardListener?.onRewardAdClosed(unitId)
    }
}

class PangolinRewardVideoAdProvider(context: Context, unitId: String) : StandInRewardAdProvider(context, unitId)

class AdmobRewardedAdProvider(context: Context, unitId: String) : StandInRewardAdProvider(context, unitId)
