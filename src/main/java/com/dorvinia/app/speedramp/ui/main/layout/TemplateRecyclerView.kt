/*
 * Builds a horizontal template carousel. It installs a TemplateLayoutManager whose first populated
 * layout scrolls to position 0, a centering smooth scroller, a BoundarySnapHelper that also serves
 * as the fling listener, and a TemplateItemDecoration. scrollToCircularPosition jumps to
 * circularPos + position, then starts a smooth scroll to that same position.
 */
package com.dorvinia.app.speedramp.ui.main.layout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.template.snap.BasePositionSnapHelper
import app.template.snap.BoundarySnapHelper
import app.template.snap.CenterSmoothScroller
import app.client.core.shared.screen.carousel.snap.TemplateItemDecoration
import timber.log.Timber

internal class TemplateRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {

    var recyclerLayout: LinearLayoutManager?
    private var circularScroller: LinearSmoothScroller?
    var circularPos = 0
    var snapHelper: BasePositionSnapHelper?

    init {

        recyclerLayout = TemplateLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, this).apply {
            this.attachListener = object : TemplateLayoutManager.AttachListener {
                override fun onChildAttached() {
                    Timber.tag("TemplateRecyclerView").d("onAttachedChild")
                    scrollToCircularPosition(0)
                }
            }
        }

        circularScroller = CenterSmoothScroller(this, context)

        // The attach listener is set before the manager is assigned, so the first layout with
        // children already finds it.
        layoutManager = recyclerLayout

        snapHelper = BoundarySnapHelper()
        snapHelper?.attachToRecyclerView(this)
        onFlingListener = snapHelper

        addItemDecoration(TemplateItemDecoration(context))
    }

    fun scrollToCircularPosition(position: Int) {
        Timber.tag("CCCC").d("position : ${position}")

        (recyclerLayout as TemplateLayoutManager).isFirst = position == 0
        // isFirst is true only for position 0. The scroller target and the scroll use the same
        // circularPos + position.
        circularScroller?.targetPosition = (circularPos + position)
        recyclerLayout?.scrollToPosition(circularPos + position)
        recyclerLayout?.startSmoothScroll(circularScroller)
    }


}
