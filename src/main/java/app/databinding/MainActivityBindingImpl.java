/*
 * Concrete main-screen binding that pushes eight observable values from the view model into text
 * views, the root's visibility and the toggle button. Each observable has its own slot and dirty
 * bit; when one reports a change, onFieldChange sets that bit, and the next executeBindings reads
 * and clears the whole mask under the lock, rereads only the values whose bits are set, and writes
 * only the matching views. A new view model or a full invalidation sets a bit every mask includes,
 * so then everything is reread and rewritten.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.tabs.TabLayout;
import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel;
import com.dorvinia.app.speedramp.ui.main.layout.TemplateRecyclerView;
import com.dorvinia.app.speedramp.ui.timeline.TimelineView;
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl;

public class MainActivityBindingImpl
extends MainActivityBinding {
    /**
     * Maps view ids to array slots 6 to 19; slots 0 to 5 are the root and the five views with
     * expressions, which mapBindings finds by their binding tags instead.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x100.
     */
    public long dirtyFlags = -1L;
    /**
     * Views with bound text that the base class doesn't expose, so they are kept here.
     */
    public final TextView speedValueText;
    public final TextView timeText;

    static {
        SparseIntArray sparseIntArray;
        sViewsWithIds = sparseIntArray = new SparseIntArray();
        sparseIntArray.put(R.id.dragHandlerHolder, 6);
        sViewsWithIds.put(R.id.dragHandler, 7);
        sViewsWithIds.put(R.id.restBottomHolder, 8);
        sViewsWithIds.put(R.id.timelineViewHolder, 9);
        sViewsWithIds.put(R.id.timelineView, 10);
        sViewsWithIds.put(R.id.speedControlHolder, 11);
        sViewsWithIds.put(R.id.timeTextHolder, 12);
        sViewsWithIds.put(R.id.duration_arrow, 13);
        sViewsWithIds.put(R.id.speedPointViewHolder, 14);
        sViewsWithIds.put(R.id.speedPointView, 15);
        sViewsWithIds.put(R.id.templateListHolder, 16);
        sViewsWithIds.put(R.id.templateRecyclerView, 17);
        sViewsWithIds.put(R.id.centerFocusedCircle, 18);
        sViewsWithIds.put(R.id.tabHolder, 19);
    }

    public MainActivityBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Twenty slots: the root, five bound views and fourteen views with ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 20, null, sViewsWithIds));
    }

    // The views are mapped once and handed on to the super constructor.
    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Eight observable slots; the arguments must match the base constructor's parameter order
        // one for one.
        super(bindingComponent, view, 8, (ConstraintLayout) bindings[0], (TextView) bindings[3], (ImageView) bindings[18],
                (ImageView) bindings[7], (ConstraintLayout) bindings[6], (AppCompatImageView) bindings[13],
                (TextView) bindings[2], (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[11],
                (SpeedGraphicControl) bindings[15], (ConstraintLayout) bindings[14], (TabLayout) bindings[19],
                (ConstraintLayout) bindings[16], (TemplateRecyclerView) bindings[17], (ConstraintLayout) bindings[12],
                (TimelineView) bindings[10], (ConstraintLayout) bindings[9], (AppCompatImageView) bindings[5]);
        TextView textView;
        // The binding tags used to find these views are no longer needed and are cleared; the root
        // view's dataBinding tag then points back to this binding.
        this.rootLayout.setTag(null);
        this.speedLabel.setTag(null);
        this.speedValueText = textView = (TextView) bindings[1];
        textView.setTag(null);
        this.timeText = textView = (TextView) bindings[4];
        textView.setTag(null);
        this.durationText.setTag(null);
        this.toggleButton.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Sets the full-invalidation bit so the first pass binds every view.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change reported while views are being
            // written sets a fresh bit for the next pass instead of being lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MainActivityViewModel viewModel = this.viewModel;
        boolean selected;
        String durationValue;
        String speedLabelValue;
        View.OnClickListener clickListener;
        String speedValue;
        String timeValue;
        boolean enabled;
        int visibility;
        // Bit 0x10 stands for the view model, 0x100 for a full invalidation, the others for one observable each.
        if ((0x1FFL & flags) != 0L) {
            // Bit 0x1 is confirmEnabled, which drives the toggle's selected state; a null view
            // model or value gives false through safeUnbox.
            if ((flags & 0x111L) != 0L) {
                LiveData selectedData = viewModel != null ? viewModel.getConfirmEnabled() : null;
                // Re-registering on each pass moves slot 0 to the LiveData of the current view
                // model; LiveData updates only arrive once a lifecycle owner is set on the
                // binding.
                this.updateLiveDataRegistration(0, selectedData);
                selected = ViewDataBinding.safeUnbox(selectedData != null ? (Boolean) selectedData.getValue() : null);
            } else {
                selected = false;
            }
            // Bit 0x2, the end time text, goes to durationText.
            if ((flags & 0x112L) != 0L) {
                LiveData durationData = viewModel != null ? viewModel.getEndTimeText() : null;
                this.updateLiveDataRegistration(1, durationData);
                durationValue = durationData != null ? (String) durationData.getValue() : null;
            } else {
                durationValue = null;
            }
            // Bit 0x4, the start time text, goes to speedLabel.
            if ((flags & 0x114L) != 0L) {
                LiveData speedLabelData = viewModel != null ? viewModel.getStartTimeText() : null;
                this.updateLiveDataRegistration(2, speedLabelData);
                speedLabelValue = speedLabelData != null ? (String) speedLabelData.getValue() : null;
            } else {
                speedLabelValue = null;
            }
            // Bit 0x8 is an ObservableField rather than LiveData, so it uses updateRegistration; a
            // null unboxes to 0, which is View.VISIBLE.
            if ((flags & 0x118L) != 0L) {
                ObservableField<Integer> visibilityField = viewModel != null ? viewModel.getContentVisibility() : null;
                this.updateRegistration(3, visibilityField);
                visibility = ViewDataBinding.safeUnbox(visibilityField != null ? visibilityField.get() : null);
            } else {
                visibility = 0;
            }
            // The click listener is not observable, so it is reread only when the view model bit
            // or the full invalidation is set.
            clickListener = (flags & 0x110L) != 0L && viewModel != null ? viewModel.getConfirmClickListener() : null;
            // Bits 0x20, 0x40 and 0x80 follow the same pattern for the title, trim time and
            // toggle-enabled values.
            if ((flags & 0x130L) != 0L) {
                LiveData speedValueData = viewModel != null ? viewModel.getTitleText() : null;
                this.updateLiveDataRegistration(5, speedValueData);
                speedValue = speedValueData != null ? (String) speedValueData.getValue() : null;
            } else {
                speedValue = null;
            }
            if ((flags & 0x150L) != 0L) {
                LiveData timeData = viewModel != null ? viewModel.getTrimTimeText() : null;
                this.updateLiveDataRegistration(6, timeData);
                timeValue = timeData != null ? (String) timeData.getValue() : null;
            } else {
                timeValue = null;
            }
            if ((flags & 0x190L) != 0L) {
                LiveData enabledData = viewModel != null ? viewModel.getToggleEnabled() : null;
                this.updateLiveDataRegistration(7, enabledData);
                enabled = ViewDataBinding.safeUnbox(enabledData != null ? (Boolean) enabledData.getValue() : null);
            } else {
                enabled = false;
            }
        } else {
            // These defaults are never applied, because each view below is written only under a
            // mask that lies inside 0x1FF and that also read its value.
            speedValue = null;
            timeValue = null;
            clickListener = null;
            durationValue = null;
            speedLabelValue = null;
            enabled = false;
            selected = false;
            visibility = 0;
        }
        // Example: with only the end time changed, flags is 0x2, so only the 0x112 test below
        // passes and durationText alone is rewritten.
        if ((0x118L & flags) != 0L) {
            this.rootLayout.setVisibility(visibility);
        }
        if ((0x114L & flags) != 0L) {
            TextViewBindingAdapter.setText(this.speedLabel, speedLabelValue);
        }
        if ((0x130L & flags) != 0L) {
            TextViewBindingAdapter.setText(this.speedValueText, speedValue);
        }
        if ((0x150L & flags) != 0L) {
            TextViewBindingAdapter.setText(this.timeText, timeValue);
        }
        if ((flags & 0x112L) != 0L) {
            TextViewBindingAdapter.setText(this.durationText, durationValue);
        }
        if ((0x111L & flags) != 0L) {
            // The toggle button takes three values from separate bits, so its selected state,
            // listener and enabled state update independently.
            this.toggleButton.setSelected(selected);
        }
        if ((flags & 0x110L) != 0L) {
            this.toggleButton.setOnClickListener(clickListener);
        }
        if ((flags & 0x190L) != 0L) {
            this.toggleButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the full invalidation, counts as pending.
            boolean bl = this.dirtyFlags != 0L;
            return bl;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: the full-invalidation bit alone is enough, since every
            // mask in executeBindings includes it.
            this.dirtyFlags = 256L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1<<n: slots 0 to 3 and 5 to 7 are the observable values and slot 4 the
        // view model itself; a non-zero field id or an unknown slot returns false.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 7: {
                object = (MutableLiveData)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 128L;
                    return true;
                }
            }
            case 6: {
                object = (MutableLiveData)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 64L;
                    return true;
                }
            }
            case 5: {
                object = (MutableLiveData)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 32L;
                    return true;
                }
            }
            case 4: {
                object = (MainActivityViewModel)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 16L;
                    return true;
                }
            }
            case 3: {
                object = (ObservableField)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 8L;
                    return true;
                }
            }
            case 2: {
                object = (MutableLiveData)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                    return true;
                }
            }
            case 1: {
                object = (MutableLiveData)object;
                if (fieldId != 0) return false;
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                    return true;
                }
            }
            // Slot 0 falls out of the switch to the code below, which sets bit 0x1.
            case 0: 
        }
        object = (MutableLiveData)object;
        if (fieldId != 0) return false;
        synchronized (this) {
            this.dirtyFlags |= 1L;
            return true;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Only this variable id is handled; false reports any other id as unknown to this binding.
        if (6 == variableId) {
            this.setViewModel((MainActivityViewModel)object);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainActivityViewModel mainActivityViewModel) {
        // Registers the view model in slot 4 so its own change callbacks set bit 0x10, then sets
        // that bit directly so the next pass rereads every observable from the new model.
        this.updateRegistration(4, mainActivityViewModel);
        this.viewModel = mainActivityViewModel;
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        // Tells anything observing this binding that the variable changed before the rebind is
        // scheduled.
        this.notifyPropertyChanged(6);
        this.requestRebind();
    }
}
