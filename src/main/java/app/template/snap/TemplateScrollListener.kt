package app.template.snap

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityMainBinding
import app.template.MainTemplateScrollListener
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel.State
import kotlin.math.abs

open class TemplateScrollListener : RecyclerView.OnScrollListener() {
	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		when(newState) {
			// This only works on MainTemplateScrollListener instances, because other subclasses
			// fail the cast.
			RecyclerView.SCROLL_STATE_IDLE -> (this as MainTemplateScrollListener).run {
				(activity.binding as ActivityMainBinding).templatePanel.templateRecyclerView.let { rec ->
					val size = (activity.viewModel as MainActivityViewModel).speedRepository.speedList.size

					// Snapped child position mapped back into the template list
					(rec.snapHelper)?.e(rec.layoutManager)?.let { view ->
						RecyclerView.L(view).let { holder ->
							size.let {  size ->
								((holder?.e() ?: -1) - rec.circularPos) % size

							}.let {
								// Kotlin % keeps the dividend's sign, so negatives are shifted
								// into 0 until size - 1. With size 5, -3 becomes 2. size must be
								// non-zero, since % by zero throws.
								if (it < 0) {
									size - abs(it)
								} else it
							}
						}
					} ?: run {
						// When nothing is snapped, an edge position is used only if first is true.
						// Otherwise the result is null and nothing loads.
						rec.snapHelper?.findEdgePosition(rec.layoutManager).let {
							if (it != null && it.first) it.second else null
						}
					}
				}?.let {
					with(activity.viewModel as MainActivityViewModel) {
						// Reselecting the current order only fires loadingEvent, and only outside
						// Paused and Stopped. A different order loads its speeds and sets
						// Adjusted.
						if (it == selectedItem.d()?.order) {
							if (state != State.Paused && state != State.Stopped) {
								loadingEvent.i(true)
								loadingEvent.run {
									i(null)
								}
							}
						} else {
							loadSpeedAt(it)
							selectedItem.d()?.run {
								state = State.Adjusted(this.totalTime)
							}
						}
					}
				}
			}
			RecyclerView.SCROLL_STATE_DRAGGING -> {
				(this as MainTemplateScrollListener).activity.onTemplateDragStart(false, true)
			}
			RecyclerView.SCROLL_STATE_SETTLING -> { }
		}
	}
}
