/*
 * Loads an image from a Uri into an ImageView through Glide, showing the given placeholder while
 * loading and center-cropping the result.
 */
package app.common.util

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ImageLoader {

    /**
     * A new RequestOptions is built on each access.
     */
    private val requestOption: RequestOptions
        get() = RequestOptions().centerCrop()

    fun loadImage(target: ImageView, loadUrl: Uri, placeholderResId: Int) {
        Glide.with(target.context)
            .load(loadUrl)
            .placeholder(placeholderResId)
            .apply(requestOption)
            .into(target)
    }
}
