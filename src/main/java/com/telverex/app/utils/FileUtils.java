package com.telverex.app.utils;

import android.text.TextUtils;

import com.telverex.app.utils.imageUtil.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地文件与缓存目录工具
 */
public class FileUtils {
    /**
     * 存储根目录（以 / 结尾）
     */
    public static final String SD_PATH = ImageUtils.getStorageDir() + "/";
    /**
     * 分享时临时存放文件的目录
     */
    public static final String TELVEREX_FOR_SHARE = "telverex_share";
    /**
     * 附件下载目录
     */
    public static final String TELVEREX_DOWNlOAD = "yushiset/download";
    /**
     * 可在线预览的文件类型
     */
    private static final Set<String> PREVIEW_SUFFIXES = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"));

    public interface OnCopyFinishListener {
        void onCopyFinish();
    }

    /**
     * 在存储根目录下建目录（已存在则直接返回）
     */
    public static File createSDDir(String dirName) {
        File dir = new File(SD_PATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除存储根目录下的目录及其内容
     */
    public static void delSDDir(String dirName) {
        delDir(SD_PATH + dirName);
    }

    public static void delDir(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 在子线程复制文件，完成后回调
     */
    public static void copyFile(final String fromPath, final String toPath, final OnCopyFinishListener listener) {
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            try {
                copy(new File(fromPath), new File(toPath));
                handler.post(listener::onCopyFinish);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * 文件大小（字节），文件不存在时抛出异常
     */
    public static long getFileSizeFromPath(String path) throws Exception {
        File file = new File(path);
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(path);
        }
        return file.length();
    }

    /**
     * 文件大小（字节），不存在时为0
     */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    /**
     * 目录下所有文件的大小之和（字节）
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 大小格式化，如 0K、1.50KB、2.00MB
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /**
     * 清除文件缓存（分享与下载目录）
     */
    public static void cleanFiles() {
        delDir(SD_PATH + TELVEREX_FOR_SHARE);
        delDir(SD_PATH + "yushiset");
    }

    /**
     * 清除聊天缓存（云信的语音、文件、图片、缩略图、视频）
     */
    public static void cleanChatFiles() {
        String nim = SD_PATH + "com.telverex/nim/";
        for (String dir : new String[]{"audio", "file", "image", "thumb", "video"}) {
            delDir(nim + dir);
        }
    }

    /**
     * 是否可在线预览（office、pdf、txt）
     */
    public static boolean isPreviewFiles(String path) {
        return PREVIEW_SUFFIXES.contains(ToolUtils.getFileSuffix(path));
    }
}
