/*
 * Hosts the gallery screen. It binds GalleryViewModel, wires the toolbar and a four-column grid,
 * and starts the background album scan whose result feeds the view model. Selection and display
 * state flow back through LiveData observers registered in bindViewModel and onCreate. When
 * request 27 returns, or the activity resumes, the displayed item is re-synced with the selection.
 * The paused flag tells a return after a pause apart from a fresh start.
 */
package com.dorvinia.app.speedramp.ui.gallery

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import app.common.util.ImageLoader
import app.databinding.GalleryBinding
import app.gallery.media.AlbumInfo
import app.gallery.media.AlbumListLoader
import app.gallery.media.AppBarOffsetListener
import app.gallery.media.GalleryDisplayObserver
import app.gallery.media.GalleryGridAdapter
import app.gallery.media.NoOpSelectionListener
import app.gallery.media.ToolbarRightItemConsumer
import app.gallery.media.ToolbarTitleConsumer
import app.gallery.media.VisibleItemsObserver
import app.toolbar.ToolbarItemView
import app.toolbar.ToolbarView
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine
import unnamed.GalleryListObserver
import unnamed.GalleryNextClickListener
import kotlin.TypeCastException

class GalleryActivity : BaseActivity<GalleryViewModel>(GalleryViewModel::class.java) {
    /**
     * Narrows the base binding. The cast fails if the layout binds another type.
     */
    override val binding: GalleryBinding
        get() = super.binding as GalleryBinding

    companion object {
        const val INITIAL_INDEX = 0
    }

    enum class AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Set in onPause and cleared when request 27 returns. onResume reads it to decide whether an
     * empty selection should fall back to the album's first item.
     */
    var paused = false
    var helper = ImageLoader()
    var appBarState = AppBarState.EXPANDED

    lateinit var toolbar: ToolbarView
    lateinit var layoutManager: GridLayoutManager

    override val layoutId = R.layout.activity_gallery

    /**
     * The two GalleryListObserver instances differ only in their int argument, one per event
     * stream.
     */
    override fun bindViewModel(viewModel: GalleryViewModel) {
        binding.viewModel = viewModel
        viewModel.albumsLoaded
            .observe(this, GalleryListObserver(0, viewModel))
        viewModel.mediaRetrieved
            .observe(this, GalleryListObserver(1, viewModel))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 27) {
            paused = false
            if (resultCode == RESULT_OK) {
                // A result without the album extra throws, so every sender of RESULT_OK must
                // include it.
                val album = data?.getParcelableExtra<AlbumInfo>(BeatSyncDefine.BUNDLE_NAME.ALBUM.name)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.dorvinia.app.speedramp.ui.gallery.MediaAlbum")
                // The default of -1 marks a missing position. Example: with selectedPosition 2, a
                // returned 5 clears the selection and loads album 5, while a returned 2 or -1
                // changes nothing.
                val position = data!!.getIntExtra(BeatSyncDefine.BUNDLE_NAME.POSITION.name, -1)
                if (viewModel.selectedPosition != position && position > -1) {
                    viewModel.clearSelection()
                    viewModel.loadAlbum(position)
                }
            } else {
                // On cancel, an empty selection falls back to the album's first item. A non-empty
                // selection is left as shown.
                val selection = viewModel.selectedItems.value
                if (selection != null && selection.isEmpty()) {
                    viewModel.updateCurrentItem(false)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Created lazily on the first lookup through findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns a cached view by id and calls findViewById on a miss. A null result is stored, but
     * it is looked up again the next time. The cast is unchecked, so a wrong E fails at the
     * caller.
     */
    private fun <E : View?> findViewCached(id: Int): E? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as E
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This local androidx Toolbar becomes the action bar. It shadows the ToolbarView field
        // assigned below.
        val toolbar = findViewCached<Toolbar>(R.id.browser_toolbar)
        delegate.setSupportActionBar(toolbar)
        hideSystemUi()
        binding.appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))
        val itemClickListener = GalleryNextClickListener(1, this)
        this.toolbar = setupToolbar(getString(R.string.gallery))
        // Assumes the title and right holders each have a ToolbarItemView as their first child.
        // Otherwise the cast throws.
        val titleItem = this.toolbar.findViewById<LinearLayout>(R.id.title_item_holder).getChildAt(0) as ToolbarItemView
        titleItem.viewModel.onClickListener = itemClickListener
        (this.toolbar.findViewById<LinearLayout>(R.id.right_item_holder).getChildAt(0) as ToolbarItemView).viewModel.onClickListener = GalleryNextClickListener(0, this)
        // The added dropdown option shares the title's listener, so both fire
        // GalleryNextClickListener(1).
        this.toolbar.addTitleOption(ToolbarItemView(this, null,
                getDrawable(R.drawable.ic_cue_down), itemClickListener))
        this.toolbar.setOptionsVisible(true)
        viewModel.loadingVisible.observe(this, ToolbarRightItemConsumer(this))
        viewModel.albumTitle.observe(this, ToolbarTitleConsumer(this))
        // Four columns, vertical scrolling, not reversed.
        layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        binding.contentGallery.viewModel = viewModel
        binding.contentGallery.recyclerPickerList.layoutManager = layoutManager
        // An adapter is created only when none is set, so an existing adapter is kept.
        if (binding.contentGallery.recyclerPickerList.adapter == null) {
            binding.contentGallery.recyclerPickerList.adapter = GalleryGridAdapter(binding.viewModel!!)
                    .also { it.selectionListener = NoOpSelectionListener() }
        }
        viewModel.selectedItems
                .observe(this, VisibleItemsObserver(this))
        viewModel.selectedMedia
                .observe(this, GalleryDisplayObserver(this))
        val model = binding.viewModel
        if (model != null) {
            // Loads the album list in the background and publishes it to the view model
            AlbumListLoader(model.app) { albums ->
                model.albums.value = albums
                // albums is set before albumsLoaded fires, so that event's observer already sees
                // the new list.
                model.albumsLoaded.value = null
            }.AlbumQueryTask(model.exceptGif, model.mediaTypes).execute()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // A non-empty selection shows its last item. An empty one shows the album's first item
        // only after a pause, not on first start.
        val selectedItems = viewModel.selectedItems.value
        if (selectedItems != null) {
            if (selectedItems.size > 0) {
                viewModel.updateCurrentItem(true)
            } else {
                if (paused) {
                    viewModel.updateCurrentItem(false)
                }
            }
        }
    }
}
