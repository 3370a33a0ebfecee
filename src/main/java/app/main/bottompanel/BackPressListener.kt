package app.main.bottompanel

import com.dorvinia.app.speedramp.ui.main.MainActivity
import l.o.p_2

/** Calls onBackPressed() while the activity is resumed, otherwise marks the back press as pending. **/
class BackPressListener<T>(private val activity: MainActivity) : p_2<Any> {
    /**
     * The emitted value is ignored; every emission counts as one back press.
     */
    override fun d(t: Any?) {
        if (activity.isResumed) {
            activity.onBackPressed()
        } else {
            activity.backPressPending = true
        }
    }
}
