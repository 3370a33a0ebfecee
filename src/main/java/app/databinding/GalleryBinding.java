/*
 * Base type for the gallery screen's binding: it keeps the app bar, the binding of the included
 * gallery content, the detail image and the video preview, and declares the view model setter a
 * subclass fills in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dorvinia.app.speedramp.ui.common.VideoPlayView;
import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel;

public abstract class GalleryBinding
extends ViewDataBinding {

    public final AppBarLayout appBar;
    /**
     * The included layout's own binding, so its views are reached through it rather than directly
     * from this class.
     */
    public final ContentGalleryBinding contentGallery;
    public final ImageView detailImage;
    public final VideoPlayView videoPreview;
    public GalleryViewModel viewModel;

    public GalleryBinding(Object object, View view, int localFieldCount, AppBarLayout appBarLayout, Toolbar toolbar, ContentGalleryBinding contentGalleryBinding, ImageView imageView, CollapsingToolbarLayout collapsingToolbarLayout, VideoPlayView videoPlayView) {
        super(object, view, localFieldCount);
        this.appBar = appBarLayout;
        this.contentGallery = contentGalleryBinding;
        this.detailImage = imageView;
        this.videoPreview = videoPlayView;
    }

    public abstract void setViewModel(GalleryViewModel viewModel);

}
