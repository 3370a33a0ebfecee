/*
 * Fills one toolbar entry, an icon and a title inside a frame, from a ToolbarItemViewModel. Four
 * dirty bits drive it: 1 when the observed title changes, 2 when the observed visible flag
 * changes, 4 when setItem is called and 8 for invalidateAll. executeBindings takes and clears the
 * bits, recomputes only the groups whose masks match, then applies layout values under mask 12,
 * clickability under 14 and the title under 13. The item object itself is not observed, so a
 * change to its plain fields needs a new setItem or invalidateAll.
 */
package app.databinding;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dorvinia.app.speedramp.R;

import app.toolbar.ToolbarItemViewModel;

public class ToolbarTitleItemBinding extends ToolbarItemBinding {

    /**
     * The frame in binding slot 0; it receives the item's click listener.
     */
    public final FrameLayout rootLayout;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 8.
     */
    public long dirtyFlags = -1;

    public ToolbarTitleItemBinding(DataBindingComponent bindingComponent, View root) {
        // There is no include or id map, so the three slots come only from the layout's binding
        // tags: root 0, icon 1, title 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private ToolbarTitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local fields: slot 0 for the title and slot 1 for the visible flag.
        super(bindingComponent, root, 2, (ImageView) bindings[1], (TextView) bindings[2]);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Runs last, once the views are cached, because it schedules the first rebind.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        boolean itemClickable = false;
        float itemTopPadding = 0.0F;
        float itemRightPadding = 0.0F;
        float itemLeftPadding = 0.0F;
        float itemBottomPadding = 0.0F;
        long dirtyFlags = 0L;
        float itemIconRight = 0.0F;
        android.view.View.OnClickListener itemClickListener = null;
        java.lang.String itemTitle = null;
        boolean itemEnabled = false;
        int itemTitleTextColor = 0;
        Drawable itemIcon = null;
        int itemIconVisibility = 0;
        int itemTextVisibility = 0;
        float titleSize = 0.0F;
        // Takes and clears the bits under the lock, so a change that arrives during this pass sets
        // new bits and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ToolbarItemViewModel item = this.item;
        // 15 covers every bit. When none is set, all locals keep their defaults and nothing is
        // written.
        if ((dirtyFlags & 15L) != 0L) {
            // 12 = 8|4. These values come from plain item fields, so they change only with a new
            // item or a full rebind. With a null item every value keeps its default.
            if ((dirtyFlags & 12L) != 0L && item != null) {
                Resources res = item.context.getResources();
                // showBack adds right padding to the icon; otherwise zero_padding is used.
                if (item.showBack) {
                    itemIconRight = res.getDimension(R.dimen.toolbar_back_image_padding_right);
                } else {
                    itemIconRight = res.getDimension(R.dimen.zero_padding);
                }
                itemIcon = item.icon;
                // A missing icon is replaced by a transparent drawable, but the visibility is
                // taken from item.icon. So with no icon the view is INVISIBLE (4) and still holds
                // its space.
                if (itemIcon == null) {
                    itemIcon = new ColorDrawable(res.getColor(android.R.color.transparent, item.context.getTheme()));
                }
                itemBottomPadding = res.getDimension(R.dimen.toolbar_text_padding_bottom);
                if (item.showTitle) {
                    itemTitleTextColor = ContextCompat.getColor(item.context, R.color.colorToolBarMainTitle);
                } else {
                    itemTitleTextColor = ContextCompat.getColor(item.context, R.color.colorToolbarRightItemText);
                }
                Drawable drawable = item.icon;
                if (drawable != null) {
                    itemIconVisibility = 0;
                } else {
                    itemIconVisibility = 4;
                }
                // showNext pads the title on both the left and the right; showTitle selects the
                // large text size and the main title color.
                if (item.showNext) {
                    itemRightPadding = item.context.getResources().getDimension(R.dimen.toolbar_text_padding_right);
                } else {
                    itemRightPadding = item.context.getResources().getDimension(R.dimen.zero_padding);
                }
                if (item.showTitle) {
                    titleSize = item.context.getResources().getDimension(R.dimen.toolbar_big_text_size);
                } else {
                    titleSize = item.context.getResources().getDimension(R.dimen.toolbar_default_text_size);
                }
                if (item.showNext) {
                    itemLeftPadding = item.context.getResources().getDimension(R.dimen.toolbar_text_padding_left);
                } else {
                    itemLeftPadding = item.context.getResources().getDimension(R.dimen.zero_padding);
                }
                itemTopPadding = item.context.getResources().getDimension(R.dimen.toolbar_text_padding_top);
                itemClickListener = item.onClickListener;
            }
            if ((dirtyFlags & 13L) != 0L) {
                // A null item registers null, which drops the observer on the previous title.
                ObservableField<String> titleStr = item != null ? item.title : null;
                updateRegistration(0, titleStr);
                if (titleStr != null) {
                    itemTitle = (String) titleStr.get();
                }
                // An empty or null title makes the text INVISIBLE (4), so it keeps its space. It is
                // computed with the title, so a title-only change (bit 1) updates it too.
                boolean itemTitleEmpty = TextUtils.isEmpty(itemTitle);
                if (itemTitleEmpty) {
                    itemTextVisibility = 4;
                } else {
                    itemTextVisibility = 0;
                }
            }
            if ((dirtyFlags & 14L) != 0L) {
                // The flag read is item.visible. For example, true gives itemEnabled true and
                // itemClickable false, so the icon is enabled while the icon and title are not
                // clickable. A null item or flag gives the reverse.
                ObservableBoolean isClickable = item != null ? item.visible : null;
                updateRegistration(1, isClickable);
                if (isClickable != null) {
                    itemEnabled = isClickable.get();
                }
                itemClickable = !itemEnabled;
            }
        }
        // With a null item this still runs on bit 4 or 8 and writes the defaults: a visible icon
        // view with no drawable, zero padding, color 0, size 0 and no click listener.
        if ((dirtyFlags & 12L) != 0L) {
            this.iconView.setVisibility(itemIconVisibility);
            // Each padding setter replaces one side and keeps the other sides of the view.
            ViewBindingAdapter.setPaddingRight(this.iconView, itemIconRight);
            this.iconView.setImageDrawable(itemIcon);
            ViewBindingAdapter.setPaddingRight(this.titleView, itemRightPadding);
            ViewBindingAdapter.setPaddingLeft(this.titleView, itemLeftPadding);
            ViewBindingAdapter.setPaddingTop(this.titleView, itemTopPadding);
            ViewBindingAdapter.setPaddingBottom(this.titleView, itemBottomPadding);
            this.titleView.setTextColor(itemTitleTextColor);
            // Unit 0 means pixels, which matches getDimension because it already returns pixels,
            // so the size is not scaled a second time.
            this.titleView.setTextSize(0, titleSize);
            this.rootLayout.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 14L) != 0L) {
            this.iconView.setClickable(itemClickable);
            this.iconView.setEnabled(itemEnabled);
            this.titleView.setClickable(itemClickable);
        }
        if ((dirtyFlags & 13L) != 0L) {
            this.titleView.setVisibility(itemTextVisibility);
            // The visibility and the text come from the same read of the title field, so they
            // always agree.
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 is in every mask, so one pass recomputes every value.
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }

    /**
     * Slot 0 is the title field and slot 1 the visible flag. Each handler sets its bit only on
     * fieldId 0, a change of the whole value; any other slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeItemTitle((ObservableField) object, fieldId);
            case 1:
                return this.onChangeItemVisibility((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItemTitle(ObservableField<String> item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeItemVisibility(ObservableBoolean item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // 2 is this layout's id for the item; other ids return false.
            case 2:
                this.setItem((ToolbarItemViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setItem(ToolbarItemViewModel item) {
        // No registration is made for the item itself, only for its title and visible fields
        // inside executeBindings. Bit 4 is in masks 12, 13 and 14, so all three groups are
        // recomputed.
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(2);
        this.requestRebind();
    }
}
