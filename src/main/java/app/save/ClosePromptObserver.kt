/*
 * Observes export errors from the save screen. It shows an untitled, centred message dialog for
 * the two known errors, and OK pops the activity's fragment back stack.
 */
package app.save

import android.view.View
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.utility.SpeedRampCommonMsgDialog
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.dorvinia.app.speedramp.ui.save.SaveViewModel

/**
 * Tells why an export was refused; OK closes the prompt. NONE shows nothing.
 */
class ClosePromptObserver<T>(private val activity: SaveActivity) : Observer<T> {
    override fun onChanged(error: T) {
        // The value is cast to a nullable ErrorInfo; null or any other value returns before a
        // dialog is built.
        val text = when (error as SaveViewModel.ErrorInfo?) {
            SaveViewModel.ErrorInfo.NO_FREE_MEMORY -> R.string.export_no_free_memory_error
            SaveViewModel.ErrorInfo.EXCEPTION -> R.string.export_exception_error
            else -> return
        }
        SpeedRampCommonMsgDialog.createWithText(activity, "NoTitle", text, R.string.ok).apply {
            setTitleHidden(true)
            setPositiveButton(R.string.ok, View.OnClickListener {
                activity.supportFragmentManager.popBackStack()
            }, true)
            setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Center)
            show()
        }
    }
}
