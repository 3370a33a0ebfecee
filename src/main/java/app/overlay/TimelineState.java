package app.overlay;

/**
 * Tracks timeline reload flags and the current effect-load value.
 */
public class TimelineState {
    /** Last effect-load value stored by setEffectLoad. */
    public int mEffectLoad2Engine;
    /** Set when clip times have been updated. */
    public boolean mClipTimeUpdated = true;
    /** True when the timeline list needs to be loaded. */
    public boolean mNeedLoadList = true;

    /**
     * Updates the tracked effect-load value.
     *
     * @param effectLoad New effect-load value.
     * @return {@code true} when the value changed; otherwise {@code false}.
     */
    public boolean setEffectLoad(int effectLoad) {
        // Returning false on an unchanged value lets callers skip pushing it again.
        if (mEffectLoad2Engine == effectLoad) {
            return false;
        } else {
            mEffectLoad2Engine = effectLoad;
            return true;
        }
    }

    /**
     * Marks the timeline as needing a reload.
     *
     * @param bFirst {@code true} only updates the list flag; {@code false}
     *               also sets the clip time flag.
     */
    public void updateTimeLine(boolean bFirst) {
        // Neither flag is ever cleared here, and both start true; bFirst only skips raising the
        // clip-time flag.
        mNeedLoadList = true;
        if (!bFirst) {
            mClipTimeUpdated = true;
        }
    }
}
