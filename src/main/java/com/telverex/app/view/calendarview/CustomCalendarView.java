package com.telverex.app.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 月历：星期栏 + 按月翻页的日期格子（RangeMonthView），支持起止日期的范围选择和可选范围限制；
 * showSelectLayout 显示某年的12个月供直接跳转
 */
public class CustomCalendarView extends LinearLayout {

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(CustomCalendar calendar, boolean isClick);
    }

    public interface OnDateRangeSelectedListener {
        void onStarDateSelected(CustomCalendar startDate);

        void onEndDateSelected(CustomCalendar endDate);
    }

    private static final int MONTH_COUNT =
            (CustomCalendarViewDelegate.MAX_YEAR - CustomCalendarViewDelegate.MIN_YEAR + 1) * 12;

    private final CustomCalendarViewDelegate mDelegate;
    private final ViewPager mMonthPager;
    private final LinearLayout mSelectLayout;
    private final TextView mSelectYearTv;
    private final GridLayout mMonthGrid;
    private int mSelectYear;
    private int mShownYear;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDelegate = new CustomCalendarViewDelegate(context);
        mDelegate.mSelectedCalendar = mDelegate.mCurrentDate;

        WeekBar weekBar = new WeekBar(context);
        weekBar.setup(mDelegate);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 高度按6行日期
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mDelegate.mItemHeight * 6, MeasureSpec.EXACTLY));
            }
        };
        mMonthPager.setId(View.generateViewId());
        mMonthPager.setAdapter(new MonthAdapter());
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = CustomCalendarViewDelegate.MIN_YEAR + position / 12;
                if (year != mShownYear) {
                    mShownYear = year;
                    if (mDelegate.mYearChangeListener != null) {
                        mDelegate.mYearChangeListener.onYearChange(year);
                    }
                }
            }
        });
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSelectLayout = new LinearLayout(context);
        mSelectLayout.setOrientation(VERTICAL);
        mSelectLayout.setVisibility(GONE);
        LinearLayout yearBar = new LinearLayout(context);
        yearBar.setGravity(Gravity.CENTER);
        TextView prev = button(context, "‹");
        mSelectYearTv = button(context, "");
        TextView next = button(context, "›");
        prev.setOnClickListener(v -> showYear(mSelectYear - 1));
        next.setOnClickListener(v -> showYear(mSelectYear + 1));
        yearBar.addView(prev);
        yearBar.addView(mSelectYearTv);
        yearBar.addView(next);
        mSelectLayout.addView(yearBar);
        mMonthGrid = new GridLayout(context);
        mMonthGrid.setColumnCount(4);
        for (int m = 1; m <= 12; m++) {
            final int month = m;
            TextView item = button(context, m + "月");
            item.setOnClickListener(v -> {
                scrollToCalendar(mSelectYear, month, 1);
                mSelectLayout.setVisibility(GONE);
                mMonthPager.setVisibility(VISIBLE);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            mMonthGrid.addView(item, params);
        }
        mSelectLayout.addView(mMonthGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSelectLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        scrollToCurrent();
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = Util.dipToPx(context, 12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static int positionOf(int year, int month) {
        int position = (year - CustomCalendarViewDelegate.MIN_YEAR) * 12 + month - 1;
        return Math.max(0, Math.min(MONTH_COUNT - 1, position));
    }

    private void showYear(int year) {
        mSelectYear = year;
        mSelectYearTv.setText(year + "年");
        if (mDelegate.mYearChangeListener != null) {
            mDelegate.mYearChangeListener.onYearChange(year);
        }
    }

    public int getCurYear() {
        return mDelegate.mCurrentDate.getYear();
    }

    public int getCurMonth() {
        return mDelegate.mCurrentDate.getMonth();
    }

    public int getCurDay() {
        return mDelegate.mCurrentDate.getDay();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mDelegate.mYearChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDelegate.mDateSelectedListener = listener;
    }

    public void setOnRangeSelectedClickListener(OnDateRangeSelectedListener listener) {
        mDelegate.mRangeSelectedListener = listener;
    }

    /**
     * 显示某年的月份选择；再次调用时收起
     */
    public void showSelectLayout(int year) {
        if (mSelectLayout.getVisibility() == VISIBLE) {
            mSelectLayout.setVisibility(GONE);
            mMonthPager.setVisibility(VISIBLE);
            return;
        }
        mSelectYear = year;
        mSelectYearTv.setText(year + "年");
        mMonthPager.setVisibility(GONE);
        mSelectLayout.setVisibility(VISIBLE);
    }

    public void scrollToCurrent() {
        CustomCalendar today = mDelegate.mCurrentDate;
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    /**
     * 翻到某天所在的月份并选中这一天
     */
    public void scrollToCalendar(int year, int month, int day) {
        CustomCalendar calendar = new CustomCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(mDelegate.mCurrentDate.equals(calendar));
        calendar.setLunar(Util.getLunarText(year, month, day));
        mDelegate.mSelectedCalendar = calendar;
        mShownYear = year;
        mMonthPager.setCurrentItem(positionOf(year, month), false);
        updateSelected();
        if (mDelegate.mDateSelectedListener != null) {
            mDelegate.mDateSelectedListener.onDateSelected(calendar, false);
        }
    }

    /**
     * 可选的日期范围（某一端的年为0表示不限）
     */
    public void setSelectRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mDelegate.setSelectRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
        updateSelected();
    }

    /**
     * 清除已选的起止日期
     */
    public void intRangeDate() {
        mDelegate.clearRange();
    }

    /**
     * 设置截止日期，(0, 0, 0) 清除截止
     */
    public void setRangeEndDate(int year, int month, int day) {
        mDelegate.setRangeEnd(year, month, day);
    }

    /**
     * 重画所有月份
     */
    public void updateSelected() {
        for (int i = 0; i < mMonthPager.getChildCount(); i++) {
            mMonthPager.getChildAt(i).invalidate();
        }
    }

    void onDayClick(CustomCalendar calendar) {
        if (!Util.isSelectInRange(calendar, mDelegate.getSelectMinYear(), mDelegate.getSelectMinYearMonth(),
                mDelegate.getSelectMinMonthDay(), mDelegate.getSelectMaxYear(), mDelegate.getSelectMaxYearMonth(),
                mDelegate.getSelectMaxMonthDay())) {
            return;
        }
        mDelegate.mSelectedCalendar = calendar;
        if (!calendar.isCurrentMonth()) {
            mMonthPager.setCurrentItem(positionOf(calendar.getYear(), calendar.getMonth()), true);
        }
        mDelegate.onRangeDayClick(calendar);
        if (mDelegate.mDateSelectedListener != null) {
            mDelegate.mDateSelectedListener.onDateSelected(calendar, true);
        }
        updateSelected();
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RangeMonthView view = new RangeMonthView(getContext());
            view.setup(mDelegate, CustomCalendarViewDelegate.MIN_YEAR + position / 12, position % 12 + 1,
                    CustomCalendarView.this::onDayClick);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
