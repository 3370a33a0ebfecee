package app.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

class ToolbarItemViewModel(@JvmField val context: Context) : ViewModel() {
    /**
     * Only title and visible notify bound views on change. The other fields are read only when the
     * binding evaluates.
     */
    @JvmField var title = ObservableField<String>("")
    @JvmField var icon: Drawable? = null
    var isActive = false
    @JvmField var visible = ObservableBoolean(true)
    var isHighlighted = false
    var isPressed = false
    @JvmField var onClickListener: View.OnClickListener? = null

    /**
     * Which toolbar slot the item fills: back (icon padding), main title (big text) or next (text
     * padding).
     */
    @JvmField var showBack = false
    @JvmField var showTitle = false
    @JvmField var showNext = false
}
