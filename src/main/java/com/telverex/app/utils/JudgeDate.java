/*
 * Checks whether a string is a real calendar date in a given SimpleDateFormat pattern; null input
 * gives false.
 */
package com.telverex.app.utils;

import java.text.SimpleDateFormat;

/*
 * 判断日期
 * 
 */



public class JudgeDate {
    /*
     * 判断日期是否为有效日期
     * yyyy-MM-dd
     * yyyy-M-d
     */

    public static boolean isDate(String date, String pattern) {
        boolean convertSuccess=true;
        if(!isNull(date)){
            // 指定日期格式，如2013-8-12
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // 设置lenient为false. 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            // Strict parsing rejects out-of-range fields, such as 2013-2-30 under yyyy-M-d, while
            // parse reads from the start and ignores trailing text. An invalid pattern throws from
            // the constructor, which sits outside this try.
            try {
                format.format(format.parse(date));
            } catch (Exception e) {
                // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
                convertSuccess=false;
            }
        }else{
            convertSuccess=false;
        }

        return convertSuccess;
    }

    public static boolean isNull(String str){
        if(str==null){
            return true;
        }else{
            return false;
        }
    }

}
