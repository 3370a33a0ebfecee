/*
 * Tests the export screen under Robolectric with a real-sleep clock, a fake media store holding
 * one clip, and a storage shadow reporting plenty of space. start attaches a JPEG frame to the
 * intent, builds the screen, points the EditorWrapper singleton at the clip and idles so loading
 * finishes. finishExport idles long enough for an export to end. Tests drive the quality holders,
 * the export targets, the ad popup choices, cancel, the space check and playback of the saved
 * file. Results are read from the view model, the editor, the fake store and the activity shadow.
 */
package com.dorvinia.app.speedramp.ui.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvinia.app.speedramp.FakeMediaStore;
import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.RealSleepSystemClock;
import com.dorvinia.app.speedramp.TestSupport;
import com.dorvinia.app.speedramp.editor.EditorWrapper;
import com.dorvinia.share.ShareDataInfo;
import com.lanlaza.nexeditorsdk.nexApplicationConfig;

import app.databinding.SaveBindingImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class SaveActivityTest {
    private Application app;
    private FakeMediaStore media;
    private File clip;
    private EditorWrapper editor;
    private ActivityController<SaveActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.installProviders();
        media = FakeMediaStore.install();
        clip = media.addVideo(app, 1, 100, "Camera", 10);
        nexApplicationConfig.setAspectMode(1);
        // Registers 1 << 20 total, free and available blocks for external storage, so space checks
        // pass unless a test registers new stats.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    private SaveActivity start(Intent intent) {
        // The frame is a 320x180 bitmap sent as JPEG bytes, and the first test reads back its 320
        // width.
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        intent.setClass(app, SaveActivity.class).putExtra("caputured_frame_bitmap", jpeg.toByteArray());
        controller = Robolectric.buildActivity(SaveActivity.class, intent).setup();
        SaveActivity activity = controller.get();
        editor = EditorWrapper.Companion.getInstance(app);
        // The clip path is set after setup, and idle(400) then lets the screen finish loading.
        editor.setImages(new String[] {clip.getPath()});
        TestSupport.idle(400);
        return activity;
    }

    private SaveActivity start() {
        return start(new Intent());
    }

    private static SaveBindingImpl binding(SaveActivity activity) {
        return (SaveBindingImpl) activity.getBinding();
    }

    /**
     * Called after an export starts, giving it 500 ms of idling to complete.
     */
    private void finishExport() {
        TestSupport.idle(500);
    }

    @Test
    public void openingShowsTheFrameAndReportsThePlaceholderWatermark() {
        TestSupport.EventRecorder events = TestSupport.EventRecorder.install();
        SaveActivity activity = start();
        assertEquals(320, activity.getViewModel().getPreviewBitmap().getValue().getWidth());
        // The event names SaveActivity as where the watermark was found, and the screen must be
        // finishing afterwards.
        assertTrue(events.events.contains("sp1_watermark_manipulated:{found=ui.save.SaveActivity}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachQualitySetsSizeBitrateAndBoldLabel() {
        SaveActivity activity = start();
        // shareHolder picks 1280x720 and bolds the low label. exportHolder raises the width to
        // 1920. qualityHolder gives the highest bitrate and bolds the high label.
        binding(activity).shareHolder.performClick();
        assertEquals(1280, editor.getOutputWidth());
        assertEquals(720, editor.getOutputHeight());
        assertEquals(7864320, editor.getBitrate());
        assertEquals(Typeface.BOLD, ((TextView) activity.findViewById(R.id.tx_low_qaulity)).getTypeface().getStyle());
        binding(activity).exportHolder.performClick();
        assertEquals(1920, editor.getOutputWidth());
        assertEquals(12582912, editor.getBitrate());
        binding(activity).qualityHolder.performClick();
        assertEquals(18874368, editor.getBitrate());
        assertEquals(Typeface.BOLD, ((TextView) activity.findViewById(R.id.tx_high_qaulity)).getTypeface().getStyle());
        assertTrue(activity.getViewModel().getFileSizeText().getValue().startsWith(app.getString(R.string.expected_file_size)));
    }

    @Test
    public void dorviniaTargetWritesTheAppFile() {
        SaveActivity activity = start();
        binding(activity).playButton.performClick();
        finishExport();
        File out = new File(app.getFilesDir(), "SpeedRamp.mp4");
        // Equal lengths show that the export wrote the clip's bytes to SpeedRamp.mp4 in the app
        // files dir.
        assertEquals(clip.length(), out.length());
        assertEquals(SaveViewModel.Status.EXPORT_SUCESS, activity.getViewModel().getStatusLiveData().getValue());
        assertEquals(out.getPath(), activity.getViewModel().getSavedPath());
        assertEquals(app.getString(R.string.export_completed), activity.getViewModel().getFileSizeText().getValue());
    }

    @Test
    public void skipInTheAdPopupSavesToTheMediaStoreWithTheWatermark() {
        SaveActivity activity = start();
        binding(activity).pauseButton.performClick();
        // Button 1 of the popup skips the ad, and the export goes to the media store under
        // Movies/SpeedRamp with the watermark on.
        TestSupport.clickInDialog(activity, "SpeedRampAdDialog", R.id.adPopupButton1);
        finishExport();
        ContentValues entry = media.inserted.get(0);
        assertEquals("Movies/SpeedRamp", entry.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        assertEquals(clip.length(), media.insertedFile(0).length());
        // The first update sets IS_PENDING to false once the file is written.
        assertEquals(Boolean.FALSE, media.updates.get(0).getAsBoolean(MediaStore.Video.Media.IS_PENDING));
        assertTrue(editor.getEngine().isWatermarkOn());
    }

    @Test
    public void theAdPopupClosesWhenTheScreenIsRecreated() {
        SaveActivity activity = start();
        TestSupport.tapInWindow(binding(activity).pauseButton);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SpeedRampAdDialog") != null);
        // After recreate, the popup's tag must be absent from the new activity's fragment manager.
        controller.recreate();
        TestSupport.idle(100);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("SpeedRampAdDialog"));
    }

    @Test
    public void removeInTheAdPopupShowsTheRewardAdAndSavesWithoutWatermark() {
        SaveActivity activity = start();
        binding(activity).pauseButton.performClick();
        // Button 2 goes through the reward ad, and the export still makes one media store entry,
        // but with the watermark off.
        TestSupport.clickInDialog(activity, "SpeedRampAdDialog", R.id.adPopupButton2);
        finishExport();
        assertEquals(1, media.inserted.size());
        assertFalse(editor.getEngine().isWatermarkOn());
        assertTrue(activity.getAdProvider().isReady());
    }

    @Test
    public void callerTargetWritesItsUriAndReturnsOk() {
        File target = new File(app.getFilesDir(), "caller.mp4");
        // The caller's target uri travels inside ShareDataInfo, and with isCallFromKM set to 1 the
        // export_km button reads Export.
        ShareDataInfo info = new ShareDataInfo(Uri.fromFile(clip), 0, 3000, 1, new Size(1280, 720), 30, 1,
                Uri.fromFile(target));
        SaveActivity activity = start(new Intent().putExtra("isCallFromKM", 1).putExtra("sharedatainfo", info));
        assertEquals("Export", ((TextView) activity.findViewById(R.id.export_km)).getText().toString());
        activity.findViewById(R.id.export_km).performClick();
        finishExport();
        assertEquals(clip.length(), target.length());
        // The second click on the same button returns RESULT_OK with the result extra OK.
        activity.findViewById(R.id.export_km).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("OK", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backDuringAnExportCancelsIt() {
        SaveActivity activity = start();
        binding(activity).playButton.performClick();
        assertTrue(editor.isExporting());
        activity.onBackPressed();
        assertFalse(editor.isExporting());
        // The file may exist, but never together with a success status.
        assertFalse(new File(app.getFilesDir(), "SpeedRamp.mp4").exists()
                && activity.getViewModel().getStatusLiveData().getValue() == SaveViewModel.Status.EXPORT_SUCESS);
    }

    @Test
    public void noFreeSpaceIsRefused() {
        // Zero free and available blocks must stop the export and show the no-free-memory dialog
        // instead.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1, 0, 0);
        SaveActivity activity = start();
        binding(activity).playButton.performClick();
        TestSupport.idle(0);
        assertFalse(editor.isExporting());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SpeedRampCommonMsgDialog");
        TextView text = dialog.requireDialog().findViewById(R.id.contentText);
        assertEquals(app.getString(R.string.export_no_free_memory_error), text.getText().toString());
    }

    @Test
    public void theSavedVideoPlaysInTheCardAndTapsPauseIt() {
        SaveActivity activity = start();
        binding(activity).pauseButton.performClick();
        TestSupport.clickInDialog(activity, "SpeedRampAdDialog", R.id.adPopupButton1);
        finishExport();
        // The play icon lies over the middle of the card; a tap there passes to the card.
        TestSupport.tapInWindow(activity.findViewById(R.id.export_img));
        // 1500 ms lets the card open and the video start playing.
        TestSupport.idle(1500);
        android.widget.VideoView video = activity.findViewById(R.id.sh_videoView);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.sh_videoViewContainer).getVisibility());
        assertEquals(activity.getViewModel().getSavedPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        TestSupport.tap(video);
        assertFalse(video.isPlaying());
        // After destroy, the test waits until no ProgressTicker thread is left running.
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof SaveActivity.ProgressTicker));
    }
}
