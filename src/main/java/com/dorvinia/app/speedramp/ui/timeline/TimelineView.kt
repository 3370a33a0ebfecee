/*
 * Draws one clip's trim timeline and turns horizontal drags into trim or seek changes on a
 * TimelineController. onDraw lays out a content rect, asks for thumbnails when none are held,
 * tiles them through a rounded mask, dims the parts outside the trim range, draws the trim handle
 * and playhead grip, and records hit areas. On ACTION_DOWN, startDrag picks a DragType from those
 * hit areas and saves the current trim. ACTION_MOVE turns the finger's raw x offset into
 * milliseconds of clipDuration and updates currentIn/currentOut or seeks. endDrag then commits
 * trims through setRange.
 */
package com.dorvinia.app.speedramp.ui.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import com.lanlaza.nexeditorsdk.nexClip

import app.timeline.gesture.TimelineController
import app.timeline.gesture.TimelineLongPressListener
import app.timeline.gesture.TimelineRefreshAction
import app.timeline.gesture.TimelineScaleListener

import androidx.lifecycle.Observer
import kotlin.math.roundToInt
import timber.log.Timber

import java.util.Locale

class TimelineView : View {
    /**
     * Loads colors and drawables once and builds the gesture and scale detectors. dm is set here
     * first because dpToPx and onMeasure read it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        dm = resources.displayMetrics
        backgroundColor = context.getColor(R.color.timelineBackground)
        colorTimelineGrayText = context.getColor(R.color.colorTimelineGrayText)
        gripDrawable = context.getDrawable(R.drawable.grip_playhead)
        popoverCurrentDrawable = context.getDrawable(R.drawable.popover_current_time)
        popoverStartEndDrawable = context.getDrawable(R.drawable.popover_start_end_time)
        handleDrawable = context.getDrawable(R.drawable.handler_primary_clip)
        projectTimeObserver = TimelineRefreshAction(this)
        gestureListener = TimelineLongPressListener(this)
        gestureDetector = GestureDetector(context, gestureListener)
        scaleListener = TimelineScaleListener(this)
        scaleDetector = ScaleGestureDetector(context, scaleListener)
    }
    /**
     * A touch rectangle in view coordinates, already widened by hitMarginRatio. type uses the
     * codes read by startDrag: 0 start edge, 1 shift, 2 end edge, 3 playhead grip.
     */
    private class HitArea {
        var left: Int = 0
        var right: Int = 0
        var top: Int = 0
        var bottom: Int = 0
        var type: Int = 0
    }
    /**
     * Ordinals matter: onDraw treats ordinals 1..3 (both trim edges and shift) as trim drags,
     * which hide the grip.
     */
    enum class DragType { None, ChangeStartTrimTime, ChangeEndTrimTime, ShiftTrimTime, SeekCurrentPos }
    /**
     * Left null, the view draws only a zero-width handle and ignores drags except for vibration
     * and hit testing.
     */
    var project: TimelineController? = null
    private var contentRect: Rect = Rect()
    private var drawnHandleBounds: Rect = Rect()
    var zoom: Float = 1f
    private var dragType: DragType = DragType.None
    private val textPaint: TextPaint = TextPaint()
    private var colorTimelineGrayText = 0
    /**
     * Rebuilt on each onDraw while not dragging and searched in order by findHitArea. Writes are
     * synchronized, but findHitArea and clear run without the lock.
     */
    private val hitAreas = ArrayList<HitArea>()
    val ITEM_GRIP_WIDTH_DP: Float = 8f
    private lateinit var dm: DisplayMetrics
    private var backgroundColor = 0
    private var gripDrawable: Drawable? = null
    private var popoverCurrentDrawable: Drawable? = null
    private var popoverStartEndDrawable: Drawable? = null
    private var handleDrawable: Drawable? = null
    private var clip: nexClip? = null
    /**
     * Held from a successful ThumbnailLoadListener callback. While null, onDraw draws only the
     * handle.
     */
    var thumbnails: IntArray? = null
    var thumbnailsLoading = false
    /**
     * sourceTime at touch-down. A seek drag adds the finger offset to it.
     */
    private var dragStartTime = 0
    /**
     * Trim range at touch-down. Every ACTION_MOVE computes from these rather than from the
     * previous move, so offsets never accumulate.
     */
    private var dragOriginIn = 0
    private var dragOriginOut = 0
    /**
     * Trim range being dragged. While dragging is true, onDraw and drawHandle show these instead
     * of the project's trimStart/trimEnd, until endDrag commits them.
     */
    private var currentIn = 0
    private var currentOut = 0
    /**
     * Raw screen coordinates, so the drag offset is measured against the screen and not the view's
     * own coordinates.
     */
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    private var dragging = false
    /**
     * Built from this view and exposed as an androidx Observer of Int so a caller can register it.
     */
    val projectTimeObserver: Observer<in Int>
    private val gestureListener: GestureDetector.OnGestureListener
    private val scaleListener: ScaleGestureDetector.OnScaleGestureListener
    private val gestureDetector: GestureDetector
    private val scaleDetector: ScaleGestureDetector
    private val vibrateDurationMs = 30L
    /**
     * Fraction of a rect's size added to each side when it is turned into a hit area.
     */
    private val hitMarginRatio = 0.1f
    // The trim range never gets shorter than this, in ms.
    private val minTrimGapMs = 1000
    /**
     * Grows rect by hitMarginRatio on every side. For example, a 20×100 rect gains 2 px left and
     * right and 10 px top and bottom, because each margin is truncated to an Int.
     */
    private fun addHitArea(type: Int, rect: Rect) {
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        val w = ((right - left) * hitMarginRatio).toInt()
        val h = ((bottom - top) * hitMarginRatio).toInt()
        val hitArea = HitArea()
        hitArea.left = left - w
        hitArea.right = right + w
        hitArea.top = top - h
        hitArea.bottom = bottom + h
        hitArea.type = type
        synchronized(hitAreas) {
            // The grip (type 3) goes to the front, so where it overlaps a trim edge area
            // findHitArea returns the grip first.
            if (type == 3) hitAreas.add(0, hitArea) else hitAreas.add(hitArea)
        }
    }
    /**
     * Returns the first area whose edges include (x, y), bounds inclusive. List order decides
     * overlaps.
     */
    private fun findHitArea(x: Int, y: Int): HitArea? {
        for (hitArea in hitAreas) {
            if (x >= hitArea.left && x <= hitArea.right && y >= hitArea.top && y <= hitArea.bottom) {
                return hitArea
            }
        }
        return null
    }
    /**
     * Clearing it mid-gesture makes later ACTION_MOVE events return early and makes endDrag skip
     * its commit.
     */
    fun setDragging(dragging: Boolean) {
        this.dragging = dragging
    }

    /**
     * Runs on ACTION_DOWN. It vibrates only when the touch lands in a hit area, saves the touch
     * point and the project's current times, then chooses the drag type.
     */
    fun startDrag(event: MotionEvent) {
        val x = event.x.toInt()
        val y = event.y.toInt()
        // A touch outside every area leaves dragType and dragging unchanged.
        val hitArea = findHitArea(x, y) ?: return
        val duration = vibrateDurationMs
        if (Build.VERSION.SDK_INT >= 26) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    .vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(duration)
        }
        touchDownRawX = event.rawX
        touchDownRawY = event.rawY
        // When project is null the saved values keep whatever they held from the last drag.
        project?.let {
            dragStartTime = it.sourceTime
            dragOriginIn = it.trimStart
            currentOut = it.trimEnd
            dragOriginOut = currentOut
            currentIn = dragOriginIn
        }
        dragType = when (hitArea.type) {
            0 -> DragType.ChangeStartTrimTime
            1 -> DragType.ShiftTrimTime
            2 -> DragType.ChangeEndTrimTime
            3 -> DragType.SeekCurrentPos
            else -> DragType.None
        }
        dragging = true
        // Trim and seek drags pause playback; trim drags also reset the trim.
        when (dragType) {
            DragType.ChangeStartTrimTime, DragType.ChangeEndTrimTime -> {
                project?.let {
                    it.pausePlayback()
                    it.resetTrim()
                }
            }
            DragType.SeekCurrentPos -> project?.pausePlayback()
            else -> {}
        }
    }
    /**
     * Maps val proportionally from 0..totalSize onto 0..range and rounds. For example, 2500 of
     * 10000 over 400 px gives 100. totalSize must be non-zero: 0/0 gives NaN, and roundToInt
     * throws on NaN.
     */
    private fun scaleValue(`val`: Int, totalSize: Int, range: Int): Int {
        return (`val`.toFloat() / totalSize.toFloat() * range.toFloat()).roundToInt()
    }
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm).toInt()
    }
    /**
     * Narrows rect to the trimmed span and draws the handle drawable around it, padded by the
     * drawable's own padding. Example: duration 10000 ms, trim 2000..8000, width 500 px gives 100
     * px cut on each side, so the handle spans 100..400. With no project the whole width is cut,
     * leaving a zero-width handle at the left edge.
     */
    private fun drawHandle(canvas: Canvas?, rect: Rect) {
        var leftPixels = 0
        var rightPixels = 0
        val handleRect = Rect(rect)
        val timeline = project
        if (timeline != null) {
            val totalValues = timeline.clipDuration
            val leftValue = if (dragging) currentIn else timeline.trimStart
            var rightValue = if (dragging) currentOut else timeline.trimEnd
            // The right cut is measured from the clip's end, floored at 0 when the end lies past
            // clipDuration.
            rightValue = Math.max(totalValues - rightValue, 0)
            leftPixels = scaleValue(leftValue, totalValues, rect.width())
            rightPixels = scaleValue(rightValue, totalValues, rect.width())
        } else rightPixels = rect.width()
        handleRect.left += leftPixels
        handleRect.right -= rightPixels
        if (canvas != null && handleDrawable != null) {
            val handleDrawable = handleDrawable!!
            canvas.save()
            val padding = Rect()
            handleDrawable.getPadding(padding)
            val paddingLengthPixels = padding.left
            // Edge hit areas come only from an idle draw. Each is a strip twice the drawable's
            // left padding wide, just outside the handle's left or right edge, at the handle's
            // height, and then widened by addHitArea.
            if (!dragging) {
                val startArea = Rect(handleRect)
                startArea.right = handleRect.left
                startArea.left = startArea.left - 2 * paddingLengthPixels
                addHitArea(0, startArea)
                val endArea = Rect(startArea)
                endArea.left = handleRect.right
                endArea.right = handleRect.right + 2 * paddingLengthPixels
                addHitArea(2, endArea)
            }
            // Clips to the padded bounds so nothing of the drawable shows beyond the handle's own
            // area.
            canvas.clipRect(handleRect.left - paddingLengthPixels, handleRect.top - padding.top,
                    handleRect.right + paddingLengthPixels, handleRect.bottom + padding.bottom)
            handleDrawable.bounds = Rect(handleRect.left - paddingLengthPixels, handleRect.top - padding.top,
                    handleRect.right + paddingLengthPixels, handleRect.bottom + padding.bottom)
            handleDrawable.draw(canvas)
            canvas.restore()
            // Saved for onDraw, which sizes the playhead grip vertically from these bounds in the
            // same frame.
            drawnHandleBounds = Rect(handleDrawable.bounds)
        }
    }
    /**
     * ACTION_CANCEL clears dragging before calling this, so a cancelled gesture returns at the
     * guard: nothing is committed and no redraw is requested.
     */
    private fun endDrag() {
        // Only trim drags commit through setRange. A seek has already called seekToSource on each
        // move.
        if (!dragging || dragType == DragType.None) return
        when (dragType) {
            DragType.ShiftTrimTime, DragType.ChangeStartTrimTime, DragType.ChangeEndTrimTime -> {
                project?.setRange(currentIn, currentOut)
                project?.seekToSource(0)
            }
            else -> {}
        }
        // dragType is left as it was. Later moves are still ignored because dragging is false.
        dragging = false
        invalidate()
    }
    /**
     * Formats milliseconds as minutes within the hour and seconds. 754000 gives "12:34", and
     * 3661000 gives "01:01" because whole hours are dropped.
     */
    private fun formatTime(time: Int): String {
        return String.format(Locale.ENGLISH, "%02d:%02d", time % 3600000 / 60000, time % 60000 / 1000)
    }

    /**
     * Asks at most once at a time. The flag stops repeated onDraw calls from starting new loads
     * until ThumbnailLoadListener succeeds.
     */
    private fun requestThumbnails() {
        if (thumbnails == null && !thumbnailsLoading) {
            clip?.let {
                thumbnailsLoading = true
                Timber.d("gettingThumbnails start")
                it.loadVideoClipThumbnails(ThumbnailLoadListener(it, this))
            }
        }
    }

    /**
     * Draws in layers: thumbnails, dim overlay, trim handle, grip, then popovers while dragging.
     * Each layer saves and restores the canvas, so hit areas are always added in view coordinates.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val timeBoxSize = resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxHeight)
        val gripYMargin = resources.getDimensionPixelOffset(R.dimen.timeline3_gripTopMargin)
        val bottomMargin = resources.getDimensionPixelOffset(R.dimen.timeline3_gripBottomMargin)
        val leftMargin = resources.getDimensionPixelOffset(R.dimen.timeline3_gripLeftMargin)
        val topPadding = 0 + timeBoxSize
        // Clearing only when idle keeps the areas found at touch-down in place during a drag, even
        // though the handle moves.
        if (!dragging) hitAreas.clear()
        // Content rect: view padding, with room on top for the time box and grip margin, side
        // margins and a bottom margin.
        contentRect = Rect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        contentRect.top += topPadding
        contentRect.top += gripYMargin
        contentRect.left += leftMargin
        contentRect.right -= leftMargin
        contentRect.bottom -= bottomMargin
        val handleDrawable = handleDrawable
        if (handleDrawable != null) {
            val handlePadding = Rect()
            handleDrawable.getPadding(handlePadding)
            // Inset by the handle padding so the padded handle drawable, drawn outside
            // contentRect, still fits in the view.
            contentRect.inset(handlePadding.left, handlePadding.top)
        }
        // Same horizontal span, but reaching up into the time-box band. It places the popover
        // labels.
        val ctsContentRect = Rect(contentRect)
        ctsContentRect.top -= topPadding
        requestThumbnails()
        // The dim overlay and grip are skipped until thumbnails arrive.
        if (thumbnails == null) { // not loaded
            drawHandle(canvas, contentRect)
            return
        }
        if (canvas != null) {
            val loadRect = Rect(contentRect)
            val defaultThumbnail: Bitmap? = clip?.getMainThumbnail(loadRect.height().toFloat(), dm.density)
            val thumbWidth = defaultThumbnail?.width ?: 0
            val thumbHeight = defaultThumbnail?.height ?: 0
            val clipDuration = clip?.getVideoDuration() ?: 0
            val thumbnailCount = thumbnails?.size ?: 0
            // Nothing is tiled if the main thumbnail, duration or thumbnail list is empty or zero.
            if (thumbWidth != 0 && thumbHeight != 0 && clipDuration != 0 && thumbnailCount != 0) {
                canvas.save()
                canvas.clipRect(loadRect)
                canvas.translate(loadRect.left.toFloat(), 0f)
                val rotation = clip?.getRotateInMeta() ?: 0
                val targetRect = RectF()
                targetRect.left = 0f
                targetRect.right = loadRect.width().toFloat()
                targetRect.top = 0f
                targetRect.bottom = loadRect.height().toFloat()
                val correctedThumbWidth = if (clip != null) { // Corrected bitmap width based on picture's aspectRatio
                    val aspectRatio = clip!!.getWidth().toFloat() / clip!!.getHeight()
                    (thumbHeight * aspectRatio).toInt().toFloat()
                } else thumbWidth.toFloat()
                // Width of one thumbnail scaled to the strip height, keeping the clip's aspect
                // ratio.
                val scaledThumbWidth = (loadRect.height() / thumbHeight.toFloat() * correctedThumbWidth).toInt()
                val scaledWidthFactor = loadRect.width() / thumbnailCount.toFloat()
                // Despite its name this is the tile width in pixels: the width per thumbnail,
                // capped at the scaled thumbnail width and never below 60% of it. Example: 600×60
                // strip, 1920×1080 clip, 90 px main thumbnail height, 30 thumbnails gives a scaled
                // width of 106, 600/30 = 20, min 20, floor 63, so 63 px tiles.
                val thumbnailsToDraw = Math.max(Math.min(scaledWidthFactor, scaledThumbWidth.toFloat()).toInt(),
                        (scaledThumbWidth * 0.6f).toInt())
                if (thumbnailsToDraw > 0) {
                    val bmp = Bitmap.createBitmap(loadRect.width(), loadRect.height(), Bitmap.Config.ARGB_8888)
                    val c = Canvas(bmp)
                    val paint = Paint()
                    val rect = Rect(0, 0, loadRect.width(), loadRect.height())
                    val r = RectF(rect)
                    val cornerRadius = dpToPx(3f).toFloat()
                    paint.isAntiAlias = true
                    // The offscreen bitmap starts transparent and gets a filled rounded rect with
                    // a 3 dp radius. Its color only serves as an opaque mask.
                    c.drawARGB(0, 0, 0, 0)
                    paint.color = -0x10000
                    c.drawRoundRect(r, cornerRadius, cornerRadius, paint)
                    // With SRC_IN, each thumbnail keeps only the pixels where the mask is opaque,
                    // so the strip gets rounded corners.
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    var x = 0
                    while (x < loadRect.width()) {
                        targetRect.left = x.toFloat()
                        targetRect.right = x.toFloat() + thumbnailsToDraw
                        // Each tile shows the frame at the time matching its left edge. Example: a
                        // tile at 63 px of 600 in a 10000 ms clip loads time 1050.
                        val timeToLoad = (targetRect.left / loadRect.width() * clipDuration).toInt()
                        clip?.let {
                            val thumbnailBmp = it.getVideoClipTimeLineThumbnail(rotation, timeToLoad, false, false)
                            if (thumbnailBmp != null) {
                                // Crops equal slices from both sides so the tile shows the
                                // thumbnail's center. With 106 scaled and 63 tile, about 20% of
                                // the source width is dropped on each side. It is 0 when the tile
                                // is wider than the thumbnail.
                                val sourceRectClipCenterPortion = Math.max((scaledThumbWidth - thumbnailsToDraw) / 2.0f / scaledThumbWidth, 0.0f)
                                val sourceRectF = RectF(sourceRectClipCenterPortion * thumbnailBmp.width,
                                        0f,
                                        thumbnailBmp.width - sourceRectClipCenterPortion * thumbnailBmp.width,
                                        thumbHeight.toFloat())
                                val sourceRect = Rect()
                                sourceRectF.roundOut(sourceRect)
                                c.drawBitmap(thumbnailBmp, sourceRect, targetRect, paint)
                            }
                        }
                        x += thumbnailsToDraw
                    }
                    // Drawn at x 0 on a canvas already moved by loadRect.left, so the bitmap lands
                    // at loadRect's position.
                    canvas.drawBitmap(bmp, 0f, loadRect.top.toFloat(), null)
                }
                canvas.restore()
            }
        }
        // Dims the areas before the trim start and after the trim end with the background color at
        // alpha 200. textPaint is reused here as a plain fill paint.
        val handleRect = Rect(contentRect)
        textPaint.reset()
        textPaint.color = backgroundColor
        textPaint.alpha = 200
        textPaint.isAntiAlias = true
        if (canvas != null) {
            canvas.save()
            canvas.clipRect(handleRect)
            canvas.translate(handleRect.left.toFloat(), 0f)
            val project = project
            var left = 0
            var right = handleRect.width()
            if (project != null) {
                val totalTime = project.clipDuration
                val leftTime = if (dragging) currentIn else project.trimStart
                val rightTime = if (dragging) currentOut else project.trimEnd
                left = scaleValue(leftTime, totalTime, handleRect.width())
                right = scaleValue(rightTime, totalTime, handleRect.width())
            }
            val fillRect = Rect(0, handleRect.top, 0, handleRect.bottom)
            if (left > 0) {
                fillRect.right = left
                canvas.drawRect(fillRect, textPaint)
            }
            if (right < handleRect.width()) {
                fillRect.left = right
                fillRect.right = handleRect.width()
                canvas.drawRect(fillRect, textPaint)
            }
            canvas.restore()
        }
        drawHandle(canvas, contentRect)
        val ctsRect = contentRect
        if (canvas != null) {
            canvas.save()
            canvas.translate(ctsRect.left.toFloat(), 0f)
            // Ordinals 1..3 are the two trim edges and shift. A seek drag (ordinal 4) does not
            // count, so the grip keeps drawing and follows sourceTime while seeking.
            val seeking = dragging && dragType.ordinal in 1..3
            project?.let {
                val totalTime = it.clipDuration
                val currentPos = if (seeking) currentIn else it.trimStart
                // During trim drags the grip follows currentIn without scroll. Otherwise it sits
                // at trimStart plus sourceTime.
                val scrollAmount = if (seeking) 0 else it.sourceTime
                val x = scaleValue(currentPos + scrollAmount, totalTime, ctsRect.width())
                val gripRect = Rect()
                val lineWidthPixels = resources.getDimensionPixelOffset(R.dimen.timeline3_ctsLineWidth)
                gripRect.left = x + 0 - lineWidthPixels / 2
                // The grip stretches past the handle drawable's top and bottom by the time-box top
                // margin, using bounds drawHandle stored earlier in this frame.
                gripRect.top = drawnHandleBounds.top - resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxTopMargin)
                gripRect.right = gripRect.left + lineWidthPixels
                gripRect.bottom = drawnHandleBounds.bottom + resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxTopMargin)
                gripDrawable?.bounds = Rect(gripRect)
                if (!seeking) gripDrawable?.draw(canvas)
                val magnifiedLineWidth = (lineWidthPixels * 0.5f).toInt()
                // Registers the grip only when idle. It is shifted back into view coordinates and
                // widened by half the line width on each side before addHitArea adds its own
                // margin.
                if (!dragging) {
                    gripRect.left = ctsRect.left - magnifiedLineWidth + gripRect.left
                    gripRect.right = ctsRect.left + magnifiedLineWidth + gripRect.right
                    addHitArea(3, gripRect)
                }
            }
            canvas.restore()
        }
        // Popover time labels are drawn only for start or end trim drags, centered on the dragged
        // edge.
        if (dragging && canvas != null) {
            canvas.save()
            canvas.translate(ctsContentRect.left.toFloat(), 0f)
            project?.let {
                val totalTime = it.clipDuration
                val position = if (dragging) currentIn else it.trimStart
                val time = formatTime(position)
                val x = scaleValue(position, totalTime, ctsContentRect.width())
                textPaint.reset()
                textPaint.setARGB(255, 0xff, 0xff, 0xff)
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.textSize = resources.getDimensionPixelSize(R.dimen.timeline3_ctsTextSize).toFloat()
                textPaint.typeface = Typeface.DEFAULT
                val boxWidth = resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxWidth)
                val boxHeight = resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxHeight)
                if (dragType == DragType.ChangeStartTrimTime) {
                    val left = x - boxWidth / 2
                    val top = resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxTopMargin)
                    val bottom = top + boxHeight
                    popoverStartEndDrawable?.bounds = Rect(left, top, left + boxWidth, bottom)
                    popoverStartEndDrawable?.draw(canvas)
                    val strX = x.toFloat()
                    // The text baseline sits 15 dp above the box's bottom.
                    val strY = bottom.toFloat() - dpToPx(15f)
                    canvas.drawText(time, strX, strY, textPaint)
                }
                if (dragType == DragType.ChangeEndTrimTime) {
                    val endValue = if (dragging) currentOut else it.trimEnd
                    val endTime = formatTime(endValue)
                    val endX = scaleValue(endValue, totalTime, ctsContentRect.width())
                    val left = endX - boxWidth / 2
                    val top = resources.getDimensionPixelOffset(R.dimen.timeline3_ctsBoxTopMargin)
                    val bottom = top + boxHeight
                    popoverStartEndDrawable?.bounds = Rect(left, top, left + boxWidth, bottom)
                    popoverStartEndDrawable?.draw(canvas)
                    val strX = endX.toFloat()
                    val strY = bottom.toFloat() - dpToPx(15f)
                    canvas.drawText(endTime, strX, strY, textPaint)
                }
            }
            canvas.restore()
        }
    }
    /**
     * Width is the exact spec, or at most 1000 px when unconstrained. Height defaults to 98 dp, is
     * capped by AT_MOST and replaced by EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var w: Int
        var h: Int
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        w = if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthSpecSize
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            Math.min(1000, widthSpecSize)
        } else {
            1000
        }
        h = dpToPx(98f)
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            h = heightSpecSize
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            h = Math.min(h, heightSpecSize)
        }
        setMeasuredDimension(w, h)
    }
    /**
     * Always consumes the event. Every event goes to the scale detector, and then DOWN, MOVE, UP
     * and CANCEL drive startDrag, the drag updates and endDrag.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            findHitArea(x, y)
        }
        val action = event!!.action and MotionEvent.ACTION_MASK
        scaleDetector.onTouchEvent(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> startDrag(event)
            MotionEvent.ACTION_UP -> endDrag()
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                endDrag()
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragType == DragType.None || !dragging) return true
                val rawX = event.rawX
                // Offset from the touch-down point, not from the previous move.
                val deltaX = rawX - touchDownRawX
                project?.let { project ->
                    val totalTime = project.clipDuration
                    // The offset is cut to whole pixels and turned into ms against the content
                    // width. Example: 50 px on a 500 px rect over 10000 ms gives 1000 ms.
                    val changeInX = deltaX.toInt().toFloat()
                    val relativeX = changeInX / contentRect.width()
                    val showTime = (relativeX * totalTime).roundToInt()
                    when (dragType) {
                        DragType.ChangeStartTrimTime -> {
                            val value = Math.max(dragOriginIn + showTime, 0)
                            var minValue = value
                            val maxRight = dragOriginOut
                            // Keeps in at least minTrimGapMs below the original out; out itself
                            // does not move.
                            if (minValue + minTrimGapMs >= maxRight) {
                                minValue = maxRight - minTrimGapMs
                            }
                            currentIn = minValue
                            currentOut = maxRight
                            // Start and shift drags seek to the new in point while moving. End
                            // drags do not seek.
                            project.seekToSource(currentIn)
                        }
                        DragType.ChangeEndTrimTime -> {
                            // Out is capped at count and kept at least minTrimGapMs above the
                            // original in, pushing out further if needed.
                            val value = Math.min(dragOriginOut + showTime, totalTime)
                            val maxValue = value
                            var finalRight = maxValue
                            var minLeft = dragOriginIn
                            // Example: original in 2000, dragged to 2500, then 2000 > 1500, so out
                            // becomes 3000.
                            if (minLeft > maxValue - minTrimGapMs) {
                                finalRight = minLeft + minTrimGapMs
                            }
                            currentIn = minLeft
                            currentOut = finalRight
                        }
                        DragType.ShiftTrimTime -> {
                            var minLeft = dragOriginIn + showTime
                            var finalRight = dragOriginOut + showTime
                            // Shifting keeps the span length and pushes it back inside
                            // 0..clipDuration. Example: trim 1000..4000 shifted by −1500 gives
                            // −500..2500, corrected to 0..3000.
                            if (minLeft < 0) {
                                finalRight += -minLeft
                                minLeft = 0
                            } else if (finalRight > totalTime) {
                                minLeft -= finalRight - totalTime
                                finalRight = totalTime
                            }
                            currentIn = minLeft
                            currentOut = finalRight
                            project.seekToSource(currentIn)
                        }
                        DragType.SeekCurrentPos -> {
                            // Seeks from the touch-down source time, floored at 0.
                            // currentIn/currentOut stay unchanged, so endDrag commits nothing for
                            // a seek.
                            var currentPos = dragStartTime + showTime
                            currentPos = Math.max(currentPos, 0)
                            project.seekToSource(currentPos)
                        }
                        else -> {}
                    }
                }
                invalidate()
            }
        }
        return true
    }
    /**
     * Clearing the loading flag lets the next onDraw ask the new clip for thumbnails while
     * thumbnails is null.
     */
    fun setSpeedRampProject(project: TimelineController) {
        this.project = project
        this.clip = project.selectedClip
        this.thumbnailsLoading = false
    }
}
