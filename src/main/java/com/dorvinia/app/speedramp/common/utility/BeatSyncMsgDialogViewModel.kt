/*
 * Holds the state that BeatSyncMsgDialog's layout binds to. That state covers the observable
 * title, contents and header visibility, a label, visibility and dismiss flag for each of three
 * buttons, and three nullable click listeners. Every text setter comes in a String form and a
 * string-resource-id form, and the Int form resolves the id through the application's resources
 * before calling the String form. Setting a button's listener also makes that button visible, and
 * setButton1 and setButton2 set label, listener and dismiss flag in one call. A click on
 * closeClickListener fires a single-shot event that the dialog observes.
 */
package com.dorvinia.app.speedramp.common.utility

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.dorvinia.app.speedramp.common.event.SingleLiveEvent
import com.dorvinia.app.speedramp.ui.base.BaseViewModel

class BeatSyncMsgDialogViewModel(val context: Application)
    : BaseViewModel(context) {

    var title = ObservableField<String>("Title (default)")
    var contents = ObservableField<String>("Contents (default)")
    /**
     * Switched between VISIBLE and GONE by setHeaderHidden; the dialog reads it once during view
     * creation to choose the content's minimum height.
     */
    var headerVisibility = ObservableField<Int>(View.VISIBLE)

    var button1Text = ObservableField<String>("OK")
    var button2Text = ObservableField<String>("OK")
    var button3Text = ObservableField<String>("OK")

    /**
     * Only button 1 starts visible; button 2 becomes visible through setButton2Listener.
     */
    var button1Visibility = ObservableField<Int>(View.VISIBLE)
    var button2Visibility = ObservableField<Int>(View.GONE)
    var button3Visibility = ObservableField<Int>(View.GONE)

    /**
     * All three start false; setButton1 and setButton2 store the caller's choice for buttons 1 and
     * 2.
     */
    var dismissOnButton1 = ObservableField<Boolean>(false)
    var dismissOnButton2 = ObservableField<Boolean>(false)
    var dismissOnButton3 = ObservableField<Boolean>(false)

    /**
     * Private and exposed only as LiveData, so within this class only closeClickListener fires it.
     */
    private val closeEvent = SingleLiveEvent<Any>()
    fun getCloseEvent(): LiveData<Any> = closeEvent

    fun setTitle(title: String) {
        this.title.set(title)
    }
    fun setTitle(resId: Int) {
        // Resolved once when called, so the stored text does not follow later resource changes,
        // and an unknown id throws Resources.NotFoundException.
        val text = context.resources.getString(resId)
        setTitle(text)
    }

    fun setContents(contents: String) {
        this.contents.set(contents)
    }
    fun setContents(resId: Int) {
        val text = context.resources.getString(resId)
        setContents(text)
    }

    fun setHeaderHidden(hidden: Boolean) {
        headerVisibility.set(if(hidden) { View.GONE } else { View.VISIBLE })
    }

    fun setDismissOnButton1(dismiss: Boolean) {
        dismissOnButton1.set(dismiss)
    }

    fun setDismissOnButton2(dismiss: Boolean) {
        dismissOnButton2.set(dismiss)
    }

    private val closeClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            closeEvent.a(null)
        }
    }

    fun getCloseClickListener() = closeClickListener

    fun setButton1Text(buttonText: String) {
        button1Text.set(buttonText)
    }
    fun setButton2Text(buttonText: String) {
        button2Text.set(buttonText)
    }

    fun setButton1Text(resId: Int) {
        val text = context.resources.getString(resId)
        setButton1Text(text)
    }
    fun setButton2Text(resId: Int) {
        val text = context.resources.getString(resId)
        setButton2Text(text)
    }

    private var button1Listener: View.OnClickListener? = null
    private var button2Listener: View.OnClickListener? = null
    private var button3Listener: View.OnClickListener? = null

    fun getButton1Listener() = button1Listener
    fun getButton2Listener() = button2Listener
    fun getButton3Listener() = button3Listener

    /**
     * A null listener still makes the button visible, and the dialog then attaches no listener to
     * it.
     */
    fun setButton1Listener(listener: View.OnClickListener?) {
        button1Listener = listener
        button1Visibility.set(View.VISIBLE)
    }

    fun setButton2Listener(listener: View.OnClickListener?) {
        button2Listener = listener
        button2Visibility.set(View.VISIBLE)
    }

    /**
     * A text that is neither Int nor String leaves the label unchanged, while the listener and
     * dismiss flag are still applied.
     */
    fun setButton1(text: Any, listener: View.OnClickListener?, dismissAfterClick: Boolean) {
        when(text) {
            is Int -> setButton1Text(text as Int)
            is String -> setButton1Text(text as String)
        }
        setButton1Listener(listener)
        setDismissOnButton1(dismissAfterClick)
    }

    fun setButton2(text: Any, listener: View.OnClickListener?, dismissAfterClick: Boolean) {
        when(text) {
            is Int -> setButton2Text(text as Int)
            is String -> setButton2Text(text as String)
        }
        setButton2Listener(listener)
        setDismissOnButton2(dismissAfterClick)
    }

}
