/*
 * Sizes and places water_img to match the editor's watermark rectangle. The rectangle is in the
 * coordinate space of nexApplicationConfig.getAspectProfile(), so each axis is scaled by
 * export_img's current size over the profile size. That means export_img must already be laid out;
 * at width or height 0 the overlay collapses to zero. The results also go into the shared Refs for
 * the caller.
 */
package app.save

import android.view.ViewGroup
import android.widget.ImageView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import kotlin.jvm.internal.Ref

class WaterMarkLayoutRunnable(private val activity: SaveActivity, private val layoutParams: Ref.ObjectRef<ViewGroup.LayoutParams>, private val marginRight: Ref.IntRef, private val marginBottom: Ref.IntRef) : Runnable {
	override fun run() {
		activity.viewModel.editor.getWaterMarkRect(activity.viewModel.editor.waterMark).let {waterMarkRect ->
			val scaleX = activity.findViewById<ImageView>(R.id.export_img).width.toFloat() / nexApplicationConfig.getAspectProfile().width
			val scaleY = activity.findViewById<ImageView>(R.id.export_img).height.toFloat() / nexApplicationConfig.getAspectProfile().height
			// This is the view's own params object, so the edits below change it in place.
			layoutParams.element = activity.findViewById<ImageView>(R.id.water_img).layoutParams
			layoutParams.element.apply {
				width = ((waterMarkRect.right - waterMarkRect.left) * scaleX).toInt()
				height = ((waterMarkRect.bottom - waterMarkRect.top) * scaleY).toInt()
			}
			marginRight.element = ((nexApplicationConfig.getAspectProfile().width - waterMarkRect.right) * scaleX).toInt()
			marginBottom.element = ((nexApplicationConfig.getAspectProfile().height - waterMarkRect.bottom) * scaleY).toInt()

			activity.findViewById<ImageView>(R.id.water_img).run {
				// Inside run, the bare layoutParams is the ImageView's own; the qualified this
				// reaches the Ref. Reassigning makes the view request a new layout.
				layoutParams = this@WaterMarkLayoutRunnable.layoutParams.element
			}

			activity.findViewById<ImageView>(R.id.water_img).apply {
				// The cast needs water_img's parent to supply margin params, or it throws. The
				// right and bottom margins anchor the overlay from those edges.
				layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
					setMargins(0, 0, marginRight.element, marginBottom.element)
				}
			}
		}
	}

}
