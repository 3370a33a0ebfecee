/*
 * Binds one settings row. The constructor maps the row's views from the inflated root, registers
 * itself on that root and schedules a full rebind. Each setter records its dirty bit under the
 * instance lock, notifies property observers and requests a rebind. executeBindings then takes and
 * clears the bits in one step and writes the title. setVariable lets generic adapter code set
 * either variable by its numeric id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.setting.SettingViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one settings row: its title is the key of SettingViewModel.links at the row's position.
 */
public class SettingItemBinding extends ViewDataBinding {

    /**
     * Maps the title view's id to slot 1 of the bindings array; slot 0 is the root.
     */
    public static final SparseIntArray VIEW_IDS;

    public final FrameLayout mboundView0;

    public final TextView settingTitle;

    public SettingViewModel viewModel;

    public int position;
    /**
     * Dirty bits: 1 view model, 2 position, 4 full rebind.
     */
    public long mDirtyFlags = -1;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.settingTitle, 1);
    }

    public SettingItemBinding(DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for two slots, the root plus the title, found through VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, VIEW_IDS));
    }

    private SettingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settingTitle = (TextView) bindings[1];
        // Stored under R.id.dataBinding so DataBindingUtil.getBinding can find this binding from
        // the root view.
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty, so the first pass sets the title even if no variable was ever
        // set.
        invalidateAll();
    }

    public static SettingItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.setting_item, root, attachToRoot);
    }

    @Override
    public void executeBindings() {
        // The bits are read and reset together under the lock, so a setter running during this
        // pass sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SettingViewModel vm = this.viewModel;
        String title = null;
        // Mask 7 covers all three dirty bits, so any change recomputes the title from scratch.
        if ((dirtyFlags & 7) != 0 && vm != null) {
            // Copies the keys each pass; position indexes them in the map's iteration order.
            List<String> titles = new ArrayList<>(vm.getLinks().keySet());
            // With three keys, positions 0 to 2 pick a key, while 3 or -1 leave title null, as
            // does a null view model.
            if (position >= 0 && position < titles.size()) {
                title = titles.get(position);
            }
        }
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.settingTitle, title);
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
            // Assigning 4 drops the other bits, but mask 7 still triggers a full pass.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the field count passed to super is 0), so field
        // changes never cause a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the viewModel variable id and 1 the position id (SettingListAdapter sets both).
        switch (variableId) {
            case 2:
                setViewModel((SettingViewModel) variable);
                return true;
            case 1:
                // safeUnbox turns a null Integer into 0, which selects the first key.
                setPosition(ViewDataBinding.safeUnbox((Integer) variable));
                return true;
        }
        return false;
    }

    public void setViewModel(SettingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
