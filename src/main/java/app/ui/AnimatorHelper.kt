/*
 * Builds single-property ObjectAnimators for a view through one factory shared in the companion.
 * Each builder sets the duration and repeat count, which defaults to 0 for a single run. The
 * animator is returned unstarted, so the caller adds listeners and interpolators and then starts
 * it.
 */
package app.ui

import android.animation.ObjectAnimator
import android.view.View

class AnimatorHelper{
    companion object{
        val animatorFactory = AnimatorFactory()
    }


    class AnimatorFactory{
        fun alphaAnimator(view: View, from: Float, to:Float, duration: Long, repeatCount: Int = 0): ObjectAnimator{
            val objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to)
            objectAnimator.duration = duration
            // repeatCount counts extra runs: 2 plays the animation three times, and
            // ValueAnimator.INFINITE loops it.
            objectAnimator.repeatCount = repeatCount

           return objectAnimator
        }

        fun scaleXAnimator(view: View, from: Float, to:Float, duration: Long, repeatCount: Int = 0): ObjectAnimator{
            val objectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to)
            objectAnimator.duration = duration
            objectAnimator.repeatCount = repeatCount

            return objectAnimator
        }

        fun scaleYAnimator(view: View, from: Float, to:Float, duration: Long, repeatCount: Int = 0): ObjectAnimator{
            val objectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to)
            objectAnimator.duration = duration
            objectAnimator.repeatCount = repeatCount

            return objectAnimator
        }

        fun translationYAnimator(view: View, value:Float, duration: Long, repeatCount: Int = 0): ObjectAnimator{
            // Only an end value is given, so the animation starts from the view's translationY at
            // the moment it starts.
            val objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, value)
            objectAnimator.duration = duration
            objectAnimator.repeatCount = repeatCount

            return objectAnimator
        }

    }
}
