// Stand-in for SmartTable's ImageResDrawFormat: draws a drawable resource, chosen per cell, centred in the cell.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class ImageResDrawFormat<T> implements IDrawFormat<T> {
    private final int mImageWidth;
    private final int mImageHeight;

    public ImageResDrawFormat(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    protected abstract Context getContext();

    /**
     * The drawable for this cell, or 0 for none.
     */
    protected abstract int getResourceID(T t, String value, int position);

    @Override
    public int measureWidth(T value, Paint paint) {
        return mImageWidth;
    }

    @Override
    public void draw(Canvas canvas, Rect rect, T value, String text, int position, Paint paint) {
        int resId = getResourceID(value, text, position);
        if (resId == 0) {
            return;
        }
        Drawable drawable = getContext().getResources().getDrawable(resId, null);
        int left = rect.centerX() - mImageWidth / 2;
        int top = rect.centerY() - mImageHeight / 2;
        drawable.setBounds(left, top, left + mImageWidth, top + mImageHeight);
        drawable.draw(canvas);
    }
}
