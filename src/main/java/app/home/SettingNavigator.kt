/*
 * Opens the settings screen with the home activity's transition on every change of the observed
 * value, whatever that value is, null included.
 */
package app.home

import android.content.Intent
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.ui.home.HomeActivity
import com.dorvinia.app.speedramp.ui.setting.SettingActivity

class SettingNavigator(private val activity: HomeActivity) :Observer<Any> {
    override fun onChanged(event: Any?) {
        activity.startActivityWithAnimation(
            Intent(activity, SettingActivity::class.java)
        )
    }
}
