package com.telverex.app.uikit.common.util.string;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /** 0.42 -> "42%" */
    public static String getPercentString(float percent) {
        return Math.round(percent * 100) + "%";
    }
}
