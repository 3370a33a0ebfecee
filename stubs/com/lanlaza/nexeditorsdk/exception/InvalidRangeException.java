/* Stand-in for the video editor SDK's range error, thrown by nexSpeedRamping. */
package com.lanlaza.nexeditorsdk.exception;

public class InvalidRangeException extends RuntimeException {
    public InvalidRangeException(int min, int max, int value) {
        super("value " + value + " is out of range [" + min + ", " + max + "]");
    }
}
