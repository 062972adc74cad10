/*
 * Draws each day cell of a month grid for range selection, doing all the work in onDrawText. Days
 * outside the delegate's allowed min/max bounds get their day number, lunar text and a diagonal
 * strike line. Allowed days first get a background chosen by the delegate's range selection status
 * and by whether the cell is the range start, the range end or a day between them, then the same
 * two text lines on top. Endpoint cells also get a small filled circle badge with a label, drawn
 * with the two paints set up in the constructor. Scheme and selected hooks draw nothing.
 */
package com.telverex.app.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telverex.R;

/**
 * 日历选择,适用于范围选择
 */
public class RangeMonthView extends MonthView {


    /**
     * 自定义画笔
     */
    private Paint mTextPaint = new Paint(); //自定义文字
    /**
     * Fill paint for the badge circle; its font metrics also feed mSchemeBaseLine.
     */
    private Paint mSchemeBasicPaint = new Paint(); //自定义圆形背景

    /**
     * 自定义属性
     */
    private float mRadio;//半径
    /**
     * Inset in pixels taken off the top and bottom of highlight shapes; four times this value
     * insets the strike line.
     */
    private int mPadding;
    /**
     * Offset from the badge circle's top edge to the label baseline.
     */
    private float mSchemeBaseLine;

    public RangeMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.dp_8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xffed5353);
        mSchemeBasicPaint.setFakeBoldText(true);
        mRadio = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        mPadding = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Vertically centres the label: half the font's full height from the circle's top, minus
        // the descent, plus mRadio and 1dp. The badge centre is at y + mPadding + mRadio / 2, so
        // the circle's top edge is mRadio / 2 above y + mPadding; subtracting mRadio / 2 when
        // drawing puts the baseline this far below that edge.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + Util.dipToPx(getContext(), 1);
    }

    @Override
    protected void onDrawText(Canvas canvas, CustomCalendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // cx centres text horizontally. top lifts the day number above the lunar line; for
        // mItemHeight 120, top is y - 20 while the lunar text sits at y + 12 plus the baseline.
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;
        boolean isInRange = Util.isSelectInRange(calendar, mDelegate.getSelectMinYear(), mDelegate.getSelectMinYearMonth(),
                mDelegate.getSelectMinMonthDay(), mDelegate.getSelectMaxYear(), mDelegate.getSelectMaxYearMonth(),
                mDelegate.getSelectMaxMonthDay());
        // The bounds are the delegate's min/max selectable dates, not the user's chosen range.
        if (!isInRange) {
            //超出范围的
            //日历内容
            mCurMonthTextPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dp_1));
            // The base text paints are shared, so their stroke width is set here because drawLine
            // below takes its thickness from the paint.
            mOtherMonthTextPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dp_1));
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
            //划线
            canvas.drawLine(mItemWidth + x - mPadding * 4,mPadding * 4 + y,mPadding * 4 + x,mItemHeight + y - mPadding * 4,calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

        }else{
            // mSelectedPaint is shared with the base class, so its style and colour are reset
            // before every fill.
            mSelectedPaint.setStyle(Paint.Style.FILL);
            if (mDelegate.getRangeSelectionStatus() == 1){
                //范围选择状态下，选择开始的样式
                mSelectedPaint.setColor(0xff0062ff); //设置画笔颜色
                // Status 1 only highlights the start day; every other allowed day just gets its
                // text.
                if (mDelegate.getRangeStartYear() == calendar.getYear() && mDelegate.getRangeStartMonth() == calendar.getMonth() && mDelegate.getRangeStartDay() == calendar.getDay()){
                    //当前日历和起始日历相同，即，并没有第二次点击
                    canvas.drawRoundRect(new RectF(x, y + mPadding, x + mItemWidth,
                            y + mItemHeight - mPadding),
                            (mItemHeight - mPadding) / 3,
                            (mItemHeight - mPadding) / 3, mSelectedPaint);
                    // Squares off the right half of the rounded rectangle so the start cell joins
                    // the next cell on its right.
                    canvas.drawRect(x + mItemWidth / 2, y + mPadding, x + mItemWidth,
                            y + mItemHeight - mPadding, mSelectedPaint);//补齐右半边的圆角
                    canvas.drawCircle(x + mRadio / 2, y + mPadding + mRadio / 2, mRadio, mSchemeBasicPaint); //实心圆
                    canvas.drawText("起始", x + mRadio / 2, y + mPadding + mSchemeBaseLine - mRadio / 2, mTextPaint);//画文字
                }
            } else if (mDelegate.getRangeSelectionStatus() == 2){
                //范围选择状态下，范围为一天的样式
                mSelectedPaint.setColor(0xff0062ff); //设置画笔颜色
                // Status 2 keeps all four corners rounded because the range starts and ends on
                // this single day.
                if (mDelegate.getRangeStartYear() == calendar.getYear() && mDelegate.getRangeStartMonth() == calendar.getMonth() && mDelegate.getRangeStartDay() == calendar.getDay()){
                    //当前日历和起始日历相同
                    canvas.drawRoundRect(new RectF(x, y + mPadding, x + mItemWidth,
                            y + mItemHeight - mPadding),
                            (mItemHeight - mPadding) / 3,
                            (mItemHeight - mPadding) / 3, mSelectedPaint);
                    canvas.drawCircle(x + mRadio / 2, y + mPadding + mRadio / 2, mRadio, mSchemeBasicPaint); //实心圆
                    canvas.drawText("一天", x + mRadio / 2, y + mPadding + mSchemeBaseLine - mRadio / 2, mTextPaint);//画文字
                }
            }else if (mDelegate.getRangeSelectionStatus() == 3){
                //范围选择状态下，选择结束的样式
                //判断是否是结束的范围内
                if (Util.isStartToEndRange(calendar, mDelegate.getRangeStartYear(), mDelegate.getRangeStartMonth(), mDelegate.getRangeStartDay(),
                        mDelegate.getRangeEndYear(), mDelegate.getRangeEndMonth(), mDelegate.getRangeEndDay())){

                    // Start is checked before end, so if both fall on this day it is drawn as a
                    // start cell.
                    if (mDelegate.getRangeStartYear() == calendar.getYear() && mDelegate.getRangeStartMonth() == calendar.getMonth() && mDelegate.getRangeStartDay() == calendar.getDay()){
                        //当前日历和起始日历相同，需要绘制开始背景色
                        mSelectedPaint.setColor(0xff0062ff); //设置画笔颜色
                        canvas.drawRoundRect(new RectF(x, y + mPadding, x + mItemWidth,
                                y + mItemHeight - mPadding),
                                (mItemHeight - mPadding) / 3,
                                (mItemHeight - mPadding) / 3, mSelectedPaint);
                        canvas.drawRect(x + mItemWidth / 2, y + mPadding, x + mItemWidth,
                                y + mItemHeight - mPadding, mSelectedPaint);
                        canvas.drawCircle(x + mRadio / 2, y + mPadding + mRadio / 2, mRadio, mSchemeBasicPaint); //实心圆
                        canvas.drawText("起始", x + mRadio / 2, y + mPadding + mSchemeBaseLine - mRadio / 2, mTextPaint);//画文字
                    } else if (mDelegate.getRangeEndYear() == calendar.getYear() && mDelegate.getRangeEndMonth() == calendar.getMonth() && mDelegate.getRangeEndDay() == calendar.getDay()){
                        //当前日历和结束日历相同，需要绘制结束背景色
                        mSelectedPaint.setColor(0xff0062ff); //设置画笔颜色
                        // Corner radius uses integer division: mItemHeight 120 with mPadding 12
                        // gives 108 / 3 = 36.
                        canvas.drawRoundRect(new RectF(x, y + mPadding, x + mItemWidth,
                                y + mItemHeight - mPadding),
                                (mItemHeight - mPadding) / 3,
                                (mItemHeight - mPadding) / 3, mSelectedPaint);
                        // Squares off the left half so the end cell joins the previous cell on its
                        // left.
                        canvas.drawRect(x, y + mPadding, x + mItemWidth / 2,
                                y + mItemHeight - mPadding, mSelectedPaint);
                        // The end badge sits at the cell's right edge, mirroring the start badge
                        // at the left.
                        canvas.drawCircle(x + mItemWidth- mRadio / 2, y + mPadding + mRadio / 2, mRadio, mSchemeBasicPaint); //实心圆
                        canvas.drawText("截止", x + mItemWidth- mRadio / 2, y + mPadding + mSchemeBaseLine - mRadio / 2, mTextPaint);//画文字
                    }else{
                        //在范围内，绘制范围背景色
                        mSelectedPaint.setColor(0xff62b2ff);
                        // Days strictly between start and end get a plain rectangle with a
                        // different fill, so adjacent cells form one continuous band.
                        canvas.drawRect(x, y + mPadding, x + mItemWidth,
                                y + mItemHeight - mPadding, mSelectedPaint);
                    }
                }
            }
            // Text comes after the background so it is not hidden by the fill.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Scheme markers are not drawn in this view.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, CustomCalendar calendar, int x, int y) {
    }

    /**
     * Draws nothing; selection visuals are handled entirely in onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, CustomCalendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }
}
