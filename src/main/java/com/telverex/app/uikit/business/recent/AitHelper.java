package com.telverex.app.uikit.business.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

/**
 * 最近联系人的“有人@我”标记，存在最近联系人的扩展字段里
 */
public class AitHelper {

    private static final String KEY_AIT = "ait";

    public static boolean hasAitExtention(RecentContact recent) {
        Map<String, Object> ext = recent == null ? null : recent.getExtension();
        return ext != null && Boolean.TRUE.equals(ext.get(KEY_AIT));
    }

    public static void clearRecentContactAited(RecentContact recent) {
        Map<String, Object> ext = recent.getExtension();
        if (ext != null && ext.containsKey(KEY_AIT)) {
            Map<String, Object> copy = new HashMap<>(ext);
            copy.remove(KEY_AIT);
            recent.setExtension(copy);
        }
    }

    public static String getAitAlertString(String content) {
        return "[有人@你] " + content;
    }
}
