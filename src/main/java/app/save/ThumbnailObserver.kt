package app.save

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity

/**
 * Shows the export thumbnail in a rounded frame. Each new bitmap gets the rounded background and
 * clipToOutline, so the image is clipped to that drawable's outline.
 */
class ThumbnailObserver<T>(private val activity: SaveActivity) : Observer<T> {
    override fun onChanged(thumbnail: T) {
        val thumbnailData = thumbnail as Bitmap?
        val shape = activity.getDrawable(R.drawable.background_rounding) as GradientDrawable

        activity.findViewById<ImageView>(R.id.export_img).background = shape
        activity.findViewById<ImageView>(R.id.export_img).clipToOutline = true
        activity.findViewById<ImageView>(R.id.export_img).setImageBitmap(thumbnailData)
    }
}
