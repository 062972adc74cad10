/*
 * Shows one work plan split into up to four timed stages, lets the plan's creator edit its title,
 * stages, content, related people and attachments, and saves the edits back to the server. setData
 * loads the plan, and setUI fills the views and decides from the operator and the status whether
 * editing is allowed. mPlanSubsection always holds four stage objects, of which the first mStage
 * are shown through mPlanSubsectionSelect. Stage times come from a time picker or a calendar
 * screen, bounded by the other stages, and attachments arrive through the bottom dialog and
 * onActivityResult. submitData checks and flattens the form, uploads mAttachmentBeans and, on
 * completion, sends a message that makes mHandler run submitPlan.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telverex.app.activity.CalendarActivity;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.PlanInfoByPercentActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.PlanSubsectionAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.RequestCode;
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
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.DragChooseView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.PlanInfo;
import com.telverex.model.PlanSubsection;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedInfoVoListBean;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, as the delegate of the attachment grid and as the listener of
 * the bottom dialog that lists attachment sources, so taps on buttons, grid items and dialog rows
 * all land in methods of this class.
 */
public class PlanBasicInfoPercentFragment extends BaseFragment implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Argument keys read back in onCreate; onCreate also reads VIEW_TYPE, which newInstance does
     * not write, so mViewType stays null unless the arguments carry that key from elsewhere.
     */
    public static final String PLAN_ID = "planId";
    public static final String MOLD_ID = "moldId";
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public final static String MAP_ROLES = "mapRoles";
    public static final String VIEW_TYPE = "viewType";
    /**
     * Request code for the album picker, handled by the FROM_PHOTO case of onActivityResult.
     */
    private static final int FROM_PHOTO = 0x01;
    /**
     * Upper bound on attachments, used to work out how many more a picker may return: the
     * remaining room is ATTACHMENT_LIMIT minus the current size of mAttachmentBeans.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    /**
     * Created in intiData; a message with what 1 makes it call submitPlan, which is how the upload
     * completion in submitData hands off to the plan update.
     */
    private Handler mHandler;
    private String mPlanId;
    private String mMolId;
    private String mDictId;
    /**
     * Creator of the plan, set by setUI from the server data and compared with the current user id
     * to decide whether the plan may be edited, so a load must have finished before upDataBaseInfo
     * or a stage row tap reads it.
     */
    private String mOperatorId;
    private String mProjectId;
    private String mProjectName;
    private EditText mParentDruingDateEt;
    private EditText mWorkPlanNameEt;
    private DragChooseView mPlanSubsectionDv;
    private RecyclerView mPlanRecyclerView;
    private LinearLayout mPrincipalLayout;
    private ListView mPrincipalListView;
    private EditText mContentEt;
    private LinearLayout mContentLayout;
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;
    private TextView mCreatePersonTv;
    private TextView mAdjustPlanTv;
    private QuickAdapter<RelatedInfo> mPrincipalAdapter;
    private Context mContext;
    private ProgressDialog mOssProgressDialog;
    private PlanSubsectionAdapter mPlanSubsectionAdapter;
    /**
     * Index, within the shown stages, of the row last tapped; the calendar result and the time
     * picker both write to the stage at this index.
     */
    private int mSubSectionPosition;
    /**
     * Number of shown stages, 1 to 4: the stage chooser maps its index 0 to 3 onto 1 to 4, and
     * setUI parses it from the plan's stage field.
     */
    private int mStage = 1;
    private String mStarTimeArrStr;
    private String mEndTimeArrStr;
    private String mQuantityArrStr;
    /**
     * One slot per stage for the values sent by submitData; slots at or past mStage keep what they
     * held, which is the empty string until a call with more stages fills them.
     */
    private String[] mStarTimeArr = {"", "", "", ""};
    private String[] mEndTimeArr = {"", "", "", ""};
    private String[] mQuantityArr = {"", "", "", ""};
    /**
     * Related people shown in the principal list and sent as relatedIds; replaced as a whole by
     * setUI and by the SELECT_PARTAKER result.
     */
    private List<RelatedInfo> mPrincipals;
    private String mRelatedIds;
    private RelativeLayout mChooseLayout;
    private LinearLayout mDownLayout;
    private View mDownLine;
    private MyScrollView mScrollView;
    /**
     * Attachments of the plan in display order; the grid shows this list, the uploader receives it
     * and submitPlan splits it into server, document and local files.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * Plan status from the server; "2" and "3" are the values that lock the plan in setUI,
     * upDataBaseInfo and the stage row tap, so before the first load the checks treat the plan as
     * locked.
     */
    private String mStatus = "2";
    private boolean isRelatedUser = true;//是否是项目成员
    /**
     * Always four stage objects; setUI copies the server stages into the leading slots by index,
     * and setSubsectionUI replaces the slots past the chosen count with blank ones.
     */
    private List<PlanSubsection> mPlanSubsection;
    private String[] mSubsectionTitle;
    /**
     * The first mStage objects of mPlanSubsection, shared rather than copied, so times written
     * here also change mPlanSubsection; this is the list the stage adapter shows.
     */
    private List<PlanSubsection> mPlanSubsectionSelect;
    private TextView mFromToTimeTv;
    private LinearLayout mParentStartEndTimeLl;
    private LinearLayout mParentPlanLayout;
    private TextView mParentPlanNameTv;
    private String mParentId;
    private View mParentStartEndTimeLine;
    private View mParentDuringTimeLine;
    private boolean isProjectPlan = false;
    private View mParentPlanLine;
    /**
     * Comma-joined id and file lists built in submitPlan; they stay null until a submit with at
     * least one attachment sets them, and a later submit with no attachments leaves the earlier
     * values in place.
     */
    private String attachmentIds = null;
    private String appFileIds = null;
    private String localPaths = null;
    private String localSizes = null;
    private String localNames = null;
    private boolean isEnabled = true;
    private String mViewType;
    private RelativeLayout mPhraseLayout;
    private MapRoles mMapRoles;
    /**
     * Comma-terminated ids of removed attachments that came from the server, appended to in
     * onClickDeleteNinePhotoItem.
     */
    private String mDelImgIds = "";
    private TimePickerView mTimePickerView;


    /**
     * Builds the fragment with its arguments; the map roles travel as a Serializable and are read
     * back in onCreate to gate the drawing source in onBottomDialogItemsClick.
     */
    public static PlanBasicInfoPercentFragment newInstance(String planId, String moldId, String projectId, MapRoles mapRoles, String viewType) {
        Bundle args = new Bundle();
        args.putString(PLAN_ID, planId);
        args.putString(MOLD_ID, moldId);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(MAP_ROLES, mapRoles);
        PlanBasicInfoPercentFragment fragment = new PlanBasicInfoPercentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building adapters, dialogs and intents; set before onCreate, so every later
        // callback can use it.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
            mMolId = getArguments().getString(MOLD_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mViewType = getArguments().getString(VIEW_TYPE);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
        }
        // Registered here and unregistered in onDestroy, so upDataBaseInfo receives String events
        // between these two points.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_basic_info_percent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only looks up views and wires click listeners; loading the data waits for
        // onActivityCreated.
        super.onViewCreated(view, savedInstanceState);
        mParentStartEndTimeLl = view.findViewById(R.id.parent_start_end_time_ll);
        mFromToTimeTv = view.findViewById(R.id.from_to_time_tv);
        mParentDruingDateEt = view.findViewById(R.id.during_et);
        mParentStartEndTimeLine = view.findViewById(R.id.parent_start_end_time_line);
        mParentDuringTimeLine = view.findViewById(R.id.parent_during_time_line);
        mParentPlanLayout = view.findViewById(R.id.parent_plan_layout);
        mParentPlanLine = view.findViewById(R.id.parent_plan_line);
        mParentPlanNameTv = view.findViewById(R.id.parent_plan_name_tv);
        mWorkPlanNameEt = view.findViewById(R.id.work_plan_name_et);
        mPlanSubsectionDv = view.findViewById(R.id.plan_subsection);
        mPlanRecyclerView = view.findViewById(R.id.plan_subsection_lv);
        mPrincipalLayout = view.findViewById(R.id.principal_layout);
        mPrincipalListView = view.findViewById(R.id.principal_list_view);
        mContentEt = view.findViewById(R.id.content_et);
        mSortableGridView = view.findViewById(R.id.sortable_grid_view);
        mPhotoNumTv = view.findViewById(R.id.photo_num_tv);
        Button mCancelBtn = view.findViewById(R.id.cancel_btn);
        Button mconfirmBtn = view.findViewById(R.id.confirm_btn);
        mScrollView = view.findViewById(R.id.scroll_view);
        mContentLayout = view.findViewById(R.id.content_layout);
        mCreatePersonTv = view.findViewById(R.id.create_person_tv);
        mAdjustPlanTv = view.findViewById(R.id.adjust_plan_tv);
        mDownLayout = view.findViewById(R.id.down_layout);
        mDownLine = view.findViewById(R.id.down_line);
        mChooseLayout = view.findViewById(R.id.choose_layout);
        mPhraseLayout = view.findViewById(R.id.phrase_layout);
        // These five views share onClick, which switches on the view id.
        mPrincipalLayout.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mconfirmBtn.setOnClickListener(this);
        mAdjustPlanTv.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);
    }


    /**
     * Reloads the plan when a String event equal to UPDATE_PLAN_BASE_INFO arrives, but only for
     * the plan's creator and only while the status is neither "2" nor "3"; any other string is
     * ignored.
     */
    @Subscribe
    public void upDataBaseInfo(String info) {
        if ("UPDATE_PLAN_BASE_INFO".equals(info)) {
            // mOperatorId is filled in by setUI, so this check relies on a plan load having
            // completed.
            if (mOperatorId.equals(Preferences.getUserID())) {
                if (!"2".equals(mStatus) && !"3".equals(mStatus)) {
                    setData();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // intiData must run first: it creates the lists and the stage adapter that the response
        // handler of setData fills.
        intiData();
        setData();

        // setUI, reached from the response of setData, calls replaceAll on this adapter, so the
        // adapter has to exist by the time that response is handled.
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.item_select_person) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // A party name holding an underscore is split into company and user, e.g. A_B
                // shows company A and user B; without one, the party name and the user name are
                // shown as they are.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] strArr = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, strArr[0]);
                    helper.setText(R.id.user_name_tv, strArr[1]);
                }
                // Only related users get the delete icon; a tap removes the person from both
                // mPrincipals and the adapter, then resizes the list view to its new row count.
                if (isRelatedUser) {
                    helper.setVisible(R.id.iv_del, true);
                    helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPrincipals.remove(item);
                            mPrincipalAdapter.remove(item);
                            // The list view sits inside a scroll view, so its height is set from
                            // its children after every change to the rows.
                            ListViewHeight.setBasedOnChildren(mPrincipalListView);
                        }
                    });
                } else {
                    helper.setVisible(R.id.iv_del, false);
                }
            }
        };
        // mPrincipals is still empty here; the loaded people arrive later through replaceAll in
        // setUI.
        mPrincipalAdapter.addAll(mPrincipals);
        mPrincipalListView.setAdapter(mPrincipalAdapter);


    }

    private void intiData() {
        // A Handler built without a Looper binds to the thread that creates it, the main thread
        // here, so submitPlan runs on that thread whichever thread sends the message.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) submitPlan();
            }
        };
        mPrincipals = new ArrayList<>();
        mAttachmentBeans = new ArrayList<>();
        mPlanSubsection = new ArrayList<>();
        mPlanSubsectionSelect = new ArrayList<>();
        // Starts disabled; setEnabled, called from setUI, turns stage editing on only for the
        // creator of a plan whose status is neither "2" nor "3".
        mPlanSubsectionAdapter = new PlanSubsectionAdapter(null);
        mPlanSubsectionAdapter.setEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滑动,交予ScrollView处理
                return false;
            }
        };
        mPlanRecyclerView.setLayoutManager(layoutManager);
        mPlanRecyclerView.setAdapter(mPlanSubsectionAdapter);

        // Four titles and four blank stages, one per chooser position; only index 0 is shown at
        // first because mStage starts at 1.
        mSubsectionTitle = new String[]{"第一阶段", "第二阶段", "第三阶段", "第四阶段"};
        for (int i = 0; i < 4; i++) {
            PlanSubsection planSubsection = new PlanSubsection();
            mPlanSubsection.add(planSubsection);
        }
        mPlanSubsectionSelect.add(mPlanSubsection.get(0));
        // Handles taps inside a stage row: the start and end rows open the time picker through
        // showSelectTimeLayout, and the range row opens CalendarActivity, for the creator of an
        // open plan only.
        mPlanSubsectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before branching, so the time picker and the STAR_CALENDAR result both
                // know which stage to change.
                mSubSectionPosition = position;
                long minTime = 0;// 可选取的日期范围内的最小日期
                long maxTime = 0;// 可选取的日期范围内的最大日期
                switch (view.getId()) {
                    case R.id.start_time_ll:
                        showSelectTimeLayout(1);
                        break;
                    case R.id.end_time_ll:
                        showSelectTimeLayout(2);
                        break;
                    case R.id.select_time_layout:
                        if (mOperatorId.equals(Preferences.getUserID())) {
                            if (!"2".equals(mStatus) && !"3".equals(mStatus)) {
                                // Bounds come from every non-zero start and end of the other
                                // stages: the ceiling is the earliest time of the later stages,
                                // the floor the latest time of the earlier ones, and 0 leaves a
                                // side open. With three stages, tapping index 1 where stage 0
                                // spans 100 to 200 and stage 2 spans 500 to 600 gives a floor of
                                // 200 and a ceiling of 500.
                                ArrayList<Long> min = new ArrayList<>();
                                ArrayList<Long> max = new ArrayList<>();
                                if (mSubSectionPosition == 0) {
                                    // 当前为第一阶段
                                    if (mStage > 1) {
                                        for (int i = 1; i < mStage; i++) {
                                            long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                            if (start != 0) {
                                                max.add(start);
                                            }
                                            long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                            if (end != 0) {
                                                max.add(end);
                                            }
                                        }
                                        if (!max.isEmpty())
                                            maxTime = Collections.min(max);
                                    }
                                } else if (mSubSectionPosition > 0 && mSubSectionPosition < mStage - 1) {
                                    // 当前为第一阶段和最后阶段中间的阶段
                                    for (int i = mSubSectionPosition + 1; i < mStage; i++) { //当前选择阶段后面的时间
                                        long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (start != 0) {
                                            max.add(start);
                                        }
                                        long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (end != 0) {
                                            max.add(end);
                                        }
                                    }
                                    if (!max.isEmpty())
                                        maxTime = Collections.min(max);
                                    for (int i = 0; i < mSubSectionPosition; i++) { //当前选择阶段前面的时间
                                        long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (start != 0) {
                                            min.add(start);
                                        }
                                        long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (end != 0) {
                                            min.add(end);
                                        }
                                    }
                                    if (!min.isEmpty())
                                        minTime = Collections.max(min);
                                } else if (mSubSectionPosition == mStage - 1) {
                                    // 最后一个阶段
                                    for (int i = 0; i < mStage - 1; i++) {
                                        long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (start != 0) {
                                            min.add(start);
                                        }
                                        long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                        if (end != 0) {
                                            min.add(end);
                                        }
                                    }
                                    if (!min.isEmpty())
                                        minTime = Collections.max(min);
                                }
                                CalendarActivity.startActivity(PlanBasicInfoPercentFragment.this, minTime, maxTime);
                            }
                        }
                        break;
                }
            }
        });
        // The chooser starts on one stage; its listener sets mStage to index + 1 and rebuilds the
        // shown stages, so choosing index 2 shows three stages and blanks the fourth.
        mPlanSubsectionDv.setDefaultSelectedItem(0);
        mPlanSubsectionDv.setTextData("1段", "2段", "3段", "4段");
        mPlanSubsectionDv.addOnChooseItemListener(new DragChooseView.OnChooseItemListener() {
            @Override
            public void chooseItem(int index, String content) {
                mStage = index + 1; //阶段
                setSubsectionUI(mStage);
            }
        });
        // Returning false leaves the event to the EditText itself; the listener only stops the
        // outer scroll view from taking the gesture while the text can scroll, and hands it back
        // on ACTION_UP.
        mContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //EditText内容可滚动时,阻止外层ScrollView拦截触摸事件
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
     * Fetches the plan by mPlanId for the current user. INVALID opens the InvalidUtil dialog,
     * SUCCESS with data fills the views, and any other status shows the server message.
     */
    private void setData() {
        PostRequest postRequest = OkGo.post(Urls.GET_PLAN_INFO).tag(this);
        postRequest.params("operatorId", Preferences.getUserID());
        postRequest.params("id", mPlanId);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<PlanInfo>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<PlanInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil mInvalidUtil = new InvalidUtil(getActivity());
                        mInvalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // Tags each file by its extension: image extensions get custom type 1
                            // and everything else 0, which is how the grid tells pictures from
                            // documents.
                            for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
                                String fileType = FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath());
                                if (ImageUtils.isImage(fileType)) {//图片
                                    response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                } else {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                }
                            }
                            mSortableGridView.setNewData(response.body().data.getAppFileList());
                            mParentId = response.body().data.getPlan().getParentId();  //父计划id
                            // The parent plan's dates come from a second request, sent only when a
                            // parent id is present.
                            if (!TextUtils.isEmpty(mParentId)) {
                                getParentPlanInfo();
                            }
                            setUI(response.body().data);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Copies the plan into the views and decides access. Editing needs both conditions, the
     * current user being the operator and the status being neither "2" nor "3"; otherwise the grid
     * loses its plus button and editing, and setEnabled(false) locks the fields.
     */
    private void setUI(PlanInfo data) {
        isRelatedUser = data.isRelatedUser();
        mProjectName = data.getProjectName();
        PlanBean planBean = data.getPlan();
        mStatus = planBean.getStatus();
        mOperatorId = planBean.getOperatorId();
        PlanInfo.ParentPlanBean parentPlanBean = data.getParentPlan();
        // The host is cast to PlanInfoByPercentActivity, so this fragment must be hosted by that
        // activity, which receives the title, operator and status.
        if (getActivity() != null) {
            ((PlanInfoByPercentActivity) getActivity()).setUI(planBean.getTitle(), mOperatorId, mStatus);
        }
        if (mOperatorId.equals(Preferences.getUserID())) {
            if (!"2".equals(mStatus) && !"3".equals(mStatus)) {
                mSortableGridView.setDelegate(this);
                mSortableGridView.setPlusEnable(true);
                mSortableGridView.setEditable(true);
            } else {
                mSortableGridView.setPlusEnable(false);
                mSortableGridView.setEditable(false);
            }
        } else {
            mSortableGridView.setPlusEnable(false);
            mSortableGridView.setEditable(false);
        }
        // A parent id of "0" counts as no parent, just like an empty one; only then is the parent
        // title read from getParentPlan.
        if (!TextUtils.isEmpty(planBean.getParentId()) && !"0".equals(planBean.getParentId())) {
            mParentPlanLayout.setVisibility(View.VISIBLE);
            mParentPlanLine.setVisibility(View.VISIBLE);
            mParentPlanNameTv.setText(parentPlanBean.getTitle());
        }
        mWorkPlanNameEt.setText(planBean.getTitle());
        mPlanSubsectionAdapter.setUnitPrice(planBean.getUnitPrice());
        // The stage count arrives as text; Integer.parseInt throws NumberFormatException on
        // anything that is not a whole number.
        mStage = Integer.parseInt(planBean.getStage());
        mPlanSubsectionDv.setSelectedItem(mStage - 1);
        mPlanSubsectionAdapter.setProjectPlan(isProjectPlan);
        mPlanSubsectionAdapter.setTitle(mSubsectionTitle);
        // Copies the server stages into the first slots; mPlanSubsection has four slots, so a
        // stage list longer than four makes set throw IndexOutOfBoundsException.
        for (int i = 0; i < planBean.getStageList().size(); i++) {
            mPlanSubsection.set(i, planBean.getStageList().get(i));
        }
        if (mOperatorId.equals(Preferences.getUserID())) {
            if (!"2".equals(mStatus) && !"3".equals(mStatus)) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
        if (!isRelatedUser) {
            mDownLayout.setVisibility(View.GONE);
            mDownLine.setVisibility(View.GONE);
            mChooseLayout.setVisibility(View.GONE);
            mPrincipalLayout.setEnabled(false);
        } else {
            mChooseLayout.setVisibility(View.VISIBLE);
            mPrincipalLayout.setEnabled(true);
        }
        // Runs after the server stages are copied in, so the shown list holds them, while the
        // slots past mStage are reset to blank stages.
        setSubsectionUI(mStage);
        mContentEt.setText(planBean.getContent());
        // 相关人
        List<RelatedInfoVoListBean> relatedInfoVoListBeans = planBean.getRelatedInfoVoList();
        if (relatedInfoVoListBeans != null) {
            mPrincipals.clear();
            for (RelatedInfoVoListBean all : relatedInfoVoListBeans) {
                // Entries of type "1" are left out of the people list; every other entry becomes a
                // RelatedInfo with delFlag "0".
                if (!"1".equals(all.getType())) {
                    RelatedInfo mRelatedInfo = new RelatedInfo();
                    mRelatedInfo.setUserName(all.getUserName());
                    mRelatedInfo.setParName(all.getCompanyName());
                    mRelatedInfo.setParId(all.getUserId());
                    mRelatedInfo.setDelFlag("0");
                    mPrincipals.add(mRelatedInfo);
                }
            }
            mPrincipalAdapter.replaceAll(mPrincipals);
            ListViewHeight.setBasedOnChildren(mPrincipalListView);
        }
        // Shows the creator's name followed by the creation date, reformatted from
        // DEFAULT_TIME_PATTERN into DEFAULT_DATE_PATTERN_HOUR.
        mCreatePersonTv.setText(String.format("%s%s%s", "创建：", planBean.getOperatorName(), "  " + DateTimeUtil.dateToString(planBean.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        mAdjustPlanTv.setVisibility(View.GONE);
        // The same list object is cleared and refilled, so the grid, the uploader and submitPlan
        // all work on one instance.
        mAttachmentBeans.clear();
        if (data.getAppFileList() != null)
            mAttachmentBeans.addAll(data.getAppFileList());
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Turns the editable fields on or off together and shows the phrase row only while editing.
     * Only the disabled case touches the content field's key listener, removing it so the text can
     * no longer be typed; a later call with true leaves the listener as it is.
     */
    private void setEnabled(boolean b) {
        isEnabled = b;
        mWorkPlanNameEt.setEnabled(b);
        mPlanSubsectionDv.setEnabled(b);
        mPlanSubsectionAdapter.setEnabled(b);
        if (!isEnabled) {
            mContentEt.setKeyListener(null);
        }
        mContentLayout.setEnabled(b);
        mPhraseLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the shown stages for a count from 1 to 4: the leading stage objects are reused, so
     * their times survive, while the rest are replaced by blank stages. Going from three stages to
     * two and back to three therefore shows the third stage empty.
     */
    private void setSubsectionUI(int stage) {
        mPlanSubsectionSelect.clear();
        for (int i = 0; i < stage; i++) {
            mPlanSubsectionSelect.add(mPlanSubsection.get(i));
        }
        for (int i = stage; i < 4; i++) {
            mPlanSubsection.set(i, new PlanSubsection());
        }
        mPlanSubsectionAdapter.setNewData(mPlanSubsectionSelect);
    }


    /**
     * Request codes used here and in the bottom dialog are all handled in onActivityResult:
     * BUSINESS_TERMS for business terms, SELECT_PARTAKER for participants, STAR_CALENDAR for the
     * calendar, PICTURE_PREVIEW for the image viewer.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cancel_btn:
                getActivity().finish();
                break;
            case R.id.confirm_btn:
                submitData();
                break;
            case R.id.adjust_plan_tv:
                // Only related users see the placeholder toast; for anyone else the tap does
                // nothing.
                if (isRelatedUser) {
                    setToastText("敬请期待！");
                }
                break;
            case R.id.content_layout:
                // Opens the document screen for business terms (contentType "2"); the returned
                // text is inserted into the content field in the BUSINESS_TERMS case of
                // onActivityResult.
                intent = new Intent(mContext, DocumentActivity.class);
                intent.putExtra("contentType", "2");//业务条款
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.principal_layout:
                // The picker gets the project, the mold id and createType editPlan, and the cc
                // list is always sent empty.
                intent = new Intent(mContext, SelectPartakerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", mProjectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "editPlan");
                bundle.putString("moldId", mMolId);
                // Sends the current list so the picker can preselect it; the result
                // (SELECT_PARTAKER) replaces the list entirely.
                bundle.putSerializable("List", (Serializable) mPrincipals);
                bundle.putSerializable("ccList", new ArrayList());
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter receives every result, cancelled ones included, before the RESULT_OK
        // filter below.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // From here on, every case handles only successful results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.SELECT_PARTAKER:
                if (data != null) {
                    mPrincipals.clear();
                    // The field is pointed at the returned list rather than refilled, so the
                    // adapter's delete listener and submitData use the new list from here on.
                    mPrincipals = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPrincipalAdapter.replaceAll(mPrincipals);
                    ListViewHeight.setBasedOnChildren(mPrincipalListView);
                    mPrincipalListView.requestFocus();
                }
                break;
            case RequestCode.STAR_CALENDAR:
                if (data != null) {
                    // Writes both ends of the calendar range into the stage at
                    // mSubSectionPosition, the row whose range row was tapped last.
                    mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(data.getStringExtra("startTime"));
                    mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(data.getStringExtra("endTime"));
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                }
                break;
            case RequestCode.BUSINESS_TERMS:
                if (data != null) {
                    // insertText adds the returned terms to the content field, then the cursor
                    // moves to the end of the text.
                    insertText(mContentEt, data.getStringExtra("businessTerms"));
                    mContentEt.setSelection(mContentEt.getText().length());
                }
                break;
            case FROM_PHOTO:
                onPickedLocal(data);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case RequestCode.FROM_CAMERA://相机
                // The extras are passed by position to MakeBitmap.bitmapPath together with the
                // project name and location, where a missing latitude or longitude becomes 0; a
                // non-empty result becomes an image attachment that goes to the image editor
                // before it is added.
                String tempPhotoPath = data.getStringExtra("addressInfo");
                String timeInfo = data.getStringExtra("file_path");
                double lat = data.getDoubleExtra("latitude", 0);
                double lng = data.getDoubleExtra("longitude", 0);
                //获取水印路径
                String path = MakeBitmap.bitmapPath(mContext, mProjectName, timeInfo, tempPhotoPath, lat, lng);
                if (!TextUtils.isEmpty(path)) {
                    AttachmentBean mBean = new AttachmentBean();
                    mBean.setLocalPath(path);
                    mBean.setDisplayName(ImageUtils.getFileName(path));
                    mBean.setUserId(Preferences.getUserID());
                    mBean.setCustomFileType(1);
                    goToEditImage(mBean);
                }
                break;
            case RequestCode.IMAGE_EDIT:
                // The edited image is added as a new image attachment of the current user; a
                // missing intent or an empty result path adds nothing.
                if (data == null) {
                    return;
                }
                String mLocalPath = data.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(mLocalPath)) {
                    return;
                }
                AttachmentBean mAttachBean = new AttachmentBean();
                mAttachBean.setLocalPath(mLocalPath);
                mAttachBean.setDisplayName(data.getStringExtra("displayName"));
                mAttachBean.setUserId(Preferences.getUserID());
                mAttachBean.setCustomFileType(1);
                addAttachmentBean(mAttachBean);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case RequestCode.ATTACHMENT_DOCUMENT:
                if (data != null) {
                    ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    // Documents picked from the project or company stores: the image flag is
                    // decided from the server path when present, else from the local path, and the
                    // bean's id is copied into attachmentId, so submitPlan sends it among
                    // attachmentIds.
                    for (AttachmentBean attachmentBean1 : checkedBos) {
                        String path1 = attachmentBean1.getLocalPath();
                        if (!TextUtils.isEmpty(attachmentBean1.getFilePath())) {
                            path1 = attachmentBean1.getFilePath();
                        }
                        attachmentBean1.setCustomFileType(ImageUtils.isImage(path1) ? 1 : 0);
                        attachmentBean1.setAttachmentId(attachmentBean1.getId());
                        attachmentBeans.add(attachmentBean1);
                    }
                    addAttachmentBeanList(attachmentBeans);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
                break;
            case RequestCode.PICTURE_PREVIEW://查看大图后返回的附件
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachmentBeans.isEmpty()) {
                        // Copies fields by position from the viewer's list onto the existing
                        // beans, so the returned list must be no longer than mAttachmentBeans and
                        // in the same order.
                        for (int i = 0; i < attachmentBeans.size(); i++) {
                            mAttachmentBeans.get(i).setFilePath(attachmentBeans.get(i).getFilePath());
                            mAttachmentBeans.get(i).setLocalPath(attachmentBeans.get(i).getLocalPath());
                            mAttachmentBeans.get(i).setDisplayName(attachmentBeans.get(i).getDisplayName());
                            mAttachmentBeans.get(i).setFileSize(attachmentBeans.get(i).getFileSize());
                            mAttachmentBeans.get(i).setCustomFileType(attachmentBeans.get(i).getCustomFileType());
                        }
                        mSortableGridView.setNewData(mAttachmentBeans);
                    }
                }
                break;
            case RequestCode.REQUEST_CODE_CHOOSE://本地文件
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> mResults = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    // Each chosen file becomes a local attachment whose upload, local and server
                    // paths all start as its absolute path; if the size cannot be read, the
                    // exception is printed and the size stays unset.
                    for (EssFile essFile : mResults) {
                        String path1 = essFile.getAbsolutePath();
                        AttachmentBean mAttachLocal = new AttachmentBean();
                        mAttachLocal.setUploadFilePath(path1);
                        mAttachLocal.setLocalPath(path1);
                        mAttachLocal.setFilePath(path1);
                        mAttachLocal.setCustomFileType(ImageUtils.isImage(path1) ? 1 : 0);
                        try {
                            mAttachLocal.setFileSize(FileUtils.getFileSizeFromPath(path1) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mAttachLocal.setDisplayName(ImageUtils.getFileName(path1));
                        mAttachLocal.setUserId(Preferences.getUserID());
                        attachmentBeans.add(mAttachLocal);
                    }
                    addAttachmentBeanList(attachmentBeans);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates and flattens the form, uploads the attachments and leaves the server update to
     * submitPlan. An empty title, or one that XCheckUtils.isHtmlHead flags, stops here with a
     * toast.
     */
    public void submitData() {
        if (!XCheckUtils.isNotNull(mWorkPlanNameEt.getText().toString())) {
            setToastText("工作计划名称不能为空!");
            return;
        }
        if (XCheckUtils.isHtmlHead(mWorkPlanNameEt.getText().toString())) {
            setToastText("标题不能含有非法字符");
            return;
        }
        mRelatedIds = null;
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the related ids with commas and drops the final comma, e.g. ids a and b give a,b;
        // with no related people mRelatedIds stays null.
        if (mPrincipals != null && !mPrincipals.isEmpty()) {
            for (RelatedInfo mRelatedInfo : mPrincipals) {
                stringBuilder.append(mRelatedInfo.getParId() + ",");
            }
            mRelatedIds = stringBuilder.toString();
        }
        if (!TextUtils.isEmpty(mRelatedIds))
            mRelatedIds = mRelatedIds.substring(0, mRelatedIds.length() - 1);
        // Copies the start, end and quantity of each shown stage into the four-slot arrays, using
        // the empty string for null.
        for (int i = 0; i < mStage; i++) {
            String startTime = mPlanSubsectionSelect.get(i).getStartTime();
            String endTime = mPlanSubsectionSelect.get(i).getEndTime();
            String quantity = mPlanSubsectionSelect.get(i).getQuantity();
            mStarTimeArr[i] = startTime == null ? "" : startTime;
            mEndTimeArr[i] = endTime == null ? "" : endTime;
            mQuantityArr[i] = quantity == null ? "" : quantity;
        }
        mStarTimeArrStr = Arrays.toString(mStarTimeArr)
                .trim();
        mEndTimeArrStr = Arrays.toString(mEndTimeArr)
                .trim();
        mQuantityArrStr = Arrays.toString(mQuantityArr)
                .trim();

        // Arrays.toString wraps the values in brackets and separates them with a comma and a
        // space; cutting the first and last character leaves the bare list, e.g. [x, y, , ]
        // becomes x, y, , with all four slots always present.
        mStarTimeArrStr = mStarTimeArrStr.substring(1, mStarTimeArrStr.length() - 1);
        mEndTimeArrStr = mEndTimeArrStr.substring(1, mEndTimeArrStr.length() - 1);
        mQuantityArrStr = mQuantityArrStr.substring(1, mQuantityArrStr.length() - 1);
        mOssProgressDialog = ProgressDialog.show(mContext, "", "数据提交中...", true);

        // The upload reports through three callbacks: onProgress swaps the fixed dialog for a
        // counted one, onFailure closes the dialogs, and onComplete closes them and sends message
        // 1 so that mHandler runs submitPlan.
        new OssUtil(mContext).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                LogUtils.d("PlanBasicInfoPercentFra", "上传成功?");
                Message message = new Message();
                message.what = 1;
                // Goes through the handler so that submitPlan, which reads views and starts a
                // request, runs on the thread the handler was created on.
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<AttachmentBean> list, String message) {
                cancelProgressDialog();
                LogUtils.d("PlanBasicInfoPercentFra", "失败了?");
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int num, int pro) {
                mOssProgressDialog.dismiss();
                LogUtils.d("PlanBasicInfoPercentFra", "一共上传了:" + pro + "张");
                // num is the current file and pro the total, e.g. 2 and 5 read as file 2 of 5.
                showProgressDialog("数据上传中，第" + num + "张/总" + pro + "张");
            }
        });
        // Runs as soon as ossUpload returns, whether or not any of the callbacks above has fired
        // yet.
        cancelProgressDialog();
    }

    /**
     * Sorts the attachments into three groups by their fields and sends the whole form to
     * UPDATE_PLAN.
     */
    private void submitPlan() {
        StringBuilder attachmentIds = new StringBuilder();
        StringBuilder appFileIds = new StringBuilder();
        StringBuilder localPaths = new StringBuilder();
        StringBuilder localSizes = new StringBuilder();
        StringBuilder localNames = new StringBuilder();
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                // A bean without a local path is either a picked document, sent by attachmentId,
                // or a file already on the plan, sent by its id; a bean with a local path is sent
                // by file path, size and name, and the three local lists keep the same order.
                if (TextUtils.isEmpty(attachmentBean.getLocalPath())) {
                    if (!TextUtils.isEmpty(attachmentBean.getAttachmentId())) {
                        // 新附件
                        attachmentIds.append(attachmentBean.getAttachmentId() + ",");
                    } else {
                        // 旧附件
                        appFileIds.append(attachmentBean.getId() + ",");
                    }
                } else {
                    // 本地上传的附件
                    localPaths.append(attachmentBean.getFilePath() + ",");
                    localSizes.append(String.valueOf(attachmentBean.getFileSize()) + ",");
                    localNames.append(attachmentBean.getDisplayName() + ",");
                }
            }
            this.attachmentIds = attachmentIds.toString();
            this.appFileIds = appFileIds.toString();
            this.localPaths = localPaths.toString();
            this.localSizes = localSizes.toString();
            this.localNames = localNames.toString();
        }
        // Each list drops its final comma, e.g. 7,9, becomes 7,9; a null or empty list is left as
        // it is.
        if (!TextUtils.isEmpty(this.attachmentIds)) {
            this.attachmentIds = this.attachmentIds.substring(0, this.attachmentIds.length() - 1);
        }
        if (!TextUtils.isEmpty(this.appFileIds)) {
            this.appFileIds = this.appFileIds.substring(0, this.appFileIds.length() - 1);
        }
        if (!TextUtils.isEmpty(this.localPaths)) {
            this.localPaths = this.localPaths.substring(0, this.localPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(this.localSizes)) {
            this.localSizes = this.localSizes.substring(0, this.localSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(this.localNames)) {
            this.localNames = this.localNames.substring(0, this.localNames.length() - 1);
        }
        // unitPrice is always sent empty and stage is sent as a number; the stage strings are the
        // ones built by the last submitData.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("id", mPlanId);
        params.put("dictId", mDictId);
        params.put("title", mWorkPlanNameEt.getText().toString());
        params.put("unitPrice", "");
        params.put("content", mContentEt.getText().toString());
        params.put("stage", mStage);
        params.put("startTimeArrStr", mStarTimeArrStr);
        params.put("endTimeArrStr", mEndTimeArrStr);
        params.put("quantityArrStr", mQuantityArrStr);
        params.put("relatedIds", mRelatedIds);
        params.put("attachmentIds", this.attachmentIds);
        params.put("appFileIds", this.appFileIds);
        params.put("localPaths", this.localPaths);
        params.put("localSizes", this.localSizes);
        params.put("localNames", this.localNames);
        PostRequest postRequest = OkGo.post(Urls.UPDATE_PLAN).tag(this);
        postRequest.params(params);
        // Unlike the load request, this callback is created with a second argument of false.
        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil mInvalidUtil = new InvalidUtil(getActivity());
                        mInvalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // On success the host activity gets RESULT_OK and closes; any other status
                        // only shows the server message and leaves the form open for another try.
                        getActivity().setResult(Activity.RESULT_OK);
                        setToastText(response.body().message);
                        getActivity().finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after the request ends either way and closes both progress dialogs.
                super.onFinish();
                cancelProgressDialog();
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this fragment and stops EventBus delivery to
        // upDataBaseInfo.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 拍摄的照片存放的临时目录
     */
    private String tempFile() {
        // Returns a path in temporary storage named by StringUtil.get32UUID with a .jpg ending, so
        // each call gives a new file name.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    // 更新图片显示数量
    private void setPhotoNum() {
        if (mAttachmentBeans != null) {
            // Shows the count over the grid maximum in brackets, e.g. 3 attachments with a maximum
            // of 9 show (3/9); a null list shows 0 as the count.
            mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> mAttachment, String models) {
        // 点击了添加图片的 + 号
        List<String> list = new ArrayList<>();
        // Seven rows whose order must match the seven icons below and the positions handled in
        // onBottomDialogItemsClick: album, camera, drawings, project or whole-company documents,
        // company documents, exclusive documents and local files.
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        // The view type argument wins when present; otherwise the company management flag decides.
        // Only "1" gives the fourth row the project document label, and any other value gives it
        // the whole-company label, while position 3 opens the same store either way.
        String mVT = mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if ("1".equals(mVT)) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        BottomDialogFragment mBottomDialog = BottomDialogFragment.newInstance();
        mBottomDialog.setTitle(list);
        mBottomDialog.setItemIcon(new int[]{R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file});
        // The listener is set right after show, before any row can be tapped.
        mBottomDialog.show(getFragmentManager(), "dialog");
        mBottomDialog.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean mAttachBean, List<AttachmentBean> mAttachment, String models) {
        // Only beans with a server id are recorded in mDelImgIds, as the id plus a comma, while
        // local attachments are just removed from the grid; position indexes mAttachmentBeans, so
        // the grid order must match that list.
        if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())) {
            mDelImgIds += mAttachmentBeans.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean mAttachBean, List<AttachmentBean> mAttachment, String models) {
        // 点击了图片(查看大图)
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The list travels to the viewer as a sticky event rather than an extra; the edited list
        // returns through PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Appends the bean and hands the whole list back to the grid, so the grid and mAttachmentBeans
     * keep the same sequence.
     */
    public void addAttachmentBean(AttachmentBean mAttachBean) {
        mAttachmentBeans.add(mAttachBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    public void addAttachmentBeanList(List<AttachmentBean> mAttachBean) {
        mAttachmentBeans.addAll(mAttachBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Turns each picked photo into an image attachment with its size and file name. Any exception
     * while reading the picker result shows an error toast and closes the host activity.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (PhotoInfo photo : photos) {
                String path = photo.getAbsolutePath();
                AttachmentBean mAttachBean = new AttachmentBean();
                mAttachBean.setLocalPath(path);
                mAttachBean.setCustomFileType(1);
                mAttachBean.setFileSize(photo.getSize() + "");
                mAttachBean.setDisplayName(ImageUtils.getFileName(path));
                mAttachBean.setUserId(Preferences.getUserID());
                attachmentBeans.add(mAttachBean);
            }
            addAttachmentBeanList(attachmentBeans);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                // The album may return up to the remaining room, e.g. 12 attachments leave room
                // for 38; both branches give 50 for an empty list.
                PickerAlbumActivity.start(this, true, false, mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size(), FROM_PHOTO, true);
                break;
            case 1:
                // A failed capture adds nothing; a successful one adds the file as an image
                // attachment of the current user and scrolls to the bottom.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isSuccess, filePath) -> {
                    if (!isSuccess) return;
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(filePath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            case 2://工程图纸
                // Drawings need map roles holding dygctz or scgctz; a null mMapRoles is refused,
                // while a non-null one with a null map is let through. The remaining room goes to
                // DocumentActivity and turns negative past 50 attachments, e.g. 55 gives -5.
                int mAtta1 = ATTACHMENT_LIMIT;
                int nowCount = !mAttachmentBeans.isEmpty() ? (mAtta1 - mAttachmentBeans.size()) : mAtta1;
                if (mMapRoles != null && mMapRoles.getMap() != null) {
                    if (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                DocumentActivity.start(this, "", mProjectId, false, nowCount);
                break;
            // Positions 3 to 5 differ only in the store code passed to DocumentActivity: 11, 1 and
            // 22.
            case 3://全公司文件
                int mAtta2 = ATTACHMENT_LIMIT;
                int nowCount2 = !mAttachmentBeans.isEmpty() ? (mAtta2 - mAttachmentBeans.size()) : mAtta2;
                DocumentActivity.start(this, "11", mProjectId, false, nowCount2);
                break;
            case 4://公司
                int mAtta3 = ATTACHMENT_LIMIT;
                int nowCount3 = !mAttachmentBeans.isEmpty() ? (mAtta3 - mAttachmentBeans.size()) : mAtta3;
                DocumentActivity.start(this, "1", mProjectId, false, nowCount3);
                break;
            case 5://专属
                int mAtta4 = ATTACHMENT_LIMIT;
                int nowCount4 = !mAttachmentBeans.isEmpty() ? (mAtta4 - mAttachmentBeans.size()) : mAtta4;
                DocumentActivity.start(this, "22", mProjectId, false, nowCount4);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * Works out the range allowed for one end of the tapped stage, with 1 for start and 2 for end,
     * and opens the picker. Like the calendar bounds, it uses the other stages' non-zero times,
     * and it also adds the stage's own other end: a start is capped by its own end, and an end is
     * floored by its own start.
     */
    private void showSelectTimeLayout(int endTimeOrStartTime) {
        // 1开始时间2结束时间
        long startTimeMin = 0;// 可选取的日期范围内的最小日期
        long endTimeMax = 0;// 可选取的日期范围内的最大日期
        ArrayList<Long> minTime = new ArrayList<>();
        ArrayList<Long> maxTime = new ArrayList<>();
        // For a first stage with no later stages, only its own start is used, as the floor,
        // whichever end is being picked, and no ceiling is set.
        if (mSubSectionPosition == 0) {
            // 当前为第一阶段
            if (mStage > 1) {
                // With two stages, picking the end of stage 0 gives its start as the floor and the
                // earlier of stage 1's start and end as the ceiling.
                for (int i = 1; i < mStage; i++) {
                    long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (start != 0) {
                        maxTime.add(start);
                    }
                    long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (end != 0) {
                        maxTime.add(end);
                    }
                }
                if (endTimeOrStartTime == 1) {
                    //当前操作开始时间，比较结束时间
                    long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (start0 != 0) {
                        maxTime.add(start0);
                    }
                } else if (endTimeOrStartTime == 2) {
                    //当前操作结束时间，比较开始时间
                    long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (start0 != 0) {
                        minTime.add(start0);
                    }
                }
                if (!minTime.isEmpty())
                    startTimeMin = Collections.max(minTime);
                if (!maxTime.isEmpty())
                    endTimeMax = Collections.min(maxTime);
            } else {
                long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start0 != 0) {
                    minTime.add(start0);
                }
                if (!minTime.isEmpty())
                    startTimeMin = Collections.max(minTime);
            }
        } else if (mSubSectionPosition > 0 && mSubSectionPosition < mStage - 1) {
            // 当前为第一阶段和最后阶段中间的阶段
            for (int i = mSubSectionPosition + 1; i < mStage; i++) { //当前选择阶段后面的时间
                long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start != 0) {
                    maxTime.add(start);
                }
                long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (end != 0) {
                    maxTime.add(end);
                }
            }
            for (int i = 0; i < mSubSectionPosition; i++) {
                long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start != 0) {
                    minTime.add(start);
                }
                long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (end != 0) {
                    minTime.add(end);
                }
            }
            // A middle stage gets both sides from its neighbours: the ceiling is the earliest time
            // of the later stages and the floor the latest time of the earlier ones, then its own
            // other end tightens one side.
            if (endTimeOrStartTime == 1) {
                //当前操作开始时间，比较结束时间
                long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(this.mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start0 != 0) {
                    maxTime.add(start0);
                }
            } else if (endTimeOrStartTime == 2) {
                //当前操作结束时间，比较开始时间
                long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(this.mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start0 != 0) {
                    minTime.add(start0);
                }
            }
            if (!minTime.isEmpty())
                startTimeMin = Collections.max(minTime);
            if (!maxTime.isEmpty())
                endTimeMax = Collections.min(maxTime);
        } else if (mSubSectionPosition == mStage - 1) {
            // 最后一个阶段
            for (int i = 0; i < mStage - 1; i++) {
                long start = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start != 0) {
                    minTime.add(start);
                }
                long end = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (end != 0) {
                    minTime.add(end);
                }
            }
            // The last stage has no later stages, so its only possible ceiling is its own end,
            // added when a start is being picked.
            if (endTimeOrStartTime == 1) {
                //当前操作开始时间，比较结束时间
                long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(this.mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start0 != 0) {
                    maxTime.add(start0);
                }
            } else if (endTimeOrStartTime == 2) {
                //当前操作结束时间，比较开始时间
                long start0 = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(this.mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (start0 != 0) {
                    minTime.add(start0);
                }
            }
            if (!maxTime.isEmpty())
                endTimeMax = Collections.min(maxTime);
            if (!minTime.isEmpty())
                startTimeMin = Collections.max(minTime);
        }
        // Zero on either side means no bound, which initTimePicker turns into a fixed default year
        // range.
        initTimePicker(startTimeMin, endTimeMax, endTimeOrStartTime);
    }

    /**
     * 时间选择器
     */
    private void initTimePicker(long mincurrentDay, long maxcurrentDay, int types) {
        // Opens a year-to-minute picker that starts on the stage's current value when that parses
        // to a non-zero value, else on the current time, limited to the given bounds or, where a
        // bound is 0, to 2000-01-01 or 2100-12-31.
        Date minDate = DateTimeUtil.formatDateLongToDate(mincurrentDay, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        Date maxDate = DateTimeUtil.formatDateLongToDate(maxcurrentDay, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        Calendar selectedDate = Calendar.getInstance();
        if (types == 1) {
            long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            if (0 != timeLong) {
                Date date = DateTimeUtil.formatDateLongToDate(timeLong, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                selectedDate.setTime(date);
            }
        } else if (types == 2) {
            long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            if (0 != timeLong) {
                Date date = DateTimeUtil.formatDateLongToDate(timeLong, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                selectedDate.setTime(date);
            }
        }
        // 起始时间
        Calendar startDate = Calendar.getInstance();// Calendar.getInstance()获取的时间是客户端时间
        if (mincurrentDay != 0) {
            startDate.setTime(minDate);
        } else {
            // Calendar months count from 0, so 0 here is January and 11 below is December.
            startDate.set(2000, 0, 1);
        }
        // 结束时间
        Calendar endDate = Calendar.getInstance();
        if (maxcurrentDay != 0) {
            endDate.setTime(maxDate);
        } else {
            endDate.set(2100, 11, 31);
        }

        // On selection, the picked time is checked against every filled start and end of the shown
        // stages in slot order, then against the same stage's other end, and only then stored; any
        // failed check shows a toast and stores nothing.
        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 选中事件回调
                //判断时间  开始时间 <= 结束时间
                String selectData = getTime(date);
                // Eight slots, two per stage: slot i * 2 holds the start and slot i * 2 + 1 the
                // end of stage i.
                String[] starTimeArr = new String[]{"", "", "", "", "", "", "", ""};
                for (int i = 0; i < mStage; i++) {
                    String startTime = mPlanSubsectionSelect.get(i).getStartTime();
                    String endTime = mPlanSubsectionSelect.get(i).getEndTime();
                    starTimeArr[i * 2] = startTime == null ? "" : startTime;
                    starTimeArr[i * 2 + 1] = endTime == null ? "" : endTime;
                }
                // pos = stage index * 2 + type - 1. For example, the end time (2) of stage index 1
                // gives 3, and the end of the last of three stages gives 2 * 2 + 2 - 1 = 5, which
                // matches mStage * 2 - 1 in the branch below.
                int pos = mSubSectionPosition * 2 + types - 1;
                // The first slot must not be later than any filled slot, the last slot must not be
                // earlier than any, and a middle slot must lie between the slots before and after
                // it. With two stages and starts filled at slots 0 and 2, a new end at slot 1 must
                // be no earlier than slot 0 and no later than slot 2.
                if (pos == 0) {
                    for (int j = 0; j < 8; j++) {
                        if (!TextUtils.isEmpty(starTimeArr[j])) {
                            if (j != pos) {
                                long selectStartTime = DateTimeUtil.getStringToDateLong(selectData, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                long oldStartTime = DateTimeUtil.getStringToDateLong(starTimeArr[j], DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                if (selectStartTime > oldStartTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能大于之后时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                            }
                        }
                    }
                } else if (ComputeUtil.mul(mStage, 2.0) - 1 == pos) {
                    for (int j = 0; j < 8; j++) {
                        if (!TextUtils.isEmpty(starTimeArr[j])) {
                            if (j != pos) {
                                long selectStartTime = DateTimeUtil.getStringToDateLong(selectData, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                long oldStartTime = DateTimeUtil.getStringToDateLong(starTimeArr[j], DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                if (selectStartTime < oldStartTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能小于之前的时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < 8; j++) {
                        if (!TextUtils.isEmpty(starTimeArr[j])) {
                            long selectStartTime = DateTimeUtil.getStringToDateLong(selectData, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            long oldStartTime = DateTimeUtil.getStringToDateLong(starTimeArr[j], DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            if (j < pos) {
                                //小于之前得就是小于选择得
                                if (selectStartTime < oldStartTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能小于之前的时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (j > pos) {
                                //大于得 就是大于选择得
                                if (selectStartTime > oldStartTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能大于之后时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                String startTime = mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime();
                String endTime = mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime();
                long start = 0;
                long end = 0;
                if (!TextUtils.isEmpty(startTime))
                    start = DateTimeUtil.getStringToDateLong(startTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (!TextUtils.isEmpty(endTime))
                    end = DateTimeUtil.getStringToDateLong(endTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                // 判断选择的开始时间是否大于结束时间
                // 判断选择的结束时间是否小于开始时间
                if (1 == types) {
                    // The picked Date's milliseconds are divided by 1000 before they are compared
                    // with the stored value, and a stored value of 0 skips the check.
                    if (end < date.getTime() / 1000 && end != 0) {
                        ToastUtils.showToast(mContext, "起始时间应该小于或等于截止时间！");
                        return;
                    }
                    // Writes into the shared stage object, so mPlanSubsection sees the change too,
                    // and notifyDataSetChanged redraws the row.
                    mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(selectData);
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                } else if (2 == types) {
                    if (date.getTime() / 1000 < start && start != 0) {
                        ToastUtils.showToast(mContext, "截止时间应该大于或等于起始时间！");
                        return;
                    }
                    mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(selectData);
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null).build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        // Produces the text stored as a stage time; the stored strings are later read with
        // DEFAULT_DATE_PATTERN_HOUR, so both patterns have to describe the same layout.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Loads the parent plan's range and shows it as start and end lines plus a length, hiding the
     * length row unless both ends are present.
     */
    public void getParentPlanInfo() {
        PostRequest postRequest = OkGo.post(Urls.GET_PARENT_PLAN_INFO).tag(this);
        postRequest.params("parentId", mParentId);
        postRequest.params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mBaseContext) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil mInvalidUtil = new InvalidUtil(getActivity());
                        mInvalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // 父计划的起止时间
                            String start = response.body().data.getStartTime();
                            String end = response.body().data.getEndTime();
                            long startTime = 0;
                            long endTime = 0;
                            // The server sends the times as numeric text; Long.parseLong throws
                            // NumberFormatException on anything else, and an empty value stays 0.
                            if (!TextUtils.isEmpty(start))
                                startTime = Long.parseLong(start);
                            if (!TextUtils.isEmpty(end))
                                endTime = Long.parseLong(end);
                            String startDateStr = DateTimeUtil.dateToString(startTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            String endDateStr = DateTimeUtil.dateToString(endTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            StringBuilder ft = new StringBuilder();
                            // The range text is built when either end is present, leaving an end
                            // blank when its formatted string is empty; with neither end, the text
                            // is empty and the range row keeps its current visibility.
                            if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
                                ft.append("起始");
                                ft.append(" " + (TextUtils.isEmpty(startDateStr) ? "" : startDateStr));
                                ft.append("\n");
                                ft.append("截止");
                                ft.append(" " + (TextUtils.isEmpty(endDateStr) ? "" : endDateStr));
                                mParentStartEndTimeLl.setVisibility(View.VISIBLE);
                                mParentStartEndTimeLine.setVisibility(View.VISIBLE);
                            } else {
                                ft.append("");
                            }
                            if (!TextUtils.isEmpty(end) && !TextUtils.isEmpty(start)) {
                                // The difference is divided by 1000 before it goes to
                                // getDaysFromLong, e.g. ends 172,800,000 apart give 172,800.
                                long s = (endTime - startTime) / 1000;
                                String daysFromLong = DateTimeUtil.getDaysFromLong(s);
                                mParentDruingDateEt.setVisibility(View.VISIBLE);
                                mParentDuringTimeLine.setVisibility(View.VISIBLE);
                                mParentDruingDateEt.setText(daysFromLong);
                            } else {
                                mParentDruingDateEt.setVisibility(View.GONE);
                                mParentDuringTimeLine.setVisibility(View.GONE);
                                mParentDruingDateEt.setText("");
                            }
                            mFromToTimeTv.setText(ft.toString());
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Opens the graffiti editor from the host activity for the watermarked camera photo, with a
     * paint size of 6 and request code 0.
     */
    private void goToEditImage(AttachmentBean mBean) {
        GraffitiParams mParams = new GraffitiParams();
        mParams.mPaintSize = 6;
        TestGraffitiActivity.startActivityForResult(getActivity(), mParams, mBean, 0);
    }
}
