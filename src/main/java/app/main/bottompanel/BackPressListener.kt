package app.main.bottompanel

import com.dorvinia.app.speedramp.ui.main.MainActivity
import androidx.lifecycle.Observer

/** Calls onBackPressed() while the activity is resumed, otherwise marks the back press as pending. **/
class BackPressListener(private val activity: MainActivity) : Observer<Any?> {
    /**
     * The emitted value is ignored; every emission counts as one back press.
     */
    override fun onChanged(t: Any?) {
        if (activity.isResumed) {
            activity.onBackPressed()
        } else {
            activity.backPressPending = true
        }
    }
}
