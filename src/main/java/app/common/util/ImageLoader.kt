package app.common.util

import android.net.Uri
import android.widget.ImageView
import f.c.a.h
import f.c.a.q.e

internal class ImageLoader {

    /**
     * A new options object is built on every access, so loads share no option state.
     */
    private val requestOption: e
        get() {
            val requestOptions = e().c() as e
            return requestOptions
        }

    fun loadImage(target: ImageView, loadUrl: Uri, placeholderResId: Int) {
        (f.c.a.e.d(target.context)
            .n(loadUrl)
            .p(placeholderResId) as h)
            .B_2(requestOption)
            .F(target)
    }
}
