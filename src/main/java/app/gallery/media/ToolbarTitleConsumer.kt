/*
 * Observer that copies each new value into the title of the first view in the toolbar's title
 * holder.
 */
package app.gallery.media

import android.widget.LinearLayout
import app.toolbar.ToolbarItemView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity
import androidx.lifecycle.Observer

class ToolbarTitleConsumer<T>(val activity: GalleryActivity) : Observer<T> {

    override fun onChanged(title: T?) {
        val toolbarItem = (activity.toolbar.findViewCached(R.id.title_item_holder) as LinearLayout).getChildAt(0) as ToolbarItemView
        // The cast is to String?, so null passes through as a null title.
        toolbarItem.viewModel.title.set(title as String?)
    }
}
