/*
 * Static helpers that turn date strings into Date objects or epoch values (milliseconds or
 * seconds) and back, using a new SimpleDateFormat built for each call, so no formatter is shared
 * between threads or calls. They also measure the gap between two timestamps as whole or
 * fractional days, hours, minutes, months or years, and render second counts as day/hour/minute
 * text. What a parse failure gives back differs by method: null, "", 0, the epoch instant or the
 * current time. Two of the methods are instance methods and need an object; all other methods are
 * static.
 */
package com.telverex.app.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class DateTimeUtil {

    /**
     * Pattern strings callers can pass to the methods below; sumDay uses DEFAULT_DATE_PATTERN and
     * formatFileName uses FILE_NAME_FORMAT.
     */
    public static String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    public static String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String DEFAULT_DATE_HH_MM = "HH:mm";
    public static String DEFAULT_DATE_PATTERN_HOUR = "yyyy-MM-dd HH:mm";
    public static String DEFAUL = "dd HH";

    public static String FILE_NAME_FORMAT = "yyyyMMddHHmmssSSS";

    /**
     * string 转date
     *
     * @param strDate
     * @param pPattern
     * @return
     */
    public static Date stringToDate(String strDate, String pPattern) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat(pPattern );
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            formatter.setLenient( false );
            date = formatter.parse( strDate );
        } catch (Exception e) {
            // Any failure, including a null pattern or string, is swallowed here, so the caller
            // gets null back.
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String formatDate(String date, String pPattern, String aPattern) {
        // Reads the string with pPattern and writes it back out with aPattern; if parsing fails
        // the result is "".
        SimpleDateFormat format = new SimpleDateFormat( pPattern );
        Date d;
        try {
            d = format.parse( date );
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Goes through the long overload, so a string that parses to the epoch instant itself also
        // yields "".
        return dateToString( d.getTime(), aPattern );
    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String dateToString(Date date, String pPattern) {
        SimpleDateFormat df = new SimpleDateFormat( pPattern );
        return df.format( date );
    }

    // long 转string
    public static String dateToString(long dateLong, String pattern) {

        // Zero is treated as "no time set" and gives an empty string instead of the epoch date.
        if (dateLong == 0L) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat( pattern );
        return formatter.format( dateLong );
    }

    // long 转string
    public static String getDateTime(long dateLong) {

        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd" );
        return formatter.format( dateLong );
    }

    // 日期字符串转换格式
    public static String dateToString(String dateString, String reference, String aim) {
        SimpleDateFormat format = new SimpleDateFormat( reference );
        SimpleDateFormat df = new SimpleDateFormat( aim );
        // If parsing fails, millionSeconds stays 0, so the epoch instant is formatted in the aim
        // pattern in the device time zone.
        long millionSeconds = 0;
        try {
            millionSeconds = format.parse( dateString ).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df.format( new Date( millionSeconds ) );
    }

    public static long dayDiff(String from, String last, String format) {
        // Whole days between the two times, truncated and order-independent: a 47-hour gap gives
        // 1; an empty input or a parse failure gives 0.
        if (TextUtils.isEmpty( from ) || TextUtils.isEmpty( last)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        long diff = 0;
        try {
            diff = Math.abs(sdf.parse(from ).getTime() - sdf.parse( last).getTime()) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    public static String dateDiff(String from, String last, String format) {
        if (TextUtils.isEmpty( from ) || TextUtils.isEmpty( last)) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        long diff = 0;
        try {
            // The gap is taken in whole seconds and rendered as day/hour/minute text; 90061
            // seconds becomes 1 day 1 hour 1 minute.
            diff = Math.abs(sdf.parse(from ).getTime() - sdf.parse( last).getTime()) / (1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getDaysFromLongWithAll( diff );
    }

    public static String dateDiffDays(String from, String last, String format) {
        if (TextUtils.isEmpty( from ) || TextUtils.isEmpty( last)) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        double diff = 0;
        try {
            // The subtraction and division by 1000 are done in long arithmetic before widening, so
            // any fraction of a second is dropped.
            diff = Math.abs(sdf.parse(from ).getTime() - sdf.parse( last).getTime()) / (1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A 36-hour gap is 129600 seconds, and 129600 / 86400.0 = 1.5, shown as "1.5" once
        // trailing zeros are removed.
        double diffDays = diff / (3600.0 * 24);

        return subZeroAndDot(String.valueOf(NumberFormatUtils.keepDecimal(diffDays, 4)));
    }

    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed: trailing zeros go first,
        // then a bare trailing dot, so "1.500" becomes "1.5" and "2.0" becomes "2". A string with
        // no dot, such as "100", is left as it is.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static String dateDiffHours(String from, String last, String format) {
        if (TextUtils.isEmpty( from ) || TextUtils.isEmpty( last)) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        double diff = 0;
        try {
            diff = Math.abs(sdf.parse(from ).getTime() - sdf.parse( last).getTime()) / (1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A 90-minute gap gives 5400 / 3600.0 = 1.5 hours.
        double diffHours = diff / (3600.0);
        return subZeroAndDot(String.valueOf(NumberFormatUtils.keepDecimal(diffHours, 4)));
    }

    public static String dateDiffMins(String from, String last, String format) {
        if (TextUtils.isEmpty( from ) || TextUtils.isEmpty( last)) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        double diff = 0;
        try {
            diff = Math.abs(sdf.parse(from ).getTime() - sdf.parse( last).getTime()) / (1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A 90-second gap gives 90 / 60.0 = 1.5 minutes.
        double diffMins = diff / (60.0);
        return subZeroAndDot(String.valueOf(NumberFormatUtils.keepDecimal(diffMins, 4)));
    }
    /**
     * 日期字符串转换为秒
     *
     * @param time
     * @return
     */
    public static long warpDateToLongSecond(String time, String format) {
        // Returns epoch seconds, not milliseconds; an empty string or any parse failure gives 0.
        if (TextUtils.isEmpty( time)) {
            return 0;
        }
        SimpleDateFormat myFmt = new SimpleDateFormat( format );
        long newTime = 0;
        try {
            newTime = myFmt.parse( time ).getTime() / 1000;
        } catch (Exception e) {
        }
        return newTime;
    }

    /**
     * 计算两个日期之间的天数（包含首尾两天）
     */
    public static long sumDay(String firstTime, String LastTime) {
        if (TextUtils.isEmpty( firstTime ) || TextUtils.isEmpty( LastTime)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat( DEFAULT_DATE_PATTERN );
        long dd = 0;
        try {
            // Both dates are read as yyyy-MM-dd, so any time of day is ignored and the gap is a
            // whole number of days.
            dd = Math.abs(sdf.parse(firstTime).getTime() - sdf.parse( LastTime).getTime()) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The +1 counts both end days: dates two days apart give 2 + 1 = 3, and the same date
        // twice gives 1.
        return dd + 1;
    }

    public static long dayDiff(Date from, Date last) {
        // Truncated whole days, order-independent; both arguments must be non-null.
        long diff = Math.abs(from.getTime() - last.getTime()) / (1000 * 3600 * 24);
        return diff;
    }

    /**
     * string 转long
     *
     * @param strDate
     * @param pPattern
     * @return
     */
    public static long dateToLong(String strDate, String pPattern) {
        // Returns epoch milliseconds; an empty string or a parse failure gives 0.
        if (TextUtils.isEmpty( strDate)) {
            return 0;
        }
        DateFormat formatter = new SimpleDateFormat( pPattern);

        try {
            return formatter.parse( strDate ).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 格式化时间
     *
     * @param dateTime
     * @param pattern
     * @return
     */
    public static String getStringDate(long dateTime, String pattern) {

        SimpleDateFormat sdf = new SimpleDateFormat( pattern );
        return sdf.format( dateTime);
    }

    public static String getNowDatetime() {
        // Current time in the device's default locale and time zone, with seconds.
        return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() ).format( new Date());
    }

    public static String getNowDatetime(String format) {
        return new SimpleDateFormat( format, Locale.getDefault() ).format( new Date());
    }

    public static int getNow() {
        // Current epoch time in whole seconds, cast down to int.
        return (int) (new Date().getTime() / 1000);
    }

    /**
     * 按传入格式获取当前时间
     *
     * @param format
     * @return
     */
    public static String getNowDateTime(String format) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat( format, Locale.getDefault() );
        return sdf.format( now);
    }


    public static void d(String TAG, String message) {
    }

    /**
     * Splits a "year-month-day hour:minute" string at its first '-', its second '-', the space and
     * the ':' in that order, then left-pads one-digit parts. A part whose separator is missing
     * comes back as "", so the input must contain all four separators.
     */
    public String splitUtil(String date) {
        String year = spliteString( date, "-", "index", "front" );
        String year_over = spliteString( date, "-", "index", "back" );

        String month = spliteString( year_over, "-", "index", "front" );
        String month_over = spliteString( year_over, "-", "index", "back" );

        String day = spliteString( month_over, " ", "index", "front" );
        String day_over = spliteString( month_over, " ", "index", "back" );

        String hour = spliteString( day_over, ":", "index", "front" );
        String minute = spliteString( day_over, ":", "index", "back" );


        // 0 + month is int-plus-String concatenation, so "3" becomes "03"; the length check uses
        // the trimmed value but the untrimmed string is padded.
        if (month.trim().length() == 1) {
            //月份
            month = 0 + month;
        }

        if (day.trim().length() == 1) {
            //日期
            day = 0 + day;
        }

        if (hour.trim().length() == 1) {
            //小时
            hour = 0 + hour;
        }

        if (minute.trim().length() == 1) {
            //分钟
            minute = 0 + minute;
        }

        return year + "-" + month + "-" + day + " " + hour + ":" + minute;
    }

    public String spliteString(String SourceStr, String SplitsStr, String SplitType, String ReturnType) {
        String spData = "";
        int index = -1;
        // SplitType "index" (any case) splits at the first occurrence and any other value at the
        // last. ReturnType "front" returns the text before the separator and anything else the
        // text after it. If the separator is absent, either way "" is returned.
        if (SplitType.equalsIgnoreCase( "index" )) {
            index = SourceStr.indexOf( SplitsStr );
        } else {
            index = SourceStr.lastIndexOf( SplitsStr );
        }
        if (ReturnType.equalsIgnoreCase( "front" )) {
            if (index != -1) {
                spData = SourceStr.substring( 0, index );
            }
        } else {
            if (index != -1) {
                spData = SourceStr.substring( index + 1, SourceStr.length() );
            }
        }
        return spData;
    }

    /**
     * 在传入日期上增加若干天后返回日期
     *
     * @param format     需要传入的日期yyyy-MM-dd HH:mm:ss
     * @param modifydays 天数
     * @return 结果日期yyyy-MM-dd
     */
    public static String getOldDate(String format, int modifydays) {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
        Date date = null;
        Calendar cal = Calendar.getInstance();
        // The input must match yyyy-MM-dd HH:mm:ss; parseServerTime reads it as GMT+8 and returns
        // null if it does not match.
        Date newdate = parseServerTime( format, null );
        cal.setTime( newdate );
        // Calendar is lenient by default, so the day field rolls over month and year ends, and
        // negative modifydays move backward.
        cal.set( Calendar.DATE, cal.get( Calendar.DATE ) + modifydays );
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day before the final
            // format.
            date = sdf.parse( sdf.format( cal.getTime() ) );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format( date );
    }

    /**
     * 转换服务器传递来的时间
     *
     * @param serverTime 服务器传递来的时间,有可能不是EDD类型
     * @param edd        默认时间格式，null 时默认为yyyy-MM-dd HH:mm:ss
     * @return 转换为系统的时间
     */
    public static Date parseServerTime(String serverTime, String edd) {
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (edd == null || edd.isEmpty()) {
            edd = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat originFormat = new SimpleDateFormat( edd, java.util.Locale.CHINESE );
        // The string is always read as GMT+8 wall-clock time, whatever the device zone; parse
        // failures return null.
        originFormat.setTimeZone( TimeZone.getTimeZone( "GMT+8:00"));
        Date v = null;
        try {
            v = originFormat.parse( serverTime );
        } catch (Exception e) {
        }
        return v;
    }

    public static long getStringWithDate(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // The Date is created before parsing, so if parsing fails the current time in milliseconds
        // is returned instead of 0.
        Date dateTimes = new Date();
        try {
            dateTimes = sdf.parse( dateTime );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTimes.getTime();
    }

    /**
     * 查询该日期正常的时间long
     *
     * @param dateTime yyyy-MM-dd HH:mm:ss
     * @param format   需要转换的格式
     * @return
     */
    public static long getStringWithDate(String dateTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        // Same fallback: a string that does not match format yields the current time.
        Date dateTimes = new Date();
        try {
            dateTimes = sdf.parse( dateTime );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTimes.getTime();
    }

    /**
     * yyyy-MM-dd HH:mm
     *
     * @param dateTime
     * @return
     */
    public static long getStringToDateHM(String dateTime) {
        // Expects yyyy-MM-dd HH:mm; a failed parse returns the current time in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
        Date dateTimes = new Date();
        try {
            dateTimes = sdf.parse( dateTime );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTimes.getTime();
    }

    /**
     * yyyy-MM-dd
     *
     * @param dateTime
     * @return
     */
    public static long getStringToDateLong(String dateTime) {
        // Returns epoch seconds of local midnight for the date, or 0 when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
        Date dateTimes = new Date();
        try {
            dateTimes = sdf.parse( dateTime );
        } catch (ParseException e) {
            return 0;
        }

        return dateTimes.getTime() / 1000;
    }

    public static long getStringToDateLong(String dateTime, String format) {
        // Same as above with a caller-chosen pattern; an empty string also gives 0.
        if (TextUtils.isEmpty( dateTime )) {
            return 0;
        }

        SimpleDateFormat sdf = new SimpleDateFormat( format );
        Date dateTimes = new Date();
        try {
            dateTimes = sdf.parse( dateTime );
        } catch (ParseException e) {
            return 0;
        }

        return dateTimes.getTime() / 1000;
    }

    /**
     * 传入时间毫秒，返回时间格式字符串
     *
     * @param date
     * @param format
     * @return
     */
    public static String getDateToString(long date, String format) {
        // Unlike the long overload of dateToString, 0 is not special here and formats as the epoch
        // instant.
        Date dates = new Date( date );
        SimpleDateFormat sdf = new SimpleDateFormat( format );

        return sdf.format( dates );
    }

    /**
     * 将秒数换算成x天x小时x分钟
     *
     * @param millisecond
     * @return
     */
    public static String getDaysFromLong(long millisecond) {
        // Despite its name, the argument is a count of seconds, as the 24 * 60 * 60 divisors show.
        if (millisecond == 0) {
            return "0天0小时0分钟";
        }
        String days = null;
        long day = millisecond / (24 * 60 * 60);
        long hour = (millisecond % (24 * 60 * 60) / (60 * 60));
        long minute = (millisecond % (60 * 60) / 60);
        long second = (millisecond % 60);

        // Leading zero units are left out: 3660 gives 1 hour 1 minute and 120 gives 2 minutes. A
        // positive value under 60 matches no branch and returns null.
        if (day > 0) {
            days = day + "天" + hour + "小时" + minute + "分钟";
        } else if (hour > 0) {
            days = hour + "小时" + minute + "分钟";
        } else if (minute > 0) {
            days = minute + "分钟";
        }

        return days;
    }

    /**
     * 天，小时
     *
     * @param millisecond
     * @return
     */
    public static String getDaysFromLongWithoutMin(long millisecond) {
        if (millisecond == 0) {
            return "0天0小时";
        }

        // Minutes and seconds are dropped: 90061 seconds gives 1 day 1 hour.
        long day = millisecond / (24 * 60 * 60);
        long hour = (millisecond % (24 * 60 * 60) / (60 * 60));
        long minute = (millisecond % (60 * 60) / 60);
        long second = (millisecond % 60);

        return day + "天" + hour + "小时";
    }

    /**
     * 天时分
     *
     * @param millisecond
     * @return
     */
    public static String getDaysFromLongWithAll(long millisecond) {
        if (millisecond == 0) {
            return "0天0小时0分钟";
        }

        // All three units are always shown, even when zero: 3660 seconds gives 0 days 1 hour 1
        // minute.
        long day = millisecond / (24 * 60 * 60);
        long hour = (millisecond % (24 * 60 * 60) / (60 * 60));
        long minute = (millisecond % (60 * 60) / 60);
        long second = (millisecond % 60);

        return day + "天" + hour + "小时" + minute + "分钟";
    }

    /**
     * 将long的时间转换成Date
     *
     * @param dateTime
     * @param pPattern
     * @return
     */
    public static Date formatDateLongToDate(long dateTime, String pPattern) {

        // Formatting with pPattern drops any field the pattern lacks, and the text is then read
        // back as GMT+8. The Date equals the input truncated to the pattern only when the device
        // zone is also GMT+8.
        String date = dateToString( dateTime, pPattern );

        return parseServerTime( date, pPattern );
    }


    /**
     * 已知日期，获取当前日期之后或者之前的某一天
     *
     * @param days
     * @return
     */
    public static String getOtherDays(int days) {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
        // Starts from today's date at midnight, so the result carries no time of day.
        String date = DateTimeUtil.getNowDatetime( "yyyy-MM-dd" );

        Calendar c = Calendar.getInstance();
        try {
            // add rolls over month and year ends; days = -1 gives yesterday and days = 1 gives
            // tomorrow. A parse failure gives "".
            c.setTime( sdf.parse( date ) );

            // +1今天的时间加一天
            c.add( Calendar.DATE, days );
            // 结果
            Date time = c.getTime();

            return sdf.format( time );

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String dateDiffYears(String from, String last, String format) {
        if (TextUtils.isEmpty( from ) || TextUtils.isEmpty( last)) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat( format );
        double diff = 0;
        try {
            diff = Math.abs(sdf.parse(from ).getTime() - sdf.parse( last).getTime()) / (1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Years are counted as 365 days, so a 730-day gap gives 2 and leap days are not accounted
        // for.
        double diffYear = diff / (3600.0 * 24 * 365);
        return subZeroAndDot(String.valueOf(NumberFormatUtils.keepDecimal(diffYear, 4)));
    }

    /**
     * 计算两个日期之间相差的月份
     *
     * @param firstDate
     * @param secondDate
     */

    public static int dateDiffMonth(String firstDate, String secondDate) {

        //传过来的日期格式为yyyy-MM-dd HH:mm:ss需转换为yyyy/MM/dd
        String start = firstDate.replace( "-", "/" );
        String end = secondDate.replace( "-", "/" );
        int monthday;
        // Dashes are swapped for slashes so the Date(String) constructor can read the text; it
        // uses the device's default time zone.
        Date startD = new Date( start );
        Date endD = new Date( end );

        Calendar starCal = Calendar.getInstance();
        starCal.setTime( startD );

        Calendar endCal = Calendar.getInstance();
        endCal.setTime( endD );
        // getYear is offset from 1900 on both dates, so the offset cancels in the subtraction
        // below.
        int sYear = starCal.getTime().getYear();
        int sMonth = startD.getMonth();
        int sDay = startD.getDate();

        int eYear = endD.getYear();
        int eMonth = endD.getMonth();
        int eDay = endD.getDate();

        // Start day 10 of month 1 and end day 15 of month 3 gives 2, then 3 below because the end
        // day is later.
        monthday = ((eYear - sYear) * 12) + (eMonth - sMonth);

        if (monthday > 0) {
            //结束日大于开始日时多算一个月
            if (eDay > sDay) {
                monthday += 1;
            }
        } else if (monthday < 0) {
            //结束日小于开始日时多算一个月
            if (eDay < sDay) {
                // With the dates reversed the count is -2, then -3 here, and the abs below returns
                // 3 for either order.
                monthday += -1;
            }
        } else {
            //同月但时间不同算1个月，时间相同为0个月
            if (startD.getTime() != endD.getTime()) {
                // Within the same month any difference in time, even seconds, counts as 1 month,
                // and identical times count as 0.
                monthday = 1;
            }
        }

        return Math.abs( monthday );
    }

    public static String formatFileName(long pubDate) {
        // A zero time gives "" and no name is built.
        if (pubDate == 0) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( FILE_NAME_FORMAT );
        String dateString = simpleDateFormat.format( pubDate );
        // nextInt(99) yields 0 to 98, and "%02d" pads it to two digits. Names are "YS", then the time
        // to the millisecond (seventeen digits), then two random digits: twenty-one characters in all.
        int selectIndex = new Random().nextInt( 99 );
        String hensString = String.format("%02d", selectIndex);
        return "YS" + dateString + hensString;
    }

}
