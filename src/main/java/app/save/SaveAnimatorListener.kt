/*
 * When the animation starts, this listener refreshes the activity's orientation. When it ends, it
 * detaches every listener from the held animator, itself included, so later runs of that animator
 * no longer call back here.
 */
package app.save

import android.animation.Animator
import android.animation.ObjectAnimator
import com.dorvinia.app.speedramp.ui.save.SaveActivity

class SaveAnimatorListener(private val activity: SaveActivity, private val animator: ObjectAnimator) : Animator.AnimatorListener {
	override fun onAnimationEnd(animation: Animator?) {
		// This also runs after a cancel, because Animator calls onAnimationEnd after
		// onAnimationCancel.
		animator.removeAllListeners()
	}

	override fun onAnimationCancel(animation: Animator?) {
	}

	override fun onAnimationStart(animation: Animator?) {
		activity.updateOrientation()
	}

	override fun onAnimationRepeat(animation: Animator?) {
	}

}
