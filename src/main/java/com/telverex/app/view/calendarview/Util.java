package com.telverex.app.view.calendarview;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历计算：dp 换算、范围判断、月份天数、农历文字
 */
final class Util {
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private Util() {
    }

    static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int toInt(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /**
     * 是否在可选范围内；某一端的年为0表示这一端不限
     */
    static boolean isSelectInRange(CustomCalendar calendar, int minYear, int minMonth, int minDay,
                                   int maxYear, int maxMonth, int maxDay) {
        int value = calendar.toInt();
        if (minYear > 0 && value < toInt(minYear, minMonth, minDay)) {
            return false;
        }
        return maxYear <= 0 || value <= toInt(maxYear, maxMonth, maxDay);
    }

    /**
     * 是否在已选的起止日期之间（含两端）
     */
    static boolean isStartToEndRange(CustomCalendar calendar, int startYear, int startMonth, int startDay,
                                     int endYear, int endMonth, int endDay) {
        int value = calendar.toInt();
        return value >= toInt(startYear, startMonth, startDay) && value <= toInt(endYear, endMonth, endDay);
    }

    static int getMonthDaysCount(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 该月1号是星期几，星期日为0
     */
    static int getFirstDayOfWeek(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 农历日的文字，初一显示月份（如"腊月"）
     */
    static String getLunarText(int year, int month, int day) {
        try {
            ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
            int lunarMonth = chinese.get(ChineseCalendar.MONTH);
            int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
            if (lunarDay == 1) {
                return (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTHS[lunarMonth];
            }
            return lunarDayText(lunarDay);
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String lunarDayText(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return LUNAR_DAY_TENS[day / 10] + LUNAR_DIGITS[(day - 1) % 10];
    }
}
