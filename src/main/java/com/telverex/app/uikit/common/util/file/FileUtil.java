package com.telverex.app.uikit.common.util.file;

import java.util.Locale;

/**
 * 文件名与大小的处理
 */
public class FileUtil {

    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "m4v"};

    /** 扩展名，不含点；没有时为空串 */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        int dot = filename.lastIndexOf('.');
        if (dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }

    /** 小写扩展名 */
    public static String getFileSuffix(String path) {
        return getExtensionName(path).toLowerCase(Locale.ROOT);
    }

    /** 路径或 URL 最后一段的文件名（去掉查询串） */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isVideo(String path) {
        String ext = getFileSuffix(path);
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** 1536 -> "1.50 KB" */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f KB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f MB", size / 1024.0 / 1024);
        }
        return String.format(Locale.ROOT, "%.2f GB", size / 1024.0 / 1024 / 1024);
    }
}
