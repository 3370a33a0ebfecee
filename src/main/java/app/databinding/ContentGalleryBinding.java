/*
 * Base for the gallery content binding. It fixes the picker RecyclerView at construction and
 * leaves setViewModel, which receives the GalleryViewModel, to a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel;

/**
 * Base binding for the gallery's content layout: the picker grid, filled from the view model's
 * media list.
 */
public abstract class ContentGalleryBinding extends ViewDataBinding {

    public final RecyclerView recyclerPickerList;

    /**
     * Not assigned anywhere in this class.
     */
    public GalleryViewModel viewModel;

    public ContentGalleryBinding(Object bindingComponent, View root, int localFieldCount,
        RecyclerView recyclerPickerList) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerPickerList = recyclerPickerList;
    }

    public abstract void setViewModel(GalleryViewModel viewModel);
}
