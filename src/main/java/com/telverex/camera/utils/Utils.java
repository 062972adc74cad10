package com.telverex.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机及通用小工具: 日期、数字格式化, 文件复制, 软键盘
 */
public class Utils {

    /**
     * 按保留位数四舍五入, 例如 1.25f 保留 1 位得 1.3f
     */
    public static float formatNumber(float number, int scale) {
        return new BigDecimal(Float.toString(number)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static double formatNumber(double number, int scale) {
        return new BigDecimal(Double.toString(number)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 默认格式 yyyy-MM-dd HH:mm
     */
    public static String getDateStr(Date date) {
        return getDateStr("yyyy-MM-dd HH:mm", date);
    }

    public static String getDateStr(String pattern, Date date) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 复制文件, 成功返回 true
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.exists()) return false;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 去掉小数末尾的 0, 例如 12.50 得 "12.5", 3.0 得 "3"
     */
    public static String clearZero(double number) {
        return clearZero(BigDecimal.valueOf(number).toPlainString());
    }

    public static String clearZero(String number) {
        if (TextUtils.isEmpty(number)) return "";
        try {
            BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
            // stripTrailingZeros 对 0.0 给出 0E-n, signum 为 0 时直接给 "0"
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 保留 scale 位小数(四舍五入), 非数字原样返回
     */
    public static String getDecimal(String number, int scale) {
        if (TextUtils.isEmpty(number)) return "";
        try {
            return new BigDecimal(number.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 金额字符串转 double, 去掉千分位逗号; 空串或非数字为 0
     */
    public static double formatMoneyToDouble(String money) {
        if (TextUtils.isEmpty(money)) return 0;
        try {
            return Double.parseDouble(money.replace(",", "").replace("，", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInputForce(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideSoftInputForce(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
