/*
 * Keeps msg_dialog's title, contents and three buttons in step with a SpeedRampMsgDialogViewModel.
 * Nine observable fields of the model are each watched in a slot from 0 to 8, and a change in slot
 * n sets dirty bit 1 << n through onFieldChange. executeBindings takes the bits and clears them
 * under the lock, then bindText and bindVisibility rewrite only the views whose own bit, the
 * view-model bit or the full-rebind bit is set. setViewModel and invalidateAll only mark bits and
 * request a rebind, so the views change only on the next executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.common.utility.SpeedRampMsgDialogViewModel;

/**
 * Binds msg_dialog: the title, the contents and the three buttons follow
 * SpeedRampMsgDialogViewModel, and the first button closes the dialog by default.
 */
public class MsgDialogBinding extends SpeedRampMsgDialogBinding {

    /**
     * Index 0 is not in this map; the super call takes bindings[0] as its first view. The largest
     * index here is 7, which is why mapBindings is asked for 8 slots.
     */
    public static final SparseIntArray VIEW_IDS;
    /**
     * Dirty bits: 1 title, 2 title visibility, 4 contents, 8 button text, 16 button 1 visibility,
     * 32 button 2 text, 64 button 2 visibility, 128 button 3 text, 256 button 3 visibility,
     * 512 view model, 1024 full rebind.
     */
    public long mDirtyFlags = -1;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.titleText, 1);
        VIEW_IDS.put(R.id.container, 2);
        VIEW_IDS.put(R.id.contentText, 3);
        VIEW_IDS.put(R.id.buttonHolder, 4);
        VIEW_IDS.put(R.id.dialogButton1st, 5);
        VIEW_IDS.put(R.id.dialogButton2nd, 6);
        VIEW_IDS.put(R.id.dialogButton3rd, 7);
    }

    public MsgDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, VIEW_IDS));
    }

    private MsgDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 local fields: the nine observable fields of the view model, ids 0 to 8.
        super(bindingComponent, root, 9, (ConstraintLayout) bindings[0], (TextView) bindings[3],
                (Button) bindings[5], (Button) bindings[6], (Button) bindings[7],
                (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[4], (TextView) bindings[1]);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Replaces the initial -1 with 1024, so the first pass binds all nine views and attaches
        // the first button's listener.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are swapped out under the lock, so a field change during the pass sets fresh
        // bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once per pass. With no view model every field is null: texts become null,
        // visibilities unbox to 0 (View.VISIBLE), and the first button's listener is set to null.
        SpeedRampMsgDialogViewModel vm = this.viewModel;
        bindText(dirtyFlags, 0, vm != null ? vm.getTitle() : null, this.titleText);
        bindVisibility(dirtyFlags, 1, vm != null ? vm.getTitleVisibility() : null, this.titleText);
        bindText(dirtyFlags, 2, vm != null ? vm.getContents() : null, this.messageText);
        bindText(dirtyFlags, 3, vm != null ? vm.getButtonText() : null, this.positiveButton);
        bindVisibility(dirtyFlags, 4, vm != null ? vm.getButton1Visibility() : null, this.positiveButton);
        bindText(dirtyFlags, 5, vm != null ? vm.getButton2Text() : null, this.negativeButton);
        bindVisibility(dirtyFlags, 6, vm != null ? vm.getButton2Visibility() : null, this.negativeButton);
        bindText(dirtyFlags, 7, vm != null ? vm.getButton3Text() : null, this.neutralButton);
        bindVisibility(dirtyFlags, 8, vm != null ? vm.getButton3Visibility() : null, this.neutralButton);
        // 1536 is 512 | 1024. No slot watches the model itself, so the listener is refreshed only
        // when a model is set or on a full rebind.
        if ((dirtyFlags & 1536) != 0) {
            this.positiveButton.setOnClickListener(vm != null ? vm.getDefaultClickListener() : null);
        }
    }

    private void bindText(long dirtyFlags, int localFieldId, ObservableField<String> field, TextView view) {
        // Example: title visibility, id 1, tests 1536 | 2 = 1538, so it rebinds on its own change,
        // on a new model or on a full rebind.
        if ((dirtyFlags & (1536 | (1L << localFieldId))) != 0) {
            // Registers whatever field is current in this slot, null included, so after a model
            // swap the slot follows the new model's field.
            updateRegistration(localFieldId, field);
            TextViewBindingAdapter.setText(view, field != null ? field.get() : null);
        }
    }

    private void bindVisibility(long dirtyFlags, int localFieldId, ObservableField<Integer> field, View view) {
        if ((dirtyFlags & (1536 | (1L << localFieldId))) != 0) {
            updateRegistration(localFieldId, field);
            view.setVisibility(ViewDataBinding.safeUnbox(field != null ? field.get() : null));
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
            mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0, a change to the whole ObservableField, marks a slot dirty. Any other id
        // returns false and requests no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // There is no range check: slot n sets 1 << n, so slot 8, button 3 visibility, sets
            // 256.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 7 is the viewModel variable id (SpeedRampMsgDialog sets it).
        if (variableId == 7) {
            setViewModel((SpeedRampMsgDialogViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(SpeedRampMsgDialogViewModel viewModel) {
        // Assigned before the bit is set and the rebind is requested, so the pass that follows
        // reads the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 512;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
}
