/*
 * Inflates the toolbar layout into itself and manages the title option holder inside it.
 * addTitleOption keeps at most one option there: it clears any existing child, pads the new item,
 * adds it and returns the toolbar so calls can be chained. setOptionsVisible switches the holder
 * between visible and gone.
 */
package app.toolbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.common.util.DisplayUtils
import com.dorvinia.app.speedramp.R

class ToolbarView(appContext: Context) : RelativeLayout(appContext, null) {

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true)
    }

    fun addTitleOption(titleOption: ToolbarItemView): ToolbarView {
        if (findViewById<LinearLayout>(R.id.title_option_item_holder).childCount > 0) {
            findViewById<LinearLayout>(R.id.title_option_item_holder).removeAllViews()
        }
        // The padding is 5dp left and right, 12dp top and 10dp bottom. Each value is converted by
        // DisplayUtils.dpToPx and truncated to whole pixels.
        val paddingHorizontalPx = DisplayUtils.dpToPx(5f, context).toInt()
        val paddingTopPx = DisplayUtils.dpToPx(12f, context).toInt()
        val paddingBottomPx = DisplayUtils.dpToPx(10f, context).toInt()
        titleOption.setPadding(paddingHorizontalPx, paddingTopPx, paddingHorizontalPx, paddingBottomPx)
        findViewById<LinearLayout>(R.id.title_option_item_holder).addView(titleOption)
        return this
    }

    fun setOptionsVisible(visible: Boolean) {
        if (visible) findViewById<LinearLayout>(R.id.title_option_item_holder).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.title_option_item_holder).visibility = View.GONE
    }

    fun <T : View> findViewCached(id: Int): T = findViewById(id)

    /**
     * Callers asking for the root view get this toolbar instead of the top of its window's view
     * hierarchy.
     */
    override fun getRootView(): View {
        return this
    }
}
