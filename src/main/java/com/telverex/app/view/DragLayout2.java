/*
 * Implements a draggable RelativeLayout that reports taps as clicks, like DragLayout. Its vertical
 * limit comes from the display height minus the status bar height, and its horizontal limit comes
 * from the parent's width. onMeasure captures these limits and the view's size. onTouchEvent moves
 * and clamps the view during a drag and calls the custom listener on a tap. onLayout simply defers
 * to RelativeLayout, so the stored ml, mt, mr and mb values are applied only through the layout()
 * call made during a move.
 */
package com.telverex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class DragLayout2 extends RelativeLayout {
    private int screenWidth;
    private int screenHeight;
    private int width;
    private int height;
    private float downX, downY;
    private boolean isDrag = false;
    private Boolean onClick = false;// 判断点击的变量
    /**
     * Bounds computed on the latest drag step; -1 until the first drag.
     */
    private int ml = -1, mt = -1, mr = -1, mb = -1;
    private DragLayout2.OnClickListener onClickListener;
    private Context context;

    public DragLayout2(Context context, AttributeSet attrs) {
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
        // Vertical limit: with a display height of 2000 and a status bar of 60, the view's bottom
        // may not pass 1940.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();

        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            // Horizontal limit is the parent's current width, read only when a parent is attached.
            screenWidth = viewGroup.getWidth();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays children out normally and does not consult the dragged bounds.
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnClickListener(DragLayout2.OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener {
        void onClick();
    }


    /**
     * Returns the platform status_bar_height dimension in pixels; onMeasure subtracts it from the
     * display height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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

                int distance = 10;// 自定义移动容差
                // Moves of 10 pixels or less on both axes are ignored. This keeps small jitter
                // from turning a tap into a drag.
                if (Math.abs(moveX) > distance || Math.abs(moveY) > distance) {
                    onClick = false;
                    isDrag = true;
                    // 触摸移动中的此时按住的 位置坐标
                    curX = getLeft() + moveX;
                    // The offset is measured in view-local coordinates from the down point, so
                    // adding it to the current position tracks the finger as the view moves.
                    curY = getTop() + moveY;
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
                        // The bottom is pinned to the limit and the top is derived from it: height
                        // 300 and screenHeight 1940 give mt 1640.
                        mt = mb - height;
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
                // isDrag stays true once any move passed the tolerance, so a dragged gesture never
                // counts as a click.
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
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

}
