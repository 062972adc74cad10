package com.telverex.app.utils;

import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class XCheckUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    // 座机：可带区号（3~4位，以0开头）与分机号，如 010-12345678、0571-1234567-123
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern POST_CODE = Pattern.compile("^\\d{6}$");
    // 标签开头，如 <a 、</div 、<!--
    private static final Pattern HTML_HEAD = Pattern.compile("<\\s*[/!]?\\s*[A-Za-z!]");
    // 密码只允许可见的ASCII字符（字母、数字、英文符号）
    private static final Pattern LOGIN_PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

    /**
     * 非空：不为null、去掉空白后不为空，也不是字符串"null"
     */
    public static boolean isNotNull(Object value) {
        if (value == null) {
            return false;
        }
        String text = value.toString().trim();
        return !text.isEmpty() && !"null".equalsIgnoreCase(text);
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isTelNO(String tel) {
        return tel != null && TEL.matcher(tel.trim()).matches();
    }

    public static boolean isEmailAdd(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isPostCode(String postCode) {
        return postCode != null && POST_CODE.matcher(postCode.trim()).matches();
    }

    /**
     * 是否含有html标签（非法字符）
     */
    public static boolean isHtmlHead(String text) {
        return text != null && HTML_HEAD.matcher(text).find();
    }

    /**
     * 密码是否合法
     */
    public static boolean loginPas(String password) {
        return password != null && LOGIN_PASSWORD.matcher(password).matches();
    }

    /**
     * 两个字符串是否相同（都为null也算相同）
     */
    public static boolean isSame(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
