/*
 * Binds the splash layout's version text to a LiveData string from SplashViewModel. The
 * constructor maps three views (the root, the logo by id and the text by tag) and passes the logo
 * to SplashBinding. The LiveData is registered as local field 0, so its changes arrive through
 * onFieldChange as bit 1. A new view model sets bit 2, and executeBindings turns any bit into one
 * registration update and one setText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.splash.SplashViewModel;

/**
 * Binds the splash layout: the version text follows SplashViewModel.versionStr.
 */
public class ActivitySplashBinding extends SplashBinding {

    public static final SparseIntArray VIEW_IDS;

    public final ConstraintLayout mboundView0;

    public final TextView mboundView2;
    /**
     * Dirty bits: 1 version text, 2 view model, 4 full rebind.
     */
    public long mDirtyFlags = -1;
    static {
        // Only the logo has an id entry. The root and the version text are found by their binding
        // tags, in slots 0 and 2.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.logo, 1);
    }

    public ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, VIEW_IDS));
    }

    private ActivitySplashBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: the version text LiveData, under id 0.
        super(bindingComponent, root, 1, (ImageView) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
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
        SplashViewModel vm = this.viewModel;
        String versionStr = null;
        // Mask 7 covers all three bits, so any change re-reads the LiveData and resets the text.
        if ((dirtyFlags & 7) != 0) {
            MutableLiveData<String> versionLiveData = vm != null ? vm.getVersionStr() : null;
            // Moves the observer to the current LiveData, or drops it when there is no view model,
            // before the value is read.
            updateLiveDataRegistration(0, versionLiveData);
            if (versionLiveData != null) {
                versionStr = versionLiveData.getValue();
            }
            // With no view model or no value, versionStr stays null and null is passed to setText.
            TextViewBindingAdapter.setText(this.mboundView2, versionStr);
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
        // Only whole-object changes of local field 0 count; any other change is ignored and
        // returns false.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setViewModel((SplashViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SplashViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
