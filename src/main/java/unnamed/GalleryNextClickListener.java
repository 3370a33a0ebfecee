/*
 * Click handler for GalleryActivity with two branches: mode 0 forwards the selected media items to
 * MainActivity and logs analytics, and mode 1 opens GalleryAlbumActivity for a result with the
 * album list and the current selected position. Both branches read state from the activity's view
 * model at click time, so the listener holds nothing but the mode and host.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.gallery.media.AlbumInfo;
import app.gallery.media.MediaItem;

import com.dorvinia.app.speedramp.R;
import com.dorvinia.app.speedramp.common.analytics.SpeedRampEvent;
import com.dorvinia.app.speedramp.ui.base.BeatSyncDefine;
import com.dorvinia.app.speedramp.ui.gallery.GalleryActivity;
import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumActivity;
import com.dorvinia.app.speedramp.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryNextClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;

    @Override
    public final void onClick(View view) {
        GalleryActivity activity = (GalleryActivity)host;
        switch(mode) {
            case 0:
                ArrayList<MediaItem> items = activity.getViewModel().selectedItems.getValue();
                // With no selection nothing is sent or started, but the tap-next event below is
                // still logged.
                if(items != null && items.size() > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    // The count goes in as a string, e.g. 3 selected items log count "3".
                    map.put("count", String.valueOf(items.size()));
                    SpeedRampEvent.GALLERY_NUMBER_PHOTO.logEvent(map);

                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putParcelableArrayListExtra("intent_path", items);
                    // Passes on the template id this gallery was opened with, so MainActivity
                    // receives the same value, or null if it was absent.
                    intent.putExtra("selected_template_id_in_home", activity.getIntent().getStringExtra("selected_template_id_in_home"));
                    activity.startActivity(intent);
                    // The slide animation is applied only when the activity has transition
                    // animations enabled.
                    if(activity.transitionAnimationEnabled) {
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
                SpeedRampEvent.GALLERY_TAP_NEXT.logEvent();
                break;
            case 1:
                ArrayList<AlbumInfo> albums = activity.getViewModel().albums.getValue();
                // With a null or empty album list the album screen is not opened.
                if (albums != null && albums.size() != 0) {
                    Intent intent = new Intent(activity, GalleryAlbumActivity.class);
                    intent.putParcelableArrayListExtra("instance_album_list", albums);
                    intent.putExtra(BeatSyncDefine.BUNDLE_NAME.POSITION.name(), activity.getViewModel().selectedPosition);
                    // Request code 27 comes back with the album screen's result, which lets the
                    // activity tell that result apart from others.
                    activity.startActivityForResult(intent, 27);
                    activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.not_move);
                }
                break;
            default:
                throw null;
        }
    }

    public GalleryNextClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
