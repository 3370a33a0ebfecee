/*
 * Reacts to a save trigger through an observer. The value it receives is ignored; only the change
 * matters.
 */
package app.main.bottompanel

import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.ui.main.MainActivity
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel
import androidx.lifecycle.Observer

/** Logs the save events and starts the next activity, unless called from share. **/
class SaveTemplateListener(private val activity: MainActivity,private val viewModel: MainActivityViewModel) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        if (!activity.calledFromShare) {
            val map = HashMap<String, String>()
            var templateId = viewModel.selectedItem.value?.name ?: ""
            // Keep only the part after the first '.'
            val dotIndex = templateId.indexOf('.')
            if (dotIndex != -1) {
                templateId = templateId.substring(dotIndex + 1)
            }
            map["templateId"] = templateId
            // When sourceUris is null, the safe call yields null and toString records the text
            // "null" rather than a count.
            map["numPhotos"] = activity.sourceUris?.size.toString()
            SpeedRampEvent.MAIN_SELECTED_TEMPLATE_ID_FOR_SAVE.logEvent(map)
            SpeedRampEvent.MAIN_TAP_SAVE.logEvent()
        }
        // The events are logged before callNextActivity, so they are recorded before the screen
        // changes.
        if (!activity.calledFromShare) {
            activity.callNextActivity()
        }
    }
}
