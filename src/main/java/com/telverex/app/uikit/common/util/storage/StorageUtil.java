package com.telverex.app.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;

import com.telverex.app.nim_demo.DemoCache;

import java.io.File;

/**
 * 应用存储路径
 */
public class StorageUtil {

    /** 应用存储根目录：外部存储的应用目录，没有时用内部目录 */
    private static String getRoot() {
        Context context = DemoCache.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 取某类目录下文件的写入路径，目录不存在时创建
     */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(getRoot() + type.getStoragePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + fileName;
    }

    /** 系统相册目录 */
    public static String getSystemImagePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return dir.getAbsolutePath() + "/";
    }
}
