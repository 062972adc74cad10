package com.telverex.app.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static String getNowDateTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** 毫秒换算为秒，不足一秒按一秒 */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (long) Math.ceil(milliseconds / 1000.0);
    }

    /** 秒数转为 "mm:ss"，满一小时为 "hh:mm:ss" */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minute, second);
    }
}
