/* Stand-in for the video editor SDK's per-clip edit settings: trim range and pitch. */
package com.lanlaza.nexeditorsdk;

public final class nexVideoClipEdit {
    private int startTrimTime;
    private int endTrimTime;
    private int keepPitch = 1;

    nexVideoClipEdit(int duration) {
        endTrimTime = duration;
    }

    public void setTrim(int start, int end) {
        startTrimTime = start;
        endTrimTime = end;
    }

    public int getStartTrimTime() {
        return startTrimTime;
    }

    public int getEndTrimTime() {
        return endTrimTime;
    }

    public void setKeepPitch(int keepPitch) {
        this.keepPitch = keepPitch;
    }

    public int getKeepPitch() {
        return keepPitch;
    }
}
