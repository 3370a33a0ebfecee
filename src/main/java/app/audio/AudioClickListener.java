package app.audio;

import android.view.View;

/**
 * The click listener data binding generates for a bound onClick: it forwards the click to the
 * binding with the id of its source view.
 */
public final class AudioClickListener implements View.OnClickListener {
    final AudioClickCallback mListener;
    final int mSourceId;

    public AudioClickListener(AudioClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onAudioClick(mSourceId, callbackArg_0);
    }

    public interface AudioClickCallback {
        void onAudioClick(int sourceId, View callbackArg_0);
    }
}
