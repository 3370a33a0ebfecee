/*
 * Sets translationX to minus the page position for pages within one page of center; pages farther
 * out get alpha 1.
 */
package app.home

import android.view.View
import androidx.viewpager2.widget.ViewPager2

object CardPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 -> page.alpha = 1f
            position <= 1 -> page.translationX = -position
            else -> page.alpha = 1f
        }
    }

}
