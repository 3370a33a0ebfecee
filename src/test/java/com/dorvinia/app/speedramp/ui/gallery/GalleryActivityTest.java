/*
 * Drives the video picker screen under Robolectric against a fake media store holding three clips
 * in two folders. The tests cover ordering, selection, the hand-off to the editor, preview
 * touches, the album title and the album picker round trip. Each test opens the screen, waits
 * until the grid adapter is filled, and then reads the adapter and the view model. Clicks are
 * followed by TestSupport.idle so posted work runs before any check. Started activities are read
 * back from the Robolectric shadow rather than launched.
 */
package com.dorvinia.app.speedramp.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.speedramp.FakeMediaStore;
import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.TestSupport;
import com.dorvinia.app.speedramp.ui.common.VideoPlayView;
import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumActivity;
import app.gallery.media.AlbumInfo;
import com.dorvinia.app.speedramp.ui.main.MainActivity;

import app.gallery.media.MediaItem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private Application app;
    private FakeMediaStore media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.installProviders();
        media = FakeMediaStore.install();
        // Ids 1 and 3 go to Camera and id 2 to Downloads. The tests expect the grid order 2, 3, 1,
        // which is the descending order of the last arguments 30, 20 and 10.
        media.addVideo(app, 1, 100, "Camera", 10);
        media.addVideo(app, 2, 200, "Downloads", 30);
        media.addVideo(app, 3, 100, "Camera", 20);
    }

    /**
     * Passes the Normal template extra, which the hand-off to MainActivity must carry through. It
     * then waits until the grid lists all three videos, so no test reads a half-loaded adapter.
     */
    private GalleryActivity start() {
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("selected_template_id_in_home", "com.dorvinia.speedramp.Normal");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> grid(activity).getAdapter().getItemCount() == 3);
        return activity;
    }

    private static RecyclerView grid(GalleryActivity activity) {
        return activity.findViewById(R.id.recyclerPickerList);
    }

    private static View cell(GalleryActivity activity, int position) {
        return TestSupport.itemAt(grid(activity), position).findViewById(R.id.img_thumb_image);
    }

    @Test
    public void listsAlbumsAndVideosNewestFirst() {
        GalleryActivity activity = start();
        GalleryViewModel model = activity.getViewModel();
        ArrayList<AlbumInfo> albums = model.albums.getValue();
        // There are three albums, and the first one counts all three videos, so it spans both
        // folders.
        assertEquals(3, albums.size());
        assertEquals(3, albums.get(0).getMediaCount());
        ArrayList<MediaItem> items = ((app.gallery.media.GalleryGridAdapter) grid(activity).getAdapter()).getItemList();
        // Newest first: id 2 leads and id 1 is last, which leaves id 3 in the middle.
        assertTrue(items.get(0).getUri().toString().endsWith("/2"));
        assertTrue(items.get(2).getUri().toString().endsWith("/1"));
    }

    @Test
    public void selectAndNextOpensMainWithTheClip() {
        GalleryActivity activity = start();
        // Position 1 holds id 3, so the picked list checked below must end with /3.
        cell(activity, 1).performClick();
        TestSupport.idle(0);
        assertEquals(1, activity.getViewModel().selectedItems.getValue().size());
        // The first child of this holder's first child is the Next control. Clicking it starts
        // MainActivity instead of changing the selection.
        LinearLayout right = activity.findViewById(R.id.right_item_holder);
        ((ViewGroup) right.getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<MediaItem> picked = next.getParcelableArrayListExtra("intent_path");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getUri().toString().endsWith("/3"));
        assertEquals("com.dorvinia.speedramp.Normal", next.getStringExtra("selected_template_id_in_home"));
    }

    @Test
    public void aTapOnThePreviewPausesItAndADragDoesNot() {
        GalleryActivity activity = start();
        VideoPlayView preview = activity.getBinding().videoPreview;
        // The prepared callback is fired by hand through the shadow, which moves the preview into
        // Playing before the touch checks.
        shadowOf(preview.getPlayer()).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(VideoPlayView.State.Playing.INSTANCE, preview.getState());
        // A horizontal drag of half the width must leave playback running; only the tap below
        // pauses it.
        TestSupport.drag(preview, preview.getWidth() / 4f, preview.getHeight() / 2f, preview.getWidth() / 2f, 0);
        assertEquals(VideoPlayView.State.Playing.INSTANCE, preview.getState());
        TestSupport.tapInWindow(preview);
        assertEquals(VideoPlayView.State.Paused.INSTANCE, preview.getState());
    }

    @Test
    public void theAlbumTitleShowsOnlyWithText() {
        GalleryActivity activity = start();
        LinearLayout holder = activity.findViewById(R.id.title_item_holder);
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) holder.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // An empty title makes the label INVISIBLE rather than GONE, so its space in the bar is
        // kept. idle(100) lets the observer run before the check.
        activity.getViewModel().getAlbumTitle().setValue("");
        TestSupport.idle(100);
        assertEquals(View.INVISIBLE, title.getVisibility());
        activity.getViewModel().getAlbumTitle().setValue("Camera");
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Camera", title.getText().toString());
    }

    @Test
    public void unsupportedFileIsRefused() throws Exception {
        File broken = new File(app.getFilesDir(), "broken.mp4");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a video");
        }
        // Plain text under an .mp4 name is added as id 9 with the largest last argument, 40, so it
        // lands at grid position 0. The grid then holds four items.
        media.addRow(broken, 9, 100, "Camera", 40, 3000);
        Intent intent = new Intent(app, GalleryActivity.class);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> grid(activity).getAdapter().getItemCount() == 4);
        cell(activity, 0).performClick();
        TestSupport.idle(0);
        assertTrue(activity.getViewModel().selectedItems.getValue().isEmpty());
    }

    @Test
    public void albumRoundTripLoadsTheChosenAlbum() {
        GalleryActivity activity = start();
        // The title control's intent is captured and used to build GalleryAlbumActivity by hand.
        LinearLayout title = activity.findViewById(R.id.title_item_holder);
        ((ViewGroup) title.getChildAt(0)).getChildAt(0).performClick();
        Intent toAlbums = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryAlbumActivity.class.getName(), toAlbums.getComponent().getClassName());

        ActivityController<GalleryAlbumActivity> albums = Robolectric.buildActivity(GalleryAlbumActivity.class, toAlbums).setup();
        RecyclerView list = albums.get().findViewById(R.id.recycler_album_list);
        // Picking row 1 finishes the album screen with RESULT_OK. Its result intent is then fed
        // back to the gallery through receiveResult.
        TestSupport.itemAt(list, 1).performClick();
        assertTrue(albums.get().isFinishing());
        Intent result = shadowOf(albums.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(albums.get()).getResultCode());

        shadowOf(activity).receiveResult(toAlbums, Activity.RESULT_OK, result);
        // The expected count is read from album 1, the row picked above. Camera holds ids 1 and 3,
        // so its newest item is id 3.
        int expected = activity.getViewModel().albums.getValue().get(1).getMediaCount();
        TestSupport.waitFor(() -> grid(activity).getAdapter().getItemCount() == expected);
        assertEquals(1, activity.getViewModel().selectedPosition);
        // The preview, still loading the first album's clip, loads the chosen album's first one.
        MediaItem first = ((app.gallery.media.GalleryGridAdapter) grid(activity).getAdapter()).getItemList().get(0);
        assertTrue(first.getUri().toString().endsWith("/3"));
        assertEquals(first.getUri().toString(), shadowOf(activity.getBinding().videoPreview.getPlayer()).getVideoPath());
    }
}
