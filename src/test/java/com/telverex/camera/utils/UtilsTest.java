package com.telverex.camera.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Number rules that the approval sums and the watermark's zoom and coordinates rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void amountsAreRoundedAndTrailingZerosDropped() {
        assertEquals("12.35", Utils.getDecimal("12.345", 2));
        assertEquals("3.0000", Utils.getDecimal("3", 4));
        assertEquals("3", Utils.clearZero(Utils.getDecimal("3", 4)));
        assertEquals("12.5", Utils.clearZero(12.50));
        assertEquals("0", Utils.clearZero("0.000"));
        assertEquals(1234.5, Utils.formatMoneyToDouble("1,234.50"), 0.0001);
        // empty or broken input counts as nothing
        assertEquals(0, Utils.formatMoneyToDouble(""), 0);
        assertEquals(0, Utils.formatMoneyToDouble("abc"), 0);
        assertEquals("abc", Utils.getDecimal("abc", 2));
    }

    @Test
    public void zoomStepsAndCoordinatesRoundHalfUp() {
        assertEquals(1.3f, Utils.formatNumber(1.25f, 1), 0.0001f);
        assertEquals(120.16, Utils.formatNumber(120.155, 2), 0.00001);
        assertEquals("", Utils.getDateStr(null));
    }
}
