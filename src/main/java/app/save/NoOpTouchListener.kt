/*
 * Swallows every touch by returning true, so nothing else reacts.
 */
package app.save

import android.view.MotionEvent
import android.view.View

object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
