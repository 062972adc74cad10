/*
 * Lets the user pick a start and end day on a month calendar and returns both as "yyyy-MM-dd"
 * strings. Callers pass optional epoch-millisecond bounds, and initData splits them into year,
 * month and day to preselect a range in CustomCalendarView. Tapping a day first fires
 * onStarDateSelected, which fills the start field and clears the end. A later tap fires
 * onEndDateSelected and fills the end. The two tabs reset one or both choices, and the title opens
 * a wheel picker that writes into whichever field is still empty. mStartTime and mEndTime decide
 * whether confirm may finish.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.TimePickerView;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.view.calendarview.CalendarLayout;
import com.telverex.app.view.calendarview.CustomCalendar;
import com.telverex.app.view.calendarview.CustomCalendarView;
import com.telverex.app.utils.RequestCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Android 日期选择器
 */
public class CalendarActivity extends BaseActivity implements CustomCalendarView.OnYearChangeListener,
        CustomCalendarView.OnDateSelectedListener,View.OnClickListener, CustomCalendarView.OnDateRangeSelectedListener{

    /**
     * Shows "M月D日" for the selected day, or just the year while the year selector is open.
     */
    private TextView mMonthDayTv; //月日
    private TextView mYearTv;     //年份
    private TextView mLunarTv;
    private TextView mCurrentDayTv; //今天的日期
    private TextView mCalendarTitleTv; //日历标题
    private TextView mCalendarOkIv; //日历的确定
    private TextView mStartTimeTv; //开始日期

    private TextView mSelectEndTimeTv;
    private TextView mEndTimeTitleTv;
    private TextView mEndTimeTv; //结束日期

    private ImageView mCalendarGoBackIv; //日历的回退

    /**
     * Null or empty means that bound has not been chosen; confirm refuses to finish until both
     * hold a padded "yyyy-MM-dd" value.
     */
    private String mStartTime; //存储日历选中的内容
    private String mEndTime;

    private TextView mSelectStartTimeTv;//选择开始的日期
    private TextView mStartTimeTitleTv;//开始时间的title

    private CalendarLayout mCalendarLayout;//最外层布局
    private CustomCalendarView mCalendarView;

    private TimePickerView mTimePickerView; //自定义的时间日历选择器

    /**
     * The bar under the start and end tabs; translateCursor slides it between them using offset.
     */
    private RelativeLayout mCursorIv; //顶部选中的光标

    private int mRangeStartYear;  //开始日期的年份
    private int mRangeStartMonth; //开始日期的月份
    private int mRangeStartDay;   //开始日期的日

    private int mRangeEndYear;
    private int mRangeEndMonth;
    private int mRangeEndDay;

    /**
     * Both are 0 when the caller passed nothing, the getLongExtra default, and initData treats 0
     * as no preselection.
     */
    private long mRangeStartDate; //开始日期的毫秒数
    private long mRangeEndDate; //结束日期的毫秒数
    /**
     * Starts as the calendar's current year and follows onDateSelected; the header click opens the
     * year selector on this year.
     */
    private int mYear;

    private static final String RANGE_START_DATE = "startDate";
    private static final String RANGE_END_DATE = "endDate";


    /**
     * Both dates are epoch milliseconds. A value of 0 means no preselection (see initData).
     * Results come back under RequestCode.STAR_CALENDAR.
     */
    public static void startActivity(Activity context, long startDate, long endDate) {
        Intent intent = new Intent();
        intent.putExtra(RANGE_START_DATE, startDate);
        intent.putExtra(RANGE_END_DATE, endDate);
        intent.setClass(context, CalendarActivity.class);
        context.startActivityForResult(intent, RequestCode.STAR_CALENDAR);
    }

    /**
     * The result goes to the fragment's onActivityResult; getActivity() must be non-null, so the
     * fragment has to be attached when this is called.
     */
    public static void startActivity(Fragment fragment, long startDate, long endDate) {
        Intent intent = new Intent();
        intent.putExtra(RANGE_START_DATE, startDate);
        intent.putExtra(RANGE_END_DATE, endDate);
        intent.setClass(fragment.getActivity(), CalendarActivity.class);
        fragment.startActivityForResult(intent, RequestCode.STAR_CALENDAR);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException; no
     * extras are set, so both bounds read back as 0.
     */
    public static void startActivity(Context context) {
        Intent intent=new Intent();
        intent.setClass(context, CalendarActivity.class);
        ((Activity) context).startActivityForResult(intent,RequestCode.STAR_CALENDAR);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // These must be read before initData, which converts them into the year, month and day
        // fields.
        mRangeStartDate = getIntent().getLongExtra(RANGE_START_DATE, 0);
        mRangeEndDate = getIntent().getLongExtra(RANGE_END_DATE, 0);

        // Order matters: the cursor offset must exist before translateCursor runs, and intiView
        // must find the views before initData uses mCalendarView and the tab views.
        initCursorPos();
        intiView();
        initData();
    }

    /**
     * bmpw is the width declared in the cursor's layout params, in pixels; a match_parent or
     * wrap_content width would read as -1 or -2.
     */
    private int bmpw = 0;// 光标宽度
    private int offset = 0;// 光标偏移量

    //初始化位置
    public void initCursorPos() {
        mCursorIv = (RelativeLayout) findViewById(R.id.cursor_rl);

        //偏移量为屏幕宽度减去光标宽度
        bmpw = mCursorIv.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080-pixel-wide screen with a 540-pixel cursor the offset is 540, so the
        // cursor moves from the left half to the right half.
        offset = (dm.widthPixels-bmpw);
    }

    /**
     * Index 0 slides from the start position to offset and index 1 slides back; any other index
     * does nothing. Each animation always begins from its fixed start point, not from where the
     * cursor currently is. setFillAfter keeps the cursor drawn at its end point, because a view
     * animation does not move the view's layout.
     */
    public void translateCursor(int index) {
        Animation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(0, offset, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(offset, 0, 0, 0);
                break;

            default:
                break;
        }
        if (animation != null) {

            animation.setFillAfter(true);
            animation.setDuration(300);
            mCursorIv.startAnimation(animation);
        }
    }

    private void intiView() {

        mMonthDayTv = (TextView) findViewById(R.id.month_day_tv);
        mYearTv = (TextView) findViewById(R.id.year_tv);
        mLunarTv = (TextView) findViewById(R.id.lunar_tv);
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendar_layout);
        mCalendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
        mCurrentDayTv = (TextView)findViewById(R.id.current_day_tv);
        mSelectStartTimeTv = (TextView)findViewById(R.id.select_start_time_tv);
        mStartTimeTitleTv = (TextView)findViewById(R.id.start_time_title_tv);
        mStartTimeTv = (TextView)findViewById(R.id.start_time_tv);
        mSelectEndTimeTv = (TextView)findViewById(R.id.select_end_time_tv);
        mEndTimeTitleTv = (TextView)findViewById(R.id.end_time_title_tv);
        mEndTimeTv=(TextView)findViewById(R.id.end_time_tv);

        mCalendarGoBackIv = (ImageView) findViewById(R.id.calendar_go_back);
        mCalendarTitleTv = (TextView) findViewById(R.id.calendar_title);
        mCalendarOkIv = (TextView) findViewById(R.id.calendar_ok);
        mCalendarTitleTv.setText("选择日期");

        mCalendarTitleTv.setOnClickListener(this);
        mStartTimeTitleTv.setOnClickListener(this);
        mEndTimeTitleTv.setOnClickListener(this);
        mCalendarGoBackIv.setOnClickListener(this);
        mCalendarOkIv.setOnClickListener(this);

        mMonthDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否为月视图layout
                if (!mCalendarLayout.isExpand()) {
                    mCalendarView.showSelectLayout(mYear);
                    return;
                }
                //月视图类型
                mCalendarView.showSelectLayout(mYear);
                mLunarTv.setVisibility(View.GONE);
                mYearTv.setVisibility(View.GONE);
                mMonthDayTv.setText(String.valueOf(mYear));
            }
        });

        findViewById(R.id.current_day_layou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnRangeSelectedClickListener(this);

        mYearTv.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        // The header starts on today's month and day, with "今日" in the lunar slot until a day is
        // selected.
        mMonthDayTv.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mLunarTv.setText("今日");
        mCurrentDayTv.setText(String.valueOf(mCalendarView.getCurDay()));

    }



    private void initData() {

        // Calendar.MONTH is zero-based, hence the +1: a March timestamp gives 2, stored as 3. A
        // bound of 0 becomes year, month and day 0, which setSelectRange receives as no selection.
        if (mRangeStartDate==0){
            mRangeStartYear=0;
            mRangeStartMonth=0;
            mRangeStartDay=0;
        }else {
            mRangeStartYear=getDate(mRangeStartDate,Calendar.YEAR);
            mRangeStartMonth=getDate(mRangeStartDate,Calendar.MONTH )+ 1;
            mRangeStartDay=getDate(mRangeStartDate,Calendar.DAY_OF_MONTH);
        }

        if (mRangeEndDate==0){
            mRangeEndYear=0;
            mRangeEndMonth=0;
            mRangeEndDay=0;
        }else {
            mRangeEndYear=getDate(mRangeEndDate,Calendar.YEAR);
            mRangeEndMonth=getDate(mRangeEndDate,Calendar.MONTH )+ 1;
            mRangeEndDay=getDate(mRangeEndDate,Calendar.DAY_OF_MONTH);
        }

        //如果传入了日期就进行选中
        mCalendarView.setSelectRange(mRangeStartYear, mRangeStartMonth, mRangeStartDay, mRangeEndYear, mRangeEndMonth, mRangeEndDay);

        // Both tabs start in the placeholder state even when a range was passed in; initData
        // itself leaves mStartTime and mEndTime unset.
        startTime(false);
        endTime(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.calendar_go_back: //日历选择进行回退
                finish();

                break;
            case R.id.calendar_title:  //年月标题点击弹出日期选择器
                initTimePicker();
                break;
            case R.id.start_time_title_tv: //开始时间的点击切换
                // Resets the whole range: both fields return to placeholders, the cursor slides
                // back, the calendar's range is cleared and redrawn, and both strings are emptied.
                startTime(false);
                endTime(false);
                translateCursor(1);
                mCalendarView.intRangeDate();
                mCalendarView.updateSelected();
                mStartTime="";
                mEndTime="";

                break;
            case R.id.end_time_title_tv: //结束时间的点击切换
                // Clears only the end; (0,0,0) follows the same zero means none convention as
                // initData, and the start choice and cursor stay as they are.
                endTime(false);
                mCalendarView.setRangeEndDate(0,0,0);
                mCalendarView.updateSelected();
                mEndTime="";
                break;
            case R.id.calendar_ok:
                // Both dates are required. They go back as "yyyy-MM-dd" strings with result code
                // RESULT_OK.
                if (TextUtils.isEmpty(mStartTime)){
                    setToastText("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(mEndTime)){
                    setToastText("请选择结束时间");
                    return;
                }

                Intent intent=new Intent();
                intent.putExtra("startTime",mStartTime);
                intent.putExtra("endTime",mEndTime);
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:break;

        }
    }

    @Override
    public void onYearChange(int year) {
        // While the year list is scrolled the header shows only the year number.
        mMonthDayTv.setText(String.valueOf(year));

    }

    @Override
    public void onDateSelected(CustomCalendar calendar, boolean isClick) {
        mLunarTv.setVisibility(View.VISIBLE);
        mYearTv.setVisibility(View.VISIBLE);
        // mYear follows the selected day so that a later header click opens the year selector on
        // that year; the title changes to "Y年M月".
        mMonthDayTv.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mYearTv.setText(String.valueOf(calendar.getYear()));
        mLunarTv.setText(calendar.getLunar());
        mYear = calendar.getYear();

        mCalendarTitleTv.setText(calendar.getYear() +"年"+calendar.getMonth()+"月");
    }

    @Override
    public void onStarDateSelected(CustomCalendar calendar) { //选中开始的日期
        selectStartDate(calendar.getYear(),calendar.getMonth(),calendar.getDay());
    }

    /**
     * Choosing a start always empties mEndTime and shows the end placeholder, so a new start
     * begins a new range; translateCursor(0) then moves the cursor to the end tab.
     */
    private void selectStartDate(int year, int month, int day) {
        startTime(true);
        endTime(false);

        String selectTv;
        mEndTime="";

        // Month and day below 10 get a leading zero: year Y, month 3, day 7 gives "Y-03-07", and
        // month 11, day 25 gives "Y-11-25". This is the form returned from confirm.
        selectTv = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        mStartTimeTv.setText(selectTv);
        mStartTime = selectTv;

        translateCursor(0);
        mCalendarTitleTv.setText(year+"年"+month+"月");
    }

    @Override
    public void onEndDateSelected(CustomCalendar calendar) {
        selectEndDate(calendar.getYear(),calendar.getMonth(),calendar.getDay());
    }

    private void selectEndDate(int year, int month, int day) {
        endTime(true);
        String selectTv;
        selectTv = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        mEndTimeTv.setText(selectTv);
        mEndTime = selectTv;

        mCalendarTitleTv.setText(year+"年"+month+"月");
    }

    //开始时间的点击切换
    private void startTime(boolean isClck) {

        // true hides the placeholder and shows the title and value, false does the reverse; the
        // wheel picker's callback checks the value view's visibility to decide which field to
        // fill.
        mSelectStartTimeTv.setVisibility(isClck?View.GONE:View.VISIBLE);
        mStartTimeTitleTv.setVisibility(isClck?View.VISIBLE:View.GONE);
        mStartTimeTv.setVisibility(isClck?View.VISIBLE:View.GONE);

    }

    //结束时间的点击切换
    private void endTime(boolean isClck) {

        mSelectEndTimeTv.setVisibility(isClck?View.GONE:View.VISIBLE);
        mEndTimeTitleTv.setVisibility(isClck?View.VISIBLE:View.GONE);
        mEndTimeTv.setVisibility(isClck?View.VISIBLE:View.GONE);

    }


    /**
     * Builds a CustomCalendar for one day carrying a mark color and text; month and day are stored
     * exactly as passed.
     */
    private CustomCalendar getSchemeCalendar(int year, int month, int day, int color,
                                             String text) {
        CustomCalendar calendar = new CustomCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);

        return calendar;
    }


    //获取日期中相应时间
    private int getDate(String date,int position){
        if (TextUtils.isEmpty(date)){
            return 0;
        }
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date string=simpleDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(string);
            System.out.println(calendar.get(Calendar.YEAR));
            System.out.println(calendar.get(Calendar.MONTH) + 1);
            System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
            return calendar.get(position);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //获取日期中相应时间
    private int getDate(long date,int position){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        System.out.println(calendar.get(Calendar.YEAR));
        System.out.println(calendar.get(Calendar.MONTH) + 1);
        System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.get(position);
    }

     //时间日历选择器的初始化
    private void initTimePicker() {

        // set() takes a zero-based month, so 0 and 11 make the wheel run from January 1 of the
        // first year to December 31 of the last; the wheel opens on the current moment.
        Calendar selectedDate = Calendar.getInstance();//现在的时间，表示默认第一次弹出的时候选中的时期
        Calendar startDate = Calendar.getInstance();    //起始时间
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();   //终止时间
        endDate.set(2026, 11, 31);


        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                if (date!=null) {
                    //再次选择
                    if (TextUtils.isEmpty(mStartTimeTv.getText())||mStartTimeTv.getVisibility()==View.GONE){
                        // The "yyyy", "MM" and "dd" strings are parsed to ints, so "03" becomes 3;
                        // months are one-based here, unlike Calendar.MONTH.
                        selectStartDate(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date)), Integer.parseInt(getDay(date)));
                        //选中完之后设置日历定位到某年某月某日
                       mCalendarView.scrollToCalendar(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date)), Integer.parseInt(getDay(date)));

                    }else if (TextUtils.isEmpty(mEndTimeTv.getText())||mEndTimeTv.getVisibility()==View.GONE){
                        selectEndDate(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date)), Integer.parseInt(getDay(date)));
                        //选中完之后设置日历定位到某年某月某日
                       mCalendarView.scrollToCalendar(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date)), Integer.parseInt(getDay(date)));

                    }else {
                        selectStartDate(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date)), Integer.parseInt(getDay(date)));
                      //选中完之后设置日历定位到某年某月某日
                        mCalendarView.scrollToCalendar(Integer.parseInt(getYear(date)), Integer.parseInt(getMonth(date)), Integer.parseInt(getDay(date)));

                    }
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年","月","日","时","分","")
                .setCancelColor(0xFF0062FF)//取消按钮文字颜色
                .setSubmitColor(0xFF0062FF)//确定按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setDividerColor(0xFF444444)
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();

        mTimePickerView.show();
    }

    /**
     * Each helper formats with the default locale and time zone and returns a zero-padded string,
     * which the wheel callback parses back to an int.
     */
    private String getYear(Date date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
        return sdf1.format(date);//年
    }

    private String getMonth(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        return sdf.format(date);//月
    }


    private String getDay(Date date) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
        return sdf2.format(date);//日
    }


}
