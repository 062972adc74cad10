/*
 * Graffiti item that draws multi-line text. Each draw splits mText on newlines and measures every
 * line with the given paint. It stacks the lines into mTextRect, then pads and item-scales that
 * into the help box passed to setRect. Finally it draws the lines downward from the origin.
 * mTextRect, mHelpBoxRect and mTextContents are rebuilt on every draw.
 */
package com.telverex.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestGraffitiText extends GraffitiSelectableItem {

    public static final float TEXT_SIZE_DEFAULT = 40.0F;   //默认字体大小
    public static final float CHAR_MIN_HEIGHT = 0.0F;   //字符高度
    public static final float PADDING = 10.0F;    //帮助框与文字的间距
    public static final float TEXT_TOP_PADDING = 10.0F;    //第一行与顶部的间距

    private static final Paint sPaint = new Paint();

    private String mText;
    private Rect mTextRect = new Rect();
    private RectF mHelpBoxRect = new RectF();
    private List<String> mTextContents = new ArrayList<>(2);

    public TestGraffitiText(GraffitiView.Pen pen, String text, float size, GraffitiColor color, int rotateDegrees, int itemType, float itemCenterX, float itemCenterY, float itemWidth, float itemHeight) {
        super(pen, size, color, rotateDegrees, itemType, itemCenterX, itemCenterY, itemWidth, itemHeight);
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public void resetBounds(Rect bounds) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
    }

    @Override
    public void draw(Canvas canvas, GraffitiView view, Paint paint, float unit) {
        // The paint's size and style must be set before drawText measures, because getTextBounds
        // depends on them.
        paint.setTextSize(getSize());
        paint.setStyle(Paint.Style.FILL);
        parseText();
        drawText(canvas, paint);
    }

    private void parseText() {
        mTextContents.clear();
        if (TextUtils.isEmpty(mText)) {
            return;
        }

        // Java's split drops trailing empty strings, so "a\n\n" yields only ["a"]. Empty or null
        // mText returns early and leaves no lines.
        String[] texts = mText.split("\n");
        mTextContents.addAll(Arrays.asList(texts));
    }

    private void drawText(Canvas canvas, Paint paint) {
        if (mTextContents == null) {
            return;
        }

        RectF bounds = new RectF();

        paint.setTextSize(getSize());
        paint.setStyle(Paint.Style.FILL);

        DrawUtil.getGraffitiPixelScreenUnit();
        float spacing = DrawUtil.getGraffitiPixelScreenUnit() * 10.0F;   //间距
        mTextRect.set(0, 0, 0, 0);

        Rect textBounds = new Rect();

        int h = 0;
        for (int i = 0; i < mTextContents.size(); i++) {
            String content = mTextContents.get(i);
            paint.getTextBounds(content, 0, content.length(), textBounds);
            // h keeps only the last line's height, and both the upward shift and the line step
            // below use it.
            h = textBounds.height();

            // A line with no height gets a zero-width box, so stacking it adds only the spacing.
            if (textBounds.height() <= 0) {    //测量没有高度的字符
                textBounds.set(0, 0, 0, h);
            }

            // Spacing is added before the first line as well: two 100x30 and 60x30 lines give
            // (0,0,100,80).
            RectUtil.rectAddV(mTextRect, textBounds, 10);   //文字矩阵保存
        }

        // Drawing uses y as the baseline, so shifting up one line height lifts the box over the
        // first line. The example above becomes (0,-30,100,50).
        mTextRect.offset(0, 0 - h);   //移动回原点

        float padding = DrawUtil.getGraffitiPixelScreenUnit() * PADDING;
        mHelpBoxRect.set(mTextRect.left - padding, mTextRect.top - padding, mTextRect.right + padding, mTextRect.bottom + padding);
        // The help box is padded in screen units and then scaled about its center by the item
        // scale.
        DrawUtil.scaleRect(mHelpBoxRect, getItemScale());   //缩放后的矩阵

        setRect(mHelpBoxRect);

        int height = 0;

        for (int i = 0; i < mTextContents.size(); i++) {
            String content = mTextContents.get(i);

            canvas.drawText(content, 0, height, paint);
            // Each baseline steps by the last line's height plus a spacing of ten screen units,
            // and the int cast drops the fraction.
            height = (int) (height+ (h + spacing));
        }
    }
}
