/*
 * Registered as a shadow in AppLauncher's @Config; only sleep changes, and every other SystemClock
 * call keeps ShadowPausedSystemClock's behavior.
 */
package com.dorvinia.app.speedramp;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock whose sleep waits in real time, as on a device; Robolectric's own only moves its
 * clock on, which turns the save screen's polling thread into a busy loop.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it, since sleep reports
            // nothing.
            Thread.currentThread().interrupt();
        }
    }
}
