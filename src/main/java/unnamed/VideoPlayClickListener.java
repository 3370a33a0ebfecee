/*
 * Click handler that switches a VideoPlayView to the Playing state: mode 0 does so only from
 * Paused or Completed, and mode 1 does so unconditionally.
 */
package unnamed;

import android.view.View;

import com.dorvinia.app.speedramp.ui.common.VideoPlayView;

public final class VideoPlayClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;

    @Override
    public final void onClick(View view) {
        // Playing is a single shared INSTANCE, so both branches set the same object.
        VideoPlayView.State.Playing defaultState = VideoPlayView.State.Playing.INSTANCE;
        switch(mode) {
            case 0:
                // Any state other than Paused or Completed, Playing included, falls through
                // unchanged, so repeated taps while playing do nothing.
                if(((VideoPlayView)host).getState() instanceof VideoPlayView.State.Paused || ((VideoPlayView)host).getState() instanceof VideoPlayView.State.Completed) {
                    ((VideoPlayView)host).setState(defaultState);
                    break;
                }
                break;
            case 1:
                ((VideoPlayView)host).setState(defaultState);
                break;
            default:
                throw null;
        }
    }

    public VideoPlayClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
