/*
 * Receives each decoded frame as raw bytes; parseThumbnails passes null data for a short read.
 */
package app.mediainfo.thumb;

public interface ByteFrameSink extends FrameCallback {
    void onBytesDecoded(byte[] data, int frame, int frameCount, int timeMs);
}
