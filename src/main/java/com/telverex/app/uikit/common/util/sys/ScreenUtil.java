package com.telverex.app.uikit.common.util.sys;

import android.util.DisplayMetrics;

import com.telverex.app.nim_demo.DemoCache;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        DisplayMetrics dm = DemoCache.getContext().getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }

    public static int getDisplayWidth() {
        return DemoCache.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return DemoCache.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
