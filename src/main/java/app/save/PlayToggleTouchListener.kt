/*
 * Toggles the save screen's video when a finger lifts. A playing video is paused through the
 * activity and its position is stored in pendingCount. Otherwise playback starts and canSave is
 * set true. Every event returns true, so the view consumes the whole gesture.
 */
package app.save

import android.view.MotionEvent
import android.view.View
import android.widget.VideoView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import timber.log.Timber

class PlayToggleTouchListener(private val activity: SaveActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        try {
            // Down and move events fall through untouched; only the lift acts.
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (activity.findViewById<VideoView>(R.id.sh_videoView).isPlaying) {
                        // Store the playback position returned by the activity
                        activity.viewModel.pendingCount = SaveActivity.pauseAndGetPosition(activity)
                    } else {
                        // Start playback and flag it as playing
                        activity.findViewById<VideoView>(R.id.sh_videoView).start()
                        activity.viewModel.canSave.value = true
                    }
                }
            }
        } catch (e: Exception) {
            // Lookup or playback failures are only logged, and the touch is still consumed.
            Timber.d("MotionEvent Exception")
        }
        return true
    }
}
