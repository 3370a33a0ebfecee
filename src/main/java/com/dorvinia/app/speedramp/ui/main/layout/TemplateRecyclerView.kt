package com.dorvinia.app.speedramp.ui.main.layout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.template.snap.BasePositionSnapHelper
import app.template.snap.BoundarySnapHelper
import app.template.snap.CenterSmoothScroller
import app.client.core.shared.screen.carousel.snap.TemplateItemDecoration
import timber.log.Timber

internal class TemplateRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {

    var recyclerLayout: LinearLayoutManager?
    private var circularScroller: l.r.b.o_2?
    var circularPos = 0
    var snapHelper: BasePositionSnapHelper?

    init {

        // The listener is attached before the layout manager is assigned below, so it is in place
        // for the first layout pass.
        recyclerLayout = TemplateLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, this).apply {
            this.attachListener = object : TemplateLayoutManager.AttachListener {
                override fun onChildAttached() {
                    Timber.tag("TemplateRecyclerView").d("onAttachedChild")
                    // This is the first attach, so position 0 also sets isFirst in the layout
                    // manager.
                    scrollToCircularPosition(0)
                }
            }
        }

        circularScroller = CenterSmoothScroller(this, context)

        layoutManager = recyclerLayout

        snapHelper = BoundarySnapHelper()
        snapHelper?.b(this)
        onFlingListener = snapHelper

        h(TemplateItemDecoration(context))
    }

    fun scrollToCircularPosition(position: Int) {
        Timber.tag("CCCC").d("position : ${position}")

        (recyclerLayout as TemplateLayoutManager).isFirst = position == 0
        // isFirst is true only for position 0. The scroller target and the N0 call use the same
        // circularPos + position.
        circularScroller?.a_4 = (circularPos + position)
        recyclerLayout?.N0(circularPos + position)
        recyclerLayout?.Y0(circularScroller)
    }


}
