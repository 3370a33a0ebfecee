/*
 * When playback ends, calls the view's finish listener before setting the state, so the listener
 * still sees the old state; the new state is Playing for a looping view, otherwise Ready.
 */
package app.video

import android.media.MediaPlayer
import com.dorvinia.app.speedramp.ui.common.VideoPlayView
import timber.log.Timber

class VideoCompletionListener(private val videoView: VideoPlayView) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer) {
        videoView.onVideoFinishedListener?.invoke()

        videoView.state = if (videoView.looping) VideoPlayView.State.Playing else VideoPlayView.State.Ready

        Timber.tag("VideoPlayView").d("completeListener [${videoView.position}] [${videoView.state}]")
    }
}
