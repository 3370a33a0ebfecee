/*
 * Wraps a nexEngine editor in a process-wide singleton that builds a project from file paths,
 * drives preview playback and export, and relays engine callbacks to listeners. The engine field
 * starts null, and every engine call here is null-safe, so nothing reaches the engine until a
 * caller assigns one, for example the result of createEngine. Two status fields, previewStatus and
 * exportStatus, are updated both by the playback methods and by engine callbacks. resumePlayback
 * and pausePlayback act on an export before they touch preview. Events flow back through
 * PlaybackListener and EncodingListener, and a requested frame capture fires when the next seek
 * completes.
 */
package com.dorvinia.app.speedramp.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.SurfaceView
import app.editor.capture.CaptureListener
import app.home.PlaybackListener as PlayerControl
import com.lanlaza.nexeditorsdk.NexEngineView
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import com.lanlaza.nexeditorsdk.nexClip
import com.lanlaza.nexeditorsdk.nexConfig
import com.lanlaza.nexeditorsdk.nexCrop
import com.lanlaza.nexeditorsdk.nexEngine
import com.lanlaza.nexeditorsdk.nexEngineListener
import com.lanlaza.nexeditorsdk.nexProject
import timber.log.Timber
import java.io.File

class EditorWrapper private constructor(val context: Context) : nexEngineListener, PlayerControl {

    /**
     * Not set by createEngine; callers assign it, and until then every engine call in this class
     * is skipped by the safe-call operator.
     */
    var engine: nexEngine? = null
    /**
     * Replaced as a whole by setImages. getClipDuration, resetSpeedRamping and trimClip read its
     * first primary clip.
     */
    var project = nexProject()
    var imagePaths: Array<String>? = arrayOf()

    /**
     * Stored on a 0–100 style scale and doubled when applied, so the default 50 becomes a project
     * volume of 100.
     */
    private var volume = 50
    var curOutputPath: String? = null
    var outputWidth = 1080
    var outputHeight = 1920
    private var bitrate = 12582912
    private var imageDurationMs = 3000
    @JvmField var audioEnabled = true
    private val assetPackageVersion = 1617068851114L

    /**
     * Only cancelExport's engine stop, onEncodingDone and the pause and resume paths move this
     * besides setExportStatus, which callers use to start an export.
     */
    private var exportStatus = ExportStatus.EXPORT_ENDED
    var previewStatus = PreviewStatus.PREVIEW_STOPED
    var encodingListener: EncodingListener? = null
    var playbackListener: PlaybackListener? = null

    // Watermark
    var waterMark: Bitmap? = null

    // Capture
    var captureFrameRequested: Boolean = false
    private val captureListener: nexEngine.OnCaptureListener = CaptureListener(this)

    // Mime type
    private val mimeType = "video/avc"

    companion object {

        /**
         * Volatile so that the unlocked null check in getInstance sees an instance published
         * inside the synchronized block.
         */
        @Volatile
        private var INSTANCE: EditorWrapper? = null

        /**
         * Uses double-checked locking: the fast path returns an existing instance without locking,
         * and the second check inside the lock stops two threads from both constructing one. The
         * context from the first call is kept, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): EditorWrapper {
            // if the instance is not null, return instance
            // if it is, create a new instance
            return when {
                INSTANCE != null -> INSTANCE
                else -> {
                    synchronized(this) {
                        when {
                            INSTANCE == null -> {
                                INSTANCE = EditorWrapper(context)
                            }
                        }
                        INSTANCE
                    }
                }
            }!!
        }
    }

    /**
     * Applies global SDK configuration. The asset package version is registered before init is
     * called, and the letterbox effect and aspect mode are set after it.
     */
    fun initSdk() {
        nexApplicationConfig.createApp(context)
        nexConfig.set(24883200, 4, 250, false, 8294400)
        nexConfig.setProperty(9, 600)
        nexConfig.setProperty(10, 2400)
        nexConfig.setProperty(11, 0)
        nexApplicationConfig.setAppAssetPackageVersionCode(assetPackageVersion)
        nexApplicationConfig.init(context, "nexdemo")

        nexApplicationConfig.setDefaultLetterboxEffect(nexApplicationConfig.letterbox_effect_black)
        nexApplicationConfig.setAspectMode(1)

        Timber.d("Completed init NexEditorSDK")
    }

    /**
     * Returns a fresh engine on every call without storing it in the engine field. It also
     * switches the SDK to asynchronous list loading.
     */
    @Synchronized
    fun createEngine(): nexEngine {
        val newEngine = nexEngine(context)
        nexEngine.setLoadListAsync(true)
        Timber.d("Engin=$newEngine")
        return newEngine
    }

    /**
     * Builds the path from the external storage root plus the given relative path and creates
     * missing directories. When isNoMedia is true, it also adds an empty .nomedia file;
     * createNewFile leaves an existing one alone.
     */
    @Throws(Exception::class)
    fun createExportDirectory(path: String, isNoMedia: Boolean): String {
        val localPath = Environment.getExternalStorageDirectory().absolutePath + "/" + path
        val dir = File(localPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        if (isNoMedia) {
            File("$localPath/.nomedia").createNewFile()
        }
        return localPath
    }

    /**
     * Returns curOutputPath when it is set. Otherwise it logs an error and falls back to an empty
     * string.
     */
    fun getOutputPath(): String {
        curOutputPath?.let {
            return it
        }
        Timber.e("output path is not initialized.")
        return ""
    }

    /**
     * Paused, started and playing all count as active, so only PREVIEW_STOPED yields false.
     */
    fun isPreviewActive(status: PreviewStatus): Boolean {
        if (status != PreviewStatus.PREVIEW_STOPED) {
            return true
        }
        return false
    }

    fun getExportStatus() = exportStatus

    fun setExportStatus(status: ExportStatus) {
        exportStatus = status
    }

    fun getBitrate() = bitrate

    fun getMimeType() = mimeType

    fun getImageDuration() = imageDurationMs

    /**
     * Stops a running export; the engine then reports it done with a non-zero result.
     */
    fun cancelExport() {
        engine?.stop()
    }

    /**
     * EXPORT_STARTED and EXPORT_PAUSE count as exporting too. Only EXPORT_ENDED, which
     * onEncodingDone sets, returns false.
     */
    fun isExporting(): Boolean {
        if (exportStatus != ExportStatus.EXPORT_ENDED)
            return true
        return false
    }

    /**
     * Expects the project to hold at least one primary clip. Unlike trimClip and setImages, it
     * does not check the count first.
     */
    fun getClipDuration() : Int {
        val clip = project.getClip(0,true)
        return clip.totalTime
    }

    fun getDuration() : Int? {
        return this.engine?.duration
    }

    /**
     * Branches on the app's target SDK, not the device's OS version. Below Q, it reads the _data
     * column of the first row, returns null for an empty result, and returns uri.path when the
     * query gives no cursor. From Q on, it returns the URI string itself.
     */
    fun getFilePath(context: Context, uri: Uri): String? {
        val pm = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        val ai = pi.applicationInfo

        if (ai.targetSdkVersion < Build.VERSION_CODES.Q) {
            //이하 버전이면 기존 방식으로 처리
            val cursor = context.contentResolver.query(uri, null, null, null, null)

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return null
                }

                val path = cursor.getString(cursor.getColumnIndex("_data"))
                cursor.close()
                return path
            }

            return uri.path
        }

        //Android 10 이상에서는 URI 사용
        return uri.toString()
    }

    /** nexEngine Listener */
    override fun onClipInfoDone() {}
    override fun onFastPreviewTimeDone(time: Int) {}
    override fun onProgressThumbnailCaching(total: Int, progress: Int) {}
    override fun onFastPreviewStartDone(result: Int, startTime: Int, endTime: Int) {}
    override fun onFastPreviewStopDone(result: Int) {}
    override fun onExportingThumbnailFail(errorCode: Int) {}
    override fun onSeekStateChanged(bSeeking: Boolean) {}
    override fun onSetTimeIgnored() {}
    override fun onPreviewPeakMeter(left: Int, right: Int, gainValueDecibel: Int) {}
    override fun onCheckDirectExport(result: Int) {}

    /**
     * Treats selection as a signal to pause, so a preview or export in progress is paused when
     * this fires.
     */
    override fun onSelected(id: String): Boolean {
        Timber.tag("CCC").d("EditorWrapper Ready")
        pausePlayback()
        return true
    }

    override fun play(): Boolean {
        resumePlayback()
        return true
    }

    override fun pause(): Boolean {
        pausePlayback()
        return true
    }

    override fun resume(): Boolean {
        resumePlayback()
        return true
    }

    override fun release(): Boolean {
        stopPlayback()
        return true
    }

    /**
     * Pauses rather than stops, so a later play or resume continues from the same point. Only
     * release goes through stopPlayback.
     */
    override fun stop(): Boolean {
        pausePlayback()
        return true
    }

    override fun onTemplateOpened(id: String): Boolean {
        return true
    }

    override fun onTimeChange(time: Int) {
        playbackListener?.timeChanged(time)
    }

    override fun onPlayStart() {
        previewStatus = PreviewStatus.PREVIEW_PLAYING
        playbackListener?.playStarted()
    }

    /**
     * Rewinds to 0 and marks the preview stopped before notifying, so the next resumePlayback
     * restarts from the beginning.
     */
    override fun onPlayEnd() {
        previewStatus = PreviewStatus.PREVIEW_STOPED
        engine?.seek(0)
        playbackListener?.playEnded()
    }

    override fun onPlayFail(type: Int, error: Int) {
        previewStatus = PreviewStatus.PREVIEW_STOPED
        engine?.seek(0)
        playbackListener?.playFailed(type, error)
    }

    /**
     * A capture requested with captureFrameRequested runs only after the engine confirms the seek.
     * This keeps the captured frame at the new position, and the flag is cleared so later seeks do
     * not capture again.
     */
    override fun onSetTimeDone(time: Int) {
        playbackListener?.seekDone()
        if (captureFrameRequested) {
            engine?.captureCurrentFrame(captureListener)
            captureFrameRequested = false
        }
    }

    override fun onEncodingProgress(progress: Int) {
        Timber.d("onEncodingProgress : $progress")

        encodingListener?.onEncodingProgress(progress)
    }

    override fun onSetTimeFail(e_Nex_Error: Int) {
    }

    override fun onStateChange(oldState: Int, newState: Int) {
        Timber.d("State changed from $oldState to $newState")
        playbackListener?.stateChanged(oldState, newState)
    }

    /**
     * Forwards thumbnails only while the status is EXPORTING. Thumbnails arriving during
     * EXPORT_STARTED or EXPORT_PAUSE are dropped.
     */
    override fun onExportingThumbnail(thumbnail: Any?) {
        Timber.d("onExportingThumbnail")
        if (exportStatus == ExportStatus.EXPORTING) {
            encodingListener?.exportThumbnailReady(thumbnail)
        }
    }

    override fun onError(e_Nex_Error: Int) {
    }

    /**
     * Resets the status before notifying, so a listener calling isExporting from onEncodingDone
     * already sees false.
     */
    override fun onEncodingDone(err: Boolean, bSuccess: Int) {
        Timber.d("onEncodingProgress : err:$err result:$bSuccess")
        exportStatus = ExportStatus.EXPORT_ENDED
        encodingListener?.onEncodingDone(err, bSuccess)
    }

    /** playback Control */
    fun resumePlayback() {
        when {
            exportStatus == ExportStatus.EXPORT_PAUSE -> {
                engine?.exportResume()
                exportStatus = ExportStatus.EXPORTING
            }
            previewStatus == PreviewStatus.PREVIEW_PAUSE -> {
                engine?.resume()
                previewStatus = PreviewStatus.PREVIEW_PLAYING
            }
            previewStatus == PreviewStatus.PREVIEW_STOPED -> {
                engine?.resume()
                previewStatus = PreviewStatus.PREVIEW_PLAYING
            }
        }
    }

    /**
     * Mirrors resumePlayback: an active export is paused first, and preview is paused only when
     * nothing is exporting.
     */
    fun pausePlayback() {
        when {
            exportStatus == ExportStatus.EXPORTING -> {
                engine?.exportPause()
                exportStatus = ExportStatus.EXPORT_PAUSE
            }
            previewStatus == PreviewStatus.PREVIEW_PLAYING -> {
                engine?.pause()
                previewStatus = PreviewStatus.PREVIEW_PAUSE
            }
        }
    }

    /**
     * Leaves exportStatus unchanged after stopping an export; it returns to EXPORT_ENDED when the
     * engine reports onEncodingDone.
     */
    fun stopPlayback() {
        if (isPreviewActive(previewStatus)) {
            engine?.stop()
            previewStatus = PreviewStatus.PREVIEW_STOPED
        }

        if (isExporting()) {
            engine?.stop()
        }
    }

    /**
     * Pauses around the seek and resumes only for the playing or started states. A paused or
     * stopped preview stays still at the new position, and previewStatus is not changed.
     */
    fun seekTo(progress: Int) {
        engine?.pause()
        engine?.seek(progress)
        Timber.tag("EditorWrapper").d("Seek : $progress")
        if (previewStatus == PreviewStatus.PREVIEW_PLAYING || previewStatus == PreviewStatus.PREVIEW_STARTED) {
            engine?.resume()
        }
    }

    /**
     * With apply true but no waterMark bitmap set, neither the watermark configuration nor
     * setWatermark is called.
     */
    fun applyWatermark(apply: Boolean) {
        if (!apply) {
            engine?.setWatermark(false)
        } else if (apply) {
            waterMark?.let {
                val rect = getWaterMarkRect(it)
                engine?.setWatermarkConfiguration(it, rect, 255)
                engine?.setWatermark(true)
            }
        }
    }

    /**
     * Sizes the mark to 2% of a reference area scaled by the project aspect ratio and places it in
     * the bottom-right corner with a fixed margin. Example: a 200x100 bitmap (ratio 2) at 16:9
     * gives an area of 518400*1.7778≈921600, a height of sqrt(921600*0.02/2)=96 and a width of
     * 192. On a 1280x720 profile, left≈1066.67 and top≈602.67. A null bitmap yields an empty
     * RectF.
     */
    fun getWaterMarkRect(watermark: Bitmap?): RectF {
        val rect = RectF()
        if (watermark != null) {
            val watermarkAspectRatio = watermark.width.toFloat() / watermark.height
            val proj_aspectRatio = nexApplicationConfig.getAspectRatio()
            val proj_16_9_area = 960f * 540f
            var proj_area: Float
            // Landscape multiplies and portrait divides, so reciprocal ratios such as 16:9 and
            // 9:16 give the same area.
            if (proj_aspectRatio > 1f) {
                proj_area = proj_16_9_area * proj_aspectRatio
            } else {
                proj_area = proj_16_9_area / proj_aspectRatio
            }

            val watermarkAreaPercent = 0.02f
            val watermarkHeight =
                Math.sqrt((proj_area * watermarkAreaPercent / watermarkAspectRatio).toDouble())
                    .toFloat()
            val watermarkWidth = watermarkHeight * watermarkAspectRatio

            val nexProfile = nexApplicationConfig.getAspectProfile()
            val pw = nexProfile.width
            val ph = nexProfile.height

            val margin = 21.333334f
            rect.left = pw - watermarkWidth - margin
            rect.top = ph - watermarkHeight - margin
            rect.right = rect.left + watermarkWidth
            rect.bottom = rect.top + watermarkHeight
        }
        return rect
    }

    /**
     * Builds a new project and assigns it to project only after every path is processed. Paths
     * whose clip is null or of another type are only logged and skipped. Returns true when at
     * least one primary clip was added, which is also when the first clip gets setKeepPitch(0).
     */
    fun setImages(paths: Array<String>?): Boolean {
        imagePaths = paths

        val proj = nexProject()
        proj.setProjectVolume(volume*2)

        imagePaths?.let { pathList ->
            for (imagePath in pathList) {
                val clip = nexClip.getSupportedClip(imagePath)

                when {
                    clip != null && clip.clipType == 1 -> {
                        Timber.tag("CCC").d("setImages add TRUE $imagePath")
                        proj.add(clip)
                        val srcClip = proj.getLastPrimaryClip()
                        // The crop start and end positions are set on the clip as stored in the
                        // project, taken back with getLastPrimaryClip right after add.
                        srcClip.crop.randomizeStartEndPosition(false, nexCrop.CropMode.PAN_RAND)
                    }
                    clip != null && clip.clipType == 4 -> {
                        Timber.tag("CCC").d("setImages add TRUE $imagePath")
                        // Type-4 clips get the rotation from their metadata before they are added,
                        // and then a FIT crop rather than a random pan.
                        clip.setRotateDegree(clip.rotateInMeta)
                        proj.add(clip)
                        val srcClip = proj.getLastPrimaryClip()
                        srcClip.crop.randomizeStartEndPosition(false, nexCrop.CropMode.FIT)
                    }
                    else -> Timber.tag("CCC").d("setImages add FALSE ${clip?.clipType} // $imagePath")
                }
            }
        }

        project = proj
        project.setProjectAudioFadeInTime(0)
        project.setProjectAudioFadeOutTime(0)
        // The new project is handed to the engine before the timeline and project updates run.
        engine?.setProject(project)

        project.updateTimeLine()
        engine?.updateProject()
        project.updateProject()

        if (project.getTotalClipCount(true) > 0) {
            val clip = project.getClip(0, true)

            clip.videoClipEdit.setKeepPitch(0)
        }

        return project.getTotalClipCount(true)  > 0
    }

    /**
     * Expects a first primary clip. It refreshes the project's timeline but does not call
     * engine.updateProject; trimClip does that right after calling this.
     */
    fun resetSpeedRamping() {
        val videoClip = project.getClip(0, true)
        videoClip.speedRamping.clearSpeedRamping()
        project.updateTimeLine()
        project.updateProject()
    }

    /**
     * Only stores the values. The getters expose them to whoever runs the export.
     */
    fun setOutputSize(width: Int, height: Int, bitRate: Int, durationMs: Int) {
        outputWidth = width
        outputHeight = height
        bitrate = bitRate
        imageDurationMs = durationMs
    }

    /**
     * Passing null detaches the view. When a view becomes available, the engine is seeked to its
     * current play time before the listener hears that the view is usable.
     */
    fun setSurfaceView(surfaceView: SurfaceView?) {
        engine?.setView(surfaceView)

        engine?.setSurfaceViewListener(object : NexEngineView.NexViewListener {

            override fun onEngineViewDestroyed() {

                Timber.tag("CCC").d("EngiveViewAvaiable destroy")
                playbackListener?.engineViewChanged(false)
            }

            override fun onEngineViewSizeChanged(width: Int, height: Int) {
                Timber.tag("CCC").d("EngiveViewAvaiable size changed")
            }

            override fun onEngineViewAvailable(width: Int, height: Int) {
                Timber.d("onEngineViewAvailable: $width x $height")
                Timber.tag("CCC").d("EngiveViewAvaiable")

                if (null != engine) {
                    val time = engine!!.currentPlayTimeTime
                    engine?.seek(time)
                }
                playbackListener?.engineViewChanged(true)
            }
        })
    }

    /**
     * Clears speed ramping before trimming. A negative argument keeps that side's current trim:
     * trimClip(-1, 5000) keeps the start and sets the end to 5000. With no primary clip, it does
     * nothing.
     */
    fun trimClip(trimStartTimeMs: Int, trimEndTimeMs: Int) {
        if (project.getTotalClipCount(true) > 0) {
            resetSpeedRamping()
            val clip = project.getClip(0, true)

            var startTrimTime = clip.videoClipEdit.startTrimTime
            var endTrimTime = clip.videoClipEdit.endTrimTime

            if (trimStartTimeMs >= 0) {
                startTrimTime = trimStartTimeMs
            }
            if (trimEndTimeMs >= 0) {
                endTrimTime = trimEndTimeMs
            }

            clip.videoClipEdit.setTrim(startTrimTime, endTrimTime)

            project.updateTimeLine()
            engine?.updateProject()
        }
    }

    interface PlaybackListener {
        fun playStarted()
        fun playEnded()
        fun playFailed(type: Int, error: Int)
        fun stateChanged(oldState: Int, newState: Int)
        fun timeChanged(msec: Int)
        fun seekDone()
        fun engineViewChanged(available: Boolean)
        fun showThumbnail(bitmap: Bitmap?)
    }

    interface EncodingListener {
        fun onEncodingProgress(progress: Int)
        fun onEncodingDone(
            err: Boolean,
            result: Int
        )
        fun exportThumbnailReady(thumbnail: Any?)
    }

    /**
     * PREVIEW_STARTED is resumed by seekTo like PREVIEW_PLAYING, but pausePlayback and
     * resumePlayback have no branch for it.
     */
    enum class PreviewStatus {
        PREVIEW_STOPED,
        PREVIEW_STARTED,
        PREVIEW_PLAYING, PREVIEW_PAUSE
    }

    enum class ExportStatus {
        EXPORT_ENDED,
        EXPORT_STARTED,
        EXPORTING, EXPORT_PAUSE,
    }

    data class SpeedRampTimeInfo(var startTime: Int, var endTime: Int, var speed: Int)
}
