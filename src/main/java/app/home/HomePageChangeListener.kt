/*
 * Reacts to paging of the home video pager. It keeps the activity's pageOffset as the selected
 * index modulo videoCount, puts a thumbnail back on the page recorded at settling, and either
 * clears the new page's background or binds its SurfaceView to the editor. It then moves the view
 * model state through a sequence ending at Idle or TemplateSelected. Pages are found by view tags
 * built from a prefix plus the page offset, and title holders are raised above their siblings 300
 * ms after each scroll event.
 */
package app.home

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.home.HomeActivity
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel
import timber.log.Timber

class HomePageChangeListener(
    private val activity: HomeActivity,
    private val pageWidth: Int,
    private val pageHeight: Int) : ViewPager2.OnPageChangeCallback(){

    /**
     * pageOffset captured when scrolling enters SETTLING. onPageSelected reads it to choose the
     * page whose thumbnail is restored; it starts at 0.
     */
    private var currentPosition: Int = 0

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> Timber.tag("HomeActivity").d("SCROLL_STATE_IDLE")
            ViewPager2.SCROLL_STATE_DRAGGING -> Timber.tag("HomeActivity").d("SCROLL_STATE_DRAGGING")
            ViewPager2.SCROLL_STATE_SETTLING -> {
                Timber.tag("HomeActivity").d("SCROLL_STATE_SETTLING !!!!!!!!!!!!!!!!!!!!!")
                currentPosition = activity.pageOffset
            }
        }

        this.bringTagToFront("homeViewTitleHolder" + activity.pageOffset)
    }

    override fun onPageScrolled(
        index: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        Timber.tag("HomeActivity").d("onPageScrolled : [$index] [$positionOffset] [$positionOffsetPixels]")

        this.bringTagToFront("homeViewTitleHolder" + activity.pageOffset)
    }

    override fun onPageSelected(index: Int) {
        // With no videos, the modulo operations below would divide by zero, so the selection is
        // ignored.
        if(activity.videoCount == 0){
            return
        }

        activity.viewModel.state = HomeViewModel.State.Default

        val tag = "homeViewVideoView" + currentPosition % activity.videoCount
        setTagBackground(tag,
            activity.viewModel.templateSource.templates[currentPosition].thumbnail)


        // Example: index 7 with videoCount 3 gives pageOffset 1, so the tags and template lookups
        // below use 1.
        activity.pageOffset = index % activity.videoCount

        // Pages that have a thumbnail only get their background cleared; the others hand their
        // SurfaceView to the editor.
        if (activity.viewModel.hasThumbnail(activity.pageOffset)) {
            val thumbnailTag = "homeViewVideoView" + index % activity.videoCount
            setTagBackground(thumbnailTag, null)
        }else{
            val tag = "homeViewVideoView" + index % activity.videoCount
            Timber.tag("CCC").d("bindingViewToEditor tag-> $tag")
            val surfaceView = activity.findViewById<ViewPager2>(R.id.homeVideoPager).findViewWithTag<SurfaceView>(tag)
            if (surfaceView != null) {
                val holder: SurfaceHolder = surfaceView.holder
                // Size differs by one pixel between even and odd pages
                val sizeOffset = activity.pageOffset % 2 + 1
                // With pageOffset 2 the surface is fixed at pageWidth+1 by pageHeight+1; with 3 it
                // is pageWidth+2 by pageHeight+2.
                holder.setFixedSize(pageWidth + sizeOffset, sizeOffset + pageHeight)
                activity.viewModel.editorWrapper.setSurfaceView(surfaceView)
                surfaceView.background = null
            }
        }

        val homeVideoViewModel = activity.viewModel
        val offsetY = activity.pageOffset
        homeVideoViewModel.state = HomeViewModel.State.Default
        val previousItem = homeVideoViewModel.selectedItem.value
        if (previousItem != null) {
            // Resets the progress counter at the previous item's photoCount index before the
            // selection changes; progressValues is indexed by photo count, not by page.
            homeVideoViewModel.progressValues[previousItem.photoCount].set(0)
        }
        // The new item is the template at pageOffset in the live data list, or null when the live
        // data holds no value.
        homeVideoViewModel.selectedItem.value = homeVideoViewModel.templateSource.templatesLiveData.value?.get(offsetY)
        val selectedItem = homeVideoViewModel.selectedItem.value
        if (selectedItem != null) {
            if (homeVideoViewModel.hasThumbnail(offsetY)) {
                // Both values pass through state in order, ending at Idle.
                homeVideoViewModel.state = HomeViewModel.State.TemplateOpened(selectedItem.templateId)
                homeVideoViewModel.state = HomeViewModel.State.Idle
            } else {
                val templates = homeVideoViewModel.templateSource.templates
                Timber.tag("CCC").d("updateImages")
                // The editor receives the template's images before state moves on to
                // TemplateSelected.
                homeVideoViewModel.editorWrapper.setImages(templates[offsetY].photoPaths?.toTypedArray())
                for (imagePath in templates[offsetY].photoPaths.orEmpty()) {
                    Log.d("CCC", "update images $imagePath")
                }
                homeVideoViewModel.state = HomeViewModel.State.TemplateOpened(selectedItem.templateId)
                homeVideoViewModel.state = HomeViewModel.State.Default
                homeVideoViewModel.state = HomeViewModel.State.TemplateSelected(selectedItem.templateId)
            }
        }
        Timber.tag("HomeActivity").d("onPageSelected : [${activity.pageOffset}]")
        this.bringTagToFront("homeViewTitleHolder" + index % activity.videoCount)
        // Makes the adapter, if present, rebind all pages after the selection change.
        activity.homeVideoAdapter?.notifyDataSetChanged()
    }

    /**
     * Looks up the tagged view inside the pager and, if it exists, posts bringToFront on that
     * view's own queue with a 300 ms delay; a missing tag does nothing.
     */
    private fun bringTagToFront(fragmentTag: String) {
        Timber.tag("HomeActivity").d("tag-> $fragmentTag")
        val viewWithTag = activity.findViewById<ViewPager2>(R.id.homeVideoPager).findViewWithTag<View>(fragmentTag)
        viewWithTag?.run{
            val runnable = BringToFrontRunnable(this)
            postDelayed(runnable, 300)
        }
    }

    /**
     * A null background clears the tagged view's background; if no view has the tag, nothing
     * happens.
     */
    fun setTagBackground(tag: String, background: Drawable?, delay: Long? = null) {
        Timber.tag("HomeActivity").d("tag-> $tag")
        activity.findViewById<ViewPager2>(R.id.homeVideoPager).findViewWithTag<View>(tag)?.run {
            this.background = background
        }
    }

    internal class BringToFrontRunnable(private val view: View) : Runnable {
        override fun run() { view.bringToFront() }
    }
}
