/*
 * Turns taps on the home video fragment into steps of its view model's state machine, and only
 * logs swipes in the four directions. The view model is read through the fragment on each tap, so
 * the listener keeps no state of its own.
 */
package app.home

import android.content.Context
import app.ui.SwipeTouchListener
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel
import timber.log.Timber

internal class HomeGestureListener(private val fragment: HomeVideoFragment,
                          context: Context) : SwipeTouchListener(context) {

    /**
     * A tap moves state one step. TemplateSelected, Idle and TemplateOpened go to Loading, logged
     * as a pause. Loading goes to Idle, logged as a play.
     */
    override fun onTap() {
        val state = fragment.viewModel.state
        if(state is HomeViewModel.State.TemplateSelected|| state is HomeViewModel.State.Idle || state is HomeViewModel.State.TemplateOpened){
            SpeedRampEvent.MAIN_TAP_PAUSE.logEvent()
            fragment.viewModel.state = HomeViewModel.State.Loading
        }else if(state is HomeViewModel.State.Loading){
            SpeedRampEvent.MAIN_TAP_PLAY.logEvent()
            fragment.viewModel.state = HomeViewModel.State.Idle
        }else if(state is HomeViewModel.State.Default){
            // From Default, a tap selects the template of the current item; with no selected item
            // the state stays Default.
            val selectedItem = fragment.viewModel.selectedItem.value
            if (selectedItem != null) {
                fragment.viewModel.state = HomeViewModel.State.TemplateSelected(selectedItem.templateId)
            }
        }else if(state is HomeViewModel.State.Editing){
            // Editing goes to Restoring, and a further tap from Restoring returns to Default.
            fragment.viewModel.state = HomeViewModel.State.Restoring
        }else if(state is HomeViewModel.State.Restoring){
            fragment.viewModel.state = HomeViewModel.State.Default
        }
        // Reached on every tap; states that no branch matches keep their value.
        Timber.tag("CCC").d("Touch!!!")
    }

    override fun onSwipeLeft() {
        Timber.tag("CCC").d("Left")
    }

    override fun onSwipeRight() {
        Timber.tag("CCC").d("Right")
    }

    override fun onSwipeUp() {
        Timber.tag("CCC").d("top")
    }

    override fun onSwipeDown() {
        Timber.tag("CCC").d("bottom")
    }
}
