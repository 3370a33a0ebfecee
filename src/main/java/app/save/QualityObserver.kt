/*
 * Observes the selected quality and bolds the matching one of three quality labels. The other two
 * are set to normal weight, so after each HIGH, MEDIUM or LOW change exactly one label stands out.
 */
package app.save

import android.graphics.Typeface
import android.widget.TextView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.dorvinia.app.speedramp.ui.save.SaveViewModel
import androidx.lifecycle.Observer

class QualityObserver<T>(private val activity: SaveActivity) : Observer<T> {
    /**
     * The value is cast to Quality?, so this observer must only watch LiveData holding that type;
     * any other value throws ClassCastException.
     */
    override fun onChanged(quality: T) {
        // Bold the label of the selected quality
        when (quality as SaveViewModel.Quality?) {
            // NONE and null leave the labels as they were.
            SaveViewModel.Quality.HIGH -> {
                activity.findViewById<TextView>(R.id.tx_low_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_medium_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_high_qaulity).setTypeface(null, Typeface.BOLD)
            }

            // Example: MEDIUM sets low and high to normal and medium to bold; a later LOW sets
            // medium back to normal and low to bold.
            SaveViewModel.Quality.MEDIUM -> {
                activity.findViewById<TextView>(R.id.tx_low_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_medium_qaulity).setTypeface(null, Typeface.BOLD)
                activity.findViewById<TextView>(R.id.tx_high_qaulity).setTypeface(null, Typeface.NORMAL)
            }

            SaveViewModel.Quality.LOW -> {
                activity.findViewById<TextView>(R.id.tx_low_qaulity).setTypeface(null, Typeface.BOLD)
                activity.findViewById<TextView>(R.id.tx_medium_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_high_qaulity).setTypeface(null, Typeface.NORMAL)
            }
            else -> {}

        }
    }
}
