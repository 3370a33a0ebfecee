/*
 * Lets the user drag the bottom tools panel by its handle, moving the audio button with it, and
 * snaps the panel on release. It caches the preview height on the activity and tracks vertical
 * velocity across events through shared Ref holders. On release it either hides the progress
 * panel, collapses the panel so only the handle shows, or opens it fully. The last two cases also
 * slide the toolbar in with a 200 ms transition.
 */
package app.main.bottompanel

import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.main.MainActivity
import androidx.transition.Slide
import androidx.transition.TransitionManager
import kotlin.jvm.internal.Ref

class ToolbarDragListener(
    val activity: MainActivity,
    val velocityTracker: Ref.ObjectRef<VelocityTracker?>,
    val startY: Ref.FloatRef,
    val velocityY: Ref.FloatRef
) : View.OnTouchListener {
    override fun onTouch(
        v: View,
        event: MotionEvent
    ): Boolean {
        val binding = activity.binding
        // The preview height is cached on the first touch. Later it is refreshed only when the
        // cached value equals the screen height and the layout now measures differently. For
        // example, a cached 1920 on a 1920-high screen is replaced by a measured 1600.
        if ((activity.previewHeight == 0)) {
            activity.previewHeight =
                activity.findViewById<ConstraintLayout>(R.id.templatePreview_layout).height
        } else if ((activity.findViewById<ConstraintLayout>(R.id.templatePreview_layout).height != activity.screenSize.y)) {
            if (activity.previewHeight == activity.screenSize.y) {
                activity.previewHeight =
                    activity.findViewById<ConstraintLayout>(R.id.templatePreview_layout).height
            }
        }
        val previewHeight = activity.previewHeight
        // Sits 70% of the panel height below the fully open top. With a preview of 1600 and a
        // panel of 500, that is 1600 - 500 + 350 = 1450.
        val dragMaxTop =
            previewHeight - binding.contentLayout.BottomToolsHolder.height + binding.contentLayout.BottomToolsHolder.height * 0.7f
        // The position where only the handle holder stays inside the preview; with a 100-high
        // holder and a 1600 preview it is 1500.
        val dragLimit = previewHeight - binding.contentLayout.dragHandlerHolder.height
        val audioButtonHeight =
            activity.resources.getDimension(R.dimen.btn_audio_onoff_height).toInt()
        // The touch is on the handle, but the whole tools panel moves, in the preview's coordinates.
        val panel = binding.contentLayout.BottomToolsHolder
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // An existing tracker is reused and cleared. A new one is obtained only on the
                // first touch or after cancel has set it to null.
                velocityTracker.element = velocityTracker.element ?: VelocityTracker.obtain()
                velocityTracker.element?.clear()
                // Stores the offset between the panel top and the finger in screen coordinates, so
                // each move sets the panel at rawY plus this offset and the panel keeps its grab
                // point.
                startY.element = panel.y - event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves that would reach the fully open top or the collapsed limit are dropped.
                // Only positions strictly between them move the panel and update the velocity.
                if (event.rawY + startY.element <= previewHeight - binding.contentLayout.BottomToolsHolder.height || (event.rawY + startY.element >= previewHeight - binding.contentLayout.dragHandlerHolder.height)) {

                } else {
                    velocityTracker.element?.addMovement(event)
                    // A unit of 1 gives pixels per millisecond, the scale of the 3.0 threshold
                    // used on release.
                    velocityTracker.element?.computeCurrentVelocity(1)
                    velocityTracker.element?.let { velocityY.element = it.yVelocity }
                    panel.animate()
                        .y(event.rawY + startY.element)
                        .setDuration(0)
                        .start()
                    // The audio button follows the panel, keeping its top audioButtonHeight above
                    // the panel's top.
                    binding.audioOnOffButton.animate()
                        .y(event.rawY + startY.element - audioButtonHeight).setDuration(0)
                        .start()
                }
            }

            MotionEvent.ACTION_UP -> {
                // Judged by the finger's release position. Past dragMaxTop (lower on screen) the
                // panel either leaves or collapses; otherwise it opens fully.
                if (event.rawY + startY.element > dragMaxTop) {
                    // velocityY is the last value stored during a move and is positive downward.
                    // Above 3 px/ms, the release counts as a fling out and the progress panel is
                    // hidden.
                    if (velocityY.element > 3.0f) {
                        // Outward velocity is high or dragged out
                        activity.viewModel.setProgressVisible(false)
                    } else {
                        panel.animate()
                            .y(dragLimit.toFloat())
                            .setDuration(200)
                            .start()
                        binding.audioOnOffButton.animate().y(dragLimit.toFloat() - audioButtonHeight).setDuration(
                            200
                        ).start()
                        // Animates the toolbar holder's next layout change as a 200 ms slide from
                        // the top.
                        TransitionManager.beginDelayedTransition(binding.root as ViewGroup,
                            Slide(Gravity.TOP).apply {
                                duration = 200L
                                addTarget(binding.toolbarHolder)
                            })
                    }
                } else {
                    panel.animate().y(previewHeight - binding.contentLayout.BottomToolsHolder.height.toFloat())

                        .setDuration(200).start()
                    binding.audioOnOffButton.animate().y(
                        previewHeight - binding.contentLayout.BottomToolsHolder.height.toFloat() - audioButtonHeight
                    ).setDuration(200).start()
                    TransitionManager.beginDelayedTransition(
                        binding.root as ViewGroup,
                        Slide(Gravity.TOP).apply {
                            duration = 200L
                            addTarget(binding.toolbarHolder)
                        }
                    )
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                velocityTracker.element?.recycle()
                // A recycled tracker must not be used again; the next touch obtains a new one.
                velocityTracker.element = null
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true
    }

}
