/*
 * Redraws the selection marks and highlight of every gallery cell on screen whenever the observed
 * value changes. It ignores the value itself and reads the selection from GalleryActivity's view
 * model. Each cell's MediaItem comes from the view tag set by GalleryGridAdapter when binding, and
 * drawing goes through the adapter's bindSelectionState and setThumbHighlight.
 */
package app.gallery.media

import android.widget.ImageView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity
import com.dorvinia.app.speedramp.ui.gallery.RadioWithTextButton
import com.dorvinia.app.speedramp.ui.gallery.SquareFrameLayout
import androidx.lifecycle.Observer

class VisibleItemsObserver<T>(val activity: GalleryActivity) : Observer<T> {

    override fun onChanged(items: T) {
        val firstVisibleItemPosition: Int = activity.layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition: Int = activity.layoutManager.findLastVisibleItemPosition()
        val activeRecycler = activity.binding.contentGallery.recyclerPickerList
        val adapter = activeRecycler.adapter as GalleryGridAdapter
        val lastIndex = activity.viewModel.selectedItems.value?.lastIndex

        // Views that are null or not SquareFrameLayout are skipped; with no visible items, both
        // positions are -1 and the single pass finds no view.
        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val itemView = activity.layoutManager.findViewByPosition(position)
            if (itemView is SquareFrameLayout) {
                val countButton = itemView.findViewById<RadioWithTextButton>(R.id.btn_thumb_count)
                val thumbImage = itemView.findViewById<ImageView>(R.id.img_thumb_image)
                val mediaItem = itemView.tag as MediaItem
                val idx = activity.viewModel.selectedItems.value?.indexOf(mediaItem) ?: -1
                if (idx != -1) {
                    adapter.bindSelectionState(thumbImage, countButton, (idx + 1).toString(), true)
                } else {
                    adapter.bindSelectionState(thumbImage, countButton, "", false)
                }

                // Only the most recently selected item gets the highlight: with three items
                // selected, idx 2 matches lastIndex 2.
                if (idx != -1 && lastIndex != null && lastIndex == idx) {
                    adapter.setThumbHighlight(thumbImage, true)
                } else {
                    adapter.setThumbHighlight(thumbImage, false)
                }
            }
        }
    }
}
