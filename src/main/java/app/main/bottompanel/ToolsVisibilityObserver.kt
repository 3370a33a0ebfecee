/*
 * Slides the bottom tools holder and the button layout in or out together when an Int visibility
 * arrives. It refreshes activity.previewHeight and, when showing, parks the tools at their
 * expanded position. It then starts two 200 ms bottom slides and sets both views' visibility so
 * the transition animates that change. BottomToolsTransitionListener does the final repositioning.
 */
package app.main.bottompanel

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.main.MainActivity

class ToolsVisibilityObserver<T> (private val activity: MainActivity) : Observer<T> {
    override fun onChanged(value: T) {
        // A null value returns; a non-Int value fails the cast.
        val visibility = value as Int? ?: return


        val binding = activity.binding
        val toolsLayout: ViewGroup = binding.contentLayout.BottomToolsHolder

        // cache the preview height; refresh it while it still holds the full screen height
        if (activity.previewHeight == 0)
        {
            activity.previewHeight = activity.findViewById<ConstraintLayout>(R.id.templatePreview_layout).height
        }
        else
        {
            val previewHeight = activity.findViewById<ConstraintLayout>(R.id.templatePreview_layout).height

            // Only a cached full-screen height is replaced: a cached 2340 equal to screen y and a
            // measured 2100 give 2100, after which this branch never changes it.
            if (previewHeight != activity.screenSize.y && activity.previewHeight == activity.screenSize.y)
                activity.previewHeight = previewHeight
        }

        if (visibility == View.VISIBLE)
        {
            // when VISIBLE, the tool's Y is
            //      previewHeight - toolsLayout.height
            // if the tools are already shown at that position, there is nothing to animate.
            if (toolsLayout.visibility == View.VISIBLE &&
                toolsLayout.y == (activity.previewHeight - toolsLayout.height).toFloat()) {
                return
            }

            // otherwise park them, hidden, at that position before they slide in
            toolsLayout.visibility = View.INVISIBLE
            toolsLayout.y = (activity.previewHeight - toolsLayout.height).toFloat()
        }

        val slideTransition = TransitionSet()

        val mainTransition1 = Slide(Gravity.BOTTOM)
        mainTransition1.setDuration(200)
        mainTransition1.addTarget(toolsLayout)

        slideTransition.addTransition(mainTransition1)

        val adjustButton: LinearLayout = binding.buttonLayout

        val mainTransition2 = Slide(Gravity.BOTTOM)
        mainTransition2.setDuration(200)
        mainTransition2.addTarget(adjustButton)

        slideTransition.addTransition(mainTransition2)

        // Offset between the button layout and the tools, truncated to whole pixels.
        val yAbovebottomToolsLayout = activity.resources.getDimension(R.dimen.btn_audio_onoff_height).toInt()
        slideTransition.setOrdering(TransitionSet.ORDERING_TOGETHER)

        slideTransition.addListener(BottomToolsTransitionListener(activity, visibility, yAbovebottomToolsLayout))

        // Records the current state of the root, so the visibility changes set next are animated
        // by the transition set.
        TransitionManager.beginDelayedTransition(binding.root as ViewGroup, slideTransition)

        adjustButton.visibility = visibility
        toolsLayout.visibility = visibility
    }
}
