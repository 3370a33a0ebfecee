/*
 * Serves as a property delegate for a video URL. Each assignment validates the new value, restarts
 * the player on that path, sets the state to Loading and installs prepared and error callbacks.
 * Once the video is prepared, the player is set to scale to fit, the ready listener runs, and the
 * state becomes Playing with autoplay, or Ready otherwise. A rejected value leaves the player
 * untouched but still sets the state to Loading.
 */
package app.video

import android.media.MediaPlayer
import com.dorvinia.app.speedramp.ui.common.VideoPlayView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import timber.log.Timber

class VideoSourceLoader(private val videoView: VideoPlayView, ) : ObservableProperty<String?>(null) {

    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        val videoUrl = newValue

        try {

            if (videoUrl.isNullOrBlank()) {
                Timber.tag("VideoPlayView")
                    .d("videoUrl is cannot be null or blank ${!videoUrl.isNullOrBlank()}")
                // A null or blank URL throws here only to reach the catch below.
                throw IllegalArgumentException(Unit.toString())
            }

            // Assigning the same URL again while still Loading is refused, so a pending load is
            // not restarted.
            if (videoView.state is VideoPlayView.State.Loading && oldValue == videoUrl) {
                Timber.tag("VideoPlayView")
                    .d("state must be State.Initial " + videoView.state + " / " + videoView.videoUrl + " / " + videoUrl)
                throw IllegalArgumentException(Unit.toString())
            }

            videoView.player.stopPlayback()
            videoView.player.setVideoPath(videoUrl)

            videoView.state = VideoPlayView.State.Loading

            videoView.player.setOnPreparedListener { mp ->
                try {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                } catch (e: RuntimeException) {
                    Timber.tag("VideoPlayView").e("setVideoScalingMode RuntimeException")
                }

                videoView.onVideoReadyListener?.invoke()

                // A state already set to Playing before preparation finished is left as it is.
                if (videoView.state != VideoPlayView.State.Playing) {
                    videoView.state = if (videoView.autoplay) VideoPlayView.State.Playing else VideoPlayView.State.Ready
                }

                Timber.tag("VideoPlayView").d("videoUrl [${videoView.position}] [${videoView.state}]")
            }

            videoView.player.setOnErrorListener { _, what, extra ->
                Timber.tag("VideoPlayView").e(" videoView error!!")
                videoView.onVideoErrorListener?.invoke(what, extra)
                // Returning true reports the error to the player as handled.
                true
            }

        } catch (e: Exception) {
            videoView.state = VideoPlayView.State.Loading
            return
        }

    }
}
