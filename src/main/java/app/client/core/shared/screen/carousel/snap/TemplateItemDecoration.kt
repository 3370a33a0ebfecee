/*
 * Adds a left inset before the first item and a right inset after the last. Each inset is half the
 * width left over, so an end item can sit centred.
 */
package app.client.core.shared.screen.carousel.snap

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the first and last template so that either one can scroll to the centre of the carousel.
 */
class TemplateItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemWidth = if (view.width > 0) view.width else view.layoutParams.width
        // Example: a 1080 px parent and a 300 px item give (1080 - 300) / 2 = 390 px, and an item
        // wider than the parent gets 0.
        val edge = Math.max(0, (parent.width - itemWidth) / 2)
        if (position == 0) {
            outRect.left = edge
        }
        if (position == state.itemCount - 1) {
            outRect.right = edge
        }
    }
}
