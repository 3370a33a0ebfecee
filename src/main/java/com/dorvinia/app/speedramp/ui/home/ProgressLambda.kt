package com.dorvinia.app.speedramp.ui.home

import android.widget.VideoView
import app.home.HomeVideoFragment
import com.dorvinia.app.speedramp.R
import p.a.a.a

/**
 * Copies the video's playback position into progressValues[position] for as long as
 * fragment.autoPlay stays true.
 */
class ProgressLambda(
    private val fragment: HomeVideoFragment,
    private val position: Int
) : (a<HomeVideoFragment>) -> Unit {
    override fun invoke(receiver: a<HomeVideoFragment>) {
        q.a.a.a("SSSS").a("video: $position Progress Start , -> Async : ${fragment.autoPlay}")

        while (fragment.autoPlay) {
            // requireView throws IllegalStateException once the fragment has no view.
            fragment.viewModel.progressValues[position].set(
                fragment.requireView().findViewById<VideoView>(R.id.promotionVideoViewVideo).currentPosition
            )
        }
        q.a.a.a("SSSS").a("video: $position Progress END!!, -> Async : ${fragment.autoPlay}")
    }
}
