package com.telverex.app.utils.imageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.utils.ToolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 图片、视频的类型判断，存储目录，图片选择与保存
 */
public class ImageUtils {
    /**
     * 多选图片的请求码，结果里 "select_result" 为所选图片路径
     */
    public static final int REQUEST_IMAGE_SELECT = 1002;
    private static final Set<String> IMAGE_SUFFIXES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> VIDEO_SUFFIXES = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "rmvb", "m4v"));

    /**
     * 取后缀：带点的路径取最后一个点之后，否则整个参数就是后缀
     */
    private static String suffixOf(String pathOrSuffix) {
        if (TextUtils.isEmpty(pathOrSuffix)) {
            return "";
        }
        String name = ToolUtils.getFileName(pathOrSuffix);
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(dot + 1)).toLowerCase(Locale.ROOT);
    }

    /**
     * 路径（或后缀）是否是图片
     */
    public static boolean isImage(String pathOrSuffix) {
        return IMAGE_SUFFIXES.contains(suffixOf(pathOrSuffix));
    }

    public static boolean isImageSuf(String suffix) {
        return isImage(suffix);
    }

    public static boolean isVideo(String pathOrSuffix) {
        return VIDEO_SUFFIXES.contains(suffixOf(pathOrSuffix));
    }

    public static boolean isVideoSuf(String suffix) {
        return isVideo(suffix);
    }

    public static String getFileName(String path) {
        return ToolUtils.getFileName(path);
    }

    /**
     * 外部存储根目录（不带结尾的 /）
     */
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static int getScreenWidthPixels(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeightPixels(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /**
     * 缩略图地址。后台文件库不做缩放，直接用原图地址
     */
    public static String getThumbnailFromOss(String url) {
        return url;
    }

    public static String getThumbnailFromOss(String url, int width, int height, int quality) {
        return getThumbnailFromOss(url);
    }

    /**
     * 查询图片宽高的地址（后台文件库按 ?info 返回 ImageWidth/ImageHeight）
     */
    public static String getImageInfo(String url) {
        return url + (url != null && url.contains("?") ? "&" : "?") + "info";
    }

    /**
     * 按屏幕大小采样解码本地图片，失败为 null
     */
    public static Bitmap decodeSampledForDisplay(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 多选图片的 Intent（系统图片选择），selected 为已选图片路径
     */
    public static Intent getImageMultiConfig(Context context, ArrayList<String> selected) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putStringArrayListExtra("select_result", selected);
        return intent;
    }

    public static void openImageSelector(Activity activity, Intent config) {
        activity.startActivityForResult(config, REQUEST_IMAGE_SELECT);
    }

    /**
     * 把编辑后的图片存为 JPEG，返回保存的路径
     */
    public static String saveEditFile(Context context, Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // 只给文件名时（如水印图）存到应用的图片目录
        if (!file.isAbsolute()) {
            file = new File(StorageUtil.getWritePath(path, StorageType.TYPE_IMAGE));
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed: " + path);
            }
        }
        return file.getAbsolutePath();
    }
}
