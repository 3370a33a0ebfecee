/*
 * Click handler for the no-ads dialog. It ignores the clicked view.
 */
package app.save

import android.view.View
import android.widget.ImageView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity

/**
 * OK on the no-ads dialog: closes the dialog and the reward backdrop; nothing is exported.
 */
class NoAdsDialogClickListener(private val activity: SaveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Pops only the topmost back stack entry.
        activity.supportFragmentManager.popBackStack()
        activity.findViewById<ImageView>(R.id.bgRewardImg).visibility = View.GONE
    }
}
