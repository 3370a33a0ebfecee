package app.timeline.gesture

import com.lanlaza.nexeditorsdk.nexClip

/**
 * Timeline state that gesture handlers read, plus the operations they may trigger.
 */
interface TimelineController {
    val currentPosition: Int
    val duration: Int
    val selectedClip: nexClip?
    val selectedIndex: Int
    val count: Int
    val scrollX: Int
    val scrollY: Int
    val changeCallback: (Boolean) -> Unit

    fun selectClip(index: Int)

    fun setRange(start: Int, end: Int)

    fun refresh()

    fun resetZoom()
}
