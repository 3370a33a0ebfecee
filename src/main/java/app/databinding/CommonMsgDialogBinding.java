/*
 * Binds the message dialog's title, contents, button labels and button visibilities to seven
 * ObservableFields of SpeedRampCommonMsgDialogViewModel. Each field is local field 0 to 6 and owns
 * dirty bit 1 << id, so a change reaches only its own view. Bit 128 (a new view model) and bit 256
 * (invalidateAll) refresh all seven. The positive values drive dialogButton1st and the negative
 * values drive dialogButton2nd.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.common.utility.SpeedRampCommonMsgDialogViewModel;

/**
 * Binds common_msg_dialog: the title, the contents and the two buttons' texts and visibilities
 * follow SpeedRampCommonMsgDialogViewModel. The dialog sets the click listeners itself.
 */
public class CommonMsgDialogBinding extends ViewDataBinding {

    public static final SparseIntArray VIEW_IDS;

    public final LinearLayout mboundView0;

    public final TextView titleText;

    public final ConstraintLayout container;

    public final TextView contentText;

    public final Button dialogButton2nd;

    public final Button dialogButton1st;

    public SpeedRampCommonMsgDialogViewModel viewModel;
    /**
     * Dirty bits: 1 title, 2 title visibility, 4 contents, 8 positive text, 16 positive
     * visibility, 32 negative text, 64 negative visibility, 128 view model, 256 full rebind.
     */
    public long mDirtyFlags = -1;
    static {
        // Four views are found by id into slots 2 to 5. The root and titleText are found by
        // binding tag into slots 0 and 1, six slots in all.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.container, 2);
        VIEW_IDS.put(R.id.contentText, 3);
        VIEW_IDS.put(R.id.dialogButton2nd, 4);
        VIEW_IDS.put(R.id.dialogButton1st, 5);
    }

    public CommonMsgDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, VIEW_IDS));
    }

    private CommonMsgDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 local fields: the seven observable fields of the view model, ids 0 to 6.
        super(bindingComponent, root, 7);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.container = (ConstraintLayout) bindings[2];
        this.contentText = (TextView) bindings[3];
        this.dialogButton2nd = (Button) bindings[4];
        this.dialogButton1st = (Button) bindings[5];
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock and the views are updated outside it. A
        // change that arrives mid-pass therefore sets fresh bits and schedules another pass
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SpeedRampCommonMsgDialogViewModel vm = this.viewModel;
        // All seven fields are fetched on every pass. A null view model leaves each one null,
        // which clears its registration and yields a null text or visibility 0.
        ObservableField<String> title = vm != null ? vm.getTitleText() : null;
        ObservableField<Integer> titleVisibility = vm != null ? vm.getTitleVisibility() : null;
        ObservableField<String> contents = vm != null ? vm.getContentsText() : null;
        ObservableField<String> positiveText = vm != null ? vm.getPositiveText() : null;
        ObservableField<Integer> positiveVisibility = vm != null ? vm.getPositiveVisibility() : null;
        ObservableField<String> negativeText = vm != null ? vm.getNegativeText() : null;
        ObservableField<Integer> negativeVisibility = vm != null ? vm.getNegativeVisibility() : null;
        // 385 is 256 + 128 + 1: a full rebind, a new view model, or the title field itself. The
        // later masks swap bit 1 for 2, 4, 8, 16, 32 or 64 in turn.
        if ((dirtyFlags & 385) != 0) {
            updateRegistration(0, title);
            TextViewBindingAdapter.setText(this.titleText, title != null ? title.get() : null);
        }
        if ((dirtyFlags & 386) != 0) {
            updateRegistration(1, titleVisibility);
            this.titleText.setVisibility(visibility(titleVisibility));
        }
        if ((dirtyFlags & 388) != 0) {
            updateRegistration(2, contents);
            TextViewBindingAdapter.setText(this.contentText, contents != null ? contents.get() : null);
        }
        if ((dirtyFlags & 392) != 0) {
            updateRegistration(3, positiveText);
            TextViewBindingAdapter.setText(this.dialogButton1st, positiveText != null ? positiveText.get() : null);
        }
        if ((dirtyFlags & 400) != 0) {
            updateRegistration(4, positiveVisibility);
            this.dialogButton1st.setVisibility(visibility(positiveVisibility));
        }
        if ((dirtyFlags & 416) != 0) {
            updateRegistration(5, negativeText);
            TextViewBindingAdapter.setText(this.dialogButton2nd, negativeText != null ? negativeText.get() : null);
        }
        if ((dirtyFlags & 448) != 0) {
            updateRegistration(6, negativeVisibility);
            this.dialogButton2nd.setVisibility(visibility(negativeVisibility));
        }
    }

    private static int visibility(ObservableField<Integer> field) {
        // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so a missing field or
        // value leaves the view shown.
        return ViewDataBinding.safeUnbox(field != null ? field.get() : null);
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
            mDirtyFlags = 256;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only whole-object changes. Local ids 0 to 6 map to dirty bits 1 to 64, in the
        // order of the masks in executeBindings.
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
        // 4 is the viewModel variable id (SpeedRampCommonMsgDialog sets it).
        if (variableId == 4) {
            setViewModel((SpeedRampCommonMsgDialogViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(SpeedRampCommonMsgDialogViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 128 makes every field register against the new model's fields on the next pass.
            mDirtyFlags |= 128;
        }
        // Notifies this binding's property listeners under id 4, the same id that setVariable
        // accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
}
