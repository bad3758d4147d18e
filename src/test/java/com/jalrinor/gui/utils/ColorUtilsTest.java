/*
 * Checks that adjustAlpha scales alpha by a float or replaces it by an int, and that brighter and
 * darker scale each channel while keeping alpha.
 */
package com.jalrinor.gui.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void alphaIsScaledByAFactorOrReplacedByAValue() {
        // 255 * 0.1 = 25.5, which is expected as 26.
        assertEquals(Color.argb(26, 255, 255, 255), ColorUtils.adjustAlpha(Color.WHITE, 0.1f));
        assertEquals(Color.argb(0xEE, 255, 0, 0), ColorUtils.adjustAlpha(Color.RED, 0xEE));
    }

    @Test
    public void brightnessChangesKeepAlphaAndStayInRange() {
        int color = Color.argb(0x80, 200, 100, 0);
        // 200 * 1.5 = 300 is clamped to 255, 100 becomes 150 and 0 stays 0.
        assertEquals(Color.argb(0x80, 255, 150, 0), ColorUtils.brighter(color, 1.5f));
        // 200 * 0.6 = 120 and 100 * 0.6 = 60.
        assertEquals(Color.argb(0x80, 120, 60, 0), ColorUtils.darker(color, 0.6f));
    }
}
