/*
 * Receives each decoded frame as a bitmap, with its index, the frame count and its time.
 */
package app.mediainfo.thumb;

import android.graphics.Bitmap;

public interface BitmapFrameSink extends FrameCallback {
    void onFrameDecoded(Bitmap bmp, int frame, int frameCount, int timeMs);
}
