package unnamed;

import app.gallery.media.AlbumInfo;
import app.gallery.media.MediaItem;

import com.dorvinia.app.speedramp.ui.gallery.GalleryViewModel;

import java.util.ArrayList;

import androidx.lifecycle.Observer;

/**
 * Observer on the gallery view model; host must be a GalleryViewModel.
 */
public final class GalleryListObserver<T> implements Observer<T> {
    public final int mode;
    public final Object host;

    @Override
    public final void onChanged(Object object) {
        switch(mode) {
            case 0:
                ArrayList<AlbumInfo> albumList = ((GalleryViewModel)host).albums.getValue();
                Integer size = (albumList != null) ? Integer.valueOf(albumList.size()) : null;
                // A null album list throws here, while an empty list just skips loading.
                if(size == null) throw new NullPointerException();
                if(size.intValue() > 0) {
                    ArrayList<AlbumInfo> albumList2 = ((GalleryViewModel)host).albums.getValue();
                    // The first album is loaded only when the list holds a non-null entry at index
                    // 0.
                    if(((albumList2 == null) ? null : albumList2.get(0)) != null) {
                        ((GalleryViewModel)host).loadAlbum(0);
                    }
                }
                break;
            case 1:
                ArrayList<MediaItem> mediaItems = ((GalleryViewModel)host).selectedItems.getValue();
                break;
            default:
                throw null;
        }
    }

    public GalleryListObserver(int type, Object host) {
        this.mode = type;
        this.host = host;
    }
}
