/*
 * Drives one VideoView for the template at a given index. It loads the URI from the view model,
 * scales the video to the view once prepared, loops it, and writes the duration back to the view
 * model. The PlaybackListener callbacks map to pause, stopPlayback and start. stop saves the
 * position so that the next play seeks back to it. setupPlayer runs again on every onSelected and
 * onTemplateOpened, so the view reloads each time.
 */
package app.home.video

import android.media.MediaPlayer
import android.widget.VideoView
import app.home.PlaybackListener
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel
import timber.log.Timber

class VideoPlayerWrapper(val videoView: VideoView, val index: Int, val viewModel: HomeViewModel) :
        PlaybackListener {

    /**
     * Set by stop and cleared by the next play, so only the first play after stop seeks to
     * lastPosition.
     */
    private var resumeFromBackground: Boolean = false
    private var lastPosition: Int = 0

    fun setupPlayer() {
        videoView.setOnCompletionListener {
            Timber.tag("SimpleVideoWrapper").d("completeListener [$index]")
        }
        videoView.setVideoURI(viewModel.getTemplateUri(index))
        videoView.requestFocus()
        videoView.setOnPreparedListener {
            // Base ratio : VideoViews w / h
            val ratio = it.videoWidth.toFloat() / it.videoHeight / (videoView.width.toFloat() / videoView.height)
            if (ratio >= 1f) videoView.scaleX = ratio else videoView.scaleY = 1f / ratio

            // A RuntimeException here is only logged, so looping and the duration write still run.
            try {
                it.setVideoScalingMode(
                    MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            } catch (e: RuntimeException) {
                Timber.tag("SimpleVideoWrapper").e("setVideoScalingMode RuntimeException")
            }

            it.isLooping = true
            Timber.tag("SimpleVideoWrapper").d("duration : ${videoView.duration}")
            // Keep the duration of each item in the view model.
            viewModel.apply {
                // Read inside the prepared callback because VideoView reports -1 as its duration
                // before preparation; the slot is chosen by this player's index.
                editorValues[index].set(videoView.duration)
            }
            it.setOnSeekCompleteListener {
                Timber.tag("SimpleVideoWrapper").d("Seek done")
            }

        }
        Timber.tag("SimpleVideoWrapper").d("Video URI : ${viewModel.getTemplateUri(index)}")
    }

    override fun stop():Boolean{
        Timber.tag("SimpleVideoWrapper").d("Video $index background")
        videoView.pause()
        lastPosition = videoView.currentPosition
        resumeFromBackground = true
        return true
    }

    override fun onTemplateOpened(id:String):Boolean{
        Timber.tag("SimpleVideoWrapper").d("Video $index changed")
        setupPlayer()
        return true
    }

    override fun pause():Boolean{
        Timber.tag("SimpleVideoWrapper").d("Video $index pause")
        videoView.pause()
        return true
    }

    override fun release():Boolean{
        Timber.tag("SimpleVideoWrapper").d("Video $index stopped")
        videoView.stopPlayback()
        return true
    }

    override fun resume():Boolean{
        return true
    }

    override fun play() : Boolean {
        Timber.tag("SimpleVideoWrapper").d("Video $index play (background : $resumeFromBackground, lastPos: $lastPosition)")
        // Playback starts first and seekTo then moves it back to the point saved by stop.
        videoView.start()
        if (resumeFromBackground){
            Timber.tag("SimpleVideoWrapper").d("Video $index play from Background")
            resumeFromBackground = false
            videoView.seekTo(lastPosition)
        }
        return true
    }

    override fun onSelected(id:String):Boolean{
        Timber.tag("SimpleVideoWrapper").d("Video $index Ready")
        setupPlayer()
        return true
    }

}
