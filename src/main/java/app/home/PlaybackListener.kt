/*
 * Playback commands for a page; every call returns a Boolean result.
 */
package app.home

interface PlaybackListener {
    fun stop(): Boolean
    fun onTemplateOpened(id:String): Boolean
    fun pause(): Boolean
    fun onSelected(id:String): Boolean
    fun release(): Boolean
    fun play(): Boolean
    fun resume(): Boolean
}
