package app.setting.list

import com.dorvinia.app.speedramp.ui.setting.SettingActivity
import androidx.lifecycle.Observer

/**
 * Any value passed to onChanged is ignored; every call runs the activity's back handling.
 */
class BackPressListener(val activity: SettingActivity) : Observer<Any> {
    override fun onChanged(unused: Any?) {
        activity.onBackPressed()
    }
}
