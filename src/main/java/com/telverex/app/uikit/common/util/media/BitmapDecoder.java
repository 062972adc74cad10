package com.telverex.app.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.telverex.app.uikit.common.util.sys.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片解码：尺寸、按屏幕采样、视频首帧
 */
public class BitmapDecoder {

    /** 纹理上限，超过时按比例缩小 */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /** 图片宽高，不是图片时为 {-1, -1} */
    public static int[] decodeBound(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap decodeSampledForDisplay(String pathName) {
        return decodeSampledForDisplay(pathName, true);
    }

    /**
     * 按屏幕大小采样解码，withTextureLimit 时再限制到纹理上限
     */
    public static Bitmap decodeSampledForDisplay(String pathName, boolean withTextureLimit) {
        int[] bound = decodeBound(new File(pathName));
        if (bound[0] <= 0 || bound[1] <= 0) {
            return null;
        }
        int maxEdge = Math.max(ScreenUtil.screenHeight, 1280);
        if (withTextureLimit) {
            maxEdge = Math.min(maxEdge, MAX_TEXTURE_SIZE);
        }
        int sample = 1;
        while (Math.max(bound[0], bound[1]) / sample > maxEdge) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** 取视频首帧写到 thumbPath，成功返回 true */
    public static boolean extractThumbnail(String videoPath, String thumbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return false;
            }
            File thumb = new File(thumbPath);
            if (thumb.getParentFile() != null) {
                thumb.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
