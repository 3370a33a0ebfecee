/*
 * Supplies a thumbnail of a requested size and the frame times behind it.
 */
package app.mediainfo.thumb;

import android.graphics.Bitmap;

public interface ThumbnailSource {
    Bitmap createThumbnail(int w, int h, boolean alignFirst, boolean alignLast);
    int[] getFrameTimes();
}
