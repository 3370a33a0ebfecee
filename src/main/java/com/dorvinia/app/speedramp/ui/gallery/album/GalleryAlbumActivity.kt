/*
 * Shows a single-column list of albums passed in by the caller and returns the chosen album with
 * its position as the activity result. onCreate loads the list and starting index into
 * GalleryAlbumViewModel, then builds the toolbar from the selected album, so the view model must
 * be filled first. Tapping the toolbar title or the added cue-up option calls finishWithResult.
 * When the selected album has a thumbnail, that image is blurred and masked as the background.
 */
package com.dorvinia.app.speedramp.ui.gallery.album

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.databinding.GalleryAlbumBinding
import app.gallery.media.AlbumInfo
import app.gallery.media.album.AlbumActivityClickListener
import app.gallery.media.album.AlbumAdapter
import app.toolbar.ToolbarItemView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.speedramp.R
import com.dorvinia.app.speedramp.ui.base.BaseActivity
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine

import jp.wasabeef.glide.transformations.BlurTransformation

class GalleryAlbumActivity : BaseActivity<GalleryAlbumViewModel>(GalleryAlbumViewModel::class.java) {
    override val binding: GalleryAlbumBinding
        get() = super.binding as GalleryAlbumBinding

    override val layoutId: Int
        get() = R.layout.activity_gallery_album

    override fun bindViewModel(viewModel: GalleryAlbumViewModel) {
        binding.setModel(viewModel)
    }

    /**
     * Reads the view model's current selection, which can be null when the list was empty, and its
     * position, which is 0 when the caller passed none.
     */
    fun finishWithResult() {
        val album = viewModel.selectedAlbum.value
        val position = viewModel.position
        val intent = Intent().apply {
            putExtra(BeatSyncDefine.BUNDLE_NAME.ALBUM.name, album)
            putExtra(BeatSyncDefine.BUNDLE_NAME.POSITION.name, position)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
    }

    /**
     * Leaves without calling finishWithResult, so this path puts no album in the result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (transitionAnimationEnabled) {
            overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields null here, leaving albums null, so selectAlbum selects nothing
        // and the title stays empty.
        val albums = intent.getParcelableArrayListExtra<AlbumInfo>("instance_album_list")
        val selectedIndex = intent.getIntExtra(BeatSyncDefine.BUNDLE_NAME.POSITION.name, -1)
        viewModel.albums.value = albums
        viewModel.selectAlbum(selectedIndex)

        hideSystemUi()

        val selectedAlbum = viewModel.selectedAlbum.value
        setupToolbar(selectedAlbum?.name ?: "").apply {
            // The side holders are emptied so the only actions left are on the title.
            findViewCached<LinearLayout>(R.id.left_item_holder).removeAllViews()
            findViewCached<LinearLayout>(R.id.right_item_holder).removeAllViews()

            // Assumes the first title child is a ToolbarItemView; the cast throws otherwise.
            val toolbarItemView = findViewCached<LinearLayout>(R.id.title_item_holder).getChildAt(0) as ToolbarItemView
            toolbarItemView.viewModel.onClickListener = View.OnClickListener {
                finishWithResult()
            }

            addTitleOption(
                    ToolbarItemView(
                            this@GalleryAlbumActivity,
                            null,
                            ContextCompat.getDrawable(this@GalleryAlbumActivity, R.drawable.ic_cue_up)
                    ) {
                        finishWithResult()
                    }
            )
            setOptionsVisible(true)
        }

        val galleryAdapter = AlbumAdapter(this, viewModel)
        binding.recyclerAlbumList.apply {
            // A span count of 1 lays the grid out as one column.
            layoutManager = GridLayoutManager(this@GalleryAlbumActivity, 1)
            adapter = galleryAdapter
        }
        galleryAdapter.itemClickListener = AlbumActivityClickListener(this)
        // Without a selected album or thumbnail path, the background image is left unchanged.
        if (viewModel.selectedAlbum.value != null && viewModel.selectedAlbum.value!!.thumbnailPath != null) {
            val uri = Uri.parse(viewModel.selectedAlbum.value?.thumbnailPath)

            binding.bgImageView.apply {
                Glide.with(context)
                        .load(uri)
                        .apply(RequestOptions().fitCenter())
                        .apply(RequestOptions().let {
                            val radius = 22
                            val sampling = 3

                            // The radius sets the blur strength, and sampling 3 scales the image
                            // down by that factor before blurring.
                            it.transform(BlurTransformation(radius, sampling))
                        })
                        .into(this)

                // SRC_OVER paints the mask color over the blurred image.
                setColorFilter(context.getColor(R.color.colorBackgroundMask), PorterDuff.Mode.SRC_OVER)
            }
        }

    }
}
