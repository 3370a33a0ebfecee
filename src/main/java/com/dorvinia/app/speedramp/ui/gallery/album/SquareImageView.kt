package com.dorvinia.app.speedramp.ui.gallery.album

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Only a two-argument constructor exists, so creating it in code needs an AttributeSet.
 */
class SquareImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    // The width spec is used for both dimensions to keep the image square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
