/* Stand-in for the video editor SDK's nexProject: the clips of an edit and its length. */
package com.lanlaza.nexeditorsdk;

import java.util.ArrayList;
import java.util.List;

public final class nexProject {
    private final List<nexClip> clips = new ArrayList<>();
    private int volume = 100;
    private int audioFadeInTime;
    private int audioFadeOutTime;

    public void add(nexClip clip) {
        clips.add(clip);
    }

    public nexClip getLastPrimaryClip() {
        return clips.isEmpty() ? null : clips.get(clips.size() - 1);
    }

    public nexClip getClip(int index, boolean primary) {
        return clips.get(index);
    }

    public int getTotalClipCount(boolean primary) {
        return clips.size();
    }

    /** Project length in ms, after each clip's trim and speed ramp. */
    public int getTotalTime() {
        int total = 0;
        for (nexClip clip : clips) {
            total += clip.getProjectDuration();
        }
        return total;
    }

    public void setProjectVolume(int volume) {
        this.volume = volume;
    }

    public void setProjectAudioFadeInTime(int time) {
        audioFadeInTime = time;
    }

    public void setProjectAudioFadeOutTime(int time) {
        audioFadeOutTime = time;
    }

    /** The length is computed on demand, so there is nothing to rebuild. */
    public void updateTimeLine() {}

    public void updateProject() {}
}
