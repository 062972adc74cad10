package com.telverex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的 ExpandableListView：列表顶部始终画出当前第一个可见分组的标题，下一组标题到达时把它推上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /**
         * 吸顶标题的 view，只取一次
         */
        View getPinnedHeader();

        /**
         * 按当前第一个可见分组刷新吸顶标题
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private int mHeaderOffset;
    private boolean mShowHeader = true;
    private boolean mTouchingHeader;
    private OnHeaderUpdateListener mHeaderUpdateListener;
    private OnScrollListener mScrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        requestRefreshHeader();
        requestLayout();
    }

    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
        invalidate();
    }

    private boolean headerShown() {
        return mShowHeader && mHeaderView != null && mHeaderView.getVisibility() == VISIBLE;
    }

    /**
     * 重新取第一个可见分组并刷新吸顶标题
     */
    public void requestRefreshHeader() {
        refreshHeader();
        invalidate();
    }

    private void refreshHeader() {
        if (mHeaderView == null || mHeaderUpdateListener == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstVisiblePos);
        int group = getPackedPositionGroup(packed);
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
        measureHeader();
        // 下一组的标题顶到吸顶标题时把它往上推
        mHeaderOffset = 0;
        int nextGroupFlatPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = nextGroupFlatPos >= 0 ? getChildAt(nextGroupFlatPos - firstVisiblePos) : null;
        if (next != null && next.getTop() < mHeaderHeight) {
            mHeaderOffset = next.getTop() - mHeaderHeight;
        }
    }

    private void measureHeader() {
        if (mHeaderView == null || getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown()) {
            canvas.save();
            canvas.translate(0, mHeaderOffset);
            canvas.clipRect(0, 0, mHeaderWidth, mHeaderHeight);
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 吸顶标题不在窗口里，点在它上面时直接让被点中的控件执行点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY() - mHeaderOffset;
        boolean inHeader = headerShown() && y >= 0 && y < mHeaderHeight && x >= 0 && x < mHeaderWidth;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchingHeader = inHeader;
                if (inHeader) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchingHeader) {
                    mTouchingHeader = false;
                    if (inHeader) {
                        View target = findClickable(mHeaderView, x, y);
                        if (target != null) {
                            target.performClick();
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchingHeader) {
                    mTouchingHeader = false;
                    return true;
                }
                break;
            default:
                if (mTouchingHeader) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static View findClickable(View view, int x, int y) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect rect = new Rect();
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
