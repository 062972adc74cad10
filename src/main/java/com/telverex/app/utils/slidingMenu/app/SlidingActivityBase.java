/*
 * Contract for a screen that hosts a SlidingMenu: callers install the view placed behind the main
 * content in any of three forms, reach the menu object itself, switch which layer is visible
 * either directly or by toggling, and enable sliding for the action bar.
 */
package com.telverex.app.utils.slidingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.telverex.app.utils.slidingMenu.SlidingMenu;

public interface SlidingActivityBase {

    /**
     * 设置侧滑菜单要显示的View
     */
    void setBehindContentView(View view);

    /**
     * 设置侧滑菜单要显示的View
     */
    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * 设置侧滑菜单要显示的View
     */
    void setBehindContentView(int viewRes);

    /**
     * 获取侧滑菜单的对象
     */
    SlidingMenu getSlidingMenu();

    /**
     * 显示主View
     */
    void showContent();

    /**
     * 显示侧滑菜单
     */
    void showMenu();

    /**
     * 显示辅助侧滑菜单
     */
    void showSecondaryMenu();

    /**
     * 切换显示
     */
    void toggle();

    /**
     * ActionBar是否允许侧滑
     */
    public void setSlidingActionBarEnabled(boolean enabled);
}
