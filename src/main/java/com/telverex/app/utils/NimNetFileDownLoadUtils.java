/*
 * Builds local paths for network-file messages under external storage "/com.telverex/nim/", in a
 * file, image or thumb subfolder. The file name comes from the URL through FileUtil, and "." plus
 * the extension is appended unless the path already contains it. requireInside compares canonical
 * paths and throws IllegalArgumentException when a name escapes its folder. The string overload
 * also creates the parent directory.
 */
package com.telverex.app.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.model.NetFileCustomMessageBean;

import java.io.File;
import java.io.IOException;

public class NimNetFileDownLoadUtils {

    /**
     * 格式化文件的下载路径
     *
     * @param bean
     * @return
     */
    public static String formatPathForFileType(NetFileCustomMessageBean bean){
        // For a type that is neither file nor image, this stays "", so the result is the bare file
        // name and requireInside checks it against ".".
        String pathForSave = "";

        //1. 先判断类型决定文件夹
        if (bean.getCustomType() == MsgTypeEnum.file.getValue()) {
            //文件夹 File/file/ +  文件名
            pathForSave = Environment.getExternalStorageDirectory().getPath() + "/com.telverex/nim/file/";
        }else if (bean.getCustomType() == MsgTypeEnum.image.getValue()) {
            //文件夹 File/image/ +  文件名
            pathForSave = Environment.getExternalStorageDirectory().getPath() + "/com.telverex/nim/image/";
        }

        String dir = pathForSave;

        //2.命名:
        String fileName = FileUtil.getFileNameFromPath(bean.getUrl());
        pathForSave += fileName;

        // getExt must be non-null; contains searches the whole path, not just its end.
        if (!pathForSave.contains(bean.getExt())) {
            pathForSave = pathForSave + "." + bean.getExt();
        }
        return requireInside(dir, pathForSave);
    }

    /**
     * Canonical paths resolve ".." and links, so a name like "../image/x.jpg" under .../nim/file
     * ends up outside the prefix and throws. The trailing separator keeps ".../file2" from
     * matching ".../file". An IOException is rethrown as IllegalArgumentException.
     */
    private static String requireInside(String dir, String path) {
        try {
            String base = new File(dir.isEmpty() ? "." : dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("Path outside of " + dir + ": " + path);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return path;
    }

    /**
     * 按消息类型获取保存目录
     * @param bean
     * @return
     */
    public static String getSavePath(NetFileCustomMessageBean bean) {
        // Any other type returns the ".../nim" folder itself, without a trailing slash.
        String imageDir = "";
        if (bean.getCustomType() == MsgTypeEnum.file.getValue()) {
            imageDir = "/file";
        } else if (bean.getCustomType() == MsgTypeEnum.image.getValue()) {
            imageDir = "/image";
        }
        return Environment.getExternalStorageDirectory().getPath() + "/com.telverex/nim" + imageDir;
    }

    /**
     * 获取缩略图保存目录
     * @param bean
     * @return
     */
    public static String getThumbSavePath(NetFileCustomMessageBean bean) {
        String imageDir = "/thumb";
        return Environment.getExternalStorageDirectory().getPath() + "/com.telverex/nim" + imageDir;
    }

    /**
     * 格式化文件的下载路径
     *
     * @return
     */
    public static String formatPathForFileType(String url, String ext, String type){
        String pathForSave = "";
        String parentPath = "file";
        // A null, empty or unrecognised type falls back to "file".
        if (!TextUtils.isEmpty(type)) {
            switch (type){
                case "file":
                    parentPath = "file";
                    break;

                case "image":
                    parentPath = "image";
                    break;

                case "thumb":
                    parentPath = "thumb";
                    break;

                default:
                    parentPath = "file";
                    break;
            }
        }

        //文件夹 File/类型/ +  文件名
        pathForSave = Environment.getExternalStorageDirectory().getPath() + "/com.telverex/nim/" + parentPath + "/";
        String dir = pathForSave;

        //2.命名:
        String fileName = FileUtil.getFileNameFromPath(url);
        pathForSave += fileName;

        if (!pathForSave.contains(ext)) {
            pathForSave = pathForSave + "." + ext;
        }
        // Called only for its exception, before any directory is created.
        requireInside(dir, pathForSave);

        //创建父目录,保证父目录的存在
        File file = new File(pathForSave);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        return pathForSave;
    }
}
