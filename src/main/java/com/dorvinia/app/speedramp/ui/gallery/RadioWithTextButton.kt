/*
 * Draws a round button holding either a text label or a drawable inside a filled circle with a
 * stroke ring, or an empty circle in the unchecked color when neither is set. setText and
 * setDrawable each clear the other and redraw, while the color setters and setDrawableCheckMode
 * only change paint or state for the next draw. In check mode the circles are skipped and only the
 * drawable is drawn, filling the whole view. Sizes come from the view width at draw time.
 */
package com.dorvinia.app.speedramp.ui.gallery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class RadioWithTextButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val textBounds = Rect()

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFakeBoldText = true
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val uncheckedCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Filled on the first use of centerRect from the size at that moment and never reset, so later
     * size or mode changes keep the first bounds.
     */
    private var centerRectCache: Rect? = null
    var textMaxWidth: Float = 0F

    private var text: String? = null
    private var drawable: Drawable? = null
    private var drawableCheckMode = false

    // Bounds for the drawable, computed once: the full view in check mode, otherwise inset by a quarter of the width.
    private val centerRect: Rect
        get() {
            if (this.centerRectCache == null) {
                val newRect = if (drawableCheckMode) {
                    Rect(0, 0, width, height)
                } else {
                    val rect = Rect(0, 0, width, height)
                    // For a 120 by 120 view the margin is 30 and the center is 60, giving bounds
                    // from 30,30 to 90,90.
                    val margin = width / 4
                    Rect(
                        (rect.exactCenterX() - margin).toInt(),
                        (rect.exactCenterY() - margin).toInt(),
                        width - margin,
                        height - margin
                    )
                }
                this.centerRectCache = newRect
            }

            return this.centerRectCache as Rect
        }

    fun clear() {
        text = null
        drawable = null

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width
        val h = height
        // For a width of 180 the circle radius is 60 and the ring is 10 pixels wide.
        val radius = w / 3
        strokePaint.strokeWidth = (w / 18).toFloat()

        if (drawableCheckMode) {
            if (text != null || drawable != null) {
                drawable?.apply {
                    bounds = centerRect
                    draw(canvas)
                }
            }
        } else {
            if (text != null || drawable != null) {
                canvas.drawCircle((w / 2).toFloat(), (h / 2).toFloat(), radius.toFloat(), circlePaint)
                if (text != null) {
                    // Text must fit the circle's diameter less 20 pixels, and textMaxWidth exposes
                    // the last value computed.
                    val maxWidth = radius * 2 - 20F
                    textMaxWidth = maxWidth
                    textPaint.textSize = 40F
                    val bounds = Rect()
                    // Short labels are measured with a wide sample so they all get the same text size.
                    val str = when (text!!.length) {
                        0, 1 -> "11"
                        2 -> "88"
                        else -> text!!
                    }
                    textPaint.getTextBounds(str, 0, str.length, bounds)
                    if (bounds.width() > maxWidth) {
                        // Text width grows linearly with text size, so scaling 40 by this ratio
                        // makes the sample fit: a 125 pixel sample against a 100 pixel limit gives
                        // size 32.
                        textPaint.textSize = maxWidth / bounds.width() * 40F
                    }

                    // The real text is measured again at the chosen size, and subtracting its
                    // bounds' center from the view center centers the glyphs both ways, because
                    // bounds are relative to the baseline origin.
                    textPaint.getTextBounds(text!!, 0, text!!.length, textBounds)
                    canvas.drawText(
                        text!!,
                        w / 2 - textBounds.exactCenterX(),
                        h / 2 - textBounds.exactCenterY(),
                        textPaint
                    )
                } else {
                    this.drawable?.apply {
                        bounds = centerRect
                        draw(canvas)
                    }
                }
            } else {
                canvas.drawCircle((w / 2).toFloat(), (h / 2).toFloat(), radius.toFloat(), uncheckedCirclePaint)
            }
            // The ring is drawn last so it sits over the filled circle, text or drawable.
            canvas.drawCircle((w / 2).toFloat(), (h / 2).toFloat(), radius.toFloat(), strokePaint)
        }
    }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
    }

    fun setUncheckedCircleColor(color: Int) {
        uncheckedCirclePaint.color = color
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
    }

    fun setText(text: String) {
        this.drawable = null
        this.text = text

        invalidate()
    }

    fun setDrawable(drawable: Drawable) {
        this.text = null
        this.drawable = drawable

        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    /**
     * Does not redraw, and a centerRect that is already cached keeps the bounds of the earlier
     * mode.
     */
    fun setDrawableCheckMode(value: Boolean) {
        this.drawableCheckMode = value
    }
}
