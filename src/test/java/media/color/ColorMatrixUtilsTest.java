/*
 * Checks the brightness case of ColorMatrixUtils.createAdjustMatrix on mid grey, in each colour
 * row.
 */
package media.color;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorMatrixUtilsTest {
    @Test
    public void brightnessLiftsEachChannelOnTheZeroTo255Scale() {
        float[] m = ColorMatrixUtils.createAdjustMatrix(0.2f, 0, 0, Color.WHITE).getArray();
        // Mid grey 128 rises by 0.2 of the luma range, 1.164 * 0.2 * 255 = 59.
        for (int row = 0; row < 3; row++) {
            // Grey has equal channels, so the output is the sum of the row's three colour
            // coefficients times 128, plus the offset at index 4.
            float out = (m[row * 5] + m[row * 5 + 1] + m[row * 5 + 2]) * 128 + m[row * 5 + 4];
            assertEquals(187, out, 1.5);
        }
    }
}
