/*
 * Observer that shows or hides the toolbar's right item by setting the visible flag on the first
 * child of the right item holder.
 */
package app.gallery.media

import android.widget.LinearLayout
import app.toolbar.ToolbarItemView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity
import androidx.lifecycle.Observer

class ToolbarRightItemConsumer<T>(val activity: GalleryActivity) : Observer<T> {

    override fun onChanged(enabled: T?) {
        val toolbarItem = (activity.toolbar.findViewCached(R.id.right_item_holder) as LinearLayout).getChildAt(0) as ToolbarItemView
        // A null value fails this Boolean cast and throws.
        toolbarItem.viewModel.visible.set((enabled as Boolean))
    }
}
