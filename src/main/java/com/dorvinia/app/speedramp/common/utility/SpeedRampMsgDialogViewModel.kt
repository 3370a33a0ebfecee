/*
 * Holds the observable state a message dialog's layout binds to: title and contents text, three
 * button labels and visibilities, and flags, plus a closeEvent that tells the dialog to dismiss.
 */
package com.dorvinia.app.speedramp.common.utility

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.ui.base.BaseViewModel

class SpeedRampMsgDialogViewModel (context: Application) : BaseViewModel(context) {
    val context = context
    var title = ObservableField("Title (default)")
    var contents =  ObservableField("Contents (default)")

    var titleVisibility = ObservableField(View.VISIBLE)

    var buttonText = ObservableField("OK")
    var button2Text = ObservableField("OK")
    var button3Text = ObservableField("OK")

    var button1Visibility = ObservableField(View.VISIBLE)
    var button2Visibility = ObservableField(View.GONE)
    var button3Visibility = ObservableField(View.GONE)

    var cancelable = ObservableField(false)
    var showCancelButton = ObservableField(false)
    var showDivider = ObservableField(false)

    /**
     * Observed by SpeedRampMsgDialog, which dismisses itself on any emitted value.
     */
    val closeEvent = SingleLiveEvent<Any>()

    fun setButtonText(text: String?) {
        buttonText.set(text)
    }

    var buttonClickListener: View.OnClickListener? = null

    /**
     * Setting the value, even to null, notifies observers and so closes the dialog.
     */
    val defaultClickListener = View.OnClickListener {
        run {
            closeEvent.value = null
        }
    }
}
