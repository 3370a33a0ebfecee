/*
 * Runnable that shows (mode 0) or hides (mode 1) MainActivity's preview description text, pairing
 * the visibility change with a vertical scale animation loaded from resources. The binding is read
 * when the runnable runs, not when it is built.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.main.MainActivity;

public final class PreviewDescriptionAnimator implements Runnable {
    public final int mode;
    public final Object host;

    @Override
    public final void run() {
        MainActivity activity = (MainActivity)host;
        TextView previewDesc = activity.getBinding().previewDescription;
        switch(mode) {
            case 0:
                // The view is made visible first so the scale-up animation has a view to draw on.
                previewDesc.setVisibility(View.VISIBLE);
                previewDesc.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_y_up));
                break;
            case 1:
                previewDesc.setVisibility(View.GONE);
                previewDesc.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_y_down));
                break;
            default:
                throw null;
        }
    }

    public PreviewDescriptionAnimator(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
