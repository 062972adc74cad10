/*
 * Static regular-expression checks on a string: whether it is a whole optional-minus integer,
 * contains at least one CJK ideograph in the range U+4E00 to U+9FA5, or consists only of ASCII
 * letters. Each method compiles its pattern again on every call.
 */
package com.telverex.contact.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Desc:正则表达式类
 */

public class RegexChk {

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        //正则表达式
        Pattern p = Pattern.compile("^-?[0-9]+$");
        // The ^ and $ anchors make find() test the whole string, so "-42" passes, "4a" fails, and
        // "" fails because + needs a digit.
        Matcher matcher = p.matcher(str);
        if (matcher.find())
            return true;
        return false;
    }

    /**
     * @Desc 判断字符中是否包含中文
     * @param str
     * @return
     */
    public static boolean isContainChinese(String str) {

        boolean flag;
        // There are no anchors, so a single matching character anywhere is enough: "abc中" is true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;

    }

    /**
     * @Desc 判断字符串是否由英文字母组成
     * @param str
     * @return
     */
    public static boolean isEnglishAlphabet(String str) {

        boolean flag;
        // The anchored pattern rejects an empty string and any digit, space or non-ASCII letter.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;

    }
}
