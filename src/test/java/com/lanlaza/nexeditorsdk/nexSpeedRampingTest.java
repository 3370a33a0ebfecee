/*
 * Checks that nexSpeedRamping.clone yields an independent copy. After a ramp is added to the copy
 * and the source's only ramp is removed, the source is empty and the copy holds speeds 200 and 50.
 */
package com.lanlaza.nexeditorsdk;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class nexSpeedRampingTest {
    @Test
    public void aCloneAndItsSourceChangeApart() {
        nexSpeedRamping source = new nexSpeedRamping(null);
        source.addSpeedRamping(0, 1000, 200, 0);
        source.getSpeedRampingSpeedList();
        nexSpeedRamping copy = nexSpeedRamping.clone(source);
        copy.addSpeedRamping(1000, 2000, 50, 0);
        source.removeSpeedRamping(0);
        assertArrayEquals(new int[0], source.getSpeedRampingSpeedList());
        assertArrayEquals(new int[] {200, 50}, copy.getSpeedRampingSpeedList());
    }
}
