/*
 * On success, stores the clip's timeline thumbnails in the view, clears its loading flag, fires
 * the project's change callback with true and redraws; any other result code is only logged.
 */
package com.dorvinia.app.speedramp.ui.timeline

import com.lanlaza.nexeditorsdk.nexClip
import timber.log.Timber

class ThumbnailLoadListener(val clip: nexClip, var view: TimelineView)
    : nexClip.OnLoadVideoClipThumbnailListener() {
    override fun onLoadThumbnailResult(ret: Int) {
        if (ret == 0) {
            view.thumbnails = clip.getVideoClipTimeLineOfThumbnail()
            view.thumbnailsLoading = false
            Timber.d("gettingThumbnails end")
            Timber.d("thumbnails count : ${view.thumbnails?.size}")
            view.project?.changeCallback?.invoke(true)
            view.invalidate()
        } else {
            val msg = "onLoadThumbnailResult ret:$ret"
            Timber.e(msg)
        }
    }
}
