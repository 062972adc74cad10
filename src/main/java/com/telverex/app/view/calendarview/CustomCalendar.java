package com.telverex.app.view.calendarview;

import java.io.Serializable;

/**
 * 日历中的一天：公历年月日、农历文字、标记，以及是否今天、是否本月
 */
public class CustomCalendar implements Serializable, Comparable<CustomCalendar> {
    private int year;
    private int month;
    private int day;
    private String lunar = "";
    private String scheme;
    private int schemeColor;
    private boolean currentDay;
    private boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /**
     * 比较用的整数，如 20261215
     */
    int toInt() {
        return year * 10000 + month * 100 + day;
    }

    public boolean isSameDay(int y, int m, int d) {
        return year == y && month == m && day == d;
    }

    @Override
    public int compareTo(CustomCalendar other) {
        return Integer.compare(toInt(), other.toInt());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomCalendar && ((CustomCalendar) o).toInt() == toInt();
    }

    @Override
    public int hashCode() {
        return toInt();
    }
}
