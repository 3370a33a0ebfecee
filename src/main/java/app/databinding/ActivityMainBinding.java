/*
 * Holds the editor layout's views as final fields, set by a subclass constructor, together with
 * the MainActivityViewModel that the subclass's setViewModel handles. Most of the views arrive as
 * constructor arguments taken from the binding map. Four more are looked up by id under the root
 * at construction.
 */
package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.main.MainActivityViewModel;

/**
 * Base binding for the editor layout: the preview, its play button, the top toolbar, the audio
 * button, the description panel and the included bottom sheet (contentLayout).
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

    public final LinearLayout activeHolder;

    public final AppCompatImageButton previewButton;

    /**
     * The bottom sheet arrives as its own binding, not as a view, and its views are reached
     * through it.
     */
    public final MainActivityBinding contentLayout;

    public final TextView previewDescription;

    public final SurfaceView templatePreview;

    public final ConstraintLayout rootLayout;

    public final ConstraintLayout toolbarHolder;

    /**
     * The play button over the preview is the preview button.
     */
    public final AppCompatImageButton buttonPlay;

    public final ConstraintLayout mainLayout;

    public final View bottomPanel;

    public final View dragHandle;

    public final LinearLayout buttonLayout;

    public final ImageView audioOnOffButton;

    public MainActivityViewModel viewModel;

    public ActivityMainBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayout activeHolder, AppCompatImageButton previewButton,
        MainActivityBinding contentLayout, TextView previewDescription, SurfaceView templatePreview,
        ConstraintLayout rootLayout, ConstraintLayout toolbarHolder) {
        super(bindingComponent, root, localFieldCount);
        this.activeHolder = activeHolder;
        this.previewButton = previewButton;
        this.contentLayout = contentLayout;
        this.previewDescription = previewDescription;
        this.templatePreview = templatePreview;
        this.rootLayout = rootLayout;
        this.toolbarHolder = toolbarHolder;
        // buttonPlay and mainLayout are aliases: they hold the same objects as previewButton and
        // rootLayout, so either name acts on one view.
        this.buttonPlay = previewButton;
        this.mainLayout = rootLayout;
        // findViewById searches the whole tree under root and returns null where no view has that
        // id, so any of these four may be null.
        this.bottomPanel = root.findViewById(R.id.bottomPanel);
        this.dragHandle = root.findViewById(R.id.dragHandle);
        this.buttonLayout = root.findViewById(R.id.buttonLayout);
        this.audioOnOffButton = root.findViewById(R.id.audioOnOffButton);
    }

    public abstract void setViewModel(MainActivityViewModel viewModel);
}
