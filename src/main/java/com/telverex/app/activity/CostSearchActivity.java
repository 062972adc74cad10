/*
 * Shows the search screen from activity_cost_search, sets its header title and wires the header
 * clicks; tapping the header image opens another instance of this same screen on top of the
 * current one.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;

public class CostSearchActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_search);
        // These steps run after setContentView because initView looks up views in the inflated
        // layout; initIntent and initData are empty.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {}

    private void initView() {
        TextView baseTitleTV = findViewById(R.id.base_title_tv);
        ImageView baseImage1 = findViewById(R.id.base_image_1);
        baseTitleTV.setOnClickListener(this);
        baseImage1.setOnClickListener(this);
        baseTitleTV.setText("搜索");
    }

    private void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_image_1:
                startActivity(new Intent(this, CostSearchActivity.class));
                break;
            default:
                break;
        }
    }


}
