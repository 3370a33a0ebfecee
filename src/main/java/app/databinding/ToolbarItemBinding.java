/*
 * Declares the base binding for one toolbar entry, holding its ToolbarItemViewModel and its icon
 * and title views; ToolbarTitleItemBinding extends it and implements setItem to fill those views.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;

import app.toolbar.ToolbarItemViewModel;

public abstract class ToolbarItemBinding extends ViewDataBinding {

    public ToolbarItemViewModel item;

    public final android.widget.ImageView iconView;

    public final android.widget.TextView titleView;

    public ToolbarItemBinding(Object bindingComponent, android.view.View root, int localFieldCount,
        android.widget.ImageView iconView, android.widget.TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public abstract void setItem(ToolbarItemViewModel item);
}
