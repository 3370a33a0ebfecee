/*
 * Concrete album binding: it maps the layout's views by id once, keeps the root layout, and tracks
 * pending work in a bit mask guarded by the object's lock. Setting the model, or a change the
 * model reports, sets bit 1 and asks for a rebind, while invalidateAll sets bit 2. No view is
 * written from the model here, so executeBindings only clears the mask.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumViewModel;

public class GalleryAlbumBindingImpl
extends GalleryAlbumBinding {
    /**
     * Maps view ids to slots in the array from mapBindings: slot 1 is the background image and
     * slot 2 the album list, while slot 0 is the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 2.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.bgImageView, 1);
        sViewsWithIds.put(R.id.recycler_album_list, 2);
    }

    public GalleryAlbumBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Three slots are requested: the root plus the two ids above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, sViewsWithIds));
    }

    // The views are mapped once and handed on to the super constructor.
    private GalleryAlbumBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (ImageView) bindings[1], (RecyclerView) bindings[2]);
        ConstraintLayout constraintLayout;
        this.rootLayout = constraintLayout = (ConstraintLayout) bindings[0];
        constraintLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean bl = this.dirtyFlags != 0L;
            return bl;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable, registered by setModel, so any other slot or a non-zero
        // field id is reported as not handled.
        if (localFieldId != 0) {
            return false;
        }
        object = (GalleryAlbumViewModel)object;
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        if (2 == variableId) {
            this.setModel((GalleryAlbumViewModel)object);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(GalleryAlbumViewModel galleryAlbumViewModel) {
        // Swaps the observed object in slot 0, so changes from the previous model stop reaching
        // onFieldChange.
        this.updateRegistration(0, galleryAlbumViewModel);
        this.model = galleryAlbumViewModel;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(2);
        this.requestRebind();
    }
}
