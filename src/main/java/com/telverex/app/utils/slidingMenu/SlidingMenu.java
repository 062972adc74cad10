package com.telverex.app.utils.slidingMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单容器：behind 为菜单，above 为主内容。
 * 菜单打开时主内容右移，露出左侧菜单，主内容保留 behindOffset 宽度。
 * 开合不做滑动动画：阴影、渐变、滑动比例、触摸模式只保存设置。
 */
public class SlidingMenu extends ViewGroup {

    private View mBehind;
    private View mAbove;
    private boolean mMenuShowing = false;

    private int mMode;
    private int mBehindOffset = 0;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private float mBehindScrollScale;
    private int mTouchModeAbove;
    /** 1：菜单打开时点击主内容关闭菜单 */
    private int mAboveClickMode = 1;

    private OnScrollDistanceListener mOnScrollDistanceListener;

    /**
     * 菜单开合回调：rate 为打开比例（0 关闭，1 打开），position 0 为主内容，1 为菜单
     */
    public interface OnScrollDistanceListener {
        void onPageScrolled(float rate, int position);
    }

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View view) {
        if (mBehind != null) {
            removeView(mBehind);
        }
        mBehind = view;
        addView(mBehind, 0);
        mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
    }

    public void setContent(View view) {
        if (mAbove != null) {
            removeView(mAbove);
        }
        mAbove = view;
        addView(mAbove);
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void showContent() {
        setMenuShowing(false);
    }

    public void toggle() {
        setMenuShowing(!mMenuShowing);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    private void setMenuShowing(boolean showing) {
        boolean changed = mMenuShowing != showing;
        mMenuShowing = showing;
        if (mBehind != null) {
            mBehind.setVisibility(showing ? VISIBLE : INVISIBLE);
        }
        requestLayout();
        if (changed && mOnScrollDistanceListener != null) {
            mOnScrollDistanceListener.onPageScrolled(showing ? 1f : 0f, showing ? 1 : 0);
        }
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * 菜单打开后主界面剩余宽度（像素，调用方按屏幕像素计算）
     */
    public void setBehindOffsetDp(int offset) {
        this.mBehindOffset = Math.max(0, offset);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        this.mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(Drawable drawable) {
        this.mShadowDrawable = drawable;
    }

    public void setFadeDegree(float degree) {
        this.mFadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        this.mTouchModeAbove = mode;
    }

    public void setBehindScrollScale(float scale) {
        this.mBehindScrollScale = scale;
    }

    public void setAboveClickMode(int mode) {
        this.mAboveClickMode = mode;
    }

    public void setOnScrollDistanceListener(OnScrollDistanceListener listener) {
        this.mOnScrollDistanceListener = listener;
    }

    /** 菜单宽度 = 总宽度 - 主界面剩余宽度 */
    private int behindWidth(int width) {
        return Math.max(0, width - Math.min(mBehindOffset, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mBehind != null) {
            mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth(width), MeasureSpec.EXACTLY), heightSpec);
        }
        if (mAbove != null) {
            mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mBehind != null) {
            mBehind.layout(0, 0, behindWidth(width), height);
        }
        if (mAbove != null) {
            int left = mMenuShowing ? behindWidth(width) : 0;
            mAbove.layout(left, 0, left + width, height);
        }
    }

    /**
     * 菜单打开时，点击主内容区域关闭菜单（aboveClickMode 为 1 时）
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mMenuShowing && mAboveClickMode == 1 && mAbove != null
                && ev.getX() >= mAbove.getLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMenuShowing && mAboveClickMode == 1 && event.getAction() == MotionEvent.ACTION_UP) {
            showContent();
            return true;
        }
        return mMenuShowing;
    }
}
