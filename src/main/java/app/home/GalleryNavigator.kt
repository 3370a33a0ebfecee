/*
 * Opens the gallery screen with the activity's transition when an event arrives, but only while
 * the given view model's isInitialized is false; it sets isInitialized on the activity's view
 * model before starting.
 */
package app.home

import android.content.Intent
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity
import com.dorvinia.app.speedramp.ui.home.HomeActivity
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel

internal class GalleryNavigator(
    private val activity: HomeActivity,
    private val viewModel: HomeViewModel
) : Observer<Any> {

    override fun onChanged(event: Any?) {
        if (!viewModel.isInitialized) {
            val intent = Intent(activity, GalleryActivity::class.java)
            activity.viewModel.isInitialized = true
            activity.startActivityWithAnimation(
                intent
            )
        }
    }

}
