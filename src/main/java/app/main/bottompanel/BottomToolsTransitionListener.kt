/*
 * Finishes the bottom-panel slide by moving views with their view animators once the transition
 * runs: at its start when the tools are shown, and at its end when they are hidden. Visibility and
 * offset are fixed per instance, so each transition gets a new listener. Both paths read
 * activity.previewHeight as ToolsVisibilityObserver has already refreshed it.
 */
package app.main.bottompanel

import android.view.View
import androidx.transition.Transition
import com.dorvinia.app.speedramp.ui.main.MainActivity

class BottomToolsTransitionListener(private val activity: MainActivity,
                                    private val visibility:Int,
                                    private val offset:Int) : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {
        // when the tools become visible, slide the button layout in above them
        if (visibility == View.VISIBLE) {
            activity.binding.mainLayout.postDelayed({
                activity.binding.buttonLayout.visibility = View.VISIBLE
                // Example: previewHeight 1800, tools holder height 400 and offset 120 give y =
                // 1800 - 520 = 1280, which puts the button layout's top 120 px above the tools'
                // top at 1400.
                activity.binding.buttonLayout.animate().y((activity.previewHeight - (activity.binding.contentLayout.BottomToolsHolder.height + offset)).toFloat()).setDuration(190).start()
            }, 10)
            return
        }
    }

    override fun onTransitionEnd(transition: Transition) {
        // when the tools were hidden, slide the tools holder and the button layout back up to the drag handler
        if (visibility != View.VISIBLE) {
            // The hide transition has already made both views hidden; here they reappear below the
            // preview and rise until only the drag handler's height of the tools shows.
            activity.binding.mainLayout.postDelayed({
                // set the position
                activity.binding.contentLayout.BottomToolsHolder.y = activity.previewHeight.toFloat()
                activity.binding.contentLayout.BottomToolsHolder.visibility = View.VISIBLE

                // start the animation
                activity.binding.contentLayout.BottomToolsHolder.animate()
                    .y((activity.previewHeight - activity.binding.contentLayout.dragHandlerHolder.height).toFloat())
                    .setDuration(50)
                    .setListener(AnimatorListenerStub())
                    .start()

                // set the position
                activity.binding.buttonLayout.y = activity.previewHeight.toFloat()
                activity.binding.buttonLayout.visibility = View.VISIBLE

                // start the animation
                activity.binding.buttonLayout.animate()
                    .y((activity.previewHeight - (activity.binding.contentLayout.dragHandlerHolder.height + offset)).toFloat())
                    .setDuration(50).start()

            }, 100)

            return
        }
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionResume(transition: Transition) {
    }

}
