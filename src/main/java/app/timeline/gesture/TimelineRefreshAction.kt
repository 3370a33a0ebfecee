/*
 * Redraws the timeline on each change. Values must be non-null Ints, otherwise the cast throws
 * before the redraw.
 */
package app.timeline.gesture

import com.dorvinia.app.speedramp.ui.timeline.TimelineView
import androidx.lifecycle.Observer

class TimelineRefreshAction(val timeline: TimelineView) : Observer<Any> {
    override fun onChanged(value: Any?) {
        value as Int
        timeline.invalidate()
    }
}
