package app.timeline.gesture

import com.lanlaza.nexeditorsdk.nexClip

/**
 * Exposes the timeline state in integer time values and the operations gesture code needs to seek,
 * set a range, reset trimming and pause playback.
 */
interface TimelineController {
    val trimStart: Int
    val playingTime: Int
    val selectedClip: nexClip?
    val trimEnd: Int
    val clipDuration: Int
    val sourceTime: Int
    val projectDuration: Int
    val changeCallback: (Boolean) -> Unit

    fun seekToSource(position: Int)

    fun setRange(start: Int, end: Int)

    fun resetTrim()

    fun pausePlayback()
}
