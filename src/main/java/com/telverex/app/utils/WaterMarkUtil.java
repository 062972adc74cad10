/*
 * Produces new bitmaps with an image watermark, a text line or a rounded rectangle drawn over a
 * source bitmap, and resizes bitmaps with a matrix. The positioned public methods only work out a
 * top-left point or a text baseline from the source size, the watermark or text size and the
 * padding. They then hand off to one of three private drawing helpers. Image watermarks go onto a
 * fresh ARGB_8888 bitmap, and text and background helpers draw on a mutable copy, so the source
 * bitmap itself is not drawn on.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.telverex.R;

public class WaterMarkUtil {
    /**
     * @return Get bitmap with watermark
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src,
            Bitmap watermark, int paddingLeft, int paddingTop) {
        return createWaterMaskBitmap(src, watermark, paddingLeft, paddingTop);
    }

    /**
     * Returns null for a null source. The watermark's top-left corner is placed at (paddingLeft,
     * paddingTop), and parts past the edges are clipped. A negative offset, from a watermark
     * larger than the source, crops the watermark instead of failing.
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark,
            int paddingLeft, int paddingTop) {
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);

        cv.drawBitmap(src, 0, 0, null);

        cv.drawBitmap(watermark, paddingLeft, paddingTop, null);

        cv.save();
        cv.restore();

        return newb;
    }

    public static Bitmap createWaterMaskRightBottom(Context context,
            Bitmap src, Bitmap watermark, int paddingRight, int paddingBottom) {
        // Offsets are measured from the far edges. For a 1080x1920 source, a 200x100 watermark and
        // padding 20, the watermark is drawn at (860, 1800).
        return createWaterMaskBitmap(src, watermark,
                src.getWidth() - watermark.getWidth() - paddingRight,
                src.getHeight() - watermark.getHeight() - paddingBottom);
    }

    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src,
            Bitmap watermark, int paddingRight, int paddingTop) {
        return createWaterMaskBitmap(src, watermark, src.getWidth()
                - watermark.getWidth() - paddingRight, paddingTop);
    }

    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src,
            Bitmap watermark, int paddingLeft, int paddingBottom) {
        return createWaterMaskBitmap(src, watermark, paddingLeft,
                src.getHeight() - watermark.getHeight() - paddingBottom);
    }

    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        // Integer division loses the odd pixel. A 201 px wide watermark on a 1080 px source lands
        // at x 439, leaving 440 px on the right.
        return createWaterMaskBitmap(src, watermark,
                (src.getWidth() - watermark.getWidth()) / 2,
                (src.getHeight() - watermark.getHeight()) / 2);
    }

    public static Bitmap drawTextToLeftTop(Context context, Bitmap src,
            String text, int size, int color, int paddingLeft, int paddingTop) {
        // drawText takes a baseline, so adding the height of the text bounds puts the top of the
        // glyphs near paddingTop. Only this variant adds a black shadow offset by 1 px.
        TextPaint txtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(color);
        txtPaint.setShadowLayer(2, 1, 1, 0xff000000);
        txtPaint.setSubpixelText(true);
        txtPaint.setTextSize(size);
        Rect textRect = new Rect();
        txtPaint.getTextBounds(text, 0, text.length(), textRect);
        return drawTextToBitmap(context, src, text, txtPaint, textRect,
                paddingLeft, paddingTop + textRect.height());
    }

    // 右下角，多行时向上偏移
    public static Bitmap drawTextToRightBottom(Context context, Bitmap src,
            String text, int size, int color, int paddingRight,
            int paddingBottom) {
        TextPaint txtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(color);
        txtPaint.setTextSize(size);
        Rect textRect = new Rect();
        txtPaint.getTextBounds(text, 0, text.length(), textRect);
        txtPaint.setDither(true);
        txtPaint.setFilterBitmap(true);
        // The layout wraps the text to the source width minus twice paddingRight and aligns each
        // line opposite to the text direction. For left-to-right text that means right-aligned,
        // and the computed x works out to paddingRight.
        StaticLayout staticLayout = new StaticLayout(text, txtPaint,
                src.getWidth() - paddingRight * 2, Layout.Alignment.ALIGN_OPPOSITE,
                1.0f, 0.0f, true);

        Log.d("WaterMarkUtil","staticLayout.getHeight():"+staticLayout.getHeight());
        Log.d("WaterMarkUtil","staticLayout.getBottomPadding():"+staticLayout.getBottomPadding());
        Log.d("WaterMarkUtil","staticLayout.getEllipsizedWidth():"+staticLayout.getEllipsizedWidth());
        Log.d("WaterMarkUtil","staticLayout.getLineCount():"+staticLayout.getLineCount());
        Log.d("WaterMarkUtil","staticLayout.getTopPadding():"+staticLayout.getTopPadding());

        // temp is the average line height times the number of extra lines. It lifts the block so
        // its last line starts at height - paddingBottom. Example: a height of 1000, paddingBottom
        // 100 and 3 lines totalling 150 px give temp 100, a top of 800 and a last line starting at
        // 900.
        int temp = 0;
        if(staticLayout.getLineCount()>1){
            temp = staticLayout.getHeight()/staticLayout.getLineCount()*(staticLayout.getLineCount()-1);
        }
        return drawTextToBitmapStatic(context, src, text, txtPaint, textRect,
                src.getWidth() - staticLayout.getWidth() - paddingRight,
                src.getHeight() - paddingBottom-temp,
                staticLayout);

    }

    // 右上角
    public static Bitmap drawTextToRightTop(Context context, Bitmap src,
            String text, int size, int color, int paddingRight,
            int paddingTop) {
        TextPaint txtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(color);
        txtPaint.setTextSize(size);
        Rect textRect = new Rect();
        txtPaint.getTextBounds(text, 0, text.length(), textRect);
        // x leaves the measured text width plus paddingRight before the right edge. y is a
        // baseline, which is why the text height is added.
        return drawTextToBitmap(context, src, text, txtPaint, textRect, src
                .getWidth()
                - textRect.width() - paddingRight, paddingTop
                + textRect.height());
    }

    // 左下
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap src,
            String text, int size, int paddingLeft, int color,
            int paddingBottom) {
        // Parameters come in the order size, paddingLeft, color, unlike the other text methods.
        // The baseline sits paddingBottom above the bottom edge, so descenders reach into the
        // padding.
        TextPaint txtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(color);
        txtPaint.setTextSize(size);
        Rect textRect = new Rect();
        txtPaint.getTextBounds(text, 0, text.length(), textRect);
        return drawTextToBitmap(context, src, text, txtPaint, textRect,
                paddingLeft, src.getHeight() - paddingBottom);
    }

    // 居中
    public static Bitmap drawTextToCenter(Context context, Bitmap src,
            String text, int size, int color) {
        // This paint is built without the anti-alias flag. A baseline at (height + text height) /
        // 2 centers the measured bounds: a 1000 px source with 40 px text gives 520.
        TextPaint txtPaint = new TextPaint();
        txtPaint.setColor(color);
        txtPaint.setTextSize(size);
        Rect textRect = new Rect();
        txtPaint.getTextBounds(text, 0, text.length(), textRect);
        return drawTextToBitmap(context, src, text, txtPaint, textRect, (src
                .getWidth() - textRect.width()) / 2, (src.getHeight() + textRect
                .height()) / 2);
    }

    /**
     * paddingLeft and paddingTop arrive here as the final x and the text baseline. A null config
     * falls back to ARGB_8888 for the mutable copy, which Canvas requires.
     */
    private static Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap,
            String gText, TextPaint tPaint, Rect rect, int paddingLeft,
            int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        canvas.save();
        canvas.restore();

        canvas.drawText(gText, paddingLeft, paddingTop, tPaint);
        return bitmap;
    }


    private static Bitmap drawTextToBitmapStatic(Context gContext, Bitmap bitmap,
                                      String gText, TextPaint tPaint, Rect rect, int paddingLeft,
                                      int paddingTop,StaticLayout  st) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        // StaticLayout draws from the canvas origin, so the canvas is first moved to the layout's
        // top-left corner.
        canvas.translate(paddingLeft, paddingTop);
        canvas.save();
        st.draw(canvas);
        canvas.restore();

        return bitmap;
    }


    public static Bitmap scaleWithWH(Bitmap bitmap, double newWidth,
            double newHeight) {
        // A zero target or a null bitmap returns the input unchanged. Each scale factor is target
        // over current size, so 400x200 to 200x200 gives 0.5 by 1.0. Filtering is enabled for the
        // resize.
        if (newWidth == 0 || newHeight == 0 || bitmap == null) {
            return bitmap;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = (float) (newWidth / w);
            float scaleHeight = (float) (newHeight / h);
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
    }

    /**
     * Draws on a mutable copy a filled rectangle with an 8 px corner radius, spanning left to
     * left+width and top to top+height. The green set first is replaced by the resource color
     * before drawing, so only the resource color appears.
     */
    public static Bitmap drawBG(Context gContext, Bitmap bitmap, int left,
            int top, int width, int height) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        RectF rectf = new RectF();
        rectf.left = left;
        rectf.right = left + width;
        rectf.top = top;
        rectf.bottom = top + height;
        paint.setColor(gContext.getResources().getColor(
        		R.color.text_grey_218123123));
        canvas.drawRoundRect(rectf, 8, 8, paint);
        return bitmap;
    }
}
