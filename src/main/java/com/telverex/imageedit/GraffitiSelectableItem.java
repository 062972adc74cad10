package com.telverex.imageedit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 可选中、可移动的涂鸦项(文字等), 坐标为图片上的坐标
 */
public abstract class GraffitiSelectableItem implements Undoable {
    private final GraffitiView.Pen mPen;
    private float mSize;
    private GraffitiColor mColor;
    private final int mRotateDegrees;
    private float mX, mY;
    private final float mPivotX, mPivotY;
    private final float mItemScale = 1;
    /**
     * 相对 (mX, mY) 的范围, 由 draw 时 setRect 更新
     */
    private final RectF mRect = new RectF();

    public GraffitiSelectableItem(GraffitiView.Pen pen, float size, GraffitiColor color, int rotateDegrees, int itemType,
                                  float x, float y, float pivotX, float pivotY) {
        mPen = pen;
        mSize = size;
        mColor = color;
        mRotateDegrees = rotateDegrees;
        mX = x;
        mY = y;
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    /**
     * 重新计算范围
     */
    public abstract void resetBounds(Rect bounds);

    /**
     * 在以 (x, y) 为原点的画布上绘制
     */
    public abstract void draw(Canvas canvas, GraffitiView view, Paint paint, float unit);

    public GraffitiView.Pen getPen() {
        return mPen;
    }

    public float getSize() {
        return mSize;
    }

    public GraffitiColor getColor() {
        return mColor;
    }

    public void setColor(GraffitiColor color) {
        mColor = color;
    }

    public float getItemScale() {
        return mItemScale;
    }

    public void setRect(RectF rect) {
        mRect.set(rect);
    }

    float getX() {
        return mX;
    }

    float getY() {
        return mY;
    }

    void setXy(float x, float y) {
        mX = x;
        mY = y;
    }

    /**
     * 图片上的点 (x, y) 是否落在本项范围内
     */
    boolean contains(float x, float y) {
        double rad = Math.toRadians(-mRotateDegrees);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float dx = x - mPivotX, dy = y - mPivotY;
        return mRect.contains(dx * cos - dy * sin + mPivotX - mX, dx * sin + dy * cos + mPivotY - mY);
    }

    /**
     * 平移到本项位置后绘制, 选中时加虚线框
     */
    void drawItem(Canvas canvas, GraffitiView view, Paint paint, float unit, boolean selected) {
        canvas.save();
        canvas.translate(mX, mY);
        canvas.rotate(mRotateDegrees, mPivotX - mX, mPivotY - mY);
        mColor.initColor(paint);
        draw(canvas, view, paint, unit);
        if (selected) {
            Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
            box.setStyle(Paint.Style.STROKE);
            box.setColor(Color.WHITE);
            box.setStrokeWidth(2 * unit);
            box.setPathEffect(new DashPathEffect(new float[]{10 * unit, 10 * unit}, 0));
            canvas.drawRect(mRect, box);
        }
        canvas.restore();
    }
}
