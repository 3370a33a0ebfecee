package app.overlay;

import com.lanlaza.nexeditorsdk.nexOverlayTitleInfo;

/**
 * Re-synchronizes a title overlay when its underlying title bindings change.
 */
public class TitleInfoListener implements nexOverlayTitleInfo.InfoChangedListener {
    /** Overlay effect that owns the title binding. */
    public final TitleOverlayEffect effect;

    /**
     * Creates a title-binding listener.
     *
     * @param effect Effect wrapper to refresh when the source title changes.
     */
    public TitleInfoListener(TitleOverlayEffect effect) {
        this.effect = effect;
    }


    @Override
    public void changeTitleInfo() {
        // filter is null after reset(), so changes that arrive before a new filter is set are
        // dropped.
        if(effect.filter != null){
            effect.applyOptions(effect.filter.getEffectOption());
        }
    }
}
