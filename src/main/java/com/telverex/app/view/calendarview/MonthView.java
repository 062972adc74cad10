package com.telverex.app.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的日期格子（每行7天，含前后月补齐的日期），绘制交给子类，点击交给日历
 */
public abstract class MonthView extends View {
    protected CustomCalendarViewDelegate mDelegate;
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mYear;
    private int mMonth;
    protected final List<CustomCalendar> mItems = new ArrayList<>();
    private OnDayClickListener mDayClickListener;

    interface OnDayClickListener {
        void onDayClick(CustomCalendar calendar);
    }

    public MonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setupTextPaint(mCurMonthTextPaint, 0xFF333333, 15 * density);
        setupTextPaint(mOtherMonthTextPaint, 0xFFBBBBBB, 15 * density);
        setupTextPaint(mCurDayTextPaint, 0xFF0062FF, 15 * density);
        setupTextPaint(mCurMonthLunarTextPaint, 0xFF999999, 10 * density);
        setupTextPaint(mOtherMonthLunarTextPaint, 0xFFCCCCCC, 10 * density);
        setupTextPaint(mCurDayLunarTextPaint, 0xFF0062FF, 10 * density);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    private static void setupTextPaint(Paint paint, int color, float size) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setup(CustomCalendarViewDelegate delegate, int year, int month, OnDayClickListener listener) {
        mDelegate = delegate;
        mDayClickListener = listener;
        mItemHeight = delegate.mItemHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        mYear = year;
        mMonth = month;
        buildItems();
        requestLayout();
        invalidate();
    }

    private void buildItems() {
        mItems.clear();
        int leading = Util.getFirstDayOfWeek(mYear, mMonth);
        int prevYear = mMonth == 1 ? mYear - 1 : mYear;
        int prevMonth = mMonth == 1 ? 12 : mMonth - 1;
        int prevDays = Util.getMonthDaysCount(prevYear, prevMonth);
        for (int i = leading; i > 0; i--) {
            mItems.add(create(prevYear, prevMonth, prevDays - i + 1, false));
        }
        int days = Util.getMonthDaysCount(mYear, mMonth);
        for (int d = 1; d <= days; d++) {
            mItems.add(create(mYear, mMonth, d, true));
        }
        int nextYear = mMonth == 12 ? mYear + 1 : mYear;
        int nextMonth = mMonth == 12 ? 1 : mMonth + 1;
        for (int d = 1; mItems.size() % 7 != 0; d++) {
            mItems.add(create(nextYear, nextMonth, d, false));
        }
    }

    private CustomCalendar create(int year, int month, int day, boolean currentMonth) {
        CustomCalendar calendar = new CustomCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(currentMonth);
        calendar.setCurrentDay(mDelegate.mCurrentDate.isSameDay(year, month, day));
        calendar.setLunar(Util.getLunarText(year, month, day));
        return calendar;
    }

    int getLineCount() {
        return mItems.size() / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * Math.max(getLineCount(), 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        for (int i = 0; i < mItems.size(); i++) {
            CustomCalendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = calendar.getScheme() != null;
            boolean isSelected = calendar.equals(mDelegate.mSelectedCalendar);
            if (isSelected) {
                isSelected = onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int col = Math.min((int) (event.getX() / mItemWidth), 6);
            int index = (int) (event.getY() / mItemHeight) * 7 + col;
            if (index >= 0 && index < mItems.size() && mDayClickListener != null) {
                mDayClickListener.onDayClick(mItems.get(index));
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    /**
     * 画选中状态，返回 true 时文字按选中样式画
     */
    protected abstract boolean onDrawSelected(Canvas canvas, CustomCalendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, CustomCalendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, CustomCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
