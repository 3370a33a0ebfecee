/*
 * Turns a raw frame dump into three JPEG files on a background thread. The files are a mosaic of
 * up to 50 frames in 160x90 cells, saved with its frame times, and 640x360 copies of the first and
 * last frames. doInBackground checks the raw file, fills the public bitmap fields through
 * parseThumbnails and writes them with writeThumbnailFile. onPostExecute then deletes the
 * MediaInfo's raw thumbnail file and signals the task. It must run as a ThumbnailWorkTask, because
 * onPostExecute casts itself to that subclass to reach its MediaInfo and Task.
 */
package app.mediainfo.thumb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.kminternal.dorvinia.mediainfo.ThumbnailError;

import app.ui.ByteSwap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public abstract class ThumbnailGenerateTask extends AsyncTask<Integer, Integer, Task.TaskError> {
    /**
     * Set by the frame callback to a 640x360 RGB_565 copy of frame 0; stays null when frame 0 was
     * missing.
     */
    public Bitmap firstFrame;
    /**
     * Copy of the final frame; null when that frame was missing or the dump holds only one frame.
     */
    public Bitmap lastFrame;
    /**
     * One 160-pixel-wide cell per frame, 90 pixels high, created when frame 0 arrives.
     */
    public Bitmap mosaicBitmap;
    /**
     * Time of each frame as read from the dump, indexed by frame number.
     */
    public int[] frameTimes;
    public File rawFile;
    public File firstFrameFile;
    public File lastFrameFile;
    public File mosaicFile;

    /**
     * Set by doInBackground before parsing; parseThumbnails uses it to work out how many frames
     * fit.
     */
    public long rawFileLength;

    public ThumbnailGenerateTask(File rawFile, File mosaicFile, File firstFrameFile, File lastFrameFile) {
        this.mosaicFile = mosaicFile;
        this.rawFile = rawFile;
        this.firstFrameFile = firstFrameFile;
        this.lastFrameFile = lastFrameFile;
    }

    /**
     * Reads a header of three ints (bpp, width, height), then up to 50 records, each an int time
     * followed by one frame of pixels. Each frame is flipped vertically and handed to the sink.
     * Returns null on success, or a ThumbnailError for an unknown depth or when no frame fits;
     * stream errors propagate as IOException.
     */
    public final Task.TaskError parseThumbnails(InputStream is) throws IOException {
        final long rawFileLength = this.rawFileLength;
        // Builds the mosaic and the first and last frame copies, keeping its canvas and paint
        // across calls.
        final BitmapFrameSink cb = new BitmapFrameSink() {
            Bitmap mosaic;
            Canvas canvas;
            Rect frameRect;
            Paint paint;

            @Override
            public void onFrameDecoded(Bitmap bmp, int frame, int frameCount, int timeMs) {
                // Runs even when frame 0 is missing and sizes the mosaic for the whole run: 50
                // frames give an 8000x90 bitmap.
                if (frame == 0) {
                    mosaic = Bitmap.createBitmap(160 * frameCount, 90, Bitmap.Config.RGB_565);
                    mosaicBitmap = mosaic;
                    canvas = new Canvas(mosaic);
                    frameRect = new Rect(0, 0, 160, 90);
                    paint = new Paint();
                    paint.setFilterBitmap(true);
                    frameTimes = new int[frameCount];
                }
                frameTimes[frame] = timeMs;
                // A missing frame leaves its cell empty. Moving the canvas one cell, as a drawn
                // frame does, keeps the later frames in their own cells.
                if (bmp == null) {
                    canvas.translate(160, 0);
                    return;
                }
                // Full-size copies are taken because the bitmap handed in is the same reused
                // bitmap for every frame.
                if (frame == 0) {
                    Bitmap frameCopy = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(frameCopy);
                    c.drawBitmap(bmp, null, new Rect(0, 0, 640, 360), paint);
                    firstFrame = frameCopy;
                } else if (frame == frameCount - 1) {
                    Bitmap frameCopy = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(frameCopy);
                    c.drawBitmap(bmp, null, new Rect(0, 0, 640, 360), paint);
                    lastFrame = frameCopy;
                }
                canvas.save();
                // Scaling by -1 on both axes about the cell centre (80, 45) turns the frame 180
                // degrees within its cell; save and restore keep this out of the running
                // translation, and the first and last copies above are drawn unturned.
                canvas.scale(-1, -1, 80, 45);
                canvas.drawBitmap(bmp, null, frameRect, paint);
                canvas.restore();
                canvas.translate(160, 0);
            }
        };

        final DataInputStream dis = new DataInputStream(is);
        int bpp = dis.readInt();
        int width = dis.readInt();
        int height = dis.readInt();
        final boolean isByteSink = (cb instanceof ByteFrameSink);
        final ByteFrameSink bFrameSink = isByteSink ? (ByteFrameSink) cb : null;
        boolean byteSwap = false;
        // Header ints are read big-endian; a width or height with bits above 16 means the dump is
        // little-endian, so all three are swapped (width 320 written little-endian reads as
        // 0x40010000).
        if ((width & ~0xFFFF) != 0 || (height & ~0xFFFF) != 0) {
            byteSwap = true;
            bpp = ByteSwap.swap(bpp);
            width = ByteSwap.swap(width);
            height = ByteSwap.swap(height);
        }
        Bitmap bmp = null;
        Bitmap.Config config = null;
        // Only depths 32, 16 and 8 are accepted; 8-bit frames are expanded into ARGB_8888 bitmaps.
        if (bpp == 32) {
            config = Bitmap.Config.ARGB_8888;
        } else if (bpp == 16) {
            config = Bitmap.Config.RGB_565;
        } else if (bpp == 8) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            return ThumbnailError.UnknownFormat;
        }
        if (!isByteSink) {
            bmp = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = null;
        Bitmap reverseBitmap = null;
        if (!isByteSink) {
            reverseBitmap = Bitmap.createBitmap(width, height, bmp.getConfig());
            canvas = new Canvas(reverseBitmap);

            // Frames are decoded into bmp and drawn onto reverseBitmap through this canvas, which
            // is flipped vertically.
            canvas.scale(1, -1);
        }

        // Bytes per frame: 320x180 at 16 bpp gives 115200.
        int frameSize = (width * height * bpp / 8);
        // Whole records that fit after the first 8 bytes, capped at 50: a 1000008-byte file with
        // 115200-byte frames gives 1000000 / 115204 = 8.
        int frameCount = (int) Math.min(50, (rawFileLength - 8) / (frameSize + 4));
        if (frameCount < 1) {
            return ThumbnailError.NoThumbailsFound;
        }
        byte[] buffer = new byte[frameSize];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        for (int i = 0; i < frameCount; i++) {
            // Each record's time is swapped along with the header when the dump is little-endian.
            int time = dis.readInt();
            if (byteSwap) {
                time = ByteSwap.swap(time);
            }
            int rd = dis.read(buffer);
            // A single read of fewer than frameSize - 1 bytes, including -1 at end of stream,
            // marks the frame as missing; its index and time are still passed on.
            if (rd < (frameSize - 1)) {
                if (isByteSink)
                    bFrameSink.onBytesDecoded(null, i, frameCount, time);
                else
                    cb.onFrameDecoded(null, i, frameCount, time);
            } else if (isByteSink) {
                bFrameSink.onBytesDecoded(buffer, i, frameCount, time);
                bb.rewind();
            } else {
                if (bpp == 8) {
                    // One grey byte a pixel, spread to the four bytes of an ARGB_8888 pixel.
                    int[] pixels = new int[width * height];
                    // Grey 0x80 times 0x010101 is 0x808080, made opaque as 0xFF808080.
                    for (int p = 0; p < pixels.length; p++) pixels[p] = 0xFF000000 | (buffer[p] & 0xFF) * 0x010101;
                    bmp.setPixels(pixels, 0, width, 0, 0, width, height);
                } else {
                    bmp.copyPixelsFromBuffer(bb);
                }
                // copyPixelsFromBuffer advances the buffer's position, so it is rewound before the
                // next frame.
                bb.rewind();
                // Drawn with its top at y = -height, the flipped image lands on rows 0 to height -
                // 1 of reverseBitmap, upside down.
                canvas.drawBitmap(bmp, 0, -height, null);
                // The sink gets the shared reverseBitmap, which the next frame overwrites.
                cb.onFrameDecoded(reverseBitmap, i, frameCount, time);
            }
        }
        // Null means success even when some frames were missing.
        return null;
    }

    /**
     * Writes an optional header of big-endian ints (160, 90, the frame count, then each frame
     * time) followed by the bitmap as JPEG at quality 70; null frameTimes writes the JPEG alone.
     * The file is made readable after closing, even when the write throws.
     */
    public final void writeThumbnailFile(int frameTimes[], Bitmap bitmap, File outFile) throws IOException {
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
        try {
            if (frameTimes != null) {
                dos.writeInt(160);
                dos.writeInt(90);
                dos.writeInt(frameTimes.length);
                for (int i = 0; i < frameTimes.length; i++) {
                    dos.writeInt(frameTimes[i]);
                }
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, dos);
        } finally {
            dos.close();
            outFile.setReadable(true);
        }
    }

    @Override
    protected Task.TaskError doInBackground(Integer... params) {
        // An absent dump, or one shorter than 8 bytes, fails before the file is opened.
        if (!this.rawFile.exists()) {
            return ThumbnailError.RawFileNotFound;
        }
        this.rawFileLength = rawFile.length();
        if (this.rawFileLength < 8) {
            return ThumbnailError.RawFileTooSmall;
        }
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(this.rawFile));
            Task.TaskError err;
            try {
                // decode the frames of the raw file into the mosaic and the first/last frames
                err = parseThumbnails(is);
            } finally {
                is.close();
            }
            if (err != null) {
                return err;
            }
            // A dump whose first frame is missing has no first frame to write.
            if (firstFrame == null) {
                return ThumbnailError.NoThumbailsFound;
            }

            // The frame files carry no header, only the JPEG.
            writeThumbnailFile(null, firstFrame, firstFrameFile);
            Bitmap last = lastFrame;
            // With a single frame, or a missing last frame, the first frame is written in place of
            // the last.
            if (last == null) last = firstFrame;
            writeThumbnailFile(null, last, lastFrameFile);
            // The mosaic is the only file written with the frame-times header.
            writeThumbnailFile(frameTimes, mosaicBitmap, mosaicFile);

        } catch (IOException ex) {
            // Any read or write failure is wrapped as a task error.
            return Task.makeTaskError(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Task.TaskError taskError) {
        // The MediaInfo's raw thumbnail file is deleted on both outcomes.
        if (taskError == null) {
            ((ThumbnailWorkTask)this).info.rawThumbnailFile.delete();
            ((ThumbnailWorkTask)this).task.signalEvent(Task.Event.SUCCESS, Task.Event.COMPLETE);
        } else {
            ((ThumbnailWorkTask)this).info.rawThumbnailFile.delete();
            ((ThumbnailWorkTask)this).task.sendFailure(taskError);
        }
    }
}
