/*
 * Pinch-zooms a SpeedGraphicControl: each detector step multiplies its scale by the step's factor,
 * clamps it to 0.1–5.0, and redraws.
 */
package app.gesture

import android.view.ScaleGestureDetector
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl
import kotlin.math.max
import kotlin.math.min

class ScaleListener(val graphicControl:SpeedGraphicControl): ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        graphicControl.scale *= detector.scaleFactor;

        // Don't let the object get too small or too large.
        graphicControl.scale = max(0.1f, min(graphicControl.scale, 5.0f));
        graphicControl.invalidate();
        // True marks the factor as consumed, so the next factor is measured from this event.
        return true
    }
}
