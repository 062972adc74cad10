/*
 * Runs the screen that builds a new work plan: a title, a quantity or percentage type, a unit and
 * price, one to four dated stages, principals, free text and attachments, and then sends it to the
 * server. Four PlanSubsection objects live in mPlanSubsection, and mPlanSubsectionSelect holds the
 * same objects for the first mStage of them. The adapter, the time pickers and submitData
 * therefore edit and read one shared set of stage data, and mSubSectionPosition records which
 * stage row was tapped last. Picker, camera, calendar and document screens report back through
 * onActivityResult, which mostly adds attachments or updates a stage. Submission takes two steps:
 * submitData validates and fills the joined stage strings and starts the attachment upload, and
 * only the upload's completion message to mHandler runs submitPlan, which posts the plan.
 */
package com.telverex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.PlanSubsectionAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.DragChooseView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractContent;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanSubsection;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SamplePlanInfo;
import com.telverex.model.SamplePlanInfoRelatedInfoVoListEntity;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建计划
 */
public class CreatePlanActivity extends TitleBaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {

    //项目名称
    public static final String  PROJECT_NAME = "projectName";
    //项目Id
    public static final String  PROJECT_ID = "projectId";
    //模块主键
    public static final String  MOLD_ID = "moldId";
    //上级计划id
    public static final String  PARENT_ID = "parentId";
    //角色
    public static final String  MAP_ROLES = "mapRoles";
    //子计划
    public static final String  IS_CHILDREN = "isChildren";
    //上级计划的属性  1工程量上级计划 2百分比上级计划
    public static final String  ATTRIBUTE = "attribute";
    //上级计划title
    public static final String  TITLE = "title";
    /**
     * Extra that chooses the label of the fourth entry in the attachment menu; when it is null,
     * onClickAddNinePhotoItem falls back to the flag from ManageCompanyUtils, and the value "1"
     * selects the project document label.
     */
    public static final String  VIEW_TYPE = "viewType";
    //文档最多数量
    private static final int ATTACHMENT_LIMIT = 50;
    //开始时间
    public static final int  START_TIME= 0;
    //截止时间
    public static final int  END_TIME= 1;
    //图库返回
    private static final int FROM_PHOTO = 1;

    /**
     * Row that shows the parent plan's start and end times; getParentPlanInfo makes it and its
     * divider visible only when the parent has at least one of the two times.
     */
    private LinearLayout mParentStartEndTimeLl;
    private TextView mFromToTimeTv;
    /**
     * Declared as a TextView but bound to an EditText; getParentPlanInfo fills it with the
     * parent's duration when both parent times exist and hides it otherwise.
     */
    private TextView mParentDruingDateEt;
    private View mParentStartEndTimeLine;
    private View mParentDuringTimeLine;
    private LinearLayout mParentPlanLayout;
    private View mParentPlanLine;
    private TextView mParentPlanNameTv;
    private LinearLayout mPlanUnitLayout;
    private View mPlanUnitLine;
    private RelativeLayout mUnitPriceLayout;
    private View mUnitPriceLine;
    private EditText mWorkPlanNameEt;
    private RadioButton mQuantityPlanBtn;
    private RadioButton mPercentPlanBtn;
    private RadioGroup mSelectPlanTypeRg;
    private EditText mUnitEt;
    private RelativeLayout mSelectUnitLayout;
    private EditText mUnitPriceEt;
    private TextView mProjectPriceTv;
    private TextView mUnitPriceTv;
    /**
     * Stage-count chooser whose item indices 0 to 3 map to mStage values 1 to 4 in its listener.
     */
    private DragChooseView mPlanSubsectionDv;
    private RecyclerView mPlanRecyclerView;
    private ListView mPrincipalListView;
    private EditText mContentEt;
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;
    private MyScrollView mScrollView;
    private LinearLayout mContentLayout;
    private Button mCancel;
    private Button mConfirm;
    //第几阶段
    private int mStage = 1;
    private String mProjectName;
    private String mProjectId;
    private String mMolId;
    private String mParentId;
    private MapRoles mMapRoles;
    private boolean isChildren = false;
    private String mAttribute;
    private String mParentStartTimeStr;
    private String mParentEndTimeStr;
    private String mTitle;
    /**
     * Keeps the list passed to setSampleUI; entries of every type are stored here, although only
     * some of them become principals.
     */
    List<SamplePlanInfoRelatedInfoVoListEntity> relatedInfoVoList;
    /**
     * One slot per possible stage, filled by submitData for indices below mStage and then joined
     * into the strings below; a slot that was never written stays "", so the joined text still has
     * four parts.
     */
    private String[] mStarTimeArr = {"","","",""};
    private String[] mEndTimeArr = {"","","",""};
    private String[] mQuantityArr = {"","","",""};
    private String[] mSumPriceArr = {"","","",""};
    /**
     * Joined stage strings built by submitData and read by submitPlan; submitPlan sends whatever
     * these hold, so it depends on submitData having filled them first.
     */
    private String mStarTimeArrStr;
    private String mEndTimeArrStr;
    private String mQuantityArrStr;
    private String mSumPriceArrStr;
    private InputMethodManager mInputMethodManager;//软键盘
    private TimePickerView mTimePickerView;//时间选择
    /**
     * Set by the stage adapter's child click before any picker opens, and read again when a picker
     * or the calendar result writes back, so a result always lands on the stage that was tapped
     * last.
     */
    private int mSubSectionPosition;//当前阶段
    /**
     * Comma-joined principal ids without a trailing comma, or null when there are no principals.
     */
    private String mRelatedIds;
    private String mViewType;
    private QuickAdapter<RelatedInfo> mPrincipalAdapter;
    private String remoteIds = null;//附件传后台
    private String localPaths = null;//附件本地路径
    private String localSizes = null;//附件大小
    private String localNames = null;//附件名称
    private String mUnitStr;//工程量单位
    //是否是工程量计划
    private boolean isProjectPlan = true;
    /**
     * The principal list shown in mPrincipalListView; setSampleUI appends to it, the delete button
     * removes from it, and the SELECT_PARTAKER result replaces it with the list the picker
     * returns.
     */
    private List<RelatedInfo> mPrincipals;
    /**
     * Always holds exactly four stage objects, created in initData; setSubsectionUI swaps the
     * slots above the current stage count for fresh empty objects.
     */
    private List<PlanSubsection> mPlanSubsection;
    /**
     * Holds the same objects as the first mStage entries of mPlanSubsection, not copies, so a time
     * or quantity set through this list is also seen in mPlanSubsection; this list is what the
     * adapter displays.
     */
    private List<PlanSubsection> mPlanSubsectionSelect;
    /**
     * Unit names and ids built from the dictionary response in getPlanUnit; entries are appended
     * on each successful call.
     */
    private List<Common> mPlanUnitList;
    private List<ContractContent> mContractContent;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * Reset to zero and summed over the active stages on every submitData call; for a percent unit
     * the sum has to be exactly 100.
     */
    private float mTotalQuantity;//总工程量
    private PlanSubsectionAdapter mPlanSubsectionAdapter;
    /**
     * Receives the upload-finished message; what value 1 starts submitPlan, and any other value is
     * ignored.
     */
    private Handler mHandler;
    //用于存储删除照片id
    private String mDelImgIds = "";
    private ProgressDialog mOssProgressDialog;
    /**
     * The last non-empty unit text; setParentUnit reads it before the unit watcher updates it, so
     * it still holds the previous unit when the unit changes.
     */
    private String mOldUnit;
    /**
     * Dialog shown when a stage falls outside the parent's time range; kept in a field so its own
     * buttons can dismiss it.
     */
    CustomDialog mPlanDialog;

    /**
     * Opens the screen for a top-level plan: isChildren is false, and the attribute and title are
     * empty, so no parent-type lock is applied in initData.
     */
    public static void startActivity(Activity activity, String projectName, String projectId, String moldId, String parentId, MapRoles role, String viewType) {
        startActivity(activity, projectName, projectId, moldId, parentId, role, false,"","", viewType);
    }

    /**
     * Each extra is stored under a key constant that onCreate reads back, so a new extra needs
     * both a putExtra here and a read there.
     */
    public static void startActivity(Activity activity, String projectName, String projectId, String moldId, String parentId, MapRoles role, boolean isChildren, String attributeIntent, String title, String viewType) {
        Intent intent = new Intent(activity, CreatePlanActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(MAP_ROLES, role);
        intent.putExtra(IS_CHILDREN, isChildren);
        intent.putExtra(ATTRIBUTE, attributeIntent);
        intent.putExtra(TITLE, title);
        intent.putExtra(VIEW_TYPE, viewType);
        // Callers must handle RequestCode.CREATE_PLAN to learn that a plan was created.
        activity.startActivityForResult(intent, RequestCode.CREATE_PLAN);
    }

    /**
     * Reads every extra before building the UI because initData branches on isChildren, mAttribute
     * and mParentId; setData runs last and creates mPrincipalAdapter, which setSampleUI later
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plan);
        // Asks for location and phone-state permissions as soon as the screen opens.
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        initActionBar(getWindow().getDecorView(), "创建计划", R.drawable.ic_go_back,-1, -1);
        //获取传递过来的值
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMolId = getIntent().getStringExtra(MOLD_ID);
        mParentId = getIntent().getStringExtra(PARENT_ID);
        // May be null; the engineering-drawing menu entry then refuses with a no-permission toast.
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        isChildren = getIntent().getBooleanExtra(IS_CHILDREN,false);
        mAttribute = getIntent().getStringExtra(ATTRIBUTE);
        mTitle = getIntent().getStringExtra(TITLE);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must come first so the view fields exist; initData then attaches listeners and
        // creates mPlanSubsectionAdapter, which the unit watcher added here calls into when the
        // unit text changes.
        initView();
        initData();
        setData();
    }

    /**
     * Binds every view field and routes clicks for the unit row, the principal row, the content
     * field, the content layout and both buttons to onClick; the content field also gets onTouch
     * so it can scroll inside the outer scroll view.
     */
    private void initView() {
        mParentStartEndTimeLl = (LinearLayout) findViewById(R.id.parent_start_end_time_ll);
        mFromToTimeTv = (TextView) findViewById(R.id.from_to_time_tv);
        mParentDruingDateEt = (EditText) findViewById(R.id.during_et);
        mParentStartEndTimeLine = findViewById(R.id.parent_start_end_time_line);
        mParentDuringTimeLine = findViewById(R.id.parent_during_time_line);
        mParentPlanLayout = (LinearLayout) findViewById(R.id.parent_plan_layout);
        mParentPlanLine = findViewById(R.id.parent_plan_line);
        mParentPlanNameTv = (TextView) findViewById(R.id.parent_plan_name_tv);
        mPlanUnitLayout = (LinearLayout) findViewById(R.id.plan_unit_layout);
        mPlanUnitLine = findViewById(R.id.plan_unit_line);
        mUnitPriceLayout = (RelativeLayout) findViewById(R.id.unit_price_layout);
        mUnitPriceLine = findViewById(R.id.unit_price_line);
        mWorkPlanNameEt = (EditText) findViewById(R.id.work_plan_name_et);
        mQuantityPlanBtn = (RadioButton) findViewById(R.id.quantity_plan_rb);
        mPercentPlanBtn = (RadioButton) findViewById(R.id.percent_plan_rb);
        mSelectPlanTypeRg = (RadioGroup) findViewById(R.id.select_plan_type_rg);
        mSelectUnitLayout = (RelativeLayout) findViewById(R.id.select_unit_layout);
        mUnitEt = (EditText) findViewById(R.id.unit_et);
        mUnitPriceEt = (EditText) findViewById(R.id.unit_price_et);
        mProjectPriceTv = (TextView) findViewById(R.id.project_price_tv);
        mUnitPriceTv = (TextView) findViewById(R.id.unit_price_tv);
        mPlanSubsectionDv = (DragChooseView) findViewById(R.id.plan_subsection);
        mPlanRecyclerView = (RecyclerView) findViewById(R.id.plan_subsection_rv);
        LinearLayout principalLayout = (LinearLayout) findViewById(R.id.principal_layout);
        mPrincipalListView = (ListView) findViewById(R.id.principal_list_view);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        mSortableGridView.setDelegate(this);
        mCancel = (Button) findViewById(R.id.cancel_btn);
        mConfirm = (Button) findViewById(R.id.confirm_btn);
        mScrollView = (MyScrollView) findViewById(R.id.scroll_view);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // scrollViewSmooth makes the content field focusable again when it is clicked, and then
        // raises the keyboard.
        hideFocusable(mContentEt);
        mSelectUnitLayout.setOnClickListener(this);
        principalLayout.setOnClickListener(this);
        mContentEt.setOnClickListener(this);
        mContentEt.setOnTouchListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);

        // Pushes each unit edit into the stage adapter and the price labels; it calls
        // mPlanSubsectionAdapter, so it only works once initData has created the adapter.
        mUnitEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mUnitStr = editable.toString();

                // Runs before mOldUnit is updated, so setParentUnit still sees the previous unit;
                // switching from "%" to "m" first clears the 100 quantities that were set for the
                // percent case.
                setParentUnit(mUnitStr);
                mPlanSubsectionAdapter.setUnit(mUnitStr);
                mPlanSubsectionAdapter.setUnitStr(mUnitStr);
                mPlanSubsectionAdapter.notifyDataSetChanged();
                // An empty text is not recorded, so deleting and retyping the unit still compares
                // against the last real unit.
                if (!"".equals(editable.toString())){
                    mOldUnit = mUnitStr;
                }

            }
        });
    }

    /**
     * Builds the stage list and its adapter, the stage-count chooser, the plan-type lock for child
     * plans and the price watcher, and starts the two parent requests when they apply.
     */
    private void initData() {
        //上传成功回复
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        submitPlan();
                        break;
                }
            }
        };
        mAttachmentBeans = new ArrayList<>();
        mPrincipals = new ArrayList<>();
        mPlanUnitList = new ArrayList<>();
        mContractContent = new ArrayList<>();
        mPlanSubsection = new ArrayList<>();
        mPlanSubsectionSelect = new ArrayList<>();

        // Child plans start with the principals of the parent plan, loaded asynchronously.
        if (isChildren) {
            getChildLevelChargePersion();
        }
        // Starts empty; setSubsectionUI supplies the stage list a few steps later.
        mPlanSubsectionAdapter = new PlanSubsectionAdapter(null);
        // Vertical scrolling is turned off so the stage list is laid out in full and moves with
        // the surrounding scroll view instead of scrolling by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mPlanRecyclerView.setLayoutManager(linearLayoutManager);
        mPlanRecyclerView.setAdapter(mPlanSubsectionAdapter);
        String[] titles = new String[]{"第一阶段","第二阶段","第三阶段","第四阶段"};
        //计划设置
        mPlanSubsectionAdapter.setProjectPlan(isProjectPlan);
        mPlanSubsectionAdapter.setTitle(titles);
        // All four stages exist from the start, so changing the stage count only has to show or
        // reset slots, and the stages that stay keep their data.
        for (int i = 0; i < 4; i++) {
            PlanSubsection plan = new PlanSubsection();
            mPlanSubsection.add(plan);
        }
        mPlanSubsectionSelect.add(mPlanSubsection.get(0));
        setSubsectionUI(mStage);
        // Every child click first stores the row position, because the time picker, the calendar
        // launch and the calendar result all address the stage at mSubSectionPosition.
        mPlanSubsectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mSubSectionPosition = position;
                switch (view.getId()){
                    //选择时间
                    case R.id.start_time_ll:
                        showSelectTimeLayout(START_TIME);
                        break;
                    case R.id.end_time_ll:
                        showSelectTimeLayout(END_TIME);
                        break;
                    // Finds the calendar's allowed range from the other stages: mEndTime becomes
                    // the latest time among earlier stages and mStartTime the earliest time among
                    // later stages, with the day pattern; a time that converts to 0 is skipped and
                    // a bound left at 0 limits nothing. For example, with four stages and row 1,
                    // the earlier list holds stage 0's times and the later list holds those of
                    // stages 2 and 3.
                    case R.id.select_time_layout:
                        //计划时间约束
                        long mStartTime = 0;
                        long mEndTime = 0;
                        List<Long> endLongList = new ArrayList<>();
                        List<Long> startLongList = new ArrayList<>();
                        // A single stage has neither earlier nor later stages, so both values stay
                        // 0 and the calendar opens without limits.
                        if (mSubSectionPosition == 0){//第一阶段
                            if (mStage > 1){//大于一阶段最大时间小于二阶段
                                for (int i = 1; i < mStage; i++) {
                                    long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                    if (startTime != 0){
                                        startLongList.add(startTime);
                                    }
                                    long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                    if (startTime1 != 0){
                                        startLongList.add(startTime1);
                                    }
                                }
                                //取值最小
                                if (!startLongList.isEmpty()){
                                    mStartTime = Collections.min(startLongList);
                                }
                            }
                        }else if (mSubSectionPosition > 0 && mSubSectionPosition < (mStage-1)){
                            for (int i = mSubSectionPosition+1; i < mStage; i++) {
                                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (startTime != 0){
                                    startLongList.add(startTime);
                                }
                                long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (startTime1 != 0){
                                    startLongList.add(startTime1);
                                }
                            }
                            //取值最小后阶段时间
                            if (!startLongList.isEmpty()){
                                mStartTime = Collections.min(startLongList);
                            }
                            for (int i = 0; i < mSubSectionPosition; i++) {
                                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (startTime != 0){
                                    endLongList.add(startTime);
                                }
                                long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (startTime1 != 0){
                                    endLongList.add(startTime1);
                                }
                            }
                            if (!endLongList.isEmpty()){
                                mEndTime = Collections.max(endLongList);
                            }

                        }else if (mSubSectionPosition == (mStage-1)){
                            //大于前一阶段小于最后阶段的最小日期
                                for (int i = 0; i < mStage - 1; i++) {
                                    long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                    if (startTime != 0){
                                        endLongList.add(startTime);
                                    }
                                    long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN);
                                    if (startTime1 != 0){
                                        endLongList.add(startTime1);
                                    }
                                }
                            if (!endLongList.isEmpty()){
                            mEndTime = Collections.max(endLongList);
                             }
                        }
                        // The result returns under STAR_CALENDAR and writes both times onto the
                        // stage at mSubSectionPosition.
                        CalendarActivity.startActivity(CreatePlanActivity.this,mEndTime,mStartTime);
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts at index 0, which matches the initial mStage of 1.
        mPlanSubsectionDv.setDefaultSelectedItem(0);
        mPlanSubsectionDv.setTextData("1段","2段","3段","4段");
        mPlanSubsectionDv.addOnChooseItemListener(new DragChooseView.OnChooseItemListener() {
            @Override
            public void chooseItem(int i, String des) {
                // The chooser's index is zero-based, so index 2 becomes three stages.
                mStage = i + 1;
                //单价不为空，工程量单位为百分比
                if (mStage == 1 && "%".equals(mUnitStr)){
                    // A single stage has to carry the whole 100 percent that submitData requires,
                    // so its quantity is filled in as soon as a price exists.
                    if (!TextUtils.isEmpty(mUnitPriceEt.getText())){
                        mPlanSubsection.get(0).setQuantity("100");
                    }
                }
                // Rebuilds the visible stages; when there is more than one stage under a "%" unit
                // with a price, this also clears their quantities so the split can be typed again.
                setSubsectionUI(mStage);
            }
        });

        //上级计划为工程量时，不能再选择工作计划类型，且固定为工程量类型
        if (isChildren && "1".equals(mAttribute)){
            // These checks run before the RadioGroup listener below is attached, so the listener
            // does not fire for them; that is why the percent branch sets isProjectPlan and calls
            // showProjectPlanView itself.
            mQuantityPlanBtn.setChecked(true);
            mQuantityPlanBtn.setEnabled(false);
            mPercentPlanBtn.setEnabled(false);
            mParentPlanLayout.setVisibility(View.VISIBLE);
            mParentPlanLine.setVisibility(View.VISIBLE);
            mParentPlanNameTv.setText(mTitle);
        }else if (isChildren && "2".equals(mAttribute)){
            //上级计划为百分比时，不能再选择工作计划类型，且固定为百分比类型，隐藏单位和单价
            mPercentPlanBtn.setChecked(true);
            // Both buttons are disabled so the type inherited from the parent cannot be changed.
            mQuantityPlanBtn.setEnabled(false);
            mPercentPlanBtn.setEnabled(false);
            isProjectPlan = false;
            mParentPlanLayout.setVisibility(View.VISIBLE);
            mParentPlanLine.setVisibility(View.VISIBLE);
            mParentPlanNameTv.setText(mTitle);
            showProjectPlanView();
        }
        // Switching the plan type shows or hides the unit and price rows and tells the adapter
        // which kind of stage fields to draw.
        mSelectPlanTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId){
                    case R.id.quantity_plan_rb:
                        isProjectPlan = true;
                        showProjectPlanView();
                        break;
                    case R.id.percent_plan_rb:
                        isProjectPlan = false;
                        showProjectPlanView();
                        break;
                    default:
                        break;
                }
            }
        });
        //单价
        mUnitPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //解析单价，非数字按0处理
                double data = 0;
                // Worked cases: "12.5" gives 12.5, while "" or "." throws NumberFormatException
                // and leaves 0.
                try {
                      data = Double.valueOf(editable.toString().trim());
                } catch (NumberFormatException e) {
                    /**非数字忽略**/
                }
                //单位为百分比且只有一个阶段时，单价不为空则将第一阶段工程量设置为100
                if (mStage == 1 && "%".equals(mUnitStr)){
                    // Same single-stage rule as in the stage chooser, applied here because the
                    // price can be typed after the stage count was chosen.
                    if (!TextUtils.isEmpty(editable.toString().trim())){
                        mPlanSubsection.get(0).setQuantity("100");
                    }
                }
                // The adapter receives both the parsed number and the trimmed raw text, so it can
                // compute with one and display the other.
                mPlanSubsectionAdapter.setUnitPrice(data);
                mPlanSubsectionAdapter.setUnitPriceStr(editable.toString().trim());
                mPlanSubsectionAdapter.notifyDataSetChanged();

            }
        });
        //获取上级计划信息
        if (!TextUtils.isEmpty(mParentId)){
            getParentPlanInfo();
        }
    }

    /**
     * 获取下级计划默认负责人
     */
    private void getChildLevelChargePersion() {
        // Asks the server for the parent plan and copies its related people into the principal
        // list; the INVALID status shows the InvalidUtil dialog, SUCCESS with a non-empty list
        // calls setSampleUI, and any other status shows the server message. setSampleUI needs
        // mPrincipalAdapter from setData, so this relies on the response arriving after onCreate
        // returns.
        if (isChildren) {
            PostRequest request = OkGo.<CommonResponse<SamplePlanInfo>>post(Urls.GET_SAMPLE_PLAN_INFO)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("id", mParentId);
            request.execute(new JsonDialogCallBack<CommonResponse<SamplePlanInfo>>(this) {
                @Override
                public void onSuccess(Response<CommonResponse<SamplePlanInfo>> response) {
                    if (response != null) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreatePlanActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null && response.body().data.getPlanInfo() != null) {
                                ArrayList<SamplePlanInfoRelatedInfoVoListEntity> relatedInfoVoList = response.body().data.getPlanInfo().getRelatedInfoVoList();
                                if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                    setSampleUI(relatedInfoVoList);
                                }
                            }

                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }

            });
        }
    }

    /**
     * 设置UI
     */
    private void setSampleUI(ArrayList<SamplePlanInfoRelatedInfoVoListEntity> relatedInfoVoList) {
        // Only entries of type "2" become principals: the user name is kept, the company name goes
        // to parName and the user id to parId, with delFlag "0". They are appended to mPrincipals
        // and the whole list is pushed to the adapter.
        this.relatedInfoVoList = relatedInfoVoList;
        if (relatedInfoVoList != null) {
            for (SamplePlanInfoRelatedInfoVoListEntity model : relatedInfoVoList) {
                if ("2".equals(model.getType())) {
                    RelatedInfo mRelatedInfo = new RelatedInfo();
                    mRelatedInfo.setUserName(model.getUserName());
                    mRelatedInfo.setParName(model.getCompanyName());
                    mRelatedInfo.setParId(model.getUserId());
                    mRelatedInfo.setDelFlag("0");
                    mPrincipals.add(mRelatedInfo);
                }
            }
            mPrincipalAdapter.replaceAll(mPrincipals);
            //动态设置ListView的高度
            ListViewHeight.setBasedOnChildren(mPrincipalListView);
        }
    }

    /**
     * 时间选择
     */
    private void showSelectTimeLayout(int type) {
        //计划时间约束
        long mStartTime = 0;
        // Finds the allowed range for one time node of the tapped stage with the hour pattern:
        // startTimeDate is the latest earlier time (lower bound) and mStartTime the earliest later
        // time (upper bound), both 0 when nothing applies. The stage's own other node counts too:
        // picking a start adds its own end to the upper list, and picking an end adds its own
        // start to the lower list.
        long startTimeDate = 0;
        List<Long> endLongList = new ArrayList<>();
        List<Long> startLongList = new ArrayList<>();
        if (mSubSectionPosition == 0){//第一阶段
            if (mStage > 1){//大于一阶段最大时间小于二阶段
                for (int i = 1; i < mStage; i++) {
                    long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (startTime != 0){
                        startLongList.add(startTime);
                    }
                    long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (startTime1 != 0){
                        startLongList.add(startTime1);
                    }
                }
                // Example with two stages and row 0: picking the end gives a lower bound of stage
                // 0's start and an upper bound of the earliest of stage 1's start and end.
                if (type == START_TIME) {
                    long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (startTime != 0){
                        startLongList.add(startTime);
                    }
                }else if (type == END_TIME){
                    long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (startTime != 0){
                        endLongList.add(startTime);
                    }
                }
                //取值最大前阶段时间
                if (!endLongList.isEmpty()){
                    startTimeDate = Collections.max(endLongList);
                }
                //取值最小后阶段时间
                if (!startLongList.isEmpty()){
                    mStartTime = Collections.min(startLongList);
                }
            }else {
                // With one stage only stage 0's own start is collected, as a lower bound,
                // whichever node is being picked, and there is no upper bound.
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    endLongList.add(startTime);
                }
                //取值最大前阶段时间
                if (!endLongList.isEmpty()){
                    startTimeDate = Collections.max(endLongList);
                }
            }
        }else if (mSubSectionPosition > 0 && mSubSectionPosition < (mStage-1)){//中间阶段
            // A middle stage collects later stages for the upper bound and earlier stages for the
            // lower bound, then adds its own other node as in the first-stage case.
            for (int i = mSubSectionPosition+1; i < mStage; i++) {
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    startLongList.add(startTime);
                }
                long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime1 != 0){
                    startLongList.add(startTime1);
                }
            }
            for (int i = 0; i < mSubSectionPosition; i++) {
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    endLongList.add(startTime);
                }
                long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime1 != 0){
                    endLongList.add(startTime1);
                }
            }

            if (type == START_TIME) {
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    startLongList.add(startTime);
                }
            }else if (type == END_TIME){
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    endLongList.add(startTime);
                }
            }
            //取值最小后阶段时间
            if (!startLongList.isEmpty()){
                mStartTime = Collections.min(startLongList);
            }

            if (!endLongList.isEmpty()){
                startTimeDate = Collections.max(endLongList);
            }

        }else if (mSubSectionPosition == (mStage-1)){//最后一个阶段
            //大于前一阶段小于最后阶段的最小日期
            for (int i = 0; i < mStage - 1; i++) {
                // For the last stage every earlier stage limits from below, and only the stage's
                // own end can limit a start from above.
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    endLongList.add(startTime);
                }
                long startTime1 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(),DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime1 != 0){
                    endLongList.add(startTime1);
                }
            }
            if (type == START_TIME) {
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    startLongList.add(startTime);
                }
            }else if (type == END_TIME){
                long startTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (startTime != 0){
                    endLongList.add(startTime);
                }
            }
            //取值最小后阶段时间
            if (!startLongList.isEmpty()){
                mStartTime = Collections.min(startLongList);
            }

            if (!endLongList.isEmpty()){
                startTimeDate = Collections.max(endLongList);
            }
        }
        // A bound of 0 is turned into a fixed wide range inside initTimePicker.
        initTimePicker(startTimeDate, mStartTime, type);
    }

    /**
     * 获取工程量单位
     */
    public void getPlanUnit() {
        // Loads the "unit" dictionary; on SUCCESS with data, each label and id becomes a Common in
        // mPlanUnitList, which is appended to without clearing. Then mUnitStr is written back into
        // the unit field. setText also fires the unit watcher, so the adapter and labels are
        // updated twice.
        PostRequest request = OkGo.<CommonResponse<ArrayList<ContractContent>>>post(Urls.GET_DICT_INFO)
                .tag(this)
                .params("dictType", "unit")
                .params("operatorId", Preferences.getUserID());//人员ID
        request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<ContractContent>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<ContractContent>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreatePlanActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null && !response.body().data.isEmpty()) {
                            mContractContent = response.body().data;
                            for (int i = 0; i < mContractContent.size(); i++) {
                                Common common = new Common();
                                common.setName(mContractContent.get(i).getLabel());
                                common.setId(mContractContent.get(i).getId());
                                mPlanUnitList.add(common);
                            }
                            if (mPlanUnitList != null && mPlanUnitList != null) {
                                mUnitEt.setText(mUnitStr);
                                setParentUnit(mUnitStr);
                                mPlanSubsectionAdapter.setUnit(mUnitStr);
                                mPlanSubsectionAdapter.setUnitStr(mUnitStr);
                                mPlanSubsectionAdapter.notifyDataSetChanged();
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
     * 设置单位
     */
    private void setParentUnit(String unit) {
        //原单位为百分比时，清空各阶段为100的工程量
        if ("%".equals(mOldUnit)){
            // The comparison is numeric, so "100" and "100.0" are both cleared while "50" stays; a
            // quantity that does not parse is left alone because the exception is swallowed.
            for (int i = 0; i < mPlanSubsection.size(); i++) {
                try {
                    if (!TextUtils.isEmpty(mPlanSubsection.get(i).getQuantity())){
                        if (100 == Double.parseDouble(mPlanSubsection.get(i).getQuantity())){
                            mPlanSubsection.get(i).setQuantity("");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        //单位为百分比时，单价输入框改为工程总价
        if ("%".equals(unit)){
            // With a "%" unit the price field holds a total project price instead of a price per
            // unit; only the label and hint change, and the currency label is the same in both
            // branches.
            mProjectPriceTv.setText("工程总价：");
            mUnitPriceTv.setText(R.string.unit_yuan);
            mUnitPriceEt.setHint(R.string.please_import_unit_total_price);
            // Mirrors the single-stage rule from the stage chooser and the price watcher, so
            // setting "%" after typing a price also fills in 100.
            if (mStage == 1 && !TextUtils.isEmpty(mUnitPriceEt.getText())){
                mPlanSubsection.get(0).setQuantity("100");
            }
        }else {
            mProjectPriceTv.setText("工程单价：");
            mUnitPriceTv.setText(R.string.unit_yuan);
            mUnitPriceEt.setHint(R.string.please_import_unit_price);
        }
    }

    private void setSubsectionUI(int stage) {
        // Rebuilds the visible list from the first stage entries, keeping the same objects, then
        // replaces the slots above the count with new empty stages. Reducing 3 stages to 2 and
        // going back to 3 therefore brings stage 3 back empty.
        mPlanSubsectionSelect.clear();
        for (int i = 0; i < stage; i++) {
            //当大于1阶段、工程量单位为%且单价不为空时，清空各阶段的工程量
            if (mStage > 1 && "%".equals(mUnitStr) ){
                if (!TextUtils.isEmpty(mUnitPriceEt.getText())){
                    mPlanSubsection.get(i).setQuantity("");
                }
            }
            mPlanSubsectionSelect.add(mPlanSubsection.get(i));
        }

        for (int i = stage; i < 4; i++) {
            PlanSubsection plan = new PlanSubsection();
            mPlanSubsection.set(i, plan);
        }
        //通知适配器更新
        mPlanSubsectionAdapter.setNewData(mPlanSubsectionSelect);
    }

    /**
     * Only toggles visibility and the adapter flag; the unit and price values already typed stay
     * in their fields and are still sent by submitPlan.
     */
    private void showProjectPlanView() {
        if (isProjectPlan) {
            mPlanUnitLayout.setVisibility(View.VISIBLE);
            mPlanUnitLine.setVisibility(View.VISIBLE);
            mUnitPriceLayout.setVisibility(View.VISIBLE);
            mUnitPriceLine.setVisibility(View.VISIBLE);
        } else {
            mPlanUnitLayout.setVisibility(View.GONE);
            mPlanUnitLine.setVisibility(View.GONE);
            mUnitPriceLayout.setVisibility(View.GONE);
            mUnitPriceLine.setVisibility(View.GONE);
        }
        mPlanSubsectionAdapter.setProjectPlan(isProjectPlan);
        mPlanSubsectionAdapter.notifyDataSetChanged();
    }


    private void setData() {
        // Rows come from mPrincipals; the delete icon removes the item from both the backing list
        // and the adapter and then resizes the list, which sits inside a scroll view.
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_select_person) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                // A parName without "_" shows parName and the user name as they are; with "_" both
                // lines come from parName, so "A_B" shows company "A" and user "B".
                if (!item.getParName().contains("_")){
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                }else{
                    String[] parNames = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, parNames[0]);
                    helper.setText(R.id.user_name_tv, parNames[1]);
                }

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPrincipals.remove(item);
                        mPrincipalAdapter.remove(item);
                        //动态设置ListView的高度
                        ListViewHeight.setBasedOnChildren(mPrincipalListView);
                    }
                });
            }
        };
        mPrincipalAdapter.addAll(mPrincipals);
        mPrincipalListView.setAdapter(mPrincipalAdapter);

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
    
    @Override
    public void onClick(View view) {
        // All clicks routed in initView arrive here; the unit row has no case, so its click does
        // nothing in this method.
        switch (view.getId()) {
            case R.id.content_et:
                scrollViewSmooth();
                break;
            case R.id.content_layout:
                // Opens the document screen with contentType "2"; its text comes back under
                // BUSINESS_TERMS and is inserted into the content field.
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType","2");
                intent.putExtra("projectId",mProjectId);
                startActivityForResult(intent,RequestCode.BUSINESS_TERMS);
                break;
            case R.id.cancel_btn://取消
                onBackPressed();
                break;
            case R.id.confirm_btn://提交
                // Checks each stage's start and end against the parent's range; any time or parent
                // bound that converts to 0 skips its check. Example with numbers: parent 100 to
                // 200 and a stage ending at 250 clears timeFalg, so the confirm dialog opens
                // instead of submitting.
                long mParentStartTime = DateTimeUtil.getStringToDateLong(mParentStartTimeStr, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                long mParentEndTime = DateTimeUtil.getStringToDateLong(mParentEndTimeStr, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                boolean timeFalg = true;

                for (int i = 0;i < mPlanSubsectionSelect.size();i++){
                    long mSubStartTime = DateTimeUtil.getStringToDateLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    long mSubEndTime = DateTimeUtil.getStringToDateLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (mParentStartTime != 0){
                        if (mSubStartTime != 0){
                            if (mSubStartTime < mParentStartTime){
                                timeFalg = false;
                            }
                        }
                        if (mSubEndTime != 0){
                            if (mSubEndTime < mParentStartTime){
                                timeFalg = false;
                            }
                        }
                    }
                    if (mParentEndTime != 0){
                        if (mSubStartTime != 0){
                            if (mSubStartTime > mParentEndTime){
                                timeFalg = false;
                            }
                        }
                        if (mSubEndTime != 0){
                            if (mSubEndTime > mParentEndTime){
                                timeFalg = false;
                            }
                        }
                    }
                }

                if (timeFalg) {
                    // The dialog's confirm button calls submitData directly, so the range check is
                    // not repeated.
                    submitData();
                }else {
                    //子计划起始终止时间超过上级当前计划则弹出提示
                    showCustomDialog();
                }
                break;
            case R.id.principal_layout://负责人
                // The selector receives the current principals and an empty cc list, and returns
                // the chosen list under SELECT_PARTAKER.
                Intent intent1 = new Intent(this, SelectPartakerActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("projectId",mProjectId);
                bundle1.putString("projectName",mProjectName);
                bundle1.putString("createType","editPlan");
                bundle1.putString("moldId",mMolId);
                bundle1.putSerializable("List", (Serializable) mPrincipals);
                bundle1.putSerializable("ccList", new ArrayList());
                intent1.putExtras(bundle1);
                startActivityForResult(intent1,RequestCode.SELECT_PARTAKER);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // CaptureCenter gets every result before the RESULT_OK filter, so it also sees cancelled
        // captures.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FROM_PHOTO:
                onPickedLocal(intent);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case RequestCode.ATTACHMENT_DOCUMENT://文档选择
                if (intent != null) {
                    List<AttachmentBean> list1 = new ArrayList<>();
                    // Each returned document is marked as an image (1) or a file (0), judged by
                    // its file path or, if that is empty, its local path.
                    ArrayList attachmentBeen = (ArrayList<AttachmentBean>) intent.getSerializableExtra("checkedBos");
                    for (AttachmentBean attachmentBean : (ArrayList<AttachmentBean>) attachmentBeen) {
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                        list1.add(attachmentBean);
                    }
                    addAttachmentBeanList(list1);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
                break;
            case RequestCode.SELECT_PARTAKER://负责人
                if (intent != null) {
                    /**防止重复添加**/
                    mPrincipals.clear();
                    // The returned list replaces mPrincipals completely, and the adapter is
                    // refilled from it.
                    mPrincipals = (ArrayList<RelatedInfo>) intent.getSerializableExtra("List");
                    mPrincipalAdapter.replaceAll(mPrincipals);
                    //动态设置ListView的高度
                    ListViewHeight.setBasedOnChildren(mPrincipalListView);
                    mPrincipalListView.requestFocus();
                }
                break;
            case RequestCode.STAR_CALENDAR://日历选择
                if (intent != null) {
                    // Writes onto the stage at mSubSectionPosition, which is still the row tapped
                    // before the calendar opened.
                    mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(intent.getStringExtra("startTime"));
                    mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(intent.getStringExtra("endTime"));
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                    LogUtils.d("CreatePlanActivity","mPlanSubsection:" + mPlanSubsection);

                }
                break;
            case RequestCode.BUSINESS_TERMS://业务条款
                if (intent != null) {
                    insertText(mContentEt,intent.getStringExtra("businessTerms"));
                    // Moves the cursor to the end so further typing continues after the inserted
                    // terms.
                    mContentEt.setSelection(mContentEt.getText().length());
                }
                break;

            case RequestCode.FROM_CAMERA://地图定位拍照
                // Builds a watermarked copy of the photo from the project name, address and
                // coordinates; an empty result path stops here without adding anything.
                String address = intent.getStringExtra("addressInfo");
                String pathImg = intent.getStringExtra("file_path");
                double latitude = intent.getDoubleExtra("latitude", 0.0);
                double longitude = intent.getDoubleExtra("longitude", 0.0);

                String markImagePath = MakeBitmap.bitmapPath(this, mProjectName, pathImg, address, latitude, longitude);
                if (TextUtils.isEmpty(markImagePath)) {
                    return;
                }
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(markImagePath);
                bean.setDisplayName(ImageUtils.getFileName(markImagePath));
                bean.setUserId(Preferences.getUserID());
                bean.setCustomFileType(1);
                GraffitiParams param = new GraffitiParams();
                param.mPaintSize = 6;
                //首先传入当前位置的图标
                TestGraffitiActivity.startActivityForResult(this, param, bean, 0f);
                break;
            //本地文件
            case RequestCode.REQUEST_CODE_CHOOSE:
                // Each chosen file gets the same path as its upload, local and file path, an image
                // flag from its path, and a size; if reading the size fails, the bean is still
                // added without a size.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> essFiles = intent.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for (EssFile essFile : essFiles) {
                        String path = essFile.getAbsolutePath();
                        AttachmentBean localBean = new AttachmentBean();
                        localBean.setUploadFilePath(path);
                        localBean.setLocalPath(path);
                        localBean.setFilePath(path);
                        localBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                        try {
                            localBean.setFileSize("" + FileUtils.getFileSizeFromPath(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        localBean.setDisplayName(ImageUtils.getFileName(path));
                        localBean.setUserId(Preferences.getUserID());
                        attachmentBeans.add(localBean);
                    }
                    addAttachmentBeanList(attachmentBeans);
                }

                break;
                //图片编辑回调
            case RequestCode.IMAGE_EDIT:
                // A missing intent or an empty edited path adds nothing; otherwise the edited
                // image is appended as a new image attachment.
                if (intent == null) {
                    return;
                }
                //图片路径
                String editPath = intent.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(editPath)) {
                    return;
                }
                AttachmentBean attBean = new AttachmentBean();
                attBean.setLocalPath(editPath);
                attBean.setDisplayName(intent.getStringExtra("displayName"));
                attBean.setUserId(Preferences.getUserID());
                attBean.setCustomFileType(1);
                addAttachmentBean(attBean);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            //附件预览编辑回调
            case RequestCode.PICTURE_PREVIEW:
                // Edited entry i overwrites the path, name, size and type of attachment i in
                // place, so the returned list has to line up by position with mAttachmentBeans.
                if (intent != null && intent.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> editedBeans = (ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeen");
                    if (!editedBeans.isEmpty()) {
                        for (int i = 0; i < editedBeans.size(); i++) {
                            AttachmentBean editedBean = editedBeans.get(i);
                            mAttachmentBeans.get(i).setFilePath(editedBean.getFilePath());
                            mAttachmentBeans.get(i).setLocalPath(editedBean.getLocalPath());
                            mAttachmentBeans.get(i).setDisplayName(editedBean.getDisplayName());
                            mAttachmentBeans.get(i).setFileSize(editedBean.getFileSize());
                            mAttachmentBeans.get(i).setCustomFileType(editedBean.getCustomFileType());
                        }
                        mSortableGridView.setNewData(mAttachmentBeans);
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request on this screen is tagged with this activity, so they are all cancelled
        // here.
        OkGo.getInstance().cancelTag(this);
    }

    public void submitData(){
        // Checks run in order and stop at the first failure: a non-empty title, no HTML head in
        // the title, and a unit for quantity plans.
        if (!XCheckUtils.isNotNull(mWorkPlanNameEt.getText().toString())) {
            setToastText("工作计划名称不能为空!");
            return;
        }
        if(XCheckUtils.isHtmlHead(mWorkPlanNameEt.getText().toString())){
            setToastText("标题不能含有非法字符");
            return;
        }
        if (isProjectPlan){
            if (TextUtils.isEmpty(mUnitEt.getText().toString())) {
                setToastText("请选择工程量单位");
                return;
            }
        }
        // Joins principal ids and drops the trailing comma: ids 7 and 9 give "7,9," and then
        // "7,9"; with no principals mRelatedIds stays null.
        StringBuilder relatedIdsBuilder = new StringBuilder();
        mRelatedIds = null;
        if (mPrincipals != null) {
            if (!mPrincipals.isEmpty()) {
                for (RelatedInfo info : mPrincipals) {
                    relatedIdsBuilder.append(info.getParId()).append(",");
                }
                mRelatedIds = relatedIdsBuilder.toString();
            }
        }
        if (!TextUtils.isEmpty(mRelatedIds)) {
            mRelatedIds = mRelatedIds.substring(0, mRelatedIds.length() - 1);
        }
        //重新赋值

        mTotalQuantity= 0f;
        // Copies the first mStage stages into the four-slot arrays, turning null into "" and
        // summing quantities, with an empty quantity counted as 0.
        for (int i = 0; i < mStage; i++) {
            String startTime = mPlanSubsectionSelect.get(i).getStartTime();
            String  mEndTime = mPlanSubsectionSelect.get(i).getEndTime();
            String quantity = mPlanSubsectionSelect.get(i).getQuantity();
            String sumPrice = mPlanSubsectionSelect.get(i).getSumPrice();
            //四舍五入
            sumPrice = ComputeUtil.roundString(sumPrice,2);
            mTotalQuantity = mTotalQuantity + Float.parseFloat(TextUtils.isEmpty(quantity)?"0":quantity);

            //开始
            mStarTimeArr[i] = startTime==null?"":startTime;
            mEndTimeArr[i] = mEndTime==null?"":mEndTime;
            mQuantityArr[i] = quantity==null?"":quantity;
            mSumPriceArr[i] = sumPrice==null?"":sumPrice;
        }
        if (TextUtils.isEmpty(mUnitStr) && isProjectPlan) {
            setToastText("单位不能为空！");
            return;
        }
        if (isProjectPlan) {
            //当项目工程量计划为百分比时，限制各子计划输入工程量总和为100
            if ("%".equals(mUnitStr)) {
                // Example: quantities 40 and 60 sum to 100 and pass, while 40 and 50 sum to 90 and
                // stop with a toast.
                if (mTotalQuantity != 100f) {
                    setToastText("百分比计划各段工程量总和应为100%!");
                    return;
                }
            }
        }
        // Arrays.toString joins with ", " inside brackets, so {"a","b","",""} becomes "[a, b, ,
        // ]"; the substrings below strip the brackets, leaving "a, b, , " for the request.
        mStarTimeArrStr = Arrays.toString(mStarTimeArr).trim();
        mEndTimeArrStr = Arrays.toString(mEndTimeArr).trim();
        mQuantityArrStr = Arrays.toString(mQuantityArr).trim();
        mSumPriceArrStr = Arrays.toString(mSumPriceArr).trim();

        mStarTimeArrStr = mStarTimeArrStr.substring(1,mStarTimeArrStr.length()-1);
        mEndTimeArrStr = mEndTimeArrStr.substring(1,mEndTimeArrStr.length()-1);
        mQuantityArrStr = mQuantityArrStr.substring(1,mQuantityArrStr.length()-1);
        mSumPriceArrStr = mSumPriceArrStr.substring(1,mSumPriceArrStr.length()-1);
        // Uploads the attachments first; onComplete posts message 1 so mHandler runs submitPlan,
        // onProgress swaps the dialog for a "finished of total" counter, and onFailure closes both
        // dialogs without submitting.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        new OssUtil(this).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(int finished, int total) {
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + finished + "张/总" + total + "张");
            }

            @Override
            public void onFailure(List<AttachmentBean> failurelist, String ex) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }
        });
        cancelProgressDialog();
    }
    private void submitPlan(){
        // Splits attachments by local path: entries without one contribute only their id, while
        // entries with one contribute their file path, size and display name to three parallel
        // lists.
        StringBuilder builder = new StringBuilder();
        StringBuilder builderFilePath = new StringBuilder();
        StringBuilder builderFileSize = new StringBuilder();
        StringBuilder builderFileName = new StringBuilder();
        remoteIds = null;
        localPaths = null;
        localSizes = null;
        localNames = null;
        if (mAttachmentBeans != null) {
            if (!mAttachmentBeans.isEmpty()) {
                for (AttachmentBean bean : mAttachmentBeans) {
                    if (TextUtils.isEmpty(bean.getLocalPath())) {//网络获取的
                        builder.append(bean.getId());
                        builder.append(",");
                    } else {//本地添加的
                        builderFilePath.append(bean.getFilePath()).append(",");
                        builderFileSize.append(bean.getFileSize()).append(",");
                        builderFileName.append(bean.getDisplayName()).append(",");
                    }
                }
                remoteIds = builder.toString();
                localPaths = builderFilePath.toString();
                localSizes = builderFileSize.toString();
                localNames = builderFileName.toString();
            }
        }
        // Each list is built with a trailing comma, which is removed here. For example, "a,b,"
        // becomes "a,b". The fields stay null when there are no attachments.
        if (!TextUtils.isEmpty(remoteIds)) {
            remoteIds = remoteIds.substring(0, remoteIds.length() - 1);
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

        // The attribute uses the same 1 and 2 coding as the ATTRIBUTE extra, and stage is the
        // current count, matching how many slots submitData filled.
        HttpParams httpParams = new HttpParams();
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("moldId", mMolId);
        httpParams.put("unit", mUnitStr);
        httpParams.put("projectId", mProjectId);
        httpParams.put("title", mWorkPlanNameEt.getText().toString());
        httpParams.put("unitPrice", mUnitPriceEt.getText().toString());
        httpParams.put("content", mContentEt.getText().toString());
        httpParams.put("stage", mStage);
        httpParams.put("attribute", isProjectPlan? 1 : 2);
        httpParams.put("startTimeArrStr", mStarTimeArrStr);
        httpParams.put("endTimeArrStr", mEndTimeArrStr);
        httpParams.put("quantityArrStr", mQuantityArrStr);
        httpParams.put("amountArrStr", mSumPriceArrStr);
        httpParams.put("relatedIds", mRelatedIds);
        httpParams.put("parentId", mParentId);
        httpParams.put("remoteIds", remoteIds);
        httpParams.put("localPaths", localPaths);
        httpParams.put("localSizes", localSizes);
        httpParams.put("localNames", localNames);
        PostRequest request = OkGo.<CommonResponse<Void>>post(Urls.ADD_PLAN)
                .tag(this)
                .params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this,false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreatePlanActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // The caller sees RESULT_OK under the request code passed in
                        // startActivity, RequestCode.CREATE_PLAN.
                        setResult(Activity.RESULT_OK);
                        // The toast is shown and the activity finishes only on SUCCESS; INVALID
                        // shows the InvalidUtil dialog and any other status shows the server
                        // message.
                        setToastText("创建成功");
                        finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
            @Override
            public void onFinish() {
                // Runs whatever the outcome, so both the callback's progress dialog and the upload
                // dialog are closed.
                super.onFinish();
                cancelProgressDialog();
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
            }
        });

    }
    /**
     * 当弹起键盘的时候。触发scrollView平滑移动直到把edittext顶起放在底部
     */
    private void scrollViewSmooth() {
        // Focus is requested right away, while the keyboard and the scroll wait 200 ms so the
        // layout can settle first.
        mContentEt.setFocusable(true);
        mContentEt.setFocusableInTouchMode(true);
        mContentEt.requestFocus();
        mContentEt.findFocus();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mInputMethodManager.showSoftInput(mContentEt, InputMethodManager.SHOW_FORCED);

                // 计算状态栏的高度
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                //获取到内容布局在窗口内的左上角坐标
                int locations[] = new int[2];
                mContentLayout.getLocationInWindow(locations);

                // Scroll distance is the content layout's top in the window minus its height and
                // the status bar height; a top of 1500, a height of 300 and a status bar of 60
                // scroll by 1140.
                int y = locations[1]- mContentLayout.getMeasuredHeight();//左上角坐标的y值减去内容布局的高度

                y=y-statusBarHeight;//y值还需要去掉状态值的高度
                mScrollView.smoothScrollBy(0, y);
            }
        }, 200);

    }
    /**
     * Builds a path in temp storage from a new name from get32UUID with a .jpg suffix.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the content field can scroll, the parent is told not to intercept, so drags scroll
        // the text instead of the page; the block is released on ACTION_UP. Returning false lets
        // the EditText handle the event as usual.
        if (v.getId() == R.id.content_et && canVerticalScroll(mContentEt)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            //ACTION_UP事件时需要关闭requestDisallowInterceptTouchEvent
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }


    /**
     * 设置图片个数
     */
    private void setPhotoNum() {
        // Shows the count as "(current/max)", for example "(3/9)" when the grid allows nine; with
        // no list the count shows as 0.
        if (mAttachmentBeans != null) {
            mPhotoNumTv.setText("("+mAttachmentBeans.size()+"/"+ mSortableGridView.getMaxItemCount()+")");
        }else {
            mPhotoNumTv.setText("(0/"+ mSortableGridView.getMaxItemCount()+")");
        }
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String option) {
        //弹出bottoms
        List<String> list = new ArrayList<>();
        // The seven labels, the seven icons and cases 0 to 6 in onBottomDialogItemsClick share the
        // same order, so an entry has to be added or moved in all three places.
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        String viewType = mViewType == null? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if("1".equals(viewType)){
            list.add(getResources().getString(R.string.project_document1));
        }else{
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(list);
        int[] colors = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file};
        bottomDialogFragment.setItemIcon(colors);
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String option) {
        // Only attachments that already have a server id are recorded, as a comma-terminated list
        // in mDelImgIds; the grid then removes the item at that position.
        if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())){
            mDelImgIds += mAttachmentBeans.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String option) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The attachment list goes to the preview as a sticky EventBus event rather than an Intent
        // extra. The edited list comes back under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));

        // The preview opens at the tapped position in edit mode, and its edited list comes back
        // under PICTURE_PREVIEW.
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    public void addAttachmentBean(AttachmentBean attachmentBean) {
        // The grid is given the whole list again after each add rather than just the new item.
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeans) {
        mAttachmentBeans.addAll(attachmentBeans);
        mSortableGridView.setNewData(mAttachmentBeans);
    }
    private void onPickedLocal(Intent data) {
        // Every picked photo becomes an image attachment with its size and file name; any
        // exception while reading the result shows an error toast and closes the screen.
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (PhotoInfo info : photos) {
                String path = info.getAbsolutePath();
                AttachmentBean localBean = new AttachmentBean();
                localBean.setLocalPath(path);
                localBean.setCustomFileType(1);
                localBean.setFileSize(""+info.getSize());
                localBean.setDisplayName(ImageUtils.getFileName(path));
                localBean.setUserId(Preferences.getUserID());
                attachmentBeans.add(localBean);
            }

            addAttachmentBeanList(attachmentBeans);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    @Override
    public void onBottomDialogItemsClick(int position) {
        // Document pickers get the remaining room, ATTACHMENT_LIMIT minus the current count; with
        // 12 attachments that is 38, and an empty list gives the full limit, the same as the
        // formula.
        switch (position){
            case 0:
                int limit = ATTACHMENT_LIMIT;

                PickerAlbumActivity.start(this,
                        true,
                        false,
                        mAttachmentBeans.isEmpty()?limit:limit-mAttachmentBeans.size(),
                        FROM_PHOTO,
                        true);
                break;
            case 1:
                // A failed capture adds nothing; a successful one appends the photo as an image
                // and scrolls to the bottom.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (success, path) -> {
                    if (!success) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            case 2:
                int limit3 = ATTACHMENT_LIMIT;
                if(!mAttachmentBeans.isEmpty()){
                    limit3 =ATTACHMENT_LIMIT-mAttachmentBeans.size();
                }
                // Access is refused when the role map exists but holds neither key, or when there
                // are no roles at all; roles with a null map go through to the document screen.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                DocumentActivity.start(this, "", mProjectId,false,limit3);
                break;
            case 3:
                int limit4 = ATTACHMENT_LIMIT;
                if(!mAttachmentBeans.isEmpty()){
                    limit4 =ATTACHMENT_LIMIT-mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "11", mProjectId,false,limit4);
                break;
            case 4:
                int limit5 = ATTACHMENT_LIMIT;
                if(!mAttachmentBeans.isEmpty()){
                    limit5 =ATTACHMENT_LIMIT-mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "1", mProjectId,false,limit5);
                break;
            case 5:
                int limit6 = ATTACHMENT_LIMIT;
                if(!mAttachmentBeans.isEmpty()){
                    limit6 =ATTACHMENT_LIMIT-mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "22", mProjectId,false,limit6);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }
    /**
     * 时间选择
     */
    private void initTimePicker(long startTimeDate, long mStartTime, int type) {
        // A bound of 0 falls back to the fixed wide range below; the picker starts on the node's
        // current value if it has one, or on the present time otherwise.
        Date dateStart = DateTimeUtil.formatDateLongToDate(startTimeDate, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        Date dateEnd = DateTimeUtil.formatDateLongToDate(mStartTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);

        Calendar selectedDate = Calendar.getInstance();
        if (type == START_TIME){
            long dateLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            if (0 != dateLong) {
                Date dateTemp = DateTimeUtil.formatDateLongToDate(dateLong, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                selectedDate.setTime(dateTemp);
            }
        }else if (type == END_TIME){
            long dateLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            if (0 != dateLong) {
                Date dateTemp = DateTimeUtil.formatDateLongToDate(dateLong, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                selectedDate.setTime(dateTemp);
            }
        }
        Calendar startDate = Calendar.getInstance();
        if (0 != startTimeDate) {
            startDate.setTime(dateStart);
        } else {
            startDate.set(2000, 0, 1);
        }
        Calendar endDate = Calendar.getInstance();
        if (0 != mStartTime) {
            endDate.setTime(dateEnd);
        } else {
            endDate.set(2100, 11, 31);
        }

        // The builder shows year, month, day, hour and minute but no seconds, which matches the
        // pattern in getTime.
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String timeString = getTime(date);
                // There are eight slots, two per possible stage. The loop below puts each stage's
                // start time at index 2i and its end time at 2i + 1, matching the node number.
                // End times are also copied into mEndTimeArr.
                String[] timeNodeArray = {"", "", "", "", "", "", "", ""};
                // Only the first mStage stages are copied, so the unused node slots stay "" and
                // are skipped by the checks below.
                for (int i = 0; i < mStage; i++) {
                    String startTime = mPlanSubsectionSelect.get(i).getStartTime();
                    String mEndTime = mPlanSubsectionSelect.get(i).getEndTime();

                    //开始
                    timeNodeArray[i * 2] = startTime==null?"":startTime;
                    timeNodeArray[i * 2 + 1] = mEndTime==null?"":mEndTime;
                    mEndTimeArr[i] = mEndTime==null?"":mEndTime;
                }
                //根据点击的节点位置来做判断
                int num = type + mSubSectionPosition * 2;
                // num is the picked node's index: the start of stage i is 2i and its end is 2i +
                // 1, so the end of row 1 is 3. Node 0 must be strictly earlier than every other
                // node that is set.
                if (num == 0) {//第一个阶段第一个节点开始比较
                    for (int i = 0; i < timeNodeArray.length; i++) {
                        if (!TextUtils.isEmpty(timeNodeArray[i])) {
                            if (i != num) {
                                long selectTime = DateTimeUtil.getStringToDateLong(timeString,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                long nodeTime = DateTimeUtil.getStringToDateLong(timeNodeArray[i],DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                //第一阶段第一个节点，不能大于或者等于之后的时间
                                if (selectTime > nodeTime || selectTime == nodeTime) {
                                    Toast.makeText(context, "时间选择错误,不能大于或等于之后时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }else if (ComputeUtil.mul(mStage, 2) == num){//最后一个阶段最后一个节点比较
                    for (int i = 0; i < timeNodeArray.length; i++) {
                        if (!TextUtils.isEmpty(timeNodeArray[i])) {
                            if (i != num) {
                                long selectTime = DateTimeUtil.getStringToDateLong(timeString,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                long nodeTime = DateTimeUtil.getStringToDateLong(timeNodeArray[i],DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                //不能小于或者等于之前的时间
                                if (selectTime < nodeTime || selectTime == nodeTime) {
                                    Toast.makeText(context, "时间选择错误,不能小于或等于之前的时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }else {
                    // For any other node, set nodes with a lower index must be strictly earlier
                    // than the picked time and those with a higher index strictly later; the node
                    // itself is skipped because its index equals num.
                    for (int i = 0; i < timeNodeArray.length; i++) {
                        if (!TextUtils.isEmpty(timeNodeArray[i])) {
                            long selectTime = DateTimeUtil.getStringToDateLong(timeString,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            long nodeTime = DateTimeUtil.getStringToDateLong(timeNodeArray[i],DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            if (i < num){
                                if (selectTime < nodeTime || selectTime == nodeTime) {
                                    Toast.makeText(context, "时间选择错误,不能小于或等于之前的时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if (i > num){
                                if (selectTime > nodeTime || selectTime == nodeTime) {
                                    Toast.makeText(context, "时间选择错误,不能大于或等于之后时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                // A final check against the stage's own other node, with the picked date taken in
                // seconds through getTime()/1000; a 0 (unset) node is ignored, and a rejected pick
                // leaves the stage unchanged.
                String mStartTime = mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime();
                String mEndTime = mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime();
                long selectStartDateLong = 0;
                long selectEndDateLong = 0;
                if (!TextUtils.isEmpty(mStartTime)) {
                    selectStartDateLong = DateTimeUtil.getStringToDateLong(mStartTime,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                }
                if (!TextUtils.isEmpty(mEndTime)) {
                    selectEndDateLong = DateTimeUtil.getStringToDateLong(mEndTime,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                }
                if (type == START_TIME) {
                    if (selectEndDateLong < date.getTime() / 1000 && selectEndDateLong != 0) {
                        ToastUtils.showToast(CreatePlanActivity.this, "起始时间应该小于或等于截止时间！");
                        return;
                    }
                    mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(timeString);
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                } else if (END_TIME == type) {
                    if (date.getTime() / 1000 < selectStartDateLong && selectStartDateLong != 0) {
                        ToastUtils.showToast(CreatePlanActivity.this, "截止时间应该大于或等于起始时间！");
                        return;
                    }
                    mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(timeString);
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // The result is written only from the select callback; cancelling the picker changes
        // nothing.
        mTimePickerView.show();
    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new SimpleDateFormat is made on every call; the "yyyy-MM-dd HH:mm" output is the text
        // stored on the stages and parsed back with the hour pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 获取父计划信息
     */
    public void getParentPlanInfo() {
        // The parent times arrive as numeric strings and are parsed to long; an empty string stays
        // 0. Both are formatted with the hour pattern into the fields read by the confirm check.
        PostRequest request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_PARENT_PLAN_INFO)
                .tag(this)
                .params("parentId", mParentId)
                .params("operatorId", Preferences.getUserID());//人员ID
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreatePlanActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String parentStartTime = response.body().data.getStartTime();
                            String parentEndTime = response.body().data.getEndTime();
                            //将时间戳转换为时间
                            long parentStartTimeLong = 0;
                            long parentEndTimeLong = 0;
                            if (!TextUtils.isEmpty(parentStartTime)) {
                                parentStartTimeLong = Long.parseLong(parentStartTime);
                            }
                            if (!TextUtils.isEmpty(parentEndTime)) {
                                parentEndTimeLong = Long.parseLong(parentEndTime);
                            }
                            mParentStartTimeStr = DateTimeUtil.dateToString(parentStartTimeLong,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            mParentEndTimeStr = DateTimeUtil.dateToString(parentEndTimeLong,DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            String fromToTime = "";
                            // The range row appears when either time exists; a missing side is
                            // shown as an empty value after its label.
                            if (!(TextUtils.isEmpty(parentStartTime) && TextUtils.isEmpty(parentEndTime))) {
                                fromToTime = "起始 " + (TextUtils.isEmpty(mParentStartTimeStr)?"":mParentStartTimeStr) + "\n截止 " + (TextUtils.isEmpty(mParentEndTimeStr)?"":mParentEndTimeStr);
                                mParentStartEndTimeLl.setVisibility(View.VISIBLE);
                                mParentStartEndTimeLine.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(parentEndTime) && !TextUtils.isEmpty(parentStartTime)) {
                                // The duration is the difference divided by 1000, so times 0 and
                                // 172800000 pass 172800 to getDaysFromLong; it is only shown when
                                // both times exist.
                                String duringDay  = DateTimeUtil.getDaysFromLong((parentEndTimeLong - parentStartTimeLong)/1000);
                                mParentDruingDateEt.setVisibility(View.VISIBLE);
                                mParentDuringTimeLine.setVisibility(View.VISIBLE);
                                mParentDruingDateEt.setText(duringDay);
                            }else {
                                mParentDruingDateEt.setVisibility(View.GONE);
                                mParentDuringTimeLine.setVisibility(View.GONE);
                                mParentDruingDateEt.setText("");
                            }
                            mFromToTimeTv.setText(fromToTime);
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

        });
    }

    /**
     * Cancel only closes the dialog; confirm closes it and runs submitData, which submits without
     * checking the parent's range again.
     */
    private void showCustomDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提  示");
        builder.setMessage("下级计划时间区间超过上级计划，上级计划时间区间将相应调整，确认执行此操作？");
        builder.setNegativeButton("取        消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mPlanDialog.dismiss();
                    }
                });

        builder.setPositiveButton("确        认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        mPlanDialog.dismiss();
                        submitData();
                    }
                });
        mPlanDialog = builder.create();
        mPlanDialog.show();
    }

}
