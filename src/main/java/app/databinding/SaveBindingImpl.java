/*
 * Drives the save screen's views from a SaveViewModel and turns their clicks back into view-model
 * calls. One dirty-bit field, guarded by this object's lock, is written by onFieldChange,
 * setViewModel and invalidateAll, and executeBindings reads and clears it. Within a pass,
 * executeBindings first reads the LiveData values whose bits are set and ORs branch bits into its
 * local copy. A second block then re-reads status wherever the quality colours or the reward image
 * need it, and finally each view setter runs under its own mask. Click listeners built once in the
 * constructor are attached on the full-rebind pass and call onBindingClick with fixed ids, while
 * every other method only marks bits and requests a pass.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.audio.BindingClickListener;
import app.ui.SingleLiveEvent;
import com.dorvinia.app.speedramp.ui.save.SaveViewModel;

/**
 * Binds the save screen's views to a SaveViewModel. Each LiveData is observed in its own slot, and
 * a change sets that slot's dirty bit. executeBindings then pushes only the affected values to the
 * views, and clicks come back through onClick with the listener's id.
 */
public class SaveBindingImpl extends SaveBinding implements BindingClickListener.Callback {

    /**
     * Views found by resource id rather than by binding tag, each mapped to its index in the
     * bindings array. Indices 29 to 41 sit above the tagged views 0 to 28, so the array size
     * passed to mapBindings must stay at least 42.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The index decides which super constructor argument each view fills: bgImageView at 29
        // becomes the first view passed and bgRewardImg at 38 the second, so reordering these
        // entries moves views between fields.
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.bgImageView, 29);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.sh_cardViewLayout, 30);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.sh_btnPlay, 31);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.save_quality, 32);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.save_target, 33);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.info, 34);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.dorvinia, 35);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.save, 36);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.export_text, 37);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.bgRewardImg, 38);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.sh_videoViewContainer, 39);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.sh_videoView, 40);
        sViewsWithIds.put(com.dorvinia.app.speedramp.R.id.sh_progressbarHolder, 41);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with only the
     * full-rebind bit 0x1000, which every section mask in executeBindings includes.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final FrameLayout rootFrame;
    /**
     * Written only under the 0x1901 mask, so only a change to slot 0, status, the model or a full
     * rebind can change its visibility.
     */
    @NonNull
    public final ImageView rewardImage;
    /**
     * VISIBLE while no export is running and GONE during EXPORTING, the reverse of doneRow. Both
     * are written in the same status-gated group of setters.
     */
    @NonNull
    public final LinearLayout cancelRow;
    /**
     * Its click carries id 8, which sets the target to DORVINIA. executeBindings binds no
     * visibility or state to it.
     */
    @NonNull
    public final ImageView playButton;
    /**
     * Its click carries id 9, which sets the target to LOCAL.
     */
    @NonNull
    public final ImageView pauseButton;
    @NonNull
    public final LinearLayout doneRow;
    /**
     * Fed from slot 10 only. executeBindings never sets a max on it, unlike progressBar.
     */
    @NonNull
    public final ProgressBar exportProgress;
    /**
     * Its visibility is copied to qualityRow and footerHolder, so all three hide together when
     * slot 0 is true. Its click, id 2, is dropped during an export.
     */
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final LinearLayout qualityRow;
    /**
     * The listener fields are final and built once, so every full rebind attaches these same
     * instances rather than new ones.
     */
    @NonNull
    public final View.OnClickListener highQualityClick;
    @NonNull
    public final View.OnClickListener cancelExportClick;
    @NonNull
    public final View.OnClickListener mediumQualityClick;
    @NonNull
    public final View.OnClickListener hidePreviewClick;
    @NonNull
    public final View.OnClickListener lowQualityClick;
    @NonNull
    public final View.OnClickListener dorviniaTargetClick;
    @NonNull
    public final View.OnClickListener showPreviewClick;
    @NonNull
    public final View.OnClickListener localTargetClick;
    @NonNull
    public final View.OnClickListener backClick;
    @NonNull
    public final View.OnClickListener homeClick;
    @NonNull
    public final View.OnClickListener calledInDorviniaTargetClick;

    /**
     * The bindings array has to exist before the private constructor's super call, which needs
     * typed views from it, so it is built here and passed down.
     */
    public SaveBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 42 binding slots because the highest index the constructor reads is 41.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 42, null, sViewsWithIds));
    }

    private SaveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of observer slots: 0 to 10 for the LiveData fields and 11 for the view
        // model itself, matching onFieldChange.
        super(bindingComponent, root, 12,
                (ImageView) bindings[29], (ImageView) bindings[38],
                (LinearLayout) bindings[12], (LinearLayout) bindings[8], (LinearLayout) bindings[10],
                (Button) bindings[23], (ImageView) bindings[4], (Button) bindings[14], (TextView) bindings[37],
                (ImageView) bindings[34], (FrameLayout) bindings[35], (TextView) bindings[7],
                (FrameLayout) bindings[36], (TextView) bindings[18], (ConstraintLayout) bindings[32],
                (FrameLayout) bindings[33], (ConstraintLayout) bindings[1], (AppCompatImageButton) bindings[24],
                (AppCompatImageButton) bindings[31], (AppCompatImageButton) bindings[25],
                (ConstraintLayout) bindings[30], (ImageView) bindings[2], (TextView) bindings[27],
                (SeekBar) bindings[26], (ConstraintLayout) bindings[41], (TextView) bindings[28],
                (VideoView) bindings[40], (ConstraintLayout) bindings[39], (LinearLayout) bindings[16],
                (TextView) bindings[13], (TextView) bindings[9], (TextView) bindings[11], (ImageView) bindings[5]);
        // Clears the tags the layout used to locate views during mapBindings.
        this.qualityHolder.setTag(null);
        this.shareHolder.setTag(null);
        this.exportHolder.setTag(null);
        this.saveButton.setTag(null);
        this.previewImage.setTag(null);
        this.shareButton.setTag(null);
        // The views held by this class take the indices the super call leaves unused: 0, 3, 6, 15,
        // 17 and 19 to 22. A new view needs an index outside both sets.
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.rewardImage = (ImageView) bindings[15];
        this.rewardImage.setTag(null);
        this.cancelRow = (LinearLayout) bindings[17];
        this.cancelRow.setTag(null);
        this.playButton = (ImageView) bindings[19];
        this.playButton.setTag(null);
        this.pauseButton = (ImageView) bindings[20];
        this.pauseButton.setTag(null);
        this.doneRow = (LinearLayout) bindings[21];
        this.doneRow.setTag(null);
        this.exportProgress = (ProgressBar) bindings[22];
        this.exportProgress.setTag(null);
        this.closeButton = (ImageView) bindings[3];
        this.closeButton.setTag(null);
        this.qualityRow = (LinearLayout) bindings[6];
        this.qualityRow.setTag(null);
        this.statusText.setTag(null);
        this.resultText.setTag(null);
        this.contentLayout.setTag(null);
        this.backButton.setTag(null);
        this.cancelButton.setTag(null);
        this.thumbnailView.setTag(null);
        this.durationText.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.footerHolder.setTag(null);
        this.sizeText.setTag(null);
        this.formatText.setTag(null);
        this.infoText.setTag(null);
        this.iconView.setTag(null);
        // Tags the root with this binding so it can be looked up from the root view.
        root.setTag(com.dorvinia.app.speedramp.R.id.dataBinding, this);
        // The id passed here decides what onBindingClick does: highQualityClick carries id 6, which
        // sets HIGH quality, and it is attached to qualityHolder.
        this.highQualityClick = new BindingClickListener(this, 6);
        // Ids run from 1 to 11 and must match the cases of onBindingClick. An id with no matching
        // case reaches default and has no effect.
        this.cancelExportClick = new BindingClickListener(this, 10);
        this.mediumQualityClick = new BindingClickListener(this, 5);
        this.hidePreviewClick = new BindingClickListener(this, 11);
        this.lowQualityClick = new BindingClickListener(this, 4);
        this.dorviniaTargetClick = new BindingClickListener(this, 8);
        this.showPreviewClick = new BindingClickListener(this, 3);
        this.localTargetClick = new BindingClickListener(this, 9);
        this.backClick = new BindingClickListener(this, 2);
        this.homeClick = new BindingClickListener(this, 1);
        this.calledInDorviniaTargetClick = new BindingClickListener(this, 7);
        // Makes the first executeBindings evaluate every section.
        invalidateAll();
    }

    // Dispatches the click listeners created in the constructor by their ids.
    @Override
    public final void onBindingClick(int which, View view) {
        // Each case reads this.viewModel itself, so a click acts on whichever model is set at that
        // moment, not the one from the last pass.
        SaveViewModel model;
        // Every case does nothing while no view model is set, so clicks before setViewModel are
        // dropped.
        switch (which) {
            // Comes from thumbnailView.
            case 1:
                model = this.viewModel;
                if (model != null) {
                    model.getGoHome().setValue(true);
                    return;
                } else {
                    return;
                }
            // Comes from closeButton. Close is ignored while the status is EXPORTING; a null
            // status counts as not exporting, so the close event fires.
            case 2:
                model = this.viewModel;
                if (model != null
                        && model.getStatusLiveData().getValue() != SaveViewModel.Status.EXPORTING) {
                    model.getGoBack().setValue(true);
                    return;
                } else {
                    return;
                }
            // Case 3 comes from previewImage and case 11 from backButton; they show and hide the
            // preview.
            case 3:
                model = this.viewModel;
                if (model != null) {
                    model.setPreviewExpanded(true);
                    return;
                } else {
                    return;
                }
            // Cases 4, 5 and 6 come from shareHolder, exportHolder and qualityHolder. These are
            // the same three views whose selected state executeBindings ties to LOW, MEDIUM and
            // HIGH.
            case 4:
                model = this.viewModel;
                if (model != null) {
                    // The quality cases only write to the model. The holders' selected state and
                    // text colours change only after slot 2 reports the new value and a pass runs.
                    model.setQuality(SaveViewModel.Quality.LOW);
                    return;
                } else {
                    return;
                }
            case 5:
                model = this.viewModel;
                if (model != null) {
                    model.setQuality(SaveViewModel.Quality.MEDIUM);
                    return;
                } else {
                    return;
                }
            case 6:
                model = this.viewModel;
                if (model != null) {
                    model.setQuality(SaveViewModel.Quality.HIGH);
                    return;
                } else {
                    return;
                }
            // Cases 7, 8 and 9 come from shareButton, playButton and pauseButton.
            case 7:
                model = this.viewModel;
                if (model != null) {
                    // The target cases differ only in the TargetSns value. No value read by
                    // executeBindings reflects the chosen target.
                    model.setTargetSns(SaveViewModel.TargetSns.CALLED_IN_DORVINIA);
                    return;
                } else {
                    return;
                }
            case 8:
                model = this.viewModel;
                if (model != null) {
                    model.setTargetSns(SaveViewModel.TargetSns.DORVINIA);
                    return;
                } else {
                    return;
                }
            case 9:
                model = this.viewModel;
                if (model != null) {
                    model.setTargetSns(SaveViewModel.TargetSns.LOCAL);
                    return;
                } else {
                    return;
                }
            // Comes from saveButton. EXPORT_CANCEL is not EXPORTING, so the next rebind re-enables
            // the three holders and hides the done row. The exporter is then cancelled and the
            // running state cleared.
            case 10:
                model = this.viewModel;
                if (model != null) {
                    // Setting status here also dirties slot 8, so on the next pass saveButton
                    // reads button_done again and cancelRow becomes VISIBLE.
                    model.getStatusLiveData().setValue(SaveViewModel.Status.EXPORT_CANCEL);
                    model.getEditor().cancelExport();
                    model.updateExportState(false);
                    return;
                } else {
                    return;
                }
            case 11:
                model = this.viewModel;
                if (model != null) {
                    model.setPreviewExpanded(false);
                    return;
                } else {
                    return;
                }
            // Ids with no case, such as 0 or 12, do nothing.
            default:
        }
    }

    // Bits 0-10 of the dirty flags track the view model's LiveData fields, bit 11 the view model
    // itself and bit 12 a full rebind; higher bits record which branch each value took.
    @Override
    public void executeBindings() {
        // Local copy that gains branch bits during the pass. Those bits never reach the field,
        // which was already cleared, so every pass starts again from source bits only.
        long lastDirtyFlags;
        // Reads and clears the flags under the lock, so a change arriving while this pass runs
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            lastDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once, so the whole pass uses one model. A model set during the pass leaves 0x800 in
        // the field, and that bit drives the following pass.
        SaveViewModel viewModel = this.viewModel;
        // Always null. It is the fallback that unboxes to 0 when slot 10 has no LiveData.
        Integer integer = null;
        // Held outside the first status section so that the second block can fall back to it when
        // there is no view model.
        SingleLiveEvent<SaveViewModel.Status> statusLive = null;
        boolean qualityMedium;
        boolean qualityHigh;
        boolean qualityLow;
        boolean calledInDorvinia;
        String titleValue;
        String saveButtonText;
        int cancelRowVisibility;
        int exportProgressValue;
        int progressMax;
        String resultTextValue;
        Drawable qualityHolderBackground;
        int iconVisibility;
        String durationTextValue;
        Drawable exportHolderBackground;
        Drawable shareHolderBackground;
        int statusTextColor;
        SaveViewModel.Status statusValue;
        int shareButtonVisibility;
        int contentVisibility;
        int doneRowVisibility;
        boolean notExporting;
        int closeButtonVisibility;
        int backButtonVisibility;
        int progressValue;
        // Each section below tests its own bit plus 0x800 (view model replaced) and 0x1000 (full
        // rebind). For example, the title uses 0x1802 = 0x2 | 0x800 | 0x1000.
        if ((0x1fffL & lastDirtyFlags) != 0L) {
            // Slot 0's mask also includes the status bit 0x100 (giving 0x1901). The reward image's
            // visibility combines this flag with the status-derived done-row visibility.
            if ((lastDirtyFlags & 0x1901L) != 0L) {
                LiveData calledInDorviniaLive;
                if (viewModel != null) {
                    // Slot 0 observes isEncoding. Its value decides the share and close visibility
                    // and whether the reward image can show.
                    calledInDorviniaLive = viewModel.isEncoding();
                } else {
                    calledInDorviniaLive = null;
                }
                // Registering on every pass moves the observer to the current view model's
                // LiveData. With no view model, null is registered and the value unboxes to false.
                updateLiveDataRegistration(0, calledInDorviniaLive);
                calledInDorvinia = ViewDataBinding.safeUnbox(
                        calledInDorviniaLive != null ? (Boolean) calledInDorviniaLive.getValue() : null);
                // The status bit 0x100 is left out here because share and close visibility depend
                // on slot 0 alone.
                if ((lastDirtyFlags & 0x1801L) != 0L) {
                    long flags;
                    long extraFlag;
                    // Records the branch taken in high bits, so later sections can test which
                    // values they need.
                    if (calledInDorvinia) {
                        flags = lastDirtyFlags | 0x4000L;
                        extraFlag = 268435456L;
                    } else {
                        flags = lastDirtyFlags | 0x2000L;
                        extraFlag = 134217728L;
                    }
                    lastDirtyFlags = flags | extraFlag;
                }
                // This test includes the status bit, so a status-only change still records whether
                // the reward image needs the done-row visibility.
                if ((lastDirtyFlags & 0x1901L) != 0L) {
                    // Bit 54 means the flag is true and the reward image needs the done-row
                    // visibility, so the second status block below runs. Bit 53 marks the false
                    // branch.
                    lastDirtyFlags |= calledInDorvinia ? 18014398509481984L : 9007199254740992L;
                }
                if ((lastDirtyFlags & 0x1801L) != 0L) {
                    // 0 is VISIBLE and 8 is GONE. When the flag is true, the share button shows
                    // and the close button, quality row and footer hide; when false, the reverse.
                    shareButtonVisibility = calledInDorvinia ? 0 : 8;
                    closeButtonVisibility = calledInDorvinia ? 8 : 0;
                } else {
                    // Reached when only status is dirty. These zeros are never written, because
                    // the share and close setters use the same 0x1801 mask, which is clear.
                    shareButtonVisibility = 0;
                    closeButtonVisibility = 0;
                }
            } else {
                calledInDorvinia = false;
                shareButtonVisibility = 0;
                closeButtonVisibility = 0;
            }
            if ((lastDirtyFlags & 0x1802L) != 0L) {
                LiveData titleLive;
                if (viewModel != null) {
                    // getStartText feeds titleText. With no model or no LiveData the title is set
                    // to null.
                    titleLive = viewModel.getStartText();
                } else {
                    titleLive = null;
                }
                updateLiveDataRegistration(1, titleLive);
                if (titleLive != null) {
                    titleValue = (String) titleLive.getValue();
                } else {
                    titleValue = null;
                }
            } else {
                titleValue = null;
            }
            // Quality's mask includes the status bit (0x1904) because the quality text colours
            // depend on whether an export is running.
            long qualityFlags = lastDirtyFlags & 0x1904L;
            if (qualityFlags != 0L) {
                LiveData qualityLive;
                if (viewModel != null) {
                    qualityLive = viewModel.getQualityLiveData();
                } else {
                    qualityLive = null;
                }
                // Slot 2 is registered whenever quality, status, the model or a full rebind is
                // dirty, because a status-only change also passes the 0x1904 mask.
                updateLiveDataRegistration(2, qualityLive);
                SaveViewModel.Quality quality;
                if (qualityLive != null) {
                    quality = (SaveViewModel.Quality) qualityLive.getValue();
                } else {
                    quality = null;
                }
                // A null quality leaves all three false, so no holder is selected and every
                // quality text takes its unselected colour.
                qualityMedium = quality == SaveViewModel.Quality.MEDIUM;
                qualityHigh = quality == SaveViewModel.Quality.HIGH;
                qualityLow = quality == SaveViewModel.Quality.LOW;
                if (qualityFlags != 0L) {
                    // These branch bits decide which colour lookups the second block performs:
                    // 49/50 for MEDIUM, 29/30 for HIGH and 31/32 for LOW.
                    if (qualityMedium) {
                        lastDirtyFlags |= 0x4000000000000L;
                    } else {
                        lastDirtyFlags |= 0x2000000000000L;
                    }
                }
                if ((lastDirtyFlags & 0x1904L) != 0L) {
                    if (qualityHigh) {
                        lastDirtyFlags |= 0x40000000L;
                    } else {
                        lastDirtyFlags |= 0x20000000L;
                    }
                }
                if ((lastDirtyFlags & 0x1904L) != 0L) {
                    lastDirtyFlags |= qualityLow ? 4294967296L : 2147483648L;
                }
            } else {
                qualityLow = false;
                qualityMedium = false;
                qualityHigh = false;
            }
            if ((lastDirtyFlags & 0x1808L) != 0L) {
                LiveData progressMaxLive;
                if (viewModel != null) {
                    progressMaxLive = viewModel.getProgressMax();
                } else {
                    progressMaxLive = null;
                }
                updateLiveDataRegistration(3, progressMaxLive);
                // A null LiveData or a null value unboxes to 0.
                progressMax = ViewDataBinding.safeUnbox(
                        progressMaxLive != null ? (Integer) progressMaxLive.getValue() : null);
            } else {
                progressMax = 0;
            }
            long iconFlags = lastDirtyFlags & 0x1810L;
            if (iconFlags != 0L) {
                LiveData showIconLive;
                if (viewModel != null) {
                    showIconLive = viewModel.isAudioEnabled();
                } else {
                    showIconLive = null;
                }
                // Slot 4 observes isAudioEnabled. A missing model or a null value unboxes to
                // false, which makes iconView GONE.
                updateLiveDataRegistration(4, showIconLive);
                boolean showIcon = ViewDataBinding.safeUnbox(
                        showIconLive != null ? (Boolean) showIconLive.getValue() : null);
                if (iconFlags != 0L) {
                    lastDirtyFlags |= showIcon ? 4194304L : 2097152L;
                }
                if (!showIcon) {
                    iconVisibility = 8;
                } else {
                    iconVisibility = 0;
                }
            } else {
                iconVisibility = 0;
            }
            if ((0x1820L & lastDirtyFlags) != 0L) {
                LiveData durationTextLive;
                if (viewModel != null) {
                    durationTextLive = viewModel.getEndText();
                } else {
                    durationTextLive = null;
                }
                updateLiveDataRegistration(5, durationTextLive);
                if (durationTextLive != null) {
                    durationTextValue = (String) durationTextLive.getValue();
                } else {
                    durationTextValue = null;
                }
            } else {
                durationTextValue = null;
            }
            if ((lastDirtyFlags & 0x1840L) != 0L) {
                LiveData resultTextLive;
                if (viewModel != null) {
                    // getFileSizeText feeds resultText; a null value is passed on to
                    // TextViewBindingAdapter.setText unchanged.
                    resultTextLive = viewModel.getFileSizeText();
                } else {
                    resultTextLive = null;
                }
                updateLiveDataRegistration(6, resultTextLive);
                if (resultTextLive != null) {
                    resultTextValue = (String) resultTextLive.getValue();
                } else {
                    resultTextValue = null;
                }
            } else {
                resultTextValue = null;
            }
            long controlsFlags = 0x1880L & lastDirtyFlags;
            if (controlsFlags != 0L) {
                LiveData controlsHiddenLive;
                if (viewModel != null) {
                    // A null value counts as false, so without a model the back and cancel buttons
                    // stay VISIBLE.
                    controlsHiddenLive = viewModel.getControlsHidden();
                } else {
                    controlsHiddenLive = null;
                }
                updateLiveDataRegistration(7, controlsHiddenLive);
                boolean controlsHidden = ViewDataBinding.safeUnbox(
                        controlsHiddenLive != null ? (Boolean) controlsHiddenLive.getValue() : null);
                if (controlsFlags != 0L) {
                    lastDirtyFlags |= controlsHidden ? 68719476736L : 34359738368L;
                }
                if (controlsHidden) {
                    backButtonVisibility = 8;
                } else {
                    backButtonVisibility = 0;
                }
            } else {
                backButtonVisibility = 0;
            }
            // notExporting and exporting are computed here only when status, the view model or a
            // full rebind is dirty. Otherwise they keep the defaults set below.
            long statusFlags = lastDirtyFlags & 0x1900L;
            if (statusFlags != 0L) {
                if (viewModel != null) {
                    statusLive = viewModel.getStatusLiveData();
                } else {
                    statusLive = null;
                }
                // Slot 8 may be registered again in the second block in the same pass. Both
                // registrations take the status LiveData from the same model.
                updateLiveDataRegistration(8, statusLive);
                if (statusLive != null) {
                    statusValue = statusLive.getValue();
                } else {
                    statusValue = null;
                }
                // A null status counts as not exporting, so the controls are enabled and the done
                // row hidden.
                notExporting = statusValue != SaveViewModel.Status.EXPORTING;
                boolean exporting = statusValue == SaveViewModel.Status.EXPORTING;
                if (statusFlags != 0L) {
                    long flags;
                    long extraFlag;
                    if (notExporting) {
                        flags = lastDirtyFlags | 0x10000L | 0x40000L | 0x4000000L | 0x4000000000L | 0x400000000000L;
                        extraFlag = 4503599627370496L;
                    } else {
                        flags = lastDirtyFlags | 0x8000L | 0x20000L | 0x2000000L | 0x2000000000L | 0x200000000000L;
                        extraFlag = 2251799813685248L;
                    }
                    lastDirtyFlags = flags | extraFlag;
                }
                // Each pair combines a quality branch bit with the export state to select which
                // colour resource the second block resolves.
                if ((lastDirtyFlags & 0x40000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 16777216L : 8388608L;
                }
                if ((lastDirtyFlags & 0x80000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 17179869184L : 8589934592L;
                }
                if ((lastDirtyFlags & 0x4000000000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 1099511627776L : 549755813888L;
                }
                if ((lastDirtyFlags & 0x20000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 4398046511104L : 2199023255552L;
                }
                if ((lastDirtyFlags & 0x100000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 17592186044416L : 8796093022208L;
                }
                if ((lastDirtyFlags & 0x2000000000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 281474976710656L : 140737488355328L;
                }
                if ((lastDirtyFlags & 0x40000000001900L) != 0L) {
                    lastDirtyFlags |= exporting ? 1048576L : 524288L;
                }
                if ((lastDirtyFlags & 0x1900L) != 0L) {
                    lastDirtyFlags |= exporting ? 72057594037927936L : 36028797018963968L;
                }
                // These three background lookups happen only inside this status section, and the
                // matching setBackground calls need 0x1900, so a quality-only change never reloads
                // them.
                if (notExporting) {
                    shareHolderBackground = AppCompatResources.getDrawable(this.shareHolder.getContext(),
                            com.dorvinia.app.speedramp.R.drawable.btn_default);
                } else {
                    shareHolderBackground = AppCompatResources.getDrawable(this.shareHolder.getContext(),
                            com.dorvinia.app.speedramp.R.drawable.btn_dim);
                }
                // Example: with status EXPORTING, cancelRow is GONE, doneRow VISIBLE and
                // contentLayout INVISIBLE; with any other status or null, the reverse applies.
                if (notExporting) {
                    cancelRowVisibility = 0;
                } else {
                    cancelRowVisibility = 8;
                }
                if (notExporting) {
                    exportHolderBackground = AppCompatResources.getDrawable(this.exportHolder.getContext(),
                            com.dorvinia.app.speedramp.R.drawable.btn_default);
                } else {
                    exportHolderBackground = AppCompatResources.getDrawable(this.exportHolder.getContext(),
                            com.dorvinia.app.speedramp.R.drawable.btn_dim);
                }
                if (notExporting) {
                    qualityHolderBackground = AppCompatResources.getDrawable(this.qualityHolder.getContext(),
                            com.dorvinia.app.speedramp.R.drawable.btn_default);
                } else {
                    qualityHolderBackground = AppCompatResources.getDrawable(this.qualityHolder.getContext(),
                            com.dorvinia.app.speedramp.R.drawable.btn_dim);
                }
                // 4 is INVISIBLE, so the content keeps its space in the layout during an export,
                // unlike the rows that use GONE.
                contentVisibility = notExporting ? 0 : 4;
                // The status text dims to colorQualityText40 during an export and is
                // colorQualityText80 otherwise.
                statusTextColor = ViewDataBinding.getColorFromResource(this.statusText,
                        notExporting ? com.dorvinia.app.speedramp.R.color.colorQualityText80
                        : com.dorvinia.app.speedramp.R.color.colorQualityText40);
                // During EXPORTING, the done row shows and saveButton reads button_cancel.
                // Otherwise the row is GONE and the button reads button_done.
                doneRowVisibility = exporting ? 0 : 8;
                if (exporting) {
                    saveButtonText = this.saveButton.getResources().getString(
                            com.dorvinia.app.speedramp.R.string.button_cancel);
                } else {
                    saveButtonText = this.saveButton.getResources().getString(
                            com.dorvinia.app.speedramp.R.string.button_done);
                }
            } else {
                saveButtonText = null;
                statusValue = null;
                exportHolderBackground = null;
                statusLive = null;
                qualityHolderBackground = null;
                shareHolderBackground = null;
                // This 0 is never written to doneRow, because the done-row setter needs 0x1900,
                // which is clear here. Only the reward image could read it, and bit 54 then makes
                // the second block recompute it.
                doneRowVisibility = 0;
                // Defaults used when status is not dirty. Left as is, notExporting false would
                // look like an export in progress, so the second block re-reads status wherever a
                // quality or reward change needs it.
                notExporting = false;
                cancelRowVisibility = 0;
                contentVisibility = 0;
                statusTextColor = 0;
            }
            // Slot 9 observes getProgressMin and feeds progressBar's progress. The 0x1a00 mask
            // leaves out the progress-max bit, so a max-only change does not rewrite the progress.
            if ((lastDirtyFlags & 0x1a00L) != 0L) {
                LiveData progressLive;
                if (viewModel != null) {
                    progressLive = viewModel.getProgressMin();
                } else {
                    progressLive = null;
                }
                updateLiveDataRegistration(9, progressLive);
                progressValue = ViewDataBinding.safeUnbox(
                        progressLive != null ? (Integer) progressLive.getValue() : null);
            } else {
                progressValue = 0;
            }
            // Slot 10 observes getProgressValue and feeds exportProgress.
            if ((lastDirtyFlags & 0x1c00L) != 0L) {
                LiveData exportProgressLive;
                if (viewModel != null) {
                    exportProgressLive = viewModel.getProgressValue();
                } else {
                    exportProgressLive = null;
                }
                updateLiveDataRegistration(10, exportProgressLive);
                exportProgressValue = ViewDataBinding.safeUnbox(
                        exportProgressLive != null ? (Integer) exportProgressLive.getValue() : integer);
            } else {
                exportProgressValue = 0;
            }
        } else {
            // Reached only when no source bit from 0 to 12 is set. Every later mask then fails as
            // well, so none of these defaults reach a view.
            exportHolderBackground = null;
            qualityHolderBackground = null;
            saveButtonText = null;
            shareHolderBackground = null;
            statusValue = null;
            durationTextValue = null;
            resultTextValue = null;
            titleValue = null;
            statusTextColor = 0;
            cancelRowVisibility = 0;
            closeButtonVisibility = 0;
            qualityLow = false;
            qualityMedium = false;
            shareButtonVisibility = 0;
            contentVisibility = 0;
            qualityHigh = false;
            iconVisibility = 0;
            progressValue = 0;
            calledInDorvinia = false;
            progressMax = 0;
            backButtonVisibility = 0;
            notExporting = false;
            exportProgressValue = 0;
            doneRowVisibility = 0;
        }
        int formatTextUnselectedColor;
        int qualityValueSelectedColor;
        int sizeTextUnselectedColor;
        int qualityValueUnselectedColor;
        int formatTextColor;
        int sizeTextColor;
        // Runs when a quality branch bit (29 to 32, 49, 50) or bit 54 is set. For example, a
        // change to quality alone (0x4) skips the status section above, so status is read again
        // here to pick the right colours.
        if ((lastDirtyFlags & 0x460001e0000000L) != 0L) {
            LiveData statusData;
            if (viewModel != null) {
                statusData = viewModel.getStatusLiveData();
            } else {
                // With no view model, slot 8 is registered with null and statusValue keeps the
                // value from above.
                statusData = statusLive;
            }
            updateLiveDataRegistration(8, statusData);
            // When the LiveData is null, statusValue keeps what the first section read, or null if
            // that section was skipped.
            if (statusData != null) {
                statusValue = (SaveViewModel.Status) statusData.getValue();
            }
            // Repeats the status bookkeeping so the colours below follow the status just read.
            if ((lastDirtyFlags & 0x60001e0000000L) != 0L) {
                notExporting = statusValue != SaveViewModel.Status.EXPORTING;
                if ((lastDirtyFlags & 0x1900L) != 0L) {
                    long flags;
                    long extraFlag;
                    if (notExporting) {
                        flags = lastDirtyFlags | 0x10000L | 0x40000L | 0x4000000L | 0x4000000000L | 0x400000000000L;
                        extraFlag = 4503599627370496L;
                    } else {
                        flags = lastDirtyFlags | 0x8000L | 0x20000L | 0x2000000L | 0x2000000000L | 0x200000000000L;
                        extraFlag = 2251799813685248L;
                    }
                    lastDirtyFlags = flags | extraFlag;
                }
                if ((lastDirtyFlags & 0x40000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 16777216L : 8388608L;
                }
                if ((lastDirtyFlags & 0x80000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 17179869184L : 8589934592L;
                }
                if ((lastDirtyFlags & 0x4000000000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 1099511627776L : 549755813888L;
                }
                if ((lastDirtyFlags & 0x20000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 4398046511104L : 2199023255552L;
                }
                if ((lastDirtyFlags & 0x100000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 17592186044416L : 8796093022208L;
                }
                if ((lastDirtyFlags & 0x2000000000000L) != 0L) {
                    lastDirtyFlags |= notExporting ? 281474976710656L : 140737488355328L;
                }
                // The selected colour for sizeText is colorQualityText0 normally and
                // colorQualityText30 during an export.
                if ((lastDirtyFlags & 0x40000000L) != 0L) {
                    if (notExporting) {
                        sizeTextColor = ViewDataBinding.getColorFromResource(this.sizeText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText0);
                    } else {
                        sizeTextColor = ViewDataBinding.getColorFromResource(this.sizeText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText30);
                    }
                } else {
                    sizeTextColor = 0;
                }
                // Unselected colours drop one step: colorQualityText30 normally and
                // colorQualityText10 during an export.
                if ((lastDirtyFlags & 0x80000000L) != 0L) {
                    if (notExporting) {
                        formatTextUnselectedColor = ViewDataBinding.getColorFromResource(this.formatText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText30);
                    } else {
                        formatTextUnselectedColor = ViewDataBinding.getColorFromResource(this.formatText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText10);
                    }
                } else {
                    formatTextUnselectedColor = 0;
                }
                // infoText uses the selected pair, colorQualityText0 or colorQualityText30, only
                // when MEDIUM is the quality.
                if ((lastDirtyFlags & 0x4000000000000L) != 0L) {
                    if (notExporting) {
                        qualityValueSelectedColor = ViewDataBinding.getColorFromResource(this.infoText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText0);
                    } else {
                        qualityValueSelectedColor = ViewDataBinding.getColorFromResource(this.infoText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText30);
                    }
                } else {
                    qualityValueSelectedColor = 0;
                }
                // Example: quality LOW while not exporting sets bits 29, 32 and 49. So the lookups
                // made are this one, the formatText selected colour and the infoText unselected
                // colour, and the other three stay 0.
                if ((lastDirtyFlags & 0x20000000L) != 0L) {
                    sizeTextUnselectedColor = ViewDataBinding.getColorFromResource(this.sizeText,
                            notExporting ? com.dorvinia.app.speedramp.R.color.colorQualityText30
                            : com.dorvinia.app.speedramp.R.color.colorQualityText10);
                } else {
                    sizeTextUnselectedColor = 0;
                }
                if ((lastDirtyFlags & 0x100000000L) != 0L) {
                    if (notExporting) {
                        formatTextColor = ViewDataBinding.getColorFromResource(this.formatText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText0);
                    } else {
                        formatTextColor = ViewDataBinding.getColorFromResource(this.formatText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText30);
                    }
                } else {
                    formatTextColor = 0;
                }
                if ((lastDirtyFlags & 0x2000000000000L) != 0L) {
                    if (notExporting) {
                        qualityValueUnselectedColor = ViewDataBinding.getColorFromResource(this.infoText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText30);
                    } else {
                        qualityValueUnselectedColor = ViewDataBinding.getColorFromResource(this.infoText,
                                com.dorvinia.app.speedramp.R.color.colorQualityText10);
                    }
                } else {
                    qualityValueUnselectedColor = 0;
                }
            } else {
                qualityValueUnselectedColor = 0;
                sizeTextColor = 0;
                formatTextColor = 0;
                formatTextUnselectedColor = 0;
                qualityValueSelectedColor = 0;
                sizeTextUnselectedColor = 0;
            }
            // Recomputes the done-row visibility for the reward image when the status section
            // above was skipped. Otherwise the default 0 would show the image; for example, a
            // change to slot 0 alone leaves the status section unrun.
            if ((lastDirtyFlags & 0x40000000000000L) != 0L) {
                boolean exporting = statusValue == SaveViewModel.Status.EXPORTING;
                if ((lastDirtyFlags & 0x40000000001900L) != 0L) {
                    lastDirtyFlags |= exporting ? 1048576L : 524288L;
                }
                if ((lastDirtyFlags & 0x1900L) != 0L) {
                    lastDirtyFlags |= exporting ? 72057594037927936L : 36028797018963968L;
                }
                if (exporting) {
                    doneRowVisibility = 0;
                } else {
                    doneRowVisibility = 8;
                }
            }
        } else {
            sizeTextColor = 0;
            formatTextColor = 0;
            qualityValueUnselectedColor = 0;
            formatTextUnselectedColor = 0;
            qualityValueSelectedColor = 0;
            sizeTextUnselectedColor = 0;
        }
        // Picks each quality text's colour from its selected or unselected lookup. For example,
        // HIGH while not exporting gives sizeText colorQualityText0, and formatText and
        // qualityValueText colorQualityText30.
        long qualityBindFlags = lastDirtyFlags & 0x1904L;
        int qualityValueTextColor;
        if (qualityBindFlags != 0L) {
            // Continuing the LOW example: sizeText takes its unselected colour, formatText keeps
            // colorQualityText0 and infoText takes colorQualityText30.
            if (!qualityHigh) {
                sizeTextColor = sizeTextUnselectedColor;
            }
            if (!qualityLow) {
                formatTextColor = formatTextUnselectedColor;
            }
            // A null quality makes all three flags false, so each text gets its unselected colour.
            qualityValueTextColor = qualityMedium ? qualityValueSelectedColor : qualityValueUnselectedColor;
        } else {
            sizeTextColor = 0;
            formatTextColor = 0;
            qualityValueTextColor = 0;
        }
        // Example: slot 0 true and status EXPORTING give doneRowVisibility 0, so the reward image
        // shows. With status EXPORT_CANCEL or null it becomes 8, GONE.
        long rewardFlags = lastDirtyFlags & 0x1901L;
        int rewardImageVisibility;
        if (rewardFlags != 0L) {
            // The reward image is GONE unless the flag is true; then it follows the done row, so
            // it shows only while EXPORTING.
            rewardImageVisibility = calledInDorvinia ? doneRowVisibility : 8;
        } else {
            rewardImageVisibility = 0;
        }
        // While exporting, the three holders get the btn_dim background and are disabled, so their
        // quality clicks are not delivered.
        if ((lastDirtyFlags & 0x1900L) != 0L) {
            // setEnabled takes the same notExporting value that chose the btn_dim background, so a
            // dimmed holder is always a disabled one.
            this.qualityHolder.setBackground(qualityHolderBackground);
            this.qualityHolder.setEnabled(notExporting);
            this.shareHolder.setBackground(shareHolderBackground);
            this.shareHolder.setEnabled(notExporting);
            this.exportHolder.setBackground(exportHolderBackground);
            this.exportHolder.setEnabled(notExporting);
            // saveButton keeps cancelExportClick, id 10, under both texts, so a click on it always
            // runs the cancel sequence.
            TextViewBindingAdapter.setText(this.saveButton, saveButtonText);
            this.cancelRow.setVisibility(cancelRowVisibility);
            this.doneRow.setVisibility(doneRowVisibility);
            this.statusText.setTextColor(statusTextColor);
            this.contentLayout.setVisibility(contentVisibility);
        }
        // Listeners are attached only on a full rebind. Their ids decide the action; for example,
        // saveButton gets id 10, which cancels the export.
        if ((0x1000L & lastDirtyFlags) != 0L) {
            this.qualityHolder.setOnClickListener(highQualityClick);
            this.shareHolder.setOnClickListener(lowQualityClick);
            this.exportHolder.setOnClickListener(mediumQualityClick);
            this.saveButton.setOnClickListener(cancelExportClick);
            this.previewImage.setOnClickListener(showPreviewClick);
            // shareButton is VISIBLE only when slot 0 is true, so its id 7 click can happen only
            // in that state.
            this.shareButton.setOnClickListener(calledInDorviniaTargetClick);
            this.playButton.setOnClickListener(dorviniaTargetClick);
            this.pauseButton.setOnClickListener(localTargetClick);
            this.closeButton.setOnClickListener(backClick);
            this.backButton.setOnClickListener(hidePreviewClick);
            this.thumbnailView.setOnClickListener(homeClick);
        }
        // qualityHolder reflects HIGH, shareHolder LOW and exportHolder MEDIUM, matching their
        // click ids 6, 4 and 5.
        if ((0x1804L & lastDirtyFlags) != 0L) {
            // The 0x1804 mask leaves out status, so a status-only change does not rewrite the
            // selection, even though the quality flags were read in that pass.
            this.qualityHolder.setSelected(qualityHigh);
            this.shareHolder.setSelected(qualityLow);
            this.exportHolder.setSelected(qualityMedium);
        }
        if ((lastDirtyFlags & 0x1801L) != 0L) {
            this.shareButton.setVisibility(shareButtonVisibility);
            this.closeButton.setVisibility(closeButtonVisibility);
            // The quality row and footer share the close button's visibility.
            this.qualityRow.setVisibility(closeButtonVisibility);
            this.footerHolder.setVisibility(closeButtonVisibility);
        }
        if (rewardFlags != 0L) {
            this.rewardImage.setVisibility(rewardImageVisibility);
        }
        if ((0x1c00L & lastDirtyFlags) != 0L) {
            // No comparison with the current progress is made here, unlike progressBar below.
            this.exportProgress.setProgress(exportProgressValue);
        }
        if ((0x1840L & lastDirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.resultText, resultTextValue);
        }
        if ((0x1880L & lastDirtyFlags) != 0L) {
            // Hidden controls remove both the back and cancel buttons.
            this.backButton.setVisibility(backButtonVisibility);
            this.cancelButton.setVisibility(backButtonVisibility);
        }
        if ((0x1820L & lastDirtyFlags) != 0L) {
            // Written with TextView.setText directly, while resultText and saveButton go through
            // TextViewBindingAdapter.setText.
            this.durationText.setText(durationTextValue);
        }
        // The max is set before the progress below in the same pass, so a new progress is not
        // clamped against an old max.
        if ((lastDirtyFlags & 0x1808L) != 0L) {
            this.progressBar.setMax(progressMax);
        }
        if ((0x1a00L & lastDirtyFlags) != 0L) {
            SeekBar bar = this.progressBar;
            // Writes only when the value differs from what the bar already holds.
            if (progressValue != bar.getProgress()) {
                bar.setProgress(progressValue);
            }
        }
        if ((lastDirtyFlags & 0x1802L) != 0L) {
            // A null titleValue, such as with no model, is written as it is.
            this.titleText.setText(titleValue);
        }
        if (qualityBindFlags != 0L) {
            // All three colours are written together under one mask, so a change that affects one
            // quality text rewrites all three.
            this.sizeText.setTextColor(sizeTextColor);
            this.formatText.setTextColor(formatTextColor);
            this.infoText.setTextColor(qualityValueTextColor);
        }
        if ((lastDirtyFlags & 0x1810L) != 0L) {
            this.iconView.setVisibility(iconVisibility);
        }
    }

    /**
     * Reads under the same lock that the writers use, so a bit set by onFieldChange on another
     * thread is seen here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including branch bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x1000 alone reaches every section mask.
            dirtyFlags = 0x1000L;
        }
        // The rebind is requested after the assignment, so the pass it schedules sees 0x1000 and
        // attaches every listener.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observer slot. Slots 0 to 10 set bits 0x1 to 0x400, and slot 11, the
        // view model, sets 0x800. Only field id 0, a change to the whole object, counts; any other
        // id returns false and causes no rebind.
        switch (localFieldId) {
            // Every case follows one pattern: slot n sets bit 1 << n. For example, slot 8, status,
            // sets 0x100, which reaches the status section, the quality colours, the reward image
            // and the holder setters.
            case 0:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x01L;
                }
                return true;
            case 1:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x02L;
                }
                return true;
            case 2:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x04L;
                }
                return true;
            case 3:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x08L;
                }
                return true;
            case 4:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            case 5:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            case 6:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            case 7:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            case 8:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            case 9:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
            case 10:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
            case 11:
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
            // Slots above 11 are never registered by this class, so they are declined.
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Variable id 2 is the view model; any other id is declined with false.
        if (2 == variableId) {
            this.setViewModel((SaveViewModel) value);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SaveViewModel arg) {
        // Registering at slot 11 lets changes notified by the view model itself set 0x800 through
        // onFieldChange. Setting 0x800 makes every LiveData section re-read and re-register
        // against the new model; a null model clears those observers and resets the views to
        // defaults.
        this.updateRegistration(11, arg);
        // Assigned outside the lock. A pass already running keeps the model it read at its start,
        // and the 0x800 bit set below makes the next pass use this one.
        this.viewModel = arg;
        synchronized (this) {
            this.dirtyFlags |= 0x800L;
        }
        // Notifies property 2, the same id setVariable accepts.
        this.notifyPropertyChanged(2);
        // The pass is requested after 0x800 is set, so it re-reads and re-registers every slot
        // against the new model.
        this.requestRebind();
    }
}
