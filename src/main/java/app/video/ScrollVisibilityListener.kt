/*
 * On each scroll in the view tree, stops a playing video that has pauseOnInvisible set once its
 * global visible rect is missing or has zero width or height.
 */
package app.video

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.dorvinia.app.speedramp.ui.common.VideoPlayView

class ScrollVisibilityListener(private val videoView: VideoPlayView) :
    ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        if (videoView.pauseOnInvisible && videoView.state is VideoPlayView.State.Playing) {
            val rect = Rect()
            val isVisible = videoView.getGlobalVisibleRect(rect) && rect.height() != 0 && rect.width() != 0
            if (!isVisible) {
                videoView.stop()
            }
        }
    }
}
