/*
 * Turns a long press on the timeline into the start of a drag. The dragging flag is set first, and
 * then startDrag receives the pressing event.
 */
package app.timeline.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import com.dorvinia.app.speedramp.ui.timeline.TimelineView
import timber.log.Timber

class TimelineLongPressListener(val timeline: TimelineView) : GestureDetector.SimpleOnGestureListener() {
    override fun onLongPress(ev: MotionEvent) {
        timeline.setDragging(true)
        timeline.startDrag(ev)
        Timber.d("Longpress detected")
    }

    override fun onDown(ev: MotionEvent?): Boolean {
        // Reports the down event as not consumed. GestureDetector still schedules long-press
        // detection on every ACTION_DOWN.
        return false
    }
}
