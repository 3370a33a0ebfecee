/*
 * Smooth scroller that lands the target item at the center of the visible box. Target positions
 * are corrected for the list's circular offset, and speed comes from a fixed time per inch.
 */
package app.template.snap

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import com.dorvinia.app.speedramp.ui.main.layout.TemplateRecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller

internal class CenterSmoothScroller(private val recyclerView: TemplateRecyclerView, context: Context) : LinearSmoothScroller(context) {

	// Shifts the target position by the list's circular offset.
	override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
		return super.computeScrollVectorForPosition(targetPosition - recyclerView.circularPos)
	}

	override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
		// Box center minus view center; snapPreference is ignored. Example: box 0..1000 and view
		// 100..300 give 500 - 200 = 300.
		return ((boxEnd - boxStart) / 2 + boxStart) - ((viewEnd - viewStart) / 2 + viewStart)
	}

	override fun getHorizontalSnapPreference(): Int {
		return -1
	}

	override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
		// Milliseconds per pixel is 100 / densityDpi, about 0.21 at 480 dpi.
		return millisPerInch / displayMetrics.densityDpi
	}

	private val millisPerInch = 100f
}
