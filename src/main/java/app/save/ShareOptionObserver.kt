/*
 * Reacts to the chosen share target by starting the matching export and logging its analytics
 * event. For LOCAL, watermarkMode picks the path: 0 and 2 export directly with different flags, 1
 * shows the reward ad dialog instead, and other values do nothing. CALLED_IN_DORVINIA either
 * exports or, once the status is EXPORT_SUCESS, sets RESULT_OK and finishes every activity in
 * BaseActivity.activityStack. On every change, the export label is reset to normal weight and size
 * 15 before branching.
 */
package app.save

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ui.AdPopupDialog
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.common.utility.SpeedRampAdDialogViewModel
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.dorvinia.app.speedramp.ui.save.SaveViewModel
import timber.log.Timber
import unnamed.SaveRewardClickListener

class ShareOptionObserver<T>(private val activity: SaveActivity, private val viewModel: SaveViewModel) : Observer<T> {
    override fun onChanged(target: T) {
        // The value is cast to TargetSns?, so a null or unmatched target only resets the label.
        val sns = target as SaveViewModel.TargetSns?
        activity.findViewById<TextView>(R.id.export_text).setTypeface(null, Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.export_text).textSize = 15.0f
        when (sns) {
            SaveViewModel.TargetSns.LOCAL -> {
                when (activity.watermarkMode) {
                    0 -> {
                        viewModel.exportProject(SaveViewModel.TargetSns.LOCAL, true)
                        SpeedRampEvent.SAVE_TAP_LOCAL_SHARE.logEvent()
                    }

                    1 -> {
                        // A fresh dialog model is built on each tap, and the reward background
                        // image is made visible before the dialog appears.
                        val model = SpeedRampAdDialogViewModel(activity.application)
                        activity.findViewById<ImageView>(R.id.bgRewardImg).visibility = View.VISIBLE

                        val dialog = AdPopupDialog.newInstance(activity, model)
                        // The skip and watch buttons share SaveRewardClickListener and differ by
                        // the 0 or 1 argument; adCount starts at 0.
                        dialog.viewModel?.apply {
                            onSkipClickListener =
                                SaveRewardClickListener(0, activity)
                            onRemoveClickListener =
                                RemoveAdClickListener(activity)
                            onWatchAdClickListener =
                                SaveRewardClickListener(1, activity)
                            adCount.set(0)
                        }

                        // Any fragment already tagged SpeedRampAdDialog is removed in the same
                        // transaction that adds the new one, so repeated taps do not stack
                        // dialogs.
                        val transaction = dialog.activity.supportFragmentManager.beginTransaction()
                        dialog.activity.supportFragmentManager.findFragmentByTag("SpeedRampAdDialog")?.let {
                            transaction.remove(it)
                        }
                        transaction.addToBackStack(null)

                        // The dialog that is shown is a new AdPopupDialog carrying the activity
                        // and the configured model. It falls back to a fresh model when the first
                        // dialog has none.
                        val adDialog = AdPopupDialog()
                        adDialog.activity = dialog.activity
                        adDialog.viewModel = dialog.viewModel
                            ?: SpeedRampAdDialogViewModel(dialog.activity.application)
                        adDialog.arguments = Bundle()

                        // Show normally, or add and commit allowing state loss once the state can no longer be saved
                        if (!dialog.activity.supportFragmentManager.isDestroyed) {
                            if (!dialog.activity.supportFragmentManager.isStateSaved) {
                                adDialog.show(transaction, "SpeedRampAdDialog")
                                // Returns early so the fallback add and commit below do not run as
                                // well.
                                return
                            }
                        }
                        // Reached when the fragment manager is destroyed or its state is already
                        // saved; the dialog is still added and committed allowing state loss.
                        transaction.add(adDialog, "SpeedRampAdDialog")
                        transaction.commitAllowingStateLoss()
                    }

                    2 -> {
                        viewModel.exportProject(SaveViewModel.TargetSns.LOCAL, false)
                        SpeedRampEvent.SAVE_TAP_LOCAL_SHARE.logEvent()
                    }
                }
            }

            SaveViewModel.TargetSns.DORVINIA -> {
                viewModel.exportProject(SaveViewModel.TargetSns.DORVINIA, false)
                SpeedRampEvent.SAVE_TAP_DORVINIA_SHARE.logEvent()
                // The play button is hidden once the DORVINIA export starts.
                activity.findViewById<ImageButton>(R.id.sh_btnPlay).visibility = View.GONE
            }

            SaveViewModel.TargetSns.CALLED_IN_DORVINIA -> {
                if (viewModel.statusLiveData.value == SaveViewModel.Status.EXPORT_SUCESS) {
                    activity.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("result", "OK")
                    })

                    // Finishes every activity on the shared stack and logs each class name, so the
                    // whole chain of screens closes after the OK result is set.
                    for (i in 0 until BaseActivity.activityStack.size) {
                        Timber.tag("QQQ").d("actList[$i].localClassName:" + BaseActivity.activityStack[i].localClassName)
                        BaseActivity.activityStack[i].finish()
                    }
                } else {
                    viewModel.exportProject(SaveViewModel.TargetSns.CALLED_IN_DORVINIA, false)
                    SpeedRampEvent.SAVE_TAP_CALLED_IN_DORVINIA_SHARE.logEvent()
                }
            }

            SaveViewModel.TargetSns.MORE -> {
                viewModel.exportProject(SaveViewModel.TargetSns.MORE, true)
                SpeedRampEvent.SAVE_TAP_MORE_SHARE.logEvent()
            }

            else -> {}
        }
    }
}
