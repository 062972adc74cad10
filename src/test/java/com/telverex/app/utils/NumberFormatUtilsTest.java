package com.telverex.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount in capitals that a form's "数字转大写" column shows. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatUtilsTest {

    @Test
    public void amountInCapitalsKeepsZeroAndThreeDecimals() {
        assertEquals("零元整", NumberFormatUtils.convert(0));
        assertEquals("壹元贰角叁分肆厘", NumberFormatUtils.convert(1.234));
    }
}
