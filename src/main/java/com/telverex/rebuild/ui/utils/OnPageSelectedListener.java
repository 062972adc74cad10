/*
 * Adapts ViewPager's page-change callbacks to a single-method interface. It forwards only page
 * selection and ignores scroll offsets and scroll-state changes.
 */
package com.telverex.rebuild.ui.utils;

import androidx.viewpager.widget.ViewPager;

public class OnPageSelectedListener implements ViewPager.OnPageChangeListener {
    private final OnPageSelected pageSelected; //页面选择接口

    public interface OnPageSelected {
        void pageSelected(int position);
    }

    public OnPageSelectedListener(OnPageSelected pageSelected) {
        this.pageSelected = pageSelected;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A null listener is allowed; the selection is then simply dropped.
        if (pageSelected != null) pageSelected.pageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
