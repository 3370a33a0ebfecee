/*
 * Shows the save screen for a finished edit. A blurred copy of the frame passed in the intent
 * fills the background, a preview video loops under a seek bar, and a rewarded ad decides whether
 * a local export runs. onCreate reads the intent extras, sizes the card and video from the
 * editor's aspect mode, wires the touch and playback listeners, and requests the reward ad.
 * bindViewModel attaches the observers and checks the watermark resource before giving it to the
 * editor. The playing flag is shared by every ProgressTicker thread and by onDestroy, which clears
 * it to stop them.
 */
package com.dorvinia.app.speedramp.ui.save

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.LinearLayout
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import app.databinding.SaveBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.speedramp.BuildConfig
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ad.AdManager
import com.dorvinia.app.speedramp.ad.IAdProvider
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import com.dorvinia.app.speedramp.common.utility.SpeedRampCommonMsgDialog
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.lanlaza.nexeditorsdk.nexApplicationConfig

import app.save.NoAdsDialogClickListener
import app.save.NoOpTouchListener
import app.save.PlaybackCompletionListener
import app.save.PlayToggleTouchListener
import app.save.QualityObserver
import app.save.QualityTouchListener
import app.save.SeekBarListener
import app.save.ShareOptionObserver
import app.save.ThumbnailObserver
import app.save.WatermarkObserver
import app.save.ClosePromptObserver
import app.save.WaterMarkLayoutRunnable
import app.ui.CutoutHelper

import unnamed.SaveStateObserver

import jp.wasabeef.glide.transformations.BlurTransformation

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.jvm.internal.Ref
import timber.log.Timber

class SaveActivity : BaseActivity<SaveViewModel>(SaveViewModel::class.java), IAdProvider.Listener {

    /**
     * Holds the encoded image bytes from the intent. onCreate decodes them into viewModel.mBitmap
     * and needs them to be non-null, because the size is read with !!.
     */
    var capturedFrame: ByteArray? = null //캡쳐 이미지
    @JvmField var playing = false
    var adProvider: IAdProvider? = null
    /**
     * Declared nullable, but this class only ever stores true or false in it. The close callback
     * reads it with !!.
     */
    var rewardEarned: Boolean? = false
    /**
     * Starts at 2 and is replaced in onCreate by the mode that AdManager reports. Mode 2 turns
     * audio off.
     */
    var watermarkMode = 2

    override val binding: SaveBinding
        get() = super.binding as SaveBinding

    /**
     * Each of these getters calls findViewById on every access. None of them stores the view.
     */
    private val bgRewardImg get() = findViewById<ImageView>(R.id.bgRewardImg)
    private val sh_videoView get() = findViewById<VideoView>(R.id.sh_videoView)
    private val sh_cardViewLayout get() = findViewById<ConstraintLayout>(R.id.sh_cardViewLayout)
    private val sh_progressBar get() = findViewById<SeekBar>(R.id.sh_progressBar)
    private val sh_progressbarHolder get() = findViewById<ConstraintLayout>(R.id.sh_progressbarHolder)

    /**
     * Looks the view up on every call and keeps nothing between calls.
     */
    fun findViewCached(id: Int): View? = findViewById(id)

    /**
     * Passed to requestExportRewardAds in onCreate. Only the earned and closed callbacks change
     * any state.
     */
    val rewardListener: IAdProvider.RewardListener = object : IAdProvider.RewardListener {
        override fun onRewardAdOpened(unitID: String?) {
            Timber.d("onRewardAdOpened")
        }

        override fun onRewardAdClosed(unitID: String?) {
            Timber.d("onRewardAdClosed")
            // The decision waits for the ad to close. If the earn callback set the flag, the
            // reward background is hidden and a LOCAL export starts. Otherwise an error dialog is
            // shown.
            if (rewardEarned!!) {
                bgRewardImg.visibility = View.GONE
                viewModel.exportProject(SaveViewModel.TargetSns.LOCAL, false)
                SpeedRampEvent.SAVE_TAP_LOCAL_SHARE.logEvent()

                // Resets the flag, so the next ad must grant its own reward before another export.
                rewardEarned = false
            } else {
                // Shown when the ad closed without a reward. Its OK button pops the fragment back
                // stack.
                SpeedRampCommonMsgDialog.createWithText(
                    this@SaveActivity,
                    "NoTitle",
                    R.string.reward_process_export_stopped_error,
                    R.string.ok
                ).apply {
                    setTitleHidden(true)
                    setPositiveButton(R.string.ok, View.OnClickListener {
                        this@SaveActivity.supportFragmentManager.popBackStack()
                    }, true)
                    setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Center)
                    show()
                }
            }

            // Runs after every close, whether or not a reward was earned, so a fresh ad is
            // requested for the next attempt.
            adProvider!!.requestAd(true)
        }

        override fun onRewardLoadFailed(unitID: String?) {
            Timber.d("onRewardLoadFailed")
        }

        override fun onRewardFailedToShow(unitID: String?) {
            Timber.d("onRewardFailedToShow")
        }

        override fun onRewardUserEarnedReward(unitID: String?, type: String, amount: Int) {
            Timber.d("onRewardUserEarnedReward")
            // Only records the reward. The export itself starts in onRewardAdClosed.
            rewardEarned = true
        }
    }

    override val layoutId = R.layout.activity_save

    override fun onLoaded(provider: IAdProvider?) {
        TODO("Not yet implemented")
    }

    override fun onNetworkAvailable(network: Network?) {
        // Moves to the UI thread before touching adProvider. A new ad is requested only when a
        // provider exists and has no ad ready.
        runOnUiThread {
            if (adProvider != null) {
                if (!adProvider!!.isReady) {
                    adProvider!!.requestAd(true)
                }
            }
        }
    }

    override fun onNetworkLost(network: Network?) {

    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun updateOrientation() {
        // Free rotation is allowed only while the preview is expanded. False or null locks the
        // screen to portrait.
        requestedOrientation = if (viewModel.previewExpanded.value == true) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object{
        /**
         * Pauses the preview, sets canSave to false and returns the current position in
         * milliseconds. With canSave false, onResume later seeks to the stored position without
         * restarting playback.
         */
        @JvmStatic
        fun pauseAndGetPosition(activity: SaveActivity): Int {
            activity.sh_videoView.pause()
            activity.viewModel.canSave.value = false
            return activity.sh_videoView.currentPosition
        }

        @JvmStatic
        fun showNoAdsError(activity: SaveActivity) {
            SpeedRampCommonMsgDialog.createWithText(
                activity,
                "NoTitle",
                R.string.reward_no_ads_error,
                R.string.ok
            ).apply {
                setTitleHidden(true)
                setPositiveButton(R.string.ok, NoAdsDialogClickListener(activity), true)
                setTextAlign(SpeedRampCommonMsgDialog.TextAlign.Center)
                show()
            }
        }
    }

    /**
     * Registers every LiveData observer with this activity as the lifecycle owner. It then
     * verifies the watermark resource and hands the decoded bitmap to the editor.
     */
    override fun bindViewModel(viewModel: SaveViewModel) {
        binding.viewModel = viewModel

        viewModel.targetSnsLiveData.observe(this, ShareOptionObserver(this, viewModel))

        viewModel.qualityLiveData.observe(this, QualityObserver(this))

        // One observer class serves three LiveData values, told apart by the index passed in: 0
        // for going home, 1 for going back, 2 for the expanded preview.
        viewModel.goHome.observe(this, SaveStateObserver(0, this))
        viewModel.goBack.observe(this, SaveStateObserver(1, this))
        viewModel.previewExpanded.observe(this, SaveStateObserver(2, this))

        viewModel.previewBitmap.observe(this, ThumbnailObserver(this))

        viewModel.statusLiveData.observe(this, WatermarkObserver(this, viewModel))

        viewModel.errorLiveData.observe(this, ClosePromptObserver(this))

        //워터마크 SHA-256 체크
        val options = BitmapFactory.Options().apply {
            inScaled = false
        }

        // These are Base64 forms of accepted SHA-256 digests. Base64.DEFAULT ends its output with
        // a newline, so each entry carries "\n" to match exactly.
        val watermarkList = arrayListOf(
            "wRbLqW2EFPVRcp6sZxvBlyOdWz3/FVoYp0duTejKGI0=\n",
            "6WfhXbkiLbygjOh16tcQxFKNghNg3bre1v5ac88bMU4=\n"
        )

        var isWatermark = false

        // Streams the raw resource through SHA-256 in 4096-byte chunks and compares the encoded
        // digest with the list. An IOException or a missing algorithm leaves isWatermark false, so
        // the result is false.
        fun isRightWatermark(): Boolean {
            val res: Resources = resources
            var bytesRead = 0
            val buffer = ByteArray(4096)
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                val istr = res.openRawResource(R.raw.img_bi_watermark, TypedValue())
                while (istr.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }

                istr.close()
                val value = Base64.encodeToString(digest.digest(), Base64.DEFAULT)
                val matches = watermarkList.contains(value)
                isWatermark = matches
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            return isWatermark
        }

        // On a mismatch, logs an event carrying localClassName under the key "found" and finishes
        // the activity.
        if (!isRightWatermark()) {
            val eventMap = HashMap<String, String>()
            eventMap["found"] = localClassName
            SpeedRampEvent.WATERMARK_MANIPULATED.logEvent(eventMap)
            finish()
        }

        // Gives the editor the same raw resource, decoded without density scaling.
        viewModel.editor.waterMark = BitmapFactory.decodeResource(
            resources,
            R.raw.img_bi_watermark,
            options
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds this instance to activityStack, which BaseActivity provides.
        activityStack.add(this)

        val intent = intent
        // The extra key is used exactly as spelled. The !! on the next lines throws if the extra
        // is absent.
        capturedFrame = intent.getByteArrayExtra("caputured_frame_bitmap")
        viewModel.mBitmap = BitmapFactory.decodeByteArray(
            capturedFrame, 0,
            capturedFrame!!.size
        )
        // isEncoding is true only when the int extra equals 1. The default is 0. When it is true,
        // the target layout is hidden, sharedatainfo is read and the export button is relabelled.
        viewModel.isEncoding.value = intent.getIntExtra("isCallFromKM", 0) == 1
        if (viewModel.isEncoding.value == true) {
            val layout =
                findViewById<LinearLayout>(R.id.target_layout)
            layout.visibility = View.GONE
            viewModel.sharedatainfo = intent.getParcelableExtra("sharedatainfo")
            val btn =
                findViewById<Button>(R.id.export_km)
            btn.text = "Export"
            Timber.tag("AAA").d("exportUri:" + viewModel.sharedatainfo.outputUri)
        }

        hideSystemUi()
        hideActionBar()
        val constraintParams =
            (sh_cardViewLayout.layoutParams as ConstraintLayout.LayoutParams)
        val videoSideMargin: Int
        // Side margin for each aspect mode: 95 dp for 3, 30 dp for 1, 65 dp for 2, and 0
        // otherwise. For example, 30 dp at a density of 3.0 becomes 90 px, and toInt drops any
        // fraction.
        videoSideMargin = when (nexApplicationConfig.getAspectMode()) {
            3 -> {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    95f,
                    resources.displayMetrics
                ).toInt()
            }

            1 -> {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    resources.displayMetrics
                ).toInt()
            }

            2 -> {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    65f,
                    resources.displayMetrics
                ).toInt()
            }

            else -> 0
        }
        // Both sides get the same margin. Assigning layoutParams again makes the card lay out with
        // the new values.
        constraintParams.leftMargin = videoSideMargin
        constraintParams.rightMargin = videoSideMargin
        sh_cardViewLayout.layoutParams = constraintParams

        //배경 이미지 블러 처리
        val imageView = binding.bgImageView

        // Loads the decoded frame fitted to the centre and blurred by BlurTransformation with
        // radius 22 and sampling 3.
        Glide.with(imageView.context)
            .load(viewModel.mBitmap)
            .apply(RequestOptions().fitCenter())
            .apply(RequestOptions().transform(BlurTransformation(22, 3)))
            .into(imageView)
        // SRC_OVER draws the mask colour on top of the blurred image.
        imageView.setColorFilter(
            imageView.context.getColor(R.color.colorBackgroundMask),
            PorterDuff.Mode.SRC_OVER
        )

        //이미지 둥글게 처리
        val previewImage = binding.previewImage
        // Clipping follows the view's outline, so the image takes the shape of its background.
        previewImage.clipToOutline = true

        // One QualityTouchListener instance serves all three holders. They share the bounds-check
        // function and the IntRefs that store the down coordinates.
        val cutoutHelper = CutoutHelper.getInstance(binding.root.context)
        val checkBounds = cutoutHelper::doesViewContainLocationChanged
        val downX = Ref.IntRef().apply { element = 0 }
        val downY = Ref.IntRef().apply { element = 0 }
        val touchListener = QualityTouchListener(this, checkBounds, downX, downY)
        binding.shareHolder.setOnTouchListener(touchListener)
        binding.exportHolder.setOnTouchListener(touchListener)
        binding.qualityHolder.setOnTouchListener(touchListener)
        sh_videoView.setOnTouchListener(PlayToggleTouchListener(this))
        sh_videoView.setOnCompletionListener(PlaybackCompletionListener(this))
        sh_progressBar.setOnSeekBarChangeListener(SeekBarListener(this))
        sh_progressbarHolder.setOnTouchListener(NoOpTouchListener)
        // Sets the 16:9, 1:1 or 9:16 preview for modes 1, 2 and 3. Any other mode leaves the
        // video's size unchanged.
        when (nexApplicationConfig.getAspectMode()) {
            1 -> setVideoAspect(16, 9)
            2 -> setVideoAspect(1, 1)
            3 -> setVideoAspect(9, 16)
        }

        // These Refs start as null and 0 and are handed to WaterMarkLayoutRunnable. It runs once,
        // 300 ms later, on the looper of the thread that runs onCreate.
        val lp = Ref.ObjectRef<ViewGroup.LayoutParams>()
        lp.element = null
        val exportHolderRightMargin = Ref.IntRef().apply { element = 0 }
        val exportHolderBottomMargin = Ref.IntRef().apply { element = 0 }
        Handler().postDelayed(
            WaterMarkLayoutRunnable(
                this,
                lp,
                exportHolderRightMargin,
                exportHolderBottomMargin
            ), 300
        )

        val options = BitmapFactory.Options()
        options.inScaled = false
        //워터마크
        val bitmap =
            BitmapFactory.decodeResource(resources, R.raw.img_bi_watermark, options)

        // The icon shows the watermark resource decoded without scaling.
        binding.iconView.setImageBitmap(bitmap)

        //리워드 광고 요청
        val whatFlavor = BuildConfig.FLAVOR
        val admobRewardAdId = "YOUR_ADMOB_REWARD_AD_UNIT_ID"
        val vungleRewardAdId = AdManager.PANGOLIN_EXPORT_REWARD_AD_UNIT_ID
        val testAdMode = false
        if (whatFlavor != "China") {
            adProvider = AdManager.getInstance(this)!!.requestExportRewardAds(
                admobRewardAdId,
                testAdMode,
                rewardListener
            )
        } else {
            adProvider = AdManager.getInstance(this)!!.requestExportRewardAds(
                vungleRewardAdId,
                testAdMode,
                rewardListener
            )
        }

        //리워드 광고 워터마크 모드 읽어옴
        watermarkMode = AdManager.getInstance(this)!!.rewardadWatermarkMode

        // Mode 2 turns preview audio off in the view model.
        if (watermarkMode == 2) {
            viewModel.isAudioEnabled.value = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts only while the preview is expanded and savedPath is non-empty. canSave true
        // seeks and plays, false only seeks, and null does neither.
        viewModel.initPreview()
        if (viewModel.previewExpanded.value == true) {
            val savedPath = viewModel.savedPath
            if (savedPath != null && savedPath.isNotEmpty()) {
                startVideoPlayback()
                val canSaveValue = viewModel.canSave.value
                if (canSaveValue == true) {
                    seekAndPlay(viewModel.pendingCount)
                } else if (canSaveValue == false) {
                    seekVideo(viewModel.pendingCount)
                }
                playing = true
                ProgressTicker().start()
            }
        }
    }

    override fun onDestroy() {
        // Ends the progress tickers.
        playing = false
        super.onDestroy()
    }

    /**
     * Fills the screen width and derives the height with integer division before the multiply. For
     * example, 1080 px at 16:9 gives 1080 / 16 = 67, and 67 * 9 = 603 px.
     */
    fun setVideoAspect(width: Int, height: Int) {
        // Called first, so the orientation lock follows the expanded-preview state on every
        // resize.
        updateOrientation()

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val sh_videoView = findViewById<VideoView>(R.id.sh_videoView)

        var params = sh_videoView.layoutParams
        params.width = displayMetrics.widthPixels
        params.height = params.width / width * height
        findViewById<VideoView>(R.id.sh_videoView).layoutParams = params
    }

    /**
     * Loads savedPath into the view. When it is prepared, the player loops and the duration is
     * published as progressMax and endText. A new ticker starts at once.
     */
    fun startVideoPlayback() {
        findViewById<VideoView>(R.id.sh_videoView).setVideoPath(viewModel.savedPath)
        findViewById<VideoView>(R.id.sh_videoView).setOnPreparedListener(object :
            MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp.isLooping = true
                viewModel.progressMax.value = mp.duration
                viewModel.endText.value = viewModel.formatTime(mp.duration)
            }
        })
        playing = true
        ProgressTicker().start()
    }

    /**
     * Seeks to a position in milliseconds without starting playback, and clears isLocked.
     */
    fun seekVideo(pendingCount: Int) {
        sh_videoView.seekTo(pendingCount)
        viewModel.isLocked = false
    }

    /**
     * Seeks, starts playback and sets canSave back to true, undoing pauseAndGetPosition.
     */
    fun seekAndPlay(pendingCount: Int) {
        sh_videoView.seekTo(pendingCount)
        sh_videoView.start()
        viewModel.canSave.value = true
    }

    /**
     * A background thread that wakes every 100 ms and posts the video's position to the UI thread
     * as progressMin and startText. It stops at the next check after playing turns false, so one
     * posted update may still run after that.
     */
    inner class ProgressTicker : Thread() {
        override fun run() {
            while (playing) {
                SystemClock.sleep(100)
                runOnUiThread {
                    val ms = sh_videoView.currentPosition
                    viewModel.progressMin.value = ms
                    viewModel.startText.value = viewModel.formatTime(ms)
                }
            }
        }
    }

    /**
     * Opens the store listing through the market scheme. It returns true only if startActivity did
     * not throw ActivityNotFoundException.
     */
    fun openMarketPage(packageName: String): Boolean {
        var ret = false
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            startActivity(intent)
            ret = true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        return ret
    }

    /**
     * In landscape, modes 1 and 3 use each other's portrait ratio. In portrait, they use their
     * own. Mode 2 and any other mode keep the current size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (nexApplicationConfig.getAspectMode() == 1) {
                    setVideoAspect(9, 16)
                } else if (nexApplicationConfig.getAspectMode() == 3) {
                    setVideoAspect(16, 9)
                }
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                if (nexApplicationConfig.getAspectMode() == 1) {
                    setVideoAspect(16, 9)
                } else if (nexApplicationConfig.getAspectMode() == 3) {
                    setVideoAspect(9, 16)
                }
            }
        }
    }

    /**
     * A back press while the preview is expanded only collapses it. When it is false, a running
     * export is cancelled, and the activity closes only when the editor is idle. If the value is
     * null, nothing happens.
     */
    override fun onBackPressed() {
        val value = viewModel.previewExpanded.value
        if (value == true) {
            viewModel.setPreviewExpanded(false)
        } else if (value == false) {
            val isExporting = viewModel.editor.isExporting()
            if (!isExporting) {
                super.onBackPressed()
            } else if (isExporting) {
                // The cancel status is published first. The editor's export is then cancelled, and
                // the export state is set to false.
                viewModel.statusLiveData.value = SaveViewModel.Status.EXPORT_CANCEL
                viewModel.editor.cancelExport()
                viewModel.updateExportState(false)
            }
        }
    }
}
