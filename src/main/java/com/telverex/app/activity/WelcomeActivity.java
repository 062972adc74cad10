package com.telverex.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;

/**
 * 启动页：已登录进入主页，否则进入登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 先显示启动页，再跳转
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        });
    }

    private void goNext() {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(Preferences.getUserID())) {
            LoginActivity.start(this, Preferences.getLastLoginUserMobile(), "");
        } else {
            MainActivity.start(this, "0");
        }
        finish();
    }
}
