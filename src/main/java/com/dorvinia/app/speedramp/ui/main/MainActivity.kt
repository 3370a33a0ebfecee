/*
 * Runs the speed-ramp editing screen. From the launching intent it gathers media URIs (a single
 * shared clip from a ShareDataInfo extra, or a gallery list), loads them into the editor wrapper,
 * sizes the preview surface to the clip's aspect ratio and builds a template list from JSON files
 * in the assets root. The view model is the shared hub: its LiveData events drive the observers
 * bound in bindViewModel, its speedArray keeps the speed-point graph in step, and its state moves
 * between Stopped, Pending and Restore across back press, pause and resume. Touch handling lives
 * in listener objects that get the activity plus Ref holders for state kept between events.
 * callNextActivity captures a frame off the UI thread and passes it as JPEG bytes to SaveActivity.
 */
package com.dorvinia.app.speedramp.ui.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.VelocityTracker
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import app.databinding.ActivityMainBinding
import com.google.android.material.tabs.TabLayout
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.common.utility.SpeedRampMsgDialog
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import com.dorvinia.app.speedramp.ui.save.SaveActivity
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import app.speed.ramp.core.common.display.DisplayHelper
import app.gallery.media.MediaItem
import app.main.bottompanel.BackPressListener
import app.main.bottompanel.BooleanStateObserver
import app.main.bottompanel.DismissTouchListener
import app.main.bottompanel.MainGestureHandler
import app.main.bottompanel.MainSwipeListener
import app.main.bottompanel.SaveTemplateListener
import app.main.bottompanel.SpeedPointInsertObserver
import app.main.bottompanel.SpeedPointRemoveObserver
import app.main.bottompanel.ToolbarDragListener
import app.main.bottompanel.ToolsVisibilityObserver
import app.main.bottompanel.UiEventObserver
import app.template.adapter.TemplateInfoAdapter
import app.template.model.TemplateInfo
import com.dorvinia.share.ShareDataInfo
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlin.math.min
import unnamed.PreviewDescriptionAnimator
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import timber.log.Timber

/**
 * The view model class is passed to BaseActivity, which is expected to create the instance exposed
 * here as viewModel and hand it to bindViewModel.
 */
class MainActivity : BaseActivity<MainActivityViewModel>(MainActivityViewModel::class.java) {
    /**
     * Narrows the base class's binding to the generated type, so views in activity_main can be
     * reached without casts; the cast fails if layoutId points at another layout.
     */
    override val binding: ActivityMainBinding
        get() = super.binding as ActivityMainBinding

    override val layoutId: Int
        get() {
            return R.layout.activity_main
        }

    /**
     * Media picked for editing. In onCreate it becomes a one-item list for a share launch, or the
     * "intent_path" list otherwise, which may be null.
     */
    private var clipList: ArrayList<MediaItem>? = null
    var previewHeight = 0

    /**
     * Position in the template list to select when the window attaches. It is the template's order
     * value, and 0 when no template id matches.
     */
    private var selectedTemplateIndex = 0
    private var selectedTemplateId: String? = null
    /**
     * Only set in onNewIntent from the "called_from_share" extra. isFromShare is the flag set in
     * onCreate.
     */
    var calledFromShare = false
    private var isResumed = false
    /**
     * Set from outside this class; onResume checks it and replays a back press that was deferred
     * while the activity was paused.
     */
    var backPressPending = false
    private var shareDataInfo: ShareDataInfo? = null
    private var isFromShare = false
    var templateAdapter: TemplateInfoAdapter? = null
    var sourceUris: ArrayList<Uri>? = null
    /**
     * Holds the last "ratioX"/"ratioY" passed to setPreviewRatio. CallNextActivityAction reads
     * them to size the thumbnail and unboxes them with !!, so setPreviewRatio must have run first;
     * onCreate always calls it.
     */
    private val saveRatio: HashMap<String, Int> = HashMap()
    /**
     * Handler() with no argument binds to the looper of the creating thread, here the main thread,
     * so posted runnables run on the UI thread.
     */
    val handler = Handler()
    /**
     * A full turn about the view's centre (pivot 0.5, 0.5 of its own size). Duration, interpolator
     * and repeat count are set in onCreate.
     */
    private val rotateAnimation = RotateAnimation(

        0f, 359f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )

    /**
     * Puts the view model into both the root and the included content binding, then ties each
     * event LiveData to its observer class. Passing the activity as lifecycle owner means events
     * are delivered only while it is at least started.
     */
    override fun bindViewModel(viewModel: MainActivityViewModel) {
        binding.viewModel = viewModel
        binding.contentLayout.viewModel = viewModel


        viewModel.closeEvent.observe(this, BackPressListener(this))
        viewModel.cancelEvent.observe(this, SaveTemplateListener(this, viewModel))
        viewModel.visibilityEvent.observe(this, ToolsVisibilityObserver(this))
        viewModel.loadingEvent.observe(this, BooleanStateObserver(this))
        viewModel.stateEvent.observe(this, UiEventObserver(this))
        viewModel.trimRangeEvent.observe(this, SpeedPointInsertObserver(this))
        viewModel.speedEvent.observe(this, SpeedPointRemoveObserver(this))
    }

    /**
     * Lazily created lookup for getCachedView, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Stores the ratio, then sizes the preview twice. The on-screen view is full screen width by
     * width/ratioX*ratioY, using integer division. The surface buffer takes the first of 1080,
     * 720, 540, 360 that is strictly below the screen's short side. Example: a 1080x2400 screen
     * with 16:9 skips 1080 (not greater than 1080) and picks 720, giving a 720x405 buffer
     * (720/16=45, 45*9=405) and a 1080x603 view (1080/16=67, 67*9=603).
     */
    private fun setPreviewRatio(ratioX: Int, ratioY: Int) {
        saveRatio["ratioX"] = ratioX
        saveRatio["ratioY"] = ratioY

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        val screenMinSide = min(metrics.widthPixels, metrics.heightPixels)

        // These full-screen values stay in place only when the short side is 360 or less, so no
        // size in the list qualifies.
        var renderWidth = metrics.widthPixels
        var renderHeight = metrics.heightPixels
        val renderSizes = arrayOf(1080, 720, 540, 360)
        // The labelled run block lets return@loop stop forEach at the first match, which acts as a
        // break.
        run loop@{
            renderSizes.forEach { renderSize ->
                if (screenMinSide > renderSize) {
                    renderWidth = renderSize
                    renderHeight = renderSize / ratioX * ratioY
                    return@loop
                }
            }
        }

        val layoutParams = binding.templatePreview.layoutParams
        layoutParams.width = metrics.widthPixels
        layoutParams.height = metrics.widthPixels / ratioX * ratioY
        binding.templatePreview.layoutParams = layoutParams
        binding.templatePreview.holder.setFixedSize(renderWidth, renderHeight)


        // For non-portrait ratios, moves the preview and play button up so the preview's centre
        // sits 40% down the screen. Example: screenSize.y 2000 and height 603 give y = -(800-301)
        // = -499. The y == 0 check means the shift is applied once, while the view is still at its
        // initial position.
        if (ratioX != 9 && binding.templatePreview.y == 0f) {
            binding.templatePreview.y = -((screenSize.y * 4 / 10) - layoutParams.height / 2).toFloat()
            binding.buttonPlay.y = binding.templatePreview.y
        }

    }

    /**
     * While playing, hides the loading indicator and fades the play button out over 300 ms, only
     * if the indicator was showing. When stopped without a pending request, the indicator is shown
     * again. A stop while requested is true leaves it as it is.
     */
    fun updatePlayButtonVisibility(playing: Boolean, requested: Boolean) {
        if (playing) {
            val visibility = viewModel.loadingVisibility.get()
            if (visibility == View.VISIBLE) {
                val button = binding.buttonPlay
                val anim = AnimationUtils.loadAnimation(this, R.anim.fadeout)
                anim.duration = 300L
                viewModel.loadingVisibility.set(View.GONE)
                button.startAnimation(anim)
            }
        } else if (!requested) {
            viewModel.loadingVisibility.set(View.VISIBLE)
        }
    }

    /**
     * Sets the aspect mode back to 3, the value onCreate uses for the portrait case, after the
     * activity finishes.
     */
    override fun finish() {
        super.finish()
        nexApplicationConfig.setAspectMode(3)
    }

    /**
     * onCreate has already resolved selectedTemplateIndex from the home-screen template id by this
     * point, so that template is selected once the window exists.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DisplayHelper.getInstance(this).setup(this)

        viewModel.selectSpeedIndex(selectedTemplateIndex)

    }

    /**
     * Marks playback Stopped before the base class handles the press.
     */
    override fun onBackPressed() {
        Timber.tag("MainActivity").d("backPressed")
        viewModel.state = MainActivityViewModel.State.Stopped
        super.onBackPressed()
    }

    /**
     * Only reacts when the editor aspect mode is 1, the landscape case from onCreate. Landscape
     * hides the editing content and calls setPreviewRatio(1, 0), which makes both computed heights
     * 0. Portrait restores 16:9 and shows the content again. Other modes ignore rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            if (1 == nexApplicationConfig.getAspectMode()) {
                viewModel.contentVisibility.set(View.GONE)
                setPreviewRatio(1, 0)
            }
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            if (1 == nexApplicationConfig.getAspectMode()) {
                setPreviewRatio(16, 9)
                viewModel.contentVisibility.set(View.VISIBLE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activityStack comes from the base class; this instance is added to it before any other
        // setup.
        activityStack.add(this)

        hideSystemUi()
        hideActionBar()

        templateAdapter = TemplateInfoAdapter(R.layout.item_main_recyclerview_template, viewModel)

        // A ShareDataInfo extra selects the share path, which builds one video item from its
        // sourceUri. Otherwise the gallery list and an optional home-screen template id are read.
        shareDataInfo = intent.getParcelableExtra("sharedatainfo")

        if (null != shareDataInfo) {
            clipList = ArrayList(0)
            clipList!!.add(MediaItem(shareDataInfo!!.sourceUri, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, shareDataInfo!!.sourceUri, 0, 0))
            isFromShare = true
        } else {
            clipList = intent.getParcelableArrayListExtra("intent_path")
            selectedTemplateId = intent.getStringExtra("selected_template_id_in_home")
        }

        sourceUris = ArrayList()

        clipList?.forEach { sourceUris?.add(it.uri) }

        // show() does not block, so the rest of onCreate still runs with the empty list. Only
        // tapping OK pops the back stack and finishes.
        if (sourceUris == null || sourceUris!!.size == 0) {
            val dialog = SpeedRampMsgDialog.create(this, "Error", R.string.msg_file_not_exist)
            dialog.setDialogContent("OK", View.OnClickListener {
                Timber.e("gallery is empty")
                supportFragmentManager.popBackStack()
                finish()
            }, true)
            dialog.show()
        }

        // The project clip, its rotation and initialIndex are only set for exactly one item. With
        // more items initialIndex keeps whatever the view model starts with.
        if (clipList != null && clipList!!.size == 1) {
            viewModel.projectClip = nexClip(clipList!![0].uri.toString())

            viewModel.projectClip?.setRotateDegree(viewModel.projectClip?.rotateInMeta!!)
            viewModel.projectClip?.let { videoClip ->
                // 2 = square, 3 = portrait, 1 = landscape; a 90/270 rotation swaps the orientation
                viewModel.initialIndex = if (videoClip.width == videoClip.height) {
                    2
                } else {
                    // Example: a 1920x1080 clip whose metadata rotation is 90 gives 3, since width
                    // > height and the rotation swaps it to portrait.
                    when {
                        (videoClip.width) > (videoClip.height) ->
                            when (videoClip.rotateInMeta) {
                                90, 270 -> 3
                                else -> 1
                            }
                        else -> {
                            when (videoClip.rotateInMeta) {
                                90, 270 -> 1
                                else -> 3
                            }
                        }
                    }
                }
            }
        }

        // Maps the index to a preview ratio: 3 gives 9:16, 2 gives 1:1, and any other value,
        // including 1, keeps 16:9.
        val aspectMode = viewModel.initialIndex
        var ratioX: Int = 16
        var ratioY: Int = 9

        when (aspectMode) {
            3 -> {
                ratioX = 9
                ratioY = 16
            }
            2 -> {
                ratioX = 1
                ratioY = 1
            }
        }

        setPreviewRatio(ratioX, ratioY)
        nexApplicationConfig.setAspectMode(viewModel.initialIndex)

        // Locks the screen to portrait after sizing the preview.
        requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The preview surface is given to the editor before setImages loads the project.
        EditorWrapper.getInstance(this@MainActivity).setSurfaceView(binding.templatePreview)
        val editorWrapper = viewModel.editorWrapper
        val uris = sourceUris?.toTypedArray()
        val imagePaths = ArrayList<String>()
        if (uris != null) {
            for (uri in uris) {
                // URIs that do not resolve to a file path are dropped without a message, so
                // imagePaths may be shorter than sourceUris.
                val path = editorWrapper.getFilePath(editorWrapper.context, uri)
                if (path != null) {
                    imagePaths.add(path)
                    Timber.tag("CCC").d("setImages Array -> $path")
                }
            }
        }
        // On success, trims to the first min(defaultDuration, total) of the clip. Example:
        // defaultDuration 10000 and total 6000 trims 0..6000. A total of 0 or less skips trimming.
        val projectLoaded = editorWrapper.setImages(imagePaths.toTypedArray())
        if (projectLoaded) {
            val total = viewModel.editorWrapper.getClipDuration()
            if (0 < total) {
                val length = min(viewModel.defaultDuration, total)
                viewModel.editorWrapper.trimClip(0, length)
            }
        }
        // finish() does not return, so the rest of onCreate still runs after a failed load.
        if (!projectLoaded) {
            Timber.tag("MainActivity").e("Failed to set images")
            finish()
        }

        val speedRepository = viewModel.speedRepository
        val context = viewModel.getApplication<android.app.Application>()
        try {
            val arrayList = ArrayList<String>()
            val assetMgr = context.assets
            // Lists only the top level of assets; any name containing ".json" is read whole, with
            // available() used as the buffer size.
            val paths = assetMgr.list("")
            if (paths != null) {
                for (path in paths) {
                    if (path.contains(".json", false)) {
                        try {
                            val stream = assetMgr.open(path)
                            val buffer = ByteArray(stream.available())
                            stream.read(buffer)
                            stream.close()
                            val json = String(buffer, Charsets.UTF_8)
                            // the Normal template is kept at the front of the list
                            if (path.contains("Normal", false) && arrayList.isNotEmpty()) {
                                // set(0, json) puts Normal at the front and returns the old first
                                // element, which is appended. Example: [A, B] plus Normal gives
                                // [Normal, B, A]. When the list is empty the else branch appends
                                // Normal, which lands at index 0 anyway.
                                arrayList.add(arrayList.set(0, json))
                            } else {
                                arrayList.add(json)
                            }
                        } catch (e: Exception) {
                            // An unreadable asset is skipped and the others still load.
                            e.printStackTrace()
                        }
                    }
                }
            }

            // After the reorder, order is each template's list position, and it is used for all
            // three order-like constructor arguments.
            var order = 0
            for (json in arrayList) {
                val speedTimeInfos = ArrayList<TemplateInfo.SpeedTimeInfo>()
                // A JSON or key error in any template jumps to the outer catch. Templates added
                // before it are kept, and the rest are dropped.
                val jsonObject = JSONObject(json)
                val title = jsonObject.getString("name")
                val templateId = jsonObject.getString("id")
                val duration = jsonObject.getInt("duration")
                val speedInfo = jsonObject.getJSONArray("speedInfo")
                for (i in 0 until speedInfo.length()) {
                    val speedObject = speedInfo.getJSONObject(i)
                    // Going through toString().toInt() accepts an integer stored either as a JSON
                    // number or as a numeric string. A fractional value throws.
                    val time = speedObject.get("time").toString().toInt()
                    val speed = speedObject.get("speed").toString().toInt()
                    speedTimeInfos.add(TemplateInfo.SpeedTimeInfo(time, speed))
                }

                // Titles are matched ignoring case. An unknown title uses your_colors for both the
                // enabled and the focused image.
                var enabledRes = R.drawable.your_colors
                val focusedRes: Int
                if (title.equals("bullet", true)) {
                    enabledRes = R.drawable.tem_bullet_enabled
                    focusedRes = R.drawable.tem_bullet_focused
                } else if (title.equals("hero", true)) {
                    enabledRes = R.drawable.tem_quick_hero_enabled
                    focusedRes = R.drawable.tem_quick_hero_focused
                } else if (title.equals("jump", true)) {
                    enabledRes = R.drawable.tem_quick_jump_enabled
                    focusedRes = R.drawable.tem_quick_jump_focused
                } else if (title.equals("moment", true)) {
                    enabledRes = R.drawable.tem_quick_moment_enabled
                    focusedRes = R.drawable.tem_quick_moment_focused
                } else if (title.equals("Normal", true)) {
                    enabledRes = R.drawable.tem_normal_enabled
                    focusedRes = R.drawable.tem_normal_focused
                } else if (title.equals("quickout", true)) {
                    enabledRes = R.drawable.tem_quick_out_enabled
                    focusedRes = R.drawable.tem_quick_out_focused
                } else if (title.equals("quickrunning", true)) {
                    enabledRes = R.drawable.tem_quick_running_enabled
                    focusedRes = R.drawable.tem_quick_running_focused
                } else {
                    focusedRes = R.drawable.your_colors
                }

                // The cast requires bitmap drawables. Any other drawable type throws into the
                // outer catch and ends template loading.
                val bitmap = (AppCompatResources.getDrawable(context, enabledRes) as BitmapDrawable).bitmap
                val bitmapSel = (AppCompatResources.getDrawable(context, focusedRes) as BitmapDrawable).bitmap
                speedRepository.templates.add(TemplateInfo(templateId, title, bitmap, bitmapSel, order, order, order, duration, speedTimeInfos))
                order++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The LiveData is published even when loading failed partway, so observers see whatever
        // list was built.
        speedRepository.templatesLiveData.value = speedRepository.templates

        var isTemplateLoaded = true

        // An empty list shows a toast with empty text and finishes. As with the load failure
        // above, the code below still runs.
        if (viewModel.speedRepository.templates.isEmpty()) {
            isTemplateLoaded = false
            Timber.tag("MainActivity").e("Template not found.")
        } else {
            binding.contentLayout.templateRecyclerView.adapter = templateAdapter
            templateAdapter?.templates = viewModel.speedRepository.templates
            templateAdapter?.notifyDataSetChanged()

            val touchListener = MainSwipeListener(this, this)
            binding.dragHandle.setOnTouchListener(touchListener)
            binding.contentLayout.templateRecyclerView.addOnScrollListener(MainGestureHandler(this@MainActivity))
            // The home-screen id is compared with each template's name, ignoring case. The first
            // match's order becomes the index, and a missing id or no match gives 0.
            selectedTemplateId?.let { id ->
                selectedTemplateIndex = viewModel.speedRepository.templates.filter { it.name.equals(id, true) }.map { it.order }.firstOrNull() ?: 0
            }

        }

        if (!isTemplateLoaded) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            finish()
        }

        // 2000 ms per turn, at constant speed, repeating forever. It is only configured here and
        // started elsewhere.
        rotateAnimation.duration = 2000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        (getCachedView(R.id.templatePreview_layout) as ConstraintLayout).let { previewLayout ->
            previewHeight = previewLayout.height
        }

        // Ref holders are mutable boxes shared with ToolbarDragListener, so velocity tracking and
        // Y positions persist between touch events.
        val lastTouchY = Ref.FloatRef()
        val dragTarget = Ref.ObjectRef<VelocityTracker?>()
        val dragStartY = Ref.FloatRef()
        binding.contentLayout.dragHandlerHolder.setOnTouchListener(ToolbarDragListener(this@MainActivity, dragTarget, dragStartY, lastTouchY))

        // The timeline and speed graph are only wired when onCreate built a project clip, which
        // happens for exactly one item.
        if (null != viewModel.projectClip) {

            binding.contentLayout.timelineView.let { timelineView ->
                viewModel.playingCurrentTime.observe(this, timelineView.projectTimeObserver)
                timelineView.setSpeedRampProject(viewModel.getProjectInterface())
                timelineView.invalidate()
            }

            viewModel.playingCurrentTime.observe(this, binding.contentLayout.speedPointView.projectTimeObserver)
            // Each new speed list is compared with the graph's points by time and speed. When they
            // match element by element the graph is left alone, so the selection and any drag in
            // progress survive. A size mismatch counts as different.
            viewModel.speedArray.observe(this, object : Observer<Any?> {
                override fun onChanged(it: Any?) {
                    val arr = it as ArrayList<TemplateInfo.SpeedTimeInfo>
                    binding.contentLayout.speedPointView.let { speedPointView ->

                        var isSame = false
                        run sameCheck@{
                            if (arr.size == speedPointView.controlPoints.size) {
                                arr.forEachIndexed { index, speedTimeInfo ->
                                    if (speedTimeInfo.time != speedPointView.controlPoints[index].value.time || speedTimeInfo.speed != speedPointView.controlPoints[index].value.speed) {
                                        isSame = false
                                        return@sameCheck
                                    }
                                }
                                isSame = true
                            }
                        }

                        if (!isSame) {
                            speedPointView.selectControlPoint(-1)
                            if (speedPointView.isDragging)
                                speedPointView.cancelDrag()

                            // Each point gets a new SpeedTimeInfo copied from the incoming list,
                            // so the graph does not share value objects with the LiveData list.
                            speedPointView.controlPoints.clear()
                            arr.forEach { speedTimeInfo ->
                                speedPointView.controlPoints.add(SpeedGraphicControl.ControlPoint().also {
                                    it.value = TemplateInfo.SpeedTimeInfo(speedTimeInfo.time, speedTimeInfo.speed)
                                })
                            }

                            // Snapping lines are built lazily the first time points arrive while
                            // referenceY is still 0 or no lines exist.
                            if (speedPointView.referenceY == 0f || speedPointView.snappingLines.size == 0) {
                                speedPointView.initSnappingLines()
                            }

                            speedPointView.updateControlPoints()
                            speedPointView.invalidate()
                        }

                    }
                }
            })

            binding.contentLayout.speedPointView.setSpeedGraphicControlListener(object : SpeedGraphicControl.SpeedControlListener {

                /**
                 * Called when speed points are selected or deselected
                 * @param selectedIndex Index of selected speed point (-1 if none)
                 * @param totalPoints Total number of speed points
                 */
                override fun onSelectionChanged(selectedIndex: Int, totalPoints: Int) {
                    // The toggle adds a point while no speed point is selected, and removes the
                    // selected one otherwise.
                    viewModel.confirmEnabled.value = selectedIndex < 0

                    // The toggle is disabled for the first or last point, which can't be removed.
                    // With zero points, -1 equals totalPoints - 1, so it is disabled too.
                    if (selectedIndex == 0 || selectedIndex == totalPoints - 1)
                        viewModel.toggleEnabled.value = false
                    else
                        viewModel.toggleEnabled.value = true

                    // The selected point index, or -1 for none, is kept in the view model as
                    // pendingSpeed.
                    viewModel.pendingSpeed = selectedIndex
                }

                override fun onSpeedChanged(speed: String) {
                    viewModel.titleText.value = speed
                }

                /**
                 * Called when speed points are created, modified, or deleted
                 * @param speedTimePoints Array list of speed points
                 */
                override fun onSpeedPointsChanged(speedTimePoints: java.util.ArrayList<TemplateInfo.SpeedTimeInfo>) {
                    // An empty list is passed on as null, not as an empty list.
                    if (speedTimePoints.isEmpty()) {
                        viewModel.applySpeedArray(null)
                    } else {
                        viewModel.applySpeedArray(speedTimePoints)
                    }
                }
            })

            // The project interface is attached after the listener, so callbacks caused by it
            // reach the view model.
            binding.contentLayout.speedPointView.setSpeedRampProject(viewModel.getProjectInterface())
        }


        // A share launch trims from startTime up to endTime, capped at the clip duration. Example:
        // start 2000, end 12000 and duration 9000 call trimClip(2000, 9000).
        if (shareDataInfo != null) {
            var totalLength = shareDataInfo!!.endTime

            var length = shareDataInfo!!.endTime
            var startTime = shareDataInfo!!.startTime

            if (totalLength > viewModel.editorWrapper.getClipDuration()) totalLength = viewModel.editorWrapper.getClipDuration()

            Timber.tag("QQQ").d("setClipInfoFromkinemaster s:$startTime, e:$length, total:" + viewModel.editorWrapper.getClipDuration())

            viewModel.editorWrapper.trimClip(startTime, totalLength)

            // A keepPitch of 1 turns pitch keeping on for the first clip; any other value turns it
            // off.
            val keepPitch: Boolean = (1 == shareDataInfo!!.keepPitch)
            viewModel.editorWrapper.project.getClip(0, true).videoClipEdit.setKeepPitch(if (keepPitch) 1 else 0)

        }


        (getCachedView(R.id.previewDescription) as TextView).visibility = View.GONE


        // Reading the default of true means a missing key counts as a first launch. The flag is
        // cleared at once, so only this launch sees true.
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        var isFirstApp = pref.getBoolean(BeatSyncDefine.firstAppPrefKey, true)
        if (isFirstApp) {
            pref.edit().putBoolean(BeatSyncDefine.firstAppPrefKey, false).apply()
        }

        // The update flag is true whenever the stored version string lacks the literal version in
        // this line, including when nothing was stored. It is then saved, so the next launch sees
        // false.
        var isAppVersionUpUpdate = pref.getString(BeatSyncDefine.versionPrefKey, "")!!.contains("2.0.54").not()
        if (isAppVersionUpUpdate) {
            pref.edit().putString(BeatSyncDefine.versionPrefKey, "2.0.54").apply()
        }

        // On a first launch or an update, the preview description animation runs step 0 after 1 s
        // and step 1 after 5 s. Both handlers post to the main looper.
        if (isFirstApp || isAppVersionUpUpdate) {
            Handler().postDelayed(PreviewDescriptionAnimator(0, this), 1000L)

            handler.postDelayed(PreviewDescriptionAnimator(1, this), 5000)
        }

        // Start and last Y plus a dismissible flag, starting true, are kept across touch events on
        // the bottom panel by DismissTouchListener.
        val panelStartY = Ref.FloatRef()
        val panelLastY = Ref.FloatRef()
        val panelDismissible = Ref.BooleanRef()
        panelDismissible.element = true
        binding.bottomPanel.setOnTouchListener(DismissTouchListener(this, panelStartY, panelLastY, panelDismissible))


        // Reselect goes through the same path as select, so tapping the current tab applies its
        // visibility again.
        binding.contentLayout.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    onEditTabSelected(this@MainActivity, tab.position)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    onEditTabSelected(this@MainActivity, tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // A share launch opens on the speed tab and other launches on trim. The listener is added
        // before the select, so the selection runs onEditTabSelected.
        val type = if (isFromShare) MainActivityViewModel.EditType.SPEED else MainActivityViewModel.EditType.TRIM
        val index = type.index()
        binding.contentLayout.tabLayout.getTabAt(index)?.select()
    }

    /**
     * Works on the activity passed in, not on this. Position 0 shows the timeline and switches to
     * TRIM, 1 shows the speed controls and switches to SPEED, and any other position does nothing.
     * The time text is only refreshed when the edit type changes.
     */
    fun onEditTabSelected(activity: MainActivity, position: Int) {
        when (position) {
            0 -> {
                activity.binding.contentLayout.timelineViewHolder.visibility = View.VISIBLE
                activity.binding.contentLayout.speedControlHolder.visibility = View.GONE
                val state = MainActivityViewModel.EditType.TRIM
                val viewModel = activity.viewModel
                if (viewModel.editType != state) {
                    viewModel.editType = state
                    viewModel.updateTimeText()
                }
            }
            1 -> {
                activity.binding.contentLayout.timelineViewHolder.visibility = View.GONE
                activity.binding.contentLayout.speedControlHolder.visibility = View.VISIBLE
                val state = MainActivityViewModel.EditType.SPEED
                val viewModel = activity.viewModel
                if (viewModel.editType != state) {
                    viewModel.editType = state
                    viewModel.updateTimeText()
                }
            }

        }
    }

    /**
     * Only the "called_from_share" extra is read; the activity's stored intent is not replaced.
     * The engine callback is registered again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { nonNullIntent ->
            calledFromShare = nonNullIntent.getBooleanExtra("called_from_share", false)
        }

        viewModel.registerEngineCallback()
    }


    /**
     * Pending marks playback as stopped by the pause, so onResume can tell it apart from other
     * states.
     */
    override fun onPause() {
        Timber.tag("MainActivity").d("onpause")
        viewModel.state = MainActivityViewModel.State.Pending
        isResumed = false
        super.onPause()
    }

    /**
     * Only Pending becomes Restore; Stopped or other states stay as they are. The view model is
     * activated and the engine callback registered before super.onResume.
     */
    override fun onResume() {
        Timber.tag("MainActivity").d("resume")

        viewModel.run {
            if (state is MainActivityViewModel.State.Pending) {
                state = MainActivityViewModel.State.Restore
            }
            setActive(true)
            viewModel.registerEngineCallback()
        }

        isResumed = true
        super.onResume()
        // A back press deferred while paused is replayed after the base resume, and the flag is
        // cleared first so it runs once.
        if (backPressPending) {
            backPressPending = false
            onBackPressed()
        }
    }

    /**
     * Looks up a view by id once and reuses it. A null result is stored too, but since get then
     * returns null, such ids are looked up again on every call.
     */
    private fun getCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(resId)
        if (null == view) {
            view = findViewById(resId)
            viewCache!!.put(resId, view)
        }

        return view
    }

    /**
     * Captures the first frame and opens the save screen. The capture waits on the view model's
     * lock, so it runs off the UI thread.
     */
    fun callNextActivity() {
        // Anko's doAsync runs the block on a background executor, because the capture below blocks
        // on wait().
        doAsync { CallNextActivityAction(this@MainActivity).invoke() }
    }

    /**
     * Under the view model's lock it stops the engine, asks for a frame capture, seeks to 0 and
     * waits on the lock, which releases it until another thread notifies. After waking, a non-null
     * thumbnail is scaled and sent to the UI thread. A null thumbnail ends the call without
     * opening the save screen.
     */
    class CallNextActivityAction(val activity: MainActivity) : Function0<Unit> {
        override fun invoke() {
            synchronized(activity.viewModel.lock) {
                val wrapper = activity.viewModel.editorWrapper
                wrapper.engine?.stop()
                wrapper.captureFrameRequested = true
                wrapper.engine?.seek(0)
                (activity.viewModel.lock as java.lang.Object).wait()
                activity.viewModel.thumbnail?.let { bitmap ->
                    val stream = ByteArrayOutputStream()

                    // Width 320, height 320/ratioX*ratioY with integer division. Example: 16:9
                    // gives 320x180 (320/16=20, 20*9=180), 9:16 gives 320x560 (320/9=35,
                    // 35*16=560), and 1:1 gives 320x320. JPEG quality is 100.
                    Bitmap.createScaledBitmap(bitmap, 320, 320 / (activity.saveRatio["ratioX"]!!) * (activity.saveRatio["ratioY"]!!), true).compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    val byteArr = stream.toByteArray()
                    activity.runOnUiThread(SaveLaunchRunnable(byteArr, this))
                }
            }
        }
    }

    /**
     * Runs on the UI thread. It builds the SaveActivity intent with the JPEG bytes under the key
     * as spelled, a 1/0 share flag, and the ShareDataInfo only for share launches, then starts it
     * through the base class's animated start.
     */
    class SaveLaunchRunnable(val capturedFrame: ByteArray, val action: CallNextActivityAction) : Runnable {
        override fun run() {
            val intent = Intent(action.activity, SaveActivity::class.java)
            // Any result requested from this activity is delivered by SaveActivity instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            intent.putExtra("caputured_frame_bitmap", capturedFrame)

            intent.putExtra("isCallFromKM", if (action.activity.isFromShare) 1 else 0)

            if (action.activity.isFromShare) {
                val shareData: ShareDataInfo? = action.activity.shareDataInfo
                if (shareData != null) {
                    intent.putExtra("sharedatainfo", shareData)
                }
            }
            action.activity.startActivityWithAnimation(intent)
        }
    }
}
