/*
 * Loads one plan from the server, shows it in an editable form, and posts the edited fields back.
 * onCreate reads the intent extras, initView binds the views, and initData builds either the
 * four-slot stage editor (childCounts "0") or a read-only date range and price summary. setData
 * then requests the plan, and setUI fills the form from the response. Picker activities return
 * principals, stage dates, content text and attachments through onActivityResult; these change the
 * shared lists mPrincipals, mPlanSubsection/mPlanSubsectionSelect and mAttachmentBeans. Saving
 * runs submitData (validate, flatten, upload attachments through OssUtil), then submitPlan through
 * handler message 1, which posts the update and finishes with RESULT_OK.
 */
package com.telverex.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.PlanSubsectionAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.adapter.ShowBasicInfoFileAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.DragChooseView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.WrapHeightGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.PlanInfo;
import com.telverex.model.PlanSubsection;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedInfoVoListBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick serves the buttons, the content row, the principal row and the floating menu items
 * registered in initView, and it switches on the view id. The three title-bar callbacks are
 * overrides required by TitleBaseFragmentActivity.
 */
public class PlanInfoActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    private LinearLayout mParentPlanLayout, mPlanUnitLayout, mPrincipalLayout, mContentLayout, mStartTimeLayout, mDownLayout, mPlanSubsectionLayout, mSumPriceLayout;
    private View mParentPlanLine, mPlanUnitLine, mPlanSubsectionLine, mSumPriceLine, mDownLine, mStartTimeLine;
    private DragChooseView mPlanSubsectionDv;
    private WrapHeightGridView mAttachmentGv;
    private Button mCancelBtn, mConfirmBtn;
    private EditText mContentEt, mWorkPlanNameEt;
    private TextView mParentPlanNameTv, mCreatePersonTv, mDateTv, mStartTimeTv, mSumPriceTv;
    private RadioButton mProjectPlanRb, mWorkPlanRb;
    private RadioGroup mSelectPlanTypeRg;
    private RelativeLayout mSelectPlanTypeLayout;
    private FloatingActionMenu mAddPictureMenu;
    private QuickAdapter<RelatedInfo> mPrincipalAdapter;
    private PlanSubsectionAdapter mPlanSubsectionAdapter;
    private ShowBasicInfoFileAdapter mAttachmentAdapter;

    /**
     * mStatus, mOperatorId and mProjectName are filled only by setUI from the plan response. The
     * stage date click calls mOperatorId.equals, so it depends on that response having been
     * applied first.
     */
    private String mPlanId, mMolId, mProjectId, mChildCounts, mAttribute, mStatus, mOperatorId, mProjectName;

    /**
     * Comma-joined parId of each principal, rebuilt by each submitData call and sent as relatedIds
     * by submitPlan.
     */
    private String mRelatedIds;

    /**
     * 1.项目计划 2.工作计划
     */
    private boolean isProjectPlan = true;

    /**
     * 阶段数
     **/
    private int mStage = 1;

    /**
     * 无子计划时各阶段的日期数据
     */
    private List<PlanSubsection> mPlanSubsection, mPlanSubsectionSelect;

    /**
     * 选中的阶段日期
     */
    private String[] mStarTimeArr = new String[]{"", "", "", ""}, mEndTimeArr = new String[]{"", "", "", ""}, mQuantityArr = new String[]{"", "", "", ""};
    /**
     * Joined forms of the three arrays above, built in submitData by cutting the brackets off
     * Arrays.toString. Example: starts {"a", "b", "", ""} becomes "[a, b, , ]" and then "a, b, ,
     * ", so the separator is a comma plus a space. The ",,," start value is overwritten before any
     * use.
     */
    private String mStarTimeArrStr, mEndTimeArrStr, mQuantityArrStr = ",,,";

    /**
     * 选中日期的位置
     */
    private int mSubSectionPosition;

    /**
     * Vertical scrolling is turned off so the stage list does not scroll by itself inside the
     * outer mScrollView.
     */
    private LinearLayoutManager mLayoutManager;

    private RecyclerView mPlanRecyclerView;

    private ListView mPrincipalListView;
    /**
     * Backing list for the principal adapter. It is filled from the plan response, replaced
     * wholesale by the SELECT_PARTAKER result, and shrunk by the per-row delete. submitData reads
     * it to build mRelatedIds.
     */
    private List<RelatedInfo> mPrincipals;

    /**
     * The same list instance is handed to ShowBasicInfoFileAdapter, so adding to it and calling
     * updateImages is enough to refresh the grid. It holds the server files from setUI plus local
     * photos and picked documents, and submitPlan sorts them into its id and local lists.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;

    /**
     * Held as a field so the dialog's own button listeners, created before the dialog exists, can
     * dismiss it.
     */
    private CustomDialog mDialog;

    /**
     * Only message 1 does anything: it runs submitPlan. The upload completion posts that message
     * so the request is built on the thread that created the handler, which is the thread that ran
     * onCreate.
     */
    private Handler mHandler;

    /**
     * Stage titles for the adapter. They are set only in the childCounts "0" branch, which is also
     * the only branch whose setUI path reads them.
     */
    private String[] mSubsectionTitle;

    private String mDictId;

    private InputMethodManager mInputMethodManager;

    private MyScrollView mScrollView;

    private ProgressDialog mOssProgressDialog;
    /**
     * Comma-joined upload fields built by submitPlan. They are null until a submit with at least
     * one attachment, and they are rebuilt only when mAttachmentBeans has entries.
     */
    private String attachmentIds = null;
    private String appFileIds = null;
    private String localPaths = null;
    private String localSizes = null;
    private String localNames = null;

    /**
     * Extra keys read back in onCreate. startActivity writes all of them except PROJECT_NAME and
     * TITLE; the project name comes from the plan response instead.
     */
    public static final String PLAN_ID = "planId";
    public static final String MOLD_ID = "moldId";
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public static final String CHILD_COUNTS = "childCounts";
    public static final String TITLE = "title";
    public static final String ATTRIBUTE = "attribute";
    public static final String MAP_ROLES = "mapRoles";

    /**
     * Permission map from the caller. onClick checks it before opening the drawing document
     * source.
     */
    private MapRoles mMapRoles;

    /**
     * 是否有关联功能
     */
    private boolean isRelatedUser = true;

    /**
     * This starts with RequestCode.PLAN_INFO. The caller receives RESULT_OK after a successful
     * update.
     */
    public static void startActivity(Activity activity, String planId, String moldId, String projectId, String childCounts, String attribute, MapRoles mapRoles) {
        Intent intent = new Intent(activity, PlanInfoActivity.class);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(CHILD_COUNTS, childCounts);
        intent.putExtra(ATTRIBUTE, attribute);
        // MapRoles travels as a Serializable extra and is cast back with getSerializableExtra in
        // onCreate.
        intent.putExtra(MAP_ROLES, mapRoles);
        activity.startActivityForResult(intent, RequestCode.PLAN_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_plan_info);
        // The title starts empty; setUI later sets it to the plan title once the response arrives.
        initActionBar(getWindow().getDecorView(), "", R.drawable.ic_go_back, -1, -1);

        mPlanId = getIntent().getStringExtra(PLAN_ID);
        mMolId = getIntent().getStringExtra(MOLD_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mChildCounts = getIntent().getStringExtra(CHILD_COUNTS);
        mAttribute = getIntent().getStringExtra(ATTRIBUTE);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);

        // The order matters. initView must run first because createCustomAnimation and initData
        // use the bound views. setData must come after initData because its adapters read
        // mPrincipals and mAttachmentBeans, which initData creates.
        initView();
        createCustomAnimation();
        initData();
        setData();
    }

    /**
     * Binds every view field and registers this activity as the click listener for the clickable
     * ones. The floating menu closes when the user touches outside it.
     */
    private void initView() {
        mParentPlanLayout = findViewById(R.id.parent_plan_layout);
        mParentPlanLine = findViewById(R.id.parent_plan_line);
        mParentPlanNameTv = findViewById(R.id.parent_plan_name_tv);
        mPlanUnitLayout = findViewById(R.id.plan_unit_layout);
        mPlanUnitLine = findViewById(R.id.plan_unit_line);
        mWorkPlanNameEt = findViewById(R.id.work_plan_name_et);
        mSelectPlanTypeRg = findViewById(R.id.select_plan_type_rg);
        mProjectPlanRb = findViewById(R.id.project_plan_rb);
        mWorkPlanRb = findViewById(R.id.work_plan_rb);
        mPlanSubsectionDv = findViewById(R.id.plan_subsection);
        mPlanSubsectionLayout = findViewById(R.id.subsection_layout);
        mPlanSubsectionLine = findViewById(R.id.subsection_line);
        mPlanRecyclerView = findViewById(R.id.plan_subsection_rv);
        mPrincipalLayout = findViewById(R.id.principal_layout);
        mPrincipalListView = findViewById(R.id.principal_list_view);
        mContentEt = findViewById(R.id.content_et);
        mAddPictureMenu = findViewById(R.id.add_picture_menu);
        mAttachmentGv = findViewById(R.id.attachment_gv);
        mCancelBtn = findViewById(R.id.cancel_btn);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mScrollView = findViewById(R.id.scroll_view);
        mContentLayout = findViewById(R.id.content_layout);
        mCreatePersonTv = findViewById(R.id.create_person_tv);
        mDownLayout = findViewById(R.id.down_layout);
        mDownLine = findViewById(R.id.down_line);
        mStartTimeLayout = findViewById(R.id.start_time_layout);
        mStartTimeLine = findViewById(R.id.start_time_line);
        mStartTimeTv = findViewById(R.id.from_to_time_tv);
        mDateTv = findViewById(R.id.date_tv);
        mSumPriceLayout = findViewById(R.id.sum_price_layout);
        mSumPriceLine = findViewById(R.id.sum_price_line);
        mSumPriceTv = findViewById(R.id.sum_price_unit_tv);

        FloatingActionButton fabAddPhoto = findViewById(R.id.add_from_photo);
        FloatingActionButton fabAddCamera = findViewById(R.id.add_from_camera);
        FloatingActionButton fabAddDra = findViewById(R.id.add_from_drawing);
        FloatingActionButton fabAddProjectDocumentBtn = findViewById(R.id.add_from_project_document);
        FloatingActionButton fabAddCompanyDocumentBtn = findViewById(R.id.add_from_company_document);
        FloatingActionButton fabAddExclusiveDocumentBtn = findViewById(R.id.add_from_exclusive_document);

        mAddPictureMenu.setClosedOnTouchOutside(true);
        mPrincipalLayout.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);
        fabAddPhoto.setOnClickListener(this);
        fabAddDra.setOnClickListener(this);
        fabAddCamera.setOnClickListener(this);
        fabAddProjectDocumentBtn.setOnClickListener(this);
        fabAddCompanyDocumentBtn.setOnClickListener(this);
        fabAddExclusiveDocumentBtn.setOnClickListener(this);
    }

    private void initData() {
        // Created on the main thread inside onCreate, so the messages it handles run there too.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        submitPlan();
                        break;
                    default:
                        break;
                }
            }
        };
        mPrincipals = new ArrayList<>();
        mPlanSubsection = new ArrayList<>();
        mAttachmentBeans = new ArrayList<>();
        // childCounts "0" means the plan's stages are edited directly here. Any other value hides
        // the stage selector and list, shows the aggregated start and end, and shows the summed
        // price only when attribute is "1".
        if ("0".equals(mChildCounts)) {
            mPlanSubsectionSelect = new ArrayList<>();
            // The adapter starts with no data and disabled; setUI enables it only for an editable
            // plan and feeds it through setSubsectionUI.
            mPlanSubsectionAdapter = new PlanSubsectionAdapter(null);
            mPlanSubsectionAdapter.setEnabled(false);
            mLayoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mPlanRecyclerView.setLayoutManager(mLayoutManager);
            mPlanRecyclerView.setAdapter(mPlanSubsectionAdapter);
            mSubsectionTitle = new String[]{"第一阶段", "第二阶段", "第三阶段", "第四阶段"};
            // Four placeholder slots are created so setUI can overwrite them by index and
            // setSubsectionUI can take the first mStage of them. In this branch mPlanSubsection
            // always has four entries.
            for (int i = 0; i < 4; i++) {
                PlanSubsection element = new PlanSubsection();
                mPlanSubsection.add(element);
            }
            // The initial visible list is the first stage alone, which matches mStage = 1 and the
            // selector's default item 0.
            mPlanSubsectionSelect.add(mPlanSubsection.get(0));
            mPlanSubsectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position is kept so the date result handled under
                    // RequestCode.STAR_CALENDAR is written into this stage.
                    mSubSectionPosition = position;
                    switch (view.getId()) {
                        case R.id.select_time_layout:
                            // 可选日期范围限定在前后阶段已选日期之间
                            long start = 0;
                            long end = 0;
                            // Dates can be picked only under the editable-plan rule from setUI:
                            // the current user is the plan's operator and the status is neither
                            // "2" nor "3". Otherwise the click does nothing.
                            if (mOperatorId.equals(Preferences.getUserID()) && !"2".equals(mStatus) && !"3".equals(mStatus)) {
                                List<Long> reduce = new ArrayList<>();
                                List<Long> sum = new ArrayList<>();
                                // For the first stage, the upper bound is the earliest nonzero
                                // start or end among the later visible stages. The lower bound
                                // stays 0. With a single stage, mStage > 1 fails and both bounds
                                // stay 0.
                                if (mSubSectionPosition == 0) {
                                    if (mStage > 1) {
                                        for (int i = 1; i < mStage; i++) {
                                            long exprire = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                            if (exprire != 0) {
                                                reduce.add(exprire);
                                            }
                                            long end1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                            if (end1 != 0) {
                                                reduce.add(end1);
                                            }
                                        }
                                        if (!reduce.isEmpty()) {
                                            end = Collections.min(reduce);
                                        }
                                    }
                                } else if (mSubSectionPosition > 0 && mSubSectionPosition < mStage - 1) {
                                    for (int i = mSubSectionPosition + 1; i < mStage; i++) {
                                        long exprire = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (exprire != 0) {
                                            reduce.add(exprire);
                                        }
                                        long end1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (end1 != 0) {
                                            reduce.add(end1);
                                        }
                                    }
                                    if (!reduce.isEmpty()) {
                                        end = Collections.min(reduce);
                                    }
                                    for (int i = 0; i < mSubSectionPosition; i++) {
                                        long exprire = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (exprire != 0) {
                                            sum.add(exprire);
                                        }
                                        long end1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (end1 != 0) {
                                            sum.add(end1);
                                        }
                                    }
                                    if (!sum.isEmpty()) {
                                        start = Collections.max(sum);
                                    } else {
                                        start = 0;
                                    }
                                } else if (mSubSectionPosition == mStage - 1) {
                                    for (int i = 0; i < mStage - 1; i++) {
                                        long exprire = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (exprire != 0) {
                                            sum.add(exprire);
                                        }
                                        long end1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (end1 != 0) {
                                            sum.add(end1);
                                        }
                                    }
                                    if (!sum.isEmpty()) {
                                        start = Collections.max(sum);
                                    } else {
                                        start = 0;
                                    }
                                }
                                // The bounds go to CalendarActivity as long values; 0 means no
                                // date was found on that side.
                                CalendarActivity.startActivity(PlanInfoActivity.this, start, end);
                            }
                            break;
                    }
                }
            });
            mPlanSubsectionDv.setDefaultSelectedItem(0);
            mPlanSubsectionDv.setTextData("1段", "2段", "3段", "4段");
            mPlanSubsectionDv.addOnChooseItemListener(new DragChooseView.OnChooseItemListener() {
                @Override
                public void chooseItem(int which, String selectItem) {
                    // The selector index is zero-based, so item 2 ("3段") gives three stages.
                    mStage = which + 1;
                    // setSubsectionUI clears the slots beyond the new count. Going from three
                    // stages to two and back therefore shows a blank third stage.
                    setSubsectionUI(mStage);
                }
            });
        } else {
            mPlanSubsectionLayout.setVisibility(View.GONE);
            mPlanSubsectionLine.setVisibility(View.GONE);
            mPlanRecyclerView.setVisibility(View.GONE);
            mStartTimeLayout.setVisibility(View.VISIBLE);
            mStartTimeLine.setVisibility(View.VISIBLE);
            if ("1".equals(mAttribute)) {
                mSumPriceLayout.setVisibility(View.VISIBLE);
                mSumPriceLine.setVisibility(View.VISIBLE);
            }
        }
        // When canVerticalScroll reports that the content field can scroll, the parent is asked
        // not to intercept touches until ACTION_UP. This lets the field scroll instead of the
        // outer scroll view. Returning false leaves normal handling to the EditText.
        mContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mContentEt)) {
                    mContentEt.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentEt.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the principal list adapter, requests the plan, and sets up the attachment grid. It
     * runs from onCreate and again after a successful status update, which creates new adapters
     * and sends the request again.
     */
    private void setData() {
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_select_person) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // A parName containing "_" holds both values. Example: "A_B" shows A as the
                // company and B as the user name. Without "_", parName and userName are shown as
                // they are.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] unitAndCompany = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, unitAndCompany[0]);
                    helper.setText(R.id.user_name_tv, unitAndCompany[1]);
                }
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting follows the same rule that enables the principal row in setUI:
                        // the user must be related, and the plan must not be attribute "2" with
                        // status "3".
                        if (isRelatedUser) {
                            if ("2".equals(mAttribute) && "3".equals(mStatus)) {
                                return;
                            }
                            // The item is removed from both the backing list and the adapter, so
                            // the next submitData no longer sends its id. The list view is then
                            // resized to its remaining rows.
                            mPrincipals.remove(item);
                            mPrincipalAdapter.remove(item);
                            ListViewHeight.setBasedOnChildren(mPrincipalListView);
                        }
                    }
                });
            }
        };
        mPrincipalAdapter.addAll(mPrincipals);
        mPrincipalListView.setAdapter(mPrincipalAdapter);

        // Tagged with this activity so onDestroy can cancel it. The response status string picks
        // the branch: "INVALID" shows the InvalidUtil dialog, "SUCCESS" with data fills the form,
        // and anything else toasts the server message. The other requests here follow the same
        // pattern.
        OkGo.<CommonResponse<PlanInfo>>post(Urls.GET_PLAN_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mPlanId)
                .execute(new JsonDialogCallBack<CommonResponse<PlanInfo>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<PlanInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanInfoActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    setUI(response.body().data);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });

        // A transparent selector means grid taps show no highlight.
        mAttachmentGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAttachmentAdapter = new ShowBasicInfoFileAdapter(this, mAttachmentBeans);
        mAttachmentGv.setAdapter(mAttachmentAdapter);
        mAttachmentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(PlanInfoActivity.this, ImageViewGlideActivity.class);
                EventAttachmentListBean event = new EventAttachmentListBean(mAttachmentBeans);
                // The list goes to the viewer as a sticky event, not as an extra. Its edits come
                // back under RequestCode.PICTURE_PREVIEW.
                EventBus.getDefault().postSticky(event);
                intent.putExtra("position", position);
                intent.putExtra("edit", true);
                startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
            }
        });
    }

    private void setUI(PlanInfo planInfo) {
        // isRelatedUser is set first because the layout and delete checks below and in the
        // principal rows read it.
        isRelatedUser = planInfo.isRelatedUser();
        mProjectName = planInfo.getProjectName();
        PlanBean plan = planInfo.getPlan();
        PlanInfo.ParentPlanBean parentPlan = planInfo.getParentPlan();
        planInfo.getFeedback();
        mStatus = plan.getStatus();
        mOperatorId = plan.getOperatorId();
        // The parent plan row appears only when parentId is non-empty and not "0". In that case
        // parentPlan is read for its title.
        if (!TextUtils.isEmpty(plan.getParentId()) && !"0".equals(plan.getParentId())) {
            mParentPlanLayout.setVisibility(View.VISIBLE);
            mParentPlanLine.setVisibility(View.VISIBLE);
            mParentPlanNameTv.setText(parentPlan.getTitle());
        }

        mWorkPlanNameEt.setText(plan.getTitle());
        setTitle(plan.getTitle());
        // The radio buttons mirror the plan attribute: "1" checks the project plan button and "2"
        // checks the work plan button.
        mProjectPlanRb.setChecked("1".equals(plan.getAttribute()));
        mWorkPlanRb.setChecked("2".equals(plan.getAttribute()));

        // The form is editable only for the plan's operator while the status is neither "2" nor
        // "3". The same test gates the stage adapter and the date picker.
        if (mOperatorId.equals(Preferences.getUserID()) && !"2".equals(mStatus) && !"3".equals(mStatus)) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        if (!isRelatedUser) {
            mDownLayout.setVisibility(View.GONE);
            mDownLine.setVisibility(View.GONE);
        }

        if (!isRelatedUser) {
            mPrincipalLayout.setEnabled(false);
        } else {
            // A related user can still change principals unless the plan is attribute "2" with
            // status "3".
            if ("2".equals(mAttribute) && "3".equals(mStatus)) {
                mPrincipalLayout.setEnabled(false);
            } else {
                mPrincipalLayout.setEnabled(true);
            }
        }

        if ("0".equals(mChildCounts)) {
            // The stage count arrives as a string. Its selector index is one less, so "2" selects
            // item 1.
            mStage = Integer.parseInt(plan.getStage());
            mPlanSubsectionDv.setSelectedItem(mStage - 1);
            isProjectPlan = "1".equals(plan.getAttribute());
            mPlanSubsectionAdapter.setProjectPlan(isProjectPlan);
            mPlanSubsectionAdapter.setTitle(mSubsectionTitle);
            // Server stages are copied into the four placeholder slots by index. The slots are
            // shared objects, so date edits later made through mPlanSubsectionSelect also show in
            // mPlanSubsection.
            for (int i = 0; i < plan.getStageList().size(); i++) {
                PlanSubsection element = plan.getStageList().get(i);
                mPlanSubsection.set(i, element);
            }
            mPlanSubsectionAdapter.setEnabled(mOperatorId.equals(Preferences.getUserID()) && !"2".equals(mStatus) && !"3".equals(mStatus));
            // Called after the copy so the visible list takes the first mStage filled slots.
            setSubsectionUI(mStage);
        } else {
            String startTime = plan.getPlanProgenitorVo().getMinStartTime();
            String endTime = plan.getPlanProgenitorVo().getMaxEndTime();
            String text = "";
            // The range is shown when either bound exists. It has the day count from
            // DateTimeUtil.sumDay in brackets and two lines, one with the start and one with the
            // end; a missing side is left blank.
            if (!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
                final String str = String.valueOf(DateTimeUtil.sumDay(startTime, endTime));
                mDateTv.setText("(" + str + "天)");
                text = "起始 " + (TextUtils.isEmpty(startTime) ? "" : startTime) + "\n截止 " + (TextUtils.isEmpty(endTime) ? "" : endTime);
            }
            mStartTimeTv.setText(text);
            if ("1".equals(mAttribute)) {
                // Shown as feedback total over plan total, each rounded by ComputeUtil.roundString
                // to two places.
                mSumPriceTv.setText(String.format("%s/%s", ComputeUtil.roundString(plan.getSumFeedbackPrice(), 2),
                        ComputeUtil.roundString(plan.getPlanProgenitorVo().getSumPrice(), 2)));
            }
        }

        mContentEt.setText(plan.getContent());

        List<RelatedInfoVoListBean> relatedInfoList = plan.getRelatedInfoVoList();
        if (relatedInfoList != null) {
            // Related entries whose type is not "1" become principals. Their userId goes into
            // parId, so submitData sends user ids as relatedIds.
            for (RelatedInfoVoListBean relatedBean : relatedInfoList) {
                if (!"1".equals(relatedBean.getType())) {
                    RelatedInfo relatedUser = new RelatedInfo();
                    relatedUser.setUserName(relatedBean.getUserName());
                    relatedUser.setParName(relatedBean.getCompanyName());
                    relatedUser.setParId(relatedBean.getUserId());
                    relatedUser.setDelFlag("0");
                    mPrincipals.add(relatedUser);
                }
            }
            mPrincipalAdapter.replaceAll(mPrincipals);
            ListViewHeight.setBasedOnChildren(mPrincipalListView);
        }
        // The creator line adds the operator name, two spaces, and the create date reformatted
        // from DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN_HOUR.
        mCreatePersonTv.setText(String.format("%s%s%s", "创建：", plan.getOperatorName(), "  " + DateTimeUtil.dateToString(plan.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));

        if (planInfo.getAppFileList() != null) {
            // Server files are appended to the shared list. Because they have no local path,
            // submitPlan sends them back by id.
            mAttachmentBeans.addAll(planInfo.getAppFileList());
        }
        mAttachmentAdapter.updateList(mAttachmentBeans);
    }

    /**
     * 设置浮动按钮动画
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        // The menu icon shrinks from full size to 0.2 in 50 ms, then grows back in 150 ms. The
        // overshoot interpolator with tension 2 makes the growth pass full size briefly before
        // settling.
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(mAddPictureMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(mAddPictureMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(mAddPictureMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(mAddPictureMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is swapped at the start of the grow phase. The menu state is already
                // toggled by then, so an open menu shows the close icon.
                mAddPictureMenu.getMenuIconView().setImageResource(mAddPictureMenu.isOpened()
                        ? R.drawable.ic_close : R.drawable.enclosure);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) makes the grow pair wait until the shrink pair ends.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        mAddPictureMenu.setIconToggleAnimatorSet(set);
    }

    private String tempFile() {
        // Builds a path in temp storage, named from StringUtil.get32UUID plus ".jpg".
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg",  StorageType.TYPE_TEMP);
    }

    /**
     * In both states the add menu is hidden and the content field accepts no typed input. Text
     * reaches it only through the picker result under RequestCode.BUSINESS_TERMS.
     */
    private void setEnabled(boolean enabled) {
        // The name field, stage selector, content row and attachment edit mode all follow the
        // flag. In the childCounts other than "0" case the selector is hidden, so setting it has
        // no visible effect.
        mWorkPlanNameEt.setEnabled(enabled);
        mPlanSubsectionDv.setEnabled(enabled);
        mAddPictureMenu.setVisibility(View.GONE);
        mContentEt.setKeyListener(null);
        mContentLayout.setEnabled(enabled);
        mAttachmentAdapter.setEdit(enabled);
    }

    /**
     * The parameter shadows the field of the same name, and every caller passes that field.
     * Example: a value of 2 makes the visible list hold slots 0 and 1 and replaces slots 2 and 3
     * with empty PlanSubsection objects. setNewData then shows the refilled list.
     */
    private void setSubsectionUI(int mStage) {
        mPlanSubsectionSelect.clear();
        for (int i = 0; i < mStage; i++) {
            mPlanSubsectionSelect.add(mPlanSubsection.get(i));
        }
        for (int i = mStage; i < 4; i++) {
            PlanSubsection element = new PlanSubsection();
            mPlanSubsection.set(i, element);
        }
        mPlanSubsectionAdapter.setNewData(mPlanSubsectionSelect);
    }

    @Override
    public void onLeftButtonClick() {
        // The back arrow behaves like the system back key; with no RESULT_OK set, the caller sees
        // no success.
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_from_camera:
                mAddPictureMenu.close(true);
                // CaptureCenter reports through this callback after its own onActivityResult
                // handling; a failed capture is ignored. A captured photo is added with custom
                // file type 1, the grid is refreshed, and the view scrolls to the bottom so the
                // new item is visible.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (success, path) -> {
                    if (!success) {
                        return;
                    }
                    final AttachmentBean attachmentLocal = new AttachmentBean();
                    attachmentLocal.setLocalPath(path);
                    attachmentLocal.setDisplayName(ImageUtils.getFileName(path));
                    attachmentLocal.setUserId(Preferences.getUserID());
                    attachmentLocal.setCustomFileType(1);
                    addImages(attachmentLocal);
                    updateImages();
                    mAttachmentGv.requestFocus();
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            case R.id.add_from_company_document:
                mAddPictureMenu.close(true);
                // Each document source opens DocumentActivity with its own type code and the
                // project id. The picked files come back under RequestCode.ATTACHMENT_DOCUMENT.
                DocumentActivity.start(this, "1", mProjectId, false);
                break;
            case R.id.add_from_drawing:
                mAddPictureMenu.close(true);
                // The drawing source is refused with a toast when mMapRoles is null, or when its
                // map has neither the "dygctz" nor the "scgctz" key. A MapRoles whose map is null
                // passes this check.
                if ((mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) || mMapRoles == null) {
                    setToastText("没有操作权限");
                    return;
                }
                DocumentActivity.start(this, "", mProjectId, false);
                break;
            case R.id.add_from_exclusive_document:
                mAddPictureMenu.close(true);
                DocumentActivity.start(this, "22", mProjectId, false);
                break;
            case R.id.add_from_photo:
                mAddPictureMenu.close(true);
                // Opens a multi-select image picker with no preselected images; the paths return
                // under ImageUtils.REQUEST_IMAGE_SELECT.
                ImageUtils.openImageSelector(PlanInfoActivity.this, ImageUtils.getImageMultiConfig(this, new ArrayList<>()));
                break;
            case R.id.add_from_project_document:
                mAddPictureMenu.close(true);
                DocumentActivity.start(this, "11", mProjectId, false);
                break;
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.confirm_btn:
                submitData();
                break;
            case R.id.content_layout:
                // The content row opens DocumentActivity with contentType "2" instead of the
                // keyboard. The text returns under RequestCode.BUSINESS_TERMS and is inserted into
                // mContentEt.
                Intent intentDoc = new Intent(this, DocumentActivity.class);
                intentDoc.putExtra("contentType", "2");
                intentDoc.putExtra("projectId", mProjectId);
                startActivityForResult(intentDoc, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.principal_layout:
                Intent intent = new Intent(this, SelectPartakerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", mProjectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "editPlan");
                bundle.putString("moldId", mMolId);
                // The current principals are passed in so the picker starts from them. The picked
                // list returns under RequestCode.SELECT_PARTAKER.
                bundle.putSerializable("List", (Serializable) mPrincipals);
                // The cc list is always sent empty from this screen.
                bundle.putSerializable("ccList", new ArrayList<RelatedInfo>());
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
                break;
            default:
                break;
        }
    }

    /**
     * First step of marking the plan done. CHECK_WORK_PLAN must return SUCCESS before the
     * confirmation dialog in updateStatus appears.
     */
    private void checkWorkPlan() {
        OkGo.<CommonResponse<Void>>post(Urls.CHECK_WORK_PLAN)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanInfoActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                updateStatus();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and calls submitUpdateStatus.
     */
    private void updateStatus() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示")
                .setMessage("确认计划已完成？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        submitUpdateStatus();
                    }
                });
        // mDialog is assigned before show so the button listeners above can dismiss it.
        mDialog = builder.create();
        mDialog.show();
    }

    private void submitUpdateStatus() {
        // Sends status "3" for this plan and project. On SUCCESS it toasts the message and reloads
        // the screen through setData.
        OkGo.<CommonResponse<Void>>post(Urls.PLAN_UPDATE_STATUS)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .params("status", "3")
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanInfoActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText(response.body().message);
                                setData();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CaptureCenter first, so that captures started from the camera menu
        // item can reach their callback.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled here. Any other result code becomes this activity's
        // own result for its caller.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.IMAGE_EDIT: {
                    if (data == null) {
                        return;
                    }
                    // The edited image path comes from TestGraffitiActivity; a missing or empty
                    // path is ignored.
                    String contentPath = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
                    if (TextUtils.isEmpty(contentPath)) {
                        return;
                    }
                    final AttachmentBean attachmentLocal = new AttachmentBean();
                    attachmentLocal.setLocalPath(contentPath);
                    attachmentLocal.setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
                    attachmentLocal.setUserId(Preferences.getUserID());
                    attachmentLocal.setCustomFileType(1);
                    addImages(attachmentLocal);
                    updateImages();
                    mAttachmentGv.requestFocus();
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                    break;
                }
                case ImageUtils.REQUEST_IMAGE_SELECT:

                    if (data != null) {

                        List<String> pathList = data.getStringArrayListExtra("select_result");

                        // Each selected path becomes a local attachment owned by the current user.
                        // The grid is refreshed once after the loop, not once per image.
                        for (final String path : pathList) {
                            final AttachmentBean attachmentLocal = new AttachmentBean();
                            attachmentLocal.setLocalPath(path);
                            attachmentLocal.setDisplayName(ImageUtils.getFileName(path));
                            attachmentLocal.setUserId(Preferences.getUserID());
                            addImages(attachmentLocal);
                        }
                        updateImages();
                        mAttachmentGv.requestFocus();
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                    break;
                case RequestCode.PICTURE_PREVIEW:
                    // The viewer's edits are copied back by index into the existing beans, field
                    // by field: file path, local path, display name and size. This relies on the
                    // returned list being in the same order as mAttachmentBeans and no longer than
                    // it.
                    if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                        ArrayList<AttachmentBean> temp = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                        for (int i = 0; i < temp.size(); i++) {
                            mAttachmentBeans.get(i).setFilePath(temp.get(i).getFilePath());
                            mAttachmentBeans.get(i).setLocalPath(temp.get(i).getLocalPath());
                            mAttachmentBeans.get(i).setDisplayName(temp.get(i).getDisplayName());
                            mAttachmentBeans.get(i).setFileSize(temp.get(i).getFileSize());
                        }
                    }
                    mAttachmentAdapter.notifyDataSetChanged();
                    mAttachmentGv.requestFocus();
                    break;
                case RequestCode.STAR_CALENDAR:
                    if (data != null) {
                        // The picked range is written into the stage whose row was tapped; that
                        // index was stored in mSubSectionPosition by the row click listener.
                        mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(data.getStringExtra("startTime"));
                        mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(data.getStringExtra("endTime"));
                        mPlanSubsectionAdapter.notifyDataSetChanged();
                    }
                    break;
                case RequestCode.SELECT_PARTAKER:
                    if (data != null) {
                        mPrincipals.clear();
                        // The field now points to the picker's returned list, so the adapter and
                        // the next submitData both use that new list.
                        mPrincipals = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                        mPrincipalAdapter.replaceAll(mPrincipals);
                        ListViewHeight.setBasedOnChildren(mPrincipalListView);
                        mPrincipalListView.requestFocus();
                    }
                    break;
                case RequestCode.ATTACHMENT_DOCUMENT:
                    if (data != null) {
                        ArrayList<AttachmentBean> checkedBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                        for (AttachmentBean attachment : checkedBeans) {
                            // Picked documents copy their own id into attachmentId, so submitPlan
                            // sends them in attachmentIds rather than appFileIds.
                            attachment.setAttachmentId(attachment.getId());
                            addImages(attachment);
                        }
                        updateImages();
                        mAttachmentGv.requestFocus();
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                    break;
                case RequestCode.BUSINESS_TERMS:
                    if (data != null) {
                        // The chosen text goes in through insertText, and the cursor is moved to
                        // the end of the field.
                        insertText(mContentEt, data.getStringExtra("businessTerms"));
                        mContentEt.setSelection(mContentEt.getText().length());
                    }
                    break;
                case RequestCode.FROM_CAMERA:
                    // MakeBitmap builds an image from the returned file path, address text,
                    // coordinates and project name. A non-empty result is opened in
                    // TestGraffitiActivity with paint size 6.
                    String speechPath = data.getStringExtra("file_path");
                    String addressInfo = data.getStringExtra("addressInfo");
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String imagePath = MakeBitmap.bitmapPath(this, mProjectName, speechPath, addressInfo, latitude, longitude);
                    if (!TextUtils.isEmpty(imagePath)) {
                        AttachmentBean mAttachmentBean = new AttachmentBean();
                        mAttachmentBean.setLocalPath(imagePath);
                        mAttachmentBean.setDisplayName(ImageUtils.getFileName(imagePath));
                        mAttachmentBean.setUserId(Preferences.getUserID());
                        GraffitiParams params = new GraffitiParams();
                        params.mPaintSize = 6;
                        TestGraffitiActivity.startActivityForResult(this, params, mAttachmentBean, 0);
                    }
                    break;
                default:
                    break;
            }
        } else {
            setResult(resultCode);
        }
    }

    public void updateImages() {
        // A plain notify works because the adapter holds the same mAttachmentBeans instance that
        // addImages appends to.
        mAttachmentAdapter.notifyDataSetChanged();
    }

    public void addImages(AttachmentBean number) {
        // Appends without checking for duplicates, so a document picked twice is listed and sent
        // twice.
        mAttachmentBeans.add(number);
    }

    public void submitData() {
        // The name must pass XCheckUtils.isNotNull and must not match XCheckUtils.isHtmlHead;
        // either failure toasts and stops before any upload.
        if (!XCheckUtils.isNotNull(mWorkPlanNameEt.getText().toString())) {
            setToastText("工作计划名称不能为空!");
            return;
        }

        if (XCheckUtils.isHtmlHead(mWorkPlanNameEt.getText().toString())) {
            setToastText("标题不能含有非法字符");
            return;
        }
        // Example: principals with parId "u1" and "u2" give "u1,u2," and then "u1,u2" after the
        // trailing comma is cut. No principals give an empty string.
        StringBuilder builderRelated = new StringBuilder();
        if (mPrincipals != null && !mPrincipals.isEmpty()) {
            for (RelatedInfo people : mPrincipals) {
                builderRelated.append(people.getParId());
                builderRelated.append(",");
            }
        }
        mRelatedIds = builderRelated.toString();
        if (!TextUtils.isEmpty(mRelatedIds)) {
            mRelatedIds = mRelatedIds.substring(0, mRelatedIds.length() - 1);
        }

        // Only the first mStage slots are copied, and null values become empty strings. When
        // childCounts is not "0" the arrays stay all empty, and the joined strings become ", , ,
        // ".
        if ("0".equals(mChildCounts)) {
            for (int i = 0; i < mStage; i++) {
                String startTime = mPlanSubsectionSelect.get(i).getStartTime();
                String endTime = mPlanSubsectionSelect.get(i).getEndTime();
                String quantity = mPlanSubsectionSelect.get(i).getQuantity();
                mStarTimeArr[i] = startTime == null ? "" : startTime;
                mEndTimeArr[i] = endTime == null ? "" : endTime;
                mQuantityArr[i] = quantity == null ? "" : quantity;
            }
        }

        mStarTimeArrStr = Arrays.toString(mStarTimeArr).trim();
        mEndTimeArrStr = Arrays.toString(mEndTimeArr).trim();
        mQuantityArrStr = Arrays.toString(mQuantityArr).trim();

        mStarTimeArrStr = mStarTimeArrStr.substring(1, mStarTimeArrStr.length() - 1);
        mEndTimeArrStr = mEndTimeArrStr.substring(1, mEndTimeArrStr.length() - 1);
        mQuantityArrStr = mQuantityArrStr.substring(1, mQuantityArrStr.length() - 1);

        // An indeterminate dialog is shown while OssUtil uploads mAttachmentBeans. The plan itself
        // is posted only after the upload reports completion.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        new OssUtil(this).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                // On completion the dialog is closed and message 1 is posted, so submitPlan runs
                // through mHandler.
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<AttachmentBean> failureList, String errorMessage) {
                // On failure both dialogs are closed, the upload's error text is shown, and the
                // plan is not posted.
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
                setToastText(errorMessage);
            }

            @Override
            public void onProgress(int currentIndex, int totalCount) {
                // Each progress step replaces the dialog with one showing the current index over
                // the total count.
                mOssProgressDialog.dismiss();

                showProgressDialog("数据上传中，第" + currentIndex + "张/总" + totalCount + "张");
            }
        });

        cancelProgressDialog();
    }

    /**
     * Flattens the attachments into five comma lists and posts the whole form to UPDATE_PLAN.
     */
    private void submitPlan() {
        StringBuilder builderAttachment = new StringBuilder();
        StringBuilder builderAppFileIds = new StringBuilder();
        StringBuilder builderLocalPaths = new StringBuilder();
        StringBuilder builderLocalSizes = new StringBuilder();
        StringBuilder builderLocalNames = new StringBuilder();

        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean files : mAttachmentBeans) {
                // Entries without a local path are already on the server: those with an
                // attachmentId go to attachmentIds, and the rest send their id in appFileIds.
                // Entries with a local path send filePath, fileSize and displayName into three
                // lists kept at the same positions. Example: a server file with id 7, a document
                // with attachmentId 9 and one local photo give appFileIds "7", attachmentIds "9",
                // and one entry in each local list.
                if (TextUtils.isEmpty(files.getLocalPath())) {
                    if (!TextUtils.isEmpty(files.getAttachmentId())) {
                        builderAttachment.append(files.getAttachmentId());
                        builderAttachment.append(",");
                    } else {
                        builderAppFileIds.append(files.getId());
                        builderAppFileIds.append(",");
                    }
                } else {
                    builderLocalPaths.append(files.getFilePath());
                    builderLocalPaths.append(",");
                    builderLocalSizes.append(files.getFileSize());
                    builderLocalSizes.append(",");
                    builderLocalNames.append(files.getDisplayName());
                    builderLocalNames.append(",");
                }
            }
            attachmentIds = builderAttachment.toString();
            appFileIds = builderAppFileIds.toString();
            localPaths = builderLocalPaths.toString();
            localSizes = builderLocalSizes.toString();
            localNames = builderLocalNames.toString();
        }
        // Each list loses its trailing comma; lists that are empty or still null are left as they
        // are.
        if (!TextUtils.isEmpty(attachmentIds)) {
            attachmentIds = attachmentIds.substring(0, attachmentIds.length() - 1);
        }
        if (!TextUtils.isEmpty(appFileIds)) {
            appFileIds = appFileIds.substring(0, appFileIds.length() - 1);
        }
        if (!TextUtils.isEmpty(localPaths)) {
            localPaths = localPaths.substring(0, localPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(localSizes)) {
            localSizes = localSizes.substring(0, localSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(localNames)) {
            localNames = localNames.substring(0, localNames.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("id", mPlanId);
        // dictId and unitPrice are always sent empty, and stage is sent as the current mStage
        // count.
        params.put("dictId", "");
        params.put("title", mWorkPlanNameEt.getText().toString());
        params.put("unitPrice", "");
        params.put("content", mContentEt.getText().toString());
        params.put("stage", mStage);
        params.put("startTimeArrStr", mStarTimeArrStr);
        params.put("endTimeArrStr", mEndTimeArrStr);
        params.put("quantityArrStr", mQuantityArrStr);
        params.put("relatedIds", mRelatedIds);
        params.put("attachmentIds", attachmentIds);
        params.put("appFileIds", appFileIds);
        params.put("localPaths", localPaths);
        params.put("localSizes", localSizes);
        params.put("localNames", localNames);

        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_PLAN)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanInfoActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // On SUCCESS the caller gets RESULT_OK before the screen closes,
                                // as startActivity's contract says.
                                setResult(RESULT_OK);
                                setToastText(response.body().message);
                                finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request this activity tagged: the plan load, the work plan check, the
        // status update and the plan update.
        OkGo.getInstance().cancelTag(this);
    }
}
