/*
 * Gives callers a listener whose start, end, cancel and repeat callbacks all do nothing, for
 * animations whose events need no handling.
 */
package app.main.bottompanel

import android.animation.Animator

// Listener that ignores every animation callback
class AnimatorListenerStub : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
