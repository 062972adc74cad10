/*
 * Shows two swipeable pages for a folder, a base-info page and a node-record page, kept in step
 * with a pair of radio buttons. The starters pass the folder id and, in the fragment version, the
 * module type, parent folder id and an edit flag. onCreate reads them, sets up the action bar and
 * builds the pager in initView. The fragment starter uses RENAME_FOLDER as its request code.
 */
package com.telverex.rebuild.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.RequestCode;
import com.telverex.rebuild.ui.adapter.CommonViewPagerAdapter;
import com.telverex.rebuild.ui.fragment.FolderBaseInfoFragment;
import com.telverex.rebuild.ui.fragment.FolderNodeFragment;
import com.telverex.rebuild.ui.utils.OnPageSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveInfoActivity extends TitleBaseFragmentActivity {

    private String mDirId;
    /**
     * Page titles, in the same order as the fragments added in initView.
     */
    private final String[] TITLES = new String[]{"基本信息", "节点记录"};
    private ViewPager mViewPager;
    private RadioButton mBasicInfoBtn, mNodeRecordBtn;
    private static final String DIR_ID = "dirId";
    private String mModuleType;
    private String mParentFolderId;
    /**
     * Defaults to true and is replaced by the "canEdit" extra when one is present; only the
     * base-info page receives it.
     */
    protected boolean canEdit = true;

    /**
     * Context starter: it sets only the folder id, so moduleType and parentFolderId are null and
     * canEdit stays true.
     */
    public static void startActivity(Context context, String DirId) {
        Intent intent = new Intent(context, ExclusiveInfoActivity.class);
        intent.putExtra(DIR_ID, DirId);
        context.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, String DirId, String type, boolean canEditTag, String admin, String parentFolderId) {
        Intent intent = new Intent(fragment.getActivity(), ExclusiveInfoActivity.class);
        intent.putExtra(DIR_ID, DirId);
        intent.putExtra("moduleType", type);
        intent.putExtra("admin", admin);
        intent.putExtra("parentFolderId", parentFolderId);
        intent.putExtra("canEdit", canEditTag);
        fragment.startActivityForResult(intent, RequestCode.RENAME_FOLDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_information_person);
        mDirId = getIntent().getStringExtra(DIR_ID);
        mModuleType = getIntent().getStringExtra("moduleType");
        mParentFolderId = getIntent().getStringExtra("parentFolderId");
        canEdit = getIntent().getBooleanExtra("canEdit", true);
        View mView = getWindow().getDecorView();
        initActionBar(mView, "共享人员", R.drawable.ic_go_back, -1, -1);
        initView();
    }

    private void initView() {
        List<Fragment> listFragment = new ArrayList<>();
        // Index 0 must be the base-info page and index 1 the node-record page, to match TITLES and
        // the button-to-page mapping below.
        listFragment.add(FolderBaseInfoFragment.createFragment(mDirId, mModuleType, mParentFolderId, canEdit));
        listFragment.add(FolderNodeFragment.newInstance(mDirId, mModuleType));
        CommonViewPagerAdapter mAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), TITLES, listFragment);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // Turns 4dp into pixels for this screen; at a density of 2.0 that is 8px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        mBasicInfoBtn = findViewById(R.id.task_basic_info_btn);
        mNodeRecordBtn = findViewById(R.id.task_node_record_btn);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // keep the tab buttons and the pager in sync
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == mBasicInfoBtn.getId()) {
                mViewPager.setCurrentItem(0);
            } else if (checkedId == mNodeRecordBtn.getId()) {
                mViewPager.setCurrentItem(1);
            }
        });
        // Swiping checks the matching button, which fires the radio listener above; that listener
        // then asks for the page that is already selected.
        mViewPager.addOnPageChangeListener(new OnPageSelectedListener(position -> {
            switch (position) {
                case 0:
                    mBasicInfoBtn.setChecked(true);
                    break;
                case 1:
                    mNodeRecordBtn.setChecked(true);
                    break;
            }
        }));
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
