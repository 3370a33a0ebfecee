/*
 * ThumbnailSource that yields nothing: both the thumbnail and the frame times come back as null.
 */
package app.mediainfo.thumb;

import android.graphics.Bitmap;

public class NullThumbnailSource implements ThumbnailSource {
    public static NullThumbnailSource instance;
    @Override
    public Bitmap createThumbnail(int requestedWidth, int requestedHeight, boolean first, boolean last) {
        return null;
    }

    @Override
    public int[] getFrameTimes() {
        return null;
    }
}
