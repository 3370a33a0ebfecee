/*
 * Base type for the album screen's binding: it holds the background image and album list views
 * found in the inflated layout, and declares the setter a concrete subclass uses to attach the
 * view model.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumViewModel;

public abstract class GalleryAlbumBinding extends ViewDataBinding {

    public final ImageView bgImageView;
    public final RecyclerView recyclerAlbumList;
    public GalleryAlbumViewModel model;

    public GalleryAlbumBinding(Object object, View view, int localFieldCount, ImageView imageView, RecyclerView recyclerView) {
        super(object, view, localFieldCount);
        this.bgImageView = imageView;
        this.recyclerAlbumList = recyclerView;
    }

    public abstract void setModel(GalleryAlbumViewModel viewModel);

}
