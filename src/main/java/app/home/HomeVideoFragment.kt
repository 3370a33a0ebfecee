/*
 * Shows one page of a home template pager. It reads the page position from its arguments, looks up
 * the template in the activity-scoped HomeViewModel, and uses either a VideoView driven by a
 * VideoPlayerWrapper or a SurfaceView driven by the view model's shared editor wrapper. In
 * onViewCreated it observes per-position state LiveData and turns each state into PlaybackListener
 * calls and play-button animations. For the video path, onResume starts a background loop that
 * copies the VideoView position into this page's progress value; onPause stops that loop.
 * onCreateView must run first, because onViewCreated reads promotionVideoView and homeVideo, which
 * it sets.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel
import org.jetbrains.anko.doAsync
import app.home.template.TemplateItem
import app.home.video.VideoPlayerWrapper
import timber.log.Timber

class HomeVideoFragment : Fragment() , PlaybackListener {

    /**
     * Either the VideoView or the SurfaceView from the layout, whichever onCreateView made
     * visible.
     */
    private lateinit var promotionVideoView: View

    /**
     * Page index used for templates, progressValues, editorValues and stateLiveData alike; falls
     * back to 0 when reading the arguments throws.
     */
    private var position = 0
    lateinit var viewModel: HomeViewModel
    lateinit var homeVideo: TemplateItem
    lateinit var  binding: ViewDataBinding
    /**
     * Progress captured in onPause, or 0 when the stored value is null; startProgressTask resets
     * it to 0.
     */
    var lastTime = 0
    /**
     * Holds the player in video mode and the view model's editorWrapper otherwise; the `is
     * VideoPlayerWrapper` checks elsewhere use it to tell the two modes apart.
     */
    var listener: PlaybackListener? = null
    var player: VideoPlayerWrapper? = null
    /**
     * Volatile because the background progress loop reads it while the main thread clears it.
     */
    @Volatile var autoPlay = true

    /**
     * Visibility is checked first so that repeated state updates do not restart the animation.
     * Failures such as requireView() with no view attached are only printed.
     */
    private fun setPlayButtonVisible(visible: Boolean) {
        try {
            if (visible) {
                val playBtn = requireView().findViewById<AppCompatImageButton>(R.id.buttonPlay)
                if (playBtn.visibility != View.VISIBLE) {
                    val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_fade_in)
                    playBtn.visibility = View.VISIBLE
                    playBtn.startAnimation(anim)
                }
            } else {
                val playBtn = requireView().findViewById<AppCompatImageButton>(R.id.buttonPlay)
                if (playBtn.visibility != View.GONE) {
                    val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.fadeout)
                    // The hide animation is shortened to 100 ms.
                    anim.duration = 100
                    playBtn.visibility = View.GONE
                    playBtn.startAnimation(anim)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only in video mode does this start a loop on a background thread that writes the VideoView
     * position about every 10 ms. The loop runs until the fragment leaves RESUMED or autoPlay is
     * cleared by onPause or the Default state.
     */
    fun startProgressTask() {
        autoPlay = true
        if(listener is VideoPlayerWrapper) {
            // Fixes the index for the loop, whatever happens to position later.
            val currentPosition = position
            doAsync {
                // Progress 업데이트하여 Main UI Progress Bar 반영
                while (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && autoPlay) {
                    // The cast holds because video mode sets promotionVideoView to the VideoView.
                    viewModel.progressValues[currentPosition].set((promotionVideoView as VideoView).currentPosition)
                    Thread.sleep(10)
                }
            }
        }
        lastTime = 0
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.item_home_video_pager, container, false)
        try {
            // Missing arguments show a toast and return the bare root before the view model and
            // view are set up.
            arguments?.run {

                position = getInt(HomeVideoFragment_String_Key_Position)

            } ?: run {
                Toast.makeText(requireContext(), "Failed to open the video", Toast.LENGTH_SHORT).show()
                return binding.root
            }
        } catch (e: Exception) {
            position = 0
            Timber.e("Failed to getInt(). Invalid Bundle")
        }

        viewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        homeVideo = viewModel.templateSource.templates[position]
        // data binding variable ids for the view model and the page position
        binding.setVariable(2, viewModel)
        binding.setVariable(1, position)
        binding.executePendingBindings()
        // Pages with a thumbnail play through the VideoView and their own player. The others show
        // the SurfaceView and share the view model's editor wrapper.
        if(viewModel.hasThumbnail(position)) {
            binding.root.findViewById<VideoView>(R.id.promotionVideoViewVideo).visibility = View.VISIBLE
            binding.root.findViewById<SurfaceView>(R.id.promotionVideoViewEditor).visibility = View.GONE
            promotionVideoView  = binding.root.findViewById<VideoView>(R.id.promotionVideoViewVideo)
            player = VideoPlayerWrapper(binding.root.findViewById<VideoView>(R.id.promotionVideoViewVideo),  position, viewModel)
            listener = player
        } else  {
            binding.root.findViewById<VideoView>(R.id.promotionVideoViewVideo).visibility = View.GONE
            binding.root.findViewById<SurfaceView>(R.id.promotionVideoViewEditor).visibility = View.VISIBLE
            promotionVideoView  = binding.root.findViewById<SurfaceView>(R.id.promotionVideoViewEditor)
            listener = viewModel.editorWrapper
        }

        Timber.tag("CCC").d("HomePagerFragment onCreateView() ${position} ")
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if(listener is VideoPlayerWrapper) autoPlay = false
        // Records the last progress after the loop has been told to stop.
        lastTime = viewModel.progressValues[position].get() ?: 0
        Timber.tag("FFF").d("onPause fragment ${position} -> lastTime: ${lastTime}")
    }

    override fun onResume() {
        super.onResume()
        if(listener is VideoPlayerWrapper) {
            // Publishes the video duration for this page before progress updates begin.
            viewModel.editorValues[position].set((requireView().findViewById<VideoView>(R.id.promotionVideoViewVideo)).duration)
            startProgressTask()
        } else {
            viewModel.registerEditorListener()
        }
        Timber.tag("FFF").d("onResume fragment ${position} -> lastTime: ${lastTime}")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The template thumbnail serves as the background while nothing is rendered yet.
        promotionVideoView.background = homeVideo.thumbnail
        Glide.with(this).load(homeVideo.iconUri).apply(RequestOptions.centerCropTransform())
        // Page-specific tag, e.g. "homeViewVideoView3" for position 3.
        promotionVideoView.tag = "homeViewVideoView${position}"
        promotionVideoView.setOnTouchListener(HomeGestureListener(this, requireContext()))
        // Observer is bound to the fragment's view lifecycle. Each state drives the listener and
        // the play button.
        viewModel.stateLiveData[position].observe(viewLifecycleOwner, Observer {each ->
            each?.let {
                Timber.tag("CCC").d("Postion notify: ${position} / State : ${it}")
                if(it is HomeViewModel.State.TemplateSelected) {
                    listener?.onSelected(it.templateId)
                    // After the selection is forwarded, the shared view model state is set back to
                    // Idle.
                    viewModel.state = HomeViewModel.State.Idle
                    setPlayButtonVisible(false)
                } else if(it is HomeViewModel.State.Idle) {
                    listener?.play()
                    setPlayButtonVisible(false)
                } else if(it is HomeViewModel.State.TemplateOpened) {
                    startProgressTask()
                    listener?.onTemplateOpened(it.templateId)
                    setPlayButtonVisible(false)
                } else if(it is HomeViewModel.State.Loading) {
                    listener?.pause()
                    setPlayButtonVisible(true)
                } else if(it is HomeViewModel.State.Default) {
                    // Clears autoPlay first so the progress loop stops before the listener is
                    // released.
                    autoPlay = false
                    listener?.release()
                    setPlayButtonVisible(true)
                } else if(it is HomeViewModel.State.Editing) {
                    listener?.stop()
                    setPlayButtonVisible(true)
                } else if(it is HomeViewModel.State.Restoring) {
                    listener?.resume()
                    setPlayButtonVisible(false)
                }
            }
        })

        Timber.tag("CCC").d("HomePagerFragment onViewCreated() ${position}   -------")

    }




    companion object {
        /**
         * Bundle key that holds the page position read in onCreateView.
         */
        const val HomeVideoFragment_String_Key_Position = "HomeVideo_String_Key_Position"
    }

    /**
     * Stubs that only return true; actual playback control goes through the listener field.
     */
    override fun stop(): Boolean {
        return true
    }

    override fun onTemplateOpened(id: String): Boolean {
        return true
    }

    override fun pause(): Boolean {
        return true
    }

    override fun onSelected(id: String): Boolean {
        return true
    }

    override fun release(): Boolean {
        return true
    }

    override fun play(): Boolean {
        return true
    }

    override fun resume(): Boolean {
        return true
    }

}
