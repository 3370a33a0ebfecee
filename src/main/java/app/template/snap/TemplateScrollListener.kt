/*
 * Reacts to template-list scroll states. When scrolling stops, it finds the snapped template, or
 * the end the list rests at. It then loads speeds for that template, or, if that template is
 * already selected, fires a loading event. A drag start updates the play button.
 */
package app.template.snap

import androidx.recyclerview.widget.RecyclerView
import app.main.bottompanel.MainGestureHandler
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel.State
import kotlin.math.abs

open class TemplateScrollListener : RecyclerView.OnScrollListener() {
	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		when(newState) {
			// This only works on MainGestureHandler instances, because other subclasses
			// fail the cast.
			RecyclerView.SCROLL_STATE_IDLE -> (this as MainGestureHandler).run {
				activity.binding.contentLayout.templateRecyclerView.let { rec ->
					val size = activity.viewModel.speedRepository.templates.size

					// Snapped child position mapped back into the template list
					(rec.snapHelper)?.findSnapView(rec.layoutManager)?.let { view ->
						rec.getChildViewHolder(view).let { holder ->
							size.let {  size ->
								((holder?.adapterPosition ?: -1) - rec.circularPos) % size

							}.let {
								// Kotlin's % keeps the dividend's sign, so negatives are wrapped
								// here. Example: adapter position 7, circularPos 10 and 5
								// templates give -3, which becomes 2.
								if (it < 0) {
									size - abs(it)
								} else it
							}
						}
					} ?: run {
						// With no snap view, a position is used only when the helper reports an
						// edge; otherwise nothing is loaded.
						rec.snapHelper?.findEdgePosition(rec.layoutManager).let {
							if (it != null && it.first) it.second else null
						}
					}
				}?.let {
					with(activity.viewModel) {
						// The mapped index is compared with the selected item's order.
						if (it == selectedItem.value?.order) {
							if (state != State.Paused && state != State.Stopped) {
								// Active observers receive true at once. Resetting to null keeps
								// the value from being redelivered later.
								loadingEvent.value = true
								loadingEvent.run {
									value = null
								}
							}
						} else {
							loadSpeedAt(it)
							selectedItem.value?.run {
								// selectedItem is read after loadSpeedAt has run; nothing changes
								// if it is null.
								state = State.Adjusted(this.totalTime)
							}
						}
					}
				}
			}
			// Drag start calls updatePlayButtonVisibility(false, true) through the same cast;
			// settling does nothing.
			RecyclerView.SCROLL_STATE_DRAGGING -> {
				(this as MainGestureHandler).activity.updatePlayButtonVisibility(false, true)
			}
			RecyclerView.SCROLL_STATE_SETTLING -> { }
		}
	}
}
