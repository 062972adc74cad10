package com.telverex.app.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确计算（BigDecimal），参数可为数字或数字字符串，null/空串按0计算
 */
public class ComputeUtil {
    private static final int DEF_DIV_SCALE = 10;

    private static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        String text = value.toString().trim();
        return TextUtils.isEmpty(text) ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static BigDecimal divide(Object v1, Object v2, int scale) {
        BigDecimal divisor = toDecimal(v2);
        // 除数为0时结果按0处理
        if (divisor.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return toDecimal(v1).divide(divisor, scale, RoundingMode.HALF_UP);
    }

    private static String toText(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static double add(Object v1, Object v2) {
        return toDecimal(v1).add(toDecimal(v2)).doubleValue();
    }

    /**
     * 两个数字字符串相加，结果为字符串（不改变小数位数）
     */
    public static String add(String v1, String v2) {
        return toDecimal(v1).add(toDecimal(v2)).toPlainString();
    }

    public static double sub(Object v1, Object v2) {
        return toDecimal(v1).subtract(toDecimal(v2)).doubleValue();
    }

    public static double mul(Object v1, Object v2) {
        return toDecimal(v1).multiply(toDecimal(v2)).doubleValue();
    }

    public static double mul(Object v1, Object v2, int scale) {
        return toDecimal(v1).multiply(toDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double div(Object v1, Object v2) {
        return divide(v1, v2, DEF_DIV_SCALE).doubleValue();
    }

    public static double divDouble(Object v1, Object v2, int scale) {
        return divide(v1, v2, scale).doubleValue();
    }

    public static String addString(Object v1, Object v2, int scale) {
        return toText(toDecimal(v1).add(toDecimal(v2)), scale);
    }

    public static String subString(Object v1, Object v2, int scale) {
        return toText(toDecimal(v1).subtract(toDecimal(v2)), scale);
    }

    public static String mulString(Object v1, Object v2, int scale) {
        return toText(toDecimal(v1).multiply(toDecimal(v2)), scale);
    }

    /**
     * 四舍五入保留scale位小数，返回字符串（如 roundString(1.005, 2) 为 "1.01"）
     */
    public static String roundString(Object value, int scale) {
        return toText(toDecimal(value), scale);
    }

    public static double roundDouble(Object value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
