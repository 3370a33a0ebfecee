/*
 * Wraps one callback and a fixed source id, so a single callback can serve many views and still
 * tell which one was clicked.
 */
package app.audio;

import android.view.View;

/**
 * The click listener data binding generates for a bound onClick: it forwards the click to the
 * binding with the id of its source view.
 */
public final class BindingClickListener implements View.OnClickListener {
    final Callback mListener;
    final int mSourceId;

    public BindingClickListener(Callback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // Passes the id stored at construction, not the clicked view's own id.
        mListener.onBindingClick(mSourceId, view);
    }

    public interface Callback {
        void onBindingClick(int sourceId, View view);
    }
}
