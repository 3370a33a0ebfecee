/*
 * Holds the display state of SpeedRampCommonMsgDialog. That state includes observable texts,
 * visibilities and dismiss flags for the data-bound layout, plain fields that onCreateView reads
 * once, link patterns, and a click event. The dialog's setters write here. dismissListener posts
 * to clickEvent, which the dialog observes in order to dismiss itself.
 */
package com.dorvinia.app.speedramp.common.utility

import android.app.Application
import android.view.Gravity
import android.view.View

import androidx.databinding.ObservableField

import app.ui.SingleLiveEvent

import com.dorvinia.app.speedramp.ui.base.BaseViewModel

import java.util.HashMap
import java.util.regex.Pattern

class SpeedRampCommonMsgDialogViewModel(val context: Application) : BaseViewModel(context) {

    var titleText: ObservableField<String> = ObservableField("Title (default)")
    var contentsText: ObservableField<String> = ObservableField("Contents (default)")

    var titleVisibility: ObservableField<Int> = ObservableField(View.VISIBLE)
    var positiveText = ObservableField("OK")
    var negativeText = ObservableField("OK")
    var neutralText = ObservableField("OK")

    var positiveVisibility = ObservableField(View.VISIBLE)
    /**
     * Only the positive button starts visible; setNegativeButton turns the negative one on.
     */
    var negativeVisibility = ObservableField(View.GONE)
    var neutralVisibility = ObservableField(View.GONE)

    var positiveDismiss = ObservableField(false)
    var negativeDismiss = ObservableField(false)
    var neutralDismiss = ObservableField(false)

    var positiveListener: View.OnClickListener? = null
    var negativeListener: View.OnClickListener? = null

    /**
     * setTextAlign replaces this whole value, keeping the vertical centring.
     */
    var gravity: Int = Gravity.START or Gravity.CENTER_VERTICAL
    var cancelable: Boolean = true

    fun setPositiveText(positiveText: String?) {
        this.positiveText.set(positiveText)
    }

    val links: MutableMap<Pattern, String> = HashMap()

    val clickEvent: SingleLiveEvent<Any> = SingleLiveEvent()
    val dismissListener: View.OnClickListener = View.OnClickListener {
        // The posted value is null; the dialog's observer ignores the value and simply dismisses.
        clickEvent.value = null
    }
}
