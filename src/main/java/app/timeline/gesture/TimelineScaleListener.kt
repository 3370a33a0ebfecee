/*
 * Pinch-zooms the timeline. For example, zoom 4.0 with scale factor 1.5 gives 6.0, which is
 * clamped to 5.0, and 0.2 with 0.4 gives 0.08, which rises to 0.1.
 */
package app.timeline.gesture

import android.view.ScaleGestureDetector
import com.dorvinia.app.speedramp.ui.timeline.TimelineView

class TimelineScaleListener(val timeline: TimelineView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        timeline.zoom = timeline.zoom * detector.scaleFactor
        timeline.zoom = Math.max(0.1f, Math.min(timeline.zoom, 5.0f))
        timeline.invalidate()
        // Returning true makes the detector measure the next scale factor from this event rather
        // than from the gesture's start.
        return true
    }
}
