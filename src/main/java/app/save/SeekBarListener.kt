/*
 * Copies seek bar drags into progressMin and seeks the video once the drag ends.
 */
package app.save

import android.widget.SeekBar
import com.dorvinia.app.speedramp.ui.save.SaveActivity

class SeekBarListener(private val activity: SaveActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress is copied only while isLocked is set; onStartTrackingTouch sets it when a drag
        // begins.
        if (activity.viewModel.isLocked)
            activity.viewModel.progressMin.value = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        activity.viewModel.isLocked = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // progressMin must hold a value here, or the !! throws.
        val progress = activity.viewModel.progressMin.value!!
        activity.seekVideo(progress)
    }
}
