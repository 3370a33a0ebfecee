/*
 * Holds the album list and the current selection. selectAlbum maps -1 to 0 and only updates
 * selectedAlbum when the index is within the list, leaving position set even when it is not.
 */
package com.dorvinia.app.speedramp.ui.gallery.album

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.gallery.media.AlbumInfo

import com.dorvinia.app.speedramp.ui.base.BaseViewModel

class GalleryAlbumViewModel(app: Application) : BaseViewModel(app) {
    var albums: MutableLiveData<ArrayList<AlbumInfo>> = MutableLiveData<ArrayList<AlbumInfo>>().apply {
        value = arrayListOf()
    }

    var selectedAlbum: MutableLiveData<AlbumInfo?> = MutableLiveData()

    var position = -1

    fun selectAlbum(pos: Int) {
        this.albums.value?.let { albums ->
            position = pos
            if (pos == -1) {
                position = 0
            }
            if (albums.size > position) {
                selectedAlbum.value = albums[position]
            }
        }
    }
}
