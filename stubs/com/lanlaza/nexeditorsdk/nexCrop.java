/* Stand-in for the video editor SDK's nexCrop: the stand-in renders no crop. */
package com.lanlaza.nexeditorsdk;

public final class nexCrop {
    public enum CropMode { PAN_RAND, FIT }

    public void randomizeStartEndPosition(boolean faceDetect, CropMode mode) {}
}
