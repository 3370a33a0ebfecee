/*
 * Binds one pager page to the shared HomeViewModel through its position. The title holder gets a
 * tag built from that position. The progress bar shows the ObservableField at that position in the
 * progress list as its progress, and the one in the editor list as its maximum. Both fields are
 * registered as local fields 0 and 1, so a change to either sets its own bit and resets only that
 * value. A new view model or position re-reads everything, because either one changes which fields
 * apply.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel;

/**
 * Binds one home page: the title holder is tagged "homeViewTitleHolder" + position, and its
 * progress bar follows the page's progress and duration values.
 */
public class ItemHomeVideoPagerBinding extends ViewDataBinding {

    public static final SparseIntArray sViewsWithIds;

    public final ConstraintLayout mboundView0;

    public final FrameLayout titleHolder;

    public final ProgressBar progressBar;

    public final VideoView promotionVideoViewVideo;

    public final SurfaceView promotionVideoViewEditor;

    public final AppCompatImageButton buttonPlay;

    public HomeViewModel viewModel;

    public int position;
    /**
     * Dirty bits: 1 progress value, 2 duration value, 4 view model, 8 position, 16 full rebind.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The root, the title holder and the progress bar come from binding tags in slots 0 to 2.
        // These three views are found by id.
        sViewsWithIds.put(R.id.promotionVideoViewVideo, 3);
        sViewsWithIds.put(R.id.promotionVideoViewEditor, 4);
        sViewsWithIds.put(R.id.buttonPlay, 5);
    }

    public ItemHomeVideoPagerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemHomeVideoPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: the page's progress (0) and duration (1).
        super(bindingComponent, root, 2);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleHolder = (FrameLayout) bindings[1];
        this.titleHolder.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.promotionVideoViewVideo = (VideoView) bindings[3];
        this.promotionVideoViewEditor = (SurfaceView) bindings[4];
        this.buttonPlay = (AppCompatImageButton) bindings[5];
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HomeViewModel vm = this.viewModel;
        int position = this.position;
        // 28 is 16 + 8 + 4, so the tag is not re-set when only progress or duration changes.
        // Example: position 2 gives the tag "homeViewTitleHolder2".
        if ((dirtyFlags & 28) != 0) {
            this.titleHolder.setTag("homeViewTitleHolder" + position);
        }
        if ((dirtyFlags & 29) != 0) {
            // Mask 29 adds bit 1. The size check keeps the index below the list size: position 3
            // with a two-item list gives null, so the registration is dropped and the progress
            // becomes 0.
            ObservableField<Integer> progress = vm != null && position < vm.getProgressValues().size()
                    ? vm.getProgressValues().get(position) : null;
            updateRegistration(0, progress);
            this.progressBar.setProgress(ViewDataBinding.safeUnbox(progress != null ? progress.get() : null));
        }
        if ((dirtyFlags & 30) != 0) {
            // Works the same way for the maximum, with mask 30 and bit 2, reading getEditorValues
            // at the same position.
            ObservableField<Integer> duration = vm != null && position < vm.getEditorValues().size()
                    ? vm.getEditorValues().get(position) : null;
            updateRegistration(1, duration);
            this.progressBar.setMax(ViewDataBinding.safeUnbox(duration != null ? duration.get() : null));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes of local fields 0 and 1 are accepted, and they set bits 1 and
        // 2.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the viewModel variable id and 1 the position id (HomeVideoFragment sets both).
        switch (variableId) {
            case 2:
                setViewModel((HomeViewModel) variable);
                return true;
            case 1:
                // safeUnbox turns a null Integer into position 0.
                setPosition(ViewDataBinding.safeUnbox((Integer) variable));
                return true;
        }
        return false;
    }

    public void setViewModel(HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setPosition(int position) {
        // Bit 8 re-selects both fields and the tag on the next pass, because the position picks
        // them.
        this.position = position;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        // Property id 1 matches the position variable id in setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
