package com.telverex.app.utils;

/**
 * 防止按钮连续点击
 */
public class ButtonClickUtils {
    private static final long INTERVAL = 1000L;
    private static long sLastClickTime;
    private static int sLastViewId = -1;

    /**
     * 可以响应这次点击时返回 true；同一个按钮在1秒内再次点击时返回 false
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == sLastViewId && now - sLastClickTime < INTERVAL;
        sLastViewId = viewId;
        sLastClickTime = now;
        return !fast;
    }
}
