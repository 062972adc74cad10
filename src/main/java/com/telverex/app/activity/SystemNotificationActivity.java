/*
 * Shows a title-bar screen labeled "系统通知" over system_notification_layout. onCreate sets the bar,
 * then calls initIntent, initView and initData in that order; initIntent reads the "recent"
 * RecentContact extra, and the left button closes the screen.
 */
package com.telverex.app.activity;

import android.os.Bundle;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

public class SystemNotificationActivity extends TitleBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_layout);
        initActionBar(getWindow().getDecorView(), "系统通知", R.drawable.ic_go_back, -1, -1);

        initIntent();
        initView();
        initData();

    }

    private void initIntent() {
        RecentContact recent = (RecentContact) getIntent().getSerializableExtra("recent");
    }

    private void initData() {

    }

    private void initView() {

    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // The left bar button is the only handled action; it closes the screen.
        finish();
    }
}
