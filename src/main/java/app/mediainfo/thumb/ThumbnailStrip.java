/*
 * Picks, from one bitmap holding equal frames side by side, the frame whose timestamp is nearest a
 * requested time and copies it into a new RGB_565 bitmap. The copy is rotated by a multiple of 90
 * degrees and optionally scaled by -1 on either axis. The constructor works out how many frames
 * are usable, and createThumbnail searches only those.
 */
package app.mediainfo.thumb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class ThumbnailStrip implements ThumbnailSource {
    public final Bitmap bitmap;
    public final int frameWidth;
    public final int frameHeight;
    public final int[] thumbnailTimes;

    public ThumbnailStrip(Bitmap bm, int frameWidth, int frameHeight, int[] thumbnailTime) {
        this.bitmap = bm;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.thumbnailTimes = thumbnailTime;
        if (bm == null) {
            throw new RuntimeException("bm is null");
        }
        if (thumbnailTime == null) {
            throw new RuntimeException("thumbnailTime is null");
        }

        // Usable frames are capped both by the whole frames that fit across the bitmap and by the
        // number of times given; a 500-pixel strip of 100-pixel frames with 7 times gives 5. A
        // zero frameWidth throws ArithmeticException here.
        frameCount = Math.min(bm.getWidth()/frameWidth, thumbnailTime.length);
    }

    public final int frameCount;

    @Override
    public Bitmap createThumbnail(int rotation, int time, boolean mirror, boolean flip) {
        int bestIndex = 0;
        int bestError = 0;
        for (int i = 0; i < frameCount; i++) {
            int error = Math.abs(thumbnailTimes[i] - time);
            // Strict less-than keeps the earlier index on ties. With times 0, 1000, 2000 and time
            // 1400 the errors are 1400, 400, 600, so index 1 wins; with frameCount zero the loop
            // is skipped and index 0 is used.
            if (i == 0 || error < bestError) {
                bestError = error;
                bestIndex = i;
            }
        }
        Rect source = new Rect(bestIndex * frameWidth, 0, bestIndex * frameWidth + frameWidth, frameHeight);
        Bitmap out = null;

        // The 180 branch draws without rotating, while the 0 branch below rotates by 180. Both
        // keep the frame's width and height.
        if (rotation == 180) {
            out = Bitmap.createBitmap(this.frameWidth, frameHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(out);
            if (mirror && flip) {
                canvas.scale(-1, -1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (mirror) {
                canvas.scale(-1, 1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (flip) {
                canvas.scale(1, -1, out.getWidth() / 2, out.getHeight() / 2);
            }
            canvas.drawBitmap(this.bitmap, source, new Rect(0, 0, this.frameWidth, this.frameHeight), null);
        } else if (rotation == 0) {
            out = Bitmap.createBitmap(this.frameWidth, frameHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(out);
            if (mirror && flip) {
                canvas.scale(-1, -1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (mirror) {
                canvas.scale(-1, 1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (flip) {
                canvas.scale(1, -1, out.getWidth() / 2, out.getHeight() / 2);
            }
            canvas.rotate(180, this.frameWidth / 2, this.frameHeight / 2);
            canvas.drawBitmap(this.bitmap, source, new Rect(0, 0, this.frameWidth, this.frameHeight), null);
        } else if (rotation == 90) {
            // Quarter turns swap output width and height. Here mirror scales y and flip scales x,
            // unlike in the branches above. Scaling is set before rotation, so it acts in output
            // coordinates.
            out = Bitmap.createBitmap(this.frameHeight, this.frameWidth, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(out);
            if (mirror && flip) {
                canvas.scale(-1, -1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (mirror) {
                canvas.scale(1, -1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (flip) {
                canvas.scale(-1, 1, out.getWidth() / 2, out.getHeight() / 2);
            }
            canvas.rotate(90, 0, 0);
            // Turning 90 degrees about the origin sends (x, y) to (-y, x), so this rect fills
            // 0..frameHeight by 0..frameWidth exactly.
            canvas.drawBitmap(this.bitmap, source, new Rect(0, -this.frameHeight, this.frameWidth, 0), null);
        } else if (rotation == 270) {
            out = Bitmap.createBitmap(this.frameHeight, this.frameWidth, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(out);
            if (mirror && flip) {
                canvas.scale(-1, -1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (mirror) {
                canvas.scale(1, -1, out.getWidth() / 2, out.getHeight() / 2);
            } else if (flip) {
                canvas.scale(-1, 1, out.getWidth() / 2, out.getHeight() / 2);
            }
            canvas.rotate(270, 0, 0);
            // Turning 270 degrees sends (x, y) to (y, -x), so this rect fills the output the same
            // way.
            canvas.drawBitmap(this.bitmap, source, new Rect(-this.frameWidth, 0, 0, this.frameHeight), null);
        }

        // Any rotation other than 0, 90, 180 or 270 leaves out null.
        return out;
    }

    @Override
    public int[] getFrameTimes() {
        return this.thumbnailTimes;
    }
}
