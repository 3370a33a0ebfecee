/*
 * Binds a toolbar layout that only supplies five item holder containers and binds no variables, so
 * it never observes a field or writes to a view. Its dirty flag only records whether the pass
 * after invalidateAll has run yet.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.R;

public class ToolbarItemHoldersBinding extends ToolbarItemHoldersBaseBinding {

    /**
     * Maps each holder id to its slot, 1 to 5, in the six-slot bindings array; slot 0 is the root.
     */
    public static final SparseIntArray ITEM_IDS;

    public final ConstraintLayout mboundView0;
    public long mDirtyFlags = -1;
    static {
        ITEM_IDS = new SparseIntArray();
        ITEM_IDS.put(R.id.left_item_holder, 1);
        ITEM_IDS.put(R.id.title_item_holder, 2);
        ITEM_IDS.put(R.id.title_option_item_holder, 3);
        ITEM_IDS.put(R.id.right_option_item_holder, 4);
        ITEM_IDS.put(R.id.right_item_holder, 5);
    }

    public ToolbarItemHoldersBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, ITEM_IDS));
    }

    private ToolbarItemHoldersBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, so nothing is observed. The base constructor takes the holders as left,
        // right, right option, title and title option, so the slots are passed in the order 1, 5,
        // 4, 2, 3.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[3]
                );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * Only clears the flag, which makes hasPendingBindings return false again.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Ignores the variable and reports true for every id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

}
