// Stand-in for SmartRefreshLayout 1.x: a layout around one content view that refreshes on pull-down and loads more on pull-up.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private View mContent;
    private HeaderView mHeader;
    private FooterView mFooter;
    private final int mTriggerHeight;
    private final int mTouchSlop;

    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mPureScrollMode = false;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;

    private float mDownY;
    private boolean mDragging;
    private int mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    private void ensureChildren() {
        if (mHeader != null) {
            return;
        }
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
        mHeader = new HeaderView(getContext());
        mFooter = new FooterView(getContext());
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.BOTTOM));
        moveSpinner(0);
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // a load-more listener turns load-more on unless the screen set it itself
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * Pure scroll mode: the content still stretches when pulled, but nothing refreshes or loads.
     */
    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        mPureScrollMode = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        ensureChildren();
        mFooter.update();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mHeader, true);
            }
            resetSpinner();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterFinish(mFooter, success);
            }
            resetSpinner();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    /**
     * Shows the header and starts a refresh once the layout is on screen.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh || mPureScrollMode) {
            return false;
        }
        post(() -> {
            if (mState == RefreshState.None) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    // ---- state ----

    private void setState(RefreshState state) {
        if (mState == state) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        ensureChildren();
        mHeader.update();
        mFooter.update();
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        ensureChildren();
        setState(RefreshState.Refreshing);
        moveSpinner(mTriggerHeight);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderStartAnimator(mHeader, mTriggerHeight, mTriggerHeight * 2);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
        if (mRefreshListener == null && mMultiPurposeListener == null) {
            postDelayed(this::finishRefresh, 3000);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveSpinner(-mTriggerHeight);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onFooterStartAnimator(mFooter, mTriggerHeight, mTriggerHeight * 2);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
        if (mLoadMoreListener == null && mMultiPurposeListener == null) {
            postDelayed(this::finishLoadMore, 3000);
        }
    }

    private void resetSpinner() {
        setState(RefreshState.None);
        moveSpinner(0);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(spinner - mTriggerHeight);
            mHeader.setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
            mFooter.setTranslationY(spinner + mTriggerHeight);
            mFooter.setVisibility(spinner < 0 ? VISIBLE : INVISIBLE);
        }
    }

    // ---- touch ----

    private boolean canScroll(int direction) {
        View target = findScrollable(mContent);
        if (target == null) {
            target = mContent;
        }
        return target != null && target.canScrollVertically(direction);
    }

    /**
     * The list, scroll view or web view that the content holds, or null.
     */
    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView || view.canScrollVertically(-1) || view.canScrollVertically(1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canPullDown() {
        return (mEnableRefresh || mPureScrollMode) && !canScroll(-1);
    }

    private boolean canPullUp() {
        return (mEnableLoadMore || mPureScrollMode) && !canScroll(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState == RefreshState.Refreshing || mState == RefreshState.Loading || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onDrag((int) ((ev.getY() - mDownY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onDrag(int spinner) {
        if (spinner > 0 && !canPullDown() || spinner < 0 && !canPullUp()) {
            spinner = 0;
        }
        moveSpinner(spinner);
        if (mPureScrollMode) {
            return;
        }
        float percent = Math.abs(spinner) / (float) mTriggerHeight;
        if (spinner > 0) {
            setState(spinner >= mTriggerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderMoving(mHeader, true, percent, spinner, mTriggerHeight, mTriggerHeight * 2);
            }
        } else if (spinner < 0) {
            boolean ready = -spinner >= mTriggerHeight && !mNoMoreData;
            setState(ready ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterMoving(mFooter, true, percent, -spinner, mTriggerHeight, mTriggerHeight * 2);
            }
        } else {
            setState(RefreshState.None);
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderReleased(mHeader, mTriggerHeight, mTriggerHeight * 2);
            }
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterReleased(mFooter, mTriggerHeight, mTriggerHeight * 2);
            }
            startLoadMore();
        } else {
            resetSpinner();
        }
    }

    // ---- header and footer ----

    private class HeaderView extends TextView implements RefreshHeader {
        HeaderView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void update() {
            switch (mState) {
                case ReleaseToRefresh:
                    setText("释放立即刷新");
                    break;
                case Refreshing:
                    setText("正在刷新...");
                    break;
                default:
                    setText("下拉可以刷新");
                    break;
            }
        }
    }

    private class FooterView extends TextView implements RefreshFooter {
        FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void update() {
            if (mNoMoreData) {
                setText("没有更多数据了");
                return;
            }
            switch (mState) {
                case ReleaseToLoad:
                    setText("释放立即加载");
                    break;
                case Loading:
                    setText("正在加载...");
                    break;
                default:
                    setText("上拉加载更多");
                    break;
            }
        }
    }
}
