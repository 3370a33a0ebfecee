/*
 * Connects a preview layout, which includes a bottom sheet binding, to a MainActivityViewModel and
 * keeps its views in step with the model. Each observed source has its own dirty bit in
 * mDirtyFlags: 1 is the included binding, 2 the loading visibility, 4 the view model, 8 the
 * preview description visibility, 16 the audio LiveData, and 32 a full invalidation.
 * onFieldChange, setViewModel and invalidateAll set bits and call requestRebind. executeBindings
 * then takes and clears the bits, re-reads only the values whose bits are set, writes them to the
 * views and runs the included binding last. Clicks on the audio icon return through
 * onBindingClick, which toggles audio on the model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel;

import app.audio.BindingClickListener;

/**
 * Binds the layout that includes main_bottom_sheet to a MainActivityViewModel. The audio button's
 * clicks come back through onBindingClick.
 */
public class PreviewBottomSheetBinding extends ActivityMainBinding  implements BindingClickListener.Callback {

    /**
     * Indexed by the binding index of the parent view; only entry 0, the root, lists an include.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Maps view ids that carry no binding tag to their slot in the bindings array, so mapBindings
     * can fill slots 7 to 9 by id.
     */
    public static final SparseIntArray VIEW_IDS;

    /**
     * Receives the view model's close click listener in executeBindings.
     */
    public final ImageView mboundView2;

    /**
     * Receives the view model's cancel click listener.
     */
    public final ImageView mboundView3;

    /**
     * Audio icon: its drawable follows the audio LiveData and its clicks go to mCallback1.
     */
    public final ImageView mboundView5;

    /**
     * Built once in the constructor and attached to mboundView5 only when bit 32 is set, which
     * only invalidateAll sets.
     */
    public final View.OnClickListener mCallback1;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 32 before any
     * rebind.
     */
    public long mDirtyFlags = -1;
    static {
        // the bottom sheet layout is included at binding index 6
        INCLUDES = new ViewDataBinding.IncludedLayouts(10);
        INCLUDES.layouts[0] = new String[] {"main_bottom_sheet"};
        INCLUDES.indexes[0] = new int[] {6};
        INCLUDES.layoutIds[0] = new int[] {R.layout.main_bottom_sheet};
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.templatePreview, 7);
        VIEW_IDS.put(R.id.toolbarHolder, 8);
        VIEW_IDS.put(R.id.previewDescription, 9);
    }

    /**
     * Fills a 10-slot array from the view tree: tagged views by their tag index, the ids in
     * VIEW_IDS by their mapped index, and the include at index 6 as its own binding.
     */
    public PreviewBottomSheetBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 10, INCLUDES, VIEW_IDS));
    }

    /**
     * The 5 in the super call is the number of observed local fields, matching slots 0 to 4 in
     * onFieldChange. The other arguments go to the base class by position, so their order must
     * match its constructor.
     */
    private PreviewBottomSheetBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 5
                , (LinearLayout) bindings[4]
                , (AppCompatImageButton) bindings[1]
                , (MainActivityBinding) bindings[6]
                , (TextView) bindings[9]
                , (SurfaceView) bindings[7]
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[8]
                );
        // Clearing the tags removes the markers the layout used to locate these views during
        // mapping.
        this.activeHolder.setTag(null);
        this.previewButton.setTag(null);
        // Registers the included binding as a child, so it is rebound and checked together with
        // this one.
        setContainedBinding(this.contentLayout);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root, so a later lookup on that view returns this instance.
        root.setTag(R.id.dataBinding, this);
        // The id 1 comes back as viewId in onBindingClick, which does not read it.
        this.mCallback1 = new BindingClickListener(this, 1);
        // Sets bit 32 and schedules the first full rebind, so every field above must already be
        // assigned.
        invalidateAll();
    }

    // toggles the audio state of the view model
    @Override
    public final void onBindingClick(int viewId, View view) {
        // Reads the model once; with no model the click does nothing. The new value inverts
        // editorWrapper.audioEnabled, not the audioEnabled LiveData that drives the icon.
        MainActivityViewModel vm = this.viewModel;
        boolean hasViewModel = vm != null;
        if (hasViewModel) {
            vm.setAudioEnabled(!vm.editorWrapper.audioEnabled);
        }
    }


    /**
     * Each mask pairs the full-invalidation bit 32 and the model bit 4 with one source's bit: 38
     * for loading visibility, 44 for description visibility, 36 for the click listeners and 52 for
     * audio. For example, a change to loading visibility alone sets bit 2, so only the 38 branch
     * runs and only activeHolder is written.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        int mViewModelPreviewDescriptionVisible = 0;
        int mViewModelThumbnailVisible;
        View.OnClickListener mViewModelCancelClickListener;
        Drawable audioDrawable;
        View.OnClickListener mViewModelDoneClickListener;
        // The flags are taken and cleared under the lock. A change that arrives while the views
        // are being written sets fresh bits and triggers another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MainActivityViewModel vm = this.viewModel;
        // 62 is the union of the value masks below. With none of those bits set, all values keep
        // their defaults and no view here is written.
        if ((dirtyFlags & 62) != 0) {
            if ((dirtyFlags & 38) != 0) {
                ObservableField<Integer> display = vm != null ? vm.getLoadingVisibility() : null;
                // Re-registering on every pass moves the observer to whichever field the current
                // model returns, or drops it when the model is null.
                this.updateRegistration(1, display);
                // safeUnbox turns a null field or a null value into 0, which is View.VISIBLE.
                mViewModelThumbnailVisible = ViewDataBinding.safeUnbox(display != null ? display.get() : null);
            } else {
                mViewModelThumbnailVisible = 0;
            }
            if ((dirtyFlags & 44) != 0) {
                ObservableField<Integer> display = vm != null ? vm.getPreviewDescriptionVisibility() : null;
                this.updateRegistration(3, display);
                mViewModelPreviewDescriptionVisible = ViewDataBinding.safeUnbox(display != null ? display.get() : null);
            }
            // Both listeners are plain reads, so they refresh only with a new model or a full
            // rebind. A null model sets both views' listeners to null.
            if ((dirtyFlags & 36) != 0 && vm != null) {
                mViewModelDoneClickListener = vm.getCloseClickListener();
                mViewModelCancelClickListener = vm.cancelClickListener;
            } else {
                mViewModelDoneClickListener = null;
                mViewModelCancelClickListener = null;
            }
            if ((dirtyFlags & 52) != 0) {
                LiveData<Boolean> audioEnabled = vm != null ? vm.audioEnabled : null;
                // LiveData is observed only while a lifecycle owner is set, which
                // setLifecycleOwner also passes to the included binding.
                this.updateLiveDataRegistration(4, audioEnabled);
                // A null LiveData or a null value counts as audio off.
                boolean audioOn = ViewDataBinding.safeUnbox(audioEnabled != null ? (Boolean) audioEnabled.getValue() : null);
                if ((dirtyFlags & 52) != 0) {
                    if (audioOn) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
                // True selects the on selector; false or null selects the off selector.
                if (audioOn) {
                    audioDrawable = AppCompatResources.getDrawable(this.mboundView5.getContext(), R.drawable.btn_audio_on_selector);
                } else {
                    audioDrawable = AppCompatResources.getDrawable(this.mboundView5.getContext(), R.drawable.btn_audio_off_selector);
                }
            } else {
                audioDrawable = null;
            }
        } else {
            mViewModelThumbnailVisible = 0;
            mViewModelPreviewDescriptionVisible = 0;
            audioDrawable = null;
            mViewModelDoneClickListener = null;
            mViewModelCancelClickListener = null;
        }
        // Views are written only after every value is computed. Each write is guarded by the same
        // mask as its computation, so views whose sources did not change are left alone.
        if ((dirtyFlags & 38) != 0) {
            this.activeHolder.setVisibility(mViewModelThumbnailVisible);
        }
        if ((dirtyFlags & 44) != 0) {
            this.previewButton.setVisibility(mViewModelPreviewDescriptionVisible);
        }
        if ((dirtyFlags & 36) != 0) {
            this.mboundView2.setOnClickListener(mViewModelDoneClickListener);
            this.mboundView3.setOnClickListener(mViewModelCancelClickListener);
        }
        if ((dirtyFlags & 32) != 0) {
            this.mboundView5.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 52) != 0) {
            this.mboundView5.setImageDrawable(audioDrawable);
        }
        // The included binding runs last and applies only its own pending changes.
        executeBindingsOn(this.contentLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if either this binding or the included one has bits set.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.contentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Bit 32 alone is enough because every mask in executeBindings contains it, so one pass
        // recomputes everything. The included binding is invalidated too.
        synchronized (this) {
            this.mDirtyFlags = 32;
        }
        this.contentLayout.invalidateAll();
        requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration or updateLiveDataRegistration. Each
     * handler sets that slot's bit only for fieldId 0, a change of the whole object, and returns
     * true so a rebind follows. An unknown slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAppbarViewModel((MainActivityBinding) object, fieldId);
            case 1:
                return onChangeViewModelActiveHolder((ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeViewModel((MainActivityViewModel) object, fieldId);
            case 3:
                return onChangeViewModelPreviewDescriptionVisible((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewModelAudioEnabled((MutableLiveData) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 1 lies outside mask 62, so this change leads only to the included binding's pass.
     */
    private boolean onChangeAppbarViewModel(MainActivityBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 1 is the loading visibility field, and its bit 2 drives activeHolder.
     */
    private boolean onChangeViewModelActiveHolder(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeViewModel(MainActivityViewModel model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 3 is the description visibility field, and its bit 8 drives previewButton.
     */
    private boolean onChangeViewModelPreviewDescriptionVisible(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 4 is the audio LiveData, and its bit 16 reloads the icon.
     */
    private boolean onChangeViewModelAudioEnabled(Object liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also passes the owner to the included binding, so its LiveData observations follow the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.contentLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only variable id 6, the view model, is accepted; any other id returns false to show it was
     * not set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {

            case 6 :
                setViewModel((MainActivityViewModel) variable);
                return true;
        }
        return false;
    }

    /**
     * Registers the model in slot 2 before storing it, so a later whole-object change on the model
     * sets bit 4 through onChangeViewModel. Bit 4 is in every value mask, so the next pass
     * recomputes every value derived from the model.
     */
    @Override
    public void setViewModel(MainActivityViewModel viewModel) {
        updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(6);
        requestRebind();
    }
}
