/*
 * Binds the home screen's root, its pager and the included content_home binding, and forwards the
 * view model from this binding to the included one. setViewModel marks a bit and requests a pass,
 * and executeBindings copies the model into contentHome and runs that child's pass at once.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach into the child, so both
 * layouts act as one binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel;

/**
 * Binds the home layout: the template pager and the included content_home, which gets the same
 * HomeViewModel.
 */
public class ActivityHomeBinding extends ViewDataBinding {

    /**
     * Sized to the three binding slots. setIncludes records that the view in slot 0 holds the
     * content_home include, whose binding is placed in slot 1.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    public static final SparseIntArray sViewsWithIds;

    public final ConstraintLayout mboundView0;

    public final ContentHomeBinding contentHome;

    public final ViewPager2 homeVideoPager;

    public HomeViewModel viewModel;
    /**
     * Dirty bits: 1 view model, 2 full rebind.
     */
    public long mDirtyFlags = -1;

    static {
        sIncludes.setIncludes(0, new String[]{"content_home"}, new int[]{1}, new int[]{R.layout.content_home});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.homeVideoPager, 2);
    }

    public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the root, the included binding and
        // the pager in slots 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentHome = (ContentHomeBinding) bindings[1];
        // Marks this binding as the child's container, so the child's rebind requests are routed
        // through this binding.
        setContainedBinding(this.contentHome);
        this.homeVideoPager = (ViewPager2) bindings[2];
        root.setTag(R.id.dataBinding, this);
        // Must come after contentHome is assigned, because invalidateAll also invalidates the
        // child and would otherwise meet a null field.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Mask 3 covers bits 1 and 2, so a new view model and a full rebind both push the model
        // down.
        if ((dirtyFlags & 3) != 0) {
            this.contentHome.setViewModel(this.viewModel);
        }
        // Applies the child's pending bindings now, within this same pass.
        executeBindingsOn(this.contentHome);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.contentHome.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        this.contentHome.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.contentHome.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered (count 0), so no observable change can arrive here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setViewModel((HomeViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
}
