/*
 * Prepares the video view around an animation. At start, if savedPath is set and non-empty, it
 * starts playback, resets the progress minimum and start text to zero, covers the video view with
 * mBitmap, and seeks to 0 and pauses before showing the container. At end it drops the cover and
 * plays from 0.
 */
package app.save

import android.animation.Animator
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity

class SaveVideoAnimatorListener(private val activity: SaveActivity) : Animator.AnimatorListener {
	/**
	 * Runs whether or not savedPath was set, unlike the start handler.
	 */
	override fun onAnimationEnd(animation: Animator?) {
		activity.findViewById<VideoView>(R.id.sh_videoView).run {
			background = null
			activity.seekAndPlay(0)
		}
	}

	override fun onAnimationCancel(animation: Animator?) {
	}

	override fun onAnimationStart(animation: Animator?) {
		activity.viewModel.run {
			savedPath?.let {
				if (it.isNotEmpty()) {
					activity.startVideoPlayback()
					progressMin.value = 0
					startText.value = formatTime(0)
					activity.findViewById<VideoView>(R.id.sh_videoView).apply {
						background = BitmapDrawable(
							activity.resources,
							mBitmap
						)
					}
					// Seeking and then pausing leaves the player at 0 but stopped when the
					// container becomes visible behind the bitmap cover.
					activity.seekAndPlay(0)
					SaveActivity.pauseAndGetPosition(activity)
					activity.findViewById<ConstraintLayout>(R.id.sh_videoViewContainer).run {
						visibility = View.VISIBLE
					}
				}
			}
		}
	}

	override fun onAnimationRepeat(animation: Animator?) {
	}

}
