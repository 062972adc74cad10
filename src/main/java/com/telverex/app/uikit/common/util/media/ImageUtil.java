package com.telverex.app.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.telverex.R;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：缩略图尺寸、旋转、压缩
 */
public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static Bitmap getBitmapFromDrawableRes(int res) {
        try {
            return BitmapFactory.decodeResource(DemoCache.getContext().getResources(), res);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getDefaultBitmapWhenGetFail() {
        return getBitmapFromDrawableRes(R.drawable.nim_image_download_failed);
    }

    /**
     * 聊天缩略图显示尺寸：长边不超过 maxEdge，短边不小于 minEdge，保持宽高比
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float maxEdge, float minEdge) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) minEdge, (int) minEdge);
        }
        float scale = Math.min(1f, maxEdge / Math.max(srcWidth, srcHeight));
        float width = srcWidth * scale;
        float height = srcHeight * scale;
        float shorter = Math.min(width, height);
        if (shorter < minEdge) {
            float up = minEdge / shorter;
            width = Math.min(width * up, maxEdge);
            height = Math.min(height * up, maxEdge);
        }
        return new ImageSize((int) width, (int) height);
    }

    /** 按照片的 EXIF 方向把图片转正 */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 把图片按屏幕采样并转正后写回原文件 */
    public static File makeThumbnail(Context context, File imageFile) {
        Bitmap bitmap = rotateBitmapInNeeded(imageFile.getAbsolutePath(),
                BitmapDecoder.decodeSampledForDisplay(imageFile.getAbsolutePath()));
        if (bitmap == null) {
            return null;
        }
        return save(bitmap, imageFile.getAbsolutePath(), 90) ? imageFile : null;
    }

    /**
     * 按屏幕采样并转正后另存到临时目录，文件名取内容的 MD5，失败返回 null
     */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap bitmap = rotateBitmapInNeeded(imageFile.getAbsolutePath(),
                BitmapDecoder.decodeSampledForDisplay(imageFile.getAbsolutePath()));
        if (bitmap == null) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        Bitmap.CompressFormat format = "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bitmap.compress(format, 90, bytes);
        String name = md5(bytes.toByteArray()) + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        File out = new File(StorageUtil.getWritePath(name, StorageType.TYPE_TEMP));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(bytes.toByteArray());
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return StringUtil.get32UUID();
        }
    }

    /** 压缩图片到 destPath，失败返回 null */
    public static File compressImage(String srcPath, String destPath) {
        Bitmap bitmap = rotateBitmapInNeeded(srcPath, BitmapDecoder.decodeSampledForDisplay(srcPath));
        if (bitmap == null) {
            return null;
        }
        return save(bitmap, destPath, 80) ? new File(destPath) : null;
    }

    private static boolean save(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
