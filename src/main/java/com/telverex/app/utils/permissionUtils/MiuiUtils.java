package com.telverex.app.utils.permissionUtils;

import android.content.Context;

/**
 * 小米手机的悬浮窗权限
 */
public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyMiuiPermission(Context context) {
        RomUtils.startVendorActivity(context, "com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
    }
}
