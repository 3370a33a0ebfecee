/*
 * Suppresses snapping when either end of a linear list is fully visible, and then reports which
 * end through findEdgePosition. Other layout managers fall back to plain linear snapping.
 */
package app.template.snap

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BoundarySnapHelper  : BasePositionSnapHelper() {

	override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
		(layoutManager as? LinearLayoutManager)?.let {
			// Returning null at an edge means no snap scroll happens there.
			return if (canScrollForward(it)) {
				super.findSnapView(layoutManager)
			} else null
		}
		return super.findSnapView(layoutManager)
	}

	override fun findEdgePosition(layoutManager: RecyclerView.LayoutManager?): Pair<Boolean, Int> {
		(layoutManager as? LinearLayoutManager)?.let { llm ->
			if (!canScrollForward(llm)) {
				// Example: with 5 items, item 4 fully visible and item 2 first fully visible, this
				// gives Pair(true, 4).
				return Pair(true, if (llm.findFirstCompletelyVisibleItemPosition() == 0) 0 else llm.itemCount -1)
			}
		}
		// false means the list is not at an edge, and the 0 is then meaningless.
		return Pair(false, 0)
	}

	/**
	 * True only while neither the first nor the last item is fully visible.
	 */
	private fun canScrollForward(llm: LinearLayoutManager): Boolean {
		// A missing child counts as -1, so it never equals itemCount - 1.
		return llm.findFirstCompletelyVisibleItemPosition() != 0 && llm.findLastCompletelyVisibleItemPosition() != llm.itemCount - 1
	}
}
