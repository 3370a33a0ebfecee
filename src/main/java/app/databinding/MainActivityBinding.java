/*
 * Base type for the main editing screen's binding: it keeps the timeline, speed control, template
 * list, tab row, duration text and toggle button of the inflated layout, and declares the view
 * model setter a subclass fills in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel;
import com.dorvinia.app.speedramp.ui.main.layout.TemplateRecyclerView;
import com.dorvinia.app.speedramp.ui.timeline.TimelineView;
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl;

public abstract class MainActivityBinding extends ViewDataBinding {

    public final TextView durationText;
    public final ConstraintLayout speedControlHolder;
    public final TextView speedLabel;
    /**
     * The speed curve control, reached by id; no value from the view model is bound to it.
     */
    public final SpeedGraphicControl speedPointView;
    public final TabLayout tabLayout;
    public final TemplateRecyclerView templateRecyclerView;
    public final TimelineView timelineView;
    public final AppCompatImageView toggleButton;
    public final ConstraintLayout dragHandlerHolder;
    /**
     * The layout's root; BottomToolsHolder is set from the same argument, so both fields refer to
     * one view.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout timelineViewHolder;
    /**
     * The sheet's root: the tools that slide in and out over the preview.
     */
    public final ConstraintLayout BottomToolsHolder;
    /**
     * Set only through the subclass's setViewModel, which also registers it for change callbacks.
     */
    public MainActivityViewModel viewModel;


    /**
     * Parameters follow the slot order the subclass reads from its binding array, so adding or
     * moving one means changing both constructors together.
     */
    public MainActivityBinding(Object object, View view, int localFieldCount, ConstraintLayout rootLayout, TextView speedLabel,
                                  ImageView centerFocusedCircle, ImageView dragHandler, ConstraintLayout dragHandlerHolder,
                                  AppCompatImageView durationArrow, TextView durationText, ConstraintLayout restBottomHolder,
                                  ConstraintLayout speedControlHolder, SpeedGraphicControl speedPointView, ConstraintLayout speedPointViewHolder, TabLayout tabHolder,
                                  ConstraintLayout templateListHolder, TemplateRecyclerView templateRecyclerView, ConstraintLayout timeTextHolder,
                                  TimelineView timelineView, ConstraintLayout timelineViewHolder, AppCompatImageView toggleButton) {
        super(object, view, localFieldCount);
        this.rootLayout = rootLayout;
        // Same object as rootLayout, so changing visibility or layout through either field affects
        // the other.
        this.BottomToolsHolder = rootLayout;
        this.speedLabel = speedLabel;
        this.dragHandlerHolder = dragHandlerHolder;
        this.durationText = durationText;
        this.speedControlHolder = speedControlHolder;
        this.speedPointView = speedPointView;
        // The tab holder from the layout is exposed under the name tabLayout.
        this.tabLayout = tabHolder;
        this.templateRecyclerView = templateRecyclerView;
        this.timelineView = timelineView;
        this.timelineViewHolder = timelineViewHolder;
        this.toggleButton = toggleButton;
    }

    public abstract void setViewModel(MainActivityViewModel viewModel);
}
