/*
 * Resets pendingCount to 0 when playback reaches the end, so a stored pause position is discarded.
 */
package app.save

import android.media.MediaPlayer
import com.dorvinia.app.speedramp.ui.save.SaveActivity

class PlaybackCompletionListener(private val activity: SaveActivity) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        activity.viewModel.pendingCount = 0
    }
}
