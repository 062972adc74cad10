/*
 * Shows a percent-based plan on two pages in a ViewPager, basic info on page 0 and result analysis
 * on page 1, switched by a radio group that stays in step with swipes. startActivity packs the
 * plan, mold and project ids, message status, roles, view type and parent flag into extras.
 * onCreate reads them, then initView finds the views and initData builds the pager. A parent plan
 * gets one basic-info page and no radio bar. Results of activities started here go on to the
 * basic-info fragment, and onClick opens the camera, the image selector or a document picker.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.PlanAnalysisPercentFragment;
import com.telverex.app.fragment.PlanBasicInfoPercentFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.PickImageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.MapRoles;

import java.util.ArrayList;

/**
 * 计划信息看板
 *
 */
public class PlanInfoByPercentActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys. startActivity writes PLAN_ID, MOLD_ID, PROJECT_ID, MESSAGE_STATUS,
     * MAP_ROLES, VIEW_TYPE and IS_PARENT_PLAN, and onCreate reads them back under the same keys,
     * so renaming one needs both sides changed.
     */
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String OPERATOR_ID = "operatorId";
    public static final String PLAN_ID = "planId";
    public static final String MOLD_ID = "moldId";
    public static final String TITLE = "title";
    public static final String MESSAGE_STATUS = "messageStatus";
    public static final String VIEW_TYPE = "viewType";

    public static final String MAP_ROLES = "mapRoles";
    //当前我在项目中的权限
    private MapRoles mMapRoles;


    /**
     * Read from the extras and passed to both page fragments and to every DocumentActivity launch
     * in onClick.
     */
    private String mProjectId;
    private String mPlanId;
    private String mMoldId;

    // 根据消息的状态, 判断是否需要跳转到展示分析结果的页面.
    // 只有 在变更未审核结束的时候才需要操作.
    private String mMessageStatus;
    /**
     * Passed unchanged to both page fragments.
     */
    private String mViewType;

    /**
     * Their checked state mirrors the pager: the basic-info button stands for page 0 and the
     * analysis button for page 1.
     */
    private RadioButton mBasicInfoBtn;
    private RadioButton mResultAnalysisBtn;

    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Holds the radio group and is hidden for a parent plan, which has only one page.
     */
    private LinearLayout mRadioLL;
    private RadioGroup mRadioGroup;
    /**
     * Both stay null until setUI runs, and the page listener reads them.
     */
    private String mOperatorId;
    private String mStatus;
    /**
     * Starts the board for a result under RequestCode.PROJECT_PLAN_INFO, so the caller's
     * onActivityResult sees that code.
     */
    public static void startActivity(Activity activity, String planId, String moldId, String projectId, String messageStatus, MapRoles mMapRoles, String viewType, boolean isParentPlan) {
        Intent intent = new Intent(activity, PlanInfoByPercentActivity.class);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MESSAGE_STATUS, messageStatus);
        intent.putExtra(MAP_ROLES, mMapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(IS_PARENT_PLAN, isParentPlan);
        activity.startActivityForResult(intent, RequestCode.PROJECT_PLAN_INFO);
    }

    /**
     * Read with default false, so a launch without the extra shows both pages; true hides the
     * radio bar and leaves the adapter with one page.
     */
    private boolean mIsParentPlan;
    public static final String IS_PARENT_PLAN = "isParentPlan";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView and initData because initView needs mIsParentPlan and
        // initData hands the ids to the fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percent_plan_info);
        initActionBar(getWindow().getDecorView(), "", R.drawable.ic_go_back, -1, -1);

        mPlanId = getIntent().getStringExtra(PLAN_ID);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMessageStatus = getIntent().getStringExtra(MESSAGE_STATUS);
        mIsParentPlan = getIntent().getBooleanExtra(IS_PARENT_PLAN, false);

        // Null when the caller put no roles extra; onClick's drawing case then refuses the action.
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(PlanInfoByPercentActivity.MAP_ROLES);
        mViewType = getIntent().getStringExtra(PlanInfoByPercentActivity.VIEW_TYPE);
        initView();
        initData();
    }

    private void initView() {
        mBasicInfoBtn = (RadioButton) findViewById(R.id.basic_info_btn);
        mResultAnalysisBtn = (RadioButton) findViewById(R.id.result_analysis_btn);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioLL = (LinearLayout) findViewById(R.id.radio_ll);

        // With a single page there is nothing to switch to, so the switch bar is removed from
        // layout.
        if (mIsParentPlan) {
            mRadioLL.setVisibility(View.GONE);
        }
    }


    private PlanBasicInfoPercentFragment mBasicInfoFragment;

    /**
     * Sets the title to projectName and keeps operatorId and status for the page listener;
     * operatorId must not be null, since equals is called on it.
     */
    public void setUI(String projectName, String operatorId, String status) {
        mOperatorId = operatorId;
        mStatus = status;
        setTitle(projectName);

        //通过计划状态来判断当前是否有编辑权限
        if (mOperatorId.equals(Preferences.getUserID()) && !"2".equals(mStatus) && !"3".equals(mStatus)) {
        }
    }

    private void initData() {
        // Built once and reused. The adapter hands back this same instance for page 0 and, for a
        // parent plan, for every page. onActivityResult forwards to it. After a restore, the
        // instance the fragment manager brought back is taken instead.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlanBasicInfoPercentFragment) {
                mBasicInfoFragment = (PlanBasicInfoPercentFragment) fragment;
                break;
            }
        }
        if (mBasicInfoFragment == null) {
            mBasicInfoFragment = PlanBasicInfoPercentFragment.newInstance(mPlanId, mMoldId, mProjectId, mMapRoles, mViewType);
        }

        // Created only after mBasicInfoFragment is chosen, because getItem hands that instance
        // back.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Message status "3" opens on the analysis page with its button checked; any other value,
        // null included, opens page 0. With a parent plan the adapter has one page, so ViewPager
        // keeps page 0.
        if ("3".equals(mMessageStatus)) {
            mViewPager.setCurrentItem(1);
            // Checked before the radio listener is attached, so this does not call back into
            // setCurrentItem.
            mResultAnalysisBtn.setChecked(true);
        } else {
            mViewPager.setCurrentItem(0);
        }

        // Radio to pager: any checked id other than the basic-info button selects page 1.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mBasicInfoBtn.getId()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        // Pager to radio. Each listener sets the state the other already holds, so a tap or a
        // swipe settles after one round instead of looping.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    mResultAnalysisBtn.setChecked(true);
                } else {
                    mBasicInfoBtn.setChecked(true);


                    //通过计划状态来判断当前是否有编辑权限
                    if (Preferences.getUserID().equals(mOperatorId) && !"2".equals(mStatus) && !"3".equals(mStatus)) {
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }



    /**
     * 返回图标的点击回调
     */
    @Override
    public void onLeftButtonClick() {
        // The back icon behaves exactly like the system back key.
        onBackPressed();
    }

    /**
     * 右侧 1 图标的点击事件
     */
    @Override
    public void onRight1TextClick() {
    }

    /**
     * 右侧2图标的点击事件
     */
    @Override
    public void onRight2ButtonClick() {


    }

    /**
     * Activities started with this activity (camera picker, image selector, DocumentActivity)
     * report back here rather than to the fragment, so the results are forwarded for the
     * basic-info fragment to handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mBasicInfoFragment != null) {
            mBasicInfoFragment.onActivityResult(requestCode,resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Camera capture writes to a fresh temp file from tempFile, and the result comes back
            // to onActivityResult under RequestCode.FROM_CAMERA.
            case R.id.add_from_camera:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(this, RequestCode.FROM_CAMERA, PickImageActivity.FROM_CAMERA, option.outputPath, option.multiSelect, 1,
                        false, false, 0, 0, null);
                break;
            case R.id.add_from_photo:
                //选择图片
                ImageUtils.openImageSelector(this, ImageUtils.getImageMultiConfig(this, new ArrayList<String>()));
                break;
            case R.id.add_from_project_document:
                // Each document button passes its own source string with mProjectId and false to
                // DocumentActivity.
                DocumentActivity.start(PlanInfoByPercentActivity.this, "11", mProjectId,false);
                break;
            case R.id.add_from_company_document:
                DocumentActivity.start(PlanInfoByPercentActivity.this, "1", mProjectId, false);
                break;
            case R.id.add_from_exclusive_document:
                DocumentActivity.start(PlanInfoByPercentActivity.this, "22", mProjectId, false);
                break;
            case R.id.add_from_drawing:
                // Refuses when roles and their map exist but hold neither "dygctz" nor "scgctz". A
                // map with only "dygctz" passes; a null map skips this check.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    setToastText("没有操作权限");
                    return;
                }

                // Null roles are refused as well, so only non-null roles reach the launch below.
                if (mMapRoles == null) {
                    setToastText("没有操作权限");
                    return;
                }

                DocumentActivity.start(PlanInfoByPercentActivity.this, "", mProjectId, false);
                break;
        }
    }
    /**
     * Builds a temp-storage path named by StringUtil.get32UUID plus ".jpg", so each capture gets
     * its own file.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when its fragment manager holds no fragment for the
         * position, so a new analysis fragment is built only then.
         */
        @Override
        public Fragment getItem(int position) {
            //父方案, 则只显示基本信息
            if (mIsParentPlan) {
                return mBasicInfoFragment;
            }

            if (position == 1) {
                return PlanAnalysisPercentFragment.newInstance(mPlanId, mProjectId,mMapRoles,mViewType);
            }
            return mBasicInfoFragment;
        }


        /**
         * One page for a parent plan, two otherwise; this count also limits which positions
         * getItem sees.
         */
        @Override
        public int getCount() {
            //为1, 则父方案
            return mIsParentPlan ? 1 : 2;
        }
    }
}
