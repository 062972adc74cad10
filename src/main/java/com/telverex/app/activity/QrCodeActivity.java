/*
 * Shows the QR-code layout under a title bar whose left button closes the screen, while both
 * right-side callbacks do nothing.
 */
package com.telverex.app.activity;

import android.os.Bundle;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

public class QrCodeActivity extends TitleBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initActionBar(getWindow().getDecorView(),getResources().getString(R.string.scan_telverex), R.drawable.ic_go_back, -1, -1);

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

}
