/*
 * Builds the home screen's template list from raw resources, shows it in a ViewPager2 of video
 * cards, and moves the view model's state through the screen lifecycle. onCreate turns each
 * thumbnail and its promotion clips into URIs and keeps only templates whose clips all resolve and
 * read. It then publishes the list and builds per-template observable lists of the same length.
 * The adapter from bindViewModel gets the same list. onPause, onBackPressed and onResume together
 * pick the state the view model resumes in.
 */
package com.dorvinia.app.speedramp.ui.home

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import androidx.databinding.ObservableField
import androidx.viewpager2.widget.ViewPager2
import app.databinding.ActivityHomeBinding
import app.home.CardPageTransformer
import app.home.GalleryNavigator
import app.home.HomePageChangeListener
import app.home.SettingNavigator
import app.home.pager.HomeVideoAdapter
import app.home.template.TemplateItem
import app.home.template.TemplateResources
import app.ui.SingleLiveEvent
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ad.AdManager
import com.dorvinia.app.speedramp.editor.EditorWrapper
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel.State
import com.lanlaza.nexeditorsdk.nexApplicationConfig
import java.util.ArrayList
import timber.log.Timber

class HomeActivity : BaseActivity<HomeViewModel>(HomeViewModel::class.java) {
    /**
     * Observes createEvent with GalleryNavigator and dismissEvent with SettingNavigator, and
     * creates the pager adapter. onCreate reaches the adapter only through safe calls, so while it
     * is null the pager has no adapter and videoCount falls back to the template count.
     */
    override fun bindViewModel(viewModel: HomeViewModel) {
        (binding as ActivityHomeBinding).setViewModel(viewModel)
        viewModel.createEvent.observe(this, GalleryNavigator(this, viewModel))
        viewModel.dismissEvent.observe(this, SettingNavigator(this))
        homeVideoAdapter =
            HomeVideoAdapter(
                R.layout.item_home_video_pager,
                viewModel,
                this
            )
    }

    /**
     * Default is set only after the superclass has handled back; onResume later reads it as
     * previousState.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.state = State.Default
    }

    var homeVideoAdapter: HomeVideoAdapter? = null
    private lateinit var viewPagerChangeCallback: ViewPager2.OnPageChangeCallback
    var pageOffset: Int = 0
    /**
     * Set once in onCreate to the number of pages the adapter holds.
     */
    var videoCount = 0
    companion object{
        const val startIndex=0
    }

    override val layoutId = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nexApplicationConfig.setAspectMode(3)
        hideSystemUi()
        hideActionBar()
        // Read once here and handed to HomePageChangeListener below.
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y

        val homeViewModel= viewModel
        with(homeViewModel) {
            Timber.tag("CCC").d("fetch lists")

            // Holds one entry per thumbnail id, nulls included, so index i still matches
            // promotionRaws[i] and templateIds[i].
            val thumbnailUris = ArrayList<Uri?>()
            for (thumbnailRawId in TemplateResources.thumbnailIds) {
                thumbnailUris.add(templateSource.getResourceUri(application, thumbnailRawId))
            }
            // If the export directory cannot be created, the error is only printed and loading
            // goes on.
            try {
                EditorWrapper.getInstance(application).createExportDirectory("BeatSync/Promotion", true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // One retriever reads every promotion clip and is released after the loop;
            // setDataSource throws on an unreadable clip.
            val src=MediaMetadataRetriever()
            // Counts only templates that were added, so it can fall behind i: if template 1 is
            // skipped, template 2 gets index 1.
            var templateIndex = 0
            // A recreated screen keeps its view model, so the list is built afresh.
            templateSource.templates = ArrayList()
            thumbnails@ for ((i, thumbnail) in thumbnailUris.withIndex()) {
                // Any exception thrown while resolving or reading skips this template, and
                // templateIndex does not advance.
                try {
                    // a template whose resources cannot be resolved is skipped
                    val thumbnails = arrayOf(thumbnail)
                    // With a one-element array this is just a null check on the thumbnail.
                    if (!thumbnails.all { it != null }) continue@thumbnails
                    val realThumbnailUri=thumbnails.filterNotNull()
                    val promotionRawIds= TemplateResources.promotionRaws[i]
                    val realPromotionUris:ArrayList<Uri> = ArrayList()
                    var previewUri: Uri? = null

                    // A single unresolved clip skips the whole template and drops the URIs already
                    // gathered; when all resolve, previewUri is left as the last clip.
                    for(promotionRaw in promotionRawIds)
                    {
                        val promotionUri        =templateSource.getResourceUri(application,promotionRaw)
                        val promotionUris = arrayOf(promotionUri)
                        if (!promotionUris.all { it != null }) continue@thumbnails
                        promotionUris.filterNotNull().apply {
                            val loadedUri = this[0]
                            previewUri = loadedUri
                            src.setDataSource(application, loadedUri)
                            realPromotionUris.add(loadedUri)
                        }
                    }
                    with(templateSource)
                    {
                        // Uses the last clip as preview, every clip URI as a string, the first
                        // thumbnail, templateIds[i] and the running templateIndex.
                        val previewTemplate=TemplateItem(previewUri
                            , ArrayList(realPromotionUris.map { it.toString() })
                            ,               ""
                            ,               ""
                            , realThumbnailUri[0],null,null,TemplateResources.templateIds[i],templateIndex)
                        // The + operator builds a new list that replaces templates, rather than
                        // adding to the old one.
                        templates = templates + previewTemplate
                        templateIndex++
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }//for(thumbnailUris)
            src.release()
            // The LiveData is set once, after every template has been tried.
            templateSource.templatesLiveData.value = templateSource.templates

            Timber.tag("HomeVideos").d("demo video count ${templateSource.templates.size}")
            // These four lists run in parallel to templates, so entry i belongs to template i.
            // They are cleared first so a rerun does not append after old entries. stateLiveData
            // gets the very same SingleLiveEvent objects as stateEvents.
            editorValues.clear()
            progressValues.clear()
            stateEvents.clear()
            stateLiveData.clear()
            for(i in templateSource.templates.indices)
            {
                editorValues.add(ObservableField(0))
                progressValues.add(ObservableField(0))
                stateEvents.add(SingleLiveEvent())
                stateLiveData.add(stateEvents[i])
            }//init ObservableFields

        }
        homeVideoAdapter?.apply {
            val data=this@HomeActivity.viewModel.templateSource.templates
            Timber.tag("CCC").d("setHomeVideos" )
            this.homeVideos = data

        }
        with((binding as ActivityHomeBinding).homeVideoPager)
        {
            adapter=homeVideoAdapter
            // Forces a full rebind, because homeVideos was set before the adapter was attached.
            homeVideoAdapter?.run { notifyDataSetChanged() }

            setPageTransformer(
                CardPageTransformer)
        }
        videoCount=homeVideoAdapter?.run{this.homeVideos.size}?:viewModel.templateSource.templates.size
        Timber.tag("HomeActivity").d("videoCount = $videoCount")
        findViewById<ViewPager2>(R.id.homeVideoPager).apply {
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
            viewPagerChangeCallback =
                HomePageChangeListener(
                    this@HomeActivity,
                    screenWidth,
                    screenHeight
                )
        }
        // The same callback is called by hand in onResume.
        findViewById<ViewPager2>(R.id.homeVideoPager).registerOnPageChangeCallback(viewPagerChangeCallback)
        // The !! throws if getInstance returns null.
        val adManager=AdManager.getInstance(this)!!
        adManager.preloadAdsInHome()
    }

    override fun onPause() {
        super.onPause()
        // Every pause leaves state at Editing. onResume branches on that and on whether
        // previousState is Default, the state onBackPressed sets.
        viewModel.state = State.Editing
        Timber.tag("CCC").d("HomeActivity Paused")
    }

    override fun onRestart() {
        super.onRestart()
        Timber.tag("CCC").d("HomeActivity Restart")
    }

    override fun onResume() {
        super.onResume()
        Timber.tag("CCC").d("HomeActivity Resumed")

        with(viewModel){
            // Only the first resume after the flag is set replays onPageSelected for the current
            // page. The flag is cleared first so this happens once, and post runs the call after
            // this callback returns.
            if(isInitialized){
                isInitialized = false
                findViewById<ViewPager2>(R.id.homeVideoPager).post {
                    viewPagerChangeCallback.onPageSelected(
                        findViewById<ViewPager2>(
                            R.id.homeVideoPager
                        ).currentItem
                    )
                }
            }
            else if (state is State.Editing) {
                if(previousState is State.Default){
                    Timber.tag("CCC").d("ViewModel resumeState from STOP : ${selectedItem.value?.templateId ?: "null"}")

                    // With no selection it falls back to the first template; with an empty
                    // template list this lookup throws.
                    val selectedItemId = selectedItem.value?.templateId
                        ?: templateSource.templates[0].templateId

                    val targetState = State.TemplateSelected(selectedItemId)
                    state = targetState
                }
                else{
                    Timber.tag("CCC").d("ViewModel resumeState Normal prevState is ${previousState}")
                    // Any previous state other than Default resumes as Restoring.
                    state = State.Restoring
                }
            }
        }
    }
    override fun onStop() {

        super.onStop()
        Timber.tag("CCC").d("HomeActivity Stop")
    }
}
