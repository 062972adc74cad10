/*
 * Shows the row of weekday labels above the calendar. The default layout is inflated and
 * recoloured from the delegate only when the runtime class is WeekBar itself, so subclasses supply
 * their own children and styling. The height is always forced to an exact value.
 */
package com.telverex.app.view.calendarview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverex.R;

/**
 * 星期栏，支持自定义
 */
public class WeekBar extends LinearLayout {

    private CustomCalendarViewDelegate mDelegate;

    public WeekBar(Context context) {
        super(context);
        // Subclasses skip inflation and must add their own children.
        if (WeekBar.class.getName().equals(getClass().getName())) {
            LayoutInflater.from(context).inflate(R.layout.cv_week_bar, this, true);
        }
    }

    void setup(CustomCalendarViewDelegate delegate) {
        mDelegate = delegate;
        // Only the exact WeekBar class is recoloured; it needs a non-null delegate.
        if (WeekBar.class.getName().equalsIgnoreCase(getClass().getName())) {
            setTextColor(delegate.getWeekTextColor());
            setBackgroundColor(delegate.getWeekBackground());
        }
    }

    void setTextColor(int color) {
        // Casts every child, so all children must be TextViews or a ClassCastException is thrown.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextColor(color);
        }
    }

    /**
     * 日历选中回调
     */
    protected void onDateSelected(CustomCalendar calendar, boolean isOutOfDate) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setup, when mDelegate is still null, the bar uses a fixed 40dp height.
        super.onMeasure(widthMeasureSpec, mDelegate != null ? MeasureSpec.makeMeasureSpec(mDelegate.getWeekBarHeight(), MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(Util.dipToPx(getContext(), 40), MeasureSpec.EXACTLY));
    }

}
