/*
 * Abstract data-binding base for a toolbar layout with five LinearLayout item holders. A subclass
 * finds the holder views and passes them to the constructor. The constructor forwards the
 * component, root and observed-field count to ViewDataBinding and keeps each holder in a final
 * field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the toolbar layout: the five holders the toolbar items go into.
 */
public abstract class ToolbarItemHoldersBaseBinding extends ViewDataBinding {

    public final LinearLayout leftItemHolder;

    public final LinearLayout rightItemHolder;

    public final LinearLayout rightOptionItemHolder;

    public final LinearLayout titleItemHolder;

    public final LinearLayout titleOptionItemHolder;

    public ToolbarItemHoldersBaseBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayout leftItemHolder, LinearLayout rightItemHolder,
        LinearLayout rightOptionItemHolder, LinearLayout titleItemHolder,
        LinearLayout titleOptionItemHolder) {
        // localFieldCount is the number of observable fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.leftItemHolder = leftItemHolder;
        this.rightItemHolder = rightItemHolder;
        this.rightOptionItemHolder = rightOptionItemHolder;
        this.titleItemHolder = titleItemHolder;
        this.titleOptionItemHolder = titleOptionItemHolder;
    }
}
