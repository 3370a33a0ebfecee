/*
 * When the animation starts, shows sh_imageView, pauses playback and saves the position in
 * pendingCount. It then paints the frame at that position as the video view's background, so the
 * view shows a still image. When the animation ends, it clears that background, rewinds to 0 and
 * hides the video container.
 */
package app.save

import android.animation.Animator
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity

class SaveVideoStartListener(private val activity: SaveActivity) : Animator.AnimatorListener {
	override fun onAnimationEnd(animation: Animator?) {
		activity.findViewById<VideoView>(R.id.sh_videoView).run {
			background = null
			seekTo(0)
		}
		activity.findViewById<ConstraintLayout>(R.id.sh_videoViewContainer).run {
			visibility = View.GONE
		}
	}

	override fun onAnimationCancel(animation: Animator?) {
	}

	override fun onAnimationStart(animation: Animator?) {
		activity.findViewById<ImageView>(R.id.sh_imageView)
			.run { visibility = View.VISIBLE }

		activity.viewModel.run {
			// The position is read before playing is cleared, so the saved value is where playback
			// stopped.
			pendingCount = SaveActivity.pauseAndGetPosition(activity)
			activity.playing = false
			val mediaMetadataRetriever = MediaMetadataRetriever()
			try {
				mediaMetadataRetriever.setDataSource(context, Uri.parse(savedPath))
				// pendingCount is multiplied by 1000 into the microseconds getFrameAtTime takes,
				// so 2500 becomes 2,500,000. OPTION_PREVIOUS_SYNC picks the nearest sync frame at
				// or before that time.
				val bitmap = mediaMetadataRetriever.getFrameAtTime(pendingCount * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
				activity.findViewById<VideoView>(R.id.sh_videoView).apply {
					background = BitmapDrawable(
						activity.resources,
						bitmap
					)
				}
			} catch (e: Exception) {
				// Any failure removes the background, so no stale frame stays behind the view.
				activity.findViewById<VideoView>(R.id.sh_videoView).apply {
					background = null
				}
				e.printStackTrace()
			} finally {
				// The retriever is released on every path, including after an exception.
				mediaMetadataRetriever.release()
			}
		}
	}

	override fun onAnimationRepeat(animation: Animator?) {
	}

}
