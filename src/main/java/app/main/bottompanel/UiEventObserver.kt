package app.main.bottompanel

import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.ui.main.MainActivity
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel

/**
 * Turns each State2 into an update of the template list.
 */
class UiEventObserver<T> (private val activity: MainActivity): Observer<T> {
    override fun onChanged(value: T) {
        val uiState = value as MainActivityViewModel.State2? ?: return
        when (uiState) {
            is MainActivityViewModel.State2.Selected -> {
                // Selected and Idle send payload 1, while Stopped and Paused send payload 2. In
                // each case only the item at the adapter's selectedIndex is rebound.
                activity.templateAdapter?.let { it.notifyItemChanged(it.selectedIndex, 1) }
            }

            is MainActivityViewModel.State2.Stopped -> {
                activity.templateAdapter?.let {
                    it.notifyItemChanged(it.selectedIndex, 2)
                }

            }

            is MainActivityViewModel.State2.Idle -> {
                activity.templateAdapter?.let {
                    it.notifyItemChanged(it.selectedIndex, 1)
                }


            }

            is MainActivityViewModel.State2.Paused -> {
                activity.templateAdapter?.let {
                    it.notifyItemChanged(it.selectedIndex, 2)
                }

            }

            is MainActivityViewModel.State2.Trimmed -> {
                // Trimmed maps startIndex through getSpeedById, selects that item and also calls
                // r0 on the list. Adjusted uses endIndex and only selects.
                val index = activity.viewModel.getSpeedById(uiState.startIndex)
                activity.templateAdapter?.setSelectedIndex(index)
                activity.binding.contentLayout.templateRecyclerView.r0(index)
            }

            is MainActivityViewModel.State2.Adjusted -> {
                val index = activity.viewModel.getSpeedById(uiState.endIndex)
                activity.templateAdapter?.setSelectedIndex(index)
            }

            is MainActivityViewModel.State2.Applied -> {
            }

            is MainActivityViewModel.State2.Pending -> {

            }

            is MainActivityViewModel.State2.Restore -> {

            }
        }
    }
}
