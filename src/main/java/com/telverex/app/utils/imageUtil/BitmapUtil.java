package com.telverex.app.utils.imageUtil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转
 */
public class BitmapUtil {

    /**
     * 顺时针旋转 degrees 度, recycle 为 true 时回收原图
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}
