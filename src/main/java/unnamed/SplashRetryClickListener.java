/*
 * Click handler for a dialog on SplashActivity: mode 0 removes the top fragment at once and then
 * shows the privacy dialog, and mode 1 pops the dialog and closes the splash screen.
 */
package unnamed;

import android.view.View;

import com.dorvinia.app.speedramp.ui.splash.SplashActivity;

import timber.log.Timber;

public final class SplashRetryClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0:
                // a failure here is only logged, the flow goes on
                try {
                    ((SplashActivity)host).getSupportFragmentManager().popBackStackImmediate();
                } catch(Exception e) {
                    Timber.e(e.getMessage());
                }
                ((SplashActivity)host).showPrivacyDialog();
                break;
            case 1:
                ((SplashActivity)host).getSupportFragmentManager().popBackStack();
                ((SplashActivity)host).finish();
                break;
            default:
                throw null;
        }
    }

    public SplashRetryClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
