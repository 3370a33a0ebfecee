/*
 * Holds the state of a one-clip speed-ramp editing screen. It turns a speed template's percentage
 * points into engine speed-ramping segments, keeps a table that maps played (project) time to
 * source time, and drives playback through a State machine whose observer runs work on each
 * assignment. Callbacks from the shared EditorWrapper set readiness flags and the playing time.
 * Once isReadyToPlay allows it, requestSpeedState moves to Trimmed, which calls selectSpeed and
 * applySpeedRamping and then falls through to Idle, which resumes playback. The inner
 * ProjectInterface serves trim bounds, durations and time conversions to a TimelineController from
 * timeStampMap, and clip 0 of the wrapper's project is the only clip read or edited.
 */
package com.dorvinia.app.speedramp.ui.main

import android.app.Application
import android.graphics.Bitmap
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.template.model.TemplateInfo
import app.template.model.TemplateListState
import app.timeline.gesture.TimelineController
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BaseViewModel
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import timber.log.Timber

/**
 * Takes the Application both for BaseViewModel and to fetch the EditorWrapper instance.
 */
class MainActivityViewModel(private val app: Application) : BaseViewModel(app) {

    // == Constants ==
    val defaultDuration = 15 * 1000
    var initialIndex = 1

    // == Properties ==
    var previousState: MainActivityViewModel.State = MainActivityViewModel.State.Idle

    /**
     * Created lazily by getProjectInterface, so every caller shares one adapter instance.
     */
    private var projectInterface: TimelineController? = null

    /**
     * Set by engineViewChanged(true). Nothing here sets it back to false.
     */
    var engineReady = false

    /**
     * Set by the timeline's changeCallback. isReadyToPlay needs it only in TRIM mode.
     */
    var thumbnailReady = false

    /**
     * Handed out as the TimelineController's selectedClip. It is not assigned in this class.
     */
    var projectClip: nexClip? = null

    /**
     * The template most recently matched by selectSpeed. requestSpeedState compares its totalTime
     * so the same template is not reapplied.
     */
    var currentSpeedItem: TemplateInfo? = null

    // Pairs of project time and original time, used to map between the two
    var timeStampMap = arrayListOf<TemplateInfo.SpeedTimeInfo>()

    /**
     * While true, engine time updates are ignored. seekDone clears it.
     */
    var suppressSeek = false

    /**
     * Handed over from the engine thread under lock. showThumbnail notifies after writing, so a
     * thread waiting on lock can read it.
     */
    var thumbnail: Bitmap? = null

    // == Managers ==
    var speedRepository = TemplateListState()

    // == Observables ==
    var selectedItem: MutableLiveData<TemplateInfo> = MutableLiveData()

    /**
     * Template points whose time is a percentage of the project's totalTime; applySpeedRamping
     * reads this list.
     */
    var speedArray: MutableLiveData<ArrayList<TemplateInfo.SpeedTimeInfo>> = MutableLiveData()

    @JvmField var audioEnabled: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Current position in project (played) milliseconds, fed by engine time updates and seeks.
     * sourceTime converts it.
     */
    var playingCurrentTime: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Written only in TRIM mode by updateTimeText, as "position / project duration" in
     * formatTime's format.
     */
    var trimTimeText = MutableLiveData("0:00 / 0:00")

    /**
     * In SPEED mode, updateTimeText writes the project duration here.
     */
    var endTimeText = MutableLiveData("0:00")

    /**
     * In SPEED mode this receives the trim length (trimEnd - trimStart), not a start position.
     */
    var startTimeText = MutableLiveData("0:00")

    var titleText = MutableLiveData("")

    /**
     * StateObserver publishes every new state here and then null.
     */
    var stateEvent = SingleLiveEvent<MainActivityViewModel.State>()

    /**
     * A singleton shared across screens, so only one view model's listener is installed at a time.
     */
    @JvmField val editorWrapper = EditorWrapper.getInstance(app)

    /**
     * Monitor object used for the thumbnail handoff in showThumbnail.
     */
    val lock = Object()

    /**
     * Fired with a null payload by the kind-0 listener.
     */
    val closeEvent = SingleLiveEvent<Any?>()

    /**
     * The kind value selects the branch in ClickListener.onClick: 0 means close.
     */
    val closeClickListener: View.OnClickListener = ClickListener(0, this)

    /**
     * Fired after the kind-1 listener has moved state to Stopped.
     */
    val cancelEvent = SingleLiveEvent<Any?>()

    @JvmField val cancelClickListener: View.OnClickListener = ClickListener(1, this)

    /**
     * Chooses the confirm path: true sends the trim position and speed, false sends pendingSpeed.
     */
    var confirmEnabled = MutableLiveData(true)

    var cancelEnabled = MutableLiveData(true)

    // The speed point toggle can't remove the first or the last point.
    val toggleEnabled = MutableLiveData(true)

    /**
     * Carries (position as a rounded percentage of the trim length, speed of the segment at that
     * position).
     */
    val trimRangeEvent = SingleLiveEvent<Pair<Int, Int>>()

    /**
     * Emits pendingSpeed when confirm is disabled and pendingSpeed is positive.
     */
    val speedEvent = SingleLiveEvent<Int>()

    val confirmClickListener: View.OnClickListener = ClickListener(2, this)

    /**
     * setProgressVisible publishes a visibility constant here and then null.
     */
    val visibilityEvent = SingleLiveEvent<Int>()

    /**
     * The state observer sets true on Idle and false on the other playback branches, then null at
     * the end of each change.
     */
    val loadingEvent = SingleLiveEvent<Boolean>()

    var loadingVisibility = ObservableField<Int>(View.GONE)

    var contentVisibility = ObservableField<Int>(View.VISIBLE)

    val previewDescriptionVisibility = ObservableField<Int>(View.VISIBLE)

    // == Init ==
    val engineCallback: EditorWrapper.PlaybackListener = object : EditorWrapper.PlaybackListener {

        override fun stateChanged(state: Int, extra: Int) {
        }

        // Engine and thumbnail readiness arrive in either order. Both callbacks set their flag and
        // recheck isReadyToPlay, so whichever comes last triggers requestSpeedState.
        override fun engineViewChanged(ready: Boolean) {
            if (!ready) return

            engineReady = true

            if (isReadyToPlay()) {
                Timber.d("onEngineReady")
                requestSpeedState()
            }
        }

        // notify must be called while holding lock's monitor, otherwise Java throws
        // IllegalMonitorStateException. The synchronized block also publishes thumbnail before
        // waking the waiter.
        override fun showThumbnail(bitmap: Bitmap?) {
            synchronized(lock) {
                thumbnail = bitmap
                lock.notify()
            }
        }

        // Skipped while a seek is pending, so a stale engine time does not overwrite the seek
        // target set by updatePlayingTime.
        override fun timeChanged(currentTime: Int) {
            if (!suppressSeek) updatePlayingTime(currentTime)
        }

        override fun playStarted() {
            try {
                // aspectMode is written only when it differs from the engine's current mode, which
                // avoids dispatching an unchanged value. The try block keeps notifyChange running
                // even if reading the mode throws.
                val prevMode = aspectMode.value
                val newMode = nexApplicationConfig.getAspectMode()
                if (prevMode == null || prevMode != newMode) {
                    aspectMode.value = nexApplicationConfig.getAspectMode()
                }
                Timber.tag("MainActivityViewModel").e("onPlayStarted")
            } catch (e: Exception) {
                Timber.tag("MainActivityViewModel").e(e.toString())
            }

            notifyChange()
        }

        // Outside Pending, playback rewinds to 0 and goes to Idle, whose branch resumes playback.
        // In Pending the state goes to Stopped, which stops the engine and leaves previousState
        // for Restore.
        override fun playEnded() {
            if (state !is MainActivityViewModel.State.Pending) {
                editorWrapper.seekTo(0)
                updatePlayingTime(0)
                state = MainActivityViewModel.State.Idle
            } else {
                state = MainActivityViewModel.State.Stopped
            }
        }

        override fun playFailed(error: Int, extra: Int) {
        }

        // Ends the window in which timeChanged is ignored.
        override fun seekDone() {
            suppressSeek = false
        }
    }

    // == Value Controllers ==
    var aspectMode: MutableLiveData<Int> = MutableLiveData()

    /**
     * TRIM requires both readiness flags. It also selects which text fields updateTimeText fills.
     */
    var editType: EditType = EditType.TRIM

    /**
     * index() gives TRIM 0 and SPEED 1.
     */
    enum class EditType {

        TRIM {

            override fun index(): Int {
                return 0
            }
        },
        SPEED {

            override fun index(): Int {
                return 1
            }
        };

        abstract fun index(): Int
    }

    /**
     * ObservableProperty calls afterChange only on assignment, so the initial Selected(0) does not
     * run its branch. Every assignment runs the observer, even when the same object is assigned
     * again.
     */
    var state: MainActivityViewModel.State by StateObserver(
        MainActivityViewModel.State.Selected(0),
        this
    )

    /**
     * Segment cursor left by the last sourceTime lookup. A value of -1 means no segment matched or
     * playback is at or past the last entry.
     */
    var lastIndex = -1

    /**
     * Stays -1 until set elsewhere. Only positive values are sent by the confirm listener.
     */
    var pendingSpeed = -1

    /**
     * Runs side effects for each state. Several branches assign state again, which re-enters
     * afterChange before the outer call finishes.
     */
    private inner class StateObserver(
        initial: MainActivityViewModel.State,
        private val viewModel: MainActivityViewModel
    ) :
        ObservableProperty<MainActivityViewModel.State>(initial) {

        /**
         * Trace for Trimmed: selectSpeed runs and loading is set to false, then the nested Idle
         * change resumes playback and sets loading true then null, and finally the outer call sets
         * null again.
         */
        override fun afterChange(
            property: KProperty<*>,
            oldValue: MainActivityViewModel.State,
            newValue: MainActivityViewModel.State
        ) {
            viewModel.stateEvent.value = newValue
            viewModel.stateEvent.value = null
            Timber.tag("MainActivityViewModel").d("old state:$oldValue new state:$newValue")

            // Assigning here runs the target state's branch synchronously inside this call.
            val moveState = { destState: MainActivityViewModel.State ->
                viewModel.state = destState
            }

            // Read once before the branch. Selected uses it to decide between reapplying the
            // current points and loading a template.
            val speedArray = viewModel.speedArray.value

            when (newValue) {

                is MainActivityViewModel.State.Selected -> {
                    // A non-empty point list is reapplied as it is. A null or empty one loads the
                    // template whose order equals newValue.index.
                    if (speedArray != null) {
                        if (speedArray.size > 0) {
                            viewModel.applySpeedRamping()
                        } else {
                            viewModel.selectSpeed(newValue.index)
                        }
                    } else {
                        viewModel.selectSpeed(newValue.index)
                    }

                    viewModel.loadingEvent.value = false

                    moveState(MainActivityViewModel.State.Idle)
                }

                is MainActivityViewModel.State.Idle -> {
                    // Idle is the playing state, so entering it always resumes playback.
                    viewModel.editorWrapper.resumePlayback()
                    viewModel.loadingEvent.value = true
                }

                is MainActivityViewModel.State.Paused -> {
                    viewModel.editorWrapper.pausePlayback()
                    viewModel.loadingEvent.value = false
                }

                is MainActivityViewModel.State.Stopped -> {
                    viewModel.editorWrapper.stopPlayback()
                    viewModel.loadingEvent.value = false
                }

                is MainActivityViewModel.State.Trimmed -> {
                    viewModel.selectSpeed(newValue.startIndex)

                    viewModel.loadingEvent.value = false

                    moveState(MainActivityViewModel.State.Idle)
                }

                is MainActivityViewModel.State.Adjusted -> {
                    viewModel.selectSpeed(newValue.endIndex)

                    viewModel.loadingEvent.value = false

                    moveState(MainActivityViewModel.State.Idle)
                }

                is MainActivityViewModel.State.Applied -> {
                    // Applied rebuilds the ramp, which stops and rewinds the engine, and then
                    // settles in Paused.
                    viewModel.applySpeedRamping()

                    moveState(MainActivityViewModel.State.Paused)
                }

                is MainActivityViewModel.State.Pending -> {
                    // Remembers the state before Pending so Restore can return to it.
                    viewModel.previousState = oldValue
                    viewModel.editorWrapper.pausePlayback()
                }

                is MainActivityViewModel.State.Restore -> {
                    // Restore does not replay Trimmed, Adjusted or Applied, which would redo
                    // template loading or ramp building; it goes to Idle instead. Any other
                    // previous state, such as Paused, runs its branch again.
                    val state = viewModel.previousState

                    if (state is MainActivityViewModel.State.Trimmed || state is MainActivityViewModel.State.Adjusted || state is MainActivityViewModel.State.Applied) {
                        moveState(MainActivityViewModel.State.Idle)
                    } else {
                        moveState(state)
                    }
                }
            }

            // Clears the loading event after every transition, including the nested ones.
            viewModel.loadingEvent.value = null
        }
    }

    // == Playback Controller ==
    private fun updatePlayingTime(time: Int) {
        // Drives both the position used by sourceTime and the displayed time text.
        playingCurrentTime.value = time
        updateTimeText()
    }

    // == Inner Classes ==
    sealed class State {

        /**
         * Idle is the playing state. Selected, Trimmed and Adjusted carry a value that selectSpeed
         * matches against template order.
         */
        object Idle : MainActivityViewModel.State()

        class Selected(val index: Int) : MainActivityViewModel.State()

        class Adjusted(val endIndex: Int) : MainActivityViewModel.State()

        object Applied : MainActivityViewModel.State()

        object Paused : MainActivityViewModel.State()

        object Pending : MainActivityViewModel.State()

        object Restore : MainActivityViewModel.State()

        object Stopped : MainActivityViewModel.State()

        class Trimmed(val startIndex: Int) : MainActivityViewModel.State()
    }

    /**
     * Adapts the view model to TimelineController. All values are in milliseconds: "project" time
     * is played time after speed changes, and "source" time is time in the clip.
     */
    private inner class ProjectInterface(private val viewModel: MainActivityViewModel) : TimelineController {

        /**
         * Read straight from the wrapper. It is independent of the trim and of speed changes.
         */
        override val clipDuration: Int get() {
            return viewModel.editorWrapper.getClipDuration()
        }

        /**
         * Converts the current project position to source time through timeStampMap. Example: with
         * entries (time, originalTime) of (0,0), (2000,1000) and (4000,3000), position 3000 is
         * found in pair 1 and gives (3000-2000)*(3000-1000)/(4000-2000)+1000 = 2000.
         */
        override val sourceTime: Int get() {
            val targetTime = viewModel.playingCurrentTime.value ?: 0
            var ret = 0

            val lastIndex = viewModel.timeStampMap.size - 1

            // With no ramp built there is nothing to map, so the result is 0.
            if (lastIndex < 0) {
                return 0
            }

            // At or past the last entry's project time, the answer is the last source time and the
            // cursor resets to -1.
            if (targetTime < viewModel.timeStampMap[lastIndex].time) {
                if (viewModel.lastIndex < lastIndex - 1) {
                    if (viewModel.lastIndex != -1) {

                        for (offset in 0..1) {
                            val index = viewModel.lastIndex + offset
                            if (targetTime >= viewModel.timeStampMap[index].time) {
                                if (targetTime <= viewModel.timeStampMap[index + 1].time) {
                                    val startWhatTime = viewModel.timeStampMap[index]
                                    val endWhatTime = viewModel.timeStampMap[index + 1]

                                    viewModel.interpolateSourceTime(targetTime, startWhatTime, endWhatTime)
                                    viewModel.lastIndex += offset
                                    break
                                }
                            }
                        }
                    } else {
                        if (targetTime >= viewModel.timeStampMap[0].time) {
                            if (targetTime <= viewModel.timeStampMap[1].time) {
                                val startWhatTime = viewModel.timeStampMap[0]
                                val endWhatTime = viewModel.timeStampMap[1]

                                viewModel.interpolateSourceTime(targetTime, startWhatTime, endWhatTime)
                                viewModel.lastIndex = 0
                            }
                        }
                    }
                }

                // Binary search for a pair i with time[i] <= target <= time[i+1]. This needs
                // project times that do not decrease along the list, which holds when
                // applySpeedRamping appends entries in playing order.
                var start = 0
                var end = lastIndex
                var foundIndex = -1

                while (start <= end && start <= lastIndex && end <= lastIndex) {
                    val center = (start + end) / 2

                    // The last entry has no right neighbour, so reaching it ends the search with
                    // that entry.
                    if (center >= lastIndex) {
                        foundIndex = lastIndex
                        break
                    }

                    if (targetTime >= viewModel.timeStampMap[center].time && targetTime <= viewModel.timeStampMap[center + 1].time) {
                        foundIndex = center
                        break
                    } else if (targetTime < viewModel.timeStampMap[center].time) {
                        end = center - 1
                    } else if (targetTime > viewModel.timeStampMap[center + 1].time) {
                        start = center + 1
                    }
                }

                // The cursor is -1 when no pair matched.
                viewModel.lastIndex = foundIndex

                if (foundIndex == lastIndex) {
                    ret = viewModel.timeStampMap[lastIndex].originalTime
                } else if (foundIndex < 0) {
                    // Before the first entry, the first entry's source time.
                    ret = viewModel.timeStampMap[0].originalTime
                } else {
                    // viewModel.lastIndex equals foundIndex here, so this pair is the one the
                    // search found.
                    val startWhatTime = viewModel.timeStampMap[foundIndex]
                    val endWhatTime = viewModel.timeStampMap[viewModel.lastIndex + 1]
                    ret = viewModel.interpolateSourceTime(targetTime, startWhatTime, endWhatTime)
                }
            } else {
                ret = viewModel.timeStampMap[lastIndex].originalTime
                viewModel.lastIndex = -1
            }

            return ret
        }

        /**
         * The last entry's project time is the played length of the ramped clip. It is 0 until
         * applySpeedRamping has built the table.
         */
        override val projectDuration: Int get() {
            val lastIndex = viewModel.timeStampMap.size - 1

            if (lastIndex < 0) {
                return 0
            } else {
                val duration = viewModel.timeStampMap[lastIndex].time
                Timber.tag("SpeedRampProjectInterface").d("project duration:$duration")
                return duration
            }
        }

        /**
         * Each read returns a new lambda. Its Boolean argument is ignored, and calling it marks
         * the thumbnails ready.
         */
        override val changeCallback: (Boolean) -> Unit get() {
            return {
                viewModel.thumbnailReady = true

                if (viewModel.isReadyToPlay()) {
                    Timber.d("onEngineReady")
                    viewModel.requestSpeedState()
                }
            }
        }

        /**
         * Trim bounds are read from clip 0's edit settings on every access, so they reflect the
         * latest trimClip.
         */
        override val trimEnd: Int get() {
            val endTrimTime =
                viewModel.editorWrapper.project.getClip(0, true).videoClipEdit.endTrimTime
            return endTrimTime
        }

        override val playingTime: Int get() {
            return viewModel.playingCurrentTime.value ?: 0
        }

        override val trimStart: Int get() {
            val startTrimTime =
                viewModel.editorWrapper.project.getClip(0, true).videoClipEdit.startTrimTime
            return startTrimTime
        }

        override val selectedClip: nexClip? get() {
            return viewModel.projectClip
        }

        /**
         * Inverse of sourceTime: maps a source position to project time, then seeks the engine,
         * updates the displayed time and logs the touch-seek event.
         */
        override fun seekToSource(position: Int) {

            val count = viewModel.timeStampMap.size - 1

            // Three cases: no table gives 0; at or beyond the last source time gives the last
            // project time; anything else interpolates inside the pair chosen by findSpeedIndex.
            val chagnedTime = if (count < 0) {
                0
            } else if (position >= viewModel.timeStampMap[count].originalTime) {
                viewModel.timeStampMap[count].time
            } else {
                if (count < count - 1) {
                    if (count != -1) {

                        for (index in count..count + 1) {
                            if (position >= viewModel.timeStampMap[index].originalTime) {
                                if (position <= viewModel.timeStampMap[index + 1].originalTime) {
                                    val startWhatTime = viewModel.timeStampMap[index]
                                    val endWhatTime = viewModel.timeStampMap[index + 1]

                                    val time =
                                        viewModel.interpolateProjectTime(
                                            position,
                                            startWhatTime,
                                            endWhatTime
                                        )
                                    break
                                }
                            }
                        }
                    } else {
                        if (position >= viewModel.timeStampMap[0].originalTime) {
                            if (position <= viewModel.timeStampMap[1].originalTime) {
                                val startWhatTime = viewModel.timeStampMap[0]
                                val endWhatTime = viewModel.timeStampMap[1]

                                val time =
                                    viewModel.interpolateProjectTime(
                                        position,
                                        startWhatTime,
                                        endWhatTime
                                    )
                            }
                        }
                    }
                }

                // Example with the table from sourceTime: position 2000 is found in pair 1 and
                // gives (2000-1000)*(4000-2000)/(3000-1000)+2000 = 3000. A position below the
                // first source time still uses pair 0, because findSpeedIndex returns 0 when
                // nothing matches.
                val index = viewModel.findSpeedIndex(position)

                // findSpeedIndex returns the last index when the search reaches it, and that index
                // has no right neighbour to interpolate with.
                if (index == count) {
                    viewModel.timeStampMap[count].time
                } else {
                    val startWhatTime = viewModel.timeStampMap[index]
                    val endWhatTime = viewModel.timeStampMap[index + 1]

                    val time =
                        viewModel.interpolateProjectTime(position, startWhatTime, endWhatTime)

                    time
                }
            }

            Timber.tag("Seek").e("seek ori:$position project: $chagnedTime")
            viewModel.editorWrapper.seekTo(chagnedTime)
            viewModel.updatePlayingTime(chagnedTime)
            SpeedRampEvent.MAIN_TOUCH_SEEK.logEvent()
        }

        /**
         * applySpeedRamping scales its percentage points by the project's current totalTime.
         * Running it after trimClip rebuilds the segments and timeStampMap for the new range, but
         * only when a template has been selected.
         */
        override fun setRange(start: Int, end: Int) {
            viewModel.editorWrapper.trimClip(start, end)

            if (viewModel.selectedItem.value != null) {
                viewModel.applySpeedRamping()
            }

            Timber.tag("SpeedRampProjectInterface").d("setTrimTime:${viewModel.editorWrapper.getDuration()}")
        }

        /**
         * Restores the full clip range and clears engine ramping. speedArray and timeStampMap are
         * left untouched.
         */
        override fun resetTrim() {
            viewModel.editorWrapper.trimClip(0, viewModel.editorWrapper.getClipDuration())
            viewModel.editorWrapper.resetSpeedRamping()
        }

        /**
         * Pauses only from Idle. Any other state is left as it is.
         */
        override fun pausePlayback() {
            if (viewModel.state is MainActivityViewModel.State.Idle) {
                viewModel.state = MainActivityViewModel.State.Paused
            }
        }
    }

    /**
     * One listener class serves three buttons, chosen by kind. Any kind other than 0, 1 or 2
     * throws when clicked.
     */
    private class ClickListener(
        private val kind: Int,
        private val viewModel: MainActivityViewModel
    ) :
        View.OnClickListener {

        override fun onClick(v: View?) {

            when (kind) {
                0 -> {
                    viewModel.closeEvent.value = null
                }

                // Moving to Stopped first stops the engine before the cancel event reaches
                // observers.
                1 -> {
                    viewModel.state = MainActivityViewModel.State.Stopped
                    viewModel.cancelEvent.value = null
                }

                2 -> {
                    val enabled = viewModel.confirmEnabled.value

                    if (enabled == true) {
                        // Example: trim from 1000 to 11000 gives duration 10000; a source time of
                        // 2500 gives ratio 25.0, which rounds to 25.
                        val currentPosition =
                            viewModel.getProjectInterface().trimStart
                        val duration =
                            viewModel.getProjectInterface().trimEnd - currentPosition

                        val currentScrollX = viewModel.getProjectInterface().sourceTime
                        val ratio = currentScrollX.toFloat() / duration * 100
                        val actualWhatTime = ratio.roundToInt()

                        val maxIndex: Int = viewModel.timeStampMap.size - 1

                        // Despite its name, this holds a speed: the speed of the last entry at or
                        // after its source time, the speed of the matched pair's left entry
                        // otherwise, or 0 with no table.
                        val targetIndex: Int =
                            if (maxIndex < 0) {
                                0
                            } else {
                                if (currentScrollX >= viewModel.timeStampMap[maxIndex].originalTime) {
                                    viewModel.timeStampMap[maxIndex].speed
                                } else {
                                    val index = viewModel.findSpeedIndex(currentScrollX)
                                    viewModel.timeStampMap[index].speed
                                }
                            }

                        val whatSpeed = Pair(actualWhatTime, targetIndex)
                        viewModel.trimRangeEvent.value = whatSpeed
                    } else {
                        if (viewModel.pendingSpeed > 0) {
                            val speed = viewModel.pendingSpeed
                            viewModel.speedEvent.value = speed
                        }
                    }
                }

                else -> throw IllegalStateException()
            }
        }
    }

    // == Lifecycle ==
    init {
        // Installs the engine listener on the shared wrapper. updateTimeText writes nothing until
        // isReadyToPlay is true.
        registerEngineCallback()
        playingCurrentTime.value = 0
        updateTimeText()
    }

    // == Data Controllers ==
    fun getProjectInterface(): TimelineController =
        projectInterface ?: ProjectInterface(this).also {
            // Caches the adapter so later calls return the same instance.
            projectInterface = it
        }

    // == Controllers ==
    fun selectSpeed(index: Int) {
        // currentSpeedItem is set for every template whose order matches, even one with null
        // speedTimes. The loop then continues to later templates with the same order and stops
        // only at one that has points.
        for (item in speedRepository.templates) {
            if (index != item.order) {
                continue
            }
            currentSpeedItem = item
            // 속도 데이터를 업데이트하는 부분
            val speedItems = item.speedTimes
            if (speedItems != null) {
                speedArray.value = speedItems
                applySpeedRamping()
                break
            }
        }
    }

    /**
     * Builds engine segments from speedArray. Each consecutive pair of points covers a source span
     * of percent*totalTime/100, and speed 100 plays at source rate, so a span of length L at speed
     * s plays for L*100/s ms. firstTime carries the project time reached so far across pairs.
     */
    fun applySpeedRamping() {
        val speedList = speedArray.value

        speedList?.let {
            editorWrapper.resetSpeedRamping()
            // Segments are collected first and pushed to clip 0 only after the whole list is
            // computed.
            val whatTimeList = arrayListOf<EditorWrapper.SpeedRampTimeInfo>()

            var startTime = 0
            var endTime = 0
            var startSpeed = 0
            var endSpeed = 0

            var firstTime = 0
            val count = speedList.size

            // The table is rebuilt from scratch, so sourceTime and seekToSource always see the
            // latest template.
            timeStampMap.clear()

            // The final point only closes the previous pair, so n points produce at most n-1
            // spans.
            for (index in 0 until count) {

                if (index + 1 < count) {
                    startSpeed = speedList[index].speed
                    startTime =
                        speedList[index].time * editorWrapper.project.totalTime / 100
                    endSpeed = speedList[index + 1].speed
                    endTime =
                        speedList[index + 1].time * editorWrapper.project.totalTime / 100

                    // The first span's source start becomes the project time where playback of the
                    // ramp begins.
                    if (index == 0) {
                        firstTime = startTime
                    }

                    var whatTimeItem: EditorWrapper.SpeedRampTimeInfo? = null

                    // Constant span example: totalTime 10000 with points (0%, 200) and (50%, 200)
                    // gives source 0 to 5000 and value 5000*100/200 = 2500, producing segment (0,
                    // 2500, 200) and table entries (0, 0) and (2500, 5000).
                    if (startSpeed == endSpeed) {
                        val value = ((endTime - startTime) * 100).toDouble() / endSpeed

                        // Only the first span seeds the table with its starting point. Later spans
                        // begin where the previous span's last entry ended.
                        if (timeStampMap.size == 0) {
                            timeStampMap.add(
                                TemplateInfo.SpeedTimeInfo(
                                    firstTime,
                                    startTime,
                                    speedList[index + 1].speed
                                )
                            )
                        }

                        // A span whose played length is 100 ms or less produces no segment and no
                        // table entry, and firstTime does not advance.
                        if (value > 100) {
                            whatTimeItem =
                                EditorWrapper.SpeedRampTimeInfo(
                                    firstTime,
                                    value.toInt() + firstTime,
                                    endSpeed
                                )
                            timeStampMap.add(
                                TemplateInfo.SpeedTimeInfo(
                                    value.toInt() + firstTime,
                                    endTime,
                                    speedList[index + 1].speed
                                )
                            )
                        }

                        Timber.tag("CCC")
                            .d("setConstantSpeed firstRealTime=" + firstTime + ", startTime=" + startTime + ", endTime=" + endTime + ", endSpeed= " + endSpeed)

                        whatTimeItem?.let {
                            whatTimeList.add(it)
                            firstTime = it.endTime
                        }

                    } else {

                        // Ramping spans are split into runs at whole speed values. Each value from
                        // the lower speed to one below the higher speed gets an equal share of the
                        // source span.
                        val rampingValue: ArrayList<EditorWrapper.SpeedRampTimeInfo>?

                        if (startSpeed < endSpeed) {

                            val duration = endTime - startTime
                            // step is the source milliseconds per unit of speed. When a share
                            // plays for 100 ms or less, stepCount grows and the share is added to
                            // the next speed's run.
                            val step = duration.toDouble() / (endSpeed - startSpeed)
                            var stepCount = 1
                            var elapsed = 0

                            rampingValue = arrayListOf()

                            var prevTime = firstTime

                            Timber.tag("CCC")
                                .d("setUpSpeed firstRealTime=" + firstTime + ", startTime=" + startTime + ", startSpeed=" + startSpeed + ", endTime=" + endTime + ", endSpeed= " + endSpeed)

                            if (timeStampMap.size == 0) {
                                timeStampMap.add(TemplateInfo.SpeedTimeInfo(firstTime, startTime, startSpeed))
                            }

                            // Example: source span 5000 from speed 100 to 102 gives step 2500.
                            // Speed 100 plays 2500 source ms in 2500 ms, giving entry (2500,
                            // 2500). Speed 101 plays 2500*100/101 = 2475 ms, so elapsed becomes
                            // 2500 + 2475*101/100 = 4999, giving entry (4975, 4999).
                            for (speed in startSpeed until endSpeed) {
                                val nextTime = (stepCount * step).toInt() * 100 / speed + prevTime
                                val diff = nextTime - prevTime

                                if (diff > 100) { // 100 msec
                                    rampingValue.add(
                                        EditorWrapper.SpeedRampTimeInfo(
                                            prevTime,
                                            nextTime,
                                            speed
                                        )
                                    )
                                    // elapsed counts source time actually covered, recovered from
                                    // the played length, so integer truncation is tracked.
                                    elapsed += diff * speed / 100
                                    timeStampMap.add(
                                        TemplateInfo.SpeedTimeInfo(
                                            nextTime,
                                            startTime + elapsed,
                                            speed
                                        )
                                    )
                                    stepCount = 1
                                    prevTime = nextTime
                                } else {
                                    ++stepCount
                                }
                            }

                            // The remaining source time plays at endSpeed. In the example
                            // (5000-4999)*100/102 truncates to 0, so the last segment is zero
                            // length at 4975.
                            val lastTime = (duration - elapsed) * 100 / endSpeed + prevTime

                            rampingValue.add(
                                EditorWrapper.SpeedRampTimeInfo(
                                    prevTime,
                                    lastTime,
                                    endSpeed
                                )
                            )

                            // The closing table entry uses startTime + duration exactly, so each
                            // span ends on its true source boundary despite rounding.
                            timeStampMap.add(
                                TemplateInfo.SpeedTimeInfo(
                                    lastTime,
                                    startTime + duration,
                                    endSpeed
                                )
                            )

                        } else if (startSpeed > endSpeed) {
                            // A falling ramp reuses the rising construction, run from endSpeed up
                            // to startSpeed starting at firstTime, and is then reversed in time.
                            val duration = endTime - startTime
                            val step: Double = duration.toDouble() / (startSpeed - endSpeed)
                            // Built as a rising ramp first, then mirrored into a falling one
                            val risingList: ArrayList<EditorWrapper.SpeedRampTimeInfo> =
                                arrayListOf()
                            val fallingList: ArrayList<EditorWrapper.SpeedRampTimeInfo> =
                                arrayListOf()

                            if (timeStampMap.size == 0) {
                                timeStampMap.add(
                                    TemplateInfo.SpeedTimeInfo(
                                        firstTime,
                                        startTime,
                                        endSpeed
                                    )
                                )
                            }

                            Timber.tag("CCC")
                                .d("setDownSpeed firstRealTime=" + firstTime + ", startTime=" + startTime + ", startSpeed=" + startSpeed + ", endTime=" + endTime + ", endSpeed= " + endSpeed)

                            // Counts the runs added in the loop, so after the remainder is
                            // appended it is the index of the last rising run.
                            var lastItemIndex = 0
                            var elapsed = 0
                            var stepCount = 1
                            var prevTime = firstTime

                            for (speed in endSpeed until startSpeed) {
                                val nextTime = (stepCount * step).toInt() * 100 / speed + prevTime
                                val diff = nextTime - prevTime
                                if (diff > 100) {
                                    risingList.add(EditorWrapper.SpeedRampTimeInfo(prevTime, nextTime, speed))
                                    elapsed += diff * speed / 100
                                    ++lastItemIndex
                                    stepCount = 1
                                    prevTime = nextTime
                                } else {
                                    ++stepCount
                                }
                            }

                            val lastTime = (duration - elapsed) * 100 / startSpeed + prevTime
                            risingList.add(EditorWrapper.SpeedRampTimeInfo(prevTime, lastTime, startSpeed))
                            // Mirroring each run [s, e] to [mirror - e, mirror - s] reverses the
                            // order but keeps the overall span from firstTime to the last rising
                            // end, so the highest speed plays first.
                            val mirrorTime = risingList[lastItemIndex].endTime + firstTime
                            var originalElapsed = 0

                            // Walks from the last rising run down to the first, so falling
                            // segments and table entries are appended in playing order.
                            for (itemIndex in lastItemIndex downTo 0) {
                                fallingList.add(
                                    EditorWrapper.SpeedRampTimeInfo(
                                        mirrorTime - risingList[itemIndex].endTime,
                                        mirrorTime - risingList[itemIndex].startTime,
                                        risingList[itemIndex].speed
                                    )
                                )
                                // Adds up source time covered by the falling runs emitted so far,
                                // using played length * speed / 100.
                                originalElapsed += (risingList[itemIndex].endTime - risingList[itemIndex].startTime) *
                                        risingList[itemIndex].speed / 100
                                // The final falling run closes the span on its exact source end,
                                // startTime + duration.
                                if (itemIndex == 0) {
                                    timeStampMap.add(
                                        TemplateInfo.SpeedTimeInfo(
                                            mirrorTime - risingList[itemIndex].startTime,
                                            startTime + duration,
                                            risingList[itemIndex].speed
                                        )
                                    )
                                } else {
                                    timeStampMap.add(
                                        TemplateInfo.SpeedTimeInfo(
                                            mirrorTime - risingList[itemIndex].startTime,
                                            startTime + originalElapsed,
                                            risingList[itemIndex].speed
                                        )
                                    )
                                }
                                // Removes the run just used. The walk goes downward, so the
                                // remaining lower indices stay valid.
                                risingList.removeAt(itemIndex)
                            }

                            rampingValue = fallingList

                        } else {
                            rampingValue = null
                        }

                        // The next span starts in project time where this span's last segment
                        // ended.
                        if (rampingValue != null && rampingValue.size > 0) {
                            whatTimeList.addAll(rampingValue)
                            firstTime =
                                rampingValue[rampingValue.size - 1].endTime

                        }
                    }
                }
            }

            // The engine is stopped, rewound and cleared before the new segments are added to clip
            // 0.
            val wrapper = editorWrapper
            wrapper.stopPlayback()
            wrapper.seekTo(0)
            wrapper.resetSpeedRamping()

            for (timeItem in whatTimeList) {
                wrapper.project.getClip(0, true).speedRamping.addSpeedRamping(
                    timeItem.startTime,
                    timeItem.endTime,
                    timeItem.speed,
                    0
                )
            }

            if (whatTimeList.size == 1) {
                val clip = wrapper.project.getClip(0, true)
                val speedRamping = clip.speedRamping
                speedRamping.addSpeedRamping(
                    whatTimeList[0].endTime,
                    whatTimeList[0].endTime,
                    whatTimeList[0].speed,
                    0
                )
            }

            // The timeline is recomputed before the engine reloads the project. With no engine,
            // only the project is updated.
            val project = wrapper.project
            project.updateTimeLine()
            wrapper.engine?.updateProject()
        }

        updateTimeText()
    }

    /**
     * Binary search over source times for a pair i with originalTime[i] <= key <=
     * originalTime[i+1]. With source times 0, 1000, 3000, key 2000 gives 1, key 5000 reaches the
     * last index and gives 2, and key -5 gives 0. An empty table also gives 0, so callers check
     * the size first.
     */
    fun findSpeedIndex(key: Int): Int {
        var start = 0
        var end = timeStampMap.size - 1
        var foundIndex = 0

        while (start <= end && start <= timeStampMap.size - 1 && end <= timeStampMap.size - 1) {
            val center = (start + end) / 2

            if (center >= timeStampMap.size - 1) {
                foundIndex = timeStampMap.size - 1
                break
            }

            if (key >= timeStampMap[center].originalTime && key <= timeStampMap[center + 1].originalTime) {
                foundIndex = center
                break
            } else if (key < timeStampMap[center].originalTime) {
                end = center - 1
            } else if (key > timeStampMap[center + 1].originalTime) {
                start = center + 1
            }
        }

        return foundIndex
    }

    /**
     * Linear interpolation from project time to source time between two table entries. Exact
     * endpoints return without dividing. The product is taken in Long because 60000*60000 = 3.6e9
     * would overflow Int.
     */
    fun interpolateSourceTime(
        targetTime: Int,
        leftTime: TemplateInfo.SpeedTimeInfo,
        rightTime: TemplateInfo.SpeedTimeInfo
    ): Int {
        val leftPrjTime = leftTime.time
        val rightPrjTime = rightTime.time

        val leftSrcTime = leftTime.originalTime
        val rightSrcTime = rightTime.originalTime

        val prjDuration = rightPrjTime - leftPrjTime
        val srcDuration = rightSrcTime - leftSrcTime

        return if (targetTime == leftPrjTime)
            leftSrcTime
        else if (targetTime == rightPrjTime)
            rightSrcTime
        else {
            val value = targetTime - leftPrjTime
            (value.toLong() * srcDuration / prjDuration + leftSrcTime).toInt()
        }
    }

    /**
     * Mirror of interpolateSourceTime: it maps a source time to project time between the same two
     * entries, with the same endpoint shortcuts and Long product.
     */
    fun interpolateProjectTime(
        targetTime: Int,
        leftTime: TemplateInfo.SpeedTimeInfo,
        rightTime: TemplateInfo.SpeedTimeInfo
    ): Int {
        val leftSrcTime = leftTime.originalTime
        val rightSrcTime = rightTime.originalTime

        val leftPrjTime = leftTime.time
        val rightPrjTime = rightTime.time

        val prjDuration = rightPrjTime - leftPrjTime
        val srcDuration = rightSrcTime - leftSrcTime

        return if (targetTime == leftSrcTime)
            leftPrjTime
        else if (targetTime == rightSrcTime)
            rightPrjTime
        else {
            val value = targetTime - leftSrcTime
            (value.toLong() * prjDuration / srcDuration + leftPrjTime).toInt()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's layout space. Resetting to null follows the
     * value, as with the other events.
     */
    fun setProgressVisible(visible: Boolean) {
        visibilityEvent.value = if (visible) View.VISIBLE else View.INVISIBLE
        visibilityEvent.value = null
    }

    /**
     * The three fields are whole minutes within the hour, seconds, and tenths of a second. For
     * example, 83450 ms gives "01:23.4", and 3,700,000 ms wraps to "01:40.0".
     */
    fun formatTime(time: Int): String {
        val hour = (time % (1000 * 60 * 60)) / (1000 * 60)
        val minute = (time % (1000 * 60)) / 1000
        val second = (time % 1000) / 100

        // 포매팅
        return String.format(Locale.ENGLISH, "%02d:%02d.%01d", hour, minute, second)
    }

    /**
     * Returns the order of the first template whose totalTime equals id, or 0 when none match.
     */
    fun getSpeedById(id: Int): Int {
        for (item in speedRepository.templates) {
            if (item.totalTime == id) {
                return item.order
            }
        }

        return 0
    }

    /**
     * Moves to Trimmed, carrying the selected template's totalTime, unless that template's
     * totalTime is already the applied one. Returns whether a transition was made.
     */
    fun requestSpeedState(): Boolean {
        val temp = selectedItem.value

        if (temp != null) {
            if (currentSpeedItem == null || currentSpeedItem?.totalTime != temp.totalTime) {
                state = MainActivityViewModel.State.Trimmed(temp.totalTime)
                return true
            }
        }

        return false
    }

    /**
     * TRIM needs both the engine view and the thumbnails. SPEED needs only the engine.
     */
    fun isReadyToPlay(): Boolean {
        if (editType == EditType.TRIM) {
            return engineReady && thumbnailReady
        } else {
            return engineReady
        }
    }

    /**
     * Does nothing before isReadyToPlay. Example in SPEED mode: a trim from 1000 to 11000 shows
     * "00:10.0" as the start text.
     */
    fun updateTimeText() {

        if (isReadyToPlay()) {
            val startTime = getProjectInterface().trimStart
            val endTime = getProjectInterface().trimEnd
            val duration = endTime - startTime
            val playerPosition = getProjectInterface().playingTime
            val projectDuration = getProjectInterface().projectDuration

            when (editType) {
                MainActivityViewModel.EditType.TRIM -> {
                    trimTimeText.value =
                        "${formatTime(playerPosition)} / ${
                            formatTime(
                                projectDuration
                            )
                        }"
                }

                MainActivityViewModel.EditType.SPEED -> {
                    startTimeText.value = formatTime(duration)
                    endTimeText.value = formatTime(projectDuration)
                }
            }
        }
    }

    /**
     * Shows the play button holder again when the screen comes back.
     */
    fun setActive(active: Boolean) {
        loadingVisibility.set(if (active) View.VISIBLE else View.GONE)
    }

    /**
     * Replaces whatever listener the shared wrapper had, so the most recently registered view
     * model receives engine events.
     */
    fun registerEngineCallback() {
        editorWrapper.playbackListener = engineCallback
    }

    /**
     * The identity check leaves in place a listener that another instance installed afterwards.
     */
    override fun onCleared() {
        // The wrapper is a singleton; it lets go of this screen's listener.
        if (editorWrapper.playbackListener === engineCallback) editorWrapper.playbackListener = null
        super.onCleared()
    }

    /**
     * A missing template list sets selectedItem to null. Otherwise position must lie within the
     * list.
     */
    fun loadSpeedAt(position: Int) {
        val templates = speedRepository.templatesLiveData.value
        selectedItem.value = templates?.get(position)
    }

    /**
     * When not ready, Trimmed is only published on stateEvent and state itself is unchanged, so no
     * observer branch runs. The readiness callbacks later call requestSpeedState.
     */
    fun selectSpeedIndex(index: Int) {
        loadSpeedAt(index)

        if (isReadyToPlay()) {
            requestSpeedState()
        } else {
            val template = selectedItem.value
            if (template != null) {
                stateEvent.value = MainActivityViewModel.State.Trimmed(template.totalTime)
            }
        }
    }

    /**
     * From Idle it pauses first. Both paths then assign Applied, which rebuilds the ramp from
     * speedArray and ends in Paused; a null array reapplies the current points.
     */
    fun applySpeedArray(array: ArrayList<TemplateInfo.SpeedTimeInfo>?) {
        val moveState = { state: MainActivityViewModel.State ->
            this.state = state
        }

        if (this.state is MainActivityViewModel.State.Idle) {
            moveState(MainActivityViewModel.State.Paused)
        }

        if (array != null) {
            this.speedArray.value = array
            moveState(MainActivityViewModel.State.Applied)
        } else {
            moveState(MainActivityViewModel.State.Applied)
        }
    }

    /**
     * Saves the engine position and playing status, stops, switches audio on clip 0, reloads the
     * project, seeks back and resumes only if it was playing. With no engine, only the clip
     * setting and the flags change.
     */
    fun setAudioEnabled(enabled: Boolean) {
        val wrapper = editorWrapper
        val currentTime = wrapper.engine?.getCurrentPlayTimeTime()
        val playing =
            wrapper.previewStatus == EditorWrapper.PreviewStatus.PREVIEW_PLAYING
        wrapper.engine?.stop()
        val nexProject = wrapper.project
        nexProject.getClip(0, true).setAudioOnOff(enabled)
        wrapper.engine?.updateProject()
        if (currentTime != null) {
            wrapper.engine?.seek(currentTime)
        }
        if (playing) {
            wrapper.engine?.resume()
        }
        wrapper.audioEnabled = enabled
        audioEnabled.value = enabled
    }
}
