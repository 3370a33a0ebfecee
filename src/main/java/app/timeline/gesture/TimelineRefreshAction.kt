package app.timeline.gesture

import com.dorvinia.app.speedramp.ui.timeline.TimelineView
import l.o.p_2

class TimelineRefreshAction<T>(val timeline: TimelineView) : p_2<Any> {
    override fun d(value: Any?) {
        // A non-Int value makes this cast throw. Otherwise the value is unused.
        value as Int
        timeline.invalidate()
    }
}
