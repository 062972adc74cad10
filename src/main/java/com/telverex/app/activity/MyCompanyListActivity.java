/*
 * Shows the company list fragment under a titled action bar with a back button and an add button.
 * Back closes the screen, and add opens ActivateCompanyActivity with "1".
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.SlidingMyCompanyListFragment;

public class MyCompanyListActivity extends TitleBaseFragmentActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCompanyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_list);

        initActionBar(getWindow().getDecorView(), "根用户管理",
                R.drawable.ic_go_back, -1, R.drawable.ic_add_blue);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment already in R.id.frame_layout, so adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,
                    SlidingMyCompanyListFragment.newInstance()).commit();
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
        ActivateCompanyActivity.startActivity(this, "1");
    }
}
