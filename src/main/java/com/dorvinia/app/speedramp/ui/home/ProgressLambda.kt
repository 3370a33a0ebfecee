/*
 * Runs inside an Anko async context and keeps copying the promotion video's playback position into
 * progressValues[position]. The loop has no pause and stops only once the fragment's autoPlay
 * turns false.
 */
package com.dorvinia.app.speedramp.ui.home

import android.widget.VideoView
import app.home.HomeVideoFragment
import com.dorvinia.app.speedramp.R
import org.jetbrains.anko.AnkoAsyncContext
import timber.log.Timber

class ProgressLambda(
    private val fragment: HomeVideoFragment,
    private val position: Int
) : (AnkoAsyncContext<HomeVideoFragment>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<HomeVideoFragment>) {
        Timber.tag("SSSS").d("video: $position Progress Start , -> Async : ${fragment.autoPlay}")

        // autoPlay is read on every pass; requireView throws if the fragment has no view, and
        // position must index progressValues.
        while (fragment.autoPlay) {
            fragment.viewModel.progressValues[position].set(
                fragment.requireView().findViewById<VideoView>(R.id.promotionVideoViewVideo).currentPosition
            )
        }
        Timber.tag("SSSS").d("video: $position Progress END!!, -> Async : ${fragment.autoPlay}")
    }
}
