/*
 * LiveData observer for SaveActivity whose mode picks one of three reactions to a Boolean value:
 * mode 0 goes to HomeActivity and finishes, mode 1 goes back, and mode 2 animates between the card
 * and the video container. Mode 2 acts only while the play button is visible. In that mode, true
 * expands the card to the display width and fades the video in, and false collapses it back only
 * while the activity is playing. Listeners from app.save are attached to the fade animator and to
 * the whole set.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.save.SaveAnimatorListener;
import app.save.SaveImageAnimatorListener;
import app.save.SaveVideoAnimatorListener;
import app.save.SaveVideoStartListener;
import app.ui.AnimatorHelper;
import app.ui.CutoutHelper;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.ui.home.HomeActivity;
import com.dorvinia.app.speedramp.ui.save.SaveActivity;

import androidx.lifecycle.Observer;

import timber.log.Timber;

public final class SaveStateObserver<T> implements Observer<T> {
    public final int mode;
    public final Object host;

    @Override
    public final void onChanged(T object) {
        switch(mode) {
            case 0:
                // The cast unboxes the value, so it must be a non-null Boolean; false does
                // nothing.
                if((Boolean)object) {
                    SaveActivity activity = (SaveActivity)host;
                    Intent intent = new Intent(activity.getApplicationContext(), HomeActivity.class);
                    // CLEAR_TOP reuses an existing HomeActivity in the task and drops the
                    // activities above it, so home is not stacked a second time.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    if(activity.transitionAnimationEnabled) {
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    // finish() is called after the transition is set, so the save screen is closed
                    // explicitly.
                    activity.finish();
                }
                break;
            case 1:
                if((Boolean)object) {
                    ((SaveActivity)host).onBackPressed();
                }
                break;
            case 2:
                ImageButton btnPlay = (ImageButton)((SaveActivity)host).findViewCached(R.id.sh_btnPlay);
                if(btnPlay.getVisibility() == View.VISIBLE) {
                    SaveActivity activity = (SaveActivity)host;
                    boolean isExpandTransition = (Boolean)object;
                    AnimatorHelper.AnimatorFactory animatorFactory = AnimatorHelper.Companion.getAnimatorFactory();
                    CutoutHelper.Companion cutoutHelper = CutoutHelper.Companion;
                    // The result of this call is discarded; the instance is fetched again below
                    // when the cutout height is needed.
                    cutoutHelper.getInstance(activity);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    // Display size in pixels, used both for the width ratio and to center the card
                    // vertically.
                    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                    Timber.d("Screen Size width:" + outMetrics.widthPixels + ", height:" + outMetrics.heightPixels);

                    int displayWidth = outMetrics.widthPixels;
                    int displayHeight = outMetrics.heightPixels;

                    ConstraintLayout cardLayout = (ConstraintLayout)activity.findViewCached(R.id.sh_cardViewLayout);
                    ConstraintLayout videoContainer = (ConstraintLayout)activity.findViewCached(R.id.sh_videoViewContainer);
                    // This scale makes the card as wide as the display, e.g. a 1080 px display and
                    // a 720 px card give 1.5; a card that is not laid out yet (width 0) would give
                    // infinity.
                    float cardExpandFactor = (float)displayWidth / cardLayout.getWidth();
                    if(isExpandTransition) {
                        Resources resources = activity.getResources();
                        // 16dp converted to pixels
                        int cardMargin = Math.round(resources.getDisplayMetrics().density * 16);
                        // Top y that centers the card vertically, e.g. a 2000 px display and a 600
                        // px card give 1000 - 300 = 700.
                        int cardHeightPosition = displayHeight / 2 - cardLayout.getHeight() / 2;
                        float cardTarget = cutoutHelper.getInstance(activity).getCutoutHeight(activity) + cardHeightPosition;
                        // The shift from the card's current y to that centered top, moved down by
                        // the cutout height and up by the margin, e.g. cutout 80, centered top
                        // 700, card y 300 and margin 48 give 780 - 300 - 48 = 432.
                        float cardTopTranslation = cardTarget - cardLayout.getY() - cardMargin;

                        ObjectAnimator translationYAnimator = animatorFactory.translationYAnimator(cardLayout, cardTopTranslation, 300L, 0);
                        ObjectAnimator scaleYAnimator = animatorFactory.scaleYAnimator(cardLayout, 1.0F, cardExpandFactor, 300L, 0);
                        ObjectAnimator scaleXAnimator = animatorFactory.scaleXAnimator(cardLayout, 1.0F, cardExpandFactor, 300L, 0);
                        ObjectAnimator videoViewAlphaAnimator = animatorFactory.alphaAnimator(videoContainer, 0.0F, 1.0F, 300L, 0);
                        videoViewAlphaAnimator.addListener(new SaveVideoAnimatorListener(activity));
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Order: translate first, then scale X and Y together, then fade the video
                        // in; each step lasts 300 ms, about 900 ms in all.
                        animatorSet.play(translationYAnimator).before(scaleXAnimator);
                        animatorSet.play(scaleXAnimator).before(videoViewAlphaAnimator);
                        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                        animatorSet.addListener(new SaveImageAnimatorListener(activity, videoViewAlphaAnimator));
                        animatorSet.start();
                    } else if(activity.playing) {
                        ObjectAnimator videoViewAlphaAnimator = animatorFactory.alphaAnimator(videoContainer, 1.0F, 0.0F, 300L, 0);
                        ObjectAnimator scaleYAnimator = animatorFactory.scaleYAnimator(cardLayout, cardExpandFactor, 1.0F, 300L, 0);
                        ObjectAnimator scaleXAnimator = animatorFactory.scaleXAnimator(cardLayout, cardExpandFactor, 1.0F, 300L, 0);
                        // A target of 0 returns the card to its laid-out position, undoing the
                        // expand shift.
                        ObjectAnimator translationYAnimator = animatorFactory.translationYAnimator(cardLayout, 0.0F, 300L, 0);

                        videoViewAlphaAnimator.addListener(new SaveVideoStartListener(activity));
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Reverse order: fade the video out, scale X and Y back to 1 together,
                        // then translate.
                        animatorSet.play(videoViewAlphaAnimator).before(scaleYAnimator);
                        animatorSet.playTogether(scaleYAnimator, scaleXAnimator);
                        animatorSet.play(scaleXAnimator).before(translationYAnimator);
                        animatorSet.addListener(new SaveAnimatorListener(activity, videoViewAlphaAnimator));
                        animatorSet.start();
                    }
                }
                break;
            default:
                throw null;
        }
    }

    public SaveStateObserver(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
