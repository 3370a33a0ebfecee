/*
 * Turns each non-null MainActivityViewModel.State into a template list update. Selected and Idle
 * rebind the selected row with payload 1, and Stopped and Paused with payload 2, so a
 * payload-aware bind can tell the groups apart. Trimmed and Adjusted select the row found by
 * getSpeedById, while Applied, Pending and Restore do nothing. With no templateAdapter every
 * branch does nothing, except that Trimmed still scrolls the list.
 */
package app.main.bottompanel

import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.ui.main.MainActivity
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel

/**
 * Turns each State into an update of the template list.
 */
class UiEventObserver<T> (private val activity: MainActivity): Observer<T> {
    override fun onChanged(value: T) {
        // A null state returns; any other type fails the cast.
        val uiState = value as MainActivityViewModel.State? ?: return
        // Each branch reads selectedIndex at handling time, so the notified row is whichever one
        // is selected when the state arrives.
        when (uiState) {
            is MainActivityViewModel.State.Selected -> {
                activity.templateAdapter?.let { it.notifyItemChanged(it.selectedIndex, 1) }
            }

            is MainActivityViewModel.State.Stopped -> {
                activity.templateAdapter?.let {
                    it.notifyItemChanged(it.selectedIndex, 2)
                }

            }

            is MainActivityViewModel.State.Idle -> {
                activity.templateAdapter?.let {
                    it.notifyItemChanged(it.selectedIndex, 1)
                }


            }

            is MainActivityViewModel.State.Paused -> {
                activity.templateAdapter?.let {
                    it.notifyItemChanged(it.selectedIndex, 2)
                }

            }

            is MainActivityViewModel.State.Trimmed -> {
                // Trimmed maps startIndex through getSpeedById, selects that item and also scrolls
                // the list to it. Adjusted uses endIndex and only selects.
                val index = activity.viewModel.getSpeedById(uiState.startIndex)
                activity.templateAdapter?.setSelectedIndex(index)
                activity.binding.contentLayout.templateRecyclerView.smoothScrollToPosition(index)
            }

            is MainActivityViewModel.State.Adjusted -> {
                val index = activity.viewModel.getSpeedById(uiState.endIndex)
                activity.templateAdapter?.setSelectedIndex(index)
            }

            is MainActivityViewModel.State.Applied -> {
            }

            is MainActivityViewModel.State.Pending -> {

            }

            is MainActivityViewModel.State.Restore -> {

            }
        }
    }
}
