/* Stand-in for the video editor SDK's aspect profile: the project's pixel size. */
package com.lanlaza.nexeditorsdk;

public final class nexAspectProfile {
    private final int width;
    private final int height;

    nexAspectProfile(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
