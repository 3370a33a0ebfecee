/*
 * Stand-in for the video editor SDK's nexClip. It probes the clip itself: an MP4/MOV container
 * header gives the type, duration, size and rotation of a video; an image gives its size. The
 * speed ramp is the project's own nexSpeedRamping, and the clip's length in the project follows
 * its trim and that ramp. Thumbnails are plain bitmaps (the stand-in renders no frames).
 */
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class nexClip {
    public static final int kCLIP_TYPE_NONE = 0;
    public static final int kCLIP_TYPE_IMAGE = 1;
    public static final int kCLIP_TYPE_VIDEO = 4;
    /** How long an image stays on screen in a project. */
    static final int IMAGE_DURATION = 3000;
    private static final int THUMBNAIL_INTERVAL = 1000;

    private final String path;
    private int clipType = kCLIP_TYPE_NONE;
    private int duration;
    private int width;
    private int height;
    private int rotateInMeta;
    private int rotateDegree;
    private boolean audioOn = true;
    private final nexCrop crop = new nexCrop();
    private final nexVideoClipEdit videoClipEdit;
    private final nexSpeedRamping speedRamping;

    // the track being read: its header comes before its handler type
    private int trackWidth;
    private int trackHeight;
    private int trackRotation;

    public nexClip(String path) {
        this.path = path;
        probe();
        videoClipEdit = new nexVideoClipEdit(duration);
        speedRamping = new nexSpeedRamping(this);
    }

    /** Returns null when the file is neither a video nor an image. */
    public static nexClip getSupportedClip(String path) {
        nexClip clip = new nexClip(path);
        return clip.clipType == kCLIP_TYPE_NONE ? null : clip;
    }

    public String getPath() {
        return path;
    }

    public int getClipType() {
        return clipType;
    }

    public int getTotalTime() {
        return duration;
    }

    public int getVideoDuration() {
        return clipType == kCLIP_TYPE_VIDEO ? duration : 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotateInMeta() {
        return rotateInMeta;
    }

    public void setRotateDegree(int degree) {
        rotateDegree = degree;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setAudioOnOff(boolean on) {
        audioOn = on;
    }

    public boolean getAudioOnOff() {
        return audioOn;
    }

    public nexCrop getCrop() {
        return crop;
    }

    public nexVideoClipEdit getVideoClipEdit() {
        return videoClipEdit;
    }

    public nexSpeedRamping getSpeedRamping() {
        return speedRamping;
    }

    /**
     * The clip's length in the project: each ramp span lasts (end - start) ms of project time and
     * plays (end - start) * speed / 100 ms of the trimmed source; what the spans leave of the
     * source plays at normal speed.
     */
    int getProjectDuration() {
        if (clipType == kCLIP_TYPE_IMAGE) {
            return IMAGE_DURATION;
        }
        int trimmed = videoClipEdit.getEndTrimTime() - videoClipEdit.getStartTrimTime();
        long projectTime = 0;
        long sourceTime = 0;
        for (int i = 0; i < speedRamping.getSpeedRampingLength(); i++) {
            int span = speedRamping.getSpeedRampingETime(i) - speedRamping.getSpeedRampingSTime(i);
            projectTime += span;
            sourceTime += (long) span * speedRamping.getSpeedRampingSpeed(i) / 100;
        }
        return (int) (projectTime + Math.max(0, trimmed - sourceTime));
    }

    public Bitmap getMainThumbnail(float height, float density) {
        int h = Math.max(1, (int) height);
        return plainFrame(Math.max(1, width > 0 && this.height > 0 ? h * width / this.height : h), h);
    }

    public Bitmap getVideoClipTimeLineThumbnail(int rotation, int time, boolean mirror, boolean flip) {
        return plainFrame(Math.max(1, width / 8), Math.max(1, height / 8));
    }

    /** The thumbnail times, one every second of the clip. */
    public int[] getVideoClipTimeLineOfThumbnail() {
        int count = Math.max(1, duration / THUMBNAIL_INTERVAL);
        int[] times = new int[count];
        for (int i = 0; i < count; i++) {
            times[i] = i * THUMBNAIL_INTERVAL;
        }
        return times;
    }

    public void loadVideoClipThumbnails(final OnLoadVideoClipThumbnailListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadThumbnailResult(clipType == kCLIP_TYPE_VIDEO ? 0 : -1);
            }
        });
    }

    public abstract static class OnLoadVideoClipThumbnailListener {
        public abstract void onLoadThumbnailResult(int result);
    }

    static Bitmap plainFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    static InputStream open(String path) throws IOException {
        if (path.contains("://")) {
            Context context = nexApplicationConfig.getContext();
            return context == null ? null : context.getContentResolver().openInputStream(Uri.parse(path));
        }
        return new FileInputStream(path);
    }

    private void probe() {
        try (InputStream in = open(path)) {
            if (in != null) {
                readBoxes(new DataInputStream(new BufferedInputStream(in)), Long.MAX_VALUE);
            }
        } catch (IOException | RuntimeException ignored) {
            // not a container this stand-in can read
        }
        if (clipType == kCLIP_TYPE_NONE) {
            probeImage();
        }
    }

    private void probeImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        boolean signature = false;
        try (InputStream in = open(path)) {
            if (in != null) {
                BufferedInputStream buffered = new BufferedInputStream(in);
                buffered.mark(12);
                byte[] head = new byte[12];
                int count = buffered.read(head);
                buffered.reset();
                signature = count == 12 && isImageSignature(head);
                BitmapFactory.decodeStream(buffered, null, options);
            }
        } catch (IOException | RuntimeException ignored) {
            return;
        }
        if (signature && options.outWidth > 0 && options.outHeight > 0) {
            clipType = kCLIP_TYPE_IMAGE;
            width = options.outWidth;
            height = options.outHeight;
            duration = IMAGE_DURATION;
        }
    }

    /** JPEG, PNG, GIF, BMP or WebP by their first bytes. */
    private static boolean isImageSignature(byte[] head) {
        String ascii = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        return ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8)
                || ascii.startsWith("\u0089PNG") || ascii.startsWith("GIF8") || ascii.startsWith("BM")
                || (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8));
    }

    /** Reads ISO base media boxes up to end bytes, descending into the ones that hold the track headers. */
    private void readBoxes(DataInputStream in, long end) throws IOException {
        long position = 0;
        while (position + 8 <= end) {
            long size;
            try {
                size = in.readInt() & 0xffffffffL;
            } catch (EOFException e) {
                return;
            }
            String type = fourCc(in.readInt());
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header) {
                return;
            }
            long body = size - header;
            switch (type) {
                case "moov":
                case "trak":
                case "mdia":
                    readBoxes(in, body);
                    break;
                case "mvhd":
                    readMovieHeader(in, body);
                    break;
                case "tkhd":
                    readTrackHeader(in, body);
                    break;
                case "hdlr":
                    readHandler(in, body);
                    break;
                default:
                    skip(in, body);
            }
            position += size;
        }
    }

    private void readMovieHeader(DataInputStream in, long body) throws IOException {
        int version = in.readUnsignedByte();
        skip(in, 3);
        long timescale;
        long length;
        if (version == 1) {
            skip(in, 16);
            timescale = in.readInt() & 0xffffffffL;
            length = in.readLong();
            skip(in, body - 32);
        } else {
            skip(in, 8);
            timescale = in.readInt() & 0xffffffffL;
            length = in.readInt() & 0xffffffffL;
            skip(in, body - 20);
        }
        if (timescale > 0) {
            duration = (int) (length * 1000 / timescale);
        }
    }

    private void readTrackHeader(DataInputStream in, long body) throws IOException {
        int version = in.readUnsignedByte();
        skip(in, 3);
        long read = 4;
        int skipped = version == 1 ? 32 : 20;
        skip(in, skipped + 16);
        read += skipped + 16;
        int[] matrix = new int[9];
        for (int i = 0; i < 9; i++) {
            matrix[i] = in.readInt();
        }
        trackWidth = in.readInt() >>> 16;
        trackHeight = in.readInt() >>> 16;
        read += 44;
        skip(in, body - read);
        int one = 1 << 16;
        if (matrix[0] == 0 && matrix[1] == one && matrix[3] == -one) {
            trackRotation = 90;
        } else if (matrix[0] == -one && matrix[4] == -one) {
            trackRotation = 180;
        } else if (matrix[0] == 0 && matrix[1] == -one && matrix[3] == one) {
            trackRotation = 270;
        } else {
            trackRotation = 0;
        }
    }

    private void readHandler(DataInputStream in, long body) throws IOException {
        skip(in, 8);
        String handler = fourCc(in.readInt());
        skip(in, body - 12);
        if ("vide".equals(handler) && clipType == kCLIP_TYPE_NONE) {
            clipType = kCLIP_TYPE_VIDEO;
            width = trackWidth;
            height = trackHeight;
            rotateInMeta = trackRotation;
        }
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static String fourCc(int value) {
        return new String(new char[] {
                (char) ((value >> 24) & 0xff), (char) ((value >> 16) & 0xff),
                (char) ((value >> 8) & 0xff), (char) (value & 0xff)});
    }
}
