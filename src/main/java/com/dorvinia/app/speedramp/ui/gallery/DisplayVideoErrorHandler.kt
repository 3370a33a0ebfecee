/*
 * On a playback error it ignores both codes, clears the selection and reloads the currently
 * selected album.
 */
package com.dorvinia.app.speedramp.ui.gallery

class DisplayVideoErrorHandler(private val activity: GalleryActivity) : (Int, Int) -> Unit {

    override fun invoke(what: Int, extra: Int) {
        val position = activity.viewModel.selectedPosition
        activity.viewModel.clearSelection()
        activity.viewModel.loadAlbum(position)
    }

}
