/*
 * Wires the two buttons of content_home to click listeners taken from HomeViewModel. The views
 * come from binding tags: root 0, createButton 1 and settingsButton 2. setViewModel or
 * invalidateAll set a dirty bit and request a pass, and executeBindings then reads both listeners
 * from the current model. Nothing observable is registered, so the listeners are read only on
 * those passes.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.home.viewmodel.HomeViewModel;

/**
 * Binds content_home: Create and Settings call the view model's click listeners.
 */
public class ContentHomeBinding extends ViewDataBinding {

    public final ConstraintLayout mboundView0;

    public final Button createButton;

    public final Button settingsButton;

    public HomeViewModel viewModel;
    /**
     * Dirty bits: 1 view model, 2 full rebind.
     */
    public long mDirtyFlags = -1;

    public ContentHomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private ContentHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.createButton = (Button) bindings[1];
        this.createButton.setTag(null);
        this.settingsButton = (Button) bindings[2];
        this.settingsButton.setTag(null);
        // Tags the root with this binding so that DataBindingUtil.getBinding(root) can find it.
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
        if ((dirtyFlags & 3) != 0) {
            // A null view model passes null, which removes any listener an earlier model set.
            this.createButton.setOnClickListener(vm != null ? vm.getCreateClickListener() : null);
            // settingsButton takes the view model's dismiss listener.
            this.settingsButton.setOnClickListener(vm != null ? vm.getDismissClickListener() : null);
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered (count 0), so this never sees a change.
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
        // Id 2 is also the variable id that setVariable matches, so property listeners on this
        // binding see the model change.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
}
