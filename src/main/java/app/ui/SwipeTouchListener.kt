/*
 * Turns raw touches on a view into tap and four-direction swipe callbacks that subclasses
 * override; the base versions do nothing. onTouch feeds every event to a GestureDetector. On
 * finger-up it also calls performClick so the view's own click handling still runs.
 */
package app.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class SwipeTouchListener(open val context: Context) : View.OnTouchListener {
    private val detector: GestureDetector = GestureDetector(context, SwipeGestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            v.performClick()
        }
        return detector.onTouchEvent(event)
    }

    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true here is required: otherwise the detector ignores the rest of the gesture,
         * and onFling and onSingleTapConfirmed never fire.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTap()
            // Returning false reports the tap as not consumed.
            return false
        }

        // Determines the fling velocity and then fires the appropriate swipe event accordingly
        override fun onFling(e1: MotionEvent,
                             e2: MotionEvent,
                             velocityX: Float,
                             velocityY: Float): Boolean {
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The axis with more travel decides the direction. Both distance and speed must
                // exceed 100, in pixels and pixels per second. E.g. dx 150 and dy -40 with
                // velocityX 500 is horizontal, and a positive diffX calls onSwipeRight.
                if (abs(diffX) < abs(diffY)) {
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeDown()
                        } else {
                            onSwipeUp()
                        }
                    }
                } else if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight()
                    } else {
                        onSwipeLeft()
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // Always reports the fling as not consumed, whether or not a swipe callback fired.
            return false
        }

        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100
    }

    open fun onSwipeLeft() {
    }

    open fun onSwipeRight() {
    }

    open fun onSwipeDown() {
    }

    open fun onSwipeUp() {
    }

    open fun onTap(){

    }

}
