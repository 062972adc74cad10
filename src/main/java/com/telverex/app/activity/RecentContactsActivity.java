package com.telverex.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.SlidingRecentContactsFragment;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;

/**
 * Hosts SlidingRecentContactsFragment and a help menu popup with two actions: clear all unread
 * counts and delete all recent contacts.
 */
public class RecentContactsActivity extends BaseActivity implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private RelativeLayout mTopLeft;
    private SlidingRecentContactsFragment slidingRecentContactsFragment;
    private ImageView mHelpIv;
    private CommonPopupWindow mPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contacts);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        
    }

    private void initView() {
        mTopLeft = (RelativeLayout) findViewById(R.id.topLeft);
        mHelpIv = (ImageView) findViewById(R.id.help_iv);
        mTopLeft.setOnClickListener(this);
        mHelpIv.setOnClickListener(this);
        slidingRecentContactsFragment = new SlidingRecentContactsFragment();
        // commitAllowingStateLoss does not throw if the state has already been saved. This
        // transaction may then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().add(R.id.recent_fl, slidingRecentContactsFragment).commitAllowingStateLoss();

    }
    private void initData() {
        
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topLeft :
                finish();
                break;
            case R.id.help_iv :
                //弹出菜单
                showPop(v);
                break;
            // These ids exist only inside the popup, so mPopupWindow has already been created
            // whenever these cases run.
            case R.id.clean_recent_unread:
                mPopupWindow.dismiss();
                slidingRecentContactsFragment.cleanAllUnreadCount();
                break;
            case R.id.clean_all_recent:
                slidingRecentContactsFragment.deleteAllRecent();
                mPopupWindow.dismiss();
                break;
        }

    }
    public void showPop(View anchorView) {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_down_recent, null, false);
        contentView.findViewById(R.id.clean_recent_unread).setOnClickListener(this);
        contentView.findViewById(R.id.clean_all_recent).setOnClickListener(this);
        // 避免重复创建
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        mPopupWindow = new CommonPopupWindow.Builder(RecentContactsActivity.this)
                .setView(contentView)
                .setWidthAndHeight(width, height)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The -20 px vertical offset pulls the popup up so it overlaps the bottom of the anchor.
        mPopupWindow.showAsDropDown(anchorView,0,-20);
    }


    /**
     * Performs the same two popup actions as onClick, in the same dismiss order.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.id.clean_recent_unread:
                mPopupWindow.dismiss();
                slidingRecentContactsFragment.cleanAllUnreadCount();
                break;
            case R.id.clean_all_recent:
                slidingRecentContactsFragment.deleteAllRecent();
                mPopupWindow.dismiss();
                break;
        }
    }
}
