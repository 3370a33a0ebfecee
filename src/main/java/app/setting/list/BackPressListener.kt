package app.setting.list

import com.dorvinia.app.speedramp.ui.setting.SettingActivity
import l.o.p_2

/**
 * Any value passed to d is ignored; every call runs the activity's back handling.
 */
class BackPressListener<T>(val activity: SettingActivity) : p_2<Any> {
    override fun d(unused: Any?) {
        activity.onBackPressed()
    }
}
