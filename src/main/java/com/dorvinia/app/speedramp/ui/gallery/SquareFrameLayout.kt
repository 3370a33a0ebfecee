package com.dorvinia.app.speedramp.ui.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.ContentFrameLayout

/**
 * ContentFrameLayout is restricted to AppCompat's own library group, hence the lint suppression.
 */
@SuppressLint("RestrictedApi")
class SquareFrameLayout(context: Context, attrs: AttributeSet) : ContentFrameLayout(context, attrs) {
    // The width spec is used for both dimensions to keep the layout square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
