/*
 * Exercises the editing screen under Robolectric on one seeded 3000 ms clip. It covers template
 * choice and its speed spans, preview play and pause, the export hand-off, error dialogs, speed
 * curves, tabs, audio, trim handles, the swipe and drag panels and the speed point toggle. start
 * opens the screen with the clip, idles and draws so views have sizes, then fetches the
 * EditorWrapper singleton. clip and spans read the project's first clip through that wrapper, so
 * both need start first. hitArea and intField read the timeline's private touch areas by
 * reflection.
 */
package com.dorvinia.app.speedramp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvinia.app.speedramp.FakeMediaStore;
import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.TestSupport;
import com.dorvinia.app.speedramp.common.utility.SpeedRampMsgDialog;
import com.dorvinia.app.speedramp.editor.EditorWrapper;
import com.dorvinia.app.speedramp.ui.save.SaveActivity;
import com.dorvinia.app.speedramp.ui.timeline.TimelineView;
import com.google.android.material.tabs.TabLayout;
import com.lanlaza.nexeditorsdk.nexClip;
import com.lanlaza.nexeditorsdk.nexSpeedRamping;

import app.gallery.media.MediaItem;
import app.template.model.TemplateInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private EditorWrapper editor;
    private File clipFile;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.installProviders();
        FakeMediaStore media = FakeMediaStore.install();
        // The returned file is kept so makeTheClipSquare can rewrite its bytes before start.
        clipFile = media.addVideo(app, 1, 100, "Camera", 10);
    }

    private MainActivity start() {
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        ArrayList<MediaItem> items = new ArrayList<>();
        // The item carries 3000, which is the project duration the tests check.
        items.add(new MediaItem(uri, 3, uri, 10, 3000));
        Intent intent = new Intent(app, MainActivity.class).putParcelableArrayListExtra("intent_path", items);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestSupport.idle(100);
        // Drawing once after idling gives the views measured sizes, which the drag and visibility
        // checks rely on.
        TestSupport.draw(controller.get());
        editor = EditorWrapper.Companion.getInstance(app);
        return controller.get();
    }

    private nexClip clip() {
        return editor.getProject().getClip(0, true);
    }

    /**
     * Renders each span as start-end@speed followed by a space, so two span sets can be compared
     * as one string. An empty string means the clip has no spans.
     */
    private String spans() {
        nexSpeedRamping ramp = clip().getSpeedRamping();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ramp.getSpeedRampingLength(); i++) {
            text.append(ramp.getSpeedRampingSTime(i)).append('-').append(ramp.getSpeedRampingETime(i))
                    .append('@').append(ramp.getSpeedRampingSpeed(i)).append(' ');
        }
        return text.toString();
    }

    @Test
    public void openingAClipAppliesTheDefaultTemplate() {
        MainActivity activity = start();
        assertEquals("com.dorvinia.speedramp.Normal", activity.getViewModel().getSelectedItem().getValue().getName());
        assertFalse(spans().isEmpty());
        assertEquals(3000, (int) editor.getDuration());
    }

    @Test
    public void choosingAnotherTemplateChangesTheSpansAndDuration() {
        MainActivity activity = start();
        String normal = spans();
        // Scrolls the circular template list one place, to the second template. The 2 s idle lets
        // the scroll settle and the new template apply.
        activity.getBinding().contentLayout.templateRecyclerView.scrollToCircularPosition(1);
        TestSupport.idle(2000);
        assertEquals("com.dorvinia.speedramp.Hero", activity.getViewModel().getSelectedItem().getValue().getName());
        assertNotEquals(normal, spans());
        // A duration above the 3000 ms source shows that the Hero spans play part of the clip
        // slower.
        assertTrue(editor.getDuration() > 3000);
    }

    /** Makes the clip's video square: each track's height is set to its width. */
    private void makeTheClipSquare() throws IOException {
        byte[] data = Files.readAllBytes(clipFile.toPath());
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets in data.
        String boxes = new String(data, StandardCharsets.ISO_8859_1);
        // Searching again from one past each hit visits every track header box.
        for (int at = boxes.indexOf("tkhd"); at >= 0; at = boxes.indexOf("tkhd", at + 1)) {
            // From the box type, 8 bytes skip the type and the version/flags word, where data[at +
            // 4] is the version byte. The times and ids then take 20 bytes for version 0 or 32
            // otherwise. 16 bytes of reserved, layer, group and volume and the 36-byte matrix
            // follow, and then the width. The 4 bytes after the width, the height, receive a copy
            // of it.
            int width = at + 8 + (data[at + 4] == 0 ? 20 : 32) + 16 + 36;
            System.arraycopy(data, width, data, width + 4, 4);
        }
        Files.write(clipFile.toPath(), data);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onASquareClipATapPausesAndATapOnThePlayIconPlays() throws IOException {
        makeTheClipSquare();
        MainActivity activity = start();
        View preview = activity.findViewById(R.id.templatePreview);
        View playButton = activity.findViewById(R.id.buttonPlay);
        assertEquals(EditorWrapper.PreviewStatus.PREVIEW_PLAYING, editor.getPreviewStatus());
        TestSupport.tapInWindow(preview);
        assertEquals(EditorWrapper.PreviewStatus.PREVIEW_PAUSE, editor.getPreviewStatus());
        Rect shown = new Rect();
        Rect previewShown = new Rect();
        // The visible rect is true with the full height only when the icon is wholly on screen,
        // and it must also lie inside the preview.
        assertTrue(playButton.getGlobalVisibleRect(shown));
        preview.getGlobalVisibleRect(previewShown);
        assertEquals(playButton.getHeight(), shown.height());
        assertTrue(previewShown + " " + shown, previewShown.contains(shown));
        TestSupport.tapInWindow(playButton);
        assertEquals(EditorWrapper.PreviewStatus.PREVIEW_PLAYING, editor.getPreviewStatus());
    }

    @Test
    public void saveOpensSaveWithTheCapturedFrame() {
        MainActivity activity = start();
        activity.findViewById(R.id.saveButton).performClick();
        // The start is not immediate, so the test polls with peek, which leaves the intent queued
        // for the pop below.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The frame travels as a byte array under the key as spelled here, and isCallFromKM is 0
        // for this screen's own export.
        assertNotNull(next.getByteArrayExtra("caputured_frame_bitmap"));
        assertEquals(0, next.getIntExtra("isCallFromKM", -1));
    }

    @Test
    public void noInputShowsTheMessageAndCloses() {
        // Built without an intent_path list, the screen shows the file-not-exist dialog as its
        // only fragment, and OK finishes it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(100);
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        TextView text = ((DialogFragment) dialog).requireDialog().findViewById(R.id.contentText);
        assertEquals(app.getString(R.string.msg_file_not_exist), text.getText().toString());
        TextView ok = TestSupport.findText(((DialogFragment) dialog).requireDialog().getWindow().getDecorView(), "OK");
        ok.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMessageShownWhileStoppedIsKeptForTheReturn() {
        MainActivity activity = start();
        controller.pause().stop();
        // The dialog is shown between stop and restart, and after resume it must be in the
        // fragment manager under its tag.
        SpeedRampMsgDialog.Companion.create(activity, "Error", R.string.msg_file_not_exist, "OK").show();
        controller.restart().resume();
        TestSupport.idle(100);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BeatSyncDialog"));
    }

    @Test
    public void aCurveStartingAfterZeroPlaysFromItsFirstPoint() {
        MainActivity activity = start();
        MainActivityViewModel model = activity.getViewModel();
        ArrayList<TemplateInfo.SpeedTimeInfo> points = new ArrayList<>();
        points.add(new TemplateInfo.SpeedTimeInfo(25, 100));
        points.add(new TemplateInfo.SpeedTimeInfo(100, 100));
        model.applySpeedArray(points);
        model.getPlayingCurrentTime().setValue(0);
        // 750 ms is 25/100 of the 3000 ms clip, so playback time 0 maps to the curve's first point
        // rather than the clip start.
        assertEquals(750, model.getProjectInterface().getSourceTime());
    }

    @Test
    public void tabsShowTrimOrSpeed() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabHolder);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timelineViewHolder).getVisibility());
        // Tab 1 swaps the trim timeline for the speed controls and hides the timeline as GONE.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedControlHolder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.timelineViewHolder).getVisibility());
    }

    @Test
    public void audioButtonSwitchesTheClipAudio() {
        MainActivity activity = start();
        assertTrue(clip().getAudioOnOff());
        activity.findViewById(R.id.audioOnOffButton).performClick();
        TestSupport.idle(100);
        assertFalse(clip().getAudioOnOff());
    }

    /** The timeline's touch area of the given type (0 start, 2 end) as left, top, right, bottom. */
    private static int[] hitArea(TimelineView view, int type) throws Exception {
        // hitAreas is private, so it is read by reflection, and each entry's type and bounds are
        // int fields.
        Field areas = TimelineView.class.getDeclaredField("hitAreas");
        areas.setAccessible(true);
        for (Object area : (List<?>) areas.get(view)) {
            if (intField(area, "type") == type) {
                return new int[] {intField(area, "left"), intField(area, "top"), intField(area, "right"), intField(area, "bottom")};
            }
        }
        // A missing area fails the test instead of returning null.
        throw new AssertionError("no touch area " + type);
    }

    private static int intField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(target);
    }

    @Test
    public void draggingEitherTrimHandleTrimsTheClip() throws Exception {
        MainActivity activity = start();
        TimelineView timeline = activity.findViewById(R.id.timelineView);
        // The finger goes 3 px into each handle's strip, from the side of the kept range.
        int[] end = hitArea(timeline, 2);
        // The end handle is grabbed at its vertical middle and dragged left a quarter of the
        // width. The end must then fall inside 1000 to 3000 ms, and the project must shorten.
        TestSupport.drag(timeline, end[0] + 3, (end[1] + end[3]) / 2f, -timeline.getWidth() / 4f, 0);
        int endTime = clip().getVideoClipEdit().getEndTrimTime();
        assertTrue("end " + endTime, endTime > 1000 && endTime < 3000);
        assertTrue(editor.getDuration() < 3000);
        int[] begin = hitArea(timeline, 0);
        // The start handle is grabbed 3 px inside its right edge and dragged right an eighth of
        // the width, which moves the start above 0.
        TestSupport.drag(timeline, begin[2] - 3, (begin[1] + begin[3]) / 2f, timeline.getWidth() / 8f, 0);
        assertTrue(clip().getVideoClipEdit().getStartTrimTime() > 0);
    }

    @Test
    public void swipingThePreviewHidesAndShowsTheTools() {
        MainActivity activity = start();
        View preview = activity.findViewById(R.id.dragHandle);
        View tabs = activity.findViewById(R.id.tabHolder);
        TestSupport.drag(preview, preview.getWidth() / 2f, preview.getHeight() / 4f, 0, preview.getHeight() / 3f, true);
        // The visible rect is false when no part of the tabs is on screen. So a downward swipe of
        // a third of the height hides them, and an upward one brings them back.
        assertFalse(tabs.getGlobalVisibleRect(new Rect()));
        TestSupport.drag(preview, preview.getWidth() / 2f, preview.getHeight() / 2f, 0, -preview.getHeight() / 3f, true);
        assertTrue(tabs.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void draggingTheToolsHandleCollapsesAndOpensThePanel() {
        MainActivity activity = start();
        View panel = activity.getBinding().contentLayout.BottomToolsHolder;
        View handle = activity.findViewById(R.id.dragHandlerHolder);
        float open = panel.getY();
        // Dragging down 80% of the panel height collapses it. Its top then sits at the preview
        // height minus the handle height, so only the handle shows, within 1 px.
        TestSupport.drag(handle, handle.getWidth() / 2f, handle.getHeight() / 2f, 0, panel.getHeight() * 0.8f);
        assertEquals(activity.getPreviewHeight() - handle.getHeight(), panel.getY(), 1);
        TestSupport.drag(handle, handle.getWidth() / 2f, handle.getHeight() / 2f, 0, -panel.getHeight() * 0.8f);
        assertEquals(open, panel.getY(), 1);
    }

    @Test
    public void theToggleInsertsAndRemovesASpeedPoint() {
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.tabHolder)).getTabAt(1).select();
        // Drawn after the tab switch so the speed controls have sizes before the toggle is
        // clicked.
        TestSupport.draw(activity);
        String before = spans();
        View toggle = activity.findViewById(R.id.toggleButton);
        toggle.performClick();
        TestSupport.idle(100);
        String inserted = spans();
        assertNotEquals(before, inserted);
        // A second click must remove the point just added and restore the spans exactly.
        toggle.performClick();
        TestSupport.idle(100);
        assertEquals(before, spans());
    }
}
