package app.ui

import android.app.Activity
import android.content.Context
import android.os.Build

class CutoutHelper(val context: Context) {

    companion object{
        @Volatile
        private var instance: CutoutHelper? = null
        val factory = CutoutHelperFactory()

        fun getInstance(context: Context): CutoutHelper = factory.getInstance(context)
    }

    class CutoutHelperFactory{
        fun getInstance(context: Context): CutoutHelper{
            // Double-checked locking on the volatile field; the first caller's context is kept for
            // the process lifetime.
            return instance ?: synchronized(this){
                instance ?: CutoutHelper(context).also { instance = it }
            }
        }
    }
    fun getCutoutHeight(activity: Activity): Int {
        var cutoutHeight = 0
        val window = activity.window
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val displayCutout = decorView.rootWindowInsets.displayCutout
            if (displayCutout != null) {
                val rects = displayCutout!!.boundingRects
                for (rect in rects) {
                    // Only rects touching the top edge count, and several are summed; below API 28
                    // the result is 0.
                    if (rect.top == 0) {
                        cutoutHeight += rect.bottom - rect.top
                    }
                }
            }
        }
        return cutoutHeight
    }
}
