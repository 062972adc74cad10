package com.telverex.app.nim_demo;

import android.content.Context;

import com.telverex.app.base.BaseApplication;

/**
 * 全局缓存：应用上下文
 */
public class DemoCache {

    private static Context context;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        // 未设置时使用应用本身的上下文
        return context != null ? context : BaseApplication.getContext();
    }
}
