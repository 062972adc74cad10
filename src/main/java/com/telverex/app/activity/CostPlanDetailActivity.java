/*
 * Shows one cost plan as a two-page ViewPager: a base-info page and a second page whose label and
 * role depend on the view type extra. onCreate reads the intent extras, then builds the views and
 * pager, then attaches listeners. The base-info page reports approval status back through
 * onRefreshTitle. That stores the status, fetches the approval record with setData and updates the
 * approval icon, whose clicks then open the draft editor, the detail view or the create screen for
 * that status. Page position, approval status and participant counters are fields these callbacks
 * share.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.CostBaseInfoFragment;
import com.telverex.app.fragment.CostPlanControlVolumeTableFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.RequestCode;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.CommonResponse;
import com.telverex.model.CostControlBaseInfoBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;

import java.util.List;

/**
 * Implements the click listener for the header icons and the refresh-title listener so the
 * base-info page can push approval status and bean data into this screen.
 */
public class CostPlanDetailActivity extends BaseActivity implements View.OnClickListener, CostBaseInfoFragment.OnRefreshTitleListener {
    /**
     * Holds the running instance from onCreate until onDestroy and is null outside that span.
     */
    public static Activity costPlanDetailActivity;
    /**
     * Intent extra keys; the same constants are reused as keys when forwarding data to the
     * approval screens.
     */
    public static final String MAP_ROLES = "map";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";

    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    public static final String VIEW_TYPE = "viewType";
    public static final String FROM_TYPE = "fromType";
    private String mCurrType;///是否是创建人
    private String mProjectId;///项目id
    private String mPlanId;///项目成本计划id

    private RadioButton mBasicInfoBtn;
    private RadioButton mControlBtn;
    private ImageView mBaseImagePlan;
    private ImageView mBaseImageIv;
    private ImageView mBaseImageApproval;////审批流程按钮
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private String[] TITLES;
    private String mTitle;///标题
    private String mProjectName;///项目名称

    private String mApprovalTitle;
    private String mTid;
    private String mBasicInfoId;///基本清单信息id
    private String mParType;///审批的自己类型
    /**
     * Participant counters filled in setData; the first two are forwarded to TaskDetailsActivity
     * in the "release" case, and isCancel2 is only counted.
     */
    private int mIsCancel0 = 0;
    private int mIsCancel1 = 0;
    private int isCancel2 = 0;
    /**
     * Set only through onRefreshTitle; it picks the screen the approval icon opens, and "none"
     * keeps the icon hidden.
     */
    private String mApprovalStatus = "";//审批状态  none draft release create
    /**
     * Defaults to true when the caller sends no "approvalVis" extra.
     */
    private boolean mApprovalVis;//审批icon显示
    private String mParentId;

    /**
     * One of these two label pairs becomes TITLES in initView, so the pager always has exactly two
     * pages.
     */
    private String[] TITLES_CONTROL = new String[]{"基本信息", "控制量"};
    private String[] TITLES_APPLY= new String[]{"基本信息", "申请量"};
    private String mCompanyViewType;
    private MapRoles mMapRoles;
    private boolean mRefreshMapRoles;//map是否需要更新

    private String mViewType;//项目类型  1 控制量 其他 申请量

    private static final String COST_PLAN_ID = "costPlanId";
    /**
     * Holds either the scroll offset fraction from onPageScrolled or the page index from
     * onPageSelected; refreshApprovalIconVis treats 0 as being on the first page.
     */
    private float mViewPositionFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_plan_details);
        costPlanDetailActivity = this;
        // Extras must be read first because initView uses mTitle and mViewType, and initData
        // attaches listeners to views that initView looks up.
        initIntent();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        costPlanDetailActivity = null;
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The plan id and title come under the plain keys "id" and "title"; a missing string extra
        // leaves its field null.
        mPlanId = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("title");///标题
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        mCompanyViewType = getIntent().getStringExtra(COMPANY_VIEW_TYPE);
        mApprovalVis = getIntent().getBooleanExtra("approvalVis", true);//设置审批流程按钮可见性
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);//map是否需要更新
        mViewType=getIntent().getStringExtra(VIEW_TYPE);//控制量 申请量
    }

    private void initView() {
        ImageView baseBackIv = findViewById(R.id.base_back_iv);
        baseBackIv.setOnClickListener(this);
        TextView baseTitleTv = findViewById(R.id.base_title_tv);
        // Concatenating with "" turns a missing title into the text "null" rather than throwing.
        baseTitleTv.setText("" + mTitle);
        mBaseImagePlan = findViewById(R.id.base_image_1);
        mBaseImagePlan.setOnClickListener(this);
        mBaseImageIv = findViewById(R.id.base_image_2);
        mBaseImageIv.setOnClickListener(this);
        mBaseImageApproval = findViewById(R.id.base_image_3);

        //审批流程按钮默认隐藏
        mBaseImageApproval.setVisibility(View.GONE);

        // Both table icons start hidden because the pager opens on page 0; onPageSelected shows
        // them only on page 1.
        mBaseImagePlan.setVisibility(View.GONE);
        mBaseImageIv.setVisibility(View.GONE);
        mBaseImageApproval.setOnClickListener(this);

        mBasicInfoBtn = findViewById(R.id.task_basic_info_btn);
        mControlBtn = findViewById(R.id.control_btn);
        mRadioGroup = findViewById(R.id.radio_group);
        // Tab switching is not done here but by the checked-change listener added in initData.
        mRadioGroup.setOnClickListener(this);

        mViewPager = findViewById(R.id.pager);

        // Only the exact string "1" selects the control labels; any other value, including null,
        // gets the apply labels.
        if ("1".equals(mViewType)){
            TITLES = TITLES_CONTROL;
            mControlBtn.setText("控制量");
        }else {
            TITLES = TITLES_APPLY;
            mControlBtn.setText("申请量");
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), TITLES);
        mViewPager.setAdapter(adapter);
        // Converts 4dp to pixels for the current density, e.g. a density of 2.0 gives an 8px gap
        // between pages.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
    }

    private void initData() {
        // Keeps the radio buttons and the pager in step in both directions: a checked tab moves
        // the pager, and a selected page checks its tab.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the basic-info button moves to page 1.
                if (checkedId == mBasicInfoBtn.getId()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("CostPlanDetailActivity","CostPlanDetailActivityposition:" + position);
                Log.d("CostPlanDetailActivity","CostPlanDetailActivitypositionOffset:" + positionOffset);
                Log.d("CostPlanDetailActivity","CostPlanDetailActivitypositionOffsetPixels:" + positionOffsetPixels);
                // The offset is a fraction from 0 up to 1 of the way to the next page; a value of
                // 0 makes refreshApprovalIconVis treat the pager as on page 0.
                mViewPositionFlag = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                // Storing the index means page 0 passes the icon check in refreshApprovalIconVis
                // and page 1 fails it.
                mViewPositionFlag = position;
                switch (position) {
                    case 0:
                        mBasicInfoBtn.setChecked(true);
                        // Page 0 shows the approval icon only as its status allows; page 1 below
                        // forces it hidden and shows the two table icons instead.
                        refreshApprovalIconVis();
                        mBaseImagePlan.setVisibility(View.GONE);
                        mBaseImageIv.setVisibility(View.GONE);
                        break;
                    case 1:
                        mControlBtn.setChecked(true);
                        mBaseImageApproval.setVisibility(View.GONE);
                        mBaseImagePlan.setVisibility(View.VISIBLE);
                        mBaseImageIv.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("CostPlanDetailActivity","CostPlanDetailActivitystate:" + state);
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_image_1:
                // The second argument "1" or "2" tells the material table which header icon was
                // tapped; mParentId stays null unless setParentId has been called.
                CostMaterialTableActivity.start(CostPlanDetailActivity.this, mPlanId, "1", mViewType,mParentId);
                break;
            case R.id.base_image_2:
                CostMaterialTableActivity.start(CostPlanDetailActivity.this, mPlanId, "2", mViewType,mParentId);
                break;

            //审批流程按钮
            case R.id.base_image_3:
                // mApprovalStatus starts as "" so this String switch never sees null; a status
                // that matches no case opens nothing.
                switch (mApprovalStatus) {
                    case "none":
                        break;
                    case "draft":
                        Intent intent1 = new Intent(this, EditDraftTaskActivity.class);
                        intent1.putExtra("infoType", "7");
                        intent1.putExtra("projectId", mProjectId);
                        // A fresh MapRoles carries only the map, so the editor still gets a
                        // non-null object when mMapRoles or its map is null.
                        MapRoles mapData = new MapRoles();
                        if (mMapRoles != null && mMapRoles.getMap() != null) {
                            mapData.setMap(mMapRoles.getMap());
                        }
                        intent1.putExtra("map", mapData);
                        intent1.putExtra("projectName", mProjectName);
                        intent1.putExtra("id", mBasicInfoId);
                        intent1.putExtra(COST_PLAN_ID, mPlanId);
                        // The refresh flag is forwarded only when true; otherwise the extra is
                        // left out.
                        if (mRefreshMapRoles) {
                            intent1.putExtra("refreshMapRoles", true);
                        }
                        // RequestCode.COST_TO_APPROVAL is also used for the release case.
                        // onActivityResult handles both the same way.
                        startActivityForResult(intent1, RequestCode.COST_TO_APPROVAL);
                        break;
                    case "release":
                        Intent intentApprovalDetail = new Intent(this, TaskDetailsActivity.class);
                        intentApprovalDetail.putExtra("type", "3");
                        intentApprovalDetail.putExtra("viewType", mCompanyViewType);
                        intentApprovalDetail.putExtra("infoType", "3");
                        // mBaseInfoStatusFlag comes from the latest onRefreshTitle bean and is
                        // null until one arrives.
                        intentApprovalDetail.putExtra("flag", mBaseInfoStatusFlag);
                        intentApprovalDetail.putExtra(PROJECT_ID, mProjectId);
                        intentApprovalDetail.putExtra(PROJECT_NAME, mProjectName);
                        intentApprovalDetail.putExtra(MAP_ROLES, mMapRoles);
                        intentApprovalDetail.putExtra("id", mBasicInfoId);
                        intentApprovalDetail.putExtra("tid", mTid);
                        intentApprovalDetail.putExtra("title", mApprovalTitle);
                        intentApprovalDetail.putExtra("parType", mParType);
                        // The keys "mIsCancel0" and "isCancel1" are spelled differently from each
                        // other and must match what TaskDetailsActivity reads.
                        intentApprovalDetail.putExtra("mIsCancel0", mIsCancel0);
                        intentApprovalDetail.putExtra("isCancel1", mIsCancel1);
                        if (mRefreshMapRoles) {
                            intentApprovalDetail.putExtra("refreshMapRoles", true);
                        }
                        startActivityForResult(intentApprovalDetail, RequestCode.COST_TO_APPROVAL);
                        break;
                    case "create":
                        Intent intentCreate = new Intent(CostPlanDetailActivity.this, CreateApprovalActivity.class);
                        intentCreate.putExtra(PROJECT_ID, mProjectId);
                        intentCreate.putExtra(PROJECT_NAME, mProjectName);
                        intentCreate.putExtra("map", mMapRoles);
                        // Unlike the release case, the view type here comes from the
                        // ManageCompanyUtils singleton rather than the COMPANY_VIEW_TYPE extra.
                        intentCreate.putExtra("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
                        intentCreate.putExtra(COST_PLAN_ID, mPlanId);
                        if (mRefreshMapRoles) {
                            intentCreate.putExtra("refreshMapRoles", true);
                        }
                        // RequestCode.CREATE_APPROVAL is matched in onActivityResult.
                        startActivityForResult(intentCreate, RequestCode.CREATE_APPROVAL);
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns early until onRefreshTitle has supplied an info id, then POSTs the project id, info
     * id and current user id to load the approval record tied to this plan.
     */
    public void setData() {
        if (TextUtils.isEmpty(mBasicInfoId)) {
            return;
        }

        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this)
                .params(PROJECT_ID, mProjectId)
                .params("id", mBasicInfoId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(CostPlanDetailActivity.this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response != null) {

                            // "INVALID" shows the InvalidUtil dialog and "SUCCESS" reads the data;
                            // any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(CostPlanDetailActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    String yunxinId = response.body().data.getYunxinId();
                                    mTid = yunxinId;//云信群id

                                    String mainTitle = response.body().data.getTitle();
                                    mApprovalTitle = mainTitle;//审批流程标题

                                    // The current user counts as creator ("1") when their id
                                    // equals the record's operatorId; otherwise mCurrType is "".
                                    if (Preferences.getUserID().equals(response.body().data.getOperatorId())) {
                                        mCurrType = "1";//是否是创建人
                                    } else {
                                        mCurrType = "";//是否是创建人
                                    }

                                    List<RelatedInfo> relatedInfos = response.body().data.getRelatedInfo();
                                    // Only entries whose parId is the current user count, and when
                                    // several match, the last one's parType stays in mParType.
                                    for (RelatedInfo relatedInfo : relatedInfos) {
                                        if (Preferences.getUserID().equals(relatedInfo.getParId())) {
                                            mParType = relatedInfo.getParType();

                                            // Type "2" raises all three counters whatever its
                                            // delFlag and skips the checks below. Types 0, 1 and 3
                                            // count only with delFlag "0"; e.g. entries of type 0
                                            // with delFlag "0" and type 3 with delFlag "1" add 1
                                            // to mIsCancel0 and nothing to isCancel2.
                                            if ("2".equals(relatedInfo.getParType())) {
                                                mIsCancel0++;
                                                mIsCancel1++;
                                                isCancel2++;
                                                refreshApprovalIconVis();
                                                continue;
                                            }
                                            if ("0".equals(relatedInfo.getParType()) && relatedInfo.getDelFlag().equals("0")) {
                                                mIsCancel0++;
                                            }
                                            if ("1".equals(relatedInfo.getParType()) && relatedInfo.getDelFlag().equals("0")) {
                                                mIsCancel1++;
                                            }
                                            if ("3".equals(relatedInfo.getParType()) && relatedInfo.getDelFlag().equals("0")) {
                                                isCancel2++;
                                            }
                                        }
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Status flag from the base-info bean, passed to TaskDetailsActivity as "flag" in the release
     * case.
     */
    private String mBaseInfoStatusFlag;

    /*
    mApprovalStatus //审批状态  none draft release create
    */
    @Override
    public void onRefreshTitle(String approvalStatus, CostControlBaseInfoBean costControlBaseInfo) {
        mApprovalStatus = approvalStatus;
        if (costControlBaseInfo != null) {
            mBasicInfoId = costControlBaseInfo.getCostplan().getInfoId();
            mBaseInfoStatusFlag = costControlBaseInfo.getBasicInfoStatusFlag();
            setData();
        }
        refreshApprovalIconVis();
    }

    /**
     * Three outcomes: status "none" hides the icon; otherwise a false mApprovalVis hides it;
     * otherwise it shows only when mViewPositionFlag is 0. For example, status "draft" with
     * approvalVis true is visible on page 0 and hidden on page 1.
     */
    private void refreshApprovalIconVis() {
        if ("none".equals(mApprovalStatus)) {
            mBaseImageApproval.setVisibility(View.GONE);
            return;
        }
        ////审批按钮可见性
        if (mApprovalVis) {
            if (mViewPositionFlag == 0){
                mBaseImageApproval.setVisibility(View.VISIBLE);
            }else {
                mBaseImageApproval.setVisibility(View.GONE);
            }
        } else {
            mBaseImageApproval.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the id passed to CostMaterialTableActivity when a table icon is tapped.
     */
    public void setParentId(String parentId){
        mParentId=parentId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than OK is handed on unchanged to this screen's own caller, with no
        // rebuild.
        if (resultCode != Activity.RESULT_OK) {
            setResult(resultCode);
            return;
        }
        switch (requestCode) {
            // Both request codes rebuild the screen with initView then initData, the same order as
            // onCreate, so the pager gets a new adapter; the intent extras are not read again.
            case RequestCode.COST_TO_APPROVAL:
                initView();
                initData();// 刷新
                break;
            case RequestCode.CREATE_APPROVAL:
                initView();
                initData();// 刷新
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public String[] TITLES;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.TITLES = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the base-info fragment with this activity, which implements its
            // refresh-title listener; every other position gets the control/apply volume table for
            // the same plan id.
            switch (position) {
                case 0:
                    return CostBaseInfoFragment.newInstance(CostPlanDetailActivity.this, mPlanId);
                default:
                    return CostPlanControlVolumeTableFragment.newInstance(mPlanId);
            }
        }
    }

}
