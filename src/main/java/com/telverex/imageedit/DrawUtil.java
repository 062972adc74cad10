package com.telverex.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 涂鸦绘制的小工具
 */
public class DrawUtil {
    /**
     * 屏幕上 1 像素对应图片上的像素数, 由画板在布局后设置
     */
    private static float sGraffitiPixelScreenUnit = 1;

    public static float getGraffitiPixelScreenUnit() {
        return sGraffitiPixelScreenUnit;
    }

    static void setGraffitiPixelScreenUnit(float unit) {
        sGraffitiPixelScreenUnit = unit;
    }

    /**
     * 以中心缩放矩形
     */
    public static void scaleRect(RectF rect, float scale) {
        RectUtil.scaleRect(rect, scale);
    }

    /**
     * 画箭头: 从 (sx,sy) 到 (ex,ey), 箭头大小随线宽
     */
    static void drawArrow(Canvas canvas, float sx, float sy, float ex, float ey, Paint paint) {
        float size = Math.max(paint.getStrokeWidth() * 3, 10);
        double angle = Math.atan2(ey - sy, ex - sx);
        double wing = Math.toRadians(30);
        canvas.drawLine(sx, sy, ex, ey, paint);
        canvas.drawLine(ex, ey, (float) (ex - size * Math.cos(angle - wing)), (float) (ey - size * Math.sin(angle - wing)), paint);
        canvas.drawLine(ex, ey, (float) (ex - size * Math.cos(angle + wing)), (float) (ey - size * Math.sin(angle + wing)), paint);
    }
}
