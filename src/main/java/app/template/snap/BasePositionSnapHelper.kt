/*
 * A linear snap helper that adds findEdgePosition. The base version throws NullPointerException,
 * so subclasses need to override it.
 */
package app.template.snap

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

open class BasePositionSnapHelper : LinearSnapHelper() {
	open fun findEdgePosition(layoutManager: RecyclerView.LayoutManager?): Pair<Boolean, Int> {
		throw NullPointerException()
	}
}
