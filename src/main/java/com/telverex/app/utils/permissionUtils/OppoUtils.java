package com.telverex.app.utils.permissionUtils;

import android.content.Context;

/**
 * OPPO手机的悬浮窗权限
 */
public class OppoUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyOppoPermission(Context context) {
        RomUtils.startVendorActivity(context, "com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
    }
}
