/*
 * Declares the base binding for the save screen. It holds a view model reference plus final
 * references to the screen's views, which the constructor sets once, and leaves setViewModel to a
 * concrete subclass. That subclass maps the layout, passes each view here by position, and
 * supplies localFieldCount, the number of observable slots ViewDataBinding reserves.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.speedramp.ui.save.SaveViewModel;

public abstract class SaveBinding extends ViewDataBinding {

    /**
     * Public and not final, and this class never assigns it, so it stays null until a subclass
     * sets it; readers must allow for null.
     */
    public SaveViewModel viewModel;

    public final android.widget.ImageView bgImageView;

    public final android.widget.LinearLayout qualityHolder;

    public final android.widget.LinearLayout shareHolder;

    public final android.widget.LinearLayout exportHolder;

    public final android.widget.Button saveButton;

    public final android.widget.ImageView previewImage;

    public final android.widget.Button shareButton;

    public final android.widget.FrameLayout progressHolder;

    public final android.widget.TextView statusText;

    public final android.widget.FrameLayout resultHolder;

    public final android.widget.TextView resultText;

    public final android.widget.FrameLayout bottomHolder;

    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public final androidx.appcompat.widget.AppCompatImageButton backButton;

    public final androidx.appcompat.widget.AppCompatImageButton cancelButton;

    public final android.widget.ImageView thumbnailView;

    public final android.widget.TextView durationText;

    public final android.widget.SeekBar progressBar;

    public final android.widget.TextView titleText;

    public final android.widget.LinearLayout footerHolder;

    public final android.widget.TextView sizeText;

    public final android.widget.TextView formatText;

    public final android.widget.TextView infoText;

    public final android.widget.ImageView iconView;

    /**
     * The arguments are positional and many share a type, such as the ImageView, TextView,
     * FrameLayout and ConstraintLayout parameters. A caller that swaps two of the same type still
     * compiles but binds the wrong view, so the order must match the concrete binding's call
     * exactly.
     */
    public SaveBinding(Object bindingComponent, android.view.View root, int localFieldCount,
        android.widget.ImageView bgImageView, android.widget.ImageView commandLine,
        android.widget.LinearLayout qualityHolder, android.widget.LinearLayout shareHolder,
        android.widget.LinearLayout exportHolder, android.widget.Button saveButton,
        android.widget.ImageView previewImage, android.widget.Button shareButton, android.widget.TextView labelText,
        android.widget.ImageView previewThumbnail, android.widget.FrameLayout progressHolder,
        android.widget.TextView statusText, android.widget.FrameLayout resultHolder, android.widget.TextView resultText,
        androidx.constraintlayout.widget.ConstraintLayout constraintLayout, android.widget.FrameLayout bottomHolder,
        androidx.constraintlayout.widget.ConstraintLayout contentLayout, androidx.appcompat.widget.AppCompatImageButton backButton,
        androidx.appcompat.widget.AppCompatImageButton resultBackButton,
        androidx.appcompat.widget.AppCompatImageButton cancelButton,
        androidx.constraintlayout.widget.ConstraintLayout container, android.widget.ImageView thumbnailView,
        android.widget.TextView durationText, android.widget.SeekBar progressBar,
        androidx.constraintlayout.widget.ConstraintLayout useHint, android.widget.TextView titleText,
        android.widget.VideoView previewVideo, androidx.constraintlayout.widget.ConstraintLayout progressHolder1,
        android.widget.LinearLayout footerHolder, android.widget.TextView sizeText,
        android.widget.TextView formatText, android.widget.TextView infoText,
        android.widget.ImageView iconView) {
        // Passes localFieldCount to ViewDataBinding, which sizes its table of observed fields from
        // it.
        super(bindingComponent, root, localFieldCount);
        this.bgImageView = bgImageView;
        this.qualityHolder = qualityHolder;
        this.shareHolder = shareHolder;
        this.exportHolder = exportHolder;
        this.saveButton = saveButton;
        this.previewImage = previewImage;
        this.shareButton = shareButton;
        this.progressHolder = progressHolder;
        this.statusText = statusText;
        this.resultHolder = resultHolder;
        this.resultText = resultText;
        this.bottomHolder = bottomHolder;
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.thumbnailView = thumbnailView;
        this.durationText = durationText;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.footerHolder = footerHolder;
        this.sizeText = sizeText;
        this.formatText = formatText;
        this.infoText = infoText;
        this.iconView = iconView;
    }

    /**
     * This class never writes viewModel. How the model is stored, observed and rebound is left to
     * the concrete subclass.
     */
    public abstract void setViewModel(SaveViewModel viewModel);
}
