/*
 * Draws a speed-ramp graph and lets the user edit it by touch. Speeds sit on a base-2 vertical
 * scale, with the middle grid line at 100% and each grid step doubling or halving the speed;
 * adjacent points are joined by cubic curves, and a playhead grip marks the project's source time.
 * onLayout sets graphBounds, initSnappingLines then fixes referenceY, and only after that can
 * updateControlPoints turn stored time/speed values into pixels and hit zones. ACTION_DOWN chooses
 * between dragging a point and seeking, ACTION_MOVE clamps, snaps and seeks, and ACTION_UP
 * converts pixels back to SpeedTimeInfo for the listener. Every seek maps a pixel offset to time
 * over the project's trimmed duration through pixelToTime.
 */
package com.dorvinia.app.speedramp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.template.model.TemplateInfo.SpeedTimeInfo
import app.gesture.LongPressListener
import app.gesture.PlaybackPositionObserver
import app.gesture.ScaleListener
import app.timeline.gesture.TimelineController
import com.dorvinia.app.speedramp.R
import java.util.ArrayList
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import androidx.lifecycle.Observer

/**
 * Keeps two coordinate systems in step: each ControlPoint holds both a pixel position and its
 * stored value, and getSpeedPoints and updateControlPoints convert between them.
 */
@SuppressLint("NewApi")
class SpeedGraphicControl(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * A horizontal line, given by its y pixel, that a dragged point snaps onto; vibration asks for
     * a haptic pulse when the point first lands on it.
     */
    data class SnappingLine(
        val position: Float,

        val vibration: Boolean

    )

    /**
     * Touch rectangle in view pixels around one control point, where index is that point's
     * position in controlPoints; ACTION_DOWN widens it further before testing.
     */
    data class HitTestZone(
        val index: Int,

        val left: Int,

        val top: Int,

        val right: Int,

        val bottom: Int

    )

    /**
     * point is the drawn pixel position and value is the stored model, where time is a percent of
     * graph width and speed is a percent (100 means 1x); the default is time 0 at 100%.
     */
    class ControlPoint {
        var point = PointF(0.0f, 0.0f)
        var value = SpeedTimeInfo(0, 0, 100)
    }

    /**
     * Callbacks raised from drag handling and selection.
     */
    interface SpeedControlListener {
        /**
         * Gets formatted text such as "2.0x" while a point is dragged, and an empty string once
         * the drag ends or is cancelled.
         */
        fun onSpeedChanged(speed: String)

        /**
         * index is -1 when the selection is cleared; count is the current number of control
         * points.
         */
        fun onSelectionChanged(index: Int, count: Int)

        /**
         * Called once per finished point drag, with fresh copies of every point's values.
         */
        fun onSpeedPointsChanged(points: ArrayList<SpeedTimeInfo>)
    }

    /**
     * Set on ACTION_DOWN and reset to None when a drag ends or is cancelled; onDraw and
     * ACTION_MOVE branch on it.
     */
    internal enum class DragType {
        None,
        ChangeControlPoint,
        SeekCurrentPos
    }

    @JvmField val tag = "SpeedGraphicControl"
    /**
     * Speed bounds of the linear mapping; the base-2 mapping instead gets its bounds from the
     * grid, 2^3 = 800% at the top and 2^-3 = 12.5% at the bottom.
     */
    private val maxPercent = 800f
    private val minPercent = 12.5f
    /**
     * Smallest gap between neighbouring points, as a percent of graph width; the icon width is
     * used instead when it is larger.
     */
    private val minGapRatio = 3f
    /**
     * Seven lines give six intervals; with referenceIndex 3 the graph spans three doublings above
     * and three halvings below 1x.
     */
    private val gridLineCount = 7
    private val logarithmicScale = true
    /**
     * Used by dpToPx for the dp-dependent snapping range and default height.
     */
    private val displayMetrics: DisplayMetrics = resources.displayMetrics
    private val paint: Paint
    /**
     * Content area inside the padding; onLayout replaces it, and every pixel/value conversion
     * reads it.
     */
    var graphBounds: RectF
    /**
     * Y pixel of the 1x line. A value of 0 means it is not computed yet, and onDraw then calls
     * initSnappingLines.
     */
    var referenceY = 0f
    val snappingLines: ArrayList<SnappingLine>
    private var snappingLine: SnappingLine? = null
    /**
     * Kept in ascending x order by the drag clamps, which is what the curve drawing and neighbour
     * checks rely on.
     */
    var controlPoints: ArrayList<ControlPoint>
    /**
     * Source time captured when a drag starts; ACTION_MOVE seeks to this value plus the time
     * equivalent of the x travel.
     */
    private var startPosition = 0
    private val scaleListener: ScaleListener
    private val scaleDetector: ScaleGestureDetector
    private val gestureListener: LongPressListener
    /**
     * Tells ACTION_MOVE and finishDragging whether the gesture edits a point or only seeks.
     */
    internal var dragType = DragType.None

    /**
     * Rebuilt from scratch by updateHitZones; ACTION_DOWN tests the zones in list order and the
     * first match wins.
     */
    val hitTestZones = ArrayList<HitTestZone>()
    var scale = 1.0f
    /**
     * Pixel position of the dragged point at drag start; cancelDrag restores it, and ACTION_MOVE
     * measures the total x travel from it.
     */
    private var originalPoint = PointF(0f, 0f)
    /**
     * Pointer position of the previous step. A point drag updates it on every move, so deltas are
     * incremental there; a seek drag leaves it at the down position.
     */
    private var dragStartX = 0f
    private var dragStartY = 0f
    private var pointIconWidth = 0f
    /**
     * Index into controlPoints, with -1 for no selection; readers also check it against
     * controlPoints.size.
     */
    var selectedIndex = -1
    var listener: SpeedControlListener? = null
    private val referenceIndex: Int
    val projectTimeObserver: Observer<Int>
    var speedRampProject: TimelineController? = null
        private set

    /**
     * Returns trimEnd minus trimStart of the attached project, or 0 when no project is attached;
     * the result is the time span mapped onto the full graph width.
     */
    private fun getProjectOriginalDuration(): Int {
        var duration = 0
        val project = speedRampProject
        if (project != null) {
            val startTime = project.trimStart
            duration = project.trimEnd - startTime
        }
        return duration
    }

    /**
     * Set while the pointer is outside the selected point's band during a seek drag, so the
     * vibration fires only on re-entry and not on every move inside.
     */
    private var seekHandleOutside = false
    /**
     * X pixel a seek drag should land on when released over the selected point; -1 means no such
     * target.
     */
    private var seekPreviewX = -1f
    private val gridColor: Int
    private val curveColor: Int
    private var pointIcon: Drawable? = null
    private var focusedPointIcon: Drawable? = null
    private var playheadGrip: Drawable? = null
    /**
     * Inverts the base-2 mapping: with unit 100px, a point 100px above referenceY gives 2^1 and
     * "2.0x", and one 150px above gives about "2.8x". Returns an empty string when nothing valid
     * is selected.
     */
    private fun getSelectedSpeed(): String {
        var speedText = ""
        if (selectedIndex != -1 && selectedIndex < controlPoints.size) {
            val unit = graphBounds.height() / (gridLineCount - 1)
            val speed =
                Math.pow(
                    2.0,
                    ((referenceY - controlPoints[selectedIndex].point.y) / unit).toDouble()
                ).toFloat()
            speedText = String.format(Locale.ENGLISH, "%.1fx", speed)
        }
        return speedText
    }

    var isDragging = false

    /**
     * The icons are looked up once here, so pointIconWidth (used as a minimum gap while dragging)
     * stays 0 if the point icon is missing.
     */
    init {
        paint = Paint()
        graphBounds = RectF()
        snappingLines = ArrayList()
        controlPoints = ArrayList()
        context.getColor(R.color.speedPointBackground)
        gridColor = context.getColor(R.color.speedPointBackgroundLine)
        context.getColor(R.color.speedPointSelected)
        curveColor = context.getColor(R.color.speedPointLine)
        context.getColor(R.color.speedPointSnappingLine)
        // (7 - 1) / 2 = 3, so the 1x line is the middle grid line.
        referenceIndex = ((gridLineCount - 1.0f) / 2).roundToInt()

        playheadGrip = context.getDrawable(R.drawable.grip_playhead_large)
        pointIcon = context.getDrawable(R.drawable.ic_point_enabled)
        focusedPointIcon = context.getDrawable(R.drawable.img_point_focused)
        if (pointIcon != null) {
            pointIconWidth = pointIcon!!.intrinsicWidth.toFloat()
        }
        context.getDrawable(R.drawable.popover_start_end_time)
        scaleListener = ScaleListener(this)
        scaleDetector = ScaleGestureDetector(context, scaleListener)
        gestureListener = LongPressListener(this)
        GestureDetector(context, gestureListener)
        projectTimeObserver = PlaybackPositionObserver(this)
    }

    /**
     * Maps each stored value to pixels. x is left + width / 100 * time, so time 25 on a 1000px
     * graph gives left + 250. y is referenceY - unit * log2(speed / 100), so 200% lands one unit
     * above the 1x line and 50% one unit below. referenceY must already be set by
     * initSnappingLines.
     */
    fun updateControlPoints() {
        val grindHeightHalf = graphBounds.height() / 2
        val unit = graphBounds.height() / (gridLineCount - 1)
        val grindWidth = graphBounds.width()
        val startX = graphBounds.left

        controlPoints.forEach {
            with(it.point) {
                x = startX + grindWidth / 100 * it.value.time
            }
            val speed = it.value.speed.toFloat()
            if (!logarithmicScale) {
                if (speed >= 100) {
                    it.point.y = referenceY - (speed - 100.0f) / (maxPercent - 100.0f) * grindHeightHalf
                } else {
                    val height = (100.0f - speed) / (100.0f - minPercent) * grindHeightHalf
                    it.point.y = referenceY + height
                }
            } else {
                var logY = Math.log((speed / 100.0f).toDouble()) / Math.log(2.0)
                val changeY = referenceY - unit * logY.toFloat()
                it.point.y = changeY

            }
        }

        // Hit zones are derived from the new pixel positions and are stale until rebuilt.
        updateHitZones()
    }

    /**
     * Puts the dragged point back at originalPoint and clears the speed text. Neither the stored
     * values nor the listener's point list change, because those are only updated in
     * finishDragging.
     */
    fun cancelDrag() {
        isDragging = false
        if (dragType == DragType.ChangeControlPoint &&
            selectedIndex > -1 &&
            selectedIndex < controlPoints.size
        ) {
            controlPoints[selectedIndex].point.x = originalPoint.x
            controlPoints[selectedIndex].point.y = originalPoint.y
            listener?.onSpeedChanged("")
        }
        dragType = DragType.None
        invalidate()
    }

    /**
     * Linear proportion rounded to the nearest integer: 250px of a 1000px view with a duration of
     * 8000 gives 2000. Negative pixels give negative times.
     */
    fun pixelToTime(pixel: Int, drationPixel: Int, viewPixel: Int): Int {
        val pixelValue = pixel.toFloat()
        val time = pixelValue / viewPixel * drationPixel
        return time.roundToInt()
    }

    /**
     * Truncates toward zero, so fractional pixels are dropped.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
    }

    /**
     * Inverse of updateControlPoints, and it writes the rounded results back into each point's
     * value as a side effect. Example with unit 100 on a 1000px graph: a point 150px above
     * referenceY and 333px from the left gives 2^1.5 ≈ 2.83, stored as speed 283 and time 33.
     * originalTime is copied through unchanged, and each returned SpeedTimeInfo is a new object.
     */
    fun getSpeedPoints(): ArrayList<SpeedTimeInfo> {
        val halfHeight = graphBounds.height() / 2
        val unit = graphBounds.height() / (gridLineCount - 1)
        val startX = graphBounds.left
        val grindWidth = graphBounds.width()
        val points = ArrayList<SpeedTimeInfo>()
        for (i in controlPoints.indices) {
            val point = controlPoints[i].point
            var speed = 0f
            var time = 0f
            if (!logarithmicScale) {
                var scale = 0f
                if (referenceY >= point.y) {
                    scale = (referenceY - point.y) / halfHeight
                    speed = 100.0f + scale * (maxPercent - 100.0f)
                } else {
                    scale = (point.y - referenceY) / halfHeight
                    speed = 100.0f - scale * (100.0f - minPercent)
                }
                time = (point.x - startX) / grindWidth * 100
                controlPoints[i].value.speed = speed.roundToInt()
                controlPoints[i].value.time = time.roundToInt()
            } else {
                // Same exponent as getSelectedSpeed, scaled to a percent before rounding.
                speed = 2.0f.toDouble().pow(((referenceY - point.y) / unit).toDouble()).toFloat()
                time = (point.x - startX) / grindWidth * 100
                controlPoints[i].value.speed = (100.0f * speed).roundToInt()
                controlPoints[i].value.time = time.roundToInt()
            }
            points.add(
                SpeedTimeInfo(
                    controlPoints[i].value.time,
                    controlPoints[i].value.originalTime,
                    controlPoints[i].value.speed
                )
            )
        }
        return points
    }

    /**
     * Sets referenceY to the middle grid line and adds one snapping line per grid line. With
     * height 600 and top 0, unit is 100, referenceY is 300, and the lines sit at 0, 100 … 600.
     * Every line is created with vibration off. Run it after graphBounds has a size and before
     * updateControlPoints.
     */
    fun initSnappingLines() {
        val unit = graphBounds.height() / (gridLineCount - 1)
        referenceY = unit * referenceIndex + graphBounds.top

        snappingLines.clear()
        var lineY = graphBounds.top
        if (!logarithmicScale) {
            lineY = unit * referenceIndex + graphBounds.top
            snappingLines.add(SnappingLine(lineY, false))

        } else {
            for (i in 0 until gridLineCount) {
                lineY = i * unit + graphBounds.top
                snappingLines.add(SnappingLine(lineY, false))

            }
        }
    }

    /**
     * Each zone is half the icon's size, centred on the point: a 48px icon gives a 24px square.
     * ACTION_DOWN then widens each side by hitTestScale of that size, which gives 48px. Nothing is
     * built when the icon is missing, and then no point can be grabbed.
     */
    fun updateHitZones() {
        hitTestZones.clear()
        val icon = pointIcon
        if (icon != null) {
            val zoneWidth = icon.intrinsicWidth / 4f
            val zoneHeight = icon.intrinsicHeight / 4f
            var index = 0
            val r = Rect()
            for (cp in controlPoints) {
                r.left = (cp.point.x - zoneWidth).toInt()
                r.top = (cp.point.y - zoneHeight).toInt()
                r.right = (cp.point.x + zoneWidth).toInt()
                r.bottom = (cp.point.y + zoneHeight).toInt()
                val hitTestZone = HitTestZone(index, r.left, r.top, r.right, r.bottom)
                // Locks on the list itself while adding entries.
                synchronized(hitTestZones) {
                    hitTestZones.add(hitTestZone)
                    index++
                }
            }
        }
    }

    /**
     * Notifies the listener only when the index really changes, so repeated taps on the same point
     * raise no callback.
     */
    fun selectControlPoint(index: Int) {
        if (index != selectedIndex) {
            selectedIndex = index
            listener?.onSelectionChanged(index, controlPoints.size)
        }
    }

    /**
     * Uses VibrationEffect on API 26 and later and the older millisecond call below that.
     */
    fun vibrate(millis: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(millis)
        }
    }

    /**
     * Draws in layers: grid and labels, the curve, the playhead grip, all point icons, and finally
     * the focused icon on top of the selected point.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // With no points or no reference line yet, both conversions are run before any coordinates
        // are used.
        if (controlPoints.isEmpty()) {
            initSnappingLines()
            updateControlPoints()
        }

        if (referenceY == 0f || snappingLines.size == 0) {
            initSnappingLines()
            updateControlPoints()
        }

        canvas?.apply {
            val lineWidth =
                resources.getDimensionPixelOffset(R.dimen.speedPoint_grid_stroke).toFloat()
            paint.color = gridColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = lineWidth

            val unit = graphBounds.height() / (gridLineCount - 1)
            // Grid line i lies i units below the top; with height 600 the lines are 100px apart.
            for (i in 0 until gridLineCount) {
                val y = unit * i + graphBounds.top
                canvas.drawLine(graphBounds.left, y, graphBounds.right, y, paint)
                val rect = Rect()
                // Labels the top band (i = 0) and the band just above the bottom line (i = 5). The
                // baseline sits half a unit plus half the text height below line i, which centres
                // the text in that band.
                if (i == 0 || i == gridLineCount - 2) {
                    var text8x =
                        if (i == 0) context.resources.getString(R.string._8x) else context.resources.getString(
                            R.string._1_8x
                        )
                    val textPaint = Paint()
                    textPaint.reset()
                    textPaint.setARGB(76, 255, 255, 255)
                    textPaint.textAlign = Paint.Align.LEFT
                    textPaint.textSize =
                        resources.getDimensionPixelSize(R.dimen.speedPoint_8x_text_size)
                            .toFloat()
                    textPaint.typeface = Typeface.DEFAULT
                    textPaint.getTextBounds(text8x, 0, text8x.length, rect)

                    canvas.drawText(
                        text8x,
                        graphBounds.left,
                        y + (rect.height() + unit) / 2,
                        textPaint
                    )
                }
            }

            paint.color = curveColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth =
                resources.getDimensionPixelOffset(R.dimen.speedPoint_grid_stroke_base).toFloat()

            // At least two anchors are needed for a segment.
            if (controlPoints.size >= 2) {
                val anchorPoints = ArrayList<PointF>()
                val controlPoint1s = ArrayList<PointF>()
                val controlPoint2s = ArrayList<PointF>()
                anchorPoints.add(controlPoints[0].point)
                for (i in 1 until controlPoints.size) {
                    anchorPoints.add(controlPoints[i].point)
                    val topY = controlPoints[i - 1].point.y
                    val beforeY = controlPoints[i].point.y
                    // Both Bézier handles sit at the horizontal midpoint of the segment, the first
                    // at the previous point's y and the second at the current point's y. This
                    // makes the curve leave and enter every point flat. Example: points (100, 200)
                    // and (300, 400) give handles (200, 200) and (200, 400).
                    controlPoint1s.add(
                        PointF(
                            (controlPoints[i].point.x + controlPoints[i - 1].point.x) / 2,
                            topY
                        )
                    )
                    controlPoint2s.add(
                        PointF(
                            (controlPoints[i].point.x + controlPoints[i - 1].point.x) / 2,
                            beforeY
                        )
                    )
                }
                val data = Triple(anchorPoints, controlPoint1s, controlPoint2s)
                val linePaint = Paint()
                val lineStroke =
                    resources.getDimensionPixelOffset(R.dimen.speedPoint_line_stroke).toFloat()
                linePaint.isAntiAlias = true
                linePaint.color = curveColor
                linePaint.style = Paint.Style.STROKE
                linePaint.strokeWidth = lineStroke

                val path = Path()
                path.reset()
                path.moveTo(data.first[0].x, data.first[0].y)
                for (i in 1 until data.first.size) {
                    path.cubicTo(
                        data.second[i - 1].x, data.second[i - 1].y, data.third[i - 1].x,
                        data.third[i - 1].y, data.first[i].x, data.first[i].y
                    )
                }
                canvas.drawPath(path, linePaint)
            }
            val playRect = Rect()
            graphBounds.roundOut(playRect)
            canvas.save()

            // Without an attached project no playhead is drawn.
            this@SpeedGraphicControl.speedRampProject?.let { project ->
                val playX = 0
                val originalDuration = getProjectOriginalDuration()
                var pos: Float
                // Source time as a fraction of the trimmed duration, scaled to graph width: 2000
                // of 8000 on a 1000px graph gives 250.
                pos = project.sourceTime.toFloat() / originalDuration * playRect.width()

                // While a point is dragged, the grip follows that point's x instead of the
                // playback time.
                if (isDragging) {
                    when (dragType) {
                        DragType.ChangeControlPoint -> {
                            if (selectedIndex > -1 && selectedIndex < controlPoints.size) {
                                pos = controlPoints[selectedIndex].point.x - playRect.left
                            }
                        }
                        else -> {
                        }
                    }
                }

                // the playhead grip is centered on the current position and extends past the graph by the margin
                val bounds = Rect()
                // The grip is ctsLineWidth wide, centred on pos.
                val ctsLineWidth = resources.getDimensionPixelOffset(R.dimen.speedPoint_ctsLineWidth)
                bounds.left = playRect.left + (playX + pos - ctsLineWidth / 2).toInt()
                bounds.top = playRect.top - resources.getDimensionPixelOffset(R.dimen.speedPoint_ctsLineMargin)
                bounds.right = bounds.left + ctsLineWidth
                bounds.bottom = playRect.bottom + resources.getDimensionPixelOffset(R.dimen.speedPoint_ctsLineMargin)
                dpToPx(0f)

                playheadGrip?.bounds = Rect(bounds)
                playheadGrip?.draw(this)
            }
            restore()



            // Each icon is centred on its point at its intrinsic size.
            if (pointIcon != null) {
                val halfIconWidth = pointIcon!!.intrinsicWidth / 2f
                val halfYIconWidth = pointIcon!!.intrinsicHeight / 2f
                val r = Rect()
                for (cp in controlPoints) {
                    r.left = (cp.point.x - halfIconWidth).toInt()
                    r.top = (cp.point.y - halfYIconWidth).toInt()
                    r.right = (cp.point.x + halfIconWidth).toInt()
                    r.bottom = (cp.point.y + halfYIconWidth).toInt()
                    pointIcon!!.bounds = r
                    pointIcon!!.draw(this)
                }
            }

            // Drawn after all plain icons, so the focused icon covers the plain one at the
            // selected point.
            if (selectedIndex > -1 && selectedIndex < controlPoints.size && focusedPointIcon != null) {
                val halfIconWidth = focusedPointIcon!!.intrinsicWidth / 2f
                val halfYIconWidth = focusedPointIcon!!.intrinsicHeight / 2f
                val r = Rect()
                r.left = (controlPoints[selectedIndex].point.x - halfIconWidth).toInt()
                r.top = (controlPoints[selectedIndex].point.y - halfYIconWidth).toInt()
                r.right = (controlPoints[selectedIndex].point.x + halfIconWidth).toInt()
                r.bottom = (controlPoints[selectedIndex].point.y + halfYIconWidth).toInt()
                focusedPointIcon!!.bounds = r
                focusedPointIcon!!.draw(this)
            }
        }
    }

    /**
     * Replaces graphBounds with the padded content area. referenceY and the snapping lines are not
     * recomputed here; onDraw recomputes them only when referenceY is 0 or the list is empty.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val contentRect = Rect(paddingLeft, paddingTop, paddingLeft + w, paddingTop + h)
        graphBounds = RectF(contentRect)
    }

    /**
     * Prefers 1000px by 200dp. EXACTLY takes the spec size, AT_MOST takes the smaller of preferred
     * and spec (an AT_MOST width of 720 gives 720), and UNSPECIFIED takes the preferred size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var desiredWidth = 1000
        var desiredHeight = dpToPx(200f)

        val modeWidthSpec = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidthSpec = MeasureSpec.getSize(widthMeasureSpec)
        val modeHeightSpec = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeightSpec = MeasureSpec.getSize(heightMeasureSpec)

        val finalWidth = when (modeWidthSpec) {
            MeasureSpec.EXACTLY -> sizeWidthSpec
            MeasureSpec.AT_MOST -> min(desiredWidth, sizeWidthSpec)
            else -> desiredWidth
        }

        val finalHeight = when (modeHeightSpec) {
            MeasureSpec.EXACTLY -> sizeHeightSpec
            MeasureSpec.AT_MOST -> min(desiredHeight, sizeHeightSpec)
            else -> desiredHeight
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }

    /**
     * Fraction of a hit zone's width or height added on every side when testing a touch.
     */
    private val hitTestScale = 0.5f
    private val vibrationMillis = 10L

    /**
     * Every event goes to the scale detector first, then to the drag logic below, whatever the
     * action.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        scaleDetector.onTouchEvent(event)

        val startDragging = {
            this.isDragging = true
            this.snappingLine = null
            this@SpeedGraphicControl.speedRampProject?.let {
                this@SpeedGraphicControl.startPosition = it.sourceTime
            }
            if (dragType == DragType.ChangeControlPoint) {
                // Assumes ACTION_DOWN has just selected a valid point through its hit zone.
                originalPoint.x = controlPoints[selectedIndex].point.x
                originalPoint.y = controlPoints[selectedIndex].point.y
                dragStartX = originalPoint.x
                dragStartY = originalPoint.y
                listener?.onSpeedChanged(getSelectedSpeed())
            }

            this@SpeedGraphicControl.speedRampProject?.let {
                // Pauses playback and seeks to the time under dragStartX, which is the point's x
                // for a point drag or the touch x for a seek. startPosition then becomes the base
                // for ACTION_MOVE.
                it.pausePlayback()
                val drationPixel = getProjectOriginalDuration()
                this@SpeedGraphicControl.startPosition = pixelToTime(
                    max(this@SpeedGraphicControl.dragStartX - graphBounds.left, 0f).toInt(),
                    drationPixel,
                    graphBounds.width().toInt()
                )
                it.seekToSource(this@SpeedGraphicControl.startPosition)
            }
        }

        val finishDragging = {
            var x = event.x
            if (dragType == DragType.ChangeControlPoint) {

                // The point has moved, so its zone must be rebuilt before the next ACTION_DOWN.
                updateHitZones()

                // For a point drag, the final seek uses the point's clamped position rather than
                // the raw finger position.
                x = controlPoints[selectedIndex].point.x

                listener?.apply {
                    // getSpeedPoints also writes the new values into the control points, so they
                    // and the listener agree.
                    onSpeedPointsChanged(getSpeedPoints())
                    onSpeedChanged("")
                }
            }

            this@SpeedGraphicControl.isDragging = false
            dragType = DragType.None

            this@SpeedGraphicControl.speedRampProject?.let {
                val drationPixel = getProjectOriginalDuration()
                var px = max(x - graphBounds.left, 0f)

                // A seek drag released over the selected point lands exactly on that point; the
                // target is then cleared for the next gesture.
                if (seekPreviewX != -1f) {
                    px = max(seekPreviewX - graphBounds.left, 0f)
                    seekPreviewX = -1f
                }

                val newPos = pixelToTime(px.toInt(), drationPixel, graphBounds.width().toInt())
                it.seekToSource(newPos)
            }

            this@SpeedGraphicControl.invalidate()
        }

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Band, in pixels, around each snapping line within which a dragged point snaps.
                val snappingRange = dpToPx(5f)
                if (isDragging) {
                    var displacement = event.x - dragStartX
                    val ydisplacement = event.y - dragStartY
                    var needUpdate = true

                    if (dragType == DragType.ChangeControlPoint) {
                        // The first and last points may change speed but keep their time, so
                        // dragging them does not seek.
                        val movable = selectedIndex != 0 && selectedIndex != controlPoints.size - 1
                        // Example on a 1000px graph: 3% is 30px, so with a 40px icon the gap is
                        // 40px.
                        val threshold = max(
                            pointIconWidth,
                            graphBounds.width() / 100 * minGapRatio
                        )
                        dragStartX = event.x
                        dragStartY = event.y

                        val boundTop = graphBounds.top
                        val boundBottom = graphBounds.bottom

                        var limitFromLeft = graphBounds.left
                        var limitFromRight = graphBounds.right
                        var newX = controlPoints[selectedIndex].point.x + displacement
                        var newY = controlPoints[selectedIndex].point.y + ydisplacement
                        val avoidDraggingInvalidState: Boolean
                        when {
                            // The last point is pinned to the right edge, because its left limit
                            // is the right edge.
                            selectedIndex == controlPoints.size - 1 -> {
                                limitFromLeft = graphBounds.right
                                if (selectedIndex == 0) {
                                    limitFromRight = graphBounds.left
                                }
                                avoidDraggingInvalidState = false
                            }
                            // The first point is pinned to the left edge, because both limits are
                            // the left edge.
                            selectedIndex == 0 -> {
                                limitFromLeft = graphBounds.left
                                limitFromRight = graphBounds.left
                                avoidDraggingInvalidState = false
                            }
                            else -> {
                                // Inner point: neighbours at 200 and 500 with gap 40 allow x from
                                // 240 to 460.
                                if (selectedIndex > 0) {
                                    limitFromLeft =
                                        controlPoints[selectedIndex - 1].point.x + threshold
                                }
                                if (selectedIndex + 1 < controlPoints.size) {
                                    limitFromRight =
                                        controlPoints[selectedIndex + 1].point.x - threshold
                                    // When the neighbours are closer than two gaps, no position
                                    // keeps the gap on both sides. The point is then placed midway
                                    // between them.
                                    avoidDraggingInvalidState = controlPoints[selectedIndex + 1].point.x - controlPoints[selectedIndex - 1].point.x < 2 * threshold
                                    // Example: neighbours at 200 and 270 with gap 40 are less than
                                    // 80 apart, so the point is placed at 235.
                                    if (avoidDraggingInvalidState) {
                                        limitFromLeft = controlPoints[selectedIndex - 1].point.x
                                        limitFromRight = controlPoints[selectedIndex + 1].point.x
                                    }
                                } else {
                                    avoidDraggingInvalidState = false
                                }
                            }
                        }

                        // the first and last points only change the speed, not the playback position
                        needUpdate = movable

                        newX = max(limitFromLeft, newX)
                        // y is clamped to the graph, which caps speed between 12.5% (bottom) and
                        // 800% (top).
                        newY = max(boundTop, newY)
                        if (avoidDraggingInvalidState) {
                            newX =
                                (controlPoints[selectedIndex - 1].point.x + controlPoints[selectedIndex + 1].point.x) / 2
                        } else {
                            newX = min(limitFromRight, newX)
                        }
                        newY = min(boundBottom, newY)
                        if (newX != controlPoints[selectedIndex].point.x || newY != controlPoints[selectedIndex].point.y) {
                            //should redraw path
                        }
                        controlPoints[selectedIndex].point.x = newX
                        controlPoints[selectedIndex].point.y = newY

                        // Remembers the previously snapped line, so the vibration fires only on
                        // entering a different line.
                        val old = if (snappingLine != null) snappingLine?.position else -1f
                        snappingLine = null
                        for (line in snappingLines) {
                            // The first line within snappingRange of the new y wins.
                            if (newY > line.position - snappingRange && newY < line.position + snappingRange) {
                                if (line.vibration && !(old != null && old == line.position)) {
                                    vibrate(vibrationMillis)
                                }
                                snappingLine = line
                                break
                            }
                        }

                        if (snappingLine != null) {
                            // dragStartY moves with the snap, so the next move computes line +
                            // (event.y - line) and the point follows the finger again.
                            dragStartY = snappingLine!!.position
                            controlPoints[selectedIndex].point.y = snappingLine!!.position
                        }

                        // Total x travel since drag start, which becomes the seek offset further
                        // down.
                        displacement = controlPoints[selectedIndex].point.x - originalPoint.x
                        listener?.onSpeedChanged(getSelectedSpeed())
                    } else if (dragType == DragType.SeekCurrentPos) {
                        // Runs only when a point is selected and its focused icon exists.
                        if (selectedIndex > -1 && selectedIndex < controlPoints.size &&
                            focusedPointIcon != null
                        ) {
                            // The band is one third of the icon width on each side of the selected
                            // point.
                            val halfIconWidth = focusedPointIcon!!.intrinsicWidth / 3f
                            val beforeX = (controlPoints[selectedIndex].point.x - halfIconWidth).toInt()
                            val afterX = (controlPoints[selectedIndex].point.x + halfIconWidth).toInt()
                            if (event.x > beforeX && event.x < afterX) {
                                displacement = controlPoints[selectedIndex].point.x - dragStartX
                                seekPreviewX = controlPoints[selectedIndex].point.x
                                if (seekHandleOutside) {
                                    vibrate(vibrationMillis)
                                    seekHandleOutside = false
                                }
                            } else {
                                seekHandleOutside = true
                                seekPreviewX = -1f
                            }
                        }
                    }

                    // Seeks to startPosition plus the x travel converted to time, with negatives
                    // clamped to 0: a 50px move on a 1000px graph with duration 8000 adds 400.
                    if (needUpdate) {
                        this@SpeedGraphicControl.speedRampProject?.let {
                            val drationPixel = getProjectOriginalDuration()
                            val gapPos =
                                pixelToTime(
                                    displacement.toInt(),
                                    drationPixel,
                                    graphBounds.width().toInt()
                                )

                            val offsetPos = startPosition + gapPos
                            it.seekToSource(max(offsetPos, 0))
                        }
                    }

                    invalidate()
                }
            }
            // Finishing is skipped unless a drag was started.
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    finishDragging()
                }
            }
            MotionEvent.ACTION_DOWN -> {
                var inside = false
                var hitZoneIndex = 0
                //시간 변경하는 핸들 어디를 누를지, 다른 점이 못건드림
                run loop@ {
                    // Zones are tested in controlPoints order; the first one whose widened
                    // rectangle contains the pointer is taken, and return@loop stops the scan.
                    hitTestZones.forEach {
                        val hitThresholdWidth = ((it.right - it.left) * hitTestScale).toInt()
                        val hitThresholdHeight = ((it.bottom - it.top) * hitTestScale).toInt()
                        if (event.x.toInt() < it.left - hitThresholdWidth ||
                            event.x.toInt() > it.right + hitThresholdWidth
                        ) {
                            return@forEach
                        }
                        if (event.y.toInt() < it.top - hitThresholdHeight ||
                            event.y.toInt() > it.bottom + hitThresholdHeight
                        ) {
                            return@forEach
                        }
                        inside = true
                        hitZoneIndex = it.index
                        return@loop
                    }
                }

                //포인트를 터치하면 현재 위치에서만 움직을 수 있도록 허용, 나머지 영역은 위치 이동만 되도록
                if (inside) {
                    // Sets the point-drag mode, after which startDragging records originalPoint
                    // from this index.
                    selectControlPoint(hitZoneIndex)
                    dragType = DragType.ChangeControlPoint
                } else {
                    // Clears the selection and redraws only if something was selected.
                    if (selectedIndex != -1) {
                        selectControlPoint(-1)
                        invalidate()
                    }
                    dragType = DragType.SeekCurrentPos
                }

                // Records the down position for startDragging and for the first move delta.
                dragStartX = event.x
                dragStartY = event.y

                startDragging()
            }
            // Undoes a point drag through cancelDrag; a seek drag keeps whatever seek has already
            // happened.
            MotionEvent.ACTION_CANCEL -> {
                // touch failed - restore!
                cancelDrag()
            }
        }
        // Returning true claims the gesture, so this view keeps getting the MOVE and UP events
        // that follow.
        return true
    }

    fun setSpeedGraphicControlListener(listener: SpeedControlListener?) {
        this.listener = listener
    }

    /**
     * Nothing is redrawn here; the playhead appears on the next onDraw.
     */
    fun setSpeedRampProject(project: TimelineController) {
        speedRampProject = project
    }

    companion object {
        /**
         * Exposes the private trimmed-duration calculation through an instance of the control.
         */
        fun durationOf(control: SpeedGraphicControl): Int = control.getProjectOriginalDuration()
    }
}
