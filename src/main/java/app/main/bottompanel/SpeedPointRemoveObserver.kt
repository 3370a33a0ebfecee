/*
 * Deletes the selected control point from the speed graph whenever a value arrives, without
 * reading the value. It then clears the selection, stops any drag, redraws and reports the new
 * points.
 */
package app.main.bottompanel

import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.main.MainActivity
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl

class SpeedPointRemoveObserver<T> (private val activity: MainActivity): Observer<T> {
    override fun onChanged(value: T) {
        val speedPointView = (activity.findViewById<SpeedGraphicControl>(R.id.speedPointView))
        val index = speedPointView.selectedIndex
        // First and last points stay; index -1, set below, passes this check, so the bounds check
        // is still needed.
        if (!(index != 0 && index != speedPointView.controlPoints.lastIndex))
            return
        if (!(index > -1 && index < speedPointView.controlPoints.size))
            return
        speedPointView.controlPoints.removeAt(index)
        speedPointView.updateHitZones()
        speedPointView.selectControlPoint(-1)
        if (speedPointView.isDragging) {
            speedPointView.cancelDrag()
        }
        speedPointView.invalidate()
        speedPointView.listener?.onSpeedPointsChanged(speedPointView.getSpeedPoints())
    }
}
