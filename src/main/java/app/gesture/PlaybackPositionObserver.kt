/*
 * Keeps a SpeedGraphicControl's selection in step with playback. On each notification it maps the
 * project's source time to an x position on the graph, then selects the control point whose
 * hit-test zone covers that x, or clears the selection. It redraws afterwards, and the notified
 * value itself is ignored.
 */
package app.gesture

import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl
import androidx.lifecycle.Observer

class PlaybackPositionObserver<T>(private val graphicControl: SpeedGraphicControl): Observer<T> {
    override fun onChanged(arg: T) {
        graphicControl.speedRampProject?.apply {
            // Source time as a fraction of the duration; e.g. sourceTime 250 over a duration of
            // 1000 gives 0.25.
            val playbackRate = sourceTime.toFloat() / SpeedGraphicControl.durationOf(graphicControl)
            var playbackRatePosition =graphicControl.graphBounds.width()*playbackRate
            // Shifts the position into view coordinates; e.g. rate 0.25, width 800 and left 40
            // give x 240.
            playbackRatePosition+=graphicControl.graphBounds.left
            if (graphicControl.dragType != SpeedGraphicControl.DragType.ChangeControlPoint) {
                val playbackRatePositionInt = playbackRatePosition.toInt()
                val zone = graphicControl.hitTestZones.firstOrNull {
                    playbackRatePositionInt >= it.left && playbackRatePositionInt <= it.right

                }
                if (zone != null) {
                    if (graphicControl.selectedIndex != zone.index)
                        graphicControl.selectControlPoint(zone.index)
                } else
                    graphicControl.selectControlPoint(-1)
            }
        }
        graphicControl.invalidate()

    }
}
