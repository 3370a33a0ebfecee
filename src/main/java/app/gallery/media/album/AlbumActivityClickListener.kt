package app.gallery.media.album

import android.view.View
import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumActivity

class AlbumActivityClickListener(val activity: GalleryAlbumActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The clicked view is ignored; every click returns the selected album the same way.
        activity.finishWithResult()
    }
}
