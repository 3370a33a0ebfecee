/*
 * Holds the home screen's template selection and playback state, and turns editor playback
 * callbacks into per-item fields and events. editorValues, progressValues and stateEvents are all
 * indexed by the selected item's photoCount. Each one needs an entry at that index before a
 * callback or state change reaches it. Assigning state goes through StateProperty, which saves the
 * state from before editing and pushes each new state into the selected item's event. A finished
 * playback leads to either Default or TemplateSelected.
 */
package com.dorvinia.app.speedramp.ui.home.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.SingleLiveEvent
import app.home.template.TemplateItem
import app.home.template.TemplateResources
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BaseViewModel
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import timber.log.Timber

class HomeViewModel(val context: Application) : BaseViewModel(context) {

    var isInitialized: Boolean = false
    var templateSource: TemplateResources = TemplateResources()
    var editorValues = mutableListOf<ObservableField<Int>>()
    var progressValues = mutableListOf<ObservableField<Int>>()
    val editorWrapper: EditorWrapper = EditorWrapper.getInstance(context)
    /**
     * Written by StateProperty when Editing begins, and read back when Restoring is assigned.
     */
    var previousState: State = State.Idle

    var state by StateProperty(State.Default, this)

    // Remembers the state before editing, restores it on Restoring and
    // forwards every other new state to the selected item's event.
    private class StateProperty(initial: State, val model: HomeViewModel) :
        ObservableProperty<State>(initial) {
        // Assigning Restoring sets state again from inside this callback, so afterChange runs once
        // more with the saved value and forwards that value. The return keeps Restoring itself out
        // of the event. Example: Default, then Editing, then Restoring ends at Default, and the
        // event receives Editing and then Default.
        override fun afterChange(property: KProperty<*>, oldValue: State, newValue: State) {
            if (newValue is State.Editing) {
                model.previousState = oldValue
            } else if (newValue is State.Restoring) {
                model.state = model.previousState
                return
            }

            // With no selected item nothing is forwarded. Otherwise the event gets the new state
            // and then null right after it.
            model.selectedItem.value?.let { item ->
                model.stateEvents[item.photoCount].value = newValue
                model.stateEvents[item.photoCount].value = null
            }
        }
    }

    var stateEvents = mutableListOf<SingleLiveEvent<State?>>()
    val stateLiveData: MutableList<LiveData<State?>> = mutableListOf()

    sealed class State {

        class TemplateSelected(val templateId: String) : State()
        object Idle : State()
        object Loading : State()
        object Default : State()
        class TemplateOpened(val templateId: String) : State()
        object Editing : State()
        object Restoring : State()
    }

    private val editorCallback = object : EditorWrapper.PlaybackListener {
        override fun playFailed(what: Int, extra: Int) {
        }

        override fun stateChanged(oldState: Int, newState: Int) {
        }

        override fun timeChanged(time: Int) {
            selectedItem.value?.let {
                progressValues[it.photoCount].set(time)
            }
        }

        override fun playStarted() {
            val duration = editorWrapper.getDuration()
            // Any exception from the cast or the store is only logged, and notifyChange still runs
            // afterwards.
            try {
                selectedItem.value?.let { item ->
                    editorValues[item.photoCount].set(duration as Int)
                }
            } catch (err: Exception) {
                Timber.tag("HomeViewModel").e(err.toString())
            }

            notifyChange()
        }

        override fun playEnded() {
            // Ending while Editing returns to Default. Otherwise the editor rewinds, progress
            // resets to 0 and the selected template is marked selected again. With no selected
            // item, only the seek happens.
            if (state is State.Editing) {
                state = State.Default
            } else {
                editorWrapper.seekTo(0)
                selectedItem.value?.let {
                    progressValues[it.photoCount].set(0)
                    state = State.TemplateSelected(it.templateId)
                }
            }
        }

        override fun showThumbnail(thumbnail: Bitmap?) {
        }

        override fun seekDone() {
        }

        override fun engineViewChanged(width: Boolean) {
        }
    }

    /**
     * Properties and init blocks run in order, so the listener is registered after editorCallback
     * has been created.
     */
    init {
        registerEditorListener()
    }

    fun getTemplateUri(index: Int): Uri? {
        return templateSource.templatesLiveData.value?.get(index)?.uri
    }

    fun hasThumbnail(index: Int): Boolean {
        return templateSource.templates[index].uri != null
    }

    var selectedItem = MutableLiveData<TemplateItem>()

    val createEvent = SingleLiveEvent<Any>()
    val createClickListener = View.OnClickListener {
        createEvent.value = null
        SpeedRampEvent.HOME_TAP_CREATE.logEvent()
    }

    val dismissEvent = SingleLiveEvent<Any>()
    val dismissClickListener = View.OnClickListener {
        dismissEvent.value = null
    }

    fun registerEditorListener() {
        Timber.tag("CCC").d("updateListener")
        editorWrapper.playbackListener = editorCallback
    }
}
