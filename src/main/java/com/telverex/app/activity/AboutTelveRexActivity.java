package com.telverex.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;

/**
 * 关于页面：显示版本号，可查看服务协议和隐私政策（从设置页打开）。
 */
public class AboutTelveRexActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_telverex);
        initActionBar(getWindow().getDecorView(), "关于", R.drawable.ic_go_back, -1, -1);
        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText("版本 " + getVersionName());
        findViewById(R.id.about_agreement).setOnClickListener(this);
        findViewById(R.id.about_privacy).setOnClickListener(this);
    }

    private String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.about_privacy:
                startActivity(new Intent(this, PrivacyClauseActivity.class));
                break;
        }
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
