/*
 * Binds gallery thumbnails in a RecyclerView grid and turns taps on them into selections held in
 * GalleryViewModel.selectedItems, whose index order drives the checked marks and the highlight.
 * onBindViewHolder draws each cell from that list, stores the MediaItem in the cell's tag and
 * routes taps from the thumbnail and the count button to handleItemClick. handleItemClick enforces
 * the selection limit, checks the file with nexClip, updates the list and the view model flags,
 * redraws the tapped cell and tells the SelectionListener. onViewAttachedToWindow and
 * updateSelectionState resync a cell whenever it comes back on screen.
 */
package app.gallery.media

import android.graphics.PorterDuff
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel
import com.dorvinia.app.speedramp.ui.gallery.RadioWithTextButton
import com.lanlaza.nexeditorsdk.nexClip

class GalleryGridAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed at true, so selected cells show the bt_select_focus drawable instead of a count, and
     * setThumbHighlight always clears the color filter.
     */
    val drawableCheckMode = true
    var itemList = ArrayList<MediaItem>()
    var imageLoader = ImageLoader()
    /**
     * Must be set by the secondary constructor or directly before any bind or click, since reading
     * an unset lateinit throws.
     */
    lateinit var pickerController: GalleryViewModel
    /**
     * Optional; while it is null, selection changes are not reported.
     */
    var selectionListener: SelectionListener? = null


    constructor(pickerController: GalleryViewModel) : this() {
        this.pickerController = pickerController
    }

    /**
     * view is the cell root, and the thumbnail and count button are looked up from it. isSelected
     * is computed once, before any removal below.
     */
    fun handleItemClick(view: View, item: MediaItem?) {
        val selectedItems = pickerController.selectedItems.value
        val isSelected = item != null && selectedItems?.contains(item) == true

        // A limit above 1 means multi-select. A limit of 1 or less takes the else branch, where
        // tapping an already selected item returns at once, so it cannot be deselected there.
        if (pickerController.maxSelectionCount > 1) {
            // The selection is full: taps on unselected items are ignored
            if (selectedItems != null && pickerController.maxSelectionCount == selectedItems.size && !isSelected) {
                return
            }
        } else {
            if (isSelected) {
                return
            }
            // Single selection: the previous pick is dropped before the new one is added
            if (pickerController.maxSelectionCount == 1) {
                val current = pickerController.selectedItems.value
                if (current != null && current.size == pickerController.maxSelectionCount) {
                    pickerController.selectedItems.value?.let {
                        // Removes the last entry; with a limit of 1 and one item selected, that is
                        // the only entry.
                        pickerController.removeSelectedItem(it[it.lastIndex])
                    }
                }
            }
        }

        val thumbImage = view.findViewById<ImageView>(R.id.img_thumb_image)
        val countButton = view.findViewById<RadioWithTextButton>(R.id.btn_thumb_count)

        // Deselect path: the list entry is removed, and the cell's button and highlight are reset.
        if (isSelected) {
            if (item != null) {
                pickerController.removeSelectedItem(item)
            }
            countButton.clear()
            setThumbHighlight(thumbImage, false)
            selectionListener?.onItemDeselected()
        } else if (item != null) {
            // A null path from getFilePath counts as unsupported and ends in the snackbar below.
            val wrapper = EditorWrapper.getInstance(pickerController.app)
            val path = wrapper.getFilePath(wrapper.context, item.uri)

            // Images are always accepted, videos only when longer than 100 ms
            var supported = false
            if (path != null) {
                val clip = nexClip.getSupportedClip(path)
                if (clip != null) {
                    // A null clip from getSupportedClip is also rejected, and so is a video whose
                    // totalTime is exactly 100.
                    supported = clip.clipType == nexClip.kCLIP_TYPE_IMAGE || (clip.clipType == nexClip.kCLIP_TYPE_VIDEO && clip.totalTime > 100)
                }
            }

            if (!supported) {
                Snackbar.make(view, R.string.media_nosupport_unknown, Snackbar.LENGTH_SHORT).show()
                return
            }

            // If selectedItems.value is null, nothing is added, yet null is still written back and
            // notifySelectionChanged(true) still runs.
            val items = pickerController.selectedItems.value
            items?.add(item)
            pickerController.selectedItems.value = items
            pickerController.notifySelectionChanged(true)
            // Only a false flag flips to true; a null flag is left as it is.
            if (pickerController.hasSelection.value == false) {
                pickerController.hasSelection.value = true
            }

            if (drawableCheckMode) {
                setButtonDrawable(countButton, R.drawable.bt_select_focus)
            } else {
                setButtonText(countButton, getCountText(selectedItems?.size))
            }
            setThumbHighlight(thumbImage, true)
            selectionListener?.onItemSelected()
        }
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Cells are recycled, so the count button is cleared and restyled and the selection state is
     * rebuilt on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val thumbViewHolder = holder as ThumbViewHolder
        val currentItem = itemList[position]
        val context = thumbViewHolder.itemView.context

        val selectedItems = pickerController.selectedItems.value
        // idx is the item's position in the selected list, or -1 when it is unselected or when no
        // list exists.
        val idx = selectedItems?.indexOf(currentItem) ?: -1

        // VisibleItemsObserver reads this tag back to find the item shown in the cell.
        thumbViewHolder.itemView.tag = currentItem

        thumbViewHolder.countButton.clear()

        thumbViewHolder.countButton.apply {
            setCircleColor(context.getColor(R.color.colorBrowserCircle))
            setUncheckedCircleColor(context.getColor(R.color.colorBrowserUncheckedCircle))
            setTextColor(context.getColor(R.color.colorBrowserText))
            setStrokeColor(context.getColor(R.color.colorBrowserSelectCircleStroke))
        }

        updateSelectionState(idx, thumbViewHolder)

        thumbViewHolder.thumbImage?.let { thumb ->
            if (currentItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                // thumbnailUri must be non-null for every item, since !! throws otherwise. Videos
                // load through ImageLoader, and images load through Glide below.
                imageLoader.loadImage(thumb, currentItem.thumbnailUri!!, R.drawable.gallery_loading_image_1_img)
                thumbViewHolder.durationView?.let { label ->
                    val durationMs = currentItem.duration
                    // Duration shown as mm:ss
                    val durationText = try {
                        // Minutes wrap at 60, so hours are dropped: 125000 gives 02:05, and
                        // 3725000 also gives 02:05.
                        val seconds = (durationMs / 1000) % 60
                        val minutes = (durationMs / (1000 * 60)) % 60
                        "${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
                    } catch (e: Exception) {
                        "00:00"
                    }
                    setLabelText(label, durationText)
                }
            } else {
                // Image cells clear the label because a recycled cell may still show a video
                // duration.
                thumbViewHolder.durationView?.let { setLabelText(it, "") }
                Glide.with(thumb.context)
                    .load(currentItem.thumbnailUri!!)
                    .apply(RequestOptions().centerCrop())
                    .into(thumb)
            }
        }

        // Both the button and the thumbnail forward to handleItemClick with the cell root, from
        // which it looks up the child views again.
        thumbViewHolder.countButton.setOnClickListener {
            handleItemClick(thumbViewHolder.itemView, currentItem)
        }
        thumbViewHolder.thumbImage!!.setOnClickListener {
            handleItemClick(thumbViewHolder.itemView, currentItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_thumb_item, parent, false)
        return ThumbViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Resyncs the cell from the current selection, which may have changed while the cell was
        // off screen; layoutPosition indexes itemList directly.
        val currentItem = itemList[holder.layoutPosition]
        val idx = pickerController.selectedItems.value?.indexOf(currentItem) ?: -1
        updateSelectionState(idx, holder as ThumbViewHolder)
    }

    fun getCountText(count: Int?): String {
        // With a limit of 1, a fixed symbol is shown instead of a number.
        return if (pickerController.maxSelectionCount == 1) "\u2714" else count.toString()
    }

    /**
     * index is the item's position in selectedItems, or -1 if it is unselected. In count mode,
     * index 2 would show 3.
     */
    fun updateSelectionState(index: Int, holder: ThumbViewHolder) {
        val lastIndex = pickerController.selectedItems.value?.lastIndex
        if (index != -1) {
            if (drawableCheckMode) {
                setButtonDrawable(holder.countButton, R.drawable.bt_select_focus)
            } else {
                setButtonText(holder.countButton, getCountText(index + 1))
            }
            // Only the most recently selected item is highlighted
            if (lastIndex != null && lastIndex == index) {
                holder.thumbImage?.let { setThumbHighlight(it, true) }
            }
        } else {
            holder.countButton.clear()
            holder.thumbImage?.let { setThumbHighlight(it, false) }
        }
    }

    fun setLabelText(view: TextView, text: String) {
        view.text = text
    }

    /**
     * Unlike updateSelectionState, this takes the count text ready-made and leaves the highlight
     * to the caller, as VisibleItemsObserver does.
     */
    fun bindSelectionState(view: ImageView, button: RadioWithTextButton, text: String, selected: Boolean) {
        if (selected) {
            if (drawableCheckMode) {
                setButtonDrawable(button, R.drawable.bt_select_focus)
            } else {
                button.setText(text)
            }
        } else {
            button.clear()
        }
    }

    fun setButtonDrawable(button: RadioWithTextButton, drawableRes: Int) {
        // A missing drawable leaves the button unchanged.
        val drawable = button.context.getDrawable(drawableRes)
        if (drawable != null) {
            button.setDrawable(drawable)
        }
    }

    fun setButtonText(button: RadioWithTextButton, text: String) {
        button.setText(text)
    }

    fun setThumbHighlight(view: ImageView, highlighted: Boolean) {
        // With drawableCheckMode true, every call clears the filter, so the SRC_OVER tint is only
        // reached in count mode.
        if (highlighted && !drawableCheckMode) {
            view.setColorFilter(view.context.getColor(R.color.colorBrowserSelectedItem), PorterDuff.Mode.SRC_OVER)
        } else {
            view.colorFilter = null
        }
    }

    /**
     * Called after handleItemClick adds or removes an item; it is not called for the
     * single-selection removal of the previous pick or for rejected taps.
     */
    interface SelectionListener {
        fun onItemSelected()

        fun onItemDeselected()
    }

    /**
     * Inner so that init can read the adapter's drawableCheckMode. The thumbnail and duration
     * views are nullable because findViewById returns null when the layout lacks them.
     */
    inner class ThumbViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbImage: ImageView? = itemView.findViewById(R.id.img_thumb_image)
        val countButton: RadioWithTextButton = itemView.findViewById(R.id.btn_thumb_count)
        val durationView: TextView? = itemView.findViewById(R.id.durationText)

        init {
            countButton.setDrawableCheckMode(drawableCheckMode)
        }
    }
}
