/*
 * Click handler for the reward popup on SaveActivity. Both modes pop the top fragment and hide the
 * reward background image. Mode 0 also starts a local export and logs the local-share event, while
 * mode 1 logs the close and does nothing else.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent;
import com.dorvinia.app.speedramp.ui.save.SaveActivity;
import com.dorvinia.app.speedramp.ui.save.SaveViewModel;

import timber.log.Timber;

public final class SaveRewardClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0:
                ((SaveActivity)host).getSupportFragmentManager().popBackStack();
                ImageView bgRewardImg = (ImageView)((SaveActivity)host).findViewCached(R.id.bgRewardImg);
                bgRewardImg.setVisibility(View.GONE);
                ((SaveActivity)host).getViewModel().exportProject(SaveViewModel.TargetSns.LOCAL, true);
                SpeedRampEvent.SAVE_TAP_LOCAL_SHARE.logEvent();
                break;
            case 1:
                Timber.d("AD Popup Close");
                ((SaveActivity)host).getSupportFragmentManager().popBackStack();
                ImageView bgRewardImg2 = (ImageView)((SaveActivity)host).findViewCached(R.id.bgRewardImg);
                bgRewardImg2.setVisibility(View.GONE);
                break;
            default:
                throw null;
        }
    }

    public SaveRewardClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
