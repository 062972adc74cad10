/*
 * Shows the service agreement as a fixed layout under a title bar whose back button closes the
 * screen. The right-side actions and init do nothing.
 */
package com.telverex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

public class CompanyServiceActivity extends TitleBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
        setContentView(R.layout.activity_company_service);
        initActionBar(getWindow().getDecorView(), "服务协议", R.drawable.ic_go_back, -1, -1);//初始化action bar
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘中如果还有一个EditText不被遮罩
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//屏幕保持纵向
        init();
    }

    @Override
    public void onLeftButtonClick() {
        this.finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    private void init() {

    }

}
