package com.telverex.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telverex.app.utils.slidingMenu.SlidingMenu;
import com.telverex.app.utils.slidingMenu.app.SlidingActivityBase;

/**
 * 带侧滑菜单的 Activity：setContentView 的内容放在 SlidingMenu 的主内容层，
 * setBehindContentView 的内容放在菜单层，SlidingMenu 本身作为窗口内容。
 */
public class SlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {

    private SlidingMenu mSlidingMenu;

    private boolean mSlidingActionBarEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
    }

    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        mSlidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(int viewRes) {
        setBehindContentView(LayoutInflater.from(this).inflate(viewRes, mSlidingMenu, false));
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /**
     * 只有左侧菜单，辅助菜单即左侧菜单
     */
    @Override
    public void showSecondaryMenu() {
        mSlidingMenu.showMenu();
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean enabled) {
        mSlidingActionBarEnabled = enabled;
    }

    /**
     * 菜单打开时返回键先关闭菜单
     */
    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isMenuShowing()) {
            showContent();
            return;
        }
        super.onBackPressed();
    }
}
