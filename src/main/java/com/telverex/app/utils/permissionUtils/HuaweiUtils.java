package com.telverex.app.utils.permissionUtils;

import android.content.Context;

/**
 * 华为手机的悬浮窗权限
 */
public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Context context) {
        RomUtils.startVendorActivity(context, "com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
    }
}
