/*
 * Serves as a property delegate for VideoPlayView state. After each assignment it shows the
 * loading view only in Loading and the play button only in Ready or Paused, always hides the image
 * view, then applies the state to the player. Playing starts the player, Paused pauses it, and
 * Ready pauses it only when it is playing; preview is cleared in Playing and set in Ready and
 * Initial.
 */
package app.video

import android.view.View
import com.dorvinia.app.speedramp.ui.common.VideoPlayView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import timber.log.Timber

class VideoStateHandler(initialValue: VideoPlayView.State, private val videoView: VideoPlayView) :
    ObservableProperty<VideoPlayView.State>(initialValue) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: VideoPlayView.State,
        newValue: VideoPlayView.State
    ) {
        val state = newValue
        videoView.loadingView.visibility = if (state is VideoPlayView.State.Loading) View.VISIBLE else View.GONE
        videoView.playView.visibility = if (state is VideoPlayView.State.Ready || state is VideoPlayView.State.Paused) View.VISIBLE else View.GONE
        videoView.imageView.visibility = View.GONE
        Timber.tag("VideoPlayView").d("state [${videoView.position}] [$state]")
        // afterChange runs on every assignment, even one with an unchanged value, so assigning
        // Playing again calls start again.
        if (state is VideoPlayView.State.Playing) {
            Timber.tag("VideoPlayView").d("Playing [${videoView.position}]")
            videoView.preview = false
            videoView.player.start()
            // setPlaybackRunning is true only in Playing and false in Paused and Ready; Loading
            // and Initial leave it unchanged.
            videoView.setPlaybackRunning(true)
        } else if (state is VideoPlayView.State.Paused) {
            Timber.tag("VideoPlayView").d("Paused [${videoView.position}] isPlaying?[${videoView.player.isPlaying}]")
            videoView.player.pause()
            videoView.setPlaybackRunning(false)
        } else if (state is VideoPlayView.State.Ready) {
            videoView.preview = true
            Timber.tag("VideoPlayView").d("Ready [${videoView.position}] isPlaying?[${videoView.player.isPlaying}]")
            if (videoView.player.isPlaying) {
                Timber.tag("VideoPlayView").d("Pause and Seekt(1) [${videoView.position}]")
                videoView.player.pause()
            }
            videoView.setPlaybackRunning(false)
        } else if (state is VideoPlayView.State.Initial) {
            Timber.tag("VideoPlayView").d("Initial [${videoView.position}] isPlaying?[${videoView.player.isPlaying}]")
            videoView.preview = true
        }
    }
}
