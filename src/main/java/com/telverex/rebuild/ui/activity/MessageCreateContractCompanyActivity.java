/*
 * Shows one contract company on two pages, basic info and history, inside a ViewPager driven by a
 * pair of radio buttons. The id and title come from the intent. setView has to run before setDate,
 * because setDate uses the pager and buttons that setView looks up. The radio group moves the
 * pager and the pager checks the matching button, so taps and swipes stay in step.
 */
package com.telverex.rebuild.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.rebuild.ui.adapter.CommonViewPagerAdapter;
import com.telverex.rebuild.ui.fragment.ContractCompanyBasicInfoFragment;
import com.telverex.rebuild.ui.fragment.ContractCompanyHistoryFragment;
import com.telverex.rebuild.ui.utils.OnPageSelectedListener;
import com.telverex.rebuild.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MessageCreateContractCompanyActivity extends BaseActivity{
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private RadioButton mBasicInfoBtn;
    private RadioButton mContractPerformBtn;
    private String mID;
    private String mTitle;
    public static final String ID="id";
    public static final String TITLE="title";

    /**
     * The id is passed to both fragments; the title is shown in the title bar and also handed to
     * the history page.
     */
    public static void startActivity(Activity activity,String id,String title) {
        Intent intent = new Intent(activity, MessageCreateContractCompanyActivity.class);
        intent.putExtra(ID,id);
        intent.putExtra(TITLE,title);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_comary_contract);
        mID=getIntent().getStringExtra(ID);
        mTitle=getIntent().getStringExtra(TITLE);
        setView();
        setDate();
    }

    private void setView() {
        //初始化标题栏
        TitleBar titleBar = findViewById(R.id.titleBar);
        // The back arrow goes through onBackPressed rather than finish, so the normal back
        // handling applies.
        titleBar.addLeftBack()
                .setOnClickListener(view -> {
                    onBackPressed();
                });
        titleBar.setTitle(mTitle);
        mViewPager = (ViewPager) findViewById(R.id.basic_info_view_pager);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mBasicInfoBtn = (RadioButton) findViewById(R.id.create_contract_btn);
        mContractPerformBtn = (RadioButton) findViewById(R.id.create_contract_perform_btn);

    }

    private void setDate() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ContractCompanyBasicInfoFragment.newInstance(mID));
        fragments.add(ContractCompanyHistoryFragment.newInstance(mID,mTitle));
        // Two empty page titles, one per fragment, since the radio buttons act as the tabs.
        String[] str = new String[]{"", ""};
        CommonViewPagerAdapter pagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), str, fragments);
        mViewPager.setAdapter(pagerAdapter);
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Only the basic-info button maps to page 0; any other checked id, including the
            // perform button, selects page 1.
            if (checkedId == mBasicInfoBtn.getId()) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(1);
            }
        });
        mViewPager.addOnPageChangeListener(new OnPageSelectedListener(position -> {
            // Page 1 checks the perform button and every other position checks basic info,
            // mirroring the mapping from buttons to pages.
            if (position == 1) {
                mContractPerformBtn.setChecked(true);
            } else {
                mBasicInfoBtn.setChecked(true);
            }
        }));
    }
}
