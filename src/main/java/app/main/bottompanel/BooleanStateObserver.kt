/*
 * Forwards each non-null Boolean to the activity's play-button visibility update, always passing
 * false as the second argument.
 */
package app.main.bottompanel

import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.ui.main.MainActivity

class BooleanStateObserver<T> (private val activity: MainActivity): Observer<T> {
    override fun onChanged(value: T) {
        val newState = value as Boolean? ?: return
        activity.updatePlayButtonVisibility(newState, false)
    }
}
