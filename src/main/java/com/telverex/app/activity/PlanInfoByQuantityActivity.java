/*
 * Shows a quantity-based plan on two pages in a ViewPager, basic info on page 0 and result
 * analysis on page 1, switched by a radio group that follows swipes. Three startActivity overloads
 * add, in turn, the parent flag and a parentId. onCreate reads them all, initView finds the views,
 * and initData picks or builds the basic-info fragment and wires the pager and the radio group to
 * each other. A parent plan gets one page with the switch bar hidden. Results of activities
 * started here go to the basic-info fragment, and onClick opens camera, image or document pickers.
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
import com.telverex.app.fragment.PlanAnalysisQuantityFragment;
import com.telverex.app.fragment.PlanBasicInfoQuantityFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.PickImageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.MapRoles;

import java.util.ArrayList;

/**
 * 计划信息看板
 *
 */
public class PlanInfoByQuantityActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys. The launchers write them and onCreate reads the same keys back, so the
     * two sides must change together.
     */
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String PLAN_ID = "planId";
    public static final String MOLD_ID = "moldId";
    public static final String MESSAGE_STATUS = "messageStatus";
    /**
     * Written only by the longest launcher; the other two leave it absent, and onCreate then reads
     * null.
     */
    public static final String PARENT_ID = "parentId";

    public static final String MAP_ROLES = "mapRoles";
    //当前我在项目中的权限
    private MapRoles mMapRoles;

    /**
     * Both stay null until setUI runs; setUI logs from them and the page listener reads them.
     */
    private String mOperatorId;
    private String mStatus;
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
     * Checked state follows the pager: basic info is page 0, analysis is page 1.
     */
    private RadioButton mBasicInfoBtn;
    private RadioButton mResultAnalysisBtn;

    private ViewPager mViewPager;
    /**
     * Holds the radio group; initData shows it for a normal plan and hides it for a parent plan.
     */
    private LinearLayout mRadioLl;
    private RadioGroup mRadioGroup;

    public static final String VIEW_TYPE = "viewType";
    /**
     * Shortest launcher. It sends no isParentPlan or parentId extra, so onCreate reads false and
     * null and the board shows both pages. All three launchers use RequestCode.PROJECT_PLAN_INFO.
     */
    public static void startActivity(Activity activity, String planId, String moldId, String projectId, String messageStatus, MapRoles mMapRoles, String viewType) {
        Intent intent = new Intent(activity, PlanInfoByQuantityActivity.class);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MESSAGE_STATUS, messageStatus);
        intent.putExtra(MAP_ROLES, mMapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        activity.startActivityForResult(intent, RequestCode.PROJECT_PLAN_INFO);
    }

    /**
     * Written by the two longer launchers; with the shortest one onCreate falls back to false.
     */
    public static final String IS_PARENT_PLAN = "isParentPlan";
    private boolean mIsParentPlan;
    /**
     * Parent-aware launcher without parentId, so onCreate reads parentId as null.
     */
    public static void startActivity(Activity activity, String planId, String moldId, String projectId, String messageStatus, MapRoles mMapRoles, String viewType, boolean isParentPlan) {
        Intent intent = new Intent(activity, PlanInfoByQuantityActivity.class);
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
     * Handed only to the basic-info fragment at creation; the analysis fragment never receives it.
     */
    private String parentId;//子方案使用到的参数
    /**
     * Full launcher: sends the parent flag and parentId along with the common extras.
     */
    public static void startActivity(Activity activity, String planId, String moldId, String projectId, String messageStatus, MapRoles mMapRoles, String viewType, boolean isParentPlan, String parentId) {
        Intent intent = new Intent(activity, PlanInfoByQuantityActivity.class);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MESSAGE_STATUS, messageStatus);
        intent.putExtra(MAP_ROLES, mMapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(IS_PARENT_PLAN, isParentPlan);
        intent.putExtra(PARENT_ID,parentId);
        activity.startActivityForResult(intent, RequestCode.PROJECT_PLAN_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read before initView and initData because initData builds the fragments from
        // them and uses mIsParentPlan for the switch bar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantity_plan_info);
        initActionBar(getWindow().getDecorView(), "", R.drawable.ic_go_back, -1, -1);

        mPlanId = getIntent().getStringExtra(PLAN_ID);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMessageStatus = getIntent().getStringExtra(MESSAGE_STATUS);
        // Defaults to false, so a launch without the extra shows both pages.
        mIsParentPlan = getIntent().getBooleanExtra(IS_PARENT_PLAN, false);
        parentId = getIntent().getStringExtra(PARENT_ID);

        // Null when the caller put no roles extra; onClick's drawing case then refuses the action.
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(PlanInfoByQuantityActivity.MAP_ROLES);
        mViewType = getIntent().getStringExtra(PlanInfoByQuantityActivity.VIEW_TYPE);
        initView();
        initData();
    }

    /**
     * Only looks up views; visibility of the switch bar is decided in initData once the pager is
     * set.
     */
    private void initView() {
        mBasicInfoBtn = (RadioButton) findViewById(R.id.basic_info_btn);
        mResultAnalysisBtn = (RadioButton) findViewById(R.id.result_analysis_btn);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioLl = (LinearLayout) findViewById(R.id.radio_ll);

    }

    private PlanBasicInfoQuantityFragment mBasicInfoFragment;

    /**
     * Sets the title and logs whether the current user may edit: operatorId equal to the stored
     * user id with a status other than "2" or "3" logs the edit-allowed message, so status "2"
     * logs the other one. operatorId must not be null because equals is called on it.
     */
    public void setUI(String projectName, String operatorId, String status) {
        mOperatorId = operatorId;
        mStatus = status;
        setTitle(projectName);

        //通过计划状态来判断当前是否有编辑权限
        if (mOperatorId.equals(Preferences.getUserID()) && !"2".equals(mStatus) && !"3".equals(mStatus)) {
            LogUtils.d("PlanInfoByQuantityActiv", "有编辑权限");
        } else {
            LogUtils.d("PlanInfoByQuantityActiv", "没有编辑权限");
        }
    }

    /**
     * Returns the first basic-info fragment the fragment manager already holds, or null when none
     * is attached, as on a first launch.
     */
    private PlanBasicInfoQuantityFragment findRestoredBasicInfoFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlanBasicInfoQuantityFragment) {
                return (PlanBasicInfoQuantityFragment) fragment;
            }
        }
        return null;
    }

    private void initData() {
        // Built once and reused, or taken back from the fragment manager after a restore. The
        // adapter returns this instance for page 0 and for every page of a parent plan, and
        // onActivityResult forwards to it.
        mBasicInfoFragment = findRestoredBasicInfoFragment();
        // New instance only when nothing was restored; unlike the analysis fragment it also
        // receives the parent flag and parentId.
        if (mBasicInfoFragment == null) {
            mBasicInfoFragment = PlanBasicInfoQuantityFragment.newInstance(mPlanId, mMoldId, mProjectId, mMapRoles, mViewType,mIsParentPlan,parentId);
        }

        // Kept only in a local; the pager holds the only reference after setAdapter.
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        //分析结果
        if ("3".equals(mMessageStatus)) {
            mViewPager.setCurrentItem(1);
            mResultAnalysisBtn.setChecked(true);
        } else {
            mViewPager.setCurrentItem(0);
        }
        //父 plan==true  不需要 切换按钮
        mRadioLl.setVisibility(mIsParentPlan? View.GONE:View.VISIBLE);

        // Radio to pager: any checked id other than the basic-info button selects page 1. It is
        // attached after the initial selection, so those first calls don't trigger it.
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

        // Pager to radio. Each side sets the state the other already holds, so a tap or a swipe
        // settles after one round.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initData always sets mBasicInfoFragment during onCreate, before any result can arrive.
        // Results of activities started with this activity land here, not in the fragment, so they
        // are passed on.
        mBasicInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Camera capture writes to a fresh temp file from tempFile, and the result comes back
            // under RequestCode.FROM_CAMERA.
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
                // Each document button passes its own source string, mProjectId and false to
                // DocumentActivity.
                DocumentActivity.start(PlanInfoByQuantityActivity.this, "11", mProjectId, false);
                break;
            case R.id.add_from_company_document:
                DocumentActivity.start(PlanInfoByQuantityActivity.this, "1", mProjectId, false);
                break;
            case R.id.add_from_exclusive_document:
                DocumentActivity.start(PlanInfoByQuantityActivity.this, "22", mProjectId, false);
                break;
            case R.id.add_from_drawing:
                // Refuses when roles and their map exist but contain neither "dygctz" nor
                // "scgctz". For example a map holding only "scgctz" passes, and a null map skips
                // this check.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    setToastText("没有操作权限");
                    return;
                }

                // Null roles are also refused, so the launch below runs only with non-null roles.
                if (mMapRoles == null) {
                    setToastText("没有操作权限");
                    return;
                }

                DocumentActivity.start(PlanInfoByQuantityActivity.this, "", mProjectId, false);
                break;
        }
    }
    /**
     * Temp-storage path named by StringUtil.get32UUID plus ".jpg", so each capture writes a new
     * file.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called by FragmentPagerAdapter only for positions its fragment manager does not yet
         * hold, so a new analysis fragment is built only then.
         */
        @Override
        public Fragment getItem(int position) {
            //父方案, 则只显示基本信息
            if (mIsParentPlan) {
                return mBasicInfoFragment;
            }
            if (position == 1) {
                return PlanAnalysisQuantityFragment.newInstance(mPlanId, mProjectId,mMapRoles,mViewType);
            }
            return mBasicInfoFragment;
        }


        /**
         * One page for a parent plan, two otherwise; getItem only sees positions below this count.
         */
        @Override
        public int getCount() {
            //为1, 则父方案
            return mIsParentPlan ? 1 : 2;
        }
    }
}
