/*
 * Declares only abstract getters for device limits and flags, some taking a width and height, a
 * channel count, a sample rate or a property name with a default. Callers get every answer from
 * whichever subclass instance they hold; the nested Size is the one type with behaviour of its
 * own.
 */
package app.codec.profile;

/**
 * Base for per-device capability values; subclasses supply every value, and the shared Size type
 * is the only concrete code here.
 */
public abstract class DeviceProfile {
    /**
     * Both fields are final and set once in the constructor, so a Size can serve as a hash key
     * without its hash changing later.
     */
    public static class Size {
        public final int height;
        public final int width;

        /**
         * Arguments come width first even though the fields are declared height first: new
         * Size(1920, 1080) gives width 1920 and height 1080.
         */
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Any Size subclass with equal width and height also counts as equal.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof Size)) {
                return false;
            }
            Size other = (Size) obj;
            return other.width == this.width && other.height == this.height;
        }

        /**
         * Uses the same two fields that equals compares, so equal sizes hash alike: 1920x1080
         * gives 1920*31+1080 = 60600. Different pairs can still collide, for example 0x31 and 1x0
         * both give 31, and equals tells those apart.
         */
        public int hashCode() {
            return (this.width * 31) + this.height;
        }
    }

    public abstract boolean IsHDRSupported();

    public abstract Size getCaptureSize();

    public abstract int getDeviceMaxGamma();

    public abstract int getDeviceMaxLightLevel();

    public abstract int getForceDirectExport();

    public abstract int getGLDepthBufferBits();

    public abstract boolean getGLMultisample();

    public abstract int getHardwareCodecMemSize();

    public abstract int getHardwareDecMaxCount();

    public abstract int getHardwareEncMaxCount();

    public abstract int getIntProperty(String propertyName, int defaultValue);

    public abstract boolean getIsHevcSupported();

    public abstract int getMCHWAVCDecBaselineSize();

    public abstract int getMCHWAVCDecHighSize();

    public abstract int getMCHWAVCDecMainSize();

    public abstract int getMCSWAVCDecBaselineSize();

    public abstract int getMCSWAVCDecHighSize();

    public abstract int getMCSWAVCDecMainSize();

    public abstract int getMaxCamcorderProfileSizeForUnknownDevice();

    public abstract int getMaxImportSize(boolean isVideo);

    public abstract int getMaxSupportedAudioChannels(int sampleRate);

    public abstract int getMaxSupportedAudioSamplingRate(int channels);

    public abstract int getMaxSupportedFPS();

    /**
     * Overload of the no-argument getMaxSupportedFPS that takes the frame dimensions, so a
     * subclass can return a different limit for each resolution.
     */
    public abstract int getMaxSupportedFPS(int width, int height);

    public abstract int getMaxSupportedVideoBitrate(int channelCount);

    public abstract int getNXSWAVCDecBaselineSize();

    public abstract int getNXSWAVCDecHighSize();

    public abstract int getNXSWAVCDecMainSize();

    public abstract int getNativeLogLevel();

    public abstract boolean getNeedsColorFormatCheck();

    public abstract boolean getSupportFrameTimeChecker();

    public abstract int getSupportedTimeCheker();

    public abstract boolean getSupportsVideoLayers(boolean showLogo);

    public abstract boolean getUseAndroidJPEGDecoder();

    public abstract boolean getUserConfigSettings();

    public abstract boolean getWaitToGLFinish();

    public abstract boolean isUnknownDevice();
}
