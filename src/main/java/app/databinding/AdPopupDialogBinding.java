/*
 * Binds the ad dialog's five text views to five ObservableField strings of
 * SpeedRampAdDialogViewModel, kept in parallel arrays by index. Field i is registered as local
 * field i, so a change to it sets dirty bit 1 << i and only that text is reset on the next pass. A
 * new view model or invalidateAll sets bit 32 instead, which resets all five.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.common.utility.SpeedRampAdDialogViewModel;

/**
 * Binds ad_popup_dialog: the message and the two buttons' texts follow SpeedRampAdDialogViewModel.
 * The dialog sets the click listeners itself.
 */
public class AdPopupDialogBinding extends ViewDataBinding {

    /** The message, Skip, Save with watermark, Remove and Watch an ad texts, by binding tag 1 to 5. */
    public final TextView[] texts = new TextView[5];

    public SpeedRampAdDialogViewModel viewModel;

    /** Dirty bits: 1 to 16 the five texts, 32 a full rebind or a new view model. */
    public long mDirtyFlags = -1;

    public AdPopupDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 5);
        // Runs after super, when the texts array already exists because field initializers run
        // first. Slot 0 is the root and slots 1 to 5 are the tagged texts.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null);
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (TextView) bindings[i + 1];
            texts[i].setTag(null);
        }
        ((View) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SpeedRampAdDialogViewModel vm = this.viewModel;
        @SuppressWarnings("unchecked")
        ObservableField<String>[] fields = new ObservableField[] {
            vm != null ? vm.getMessage() : null,
            vm != null ? vm.getSkipButtonText() : null,
            vm != null ? vm.getIncludeWatermarkButtonText() : null,
            vm != null ? vm.getRemoveButtonText() : null,
            vm != null ? vm.getViewAdsButtonText() : null
        };
        for (int i = 0; i < fields.length; i++) {
            // Example: a new message value sets bit 1, so only i = 0 passes this test. After
            // setVariable, bit 32 lets every i pass.
            if ((dirtyFlags & (32 | (1L << i))) != 0) {
                // Moves the listener to the current field, or clears it when the view model is
                // null, so later set calls on that field are observed.
                updateRegistration(i, fields[i]);
                TextViewBindingAdapter.setText(texts[i], fields[i] != null ? fields[i].get() : null);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField.set reports fieldId 0; other ids are ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 3 is the viewModel variable id (AdPopupDialog sets it).
        if (variableId == 3) {
            // Stores the model without notifying property listeners. Bit 32 makes the next pass
            // rebind all five texts.
            this.viewModel = (SpeedRampAdDialogViewModel) variable;
            synchronized (this) {
                mDirtyFlags |= 32;
            }
            requestRebind();
            return true;
        }
        return false;
    }
}
