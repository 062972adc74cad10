/*
 * Horizontal scroll view that takes over a touch gesture only when a move is more horizontal than
 * vertical, so mostly vertical moves still reach its children. The last touch point is kept across
 * calls to onInterceptTouchEvent, and each move is measured against the previous event this check
 * saw.
 */
package com.telverex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

//RecyclerView水平滑动控件
public class RecyclerViewHorizontalScrollView extends HorizontalScrollView {
    //记录上一次触摸的x、y坐标
    public float mLastXIntercept = 0;
    private float mLastYIntercept = 0;

    public RecyclerViewHorizontalScrollView(Context context) {
        super(context);
    }

    public RecyclerViewHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean intercepted = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Down is still passed to the parent so HorizontalScrollView records the gesture
                // start, but its result is dropped, so a down never intercepts.
                super.onInterceptTouchEvent(ev);
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //计算x、y轴的偏移量，水平滑动时拦截
                float deltaX = x - mLastXIntercept;
                float deltaY = y - mLastYIntercept;
                // Example: a move from (100,200) to (130,210) gives deltaX 30 and deltaY 10, so it
                // intercepts; equal magnitudes do not.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    intercepted = true;
                } else {
                    intercepted = false;
                }
                break;
            default:
                break;
        }
        // Updated for every action, including down, so the first move is compared with the down
        // point.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return intercepted;
    }
}
