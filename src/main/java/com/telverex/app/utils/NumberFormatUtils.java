/*
 * Static number helpers with no shared mutable state: half-up rounding of doubles and numeric
 * strings, adding and removing thousands separators, padding or trimming decimals, and spelling an
 * amount as uppercase Chinese money words. convert formats the double, then joins getInteger's
 * words, the 元 or 元整 marker and getDecimal's words. Those two helpers read digits against the
 * constant STR_NUMBER and unit tables, then use numReplace to collapse runs of 零. ChineseToNumber
 * maps only a fixed list of whole amounts back to digits. Strings containing 小时, 分钟 or 天 pass
 * through the comma helpers unchanged.
 */
package com.telverex.app.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化工具类
 */
public class NumberFormatUtils {

    // 保留小数
    public static double keepDecimal(double number, int dec) {
        BigDecimal bigDecimal;
        // Rounds half-up at the given scale and converts back to double, e.g. keepDecimal(3.14159,
        // 2) gives 3.14.
        bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(dec, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * 保留小数
     *
     * @param num 要保留的数字
     * @param dec 要保留的位数
     * @return 保留结果，不是数字时返回0
     */
    public static double keepDecimal(String num, int dec) {

        // Any string Double.parseDouble rejects yields 0 instead of an exception.
        if (!isNumeric00(num)) {
            return 0;
        }
        // The string constructor keeps the digits as written, so "2.675" at scale 2 rounds half-up
        // to 2.68.
        BigDecimal bigDecimal = new BigDecimal(num);
        bigDecimal = bigDecimal.setScale(dec, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * 给数字字符串加上千分位
     *
     * @param nub       需要加千分位的字符串
     * @param decilmals 小数点后位数，-1 时按原字符串的小数位数
     * @return  返回结果
     */
    public static String addComma(String nub, int decilmals) {

        // A null or empty input gives "" before any parsing.
        if (TextUtils.isEmpty(nub))
            return "";

        // Duration text such as "3小时" is returned as-is, so it is never parsed as a number.
        if (nub.contains("小时") || nub.contains("分钟") || nub.contains("天")) {
            return nub;
        }

        StringBuilder additional = new StringBuilder();
        DecimalFormat format = null;

        // An explicit count builds a fixed-width fraction: 2 gives the pattern ",##0.00", and 0
        // leaves additional empty so the pattern is ",##0" with no decimal part.
        if (-1 != decilmals) {
            // 外部给定小数位数
            for (int i = 0; i < decilmals; i++) {
                additional.append("0");
            }
        } else {
            // 获取小数点后面的位数
            int dec = 0;

            // With -1, the fraction width copies the input: "1234.50" has two digits after the
            // dot, so the pattern is ",##0.00" and the output is "1,234.50".
            if (nub.contains(".")) {
                // 包含小数点
                String temp[] = nub.split("\\.");
                // "12." splits to a single element, so dec stays 0 and the pattern has no fraction
                // part.
                if (temp.length > 1 && temp[1].length() > 0) {
                    dec = temp[1].length();
                }
            } else {
                // 不包含小数点
                additional = new StringBuilder("################################");
                dec = 0;
            }

            for (int i = 0; i < dec; i++) {
                additional.append("0");
            }
        }

        try {
            // Both branches build the same pattern, so the zero test mainly serves as the parse
            // check: a non-numeric string throws here and the catch returns "".
            if (Double.parseDouble(nub) == 0) {
                format = new DecimalFormat(",##0" + (additional.length() > 0 ? "." + additional.toString() : ""));
            } else {
                format = new DecimalFormat(",##0" + (additional.length() > 0 ? "." + additional.toString() : ""));
            }
        } catch (Exception ex) {
            return "";
        }

        // The leading ",##0" groups by three, e.g. "1234567" becomes "1,234,567". DecimalFormat
        // rounds half-even when the input has more digits than the pattern.
        return format.format(Double.parseDouble(nub));
    }

    /**
     * 取消千分位，半角和全角逗号都去掉
     */
    public static String removeComma(String nub) {
        if (TextUtils.isEmpty(nub))
            return "";
        if (nub.contains("小时") || nub.contains("分钟") || nub.contains("天")) {
            return nub;
        }
        // Strips both the ASCII comma and the full-width comma, e.g. "1,234，5" becomes "12345".
        nub = nub.replace(",", "");
        nub = nub.replace("，", "");

        return nub;
    }

    /**
     * 给小数点后面补0，使小数位数保持一致
     */
    public static String addZero(double number, int dig) {
        // For dig 2 the suffix is ".00", and for dig 0 it stays empty.
        StringBuilder tempStr = new StringBuilder();

        if (dig > 0) {
            tempStr.append(".");
        }

        for (int i = 0; i < dig; i++) {
            tempStr.append("0");
        }

        DecimalFormat format = null;

        // Zero uses only optional digits, so it is never padded to dig places.
        if (number == 0) {
            format = new DecimalFormat("###########################.########################");
        } else {

            String number1 = String.valueOf(number);
            // Values below 1 in magnitude need the "#0." pattern, so the leading zero is kept: 0.5
            // with dig 2 gives "0.50". The all-'#' pattern below would print ".50".
            if (number1.startsWith("0.") || number1.startsWith("-0.")) {
                // 处理数字"0.12"
                format = new DecimalFormat("#0." + tempStr.toString().replace(".", ""));
            } else {
                // The pattern has no required integer digit but a fixed fraction, e.g. 12.3 with
                // dig 2 gives "12.30".
                format = new DecimalFormat("##################" + tempStr.toString());

            }
        }
        return format.format(number);
    }

    /**
     * 去除末尾的0
     *
     * @param number  传入的数字
     */
    public static String deleteZero(double number) {

        String temp = "=";
        // Zero short-circuits to "0". Other values use up to 26 optional fraction digits, so 1.500
        // gives "1.5" and 2.0 gives "2".
        if (number == 0) {
            temp = "0";
        } else {
            // 格式化数字显示方法，将末尾的0去掉
            DecimalFormat format = new DecimalFormat("############################0.##########################");
            temp = format.format(number);
        }
        return temp;
    }

    /**
     * 按指定位数四舍五入后，以两位小数显示
     *
     * @param number     待转化的字符串
     * @param decimalNum 四舍五入保留的小数位数
     */
    public static String numberWithN0(String number, int decimalNum) {

        // Blank or non-numeric input returns "" rather than throwing.
        if (TextUtils.isEmpty(number) || !NumberFormatUtils.isNumeric00(number)) {
            return "";
        }

        BigDecimal bd = new BigDecimal(number);
        // Rounds half-up to decimalNum first, then the "###0.00" pattern always prints exactly two
        // decimals: "2.5" with 0 gives 3.0, then "3.00".
        double newNum = bd.setScale(decimalNum, BigDecimal.ROUND_HALF_UP).doubleValue();

        DecimalFormat format = new DecimalFormat("###0.00");
        return format.format(newNum);

    }

    /**
     * 判断字符串能否解析为数字
     */
    public static boolean isNumeric00(String str) {
        // Accepts anything Double.parseDouble does, including exponent forms such as "1e3". A null
        // argument makes parseDouble throw NullPointerException, which this catch does not handle.
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            System.out.println("异常：\"" + str + "\"不是数字/整数...");
            return false;
        }
        return true;
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static String roundString(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Double.toString gives the shortest decimal form, so 2.675 becomes "2.675" and rounds
        // half-up to "2.68" at scale 2. Dividing by one with a scale sets the scale, and the
        // result keeps trailing zeros: 1.5 with scale 3 gives "1.500".
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal(Integer.toString(1));
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).toString();
    }


        // 数字
        private static final String[] STR_NUMBER = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    // 单位
    private static final String[] STR_UNIT = {"", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟"};

    // 单位
    private static final String[] STR_UNIT2 = {"厘", "分", "角"};

    /**
     * Only the exact strings listed match, with or without 整; any other amount or wording gives
     * "". A null argument makes the switch throw NullPointerException.
     */
    public static String ChineseToNumber(String CH) {
        // 把大写金额转换回数字
        switch (CH) {
            case "壹元":
            case "壹元整":
                return "1.00";
            case "贰元":
            case "贰元整":
                return "2.00";
            case "伍元":
            case "伍元整":
                return "5.00";
            case "壹拾元整":
            case "拾元整":
            case "拾元":
                return "10.00";
            case "贰拾元":
            case "贰拾元整":
                return "20.00";
            case "伍拾元":
            case "伍拾元整":
                return "50.00";
            case "壹佰元":
            case "壹佰元整":
               return  "100.00";
            case "贰佰元":
            case "贰佰元整":
               return "200.00";
            case "伍佰元":
            case "伍佰元整":
               return "500.00";
            case "壹仟元":
            case "壹仟元整":
               return "1000.00";
            case "贰仟元":
            case "贰仟元整":
               return "2000.00";
            case "伍仟元":
            case "伍仟元整":
               return "5000.00";
            case "壹万元":
            case "壹万元整":
               return "10000.00";

            default:
                return "";
        }
    }

    public static String getInteger(String num) {

        String subInteger;
        // Only digit characters are expected, because each character minus '0' indexes STR_NUMBER.
        if (num.indexOf(".") != -1) {  // 如果有小数点，小数点之前的是整数部分
            subInteger = num.substring(0, num.indexOf("."));
        } else {
            subInteger = num;
        }

        //把传进来的整数部分上下颠倒顺序
        String str = new StringBuffer(subInteger).reverse().toString();
        StringBuffer rstr = new StringBuffer();
        //倒序拼接，先记录单位再记录数字
        for (int i = 0; i < str.length(); i++) {
            // The digits are walked right to left, so STR_UNIT[i] is the unit of the i-th digit
            // from the right. Its 12 entries cap the integer part at 12 digits, which convert
            // checks first.
            rstr.append(STR_UNIT[i]);
            //减去'0'的ASCII码得到数字，取对应的大写汉字
            rstr.append(STR_NUMBER[str.charAt(i) - '0']);

        }
        // 替换
        String next = numReplace(rstr.reverse().toString(), "零拾", "零");
        // Trace for 1005: the reversed build gives "壹仟零佰零拾伍". The 零拾 step makes "壹仟零佰零伍", the 零佰
        // step makes "壹仟零零伍", and the 零零 step makes "壹仟零伍".
        next = numReplace(next, "零佰", "零");
        next = numReplace(next, "零仟", "零");
        next = numReplace(next, "零万", "万");
        next = numReplace(next, "零亿", "亿");
        next = numReplace(next, "零零", "零");
        next = numReplace(next, "亿万", "亿");


        // Drops one trailing 零, e.g. 10 gives "壹拾零", which becomes "壹拾". A lone "0" becomes "".
        if (next.lastIndexOf("零") == next.length() - 1) {
            // 如果最后一位是"零"  去掉最后一位
            next = next.substring(0, next.length() - 1);

        }
        return next;
    }

    // 小数位部分转换
    public static String getDecimal(String num) {
        String subDecimal;
        if (num.indexOf(".") == -1) {  // 如果没有小数点
            return "";
        }

        subDecimal = num.substring(num.indexOf(".") + 1);

        //把传进来的分位部分上下颠倒顺序
        String str = new StringBuffer(subDecimal).reverse().toString();
        StringBuffer rstr = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            // The unit offset depends on the fraction length, so the first fraction digit always
            // gets 角, the second 分 and the third 厘. Longer fractions append nothing and yield "".
            if (str.length() == 1) {

                rstr.append(STR_UNIT2[i + 2]);
                rstr.append(STR_NUMBER[str.charAt(i) - '0']);
            }else if(str.length() == 2) {
                rstr.append(STR_UNIT2[i + 1]);
                //减去'0'的ASCII码得到数字，取对应的大写汉字
                rstr.append(STR_NUMBER[str.charAt(i) - '0']);
            }else if(str.length() == 3) {
                rstr.append(STR_UNIT2[i]);
                rstr.append(STR_NUMBER[str.charAt(i) - '0']);
            }
        }

        // 替换
        String next = numReplace(rstr.reverse().toString(), "零角", "零");
        // Trace for "0.05": the reversed build gives "零角伍分", and the 零角 step turns it into "零伍分".
        next = numReplace(next, "零分", "零");
        next = numReplace(next, "零厘", "零");
        next = numReplace(next, "零零", "零");

        if (next.lastIndexOf("零") == next.length() - 1) {
            // 如果最后一位是"零"  去掉最后一位
            next = next.substring(0, next.length() - 1);

        }

        return next;


    }

    // 数字替换
    public static String numReplace(String str, String regex, String replacement) {

        // Repeats until no match remains, because one replaceAll pass can leave a new match, e.g.
        // "零零零" becomes "零零" and then "零". The arguments are used as regular expressions, and the
        // Chinese strings here contain no metacharacters.
        while (str.indexOf(regex) != -1) {
            str = str.replaceAll(regex, replacement);
        }
        return str;
    }

    // 转换为大写金额
    public static String convert(double double_num) {

        // Keeps at most three fraction digits and drops trailing zeros, so 12.50 becomes "12.5".
        // This matches the three units getDecimal can name.
        DecimalFormat format = new DecimalFormat("#0.###");

        String num = format.format(double_num);

        String money = "";

        if (num.indexOf(".") != -1) {
            // 数字中有小数点
            if (num.substring(0, num.indexOf(".")).length() > 12) {
                System.out.println("数字太大，不能完成转换！");
                return money;
            }

            money = "元";
        } else {
            if (num.length() > 12) {
                System.out.println("数字太大，不能完成转换！");
                return money;
            }

            money = "元整";
        }

        // For example, 1005 gives "壹仟零伍元整", and 12.5 gives "壹拾贰元伍角".
        money = getInteger(num) + money + getDecimal(num);

        // Zero leaves getInteger empty, so only "元整" remains. It is spelled out as "零元整".
        if ("元整".equals(money)) {
            money = "零元整";
        }

        // An integer part of 0 with a fraction leaves a leading 元: 0.05 gives "元零伍分", which
        // becomes "零伍分".
        if (money.startsWith("元")) {
            money = money.substring(1, money.length());
        }
        return money;
    }
}
