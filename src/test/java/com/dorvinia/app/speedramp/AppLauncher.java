/*
 * Drives the real app as a scripted session and prints what appears on screen. launch fakes the
 * media store and storage, opens the first activity, then runs act and settle for each step and
 * prints the screen after each. The deque of Screen records stands in for the system's back stack:
 * open pushes a screen set up through its lifecycle and pauses and stops the one below, while
 * settle removes finishing screens, returns their results and resumes what they uncover. find and
 * show search dialog windows before the activity's own.
 */
package com.dorvinia.app.speedramp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanlaza.nexeditorsdk.nexClip;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app for a person, from the manifest's launcher activity or the app's activity
 * launcher.activity (a class name relative to the app's package):
 * <pre>mvn -q test -Dtest=AppLauncher -Dlauncher.steps=STEP,STEP,... [-Dlauncher.activity=NAME] [-Dlauncher.media=DIR]</pre>
 * Not matched by Surefire's *Test pattern, so a plain {@code mvn test} skips it. After the start
 * and after each step it prints the screen on top (and any dialog). A step is an id name to click,
 * {@code text:Label} to click what shows that text, {@code tap:TARGET[@X,Y]} to touch a view (an id
 * or text:Label) through the window, {@code drag:TARGET[@X,Y]:DX:DY} to drag a finger on it,
 * {@code swipe:TARGET[@X,Y]:DX:DY} to swipe it, {@code back}, or {@code wait}. Activities the app starts are followed through
 * their lifecycle as the system moves them, results go back to their callers, and the run ends when
 * the last activity closes. The device's videos are the .mp4 files of launcher.media, an album for
 * the folder and one for each sub-folder, or the app's own promotion clip when none is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 when no result was asked for; settle hands back a result only for 0 or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void launch() throws Exception {
        TestSupport.installProviders();
        addMedia(FakeMediaStore.install());
        // Gives external storage 1,048,576 blocks, all free and available, so free-space checks
        // find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        String activity = System.getProperty("launcher.activity", "");
        // An empty launcher.activity uses the manifest's launcher intent; otherwise the name is
        // appended to the package, so ui.X names the class package.ui.X. No result is asked for.
        open(activity.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + activity), -1);
        if (!settle()) {
            return;
        }
        show();
        // A comma before a digit or a minus sign belongs to a drag's point.
        for (String step : System.getProperty("launcher.steps", "").split(",(?![-0-9])")) {
            // An unset property splits into one empty step and doubled commas give blank ones;
            // both are skipped. The split turns tap:seek@10,20,back into tap:seek@10,20 and back.
            if (step.isBlank()) {
                continue;
            }
            System.out.println("=== step: " + step.trim());
            act(step.trim());
            if (!settle()) {
                return;
            }
            show();
        }
    }

    private void addMedia(FakeMediaStore media) throws Exception {
        String dir = System.getProperty("launcher.media", "");
        List<File> albums = new ArrayList<>();
        if (!dir.isEmpty()) {
            // The folder itself is the first album, then its direct sub-folders; deeper folders
            // are not walked.
            albums.add(new File(dir));
            File[] folders = new File(dir).listFiles(File::isDirectory);
            if (folders != null) {
                // listFiles gives no set order, so sorting keeps albums, and so ids, the same from
                // run to run.
                java.util.Arrays.sort(folders);
                albums.addAll(List.of(folders));
            }
        }
        long id = 1;
        for (File album : albums) {
            File[] files = album.listFiles((d, name) -> name.endsWith(".mp4"));
            for (File file : files == null ? new File[0] : files) {
                // A clip getSupportedClip can't read is still listed, with duration 0; date_added
                // is the modification time in whole seconds, so 5,500 ms gives 5.
                nexClip clip = nexClip.getSupportedClip(file.getAbsolutePath());
                // As on a device, the bucket id is the hash of the folder's path.
                media.addRow(file, id++, album.getAbsolutePath().hashCode(), album.getName(),
                        (int) (file.lastModified() / 1000), clip == null ? 0 : clip.getTotalTime());
            }
        }
        // id is still 1 only if no video row was added, with or without a folder; then the
        // promotion clip goes in as id 1 in bucket 1.
        if (id == 1) {
            media.addVideo(app, 1, 1, "Camera", 1);
        }
    }

    private Activity top() {
        return stack.peek().controller.get();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        // Implicit intents and those naming another package are only printed; the current screen
        // stays on top.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("=== the app hands this to another app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(screen -> type.isInstance(screen.controller.get()))) {
            // The activities above the one asked for finish, and so does it: a new one takes its place.
            for (Screen screen : stack) {
                // Iteration runs top down, so every screen above is finished before the matching
                // one ends the loop; they stay on the stack, finishing, until settle removes them.
                screen.controller.get().finish();
                if (type.isInstance(screen.controller.get())) {
                    break;
                }
            }
        }
        Screen below = stack.peek();
        if (below != null) {
            // The system's order: the old screen pauses, setup creates, starts and resumes the new
            // one, then the old one stops.
            below.controller.pause();
        }
        stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        if (below != null) {
            below.controller.stop();
        }
    }

    /** Runs the main looper and the background work for a while, as a device goes on between steps. */
    private static void run() throws InterruptedException {
        // 75 rounds of 20 ms looper time and 20 ms real sleep, about 1.5 seconds of each, so
        // background threads move on alongside the main looper.
        for (int i = 0; i < 75; i++) {
            TestSupport.idle(20);
            Thread.sleep(20);
        }
    }

    /**
     * Runs the app for a while, then follows the activities started and finished as the system
     * does; false once the last activity has closed.
     */
    private boolean settle() throws Exception {
        run();
        while (true) {
            // Each call takes one recorded start from the top activity, so every start is opened
            // once.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode);
                TestSupport.idle(500);
                continue;
            }
            // Searches the whole stack, not only the top, since a covered screen can finish too,
            // as under CLEAR_TOP.
            Screen done = stack.stream().filter(screen -> screen.controller.get().isFinishing()).findFirst().orElse(null);
            if (done == null) {
                break;
            }
            boolean onTop = done == stack.peek();
            if (onTop) {
                show();
                done.controller.pause();
            }
            stack.remove(done);
            System.out.println("=== " + done.controller.get().getLocalClassName() + " closed itself");
            if (stack.isEmpty()) {
                done.controller.close();
                System.out.println("=== the app closed");
                return false;
            }
            if (onTop) {
                if (done.requestCode >= 0) {
                    ShadowActivity closed = shadowOf(done.controller.get());
                    // The result goes to the screen it uncovered, with the code and data the
                    // closing one set.
                    shadowOf(top()).receiveResult(done.intent, closed.getResultCode(), closed.getResultIntent());
                }
                stack.peek().controller.restart().resume();
            }
            // Destroyed only after the screen below has resumed, as the system destroys a finished
            // activity after the next one shows.
            done.controller.close();
            if (onTop) {
                run();
            }
        }
        TestSupport.draw(top());
        return true;
    }

    private void act(String step) {
        Activity activity = top();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("wait")) {
            TestSupport.idle(1000);
        } else if (step.matches("(tap|drag|swipe):.*")) {
            // The word before the first colon picks the gesture, and the rest is the target with
            // its point and offsets.
            touch(step.substring(0, step.indexOf(':')), step.substring(step.indexOf(':') + 1));
        } else {
            View view = find(step);
            // Climbs from the matched view, often a label, to the nearest ancestor with a click
            // listener or marked clickable, so text:Save clicks what holds that text; with none,
            // the window's root view gets the click.
            while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
    }

    /**
     * Touches TARGET[@X,Y] through the window, at the middle of the view or at the point X,Y in its
     * pixels; a drag or a swipe then moves the finger by the :DX:DY that follows.
     */
    private void touch(String kind, String target) {
        float dx = 0;
        float dy = 0;
        if (!kind.equals("tap")) {
            // Offsets are the last two colon fields, found from the right so a text: target keeps
            // its colon: drag:text:Play:0:-200 gives target text:Play, dx 0 and dy -200.
            int last = target.lastIndexOf(':');
            int first = target.lastIndexOf(':', last - 1);
            dx = Float.parseFloat(target.substring(first + 1, last));
            dy = Float.parseFloat(target.substring(last + 1));
            target = target.substring(0, first);
        }
        int at = target.lastIndexOf('@');
        View view = find(at < 0 ? target : target.substring(0, at));
        // Without @ the middle of the view is used: a 200 by 100 view is touched at (100, 50).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        if (at >= 0) {
            String[] point = target.substring(at + 1).split(",");
            x = Float.parseFloat(point[0]);
            y = Float.parseFloat(point[1]);
        }
        TestSupport.drag(view, x, y, dx, dy, kind.equals("swipe"));
    }

    /** The windows on screen, dialogs first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        // The activity's window comes last, so a dialog over it is searched and printed first.
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private View find(String target) {
        for (View root : windows()) {
            // text: targets match shown text ignoring case; anything else is an id name looked up
            // among the app package's resources.
            View view = target.startsWith("text:") ? TestSupport.findText(root, target.substring(5))
                    : root.findViewById(app.getResources().getIdentifier(target, "id", app.getPackageName()));
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("nothing on screen matches " + target);
    }

    private void show() {
        System.out.println("=== on screen: " + top().getLocalClassName());
        for (View root : windows()) {
            StringBuilder text = new StringBuilder();
            dump(root, 0, text);
            System.out.print(text);
        }
    }

    private static void dump(View view, int depth, StringBuilder out) {
        // Left out when it shows no pixel inside the window, such as a panel moved below it.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        // Only ids in the app package's range, top byte 0x7f, are printed by name; others print
        // without one.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
