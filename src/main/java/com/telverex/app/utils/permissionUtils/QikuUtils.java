package com.telverex.app.utils.permissionUtils;

import android.content.Context;

/**
 * 360手机的悬浮窗权限
 */
public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Context context) {
        RomUtils.startVendorActivity(context, "com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
    }
}
