package app.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import l.o.v

class ToolbarItemViewModel(val context: Context) : v() {
    /**
     * Only title and visible notify bound views on change. The other fields are read only when the
     * binding evaluates.
     */
    var title = ObservableField<String>("")
    var icon: Drawable? = null
    var isActive = false
    var visible = ObservableBoolean(true)
    var isHighlighted = false
    var isPressed = false
    var onClickListener: View.OnClickListener? = null
}
