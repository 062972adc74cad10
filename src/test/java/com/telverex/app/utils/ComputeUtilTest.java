package com.telverex.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decimal arithmetic behind plan quantities, feedback amounts and receipt totals. */
@RunWith(RobolectricTestRunner.class)
public class ComputeUtilTest {

    @Test
    public void sumsAreExactAndRoundHalfUp() {
        assertEquals(0.3, ComputeUtil.add(0.1, 0.2), 0);
        assertEquals("0.30", ComputeUtil.addString("0.1", "0.2", 2));
        assertEquals("1.01", ComputeUtil.roundString(1.005, 2));
        assertEquals("2.50", ComputeUtil.subString(10, "7.5", 2));
        assertEquals("3.3", ComputeUtil.add("1.1", "2.2"));
    }

    @Test
    public void missingAmountsCountAsZero() {
        // Receipt totals start from a map entry that is not there yet.
        assertEquals("12.50", ComputeUtil.addString("12.5", null, 2));
        assertEquals("0.00", ComputeUtil.mulString("", "3", 2));
    }

    @Test
    public void productsAndQuotients() {
        assertEquals("45.00", ComputeUtil.mulString(ComputeUtil.divDouble("30", "100", 10), "150", 2));
        assertEquals(3.33, ComputeUtil.mul(1.11, 3, 2), 0);
        assertEquals(0.3333333333, ComputeUtil.div(1, 3), 0);
        assertEquals(0, ComputeUtil.div(5, 0), 0);
    }
}
