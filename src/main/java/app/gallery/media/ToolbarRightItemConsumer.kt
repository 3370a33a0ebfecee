package app.gallery.media

import android.widget.LinearLayout
import app.toolbar.ToolbarItemView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity
import l.o.p_2

class ToolbarRightItemConsumer<T>(val activity: GalleryActivity) : p_2<T> {

    override fun d(enabled: T?) {
        val toolbarItem = (activity.toolbar.findViewCached(R.id.right_item_holder) as LinearLayout).getChildAt(0) as ToolbarItemView
        // The value must be a non-null Boolean; null or any other type makes this cast throw.
        toolbarItem.viewModel.enabled.set((enabled as Boolean))
    }
}
