/*
 * Binds the settings layout to a SettingViewModel by wiring the model's close listener to the
 * close image. There are two dirty bits: 1 for a new or changed model and 2 for a full
 * invalidation. setViewModel and onFieldChange set bit 1 and invalidateAll sets bit 2.
 * executeBindings clears both bits and reapplies the listener when either one is set.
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
import com.dorvinia.app.speedramp.ui.setting.SettingViewModel;

public class SettingBinding extends SettingBaseBinding {

    /**
     * Maps the toolbar and recycler ids to slots 2 and 3 of the four-slot bindings array; slots 0
     * and 1 come from the layout's binding tags.
     */
    public static final SparseIntArray VIEW_IDS;

    public final ConstraintLayout mboundView0;

    public final ImageView mboundView1;
    public long mDirtyFlags = -1;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.Setting_toolbar, 2);
        VIEW_IDS.put(R.id.recycler_setting, 3);
    }

    public SettingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_IDS));
    }

    private SettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields: only the view model, in slot 0.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[2]
                , (RecyclerView) bindings[3]
                );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        android.view.View.OnClickListener mViewModelCloseClickListener = null;
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SettingViewModel vm = this.viewModel;
        // Mask 3 covers both bits. A null model leaves the listener null, which removes any
        // earlier listener from mboundView1.
        if ((dirtyFlags & 3) != 0) {
            if (vm != null) {
                mViewModelCloseClickListener = vm.closeClickListener;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            this.mboundView1.setOnClickListener(mViewModelCloseClickListener);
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
            // Bit 2 alone is enough, because the only mask in executeBindings, 3, includes it.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SettingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SettingViewModel viewModel, int fieldId) {
        // Only fieldId 0, a change of the whole object, marks the model dirty; changes to single
        // properties are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 1;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {

            // 8 is this layout's id for the view model; any other id returns false.
            case 8 :
                setViewModel((SettingViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SettingViewModel viewModel) {
        // Registering under slot 0 replaces the previous model's registration, so only the current
        // model's changes reach onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }
}
