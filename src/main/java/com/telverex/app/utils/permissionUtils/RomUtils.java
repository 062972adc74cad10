package com.telverex.app.utils.permissionUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * 判断手机厂商系统，以及打开悬浮窗权限、应用详情等设置页
 */
public class RomUtils {

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    public static boolean checkIsMiuiRom() {
        return manufacturer().contains("xiaomi");
    }

    public static boolean checkIsMeizuRom() {
        return manufacturer().contains("meizu");
    }

    public static boolean checkIsHuaweiRom() {
        return manufacturer().contains("huawei") || manufacturer().contains("honor");
    }

    public static boolean checkIs360Rom() {
        return manufacturer().contains("qiku") || manufacturer().contains("360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturer().contains("oppo");
    }

    public static boolean checkIsVivoRom() {
        return manufacturer().contains("vivo");
    }

    public static boolean checkIsSamsunRom() {
        return manufacturer().contains("samsung");
    }

    /**
     * 打开本应用的详情设置页
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开系统的悬浮窗权限设置页
     */
    public static void commonROMPermissionApplyInternal(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否可显示悬浮窗
     */
    static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 打开厂商的权限页，打不开时打开应用详情
     */
    static void startVendorActivity(Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            getAppDetailSettingIntent(context);
        }
    }
}
