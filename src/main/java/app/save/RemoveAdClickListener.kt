/*
 * Reads the activity's adProvider at click time instead of holding one, so whichever provider the
 * activity has then is the one shown.
 */
package app.save

import android.view.View
import com.dorvinia.app.speedramp.ui.save.SaveActivity

/**
 * Remove on the ad popup: closes the popup and shows the loaded reward ad. The reward listener
 * exports without the watermark once the ad is watched; with no ad loaded the no-ads dialog shows.
 */
class RemoveAdClickListener(private val activity: SaveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.supportFragmentManager.popBackStack()
        val provider = activity.adProvider
        // A null provider and one not yet loaded both fall through to the no-ads dialog.
        if (provider != null && provider.isReady) {
            provider.show(activity)
        } else {
            SaveActivity.showNoAdsError(activity)
        }
    }
}
