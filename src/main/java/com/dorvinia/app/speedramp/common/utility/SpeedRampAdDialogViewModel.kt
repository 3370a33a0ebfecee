/*
 * Holds the observable texts and click listeners for an ad-reward dialog. The texts are seeded
 * from string resources at construction. Dismiss raises closeEvent, and the skip, remove and
 * watch-ad listeners stay null until a caller assigns them.
 */
package com.dorvinia.app.speedramp.common.utility

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BaseViewModel

class SpeedRampAdDialogViewModel(
    val context: Application
) : BaseViewModel(context) {

    /**
     * closeEvent is declared below this listener, but it is only read when a click happens, after
     * construction has finished.
     */
    val onDismissClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Null is emitted because observers react to the event itself, not to a payload.
            closeEvent.value = null
        }
    }

    var onSkipClickListener: View.OnClickListener? = null
    var onRemoveClickListener: View.OnClickListener? = null
    var onWatchAdClickListener: View.OnClickListener? = null

    val closeEvent: SingleLiveEvent<Any> = SingleLiveEvent()

    var message = ObservableField<String>(
        context.resources.getString(
            R.string.reward_popup_msg
        )
    )

    /**
     * The ad count starts at zero and is never changed within this class.
     */
    var adCount = ObservableField<Int>(0)

    var skipButtonText = ObservableField<String>(
        context.resources.getString(
            R.string.button_skip
        )
    )

    var removeButtonText = ObservableField<String>(
        context.resources.getString(
            R.string.button_remove
        )
    )

    var includeWatermarkButtonText =
        ObservableField<String>(context.resources.getString(R.string.reward_include_watermark_button))

    var viewAdsButtonText =
        ObservableField<String>(context.resources.getString(R.string.reward_view_ads_button))
}
