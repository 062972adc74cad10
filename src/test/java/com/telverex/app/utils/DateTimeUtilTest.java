package com.telverex.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date rules that the work lists and plan screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    @Test
    public void durationsBetweenTwoTimes() {
        String f = DateTimeUtil.DEFAULT_TIME_PATTERN;
        assertEquals(1, DateTimeUtil.dayDiff("2024-01-02 12:00:00", "2024-01-01 00:00:00", f));
        assertEquals("1天1小时1分钟", DateTimeUtil.dateDiff("2024-01-01 00:00:00", "2024-01-02 01:01:01", f));
        assertEquals("1.5", DateTimeUtil.dateDiffDays("2024-01-01 00:00:00", "2024-01-02 12:00:00", f));
        assertEquals("0", DateTimeUtil.dateDiff("", "2024-01-02 01:01:01", f));
    }

    @Test
    public void strictParsingRejectsOutOfRangeFields() {
        assertNull(DateTimeUtil.stringToDate("2024-13-01", DateTimeUtil.DEFAULT_DATE_PATTERN));
        assertEquals("100", DateTimeUtil.subZeroAndDot("100"));
    }
}
