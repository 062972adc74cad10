// Stand-in for Android-PickerView 3.x TimePickerView: a dialog of year/month/day/hour/minute/second wheels that hands back the picked Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    // Calendar fields of the six wheels, in setType/setLabel order
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder mBuilder;
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private final Calendar mStart;
    private final Calendar mEnd;

    private TimePickerView(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        mStart = builder.startDate != null ? (Calendar) builder.startDate.clone() : defaultCalendar(1900, 0, 1);
        mEnd = builder.endDate != null ? (Calendar) builder.endDate.clone() : defaultCalendar(2100, 11, 31);
        mWidth = builder.width;
        applyBar(builder);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(mContext);
            picker.setWrapSelectorWheel(builder.cyclic);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (builder.contentSize > 0 && Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(builder.contentSize * mContext.getResources().getDisplayMetrics().scaledDensity);
            }
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            final boolean pad = i > 0;
            picker.setFormatter(value -> (pad ? String.format("%02d", value) : String.valueOf(value)) + label);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> updateDayRange());
            mPickers[i] = picker;
            mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setPickerRanges();
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private static Calendar defaultCalendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }

    private void applyBar(Builder builder) {
        if (builder.cancelText != null) {
            mCancelView.setText(builder.cancelText);
        }
        if (builder.cancelColor != 0) {
            mCancelView.setTextColor(builder.cancelColor);
        }
        if (builder.submitColor != 0) {
            mSubmitView.setTextColor(builder.submitColor);
        }
        mTitleView.setVisibility(builder.toolBarTitleVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setPickerRanges() {
        setRange(0, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR));
        setRange(1, 1, 12);
        setRange(2, 1, 31);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
    }

    private void setRange(int index, int min, int max) {
        NumberPicker picker = mPickers[index];
        if (picker != null) {
            picker.setMinValue(min);
            picker.setMaxValue(Math.max(min, max));
        }
    }

    /**
     * Keeps the day wheel within the days of the picked month.
     */
    private void updateDayRange() {
        if (mPickers[2] == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(valueOf(0, Calendar.YEAR), valueOf(1, Calendar.MONTH), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mPickers[2].getValue(), days);
        mPickers[2].setMaxValue(days);
        mPickers[2].setValue(day);
    }

    private int valueOf(int index, int field) {
        if (mPickers[index] == null) {
            return index == 1 ? 0 : (index == 2 ? 1 : (index == 0 ? Calendar.getInstance().get(Calendar.YEAR) : 0));
        }
        int value = mPickers[index].getValue();
        return field == Calendar.MONTH ? value - 1 : value;
    }

    /**
     * Turns the wheels to this time (kept within the range).
     */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        Calendar c = clamp((Calendar) date.clone());
        for (int i = 0; i < 6; i++) {
            if (mPickers[i] != null) {
                int value = c.get(FIELDS[i]);
                mPickers[i].setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
            }
        }
        updateDayRange();
        if (mPickers[2] != null) {
            mPickers[2].setValue(c.get(Calendar.DAY_OF_MONTH));
        }
    }

    private Calendar clamp(Calendar c) {
        if (c.before(mStart)) {
            return (Calendar) mStart.clone();
        }
        if (c.after(mEnd)) {
            return (Calendar) mEnd.clone();
        }
        return c;
    }

    /**
     * The time on the wheels; hidden wheels count as 0 (day 1, January).
     */
    Date getPickedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(valueOf(0, Calendar.YEAR), valueOf(1, Calendar.MONTH), valueOf(2, Calendar.DAY_OF_MONTH),
                valueOf(3, Calendar.HOUR_OF_DAY), valueOf(4, Calendar.MINUTE), valueOf(5, Calendar.SECOND));
        return clamp(c).getTime();
    }

    @Override
    protected void onSubmit() {
        if (mBuilder.timeSelectListener != null) {
            mBuilder.timeSelectListener.onTimeSelect(getPickedDate(), mClickView);
        }
    }

    /**
     * In cancel-time mode the cancel button clears the time: the listener gets a null date.
     */
    @Override
    protected void onCancel() {
        if (mBuilder.cancelTimeMode && mBuilder.timeSelectListener != null) {
            mBuilder.timeSelectListener.onTimeSelect(null, mClickView);
        }
        super.onCancel();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean cyclic = false;
        private boolean cancelTimeMode = false;
        private boolean toolBarTitleVisible = true;
        private String cancelText;
        private int cancelColor;
        private int submitColor;
        private int contentSize;
        private int width;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * Which of year, month, day, hour, minute, second get a wheel.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCancelTimeMode(boolean cancelTimeMode) {
            this.cancelTimeMode = cancelTimeMode;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /**
         * Width of the picker in pixels; the screen width when not set.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * false hides the title of the bar; its buttons stay.
         */
        public Builder isVISIBLEPickerViewToolBar(boolean visible) {
            this.toolBarTitleVisible = visible;
            return this;
        }

        /**
         * Labels go beside every row of the platform wheels.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * The platform wheels draw their own dividers.
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        /**
         * The picker always shows as a dialog.
         */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
