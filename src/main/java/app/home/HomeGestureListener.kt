package app.home

import android.content.Context
import app.ui.SwipeTouchListener
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel
import timber.log.Timber

internal class HomeGestureListener(private val fragment: HomeVideoFragment,
                          context: Context) : SwipeTouchListener(context) {

    /**
     * A tap moves state2 one step. TemplateSelected, Idle and TemplateOpened go to Loading, logged
     * as a pause. Loading goes to Idle, logged as a play.
     */
    override fun onTap() {
        val state2 = (fragment.viewModel as HomeViewModel).state2
        // Editing goes to Restoring, and Restoring goes to Default. Any other state is left
        // unchanged.
        if(state2 is HomeViewModel.State2.TemplateSelected|| state2 is HomeViewModel.State2.Idle || state2 is HomeViewModel.State2.TemplateOpened){
            SpeedRampEvent.MAIN_TAP_PAUSE.logEvent()
            (fragment.viewModel as HomeViewModel).state2 = HomeViewModel.State2.Loading
        }else if(state2 is HomeViewModel.State2.Loading){
            SpeedRampEvent.MAIN_TAP_PLAY.logEvent()
            (fragment.viewModel as HomeViewModel).state2 = HomeViewModel.State2.Idle
        }else if(state2 is HomeViewModel.State2.Default){
            // From Default, the selected template is selected again only when an item is selected.
            // With no selection, the tap does nothing.
            val selectedItem = (fragment.viewModel as HomeViewModel).selectedItem.value
            if (selectedItem != null) {
                (fragment.viewModel as HomeViewModel).state2 = HomeViewModel.State2.TemplateSelected(selectedItem.templateId)
            }
        }else if(state2 is HomeViewModel.State2.Editing){
            (fragment.viewModel as HomeViewModel).state2 = HomeViewModel.State2.Restoring
        }else if(state2 is HomeViewModel.State2.Restoring){
            (fragment.viewModel as HomeViewModel).state2 = HomeViewModel.State2.Default
        }
        Timber.tag("CCC").d("Touch!!!")
    }

    /**
     * Swipes are only logged and change no state.
     */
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
