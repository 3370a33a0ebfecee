/*
 * Ignores the received value; each change only triggers reloading the watermark bitmap from the
 * view model's editor.
 */
package app.save

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.dorvinia.app.speedramp.ui.save.SaveViewModel
import kotlin.jvm.internal.Ref

/**
 * Places the watermark on the card again whenever the export status changes, as the card then
 * shows another thumbnail.
 */
class WatermarkObserver<T>(private val activity: SaveActivity, private val viewModel: SaveViewModel) : Observer<T> {
    override fun onChanged(status: T) {
        val waterImg = activity.findViewById<ImageView>(R.id.water_img)
        waterImg.setImageBitmap(viewModel.editor.waterMark)
        // Posted, so placement runs after the new bitmap is set; each change hands the runnable
        // fresh holders, starting at null and 0.
        waterImg.post(WaterMarkLayoutRunnable(activity, Ref.ObjectRef(), Ref.IntRef(), Ref.IntRef()))
    }
}
