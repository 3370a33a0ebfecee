/* Stand-in for the video editor SDK's engine view: only its listener type is used here. */
package com.lanlaza.nexeditorsdk;

public final class NexEngineView {
    private NexEngineView() {}

    public interface NexViewListener {
        void onEngineViewAvailable(int width, int height);
        void onEngineViewSizeChanged(int width, int height);
        void onEngineViewDestroyed();
    }
}
