package com.dorvinia.app.speedramp.ui.gallery

import android.app.Application
import app.gallery.media.AlbumInfo
import app.gallery.media.MediaItem
import app.gallery.media.MediaRetrieveTask
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.ui.base.BaseViewModel
import l.o.o_2

class GalleryViewModel(val app: Application) : BaseViewModel(app) {
    var exceptGif: Boolean = true
    val mediaTypes = ArrayList<Int>()
    var currentMode: Int = 1
    var selectedMedia = o_2<MediaItem?>()
    var albumTitle = o_2<String?>()
    var loadingVisible = o_2<Boolean>(true)
    val mediaRetrieved = SingleLiveEvent<Any?>()
    val albumsLoaded = SingleLiveEvent<Any?>()
    /**
     * -1 means no album is loaded yet. loadAlbum ignores negative positions.
     */
    var selectedPosition = -1
    var allMedia: o_2<ArrayList<MediaItem>> = o_2<ArrayList<MediaItem>>().run {
        i(ArrayList())
        this
    }
    var albums: o_2<ArrayList<AlbumInfo>> = o_2<ArrayList<AlbumInfo>>().run {
        i(ArrayList())
        this
    }
    var selectedItems: o_2<ArrayList<MediaItem>> = o_2<ArrayList<MediaItem>>().apply { this.i(ArrayList()) }

    init {
        // 3: video
        mediaTypes.add(3)
    }

    /**
     * The same list instance is cleared and republished.
     */
    fun clearSelection() {
        val currentList = selectedItems.d()
        currentList?.clear()
        selectedItems.i(currentList)
        loadingVisible.i(false)
    }

    fun removeSelectedItem(mediaItem: MediaItem?) {
        val items = selectedItems.d()
        items?.remove(mediaItem)
        selectedItems.i(items)
        // Shows the newest remaining pick. If none remain, this changes nothing and loading is
        // hidden below.
        updateCurrentItem(true)
        val remaining = selectedItems.d()
        if (remaining != null && remaining.size <= 0) {
            loadingVisible.i(false)
        }
    }

    fun loadAlbum(position: Int) {
        if (position < 0) return
        val albumList = albums.d()
        // An out-of-range position leaves all state unchanged.
        if ((albumList == null || albumList.size <= position)) {
            return
        }
        selectedPosition = position
        albumTitle.i(albumList[position].name)

        val mediaRetrieverTask = MediaRetrieveTask(
                app,
                albumList[position].albumId,
                mediaTypes, exceptGif
        ) { result ->
            allMedia.i(result);
            val items = selectedItems.d()
            // Auto-show the first result only when nothing is selected.
            if (items != null && items.size == 0 && result.size > 0) {
                updateCurrentItem(false)
            }
            // Fires only after allMedia holds the new results.
            mediaRetrieved.i(null)
        }
        mediaRetrieverTask.execute()
    }

    /**
     * true shows the last selected item. false shows the album's first item and hides loading even
     * when the album is empty.
     */
    fun updateCurrentItem(pick: Boolean) {
        if (pick) {
            val items = selectedItems.d()
            if (items != null && items.size > 0) {
                selectedMedia.i(items[items.size - 1])
            }
        } else {
            val items = allMedia.d()
            if (items != null) {
                if (items.size > 0) {
                    selectedMedia.i(items[0])
                }
                loadingVisible.i(false)
            }
        }
    }
}
