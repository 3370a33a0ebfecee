/*
 * LiveData observer that, in mode 0, responds to any change by reading the host GalleryViewModel's
 * album list and loading album 0 when one exists; mode 1 ignores changes, and the changed value
 * itself is never read.
 */
package unnamed;

import app.gallery.media.AlbumInfo;

import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel;

import java.util.ArrayList;

import androidx.lifecycle.Observer;

public final class GalleryListObserver<T> implements Observer<T> {
    public final int mode;
    public final Object host;

    @Override
    public final void onChanged(Object object) {
        switch(mode) {
            case 0:
                ArrayList<AlbumInfo> albumList = ((GalleryViewModel)host).albums.getValue();
                // albumList is used without a null check, so the albums LiveData must already hold
                // a list when this fires; an empty list loads nothing.
                if(albumList.size() > 0) {
                    if(albumList.get(0) != null) {
                        ((GalleryViewModel)host).loadAlbum(0);
                    }
                }
                break;
            case 1:
                break;
            default:
                throw null;
        }
    }

    public GalleryListObserver(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }
}
