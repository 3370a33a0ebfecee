/*
 * Offers display-cutout and view hit-test helpers through one lazily created instance. getInstance
 * goes through CutoutHelperFactory, which checks the volatile field before and inside a
 * synchronized block so only one CutoutHelper is built. The context from the first call is kept
 * and later contexts are ignored.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View

class CutoutHelper(val context: Context) {

    companion object{
        @Volatile
        private var instance: CutoutHelper? = null
        val factory = CutoutHelperFactory()

        fun getInstance(context: Context): CutoutHelper = factory.getInstance(context)
    }

    class CutoutHelperFactory{
        fun getInstance(context: Context): CutoutHelper{
            return instance ?: synchronized(this){
                instance ?: CutoutHelper(context).also { instance = it }
            }
        }
    }
    fun getCutoutHeight(activity: Activity): Int {
        var cutoutHeight = 0
        val window = activity.window
        val decorView = window.decorView
        // Below Android P there is no cutout API, so 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // rootWindowInsets is available only while the decor view is attached, so call this
            // after the window is shown.
            val displayCutout = decorView.rootWindowInsets.displayCutout
            if (displayCutout != null) {
                val rects = displayCutout.boundingRects
                for (rect in rects) {
                    // Only rects that touch the top edge count, and their heights are summed; e.g.
                    // a notch spanning 0 to 80 px gives 80.
                    if (rect.top == 0) {
                        cutoutHeight += rect.bottom - rect.top
                    }
                }
            }
        }
        return cutoutHeight
    }

    /**
     * True when the screen point (x, y) lies on the view and the previous point (lastX, lastY) did
     * not, so a drag entering the view counts once.
     */
    fun doesViewContainLocationChanged(view: View, x: Int, y: Int, lastX: Int, lastY: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val bounds = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        return bounds.contains(x, y) && !bounds.contains(lastX, lastY)
    }
}
