/*
 * Detects whether the device's codecs order the interleaved chroma bytes as NV12 or NV21 by
 * round-tripping a synthetic 1280x720 frame. detectColorFormat encodes the frame five times
 * through WrapMediaEncoder, then feeds the queued encoded frames to a WrapMediaDecoder built from
 * the captured format, and compares the first chroma bytes of the first decoded frame with the
 * input. The checker instance is shared state: its flags, format and frame vectors are public, and
 * the callbacks are constructed with it. This class never sets encodeFinished, decodeFinished or
 * format itself, so both wait loops end only when other code sets them. The result is UNKNOWN when
 * no format is captured, no frame is decoded or the decoder fails to initialise.
 */
package com.dorvinia.module.nexeditormodule.codeccolorformat;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.dorvinia.module.nextask.task.ResultTask;

import media.codec.colorformat.check.wrap.ColorFormatCheckRunner;
import media.codec.colorformat.check.wrap.DecoderCallback;
import media.codec.colorformat.check.wrap.EncoderCallback;
import media.codec.colorformat.check.wrap.WrapMediaDecoder;
import media.codec.colorformat.check.wrap.WrapMediaEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

public class ColorFormatChecker {
    public MediaFormat format;
    public boolean encodeFinished = false;
    public boolean decodeFinished = false;
    public WrapMediaEncoder encoder;
    public WrapMediaDecoder decoder;
    /**
     * Encoded frames waiting for the decoder, consumed from index 0; a zero-length entry makes the
     * decode loop queue end of stream instead of data.
     */
    public Vector<byte[]> inputFrames;
    /**
     * Decoded frames; only the first is inspected, and its chroma plane is taken to start at
     * decoder width times height.
     */
    public Vector<byte[]> outputFrames;

    public static ResultTask<ColorFormat> resultTask = null;

    public ColorFormatChecker(ColorFormatCheckRunner runner) {}

    public enum ColorFormat {
        UNKNOWN, NV12, NV21
    }

    public static ColorFormat detectColorFormat(ColorFormatChecker colorFormatChecker) throws IOException {
        ColorFormat detectedFormat = ColorFormat.UNKNOWN;
        colorFormatChecker.inputFrames = new Vector<>();
        colorFormatChecker.outputFrames = new Vector<>();

        long timestampUs = 0;

        colorFormatChecker.encoder = new WrapMediaEncoder(1280, 720);
        colorFormatChecker.encoder.callback = new EncoderCallback(colorFormatChecker);

        // The buffer is 1280*720*1.5 = 1382400 bytes: a 921600-byte luma plane filled with 45,
        // then 460800 chroma bytes filled in pairs of 212 and 129, so the two chroma components
        // differ and a swapped order shows up after decoding.
        byte[] input = new byte[(int) (1280 * 720 * 1.5)];
        Arrays.fill(input, 0, 1280 * 720, (byte) 45);
        for (int i = 0; i < (1280 * 720 * 0.5); i += 2) {
            input[1280 * 720 + i] = (byte) (212);
            input[1280 * 720 + i + 1] = (byte) (129);
        }

        // Five frames are queued at 30000 us steps (0 to 120000), then calls with a null frame are
        // repeated until encodeFinished is set.
        for (int i = 0; i < 5; i++) {
            colorFormatChecker.encoder.encodeFrame(input, timestampUs);
            timestampUs += 30000;
        }
        while (!colorFormatChecker.encodeFinished) {
            colorFormatChecker.encoder.encodeFrame(null, timestampUs);
        }

        colorFormatChecker.encoder.codec.stop();
        colorFormatChecker.encoder.codec.release();
        colorFormatChecker.encoder = null;

        if (colorFormatChecker.format != null) {
            colorFormatChecker.decoder = new WrapMediaDecoder(colorFormatChecker.format, null);
            colorFormatChecker.decoder.callback = new DecoderCallback(colorFormatChecker);

            timestampUs = 0;
            boolean endOfStreamQueued = false;
            while (colorFormatChecker.inputFrames.size() > 0) {
                byte[] inputFrame = colorFormatChecker.inputFrames.get(0);
                if (inputFrame == null) {
                    continue;
                }
                WrapMediaDecoder decoder = colorFormatChecker.decoder;
                if (decoder.codec == null || decoder.inputBuffers == null || decoder.outputBuffers == null || decoder.callback == null) {
                    Log.e("WrapMediaDecoder", "Media codec did not initailize");
                } else {
                    // A timeout of -1 blocks until an input buffer is free; output is drained
                    // after each frame so the codec does not stall on full output buffers.
                    int index = decoder.codec.dequeueInputBuffer(-1);
                    if (index >= 0) {
                        if(inputFrame.length <= 0){
                            decoder.codec.queueInputBuffer(index, 0, 0, timestampUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            endOfStreamQueued = true;
                        }else {
                            ByteBuffer inputBuf;
                            inputBuf = decoder.inputBuffers[index];
                            inputBuf.clear();
                            inputBuf.put(inputFrame);
                            decoder.codec.queueInputBuffer(index, 0, inputFrame.length, timestampUs, 0);
                        }
                    }
                    decoder.drainOutput();
                }
                colorFormatChecker.inputFrames.remove(0);

                timestampUs += 30000;
            }

            // End of stream is queued once, with a 10 ms wait for an input buffer, and output is
            // drained on each pass until decodeFinished becomes true. A decoder that did not
            // initialise leaves the result UNKNOWN.
            while (!colorFormatChecker.decodeFinished) {
                WrapMediaDecoder decoder = colorFormatChecker.decoder;
                if (decoder.codec == null || decoder.inputBuffers == null || decoder.outputBuffers == null || decoder.callback == null) {
                    Log.e("WrapMediaDecoder", "Media codec did not initailize");
                    return detectedFormat;
                } else {
                    int index = endOfStreamQueued ? -1 : decoder.codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        decoder.codec.queueInputBuffer(index, 0, 0, timestampUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        endOfStreamQueued = true;
                    }
                    decoder.drainOutput();
                }
            }
            WrapMediaDecoder decoder = colorFormatChecker.decoder;
            decoder.codec.stop();
            decoder.codec.release();

            if (colorFormatChecker.outputFrames.size() > 0) {
                int width = colorFormatChecker.decoder.width;
                int height = colorFormatChecker.decoder.height;
                byte[] outputFrame = colorFormatChecker.outputFrames.get(0);
                if (outputFrame == null) {
                    return detectedFormat;
                }
                // Both arrays hold signed bytes, so 212 reads as -44 and 129 as -127. If decoded
                // chroma comes back swapped (-127, -44, ...), each difference is 83 and errorU is
                // 332 / 4 = 83, above the threshold of 10, giving NV21; small codec rounding keeps
                // errorU under 10 and gives NV12.
                int originP1 = input[1280 * 720 + 0];
                int originP2 = input[1280 * 720 + 1];
                int originP3 = input[1280 * 720 + 2];
                int originP4 = input[1280 * 720 + 3];
                int decodeP1 = outputFrame[width * height + 0];
                int decodeP2 = outputFrame[width * height + 1];
                int decodeP3 = outputFrame[width * height + 2];
                int decodeP4 = outputFrame[width * height + 3];

                int errorU = Math.abs(originP1 - decodeP1)
                        + Math.abs(originP2 - decodeP2)
                        + Math.abs(originP3 - decodeP3)
                        + Math.abs(originP4 - decodeP4);
                errorU /= 4;

                if (errorU > 10) { // if U/V is interleaved in wrong order to the encoder
                    detectedFormat = ColorFormat.NV21;
                } else {
                    detectedFormat = ColorFormat.NV12;
                }
            }
        }

        return detectedFormat;
    }
}
