package com.telverex.imageedit;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 涂鸦的颜色: 纯色或平铺的图片
 */
public class GraffitiColor {

    public enum Type {
        COLOR, BITMAP
    }

    private final Type mType;
    private final int mColor;
    private final Bitmap mBitmap;

    public GraffitiColor(int color) {
        mType = Type.COLOR;
        mColor = color;
        mBitmap = null;
    }

    public GraffitiColor(Bitmap bitmap) {
        mType = Type.BITMAP;
        mColor = 0;
        mBitmap = bitmap;
    }

    public Type getType() {
        return mType;
    }

    public int getColor() {
        return mColor;
    }

    public GraffitiColor copy() {
        return mType == Type.COLOR ? new GraffitiColor(mColor) : new GraffitiColor(mBitmap);
    }

    /**
     * 把颜色设到画笔上
     */
    void initColor(Paint paint) {
        if (mType == Type.COLOR) {
            paint.setShader(null);
            paint.setColor(mColor);
        } else {
            paint.setColor(0xFF000000);
            paint.setShader(new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }
}
