/*
 * One instance serves the whole process, but setup must run for each activity, as the cutout mode
 * is set per window.
 */
package app.speed.ramp.core.common.display

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager

/**
 * Lets a full-screen activity draw into the display cutout area, so the preview is not pushed
 * below a notch.
 */
class DisplayHelper private constructor(val context: Context) {

    fun setup(activity: Activity) {
        // Cutout modes exist from API 28; older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = activity.window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = attributes
        }
    }

    companion object {
        @Volatile
        private var instance: DisplayHelper? = null

        fun getInstance(context: Context): DisplayHelper {
            return instance ?: synchronized(this) {
                // Double-checked locking on the @Volatile field gives racing threads one shared
                // instance, built from the application context rather than an activity.
                instance ?: DisplayHelper(context.applicationContext).also { instance = it }
            }
        }
    }
}
