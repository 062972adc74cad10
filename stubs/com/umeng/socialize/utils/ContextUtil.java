// Stand-in for the Umeng share SDK's ContextUtil: the application context and its package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context sContext;

    public static Context getContext() {
        if (sContext == null) {
            try {
                // 取当前进程的 Application
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return sContext;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }
}
