/*
 * Implements a RelativeLayout that the user can drag around inside its parent and that reports a
 * tap as a click. onMeasure records the view's own size and the parent's size. onTouchEvent then
 * moves the view with layout() while a finger drags it, clamping it to the parent's bounds. It
 * stores the new bounds in ml, mt, mr and mb, so onLayout can put the view back at the dragged
 * position instead of its original one. A touch that never moves more than the tolerance is
 * reported to the custom OnClickListener on release.
 */
package com.telverex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class DragLayout extends RelativeLayout {
    private int screenWidth;
    private int screenHeight;
    private int width;
    private int height;
    private float downX, downY;
    private boolean isDrag = false;
    private Boolean onClick = false;// 判断点击的变量
    /**
     * Last dragged left, top, right and bottom; -1 in all four means no drag has happened yet.
     */
    private int ml = -1, mt = -1, mr = -1, mb = -1;
    private DragLayout.OnClickListener onClickListener;
    private Context context;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public boolean isDrag() {
        return isDrag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            screenWidth = viewGroup.getWidth();
            screenHeight = viewGroup.getHeight();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any bound other than -1 means a drag has moved the view.
        boolean flag = ml != -1 || mr != -1 || mt != -1 || mb != -1;// 默认false:onTouch未触发时对控件位置的初始化操作
        if (!flag) {
            super.onLayout(changed, left, top, right, bottom);// onTouch触发事件之前，按原位置初始化
        } else if (left != ml && right != mr && top != mt &&
                bottom != mb) {
            // Re-applies the dragged position only when every incoming bound differs from the
            // stored one; if any one matches, nothing is laid out here.
            layout(ml, mt, mr, mb);// onTouch触发事件后，按照坐标值ml,mt,mr,mb（会持续更新）初始化控件位置
        }
    }


    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnClickListener(DragLayout.OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener {
        void onClick();
    }


    /**
     * Looks up the platform dimension named status_bar_height and returns its size in pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view still sees every event, so its own touch handling runs before the drag
        // logic.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }

        float curX, curY, moveX, moveY;
        switch (event.getAction()) {
            // touch down
            case MotionEvent.ACTION_DOWN:
                onClick = true;// 项目中自定义了点击监听事件，这里直接将这个事件判断对象设置为true
                isDrag = false;
                downX = event.getX();
                downY = event.getY();
                break;
            // touch move
            case MotionEvent.ACTION_MOVE:
                // 相对按下位置的移动偏移量
                moveX = event.getX() - downX;
                moveY = event.getY() - downY;

                // A move counts as a drag only past 10 pixels on either axis, for example moveX 4
                // and moveY 12 is a drag. Smaller moves leave the view in place, and once the view
                // has been dragged they no longer clear isDrag.
                int distance = 10;// 自定义移动容差
                if (Math.abs(moveX) > distance || Math.abs(moveY) > distance) {
                    onClick = false;
                    isDrag = true;
                    // 触摸移动中的此时按住的 位置坐标
                    curX = getLeft() + moveX;
                    // getX is relative to the view, which has already been moved by earlier layout
                    // calls, so adding the offset to getLeft follows the finger.
                    curY = getTop() + moveY;
                    // Horizontal example: width 100, screenWidth 500, curX 450 gives mr 550, which
                    // is clamped to mr 500 and ml 400.
                    mr = (int) curX + width;
                    ml = (int) curX;
                    mt = (int) curY;
                    mb = (int) curY + height;
                    // 边界判断
                    if (ml < 0) {
                        ml = 0;
                        mr = ml + width;
                    } else if (mr > screenWidth) {
                        mr = screenWidth;
                        ml = screenWidth - width;
                    }

                    if (mt < 0) {
                        mt = 0;
                        mb = mt + height;
                    } else if (mb > screenHeight) {
                        mb = screenHeight;
                        mt = screenHeight - height;
                    }
                    // 对控件位置初始化
                    layout(ml, mt, mr, mb);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            // touch up
            case MotionEvent.ACTION_UP:
                // A click fires only if no move in this gesture passed the tolerance and a
                // listener is set.
                if (!isDrag) {
                    if (onClick && onClickListener != null) {
                        onClickListener.onClick();
                    }
                }
                onClick = false;
                setPressed(false);
                break;
            default:
                break;
        }
        // The gesture is consumed while enabled, so this view keeps receiving move and up events.
        return true;
    }

}
