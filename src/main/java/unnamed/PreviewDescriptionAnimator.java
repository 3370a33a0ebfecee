package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.databinding.ActivityMainBinding;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.main.MainActivity;

/**
 * Runnable that shows or hides the preview description on the main screen; host must be a
 * MainActivity.
 */
public final class PreviewDescriptionAnimator implements Runnable {
    public final int mode;
    public final Object host;

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                TextView previewDesc = ((ActivityMainBinding)((MainActivity)host).getBinding2()).previewDescription;
                // Mode 0 makes the text visible before starting the scale-up animation.
                previewDesc.setVisibility(View.VISIBLE);
                ((ActivityMainBinding)((MainActivity)host).getBinding2()).previewDescription.startAnimation(AnimationUtils.loadAnimation((MainActivity) host, R.anim.scale_y_up));
                break;
            // Mode 1 hides the text and starts the scale-down animation.
            case 1:
                TextView previewDesc2 = ((ActivityMainBinding)((MainActivity)host).getBinding2()).previewDescription;
                previewDesc2.setVisibility(View.GONE);
                ((ActivityMainBinding)((MainActivity)host).getBinding2()).previewDescription.startAnimation(AnimationUtils.loadAnimation((MainActivity) host, R.anim.scale_y_down));
                break;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public PreviewDescriptionAnimator(int type, Object host) {
        this.mode = type;
        this.host = host;
    }
}
