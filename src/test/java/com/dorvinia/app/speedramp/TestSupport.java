/*
 * Helpers that run Robolectric's paused main looper by hand: idle advances its clock and runs what
 * falls due, and the other helpers call it between their steps, with waitFor also sleeping in real
 * time so background threads progress. touch sends events straight to one view, while drag and
 * tapInWindow go in through the root window so parents can intercept them. EventRecorder puts
 * itself into AnalyticsManager's logger list and turns each logged call into a string.
 */
package com.dorvinia.app.speedramp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsLogger;
import app.analytics.AnalyticsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the screen tests. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Installs the lifecycle-process provider, which Robolectric does not start by itself, and
     * drops the view-model factory that an earlier test's Application left behind.
     */
    public static void installProviders() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class,
                "com.dorvinia.app.speedramp.lifecycle-process");
        try {
            // The factory is cached in a private static field; clearing it makes the next request
            // build one for the current Application.
            java.lang.reflect.Field factory =
                    ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        // idleFor moves the paused looper's clock on and runs every task due by then; with 0 it
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 10 ms looper time plus 10 ms real sleep, about two seconds of
        // each, before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    /** Draws the activity's window once, as a frame on screen would; views load what they draw. */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size, which a window not yet laid out
        // has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        idle(100);
    }

    /** The shown TextView under the view whose text matches, ignoring case, or null. */
    public static TextView findText(View view, String text) {
        // Depth-first, first match wins; a hidden TextView with the same text is passed over.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a view of the dialog shown under the given tag. */
    public static void clickInDialog(FragmentActivity activity, String tag, int id) {
        // Idles first so a pending fragment transaction has committed and the tag resolves; the
        // second idle runs what the click posted.
        idle(0);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        View view = dialog.requireDialog().findViewById(id);
        view.performClick();
        idle(0);
    }

    /** Touches the view with a down and an up. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Touches the view, then waits out the double-tap window. */
    public static void tap(View view) {
        touch(view);
        // 400 ms is longer than the 300 ms double-tap timeout ViewConfiguration gives, so a
        // following tap is not read as a second one.
        idle(400);
    }

    /**
     * Puts a finger on the view at (x, y), in the view's own pixels, moves it by (dx, dy) in a few
     * moves and lifts it, all sent through the view's window as a finger's events are.
     */
    public static void drag(View view, float x, float y, float dx, float dy) {
        drag(view, x, y, dx, dy, false);
    }

    /**
     * As {@link #drag(View, float, float, float, float)}; a swipe moves at frame pace and lifts the
     * finger at once after the last move, so the views see a fling. Each event is recycled once
     * dispatched, as the system does, so a view that keeps one sees it reused.
     */
    public static void drag(View view, float x, float y, float dx, float dy, boolean swipe) {
        int[] at = new int[2];
        // The view's offset in its window turns the view-relative point into window coordinates: a
        // view at (100, 200) touched at (10, 10) gets its down at (110, 210).
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float fromX = at[0] + x;
        float fromY = at[1] + y;
        long down = SystemClock.uptimeMillis();
        dispatch(window, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // With no offset no moves are sent, which makes a drag of 0, 0 a plain tap through the
        // window.
        int moves = dx == 0 && dy == 0 ? 0 : 5;
        for (int i = 1; i <= moves; i++) {
            // The looper moves 16 ms between moves for a swipe, about one frame, or 50 ms for a
            // drag; move i puts the finger i/5 of the way, so dx 100 gives x offsets 20, 40, 60,
            // 80, 100.
            idle(swipe ? 16 : 50);
            dispatch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + dx * i / moves, fromY + dy * i / moves, 0));
        }
        idle(swipe ? 5 : 50);
        dispatch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                fromX + dx, fromY + dy, 0));
        idle(400);
    }

    private static void dispatch(View window, MotionEvent event) {
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the middle of the view through its window, as a finger would. */
    public static void tapInWindow(View view) {
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
    }

    /** Lays the list out on a 1080x1920 screen and returns the row at the position. */
    public static View itemAt(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Measured exactly, whatever the parent gives; a position with no row laid out in that
        // area has no holder, so reading itemView throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Records the events the app logs, as "name" or "name:params". */
    public static final class EventRecorder extends AnalyticsLogger implements AnalyticsLogger.LoggerInitCallback {
        public final List<String> events = new ArrayList<>();

        public static EventRecorder install() {
            EventRecorder recorder = new EventRecorder();
            List<AnalyticsLogger> loggers = AnalyticsManager.Companion.getInstance().getLoggers();
            // Drops any recorder left from an earlier install first, so the shared list holds only
            // this one.
            loggers.removeIf(logger -> logger instanceof EventRecorder);
            loggers.add(recorder);
            return recorder;
        }

        @Override
        public void initialize(Context context, boolean enabled) {}

        @Override
        public void logEvent(Context context, String event, String label) {
            // A plain event keeps only its name; the label is dropped.
            events.add(event);
        }

        @Override
        public void logEventWithParams(Context context, String event, Map<String, String> params) {
            // Params are written through Map.toString, so an event reads like name:{key=value}.
            events.add(event + ":" + params);
        }

        @Override
        public void logException(Context context, Exception e) {
            events.add("exception:" + e);
        }
    }
}
