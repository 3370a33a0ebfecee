/*
 * Turns swipe and tap gestures on the main screen into view model changes. Vertical swipes hide or
 * show the progress panel, but only in the natural rotation. A tap logs a play or pause analytics
 * event and then steps the view model's state.
 */
package app.main.bottompanel

import android.content.Context
import android.view.Surface
import app.ui.SwipeTouchListener
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.main.MainActivity
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel
import timber.log.Timber

class MainSwipeListener(
    val activity: MainActivity,
    context: Context
) : SwipeTouchListener(context) {

    override fun onSwipeDown() {
        Timber.tag("MainActivity").e("swipeListener onSwipeBottom")
        // Rotation 0 is the display's natural orientation; in any other rotation the swipe has no
        // effect.
        val rotation = activity.windowManager.defaultDisplay.rotation
        if (rotation == Surface.ROTATION_0) {
            activity.viewModel.setProgressVisible(false)
        }
    }

    override fun onSwipeUp() {
        Timber.tag("MainActivity").e("swipeListener onSwipeTop")
        val rotation = activity.windowManager.defaultDisplay.rotation
        if (rotation == Surface.ROTATION_0) {
            activity.viewModel.setProgressVisible(true)
        }
    }

    override fun onTap() {
        Timber.tag("MainActivity").e("swipeListener onClick")
        val vm = activity.viewModel
        // The event is chosen from the preview status before the state changes below, so it names
        // the action the tap is about to take.
        if (vm.editorWrapper.previewStatus == EditorWrapper.PreviewStatus.PREVIEW_PLAYING) {
            SpeedRampEvent.MAIN_TAP_PAUSE.logEvent()
        } else {
            SpeedRampEvent.MAIN_TAP_PLAY.logEvent()
        }

        // Idle, Selected, Trimmed, Adjusted and Applied all move to Paused. Paused returns to
        // Idle, Pending moves to Restore, and Restore moves to Stopped.
        when (vm.state) {
            is MainActivityViewModel.State.Idle,
            is MainActivityViewModel.State.Selected,
            is MainActivityViewModel.State.Trimmed,
            is MainActivityViewModel.State.Adjusted,
            is MainActivityViewModel.State.Applied -> {
                vm.state = MainActivityViewModel.State.Paused
            }
            is MainActivityViewModel.State.Paused -> {
                vm.state = MainActivityViewModel.State.Idle
            }
            is MainActivityViewModel.State.Stopped -> {
                // Stopped moves to Selected with the selected item's totalTime. When nothing is
                // selected, it falls back to Trimmed(0).
                vm.selectedItem.value?.let {
                    vm.state = MainActivityViewModel.State.Selected(it.totalTime)
                } ?: run { vm.state = MainActivityViewModel.State.Trimmed(0) }
            }
            is MainActivityViewModel.State.Pending -> {
                vm.state = MainActivityViewModel.State.Restore
            }
            is MainActivityViewModel.State.Restore -> {
                vm.state = MainActivityViewModel.State.Stopped
            }
        }

    }
}
