/*
 * Shows the emitted media item in GalleryActivity's detail area. Images go to the image view
 * through Glide, videos go to the video preview, and the other view is hidden each time. Null
 * values and other media types leave both views as they are.
 */
package app.gallery.media

import android.provider.MediaStore
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.speedramp.ui.gallery.DisplayVideoErrorHandler
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity
import androidx.lifecycle.Observer

class GalleryDisplayObserver<T>(val activity: GalleryActivity) : Observer<T> {

    override fun onChanged(media: T) {
        // The cast throws if T is not MediaItem or a subtype, so this observer only fits streams
        // of MediaItem values.
        val mediaItem = media as MediaItem?
        if (mediaItem != null && mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            activity.binding.detailImage.visibility = View.VISIBLE
            activity.binding.videoPreview.visibility = View.GONE
            val detailImage = activity.binding.detailImage
            Glide.with(detailImage.context)
                .load(mediaItem.uri)
                .apply(RequestOptions().centerCrop())
                .into(detailImage)
        } else if (mediaItem != null && mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            activity.binding.videoPreview.visibility = View.VISIBLE
            activity.binding.detailImage.visibility = View.GONE
            // A new DisplayVideoErrorHandler is attached on every video emission, before the URL
            // is set.
            activity.binding.videoPreview.onVideoErrorListener = DisplayVideoErrorHandler(activity)
            activity.binding.videoPreview.videoUrl = mediaItem.uri.toString()
        }
    }
}
