/*
 * Turns touches into clicks. A press clicks the touched view. A drag clicks whichever of
 * shareHolder, exportHolder and qualityHolder hitTest accepts first, tried in that order. lastX
 * and lastY are shared IntRefs, so the previous pointer position outlives each event and is seen
 * by whoever created them.
 */
package app.save

import android.view.MotionEvent
import android.view.View
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import kotlin.jvm.internal.Ref

class QualityTouchListener(private val activity: SaveActivity, private val hitTest: Function5<View, Int, Int, Int, Int, Boolean>, private val lastX: Ref.IntRef, private val lastY: Ref.IntRef): View.OnTouchListener {
	override fun onTouch(v: View?, event: MotionEvent): Boolean {
		when(event.action) {
			MotionEvent.ACTION_DOWN -> {
				v?.run {
					callOnClick()
				}
			}
			MotionEvent.ACTION_MOVE -> {
				val rawX = event.rawX.toInt()
				val rawY = event.rawY.toInt()

				activity.binding.shareHolder.run {
					// hitTest gets the holder, the current raw screen coordinates and the previous
					// ones. At most one holder is clicked per move event.
					if (hitTest(this, rawX, rawY, lastX.element, lastY.element)) {
						activity.binding.shareHolder.callOnClick()
					}else activity.binding.exportHolder.run {
						if (hitTest(this, rawX, rawY, lastX.element, lastY.element)) {
							activity.binding.exportHolder.callOnClick()
						}else activity.binding.qualityHolder.run {
							if (hitTest(this, rawX, rawY, lastX.element, lastY.element)) {
								activity.binding.qualityHolder.callOnClick()
							}
						}
					}
				}
				// Stored after the checks, so the next move event compares against this one.
				lastX.element = rawX;lastY.element = rawY
			}
			else -> { }
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false
	}
}
