/*
 * Holds a raw PCM byte array as delivered by the read tasks.
 */
package app.mediainfo.thumb;

public class PcmData {
    public final byte[] data;

    public PcmData(byte[] data) {
        this.data = data;
    }
}
