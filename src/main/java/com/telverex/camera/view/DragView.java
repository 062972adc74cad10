/*
 * Lets a container inside a RelativeLayout parent be moved by long-pressing and dragging, while
 * short taps still reach its children. Every touch is intercepted and handled in onTouchEvent.
 * Holding 1000 ms without moving more than 50 px turns on drag mode and swaps in a translucent
 * background. Each move then shifts the top-left margins by the finger delta, clamped to the
 * parent size recorded in onLayout, and release restores the background. A release within 500 ms
 * of the press is replayed as a click on the deepest child under the finger.
 */
package com.telverex.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telverex.R;

/**
 * 可拖拽的View
 */
public class DragView extends LinearLayout {
    /**
     * Raw screen position of the last handled move; drag deltas are measured from it.
     */
    private float startX = 0;
    private float startY = 0;
    /**
     * Parent height and width from the latest layout; they stay 0 until the first layout pass.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Raw press position, used for the 50 px slop that cancels the pending long press.
     */
    private float downX;
    private float downY;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private long downTime = 0;
    private boolean longClick = false;
    /**
     * Posted on press with a 1000 ms delay; removed on release or when the finger strays too far
     * first.
     */
    private final Runnable longClickTask = () -> setLongClickState();
    /**
     * Background in place when drag mode began, restored on release.
     */
    private Drawable background;

    private void setLongClickState() {
        longClick = true;
        background = getBackground();
        setBackgroundColor(getResources().getColor(R.color.trasnsWhite));
    }

    /**
     * Only left and top are applied, as margins from the parent's top-left corner. The cast
     * requires RelativeLayout params, and the current width and height are carried over.
     */
    protected void layoutWithParam(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        int width = parentLayoutParams.width;
        int height = parentLayoutParams.height;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        param.setMargins(left, top, 0, 0);
        setLayoutParams(param);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        screenHeight = ((View) getParent()).getHeight();
        screenWidth = ((View) getParent()).getWidth();
    }

    /**
     * Pulls the view back inside the parent without a touch, using the same clamp as dragging.
     * Example: parent width 1080, left 1000 and width 200 give right 1200, so left becomes 880.
     */
    protected void adjustPosition() {
        int left = this.getLeft();
        int right = this.getRight();
        int top = this.getTop();
        int bottom = this.getBottom();
        int newLeft = left;
        int newRight = right;
        int newTop = top;
        int newBottom = bottom;
        if (left < 0) {
            newLeft = 0;
            newRight = this.getWidth();
        }
        if (newRight > screenWidth) {
            newLeft = screenWidth - this.getWidth();
            newRight = screenWidth;
        }
        if (top < 0) {
            newTop = 0;
            newBottom = this.getHeight();
        }
        if (newBottom > screenHeight) {
            newTop = screenHeight - this.getHeight();
            newBottom = screenHeight;
        }
        layoutWithParam(newLeft, newTop, screenWidth - newRight, screenHeight - newBottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event keeps children from consuming presses, so long press and drag work
        // anywhere on the view; taps are forwarded on release instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                downX = event.getRawX();
                startY = event.getRawY();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();
                postDelayed(longClickTask, 1000L);
                break;
            case MotionEvent.ACTION_MOVE:
                if (longClick) {
                    int deltaX = (int) (event.getRawX() - startX);
                    int deltaY = (int) (event.getRawY() - startY);
                    // With a rotated view or ancestor, the screen delta is turned by the negative
                    // angle: at 90 degrees a finger move of (10, 0) becomes (0, -10).
                    if (getRotationFromViewOrParent(DragView.this) != 0) {
                        float[] dst = new float[2];
                        Matrix m = new Matrix();
                        m.setRotate(-getRotationFromViewOrParent(DragView.this));
                        m.mapPoints(dst, new float[]{deltaX, deltaY});
                        deltaX = (int) dst[0];
                        deltaY = (int) dst[1];
                    }
                    int finalLeft = this.getLeft() + deltaX;
                    int finalRight = this.getRight() + deltaX;
                    int finalTop = this.getTop() + deltaY;
                    int finalBottom = this.getBottom() + deltaY;
                    // Each edge is clamped while width and height are kept, so the view stops at a
                    // border instead of shrinking.
                    if (finalLeft < 0) {
                        finalLeft = 0;
                        finalRight = this.getWidth();
                    }
                    if (finalRight > screenWidth) {
                        finalRight = screenWidth;
                        finalLeft = finalRight - this.getWidth();
                    }
                    if (finalTop < 0) {
                        finalTop = 0;
                        finalBottom = this.getHeight();
                    }
                    if (finalBottom > screenHeight) {
                        finalBottom = screenHeight;
                        finalTop = finalBottom - this.getHeight();
                    }
                    layoutWithParam(finalLeft, finalTop, screenWidth - finalRight, screenHeight - finalBottom);
                    // The next move is measured from here, so deltas are not counted twice.
                    startX = event.getRawX();
                    startY = event.getRawY();
                } else if (Math.abs(event.getRawX() - downX) > 50 || Math.abs(event.getRawY() - downY) > 50) {
                    removeCallbacks(longClickTask);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longClickTask);
                if (longClick) {
                    setBackground(background);
                }
                longClick = false;

                // Only elapsed time decides a tap. event.getX and getY are local to this view, the
                // frame calculateClickView expects.
                if (System.currentTimeMillis() - downTime < 500) {
                    View childAtEvent = calculateClickView(DragView.this, event.getX(), event.getY());
                    // A non-clickable hit, including this view itself when no child is under the
                    // point, falls back to this view's own click.
                    if (childAtEvent.isClickable()) {
                        childAtEvent.performClick();
                    } else {
                        performClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 计算最终响应点击事件的View
     *
     * @param viewGroup 从此View开始查找
     * @param x         按下的X坐标（在此View的范围内）
     * @param y         按下的Y坐标（在此View的范围内）
     * @return 最终相应点击的View
     */
    private View calculateClickView(ViewGroup viewGroup, float x, float y) {
        int childCount = viewGroup.getChildCount();
        if (0 == childCount) {
            return viewGroup;
        }

        // Takes the first child in index order whose hit rectangle holds the point. A group is
        // searched next, with the point shifted into its frame: (120, 40) over a child group at x
        // 100, y 20 continues as (20, 20).
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (pointInView(child, x, y)) {
                if (child instanceof ViewGroup) {
                    x = x - child.getX();
                    y = y - child.getY();
                    return calculateClickView((ViewGroup) child, x, y);
                }
                return child;
            }
        }
        return viewGroup;
    }

    /**
     * 判断按下的点是否在View的有效区域内
     *
     * @param view      要判断的View
     * @param localPosX 按下的X坐标（相对于父View的坐标）
     * @param localPosY 按下的Y坐标（相对于父View的坐标）
     * @return 按下的点是否在这个View范围内
     */
    private boolean pointInView(View view, float localPosX, float localPosY) {
        Rect rect = new Rect();
        // getHitRect gives bounds in the parent's coordinates with the view's transform applied,
        // so the point must be parent-relative.
        view.getHitRect(rect);
        return rect.contains((int) localPosX, (int) localPosY);
    }

    private float getRotationFromViewOrParent(View view) {
        // Returns the first non-zero rotation found going up from the view, not the sum over the
        // chain; returns 0 when none is rotated.
        float rotation = view.getRotation();
        if (rotation != 0) {
            return rotation;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return getRotationFromViewOrParent((View) parent);
        }
        return 0;
    }

}
