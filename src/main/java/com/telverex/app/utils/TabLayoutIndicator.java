package com.telverex.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

/**
 * TabLayout 指示器宽度，以及跳转自启动设置
 */
public class TabLayoutIndicator {

    /**
     * 给每个 tab 左右加上边距，使指示器变窄
     */
    public static void setWidth(TabLayout tabLayout, int leftMargin, int rightMargin) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    /**
     * 各厂商的自启动管理界面
     */
    public static class MobileInfoUtils {

        public static void jumpStartInterface(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            ComponentName component = null;
            if (manufacturer.contains("xiaomi")) {
                component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } else if (manufacturer.contains("oppo")) {
                component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            } else if (manufacturer.contains("vivo")) {
                component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            } else if (manufacturer.contains("meizu")) {
                component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
            }
            try {
                if (component == null) {
                    throw new IllegalStateException("no start-up manager");
                }
                intent.setComponent(component);
                context.startActivity(intent);
            } catch (Exception e) {
                // 找不到厂商界面时打开本应用的详情设置
                Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detail);
            }
        }
    }
}
