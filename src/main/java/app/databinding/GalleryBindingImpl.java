/*
 * Concrete gallery binding that wraps an included content layout. The constructor maps seven
 * slots, takes the included binding from slot 1 and registers it as contained, then invalidates.
 * Invalidation, pending checks, rebinding and the lifecycle owner are each passed on to the
 * included binding, so the pair rebind together. Its own dirty mask uses value 1 for the view
 * model, 2 for the included binding and 4 for a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.common.VideoPlayView;
import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel;

public class GalleryBindingImpl
extends GalleryBinding {
    /**
     * Sized for seven slots; entry 0 describes includes inside the root, here one content_gallery
     * layout placed in slot 1.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    public static final SparseIntArray sViewsWithIds;
    public long dirtyFlags = -1L;
    public final CoordinatorLayout rootLayout;

    static {
        String[] includedLayouts = new String[]{"content_gallery"};
        int[] includedIndexes = new int[]{1};
        int[] includedLayoutIds = new int[]{R.layout.content_gallery};
        sIncludes.layouts[0] = includedLayouts;
        sIncludes.indexes[0] = includedIndexes;
        sIncludes.layoutIds[0] = includedLayoutIds;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.detailImage, 4);
        sViewsWithIds.put(R.id.videoPreivew, 5);
        sViewsWithIds.put(R.id.browser_toolbar, 6);
    }

    public GalleryBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the view tree, filling slots 2 to 6 from the id map, slot 1 with the
        // included layout's binding and slot 0 with the root.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    // The views are mapped once and handed on to the super constructor.
    private GalleryBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 2, (AppBarLayout) bindings[2], (Toolbar) bindings[6], (ContentGalleryBinding) bindings[1], (ImageView) bindings[4], (CollapsingToolbarLayout) bindings[3], (VideoPlayView) bindings[5]);
        CoordinatorLayout coordinatorLayout;
        ViewDataBinding viewDataBinding = this.contentGallery;
        // Links the included layout's binding back to this one.
        this.setContainedBinding(viewDataBinding);
        this.rootLayout = coordinatorLayout = (CoordinatorLayout) bindings[0];
        coordinatorLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // The included binding is run after this one's flags are cleared, since the content's
        // views are bound by it.
        ViewDataBinding.executeBindingsOn(this.contentGallery);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here too, so a caller waiting on
        // this binding also waits for the content.
        if (this.contentGallery.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        // Invalidating only this binding would leave the included content's views stale.
        this.contentGallery.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the view model and sets 1, slot 1 is the included binding and sets 2; any
        // other slot or a non-zero field id returns false.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            object = (ContentGalleryBinding)object;
            if (fieldId != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        object = (GalleryViewModel)object;
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so LiveData in the included layout is observed with the same lifecycle.
        this.contentGallery.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        if (2 == variableId) {
            this.setViewModel((GalleryViewModel)object);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(GalleryViewModel galleryViewModel) {
        this.viewModel = galleryViewModel;
    }
}
