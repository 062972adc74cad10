/*
 * Date-range picker screen built on CustomCalendarView. The static startActivity helpers open
 * CalendarActivity for a result, passing optional range bounds in milliseconds. onViewCreated
 * reads those bounds from the fragment arguments, measures the sliding cursor, binds the views,
 * then initData converts the bounds to year, month and day and hands them to the calendar. The
 * calendar calls back onStarDateSelected and onEndDateSelected, which fill mStartTime and mEndTime
 * as yyyy-MM-dd strings, switch between placeholder and value views and slide the cursor. The OK
 * button checks that both strings are set and passes them to OnSelectFinishListener. Back passes
 * "goBack" for both, so setSelectListener must be called before either button is tapped.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telverex.R;
import com.telverex.app.activity.CalendarActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.view.calendarview.CalendarLayout;
import com.telverex.app.view.calendarview.CustomCalendar;
import com.telverex.app.view.calendarview.CustomCalendarView;
import com.telverex.app.utils.RequestCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历选择页面
 */
public class CalendarFragment extends BaseFragment implements
        CustomCalendarView.OnYearChangeListener,
        CustomCalendarView.OnDateSelectedListener, View.OnClickListener, CustomCalendarView.OnDateRangeSelectedListener {

    //月份日期，或年份
    private TextView mMonthDayTv;
    //年份
    private TextView mYearTv;
    //农历信息
    private TextView mLunarTv;
    //日历layout
    private CalendarLayout mCalendarLayout;
    //日历控件
    private CustomCalendarView mCalendarView;
    //当前日期
    private TextView mCurrentDayTv;
    //选择开始时间
    private TextView mSelectStartTimeTv;
    //区间开始时间提示语
    private TextView mStartTimeTitleTv;
    //开始时间
    private TextView mStartTimeTv;
    //选择结束时间
    private TextView mSelectEndTimeTv;
    //区间结束时间提示语
    private TextView mEndTimeTitleTv;
    //结束时间
    private TextView mEndTimeTv;
    private int bmpw = 0;
    //偏移量
    private int offset = 0;

    /**
     * Chosen start date as yyyy-MM-dd; null or empty means no start is chosen, and the OK button
     * checks for that.
     */
    private String mStartTime;
    /**
     * Chosen end date in the same format; cleared whenever a new start is picked or the end is
     * reset.
     */
    private String mEndTime;

    //区间选择最初开始时间
    private static final String RANGE_START_DATE = "startDate";
    //区间选择最末结束时间
    private static final String RANGE_END_DATE = "endDate";
    //区间开始时间
    private long mRangeStartDate;
    //区间结束时间
    private long mRangeEndDate;

    /**
     * Year, month and day split from the range bounds, with months counted from 1; all three are 0
     * for an absent bound.
     */
    private int mRangeStartYear;
    private int mRangeEndYear;
    private int mRangeStartMonth;
    private int mRangeEndMonth;
    private int mRangeStartDay;
    private int mRangeEndDay;
    /**
     * Year currently shown in the header; the month-and-day header click uses it to open the year
     * selector.
     */
    private int mYear;

    private RelativeLayout mCursorRl;
    private OnSelectFinishListener mSelectFinish;

    public interface OnSelectFinishListener {
        /**
         * Gets the two chosen yyyy-MM-dd strings, or "goBack" for both when the user backs out.
         */
        void OnSelectTimeFinish(String startTime, String endTime);
    }

    public static void startActivity(Activity context, long startDate, long endDate) {
        Intent intent = new Intent();
        intent.putExtra(RANGE_START_DATE, startDate);
        intent.putExtra(RANGE_END_DATE, endDate);
        intent.setClass(context, CalendarActivity.class);
        // The caller receives the result in its onActivityResult under RequestCode.STAR_CALENDAR.
        context.startActivityForResult(intent, RequestCode.STAR_CALENDAR);
    }

    public static void startActivity(Fragment context, long startDate, long endDate) {
        Intent intent = new Intent();
        intent.putExtra(RANGE_START_DATE, startDate);
        intent.putExtra(RANGE_END_DATE, endDate);
        intent.setClass(context.getActivity(), CalendarActivity.class);
        // Starting through the fragment sends the result to that fragment's onActivityResult, not
        // only to its activity.
        context.startActivityForResult(intent, RequestCode.STAR_CALENDAR);
    }

    /**
     * Passes no range extras, and the cast requires the given context to be an Activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CalendarActivity.class);
        ((Activity) context).startActivityForResult(intent, RequestCode.STAR_CALENDAR);
    }

    public static Fragment newInstance(OnSelectFinishListener selectFinish, String starTime, String endTime) {
        CalendarFragment f = new CalendarFragment();
        Bundle args = new Bundle();
        // Arguments use the same keys as the Intent extras; the listener is attached separately
        // through setSelectListener.
        args.putString(RANGE_START_DATE, starTime);
        args.putString(RANGE_END_DATE, endTime);
        f.setArguments(args);
        return f;
    }

    public void setSelectListener(OnSelectFinishListener selectFinish){
        this.mSelectFinish = selectFinish;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_calendar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 for a missing key, and initData treats 0 as no bound.
        mRangeStartDate = bundle.getLong(RANGE_START_DATE);
        mRangeEndDate = bundle.getLong(RANGE_END_DATE);
        // The views must be bound before initData, which pushes the range into mCalendarView and
        // resets the start and end views.
        initCursorPos(view);
        intiView(view);
        initData();
    }

    public void initCursorPos(View view) {
        mCursorRl = view.findViewById(R.id.cursor_rl);
        ImageView cursorIv = view.findViewById(R.id.cursor_iv);
        LinearLayout mTimeLayoutLl = view.findViewById(R.id.time_layout_ll);
        // Posting defers the work until after layout, when the parent has a real width; a parent
        // 1080 px wide gives an offset of 540.
        mCursorRl.post(new Runnable() {
            @Override
            public void run() {
                // UNSPECIFIED specs let the cursor measure at its natural size, with no limit from
                // its parent.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                mCursorRl.measure(w, h);
                ViewParent viewParent = mCursorRl.getParent();
                if (viewParent != null) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    offset = viewGroup.getWidth() / 2;
                }

            }
        });
    }

    //设置动画
    public void translateCursor(int index) {
        // Index 0 slides the cursor from 0 to offset, toward the end-date half, and index 1 slides
        // it back; any other index starts no animation.
        Animation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(0, offset, 0, 0);// 平移动画
                break;
            case 1:
                animation = new TranslateAnimation(offset, 0, 0, 0);// 平移动画
                break;
        }
        if (animation != null) {
            // A TranslateAnimation does not move the view's layout, so fill-after is what keeps
            // the cursor drawn at its end position.
            animation.setFillAfter(true);//图片停在动画结束位置
            animation.setDuration(300);//设置动画时间
            mCursorRl.startAnimation(animation);
        }

    }


    private void intiView(View rootView) {
        mMonthDayTv = rootView.findViewById(R.id.month_day_tv);
        mYearTv = rootView.findViewById(R.id.year_tv);
        mLunarTv = rootView.findViewById(R.id.lunar_tv);
        mCalendarLayout = rootView.findViewById(R.id.calendar_layout);
        mCalendarView = rootView.findViewById(R.id.calendar_view);
        mCurrentDayTv = rootView.findViewById(R.id.current_day_tv);
        mSelectStartTimeTv = rootView.findViewById(R.id.select_start_time_tv);
        mStartTimeTitleTv = rootView.findViewById(R.id.start_time_title_tv);
        mStartTimeTv = rootView.findViewById(R.id.start_time_tv);
        mSelectEndTimeTv = rootView.findViewById(R.id.select_end_time_tv);
        mEndTimeTitleTv = rootView.findViewById(R.id.end_time_title_tv);
        mEndTimeTv = rootView.findViewById(R.id.end_time_tv);
        ImageView mGoBackIv = rootView.findViewById(R.id.calendar_go_back);
        TextView mCalendarTitle = rootView.findViewById(R.id.calendar_title);
        TextView mCalendarOk = rootView.findViewById(R.id.calendar_ok);
        mCalendarTitle.setText("选择日期");

        mStartTimeTitleTv.setOnClickListener(this);
        mEndTimeTitleTv.setOnClickListener(this);
        mGoBackIv.setOnClickListener(this);
        mCalendarOk.setOnClickListener(this);


        mMonthDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the calendar is collapsed only the year selector opens; when expanded the
                // header also switches to the bare year.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarView.showSelectLayout(mYear);
                    return;
                }
                mCalendarView.showSelectLayout(mYear);
                mLunarTv.setVisibility(View.GONE);
                mYearTv.setVisibility(View.GONE);
                mMonthDayTv.setText(String.valueOf(mYear));
            }
        });
        //点击回到今天
        rootView.findViewById(R.id.current_day_layou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();


            }
        });

        //设置年份改变监听
        mCalendarView.setOnYearChangeListener(this);
        //设置日期选择监听
        mCalendarView.setOnDateSelectedListener(this);
        //设置日期区间点击事件
        mCalendarView.setOnRangeSelectedClickListener(this);

        //年初始化
        mYearTv.setText(String.valueOf(mCalendarView.getCurYear()));
        // Seeds mYear from today so the year selector has a value before any date is selected.
        mYear = mCalendarView.getCurYear();
        //设置月份和日期
        mMonthDayTv.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mLunarTv.setText("今日");
        mCurrentDayTv.setText(String.valueOf(mCalendarView.getCurDay()));
    }

    private void initData() {
        //设置选择日期区间
        if (mRangeStartDate == 0) {
            mRangeStartYear = 0;
            mRangeStartMonth = 0;
            mRangeStartDay = 0;
        } else {
            mRangeStartYear = getDate(mRangeStartDate, Calendar.YEAR);
            mRangeStartMonth = getDate(mRangeStartDate, Calendar.MONTH) + 1;
            mRangeStartDay = getDate(mRangeStartDate, Calendar.DATE);
        }
        if (mRangeEndDate == 0) {
            mRangeEndYear = 0;
            mRangeEndMonth = 0;
            mRangeEndDay = 0;
        } else {
            mRangeEndYear = getDate(mRangeEndDate, Calendar.YEAR);
            mRangeEndMonth = getDate(mRangeEndDate, Calendar.MONTH) + 1;
            mRangeEndDay = getDate(mRangeEndDate, Calendar.DATE);
        }

        // Absent bounds reach the calendar as all-zero year, month and day.
        mCalendarView.setSelectRange(mRangeStartYear, mRangeStartMonth, mRangeStartDay, mRangeEndYear, mRangeEndMonth, mRangeEndDay);
        // Both halves start in the placeholder state until the calendar reports a selection.
        startTime(false);
        endTime(false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.calendar_go_back:
                // "goBack" in both arguments tells the listener the user left without choosing
                // dates.
                mSelectFinish.OnSelectTimeFinish("goBack", "goBack");
                break;
            //结果发送
            case R.id.calendar_ok:
                // A missing start or end shows a toast and returns without calling the listener.
                if (TextUtils.isEmpty(mStartTime)) {
                    setToastText("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(mEndTime)) {
                    setToastText("请选择结束时间");
                    return;
                }
                mSelectFinish.OnSelectTimeFinish(mStartTime, mEndTime);
                break;
            // Tapping the start title clears the whole range: both halves return to placeholders,
            // the cursor slides back, the calendar's range is reset and redrawn, and both strings
            // are emptied.
            case R.id.start_time_title_tv:
                startTime(false);
                endTime(false);
                translateCursor(1);//平移动画
                mCalendarView.intRangeDate();
                mCalendarView.updateSelected();
                mStartTime = "";
                mEndTime = "";
                break;
            // Tapping the end title clears only the end; setRangeEndDate(0, 0, 0) drops the
            // calendar's end and keeps the start.
            case R.id.end_time_title_tv:
                endTime(false);
                mCalendarView.setRangeEndDate(0, 0, 0);
                mCalendarView.updateSelected();
                mEndTime = "";
                break;

        }
    }

    @Override
    public void onYearChange(int year) {
        // While paging through years the header shows only the year number.
        mMonthDayTv.setText(String.valueOf(year));
    }

    @Override
    public void onDateSelected(CustomCalendar calendarDate, boolean isClick) {
        // Shows the lunar and year views again, since opening the year selector hides them.
        mLunarTv.setVisibility(View.VISIBLE);
        mYearTv.setVisibility(View.VISIBLE);
        mMonthDayTv.setText(calendarDate.getMonth() + "月" + calendarDate.getDay() + "日");
        mYearTv.setText(String.valueOf(calendarDate.getYear()));
        mLunarTv.setText(calendarDate.getLunar());
        mYear = calendarDate.getYear();
    }

    @Override
    public void onStarDateSelected(CustomCalendar startDate) {
        startTime(true);
        // A new start always drops any previous end, so the end has to be picked again after it.
        endTime(false);//选择开始，将结束变为未选，防止一直存在
        mEndTime = "";
        int month = startDate.getMonth();
        int day = startDate.getDay();
        // Zero-pads month and day to two digits: month 3 and day 7 become 03 and 07, while 11 and
        // 25 stay as they are.
        mStartTime = startDate.getYear() + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        mStartTimeTv.setText(mStartTime);
        // Slides the cursor toward the end-date half to prompt for the end date.
        translateCursor(0);//平移动画


    }

    @Override
    public void onEndDateSelected(CustomCalendar endDate) {
        endTime(true);
        int month = endDate.getMonth();
        int day = endDate.getDay();
        // Uses the same zero-padded yyyy-MM-dd format as the start so both strings compare alike.
        mEndTime = endDate.getYear() + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        mEndTimeTv.setText(mEndTime);

    }

    /**
     * 开始
     *
     * @param select 显示已选中
     */
    private void startTime(boolean select) {
        // With select true the placeholder is hidden and the title and value are shown; with false
        // it is the reverse.
        mSelectStartTimeTv.setVisibility(select ? View.GONE : View.VISIBLE);
        mStartTimeTitleTv.setVisibility(select ? View.VISIBLE : View.GONE);
        mStartTimeTv.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    /**
     * 结束
     *
     * @param select 显示已选中
     */
    private void endTime(boolean select) {
        mSelectEndTimeTv.setVisibility(select ? View.GONE : View.VISIBLE);
        mEndTimeTitleTv.setVisibility(select ? View.VISIBLE : View.GONE);
        mEndTimeTv.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    /**
     * 描和标记事件 CalendarDate(年，月，日，描和颜色)
     *
     * @param year
     * @param month
     * @param day
     * @param color 标记事件颜色
     * @param content
     */
    private CustomCalendar getSchemeCalendar(int year, int month, int day, int color, String content) {
        // Builds a calendar day carrying a marker color and marker text for the calendar view to
        // draw.
        CustomCalendar calendarDate = new CustomCalendar();
        calendarDate.setYear(year);
        calendarDate.setMonth(month);
        calendarDate.setDay(day);
        calendarDate.setSchemeColor(color);
        calendarDate.setScheme(content);

        return calendarDate;
    }


    /**
     * Parses a yyyy-MM-dd string and returns the requested Calendar field; an empty or unparseable
     * string gives 0, and MONTH comes back counting from 0.
     */
    private int getDate(String time, int index) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Prints year, 1-based month and day to standard output before returning the field.
            System.out.println(cal.get(Calendar.YEAR));
            System.out.println(cal.get(Calendar.MONTH) + 1);
            System.out.println(cal.get(Calendar.DATE));
            return cal.get(index);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the field in the device's default time zone, so a timestamp near midnight can fall on
     * a different day than in UTC.
     */
    private int getDate(long timeStamp, int index) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        System.out.println(cal.get(Calendar.YEAR));
        System.out.println(cal.get(Calendar.MONTH) + 1);
        System.out.println(cal.get(Calendar.DATE));
        return cal.get(index);

    }

}
