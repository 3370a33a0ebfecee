/*
 * Hides a view with a scale-down animation when a touch is released while the shared shouldDismiss
 * flag is set, and then drops all pending callbacks and messages on the activity's handler.
 * ACTION_DOWN stores the start point in shared Ref holders, and ACTION_UP measures the gesture
 * against that point.
 */
package app.main.bottompanel

import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.main.MainActivity
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class DismissTouchListener(
    val activity: MainActivity,
    val startX: Ref.FloatRef,
    val startY: Ref.FloatRef,
    val shouldDismiss: Ref.BooleanRef
) : View.OnTouchListener {
    override fun onTouch(
        v: View?,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.x
                startY.element = event.y
            }

            MotionEvent.ACTION_UP -> {
                val xDiff = abs(event.x - startX.element)
                val yDiff = event.y - startY.element

                // A release less than a tenth of the width sideways and more than half the height
                // downward clears the flag. On a 400x800 view, a move of 30 px across and 450 px
                // down counts. Upward moves never match because yDiff keeps its sign. Nothing here
                // sets the flag back to true.
                if (xDiff < v!!.width / 10 && yDiff > v.height / 2) {
                    shouldDismiss.element = false
                }

                if (shouldDismiss.element) {
                    v.visibility = View.GONE
                    v.startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.scale_y_down
                        )
                    )
                    activity.handler.removeCallbacksAndMessages(null)

                }
            }
        }
        // Every event is consumed.
        return true
    }

}
