/*
 * Declares the base binding for the settings screen, holding its SettingViewModel and the settings
 * RecyclerView, and leaves setViewModel to a subclass such as SettingBinding.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.speedramp.ui.setting.SettingViewModel;

public abstract class SettingBaseBinding extends ViewDataBinding {

    public SettingViewModel viewModel;

    public final RecyclerView settingList;

    public SettingBaseBinding(Object bindingComponent, android.view.View root, int localFieldCount,
        androidx.constraintlayout.widget.ConstraintLayout rootLayout,
        androidx.recyclerview.widget.RecyclerView settingList) {
        super(bindingComponent, root, localFieldCount);
        this.settingList = settingList;
    }

    public abstract void setViewModel(SettingViewModel viewModel);
}
