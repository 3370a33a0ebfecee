/*
 * Inflates one toolbar item into this frame and binds it to its own ToolbarItemViewModel. The
 * optional title, icon and click listener passed to the constructor are copied into that model.
 */
package app.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.databinding.ToolbarItemBinding
import com.dorvinia.app.speedramp.R

class ToolbarItemView(context: Context, title: String? = null, icon: Drawable? = null, onClickListener: View.OnClickListener? = null) : FrameLayout(context) {
    val viewModel = ToolbarItemViewModel(context)

    init {
        val toolbarItemBinding = DataBindingUtil.inflate<ToolbarItemBinding>(LayoutInflater.from(context), R.layout.toolbar_item, this, true)
        toolbarItemBinding.setItem(viewModel)

        // Only the title is observable, so the binding sees this change. The icon and the listener
        // are plain fields.
        viewModel.title.set(title)
        viewModel.icon = icon
        viewModel.onClickListener = onClickListener
    }
}
