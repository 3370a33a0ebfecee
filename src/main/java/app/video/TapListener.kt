package app.video

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

class TapListener(
    private val touchDown: Ref.ObjectRef<MotionEvent?>,
    private val tapCallback: () -> Unit
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Keeps a copy of the down event, as the framework recycles the event itself, so the
            // movement can be measured when the finger lifts.
            MotionEvent.ACTION_DOWN -> touchDown.element = MotionEvent.obtain(event)
            MotionEvent.ACTION_UP -> {
                val down = touchDown.element
                if (down != null) {
                    // A short movement between down and up counts as a tap
                    val deltaX = Math.abs(event.x - down.x)
                    val deltaY = Math.abs(event.y - down.y)
                    // Horizontal plus vertical movement under 30 px counts as a tap. For example,
                    // 12 across and 10 down gives 22, which is a tap.
                    if (deltaY + deltaX < 30) {
                        tapCallback.invoke()
                    }
                }
            }
        }

        // Every event is consumed, including ACTION_DOWN, so the rest of the gesture keeps
        // arriving here.
        return true
    }

}
