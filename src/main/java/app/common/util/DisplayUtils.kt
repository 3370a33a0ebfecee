package app.common.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object DisplayUtils {
    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics; the system resources are used when it is null
     * @return A float value to represent px equivalent to dp depending on device density
     */
    fun dpToPx(dp: Float, context: Context?): Float {
        val resources = if (context != null) context.resources else Resources.getSystem()
        val metrics = resources.displayMetrics
        // DENSITY_DEFAULT is 160, so 10 dp on a 480 dpi screen gives 480 / 160 * 10 = 30 px. The
        // division is done in float, so nothing is truncated.
        return metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * dp
    }
}
