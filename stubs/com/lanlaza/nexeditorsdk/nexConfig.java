/* Stand-in for the video editor SDK's nexConfig: engine tuning values, which a stand-in has no use for. */
package com.lanlaza.nexeditorsdk;

public final class nexConfig {
    private nexConfig() {}

    public static void set(int maxResolution, int decoderCount, int memory, boolean hardwareOnly, int maxImageSize) {}

    public static void setProperty(int key, int value) {}
}
