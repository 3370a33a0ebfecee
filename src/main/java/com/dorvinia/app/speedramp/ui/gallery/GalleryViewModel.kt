/*
 * Holds the gallery's state as LiveData: the album list, the current album's media, the picked
 * items and the item on display. loadAlbum runs a background retrieval for one album and, if
 * nothing is picked, displays its first item. updateCurrentItem chooses what is displayed from
 * either the picks or the album. Mutations reassign the same list to its LiveData so that
 * observers fire.
 */
package com.dorvinia.app.speedramp.ui.gallery

import android.app.Application
import app.gallery.media.AlbumInfo
import app.gallery.media.MediaItem
import app.gallery.media.MediaRetrieveTask
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.ui.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

class GalleryViewModel(val app: Application) : BaseViewModel(app) {
    var exceptGif: Boolean = true
    val mediaTypes = ArrayList<Int>()
    var currentMode: Int = 1
    var selectedMedia = MutableLiveData<MediaItem?>()
    var albumTitle = MutableLiveData<String?>()
    var loadingVisible = MutableLiveData<Boolean>(true)
    val mediaRetrieved = SingleLiveEvent<Any?>()
    val albumsLoaded = SingleLiveEvent<Any?>()
    /**
     * Stays -1 until loadAlbum succeeds. After that it is the index into albums of the open album.
     */
    @JvmField var selectedPosition = -1
    /**
     * One clip is edited at a time, so a new pick replaces the previous one.
     */
    val maxSelectionCount = 1
    val hasSelection = MutableLiveData(false)
    var allMedia: MutableLiveData<ArrayList<MediaItem>> = MutableLiveData<ArrayList<MediaItem>>().run {
        value = ArrayList()
        this
    }
    @JvmField var albums: MutableLiveData<ArrayList<AlbumInfo>> = MutableLiveData<ArrayList<AlbumInfo>>().run {
        value = ArrayList()
        this
    }
    @JvmField var selectedItems: MutableLiveData<ArrayList<MediaItem>> = MutableLiveData<ArrayList<MediaItem>>().apply { this.value = ArrayList() }

    init {
        // 3: video
        mediaTypes.add(3)
    }

    /**
     * Next is enabled while something is selected.
     */
    fun notifySelectionChanged(selected: Boolean) {
        loadingVisible.value = selected
    }

    fun clearSelection() {
        val currentList = selectedItems.value
        currentList?.clear()
        selectedItems.value = currentList
        loadingVisible.value = false
    }

    /**
     * After removal, the last remaining pick is displayed. If none remain, selectedMedia keeps its
     * old value and loadingVisible turns false.
     */
    fun removeSelectedItem(mediaItem: MediaItem?) {
        val items = selectedItems.value
        items?.remove(mediaItem)
        selectedItems.value = items
        updateCurrentItem(true)
        val remaining = selectedItems.value
        if (remaining != null && remaining.size <= 0) {
            loadingVisible.value = false
        }
    }

    fun loadAlbum(position: Int) {
        if (position < 0) return
        val albumList = albums.value
        // Example: with three albums, position 3 returns here without changing anything.
        if ((albumList == null || albumList.size <= position)) {
            return
        }
        selectedPosition = position
        albumTitle.value = albumList[position].name

        val mediaRetrieverTask = MediaRetrieveTask(
                app,
                albumList[position].albumId,
                mediaTypes, exceptGif
        ) { result ->
            allMedia.value = result
            // The first item is displayed only when nothing is picked and the result is non-empty.
            // mediaRetrieved fires either way.
            val items = selectedItems.value
            if (items != null && items.size == 0 && result.size > 0) {
                updateCurrentItem(false)
            }
            mediaRetrieved.value = null
        }
        mediaRetrieverTask.execute()
    }

    /**
     * With true it shows the most recent pick, if any. With false it shows the album's first media
     * and sets loadingVisible to false, even when the album is empty.
     */
    fun updateCurrentItem(pick: Boolean) {
        if (pick) {
            val items = selectedItems.value
            if (items != null && items.size > 0) {
                selectedMedia.value = items[items.size - 1]
            }
        } else {
            val items = allMedia.value
            if (items != null) {
                if (items.size > 0) {
                    selectedMedia.value = items[0]
                }
                loadingVisible.value = false
            }
        }
    }
}
