package app.save

import android.graphics.Typeface
import android.widget.TextView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.dorvinia.app.speedramp.ui.save.SaveViewModel
import androidx.lifecycle.Observer

class QualityObserver<T>(private val activity: SaveActivity) : Observer<T> {
    /**
     * Every branch sets all three labels, so exactly one is bold after a handled change.
     */
    override fun onChanged(quality: T) {
        // Bold the label of the selected quality
        when ((quality as SaveViewModel.Quality?)?.ordinal) {
            // The mapping runs in reverse: ordinal 1 bolds high, 2 medium and 3 low; ordinal 0,
            // null and other values leave the labels as they were.
            1 -> {
                activity.findViewById<TextView>(R.id.tx_low_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_medium_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_high_qaulity).setTypeface(null, Typeface.BOLD)
            }

            2 -> {
                activity.findViewById<TextView>(R.id.tx_low_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_medium_qaulity).setTypeface(null, Typeface.BOLD)
                activity.findViewById<TextView>(R.id.tx_high_qaulity).setTypeface(null, Typeface.NORMAL)
            }

            3 -> {
                activity.findViewById<TextView>(R.id.tx_low_qaulity).setTypeface(null, Typeface.BOLD)
                activity.findViewById<TextView>(R.id.tx_medium_qaulity).setTypeface(null, Typeface.NORMAL)
                activity.findViewById<TextView>(R.id.tx_high_qaulity).setTypeface(null, Typeface.NORMAL)
            }
            else -> {}

        }
    }
}
