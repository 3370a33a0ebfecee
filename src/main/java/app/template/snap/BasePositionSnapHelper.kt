package app.template.snap

import androidx.recyclerview.widget.RecyclerView
import l.r.b.p_2

open class BasePositionSnapHelper : p_2() {
	/**
	 * Subclasses must override this, because the base version always throws.
	 */
	open fun findEdgePosition(layoutManager: RecyclerView.LayoutManager?): Pair<Boolean, Int> {
		throw NullPointerException()
	}
}
