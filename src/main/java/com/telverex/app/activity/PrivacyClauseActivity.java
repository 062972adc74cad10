/*
 * Shows the privacy policy layout under a title bar with a back icon, held in portrait
 * orientation; the left button closes it, and both right-side handlers and init do nothing.
 */
package com.telverex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

/**
 * 隐私条款
 */

public class PrivacyClauseActivity extends TitleBaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_clause);
        initActionBar(getWindow().getDecorView(), "隐私政策", R.drawable.ic_go_back, -1, -1);
        // When the soft keyboard opens, the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
    private void init(){

    }

}
