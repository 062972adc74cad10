package com.telverex.app.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 跟随 ViewPager 的标签栏：标题取自适配器的 getPageTitle，选中项下方画指示线；右侧有"搜索"按钮
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF2E7DF6;
    private static final int COLOR_NORMAL = 0xFF666666;

    public interface OnSearchFolderClickListener {
        /**
         * 点击搜索，position 为当前页
         */
        void onSearchFolderClickListener(int position);
    }

    private final TabStrip mStrip;
    private final HorizontalScrollView mScrollView;
    private final TextView mSearchBtn;
    private ViewPager mViewPager;
    private OnSearchFolderClickListener mListener;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private float mTabWidthPx;
    private int mCurrentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = dp(2);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mStrip = new TabStrip(context);
        mScrollView.addView(mStrip, new HorizontalScrollView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mSearchBtn = new TextView(context);
        mSearchBtn.setText("搜索");
        mSearchBtn.setGravity(Gravity.CENTER);
        mSearchBtn.setPadding((int) dp(12), 0, (int) dp(12), 0);
        mSearchBtn.setVisibility(GONE);
        mSearchBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSearchFolderClickListener(mCurrentTab);
            }
        });
        addView(mSearchBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setIndicatorHeight(float heightDp) {
        mIndicatorHeight = dp(heightDp);
        mStrip.invalidate();
    }

    public void setIndicatorWidth(float widthDp) {
        mIndicatorWidth = dp(widthDp);
        mStrip.invalidate();
    }

    public void setTabWidthPx(float tabWidthPx) {
        mTabWidthPx = tabWidthPx;
        notifyDataSetChanged();
    }

    public void setOnSearchFolderClickListener(OnSearchFolderClickListener listener) {
        mListener = listener;
    }

    /**
     * 搜索按钮：两项都为 true 时显示
     */
    public void setCreateFolderBtnVis(boolean visible, boolean enable) {
        mSearchBtn.setVisibility(visible && enable ? VISIBLE : GONE);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        mStrip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) dp(12), 0, (int) dp(12), 0);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            LinearLayout.LayoutParams params = mTabWidthPx > 0
                    ? new LinearLayout.LayoutParams((int) mTabWidthPx, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mStrip.addView(tab, params);
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            ((TextView) mStrip.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        View tab = mStrip.getChildAt(position);
        if (tab != null) {
            mScrollView.smoothScrollTo(Math.max(0, tab.getLeft() - mScrollView.getWidth() / 2 + tab.getWidth() / 2), 0);
        }
        mStrip.invalidate();
    }

    /**
     * 放标签的横条，负责画指示线
     */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            mPaint.setColor(COLOR_SELECTED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mCurrentTab);
            if (tab == null) {
                return;
            }
            float width = mIndicatorWidth > 0 ? Math.min(mIndicatorWidth, tab.getWidth()) : tab.getWidth();
            float left = tab.getLeft() + (tab.getWidth() - width) / 2;
            canvas.drawRect(left, getHeight() - mIndicatorHeight, left + width, getHeight(), mPaint);
        }
    }
}
