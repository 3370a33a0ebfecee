/*
 * Maps each app bar scroll offset reported by AppBarLayout to a collapsed, expanded or idle state
 * on GalleryActivity.
 */
package app.gallery.media

import com.google.android.material.appbar.AppBarLayout
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity

class AppBarOffsetListener(val activity: GalleryActivity) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

        // With totalScrollRange 200, offset -200 gives COLLAPSED, -50 IDLE and 0 EXPANDED; a range
        // of 0 turns offset 0 into COLLAPSED, since this check runs first.
        if( Math.abs(verticalOffset) >= appBarLayout.totalScrollRange ) {
            activity.appBarState = GalleryActivity.AppBarState.COLLAPSED
        } else if( verticalOffset == 0 ) {
            activity.appBarState = GalleryActivity.AppBarState.EXPANDED
        } else {
            activity.appBarState = GalleryActivity.AppBarState.IDLE
        }
    }
}
