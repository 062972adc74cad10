package com.telverex.app.utils.permissionUtils;

import android.content.Context;

/**
 * 魅族手机的悬浮窗权限
 */
public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Context context) {
        RomUtils.startVendorActivity(context, "com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
    }
}
