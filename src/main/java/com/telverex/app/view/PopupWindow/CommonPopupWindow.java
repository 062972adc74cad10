package com.telverex.app.view.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹出窗：由 Builder 设置内容、大小、动画和背景变暗程度
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * 创建时把内容 view 交给调用方设置点击事件；用 view 创建时 layoutResId 为 0
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final Context mContext;
    private float mBackGroundLevel = 1.0f;

    private CommonPopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setWindowAlpha(mBackGroundLevel);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(mBackGroundLevel);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
    }

    /**
     * 弹出时让页面变暗，关闭时恢复
     */
    private void setWindowAlpha(float alpha) {
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mLayoutResId;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float mBackGroundLevel = 1.0f;
        private int mAnimationStyle = -1;
        private boolean mOutsideTouchable = true;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            mView = null;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            mLayoutResId = 0;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * 页面背景透明度，1.0 为不变暗
         */
        public Builder setBackGroundLevel(float level) {
            mBackGroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(mContext);
            View view = mView != null ? mView : LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            popupWindow.mBackGroundLevel = mBackGroundLevel;
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            popupWindow.setFocusable(mOutsideTouchable);
            if (mListener != null) {
                mListener.getChildView(view, mLayoutResId);
            }
            return popupWindow;
        }
    }
}
