/*
 * When the animation ends, this listener hides sh_imageView and detaches every listener from the
 * held animator, so later runs don't repeat this. Only then does it call updateOrientation, so the
 * image is already gone when the orientation update happens.
 */
package app.save

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity

class SaveImageAnimatorListener(private val activity: SaveActivity, private val animator: ObjectAnimator) : Animator.AnimatorListener {
	override fun onAnimationEnd(animation: Animator?) {
		activity.findViewById<ImageView>(R.id.sh_imageView)
			.run {
				visibility = View.GONE
				animator.removeAllListeners()
				activity.updateOrientation()
			}
	}

	override fun onAnimationCancel(animation: Animator?) {
	}

	override fun onAnimationStart(animation: Animator?) {
	}

	override fun onAnimationRepeat(animation: Animator?) {
	}

}
