package com.telverex.app.view.calendarview;

import android.content.Context;

import java.util.Calendar;

/**
 * 日历的共享状态：样式、可选范围、已选的起止日期、当前日期与回调
 * 范围选择状态：0 未选，1 只选了起始，2 起止为同一天，3 选了起止两天
 */
final class CustomCalendarViewDelegate {
    static final int MIN_YEAR = 1971;
    static final int MAX_YEAR = 2099;

    private final int mWeekBarHeight;
    private final int mWeekTextColor = 0xFF666666;
    private final int mWeekBackground = 0xFFFFFFFF;
    final int mItemHeight;

    private int mSelectMinYear, mSelectMinYearMonth, mSelectMinMonthDay;
    private int mSelectMaxYear, mSelectMaxYearMonth, mSelectMaxMonthDay;
    private int mRangeStartYear, mRangeStartMonth, mRangeStartDay;
    private int mRangeEndYear, mRangeEndMonth, mRangeEndDay;
    private int mRangeSelectionStatus;

    final CustomCalendar mCurrentDate = new CustomCalendar();
    CustomCalendar mSelectedCalendar;

    CustomCalendarView.OnDateSelectedListener mDateSelectedListener;
    CustomCalendarView.OnDateRangeSelectedListener mRangeSelectedListener;
    CustomCalendarView.OnYearChangeListener mYearChangeListener;

    CustomCalendarViewDelegate(Context context) {
        mWeekBarHeight = Util.dipToPx(context, 40);
        mItemHeight = Util.dipToPx(context, 56);
        Calendar now = Calendar.getInstance();
        mCurrentDate.setYear(now.get(Calendar.YEAR));
        mCurrentDate.setMonth(now.get(Calendar.MONTH) + 1);
        mCurrentDate.setDay(now.get(Calendar.DAY_OF_MONTH));
        mCurrentDate.setCurrentDay(true);
        mCurrentDate.setCurrentMonth(true);
        mCurrentDate.setLunar(Util.getLunarText(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay()));
    }

    int getWeekBarHeight() {
        return mWeekBarHeight;
    }

    int getWeekTextColor() {
        return mWeekTextColor;
    }

    int getWeekBackground() {
        return mWeekBackground;
    }

    void setSelectRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mSelectMinYear = minYear;
        mSelectMinYearMonth = minMonth;
        mSelectMinMonthDay = minDay;
        mSelectMaxYear = maxYear;
        mSelectMaxYearMonth = maxMonth;
        mSelectMaxMonthDay = maxDay;
    }

    int getSelectMinYear() {
        return mSelectMinYear;
    }

    int getSelectMinYearMonth() {
        return mSelectMinYearMonth;
    }

    int getSelectMinMonthDay() {
        return mSelectMinMonthDay;
    }

    int getSelectMaxYear() {
        return mSelectMaxYear;
    }

    int getSelectMaxYearMonth() {
        return mSelectMaxYearMonth;
    }

    int getSelectMaxMonthDay() {
        return mSelectMaxMonthDay;
    }

    int getRangeSelectionStatus() {
        return mRangeSelectionStatus;
    }

    int getRangeStartYear() {
        return mRangeStartYear;
    }

    int getRangeStartMonth() {
        return mRangeStartMonth;
    }

    int getRangeStartDay() {
        return mRangeStartDay;
    }

    int getRangeEndYear() {
        return mRangeEndYear;
    }

    int getRangeEndMonth() {
        return mRangeEndMonth;
    }

    int getRangeEndDay() {
        return mRangeEndDay;
    }

    /**
     * 清除已选的起止日期
     */
    void clearRange() {
        mRangeStartYear = mRangeStartMonth = mRangeStartDay = 0;
        mRangeEndYear = mRangeEndMonth = mRangeEndDay = 0;
        mRangeSelectionStatus = 0;
    }

    /**
     * 设置截止日期；全为0时清除截止，只保留起始
     */
    void setRangeEnd(int year, int month, int day) {
        mRangeEndYear = year;
        mRangeEndMonth = month;
        mRangeEndDay = day;
        if (year == 0) {
            mRangeSelectionStatus = mRangeStartYear == 0 ? 0 : 1;
        } else {
            int start = mRangeStartYear * 10000 + mRangeStartMonth * 100 + mRangeStartDay;
            int end = year * 10000 + month * 100 + day;
            mRangeSelectionStatus = start == end ? 2 : 3;
        }
    }

    /**
     * 点击某天（已在可选范围内）时的范围选择：
     * 未选或已选完时，这天成为新的起始；只选了起始时，早于起始则换起始，否则成为截止
     */
    void onRangeDayClick(CustomCalendar day) {
        int start = mRangeStartYear * 10000 + mRangeStartMonth * 100 + mRangeStartDay;
        if (mRangeSelectionStatus == 1 && day.toInt() >= start) {
            setRangeEnd(day.getYear(), day.getMonth(), day.getDay());
            if (mRangeSelectedListener != null) {
                mRangeSelectedListener.onEndDateSelected(day);
            }
            return;
        }
        mRangeStartYear = day.getYear();
        mRangeStartMonth = day.getMonth();
        mRangeStartDay = day.getDay();
        mRangeEndYear = mRangeEndMonth = mRangeEndDay = 0;
        mRangeSelectionStatus = 1;
        if (mRangeSelectedListener != null) {
            mRangeSelectedListener.onStarDateSelected(day);
        }
    }
}
