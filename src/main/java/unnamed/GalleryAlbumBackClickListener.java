/*
 * Click handler that sends its host GalleryAlbumActivity back through onBackPressed; modes 0 and 1
 * do the same thing, and the host is cast on each click, so it must be that activity.
 */
package unnamed;

import android.view.View;

import com.dorvinia.app.speedramp.ui.gallery.album.GalleryAlbumActivity;

public final class GalleryAlbumBackClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0:
                ((GalleryAlbumActivity)host).onBackPressed();
                break;
            case 1:
                ((GalleryAlbumActivity)host).onBackPressed();
                break;
            default:
                throw null;
        }
    }

    /**
     * Any mode other than 0 or 1 makes onClick reach throw null, which raises a
     * NullPointerException.
     */
    public GalleryAlbumBackClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
