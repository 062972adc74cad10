package com.telverex.imageedit;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 涂鸦画板的启动参数
 */
public class GraffitiParams implements Parcelable {

    /**
     * 弹窗类型
     */
    public enum DialogType {
        SAVE, CLEAR_ALL, COLOR_PICKER
    }

    /**
     * 弹窗拦截: onShow 返回 true 时画板不再弹出自己的对话框
     */
    public interface DialogInterceptor {
        boolean onShow(Activity activity, GraffitiView graffitiView, DialogType dialogType);
    }

    private static DialogInterceptor sDialogInterceptor;

    public static DialogInterceptor getDialogInterceptor() {
        return sDialogInterceptor;
    }

    public static void setDialogInterceptor(DialogInterceptor interceptor) {
        sDialogInterceptor = interceptor;
    }

    /**
     * 图片路径
     */
    public String mImagePath;
    /**
     * 保存路径, 为空时保存到外部存储的 yushiset/edit 下
     */
    public String mSavePath;
    /**
     * 保存路径是否为目录
     */
    public boolean mSavePathIsDir;
    /**
     * 橡皮擦底图路径
     */
    public String mEraserPath;
    /**
     * 橡皮擦底图是否缩放到与原图一样大
     */
    public boolean mEraserImageIsResizeable = true;
    /**
     * 是否可以在图片以外涂鸦
     */
    public boolean mIsDrawableOutside;
    /**
     * 是否全屏
     */
    public boolean mIsFullScreen = false;
    /**
     * 触摸画板时隐藏面板的延时(毫秒), 不大于 0 时不隐藏
     */
    public long mChangePanelVisibilityDelay = 800;
    /**
     * 画笔大小
     */
    public float mPaintSize;

    public GraffitiParams() {
    }

    protected GraffitiParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        mSavePathIsDir = in.readInt() == 1;
        mEraserPath = in.readString();
        mEraserImageIsResizeable = in.readInt() == 1;
        mIsDrawableOutside = in.readInt() == 1;
        mIsFullScreen = in.readInt() == 1;
        mChangePanelVisibilityDelay = in.readLong();
        mPaintSize = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeInt(mSavePathIsDir ? 1 : 0);
        dest.writeString(mEraserPath);
        dest.writeInt(mEraserImageIsResizeable ? 1 : 0);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
        dest.writeInt(mIsFullScreen ? 1 : 0);
        dest.writeLong(mChangePanelVisibilityDelay);
        dest.writeFloat(mPaintSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GraffitiParams> CREATOR = new Creator<GraffitiParams>() {
        @Override
        public GraffitiParams createFromParcel(Parcel in) {
            return new GraffitiParams(in);
        }

        @Override
        public GraffitiParams[] newArray(int size) {
            return new GraffitiParams[size];
        }
    };
}
