/*
 * Runs the save screen. It picks an output quality, estimates the file size and checks free space,
 * then starts an export on the shared EditorWrapper and reports progress and outcome through
 * LiveData. setQuality or initPreview must run before anything else, because
 * updateExpectedFileSize is the only writer of mQuality and hasEnoughSpace, and it also pushes the
 * output size to the editor. exportProject chooses an output destination, caps the AVC level
 * against the filtered encoders and calls the engine's export. The engine then reports back
 * through encodingCallback, which publishes the thumbnail, progress and final status and registers
 * the finished file with the media store.
 */
package com.dorvinia.app.speedramp.ui.save

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.dorvinia.app.speedramp.R
import app.analytics.AnalyticsManager
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BaseViewModel
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import com.dorvinia.module.nexeditormodule.nexvideoeditor.ContentPathResolve
import com.dorvinia.share.ShareDataInfo
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SaveViewModel(val context: Application) : BaseViewModel(context) {

    companion object {
        private const val INITIAL_VALUE = 0
    }

    enum class Status {
        NONE, EXPORT_START, EXPORTING, EXPORT_SUCESS, EXPORT_FAIL, EXPORT_CANCEL
    }

    enum class TargetSns {
        NONE, LOCAL, DORVINIA, CALLED_IN_DORVINIA, MORE
    }

    enum class ErrorInfo {
        NONE, EXCEPTION, NO_FREE_MEMORY
    }

    enum class Quality {
        NONE, HIGH, MEDIUM, LOW
    }

    /**
     * Written only by updateExpectedFileSize. exportProject refuses to start with NO_FREE_MEMORY
     * when it is false.
     */
    private var hasEnoughSpace = true

    val editor: EditorWrapper
    var previewExpanded: MutableLiveData<Boolean>
    var canSave: MutableLiveData<Boolean>
    var startText: MutableLiveData<String>
    var endText: MutableLiveData<String>
    /**
     * Must be set before exportProject runs with CALLED_IN_DORVINIA, which reads its resolution,
     * frame rate, bitrate factor and output URI. Otherwise the lateinit access throws.
     */
    lateinit var sharedatainfo: ShareDataInfo
    /**
     * Set from the editor's output path only when the engine reports a zero stop result. It is
     * either a content URI string or a file path.
     */
    var savedPath: String? = null
    var isLocked: Boolean = false

    var progressMin: MutableLiveData<Int>
    var progressMax: MutableLiveData<Int>

    var goBack: MutableLiveData<Boolean>
    var goHome: MutableLiveData<Boolean>
    var previewBitmap: MutableLiveData<Bitmap?>

    var fileSizeText: MutableLiveData<String?>
    var progressValue: MutableLiveData<Int>

    var isEncoding : MutableLiveData<Boolean>
    var isAudioEnabled : MutableLiveData<Boolean>
    var controlsHidden = MutableLiveData(false)

    var pendingCount: Int = 0

    private val okText: MutableLiveData<String>
    /**
     * Shown again as the preview by initPreview and by updateExportState(false), so it must be
     * assigned before either runs.
     */
    lateinit var mBitmap: Bitmap
    /**
     * Assigned only at the end of updateExpectedFileSize. exportProject's analytics and
     * updateExportState(false) read it, so one of setQuality or initPreview must come first.
     */
    private lateinit var mQuality: Quality

    val qualityLiveData = SingleLiveEvent<Quality>()
    val errorLiveData = SingleLiveEvent<ErrorInfo>()
    /**
     * onEncodingDone checks this value, not the sns passed to exportProject, to decide whether to
     * register the output with the media store. setTargetSns should therefore match the export
     * target.
     */
    val targetSnsLiveData = SingleLiveEvent<TargetSns>()
    val statusLiveData = SingleLiveEvent<Status>()

    init {
        editor = EditorWrapper.getInstance(context)
        previewExpanded = MutableLiveData(false)
        canSave = MutableLiveData(true)
        startText = MutableLiveData("00:00")
        endText = MutableLiveData("00:10")

        progressMin = MutableLiveData(INITIAL_VALUE)
        progressMax = MutableLiveData(100)

        goBack = MutableLiveData(false)
        goHome = MutableLiveData(false)
        previewBitmap = MutableLiveData(null)

        fileSizeText = MutableLiveData(context.resources.getString(R.string.expected_file_size))
        okText = MutableLiveData(context.resources.getString(R.string.ok))
        progressValue = MutableLiveData(INITIAL_VALUE)

        isEncoding = MutableLiveData(false)
        isAudioEnabled = MutableLiveData(true)

        // Starting both events at NONE means observers see a defined error and status before any
        // export begins.
        errorLiveData.setValue(ErrorInfo.NONE)
        statusLiveData.setValue(Status.NONE)

        hasEnoughSpace = true
    }

    /**
     * Installed on the editor by exportProject just before the export starts. The engine calls it
     * for the thumbnail, for progress and for completion.
     */
    private val encodingCallback: EditorWrapper.EncodingListener =
            object : EditorWrapper.EncodingListener {
                override fun exportThumbnailReady(thumb: Any?) {
                    // The cast requires thumb to be a Bitmap. A null or any other type throws
                    // here.
                    val thumbnailRef = thumb as Bitmap
                    // Aspect mode 2 is 1:1, 3 is 9:16, otherwise 16:9
                    val tmpWidth = when {
                        nexApplicationConfig.getAspectMode() == 2 -> 1
                        nexApplicationConfig.getAspectMode() == 3 -> 9
                        else -> 16
                    }

                    val tmpHeight = when {
                        nexApplicationConfig.getAspectMode() == 2 -> 1
                        nexApplicationConfig.getAspectMode() == 3 -> 16
                        else -> 9
                    }

                    // Integer division comes first. For 16:9 this gives 320 / 16 * 9 = 180, for
                    // 9:16 it gives 320 / 9 * 16 = 35 * 16 = 560, and for 1:1 it gives 320.
                    val newHeight = 320 / tmpWidth * tmpHeight
                    previewBitmap.value = Bitmap.createScaledBitmap(thumbnailRef, 320,
                                                                    newHeight, true)
                }

                override fun onEncodingDone(
                        success: Boolean,
                        do_stop_engine_result: Int
                ) {
                    // The outcome depends only on do_stop_engine_result. Zero means success; any
                    // other value publishes EXPORT_FAIL and leaves savedPath unchanged.
                    if (do_stop_engine_result == 0) {
                        val name_finish = context.resources.getString(R.string.export_completed)
                        // Replaces the expected-size text with the completion message, because
                        // fileSizeText doubles as the status line.
                        showExportingMessage(name_finish)
                        savedPath = editor.getOutputPath()
                        statusLiveData.setValue(Status.EXPORT_SUCESS)
                    } else {
                        statusLiveData.setValue(Status.EXPORT_FAIL)
                    }

                    editor.stopPlayback()
                    // The DORVINIA target writes into the private files dir, so it is never
                    // registered with the media store.
                    if ((do_stop_engine_result == 0) &&
                            targetSnsLiveData.value != TargetSns.DORVINIA &&
                            !savedPath.equals("")) {
                        // A content URI was created by exportProject with IS_PENDING set to true.
                        // Clearing it here makes the finished video visible. A plain file path
                        // goes to the media scanner instead, and MediaScanLogger logs the result.
                        if (ContentPathResolve.isContentURI(editor.getOutputPath())) {
                            val values = ContentValues()
                            val uri = Uri.parse(savedPath)
                            values.put(MediaStore.Video.Media.IS_PENDING, false)
                            context.contentResolver.update(uri, values, null, null)
                        } else
                            MediaScannerConnection.scanFile(context,
                                                            arrayOf(savedPath),
                                                            null,
                                                            MediaScanLogger)
                    }
                }

                override fun onEncodingProgress(progress: Int) {
                    // Forwards the engine's progress value unchanged. updateExportState resets it
                    // to 0 at the start and end of an export.
                    progressValue.value = progress
                }
            }

    fun formatTime(time_in_ms: Int): String {
        try {
            val millisecondsPerSecond = 1000
            val secondsPerMinute = 60
            val ret: String

            // Seconds wrap at 60, and minutes also wrap at 60. For example, 75,500 ms gives sec =
            // 75 % 60 = 15 and min = 1, so the result is "01:15". 3,600,000 ms gives "00:00".
            val sec = (time_in_ms / millisecondsPerSecond % secondsPerMinute).toLong()
            val min =
                    (time_in_ms / (millisecondsPerSecond * secondsPerMinute) % secondsPerMinute).toLong()
            ret = String.format("%02d", min) + ":" + String.format("%02d", sec)
            return ret
        } catch (e: Exception) {
            return "00:00"
        }

    }

    /**
     * Publishes the choice and then recomputes the size text, the editor's output size,
     * hasEnoughSpace and mQuality.
     */
    fun setQuality(quality: Quality) {
        qualityLiveData.value = quality
        updateExpectedFileSize(quality = quality)
    }

    fun setPreviewExpanded(expanded: Boolean) {
        previewExpanded.value = expanded
    }

    /**
     * Acts only when no export is running. It defaults the quality to MEDIUM the first time, which
     * also initialises mQuality and the space check, and it restores the stored preview bitmap.
     */
    fun initPreview() {
        if (editor.getExportStatus() == EditorWrapper.ExportStatus.EXPORT_ENDED) {
            if (qualityLiveData.value == null) {
                qualityLiveData.value = Quality.MEDIUM
                updateExpectedFileSize(Quality.MEDIUM)
            }
            progressValue.value = 0
            goBack.value = false
            previewBitmap.value = mBitmap
        }
    }

    /**
     * Runs in this order: checks space and clip count, shows the exporting state, picks the
     * destination, configures the watermark and encoder level, then calls the engine. Completion
     * arrives later through encodingCallback. If an export is already running, no new export
     * starts.
     */
    fun exportProject(
            sns: TargetSns,
            isAudioEnabled: Boolean
    ) {
        this.isAudioEnabled.value = isAudioEnabled
        // EXPORT_START is published even when the editor is busy and the rest of the method is
        // skipped.
        statusLiveData.setValue(Status.EXPORT_START)
        if (editor.getExportStatus() == EditorWrapper.ExportStatus.EXPORT_ENDED) {
            // Relies on the last updateExpectedFileSize call. If the quality changed without
            // recomputing, this flag may describe a different size.
            if (!hasEnoughSpace) {
                errorLiveData.value = ErrorInfo.NO_FREE_MEMORY
                return
            }

            var totalClipCount = 0
            val engine = editor.engine
            val projectRef = engine?.project
            if (projectRef != null) {
                totalClipCount = projectRef.getTotalClipCount(true)
            } else {
                Timber.w("The project on editor engine is null. Return 0 for total clip count.")
            }

            // A missing project counts as zero clips. Both cases end with EXCEPTION before any
            // state changes.
            if (totalClipCount <= 0) {
                errorLiveData.value = ErrorInfo.EXCEPTION
                return
            }
            // Resets progress and shows the exporting message before the path is known.
            updateExportState(true)

            var temp_dest_path: String? = null
            //set output
            when (sns) {
                // Uses a fixed file name in app-private storage and deletes any earlier output
                // there, so each export writes a fresh file.
                TargetSns.DORVINIA -> {
                    val private_path: String? = context.getFilesDir().absolutePath
                    temp_dest_path = "$private_path/SpeedRamp.mp4"
                    if (File(temp_dest_path).exists()) {
                        File(temp_dest_path).delete()
                    }
                }
                TargetSns.CALLED_IN_DORVINIA -> {
                    val w = sharedatainfo.targetResolution.width
                    val h = sharedatainfo.targetResolution.height
                    // The caller's bitrate factor is multiplied by 100 and passed to
                    // setOutputSize's fourth argument. This overrides the size that
                    // updateExpectedFileSize set.
                    editor.setOutputSize(w, h, sharedatainfo.frameRate,
                                         sharedatainfo.bitrateFactor * 100)
                    // A non-null temp_dest_path marks that the destination was supplied. Only the
                    // null case below generates a MediaStore entry or a public file.
                    temp_dest_path = sharedatainfo.outputUri.toString()
                }
                else -> {
                    //do nothing
                }
            }
            statusLiveData.setValue(Status.EXPORTING)

            // Must be attached before export is called so that no callback from this run is
            // missed.
            editor.encodingListener = encodingCallback

            Timber.d("exportProject : path: $temp_dest_path")
            // If the editor is already exporting, result is true and the block below is skipped.
            // No new export, watermark or level change happens.
            val result = if (editor.isExporting()) {
                true
            } else {
                // Marks the editor as busy before stopping the preview and starting the engine.
                // Both failure branches below reset it to EXPORT_ENDED.
                editor.setExportStatus(EditorWrapper.ExportStatus.EXPORT_STARTED)
                // Stops preview playback on the engine before starting the export on it.
                if (editor.isPreviewActive(editor.previewStatus)) {
                    editor.engine?.stop()
                }
                if (temp_dest_path != null) {
                    editor.curOutputPath = temp_dest_path
                } else {
                    val pkgName = editor.context.packageName

                    val appInfo = editor.context
                            .packageManager
                            .getPackageInfo(pkgName, 0)
                            .applicationInfo

                    val targetVersion = appInfo.targetSdkVersion

                    // Requires both an app target of at least Q and the SDK's content-resolver
                    // setting. Otherwise the code falls back to a dated file in the export
                    // directory.
                    if (targetVersion >= Build.VERSION_CODES.Q &&
                            nexApplicationConfig.useContentResolver(editor.context)) {
                        val values = ContentValues()
                        // 1. put DISPLAY_NAME
                        values.put(MediaStore.Video.Media.DISPLAY_NAME,
                                   "SpeedRamp_" + SimpleDateFormat(
                                           "yyyy_MM_dd_hh_mm_ss").format(Date()) + ".mp4")
                        // 2. put MIME_TYPE
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                        // 3. put IS_PENDING
                        values.put(MediaStore.Video.Media.IS_PENDING, true)
                        // 4. put RELATIVE_PATH
                        values.put(MediaStore.Video.Media.RELATIVE_PATH,
                                   Environment.DIRECTORY_MOVIES + "/SpeedRamp")
                        // The new entry stays pending while the engine writes. onEncodingDone
                        // clears IS_PENDING only on success.
                        val uri = editor.context.contentResolver
                                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                        Timber.d("output uri : " + uri)
                        // The URI string becomes the engine's output path. onEncodingDone
                        // recognises it later through ContentPathResolve.isContentURI.
                        editor.curOutputPath = uri.toString()
                    } else {
                        val videoDirPath =
                                editor.createExportDirectory("SpeedRamp",
                                                             false)
                        // Creates only the last directory level, because mkdir does not create
                        // missing parents.
                        if (!File(videoDirPath).exists()) {
                            File(videoDirPath).mkdir()
                        }

                        val filePath = videoDirPath + "/" + "SpeedRamp_" +
                                SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(Date()) +
                                ".mp4"
                        Timber.d("output file : " + filePath)
                        editor.curOutputPath = filePath
                    }
                }
                // The watermark applies only when this method chose the path itself (not a
                // DORVINIA target) and audio is enabled.
                if (temp_dest_path == null && isAudioEnabled) {
                    editor.applyWatermark(true)
                } else {
                    editor.applyWatermark(false)
                }

                // Starts at level 4.1 and drops to 3.2 when the editor's bitrate is at most
                // BeatSyncDefine.cacheBytes, which is the bitrate that LOW quality passes to
                // setOutputSize.
                var encodeLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel41
                val encoderBitrate = editor.getBitrate()
                if (encoderBitrate <= BeatSyncDefine.cacheBytes)
                    encodeLevel = MediaCodecInfo.CodecProfileLevel.AVCLevel32
                val mimeType = editor.getMimeType()
                run {
                    // Caps the level at the highest baseline level among the encoders for the
                    // MIME type. If none qualifies, maxLevel stays 0 and so does the level.
                    val codecInfoList = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
                    var maxLevel = 0
                    for (info in codecInfoList) {
                        // Only encoders for the editor's MIME type count, and encoders whose names
                        // match the listed patterns are excluded from the cap.
                        if (!info.isEncoder) continue
                        for (type in info.supportedTypes) {
                            if (!type.equals(mimeType, ignoreCase = true)) continue
                            if (info.name.contains(".google.", ignoreCase = true)) continue
                            if (info.name.contains(".sw.", ignoreCase = true)) continue
                            if (info.name.contains("OMX.ittiam.", ignoreCase = true)) continue
                            if (info.name.contains("OMX.ARICENT.", ignoreCase = true)) {
                                continue
                            }
                            // Highest level supported for the baseline profile
                            for (pl in info.getCapabilitiesForType(mimeType).profileLevels) {
                                if (pl.profile != MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline)
                                    continue

                                if (maxLevel < pl.level)
                                    maxLevel = pl.level
                            }
                        }
                    }
                    if (maxLevel < encodeLevel) {
                        Timber.d("exportProject - the level is changed from " +
                                         encodeLevel +
                                         " to " +
                                         maxLevel)
                        encodeLevel = maxLevel
                    }
                }
                // exportResult stays 0 when there is no engine, so that case is treated as
                // started. A thrown exception is logged and mapped to -2.
                var exportResult = 0
                try {
                    val currentEngine = editor.engine
                    if (currentEngine != null) {
                        exportResult = currentEngine.export(editor.curOutputPath, editor.outputWidth,
                                                            editor.outputHeight, editor.getBitrate(),
                                                            Long.MAX_VALUE,
                                                            0, 44100, 1,
                                                            encodeLevel, editor.getImageDuration(),
                                                            268501760, 1000)
                    }
                } catch (e: Exception) {
                    AnalyticsManager.getInstance().logException(editor.context, e)
                    exportResult = -2
                }
                // A non-zero result ends the export state immediately. Zero moves the editor to
                // EXPORTING and waits for encodingCallback.
                if (exportResult != 0) {
                    editor.setExportStatus(EditorWrapper.ExportStatus.EXPORT_ENDED)
                    false //when export failed
                } else {
                    editor.setExportStatus(EditorWrapper.ExportStatus.EXPORTING)
                    true
                }
            }

            // A failed start publishes EXPORT_FAIL and restores the size text and preview through
            // updateExportState(false).
            if (!result) {
                statusLiveData.setValue(Status.EXPORT_FAIL)
                editor.stopPlayback()
                updateExportState(false)
            }

            /* Send analytics events */
            SpeedRampEvent.SAVE_OK_SAVE.logEvent()
            // These events are logged whether or not the export started. Reading mQuality here
            // requires that it was already assigned.
            when (mQuality) {
                Quality.LOW -> SpeedRampEvent.SAVE_LOW_QUALITY.logEvent()
                Quality.MEDIUM -> SpeedRampEvent.SAVE_MEDIUM_QUALITY.logEvent()
                Quality.HIGH -> SpeedRampEvent.SAVE_HIGH_QUALITY.logEvent()
                else -> {
                }
            }
        }
    }

    /**
     * Derives the output size and an estimated file size in MB from the quality and the editor's
     * duration. It then pushes the size to the editor, refreshes the size text, updates
     * hasEnoughSpace and records mQuality.
     */
    private fun updateExpectedFileSize(quality: Quality) {
        val stringRef = context.resources.getString(R.string.expected_file_size)
        val mbRef = context.resources.getString(R.string.mb)
        /* Get fileSize String */
        val fileSize: Int
        val duration = editor.getDuration()
        // Width stays 0 for any aspect mode other than 1, 2 or 3, and adjustHeightForAspect then
        // returns 0 as well.
        var width = 0

        // Aspect mode 1 is 16:9, 2 is 1:1, 3 is 9:16
        when {
            nexApplicationConfig.getAspectMode() == 1 ->
                when (quality) {
                    Quality.LOW -> {
                        width = 1280
                    }
                    else -> {
                        width = 1920
                    }
                }
            nexApplicationConfig.getAspectMode() == 3 ->
                when (quality) {
                    Quality.LOW -> {
                        width = 720
                    }
                    else -> {
                        width = 1080
                    }
                }

            nexApplicationConfig.getAspectMode() == 2 ->
                when (quality) {
                    Quality.LOW -> {
                        width = 720
                    }
                    else -> {
                        width = 1080
                    }
                }
        }

        when (quality) {
            Quality.HIGH -> {
                if (duration != null) {
                    val seconds = duration / 1000
                    val bitRate = 18874368
                    // The duration is treated as milliseconds, and the size is given in MB. For a
                    // 60 s clip, 18874368 / 1024 = 18432, 18432 * 60 = 1,105,920, then / 1024 =
                    // 1080 and / 8 = 135 MB. Clips shorter than one second are floored at 1 MB.
                    fileSize = Math.max(1, bitRate / 1024 * seconds / 1024 / 8)
                    editor.apply {
                        // The output size is set only when a duration exists. With a null
                        // duration, the file size is 0 and the editor keeps its previous size.
                        setOutputSize(width, adjustHeightForAspect(width), bitRate, 3000)
                    }
                } else {
                    fileSize = 0
                }
            }
            Quality.MEDIUM -> {
                if (duration != null) {
                    val seconds = duration / 1000
                    val bitRate = 12582912
                    // For a 60 s clip, 12582912 / 1024 = 12288, times 60 = 737,280, then / 1024 =
                    // 720 and / 8 = 90 MB.
                    fileSize = Math.max(1, bitRate / 1024 * seconds / 1024 / 8)
                    editor.apply {
                        setOutputSize(width, adjustHeightForAspect(width), bitRate, 3000)
                    }
                } else {
                    fileSize = 0
                }
            }
            Quality.LOW -> {
                if (duration != null) {
                    val seconds = duration / 1000
                    val bitRate = BeatSyncDefine.cacheBytes
                    fileSize = Math.max(1, bitRate / 1024 * seconds / 1024 / 8)
                    editor.apply {
                        setOutputSize(width, adjustHeightForAspect(width), bitRate, 3000)
                    }
                } else {
                    fileSize = 0
                }
            }
            else -> {
                fileSize = 0
            }
        }
        // Adds 10% and truncates, so 135 MB requires 148 MB.
        val requiredSpace = (fileSize.toLong() * 1.1).toLong()
        val sdcardPath = Environment.getExternalStorageDirectory()
                .path
        val stat = StatFs(sdcardPath)
        val freeSpace = stat.blockSizeLong * stat.availableBlocksLong
        // Free space is converted from bytes to whole MB so it can be compared with the estimate.
        // The comparison is strict, so equal values count as not enough.
        hasEnoughSpace = requiredSpace < freeSpace / 1024 / 1024
        val fileSizeString = stringRef + " " + fileSize + mbRef

        fileSizeText.value = fileSizeString
        // Assigned last, so mQuality always matches the latest estimate shown to the user.
        this.mQuality = quality
    }

    private fun showExportingMessage(message: String) {
        fileSizeText.value = message
    }

    /**
     * Divides before multiplying. Mode 1 turns 1920 into 1080 and 1280 into 720. Mode 3 turns 1080
     * into 1920 and 720 into 1280. Modes 2 and any other mode return the width.
     */
    private fun adjustHeightForAspect(width: Int): Int {
        return when {
            nexApplicationConfig.getAspectMode() == 1 -> {
                (width / 16) * 9
            }
            nexApplicationConfig.getAspectMode() == 2 -> {
                (width / 1) * 1
            }
            nexApplicationConfig.getAspectMode() == 3 -> {
                (width / 9) * 16
            }
            else -> {
                width
            }
        }
    }

    fun setTargetSns(sns: TargetSns) {
        targetSnsLiveData.setValue(sns)
    }

    /**
     * Clears progress in both directions. Ending the export recomputes the size text, which
     * overwrites the exporting or completion message, and restores the preview.
     */
    fun updateExportState(exporting: Boolean) {
        progressValue.value = 0
        if (exporting) {
            val ing = context.resources.getString(R.string.exporting_in_progress)
            showExportingMessage(ing)
        } else {
            updateExpectedFileSize(quality = mQuality)
            previewBitmap.value = mBitmap
        }
    }
}
