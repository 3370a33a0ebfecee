/*
 * Logs long presses under the SpeedGraphicControl's tag. onDown returns false, so the detector
 * reports touch-downs as not consumed.
 */
package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl
import timber.log.Timber

class LongPressListener(private val graphicControl:SpeedGraphicControl): GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
        Timber.tag(graphicControl.tag).d("Long press detected")
    }
}
