/*
 * Maps a template item's root and its two icon views, and stores a view model and an index, but
 * binds no expression. The two icons are found by id into slots 1 and 2. executeBindings only
 * clears the dirty flags, so hasPendingBindings is true from construction until the first pass and
 * false after it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel;

/**
 * Binding of one template in the editor's carousel: the icon and its selected version. The
 * adapter loads the icons itself, so no expression is bound here.
 */
public class ItemMainRecyclerviewTemplateBinding extends ViewDataBinding {

    public static final SparseIntArray VIEW_IDS;

    public final ConstraintLayout mboundView0;

    public final ImageView templateIcon;

    public final ImageView templateIconSelected;

    public MainActivityViewModel viewModel;

    public int index;

    /**
     * Starts at -1, becomes 4 in the constructor's invalidateAll and becomes 0 after a pass. No
     * setter marks a bit.
     */
    public long mDirtyFlags = -1;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.templateIcon, 1);
        VIEW_IDS.put(R.id.templateIconSelected, 2);
    }

    public ItemMainRecyclerviewTemplateBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, VIEW_IDS));
    }

    private ItemMainRecyclerviewTemplateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.templateIcon = (ImageView) bindings[1];
        this.templateIconSelected = (ImageView) bindings[2];
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to apply, so the pass only records that no work remains.
            mDirtyFlags = 0;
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
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered (count 0), so this never reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the viewModel variable id and 1 the index id (TemplateInfoAdapter sets both).
        switch (variableId) {
            case 2:
                // Both values are only stored: nothing is marked dirty and no rebind is requested,
                // since executeBindings reads neither of them.
                this.viewModel = (MainActivityViewModel) variable;
                return true;
            case 1:
                // A null Integer becomes index 0.
                this.index = ViewDataBinding.safeUnbox((Integer) variable);
                return true;
        }
        return false;
    }
}
