/*
 * Stacks a VideoView under a cover image, a centered spinner and a centered play button, all three
 * overlays hidden at first. The state and videoUrl properties are delegated to VideoStateHandler
 * and VideoSourceLoader, so assigning either runs those handlers instead of storing a value. The
 * tap handler, the play button and stop act only through state or the shared click handler, never
 * by calling the player directly.
 */
package com.dorvinia.app.speedramp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import app.video.ScrollVisibilityListener
import app.video.TapListener
import app.video.VideoCompletionListener
import app.video.VideoSourceLoader
import app.video.VideoStateHandler
import com.dorvinia.app.speedramp.R
import kotlin.jvm.internal.Ref
import unnamed.VideoPlayClickListener

/**
 * Plays one video in place: setting videoUrl loads it, and state drives the player and the
 * loading and play overlays. A tap on the video pauses or resumes it; the play overlay starts it.
 */
class VideoPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    sealed class State {
        object Initial : State()
        object Loading : State()
        object Ready : State()
        object Playing : State()
        object Paused : State()
        object Completed : State()
    }

    val player = VideoView(context)
    val imageView: View = ImageView(context)
    val loadingView: View = ProgressBar(context)
    val playView: View = ImageView(context).apply {
        setImageResource(R.drawable.btn_home_play)
        contentDescription = context.getString(R.string.home_play)
    }

    var autoplay = true
    var looping = true
    var pauseOnInvisible = true
    var position = 0
    var preview = true

    var onVideoReadyListener: (() -> Unit)? = null
    var onVideoFinishedListener: (() -> Unit)? = null
    var onVideoErrorListener: ((Int, Int) -> Unit)? = null

    /**
     * Starts in Initial; every later assignment, including the pause from a tap or from stop, goes
     * through VideoStateHandler.
     */
    var state: State by VideoStateHandler(State.Initial, this)
    var videoUrl: String? by VideoSourceLoader(this)

    /**
     * A Ref, so TapListener and this view share the one slot for a down event.
     */
    private val touchDown = Ref.ObjectRef<MotionEvent?>()

    init {
        // FrameLayout draws children in the order added, so each later view sits on top: player,
        // cover image, spinner, play button.
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(playView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        imageView.visibility = View.GONE
        loadingView.visibility = View.GONE
        playView.visibility = View.GONE

        player.setOnCompletionListener(VideoCompletionListener(this))
        player.setOnTouchListener(TapListener(touchDown) {
            // While playing, a tap pauses; in any other state it runs the play button's handler,
            // built with 0 where the button's gets 1.
            if (state is State.Playing) state = State.Paused else VideoPlayClickListener(0, this).onClick(this)
        })
        playView.setOnClickListener(VideoPlayClickListener(1, this))
        // Scroll changes anywhere in the view tree reach this listener, not only scrolls of this
        // view.
        viewTreeObserver.addOnScrollChangedListener(ScrollVisibilityListener(this))
    }

    /**
     * Keeps the screen on while the video plays.
     */
    fun setPlaybackRunning(running: Boolean) {
        keepScreenOn = running
    }

    fun stop() {
        state = State.Paused
    }
}
