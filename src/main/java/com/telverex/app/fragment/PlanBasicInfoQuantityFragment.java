/*
 * Loads one quantity-based work plan from the server and shows its title, unit, price, one to four
 * timed stages, participants and attachments. The plan's operator can edit and resubmit it while
 * its status is neither "2" nor "3". onActivityCreated first runs intiData, which builds four
 * stage slots and the adapters, and then setData, whose response setUI renders. Stage edits change
 * mPlanSubsection and mPlanSubsectionSelect, which the stage adapter displays. Confirming runs
 * submitData, which validates and flattens the stages and uploads attachments through OssUtil; a
 * handler message then runs submitPlan to post everything, while picker and editor results arrive
 * in onActivityResult and extend mAttachmentBeans.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telverex.app.activity.PlanInfoByQuantityActivity;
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

//按工程量计划基本信息
public class PlanBasicInfoQuantityFragment extends BaseFragment implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Bundle keys read back in onCreate. PROJECT_ID, PROJECT_NAME and MOLD_ID are also reused as
     * extra keys when the participant picker is opened.
     */
    public static final String PLAN_ID = "planId";
    public static final String MOLD_ID = "moldId";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "mapRoles";
    public static final String VIEW_TYPE = "viewType";
    public static final String IS_PARENT = "isParent";
    public static final String PARENT_ID = "parentId";
    public static final String PROJECT_NAME = "projectName";
    /**
     * Context saved in onAttach and used for requests, dialogs, intents and the stage layout
     * manager.
     */
    private Context mContext;
    private EditText mWorkPlanNameEt;
    private EditText mContentEt;
    private EditText mUnitPriceEt;
    private EditText mParentDruingDateEt;
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;
    private String mProjectId;
    private String mProjectName;
    private MapRoles mMapRoles;
    private String mPlanId;
    private String mMolId;
    private boolean isParentLevel;
    private String parentIdRoot;
    private TextView mCreatePersonTv;
    private TextView mAdjustPlanTv;
    private DragChooseView mPlanSubsectionDv;
    private RelativeLayout mSelectUnitLayout;
    /**
     * Number of active stages, from 1 to 4. setUI sets it from the plan's stage field, and the
     * stage chooser sets it by mapping index 0 to 3 onto 1 to 4. It bounds every loop over
     * mPlanSubsectionSelect and the submitted arrays.
     */
    private int mStage = 1;
    private PlanSubsectionAdapter mPlanSubsectionAdapter;
    private RecyclerView mPlanRecyclerView;
    /**
     * Row titles for the four possible stages, handed to the stage adapter in setUI.
     */
    private String[] mSubsectionTitle;
    /**
     * Holds four slots, one per possible stage; it is filled once in intiData and afterwards only
     * changed with set. Whenever the stage count is applied, slots at or beyond mStage are
     * replaced with blank PlanSubsection objects.
     */
    private List<PlanSubsection> mPlanSubsection;
    /**
     * The first mStage entries of mPlanSubsection, and the list given to the stage adapter. The
     * pickers and the calendar result write times into these entries and then call
     * notifyDataSetChanged.
     */
    private List<PlanSubsection> mPlanSubsectionSelect;
    /**
     * Per-stage values flattened in submitData. The length of 4 matches the maximum stage count,
     * and slots at or past mStage keep whatever an earlier submit left in them.
     */
    private String[] mStarTimeArr = {"", "", "", ""};
    private String[] mEndTimeArr = {"", "", "", ""};
    private String[] mQuantityArr = {"", "", "", ""};
    private String[] mSumPriceArr = {"", "", "", ""};
    /**
     * Bracket-free joins of the four arrays above, built in submitData and sent by submitPlan.
     */
    private String mStarTimeArrStr;
    private String mEndTimeArrStr;
    private String mQuantityArrStr;
    private String mSumPriceArrStr;
    /**
     * Plan status from the server, where "2" and "3" make the plan read-only. It starts at "2",
     * one of those two values, until setUI stores the loaded status.
     */
    private String mStatus = "2";
    private LinearLayout mParentPlanLayout;
    private TextView mParentPlanNameTv;
    private MyScrollView mScrollView;
    private String mRelatedIds;
    /**
     * Created in intiData on the main thread. Message what 1 runs submitPlan once the attachment
     * upload reports completion.
     */
    private Handler mHandler;
    /**
     * Dialog shown while submitData uploads attachments. It is dismissed by the upload callbacks
     * and again by submitPlan's onFinish.
     */
    private ProgressDialog mOssProgressDialog;
    private View mSubsectionLine;
    private ListView mPrincipalListView;
    private LinearLayout mPrincipalLayout;
    private QuickAdapter<RelatedInfo> mPrincipalAdapter;
    private List<RelatedInfo> mPrincipals;
    /**
     * Index of the stage row tapped last. The time picker, the calendar bounds and the
     * STAR_CALENDAR result all read or write this stage.
     */
    private int mSubSectionPosition;
    private String mUnitStr;
    private TimePickerView mTimePickerView;
    private EditText mUnitEt;
    private ImageView mUnitIv;
    private LinearLayout mContentLayout;
    /**
     * Request code for the album picker, started from the bottom dialog's first item.
     */
    private static final int FROM_PHOTO = 1;
    /**
     * Attachments shown in the grid: loaded server files plus anything picked, shot or chosen from
     * documents. submitPlan splits them by whether they have a local path.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;
    /**
     * Set from the plan in setUI. It controls the participant delete icons, the participant
     * chooser and the visibility of the lower section.
     */
    private boolean isRelatedUser = true; //是否是参与人
    /**
     * Comma-joined id, path, size and name lists built in submitPlan. They are rebuilt only when
     * there is at least one attachment.
     */
    private String attachmentIds = null;
    private String appFileIds = null;
    private String localPaths = null;
    private String localSizes = null;
    private String localNames = null;
    private View mDownLine;
    private LinearLayout mDownLayout;
    private RelativeLayout mChooseLayout;
    private RelativeLayout mPhraseLayout;
    private LinearLayout mParentStartEndTimeLl;
    private TextView mFromToTimeTv;
    private View mParentStartEndTimeLine;
    private View mParentDuringTimeLine;
    private View mParentPlanLine;
    private TextView mProjectPriceTv;
    private TextView mUnitPriceTv;
    /**
     * Mirrors the last value given to setEnabled.
     */
    private boolean isEnabled = true;
    /**
     * Cap on the number of attachments. Each picker limit is this value minus the current
     * attachment count.
     */
    private static final int ATTACHMENT_LIMIT = 50;//附件数量限制
    private String mViewType;
    /**
     * Server ids of removed attachments, each followed by a comma, collected in
     * onClickDeleteNinePhotoItem.
     */
    private String mDelImgIds = "";
    /**
     * Operator of the plan, stored by setUI and compared with the current user id to decide edit
     * rights. Every check that uses it therefore needs the plan to be loaded first.
     */
    private String mOperatorId;

    /**
     * Packs the plan id, mold id, project id, roles, view type and parent values into the
     * arguments bundle so they survive recreation. The project name is not passed here; it comes
     * from the loaded plan instead.
     */
    public static PlanBasicInfoQuantityFragment newInstance(String planId, String moldId, String projectId, MapRoles mapRoles, String type,boolean isParent,String parentId) {
        Bundle args = new Bundle();
        args.putString(PLAN_ID, planId);
        args.putString(MOLD_ID, moldId);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(MAP_ROLES, mapRoles);
        args.putString(VIEW_TYPE, type);
        args.putBoolean(IS_PARENT,isParent);
        args.putString(PARENT_ID,parentId);

        PlanBasicInfoQuantityFragment fragment = new PlanBasicInfoQuantityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Reads the arguments back and registers for EventBus events. onDestroy unregisters, which
     * keeps the two calls paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlanId = getArguments().getString(PLAN_ID);
            mMolId = getArguments().getString(MOLD_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
            mViewType = getArguments().getString(VIEW_TYPE);
            isParentLevel = getArguments().getBoolean(IS_PARENT);
            parentIdRoot = getArguments().getString(PARENT_ID);
        }
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_basic_info_quantity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentStartEndTimeLl = view.findViewById(R.id.parent_start_end_time_ll);
        mFromToTimeTv = view.findViewById(R.id.from_to_time_tv);
        mParentDruingDateEt = view.findViewById(R.id.during_et);
        mParentStartEndTimeLine = view.findViewById(R.id.parent_start_end_time_line);
        mParentDuringTimeLine = view.findViewById(R.id.parent_during_time_line);
        mSubsectionLine = view.findViewById(R.id.subsection_line);
        mParentPlanLayout = view.findViewById(R.id.parent_plan_layout);
        mParentPlanLine = view.findViewById(R.id.parent_plan_line);
        mParentPlanNameTv = view.findViewById(R.id.parent_plan_name_tv);
        mWorkPlanNameEt = view.findViewById(R.id.work_plan_name_et);
        mSelectUnitLayout = view.findViewById(R.id.select_unit_layout);
        mUnitEt = view.findViewById(R.id.unit_et);
        mUnitIv = view.findViewById(R.id.unit_iv);
        mUnitPriceEt = view.findViewById(R.id.unit_price_et);
        mProjectPriceTv = view.findViewById(R.id.project_price_tv);
        mUnitPriceTv = view.findViewById(R.id.unit_price_tv);
        mPlanSubsectionDv = view.findViewById(R.id.plan_subsection);
        mPlanRecyclerView = view.findViewById(R.id.plan_subsection_lv);
        mPrincipalLayout = view.findViewById(R.id.principal_layout);
        mPrincipalListView = view.findViewById(R.id.principal_list_view);
        mContentEt = view.findViewById(R.id.content_et);
        mSortableGridView = view.findViewById(R.id.sortable_grid_view);
        mPhotoNumTv = view.findViewById(R.id.photo_num_tv);
        // The grid reports add, delete and item clicks to this fragment. setUI sets the delegate
        // again when the user has edit rights.
        mSortableGridView.setDelegate(this);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button confirmBtn = view.findViewById(R.id.confirm_btn);
        mScrollView = (MyScrollView) view.findViewById(R.id.scroll_view);
        mContentLayout = view.findViewById(R.id.content_layout);
        mCreatePersonTv = view.findViewById(R.id.create_person_tv);
        mAdjustPlanTv = view.findViewById(R.id.adjust_plan_tv);
        mDownLayout = view.findViewById(R.id.down_layout);
        mDownLine = view.findViewById(R.id.down_line);
        mChooseLayout = view.findViewById(R.id.choose_layout);
        mPhraseLayout = view.findViewById(R.id.phrase_layout);

        // All five views share onClick, which switches on the view id.
        mPrincipalLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        mAdjustPlanTv.setOnClickListener(this);
        mContentLayout.setOnClickListener(this);

        // 单位变化
        mUnitEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stage adapter used here is created in intiData, which runs after this
                // listener is attached. The first change comes from setUI setting the loaded unit,
                // so the adapter exists by then. Each edit relabels the price field through
                // setParentUnit and re-renders every stage row with the new unit.
                mUnitStr = s.toString();
                String text = s.toString();
                setParentUnit(text);
                mPlanSubsectionAdapter.setUnit(mUnitStr);
                mPlanSubsectionAdapter.setUnitStr(mUnitStr);
                mPlanSubsectionAdapter.notifyDataSetChanged();
            }
        });

    }

    @Subscribe
    public void upDataBaseInfo(String msg) {
        // Reloads the plan when another screen posts the string "UPDATE_PLAN_BASE_INFO" and the
        // current user may still edit it. It assumes setUI has already stored mOperatorId.
        if ("UPDATE_PLAN_BASE_INFO".equals(msg)&&mOperatorId.equals(Preferences.getUserID())&&!"2".equals(mStatus)&&!"3".equals(mStatus)) {
            setData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // intiData must run before setData, because setUI fills the stage lists and adapters that
        // intiData creates. setData's response arrives after this method returns, so the
        // participant adapter built below is ready when setUI calls replaceAll on it.
        intiData();
        setData();
        mPrincipalAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.item_select_person) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                // A party name without "_" is shown as the company, with the separate user name
                // beside it. A name such as "X_Y" is split instead into company "X" and user "Y";
                // any parts after the second are not shown.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] parts = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, parts[0]);
                    helper.setText(R.id.user_name_tv, parts[1]);
                }
                // Only related users get the delete icon on participants.
                if (isRelatedUser) {
                    helper.setVisible(R.id.iv_del, true);
                    helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The participant is removed from mPrincipals as well as from the
                            // adapter, because submitData builds relatedIds from mPrincipals. The
                            // list height is then recomputed because the ListView sits inside a
                            // scroll view.
                            mPrincipals.remove(item);
                            mPrincipalAdapter.remove(item);
                            ListViewHeight.setBasedOnChildren(mPrincipalListView);
                        }
                    });
                } else {
                    helper.setVisible(R.id.iv_del, false);
                }
            }
        };
        // The list is empty at this point; setUI later replaces the contents with the loaded
        // participants.
        mPrincipalAdapter.addAll(mPrincipals);
        mPrincipalListView.setAdapter(mPrincipalAdapter);
    }

    private void intiData() {
        // Created here on the main thread, so submitPlan, triggered by message 1 from the upload
        // callback, also runs on the main thread and may touch views.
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
        mAttachmentBeans = new ArrayList<>();
        mPlanSubsection = new ArrayList<>();
        mPlanSubsectionSelect = new ArrayList<>();
        // The adapter starts with no rows and with editing off. setUI supplies the rows, and
        // setEnabled turns editing on for the operator.
        mPlanSubsectionAdapter = new PlanSubsectionAdapter(null);
        mPlanSubsectionAdapter.setEnabled(false);
        // Vertical scrolling is turned off so the RecyclerView lays out all stage rows and the
        // outer scroll view does the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mPlanRecyclerView.setLayoutManager(manager);
        mPlanRecyclerView.setAdapter(mPlanSubsectionAdapter);
        mSubsectionTitle = new String[]{"第一阶段", "第二阶段", "第三阶段", "第四阶段"};
        // Creates four blank slots, one per possible stage; only the first is shown until the plan
        // loads.
        for (int i = 0; i < 4; i++) {
            PlanSubsection planSubsection = new PlanSubsection();
            mPlanSubsection.add(planSubsection);
        }
        mPlanSubsectionSelect.add(mPlanSubsection.get(0));
        mPlanSubsectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Records which stage was tapped before dispatching, so the pickers and the
                // calendar result target that row.
                mSubSectionPosition = position;
                switch (view.getId()) {
                    case R.id.start_time_ll:
                        showSelectTimeLayout(1);
                        break;
                    case R.id.end_time_ll:
                        showSelectTimeLayout(2);
                        break;
                    case R.id.select_time_layout:
                        // Only the operator of a plan whose status is not "2" or "3" can open the
                        // calendar; this again relies on mOperatorId from setUI.
                        if (!mOperatorId.equals(Preferences.getUserID())||"2".equals(mStatus)||"3".equals(mStatus)) {
                            return;
                        }
                        // Bounds for the calendar. leftMax is the latest time already set on an
                        // earlier stage and rightMin the earliest time set on a later stage; 0
                        // means no bound. Unlike showSelectTimeLayout, times are parsed with
                        // DEFAULT_DATE_PATTERN and the tapped stage's own times are ignored.
                        // Example: with three stages, tapping the second while the first ends on
                        // day 5 and the third starts on day 20 limits the calendar to days 5
                        // through 20.
                        List<Long> isRedList = new ArrayList<>();
                        List<Long> isGreenList = new ArrayList<>();
                        long leftMax = 0;
                        long rightMin = 0;
                        if (mSubSectionPosition == 0) {
                            //第一个子计划
                            if (mStage > 1) {
                                // For the first stage only later stages constrain it, so only
                                // rightMin is computed.
                                for (int i = 1; i < mStage; i++) {
                                    long redStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                    if (redStartTime != 0) {
                                        isGreenList.add(redStartTime);
                                    }
                                    long redEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                    if (redEndTime != 0) {
                                        isGreenList.add(redEndTime);
                                    }
                                }
                                if (!isGreenList.isEmpty()) {
                                    rightMin = Collections.min(isGreenList);
                                }
                            }
                        } else if (mSubSectionPosition > 0 && mSubSectionPosition < mStage - 1) {
                            //非第一个和最后一个子计划
                            for (int i = mSubSectionPosition + 1; i < mStage; i++) {
                                long redStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (redStartTime != 0) {
                                    isGreenList.add(redStartTime);
                                }
                                long redEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (redEndTime != 0) {
                                    isGreenList.add(redEndTime);
                                }
                            }
                            if (!isGreenList.isEmpty()) {
                                rightMin = Collections.min(isGreenList);
                            }
                            // Earlier stages give the lower bound for a middle stage.
                            for (int i = 0; i < mSubSectionPosition; i++) {
                                long longStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (longStartTime != 0) {
                                    isRedList.add(longStartTime);
                                }
                                long longEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (longEndTime != 0) {
                                    isRedList.add(longEndTime);
                                }
                            }
                            if (!isRedList.isEmpty()) {
                                leftMax = Collections.max(isRedList);
                            }
                        } else if (mSubSectionPosition == mStage - 1) {
                            //最后一个子计划
                            for (int i = 0; i < mStage - 1; i++) {
                                // The last stage has no later stages, so only leftMax is computed.
                                long longStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (longStartTime != 0) {
                                    isRedList.add(longStartTime);
                                }
                                long longEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
                                if (longEndTime != 0) {
                                    isRedList.add(longEndTime);
                                }
                            }
                            if (!isRedList.isEmpty()) {
                                leftMax = Collections.max(isRedList);
                            }
                        }
                        // The picked range comes back through onActivityResult under STAR_CALENDAR
                        // and sets both times of this stage.
                        CalendarActivity.startActivity(PlanBasicInfoQuantityFragment.this, leftMax, rightMin);
                        break;
                }
            }
        });

        // Shows one stage before the plan loads; setUI later moves the chooser to the loaded stage
        // count.
        mPlanSubsectionDv.setDefaultSelectedItem(0);

        mPlanSubsectionDv.setTextData("1段", "2段", "3段", "4段");
        mPlanSubsectionDv.addOnChooseItemListener(new DragChooseView.OnChooseItemListener() {//添加item监听
            @Override
            public void chooseItem(int index, String text) {//index是选中item的序号
                // Chooser index 0 to 3 becomes a stage count of 1 to 4; for example, picking the
                // third label sets mStage to 3.
                mStage = index + 1;
                //如果单位为%且只有1段，工程量为100%。
                if (mStage == 1 && "%".equals(mUnitStr) && !TextUtils.isEmpty(mUnitPriceEt.getText())) {
                    // With a percent unit and a price entered, a single stage must hold the whole
                    // quantity, so it is preset to 100.
                    mPlanSubsection.get(0).setQuantity("100");
                }
                // Rebuilds the visible rows, and slots beyond the new count are blanked. Shrinking
                // from 3 stages to 2 and back to 3 therefore leaves the third stage empty.
                setSubsectionUI(mStage);
            }
        });
        mUnitPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as an empty field or ".", leaves the price at 0.
                // The trimmed raw text is passed to the adapter separately as well.
                double text = 0;
                try {
                    text = Double.valueOf(s.toString().trim());
                } catch (NumberFormatException e) {
                }
                //如果单位为%且只有1段，工程量为100%。
                if (mStage == 1 && "%".equals(mUnitStr) && (!TextUtils.isEmpty(s.toString().trim()))) {
                    // Same percent rule as in the stage chooser: one stage with a price takes 100.
                    mPlanSubsection.get(0).setQuantity("100");
                }
                mPlanSubsectionAdapter.setUnitPrice("%".equals(mUnitStr) ? text : text);
                mPlanSubsectionAdapter.setUnitPriceStr(s.toString().trim());
                mPlanSubsectionAdapter.notifyDataSetChanged();
            }
        });
        mContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the content box can scroll itself, the parent is told not to intercept
                // touches, so the box scrolls instead of the outer scroll view. Releasing on
                // ACTION_UP hands touches back to the parent.
                if (canVerticalScroll(mContentEt)) {
                    mContentEt.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentEt.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText handle the event normally.
                return false;
            }
        });
    }

    private void setData() {
        // Fetches the plan by mPlanId for the current user. The request is tagged with this
        // fragment so onDestroy can cancel it.
        PostRequest<CommonResponse<PlanInfo>> request = OkGo.<CommonResponse<PlanInfo>>post(Urls.GET_PLAN_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mPlanId);

        request.execute(new JsonDialogCallBack<CommonResponse<PlanInfo>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<PlanInfo>> response) {
                if (response != null) {
                    // "INVALID" shows InvalidUtil's dialog, and "SUCCESS" renders the plan. Any
                    // other status shows the server message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            //一开始没给定type类型
                            for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
                                // Each file is marked 1 when its path extension is an image type
                                // and 0 otherwise; the files arrive without a type.
                                if (ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath()))) {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                } else {
                                    response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                }
                            }
                            // At this point mAttachmentBeans still holds its previous contents;
                            // setUI below replaces them with the loaded files.
                            mSortableGridView.setNewData(mAttachmentBeans);
                            // The parent plan's times are fetched with a separate request whenever
                            // a parent id is present.
                            mParentId = response.body().data.getPlan().getParentId();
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

    private String mParentId;

    private void setUI(PlanInfo data) {
        // Renders a loaded plan and decides edit rights: only the plan's operator may edit, and
        // only while the status is neither "2" nor "3". It also casts the host activity to
        // PlanInfoByQuantityActivity to pass up the title, operator and status, so this fragment
        // must be hosted by that activity.
        isRelatedUser = data.isRelatedUser();
        mProjectName = data.getProjectName();
        PlanBean plan = data.getPlan();
        mStatus = plan.getStatus();
        mOperatorId = plan.getOperatorId();
        PlanInfo.ParentPlanBean parentPlan = data.getParentPlan();
        // Read-only viewers get a grid without the add tile and without editing.
        if (!mOperatorId.equals(Preferences.getUserID())||"2".equals(mStatus)||"3".equals(mStatus)) {
            LogUtils.d("PlanInfoByQuantityActiv", "没有编辑权限");
            mSortableGridView.setPlusEnable(false);
            mSortableGridView.setEditable(false);
        }else{
            LogUtils.d("PlanInfoByQuantityActiv", "有编辑权限");
            mSortableGridView.setDelegate(this);
            mSortableGridView.setPlusEnable(true);
            mSortableGridView.setEditable(true);
        }
        ((PlanInfoByQuantityActivity) getActivity()).setUI(plan.getTitle(), mOperatorId, mStatus);
        // The parent row appears only for a real parent id, meaning one that is non-empty and not
        // "0".
        if (!TextUtils.isEmpty(plan.getParentId()) && !"0".equals(plan.getParentId())) {
            mParentPlanLayout.setVisibility(View.VISIBLE);
            mParentPlanLine.setVisibility(View.VISIBLE);
            mParentPlanNameTv.setText(parentPlan.getTitle());
        }
        mWorkPlanNameEt.setText(plan.getTitle());
        double unitPrice = plan.getUnitPrice();
        mUnitPriceEt.setText(String.format("%s", ComputeUtil.roundString(unitPrice, 2)));
        mUnitStr = plan.getUnit();
        // Setting the unit text fires the unit watcher, which also updates the labels and the
        // adapter. The explicit calls below repeat that work for the initial load.
        mUnitEt.setText(mUnitStr);
        mPlanSubsectionAdapter.setUnit(mUnitStr);
        mPlanSubsectionAdapter.setUnitStr(mUnitStr);
        setParentUnit(mUnitStr);
        mPlanSubsectionAdapter.setUnitPrice("%".equals(mUnitStr) ? unitPrice : unitPrice);
        // The stage field must parse to a number from 1 to 4, since it selects the chooser item
        // and bounds loops over the four slots.
        mStage = Integer.parseInt(plan.getStage());
        mPlanSubsectionDv.setSelectedItem(mStage - 1);
        mPlanSubsectionAdapter.setProjectPlan(true);
        mPlanSubsectionAdapter.setTitle(mSubsectionTitle);
        // Loaded stages fill the first slots in order; the server list can hold at most four
        // entries, because mPlanSubsection has only four slots.
        for (int i = 0; i < plan.getStageList().size(); i++) {
            mPlanSubsection.set(i, plan.getStageList().get(i));
        }

        // Applies the same edit-rights rule to the form inputs through setEnabled.
        if (mOperatorId.equals(Preferences.getUserID())&&!"2".equals(mStatus)&&!"3".equals(mStatus)) {
            setEnabled(true);
        }else{
            setEnabled(false);
        }

        // Users who are not related to the plan lose the lower section and cannot open the
        // participant chooser.
        if (!isRelatedUser) {
            mDownLayout.setVisibility(View.GONE);
            mDownLine.setVisibility(View.GONE);
            mChooseLayout.setVisibility(View.GONE);
            mPrincipalLayout.setEnabled(false);
        } else {
            mChooseLayout.setVisibility(View.VISIBLE);
            mPrincipalLayout.setEnabled(true);
        }
        // Uses the init variant, which keeps the loaded quantities. setSubsectionUI would instead
        // clear them for multi-stage percent plans.
        setSubsectionInitUI(mStage);
        mContentEt.setText(plan.getContent());
        List<RelatedInfoVoListBean> relatedInfoVoList = plan.getRelatedInfoVoList();
        if (relatedInfoVoList != null) {
            mPrincipals.clear();
            for (RelatedInfoVoListBean item : relatedInfoVoList) {
                // Entries of type "1" are skipped and are not listed as participants.
                if ("1".equals(item.getType())) {
                    continue;
                }
                RelatedInfo relatedInfo = new RelatedInfo();
                relatedInfo.setUserName(item.getUserName());
                relatedInfo.setParName(item.getCompanyName());
                relatedInfo.setParId(item.getUserId());
                relatedInfo.setDelFlag("0");
                mPrincipals.add(relatedInfo);
            }
            mPrincipalAdapter.replaceAll(mPrincipals);
            ListViewHeight.setBasedOnChildren(mPrincipalListView);
        }
        // Shows a fixed prefix, the operator name, two spaces, and the creation time converted
        // from DEFAULT_TIME_PATTERN to DEFAULT_DATE_PATTERN_HOUR.
        mCreatePersonTv.setText(String.format("%s%s%s", "创建：", plan.getOperatorName(), "  " + DateTimeUtil.dateToString(plan.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        // The adjust-plan entry is hidden after every load, whatever the user's rights.
        mAdjustPlanTv.setVisibility(View.GONE);
        if (data.getAppFileList() != null) {
            // The loaded files replace whatever is already in mAttachmentBeans.
            mAttachmentBeans.clear();
            mAttachmentBeans.addAll(data.getAppFileList());
        }
        // Pushes the list to the grid even when the server sent no file list; in that case the
        // grid shows whatever mAttachmentBeans already held.
        mSortableGridView.setNewData(mAttachmentBeans);
    }


    private void setParentUnit(String text) {
        // A "%" unit makes the price field take the project total instead of a unit price. With
        // one stage and a price entered, the stage quantity also becomes 100. Any other unit,
        // including an empty one, restores the unit-price labels.
        if ("%".equals(text)) {
            mProjectPriceTv.setText("工程总价：");
            mUnitPriceTv.setText(R.string.unit_yuan);
            mUnitPriceEt.setHint(R.string.please_import_unit_total_price);
            if (mStage == 1 && (!TextUtils.isEmpty(mUnitPriceEt.getText()))) {
                mPlanSubsection.get(0).setQuantity("100");
            }
        } else {
            mProjectPriceTv.setText("工程单价：");
            mUnitPriceTv.setText(R.string.unit_yuan);
            mUnitPriceEt.setHint(R.string.please_import_unit_price);
        }
    }


    private void setEnabled(boolean enabled) {
        // Turns the form's inputs on or off together, and hides the unit icon in both cases.
        isEnabled = enabled;
        mWorkPlanNameEt.setEnabled(enabled);
        mUnitPriceEt.setEnabled(enabled);
        mUnitEt.setEnabled(enabled);
        mPlanSubsectionDv.setEnabled(enabled);
        mPlanSubsectionAdapter.setEnabled(enabled);
        // Removing the key listener makes the content box stop accepting typed input. Passing true
        // later does not restore the listener.
        if (!enabled) {
            mContentEt.setKeyListener(null);
        }
        mUnitIv.setVisibility(View.GONE);
        mContentLayout.setEnabled(enabled);
        // The phrase shortcut row is only visible while editing.
        mPhraseLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void setSubsectionInitUI(int stage) {
        // Rebuilds the visible list from the first stage slots and replaces the later slots with
        // blanks, keeping any loaded quantities.
        mPlanSubsectionSelect.clear();
        for (int i = 0; i < stage; i++) {
            mPlanSubsectionSelect.add(mPlanSubsection.get(i));
        }
        for (int i = stage; i < 4; i++) {
            PlanSubsection planSubsection = new PlanSubsection();
            mPlanSubsection.set(i, planSubsection);
        }
        mPlanSubsectionAdapter.setNewData(mPlanSubsectionSelect);

        // The separator line is hidden whenever at least one stage is shown.
        if (mPlanSubsectionSelect != null && mPlanSubsectionSelect.size() > 0) {
            mSubsectionLine.setVisibility(View.GONE);
        } else {
            mSubsectionLine.setVisibility(View.VISIBLE);
        }

    }


    private void setSubsectionUI(int stage) {
        // Works like setSubsectionInitUI, with one difference for percent plans with more than one
        // stage and a price entered. There every visible quantity is cleared, so the user splits
        // the 100% again across the new stages.
        mPlanSubsectionSelect.clear();
        for (int i = 0; i < stage; i++) {
            if (mStage > 1 && "%".equals(mUnitStr) && (!TextUtils.isEmpty(mUnitPriceEt.getText()))) {
                mPlanSubsection.get(i).setQuantity("");
            }
            mPlanSubsectionSelect.add(mPlanSubsection.get(i));
        }
        for (int i = stage; i < 4; i++) {
            PlanSubsection planSubsection = new PlanSubsection();
            mPlanSubsection.set(i, planSubsection);
        }
        mPlanSubsectionAdapter.setNewData(mPlanSubsectionSelect);

        if (mPlanSubsectionSelect != null && mPlanSubsectionSelect.size() > 0) {
            mSubsectionLine.setVisibility(View.GONE);
        } else {
            mSubsectionLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Dispatches clicks for cancel, confirm, content, adjust and participants.
        switch (v.getId()) {
            case R.id.cancel_btn:
                getActivity().finish();
                break;
            case R.id.confirm_btn:
                submitData();
                break;
            case R.id.content_layout:
                // Opens the document screen with content type "2" for this project. The returned
                // business terms are inserted into the content box in onActivityResult.
                Intent intent = new Intent(mContext, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.adjust_plan_tv:
                if (isRelatedUser) {
                    setToastText("敬请期待！");
                }
                break;
            case R.id.principal_layout:
                // Passes the current participants together with an empty cc list; the result later
                // replaces mPrincipals.
                intent = new Intent(mContext, SelectPartakerActivity.class);
                bundle = new Bundle();
                bundle.putString(PROJECT_ID, mProjectId);
                bundle.putString(PROJECT_NAME, mProjectName);
                bundle.putString("createType", "editPlan");
                bundle.putString(MOLD_ID, mMolId);
                bundle.putSerializable("List", (Serializable) mPrincipals);
                bundle.putSerializable("ccList", new ArrayList<RelatedInfo>());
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
        // The capture helper gets every result before the RESULT_OK filter, so its own flow,
        // started from the bottom dialog's camera item, sees cancelled results as well.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // All of the branches below ignore cancelled or failed results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Album picks are appended, and then the page scrolls to its end.
            case FROM_PHOTO:
                onPickedLocal(data);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case RequestCode.IMAGE_EDIT:
                if (data == null) {
                    return;
                }
                // An edited image without a path is dropped.
                String absolutePath = data.getStringExtra("key_image_path");
                if (TextUtils.isEmpty(absolutePath)) {
                    return;
                }
                String displayName = data.getStringExtra("displayName");

                AttachmentBean attachment = new AttachmentBean();
                attachment.setLocalPath(absolutePath);
                attachment.setDisplayName(displayName);
                attachment.setUserId(Preferences.getUserID());

                attachment.setCustomFileType(1);

                addAttachmentBean(attachment);
                mScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case RequestCode.REQUEST_CODE_CHOOSE:
                // Files from the local file picker. The same absolute path serves as the upload,
                // local and file path, and the image flag is taken from that path.
                List<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> files = new ArrayList<>();
                for (EssFile essFile : essFiles) {
                    String absolutePaths = essFile.getAbsolutePath();
                    AttachmentBean attachments = new AttachmentBean();
                    attachments.setUploadFilePath(absolutePaths);
                    attachments.setLocalPath(absolutePaths);
                    attachments.setFilePath(absolutePaths);

                    attachments.setCustomFileType(ImageUtils.isImage(absolutePaths) ? 1 : 0);
                    // If the size cannot be read, the attachment is still added, without a size.
                    try {
                        attachments.setFileSize(FileUtils.getFileSizeFromPath(absolutePaths) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    attachments.setDisplayName(ImageUtils.getFileName(absolutePaths));
                    attachments.setUserId(Preferences.getUserID());
                    files.add(attachments);
                }
                addAttachmentBeanList(files);
                break;
            case RequestCode.ATTACHMENT_DOCUMENT://文档选择返回
                if (data != null) {
                    // Documents chosen from the server carry an id. Copying it to attachmentId
                    // lets submitPlan send them under attachmentIds when they have no local path.
                    ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> documents = new ArrayList<>();
                    for (AttachmentBean document : checkedBos) {
                        // The image flag is tested on the server path when one is present, and
                        // otherwise on the local path.
                        document.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(document.getFilePath()) ? document.getFilePath() : document.getLocalPath()) ? 1 : 0);
                        document.setAttachmentId(document.getId());
                        documents.add(document);
                    }
                    addAttachmentBeanList(documents);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
                break;
            case RequestCode.PICTURE_PREVIEW://附件返回
                // The preview screen returns the edited list. Its entries overwrite the path,
                // name, size and type of the attachments at the same positions.
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    List<AttachmentBean> il = (ArrayList) data.getSerializableExtra("attachmentBeen");
                    if (!il.isEmpty()) {
                        for (int i = 0; i < il.size(); i++) {
                            mAttachmentBeans.get(i).setFilePath(il.get(i).getFilePath());
                            mAttachmentBeans.get(i).setLocalPath(il.get(i).getLocalPath());
                            mAttachmentBeans.get(i).setDisplayName(il.get(i).getDisplayName());
                            mAttachmentBeans.get(i).setFileSize(il.get(i).getFileSize());
                            mAttachmentBeans.get(i).setCustomFileType(il.get(i).getCustomFileType());
                        }
                        mSortableGridView.setNewData(mAttachmentBeans);
                    }
                }
                break;
            case RequestCode.FROM_CAMERA:
                // The photo is stamped through MakeBitmap with the project name, address and
                // coordinates; the coordinates default to 0 when absent. The stamped image is then
                // handed to the graffiti editor with a paint size of 6.
                String addressInfo = data.getStringExtra("addressInfo");
                String filePath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0);//纬度
                double longitude = data.getDoubleExtra("longitude", 0);//经度
                String path = MakeBitmap.bitmapPath(mContext, mProjectName, filePath, addressInfo, latitude, longitude);
                if (!TextUtils.isEmpty(path)) {
                    AttachmentBean attachment2 = new AttachmentBean();
                    attachment2.setLocalPath(path);
                    attachment2.setDisplayName(ImageUtils.getFileName(path));
                    attachment2.setUserId(Preferences.getUserID());

                    attachment2.setCustomFileType(1);

                    GraffitiParams params = new GraffitiParams();
                    params.mPaintSize = 6f;
                    TestGraffitiActivity.startActivityForResult(getActivity(), params, attachment2, 0);
                }
                break;
            case RequestCode.BUSINESS_TERMS://业务条款返回
                if (data != null) {
                    // Business terms text from the document screen goes into the content box, and
                    // the cursor moves to the end.
                    insertText(mContentEt, data.getStringExtra("businessTerms"));
                    mContentEt.setSelection(mContentEt.getText().length());
                }
                break;
            case RequestCode.SELECT_PARTAKER:
                if (data != null) {
                    // The chooser's list replaces the participants entirely. The list height is
                    // recomputed because the ListView sits inside a scroll view.
                    mPrincipals.clear();
                    mPrincipals = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPrincipalAdapter.replaceAll(mPrincipals);
                    ListViewHeight.setBasedOnChildren(mPrincipalListView);
                    mPrincipalListView.requestFocus();
                }
                break;
            case RequestCode.STAR_CALENDAR:
                if (data != null) {
                    // The calendar returns both ends at once, and they are applied to the stage
                    // tapped last.
                    mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(data.getStringExtra("startTime"));
                    mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(data.getStringExtra("endTime"));
                    mPlanSubsectionAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    public void submitData() {
        // Validates in order: the title is present, the title has no HTML head markup according to
        // XCheckUtils, and a unit is set. Each failure shows one toast and stops the submit.
        if (!XCheckUtils.isNotNull(mWorkPlanNameEt.getText().toString()))
            setToastText("工作计划名称不能为空!");
        else if (XCheckUtils.isHtmlHead(mWorkPlanNameEt.getText().toString())) {
            setToastText("标题不能含有非法字符");
        } else if (TextUtils.isEmpty(mUnitEt.getText().toString()))
            setToastText("请选择工程量单位");
        else {
            // Joins participant ids with commas and trims the trailing one; for example, ids a and
            // b give "a,b". With no participants, relatedIds stays null.
            StringBuilder RI = new StringBuilder();
            mRelatedIds = null;
            if (mPrincipals != null && !mPrincipals.isEmpty()) {
                for (RelatedInfo x : mPrincipals) {
                    RI.append(x.getParId());
                    RI.append(",");
                }
                mRelatedIds = RI.toString();
            }
            if (!TextUtils.isEmpty(mRelatedIds)) {
                mRelatedIds = mRelatedIds.substring(0, mRelatedIds.length() - 1);
            }
            // Sums the quantities of the visible stages, treating an empty quantity as 0. A
            // percent plan is rejected unless the sum is exactly 100, so 30 and 70 pass while 30
            // and 60 do not.
            mTotalQuantity = 0;
            for (int i = 0; i < mStage; i++) {
                String startTime = mPlanSubsectionSelect.get(i).getStartTime();
                String endTime = mPlanSubsectionSelect.get(i).getEndTime();
                String quantity = mPlanSubsectionSelect.get(i).getQuantity();
                String sumPrice = mPlanSubsectionSelect.get(i).getSumPrice();
                mTotalQuantity += Float.parseFloat(TextUtils.isEmpty(quantity) ? "0" : quantity);
                mStarTimeArr[i] = startTime == null ? "" : startTime;
                mEndTimeArr[i] = endTime == null ? "" : endTime;
                mQuantityArr[i] = quantity == null ? "" : quantity;
                mSumPriceArr[i] = sumPrice == null ? "" : sumPrice;
            }

            if ("%".equals(mUnitStr) && mTotalQuantity != 100) {
                setToastText("百分比计划各段工程量总和应为100%!");
                return;
            }


            // Arrays.toString followed by stripping the brackets gives a ", "-separated list of
            // all four slots. For example, {"30", "70", "", ""} becomes "30, 70, , ", with a space
            // after each comma.
            mStarTimeArrStr = Arrays.toString(mStarTimeArr).trim();
            mEndTimeArrStr = Arrays.toString(mEndTimeArr).trim();
            mQuantityArrStr = Arrays.toString(mQuantityArr).trim();
            mSumPriceArrStr = Arrays.toString(mSumPriceArr).trim();
            mStarTimeArrStr = mStarTimeArrStr.substring(1, mStarTimeArrStr.length() - 1);
            mEndTimeArrStr = mEndTimeArrStr.substring(1, mEndTimeArrStr.length() - 1);
            mQuantityArrStr = mQuantityArrStr.substring(1, mQuantityArrStr.length() - 1);
            mSumPriceArrStr = mSumPriceArrStr.substring(1, mSumPriceArrStr.length() - 1);

            // Attachments are uploaded first. Only onComplete leads on to submitPlan, through
            // message 1 on the handler.
            mOssProgressDialog = ProgressDialog.show(mContext, "", "数据提交中...", true);
            OssUtil oss = new OssUtil(mContext);
            oss.ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    // Completion dismisses the upload dialog before handing off.
                    if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                        mOssProgressDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(List<AttachmentBean> failureList, String failureInfo) {
                    // A failed upload closes both dialogs and does not submit.
                    cancelProgressDialog();
                    mOssProgressDialog.dismiss();
                }

                @Override
                public void onProgress(int index, int total) {
                    // Each progress tick swaps the upload dialog for the base progress dialog,
                    // which shows the current index and the total.
                    mOssProgressDialog.dismiss();
                    showProgressDialog("数据上传中，第" + index + "张/总" + total + "张");

                }
            });
            // Runs right after the upload is started, not when it ends.
            cancelProgressDialog();
        }
    }

    private void submitPlan() {
        // Splits attachments three ways. Items with a local path send their filePath, size and
        // name. Items without one send attachmentId when it is set, and otherwise their own id
        // under appFileIds. Each list is comma-joined and its trailing comma trimmed, so ids 7 and
        // 9 become "7,9".
        StringBuilder AI = new StringBuilder();
        StringBuilder AFId = new StringBuilder();
        StringBuilder LP = new StringBuilder();
        StringBuilder LS = new StringBuilder();
        StringBuilder LN = new StringBuilder();
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean x : mAttachmentBeans) {
                if (TextUtils.isEmpty(x.getLocalPath())){
                    if (!TextUtils.isEmpty(x.getAttachmentId())) {
                        AI.append(x.getAttachmentId());
                        AI.append(",");
                    }else{
                        AFId.append(x.getId());
                        AFId.append(",");
                    }
                }else{
                    LP.append(x.getFilePath());
                    LP.append(",");
                    LS.append(x.getFileSize());
                    LS.append(",");
                    LN.append(x.getDisplayName());
                    LN.append(",");
                }
            }
            attachmentIds = AI.toString();
            appFileIds = AFId.toString();
            localPaths = LP.toString();
            localSizes = LS.toString();
            localNames = LN.toString();
        }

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
        params.put("unit", mUnitStr);
        params.put("title", mWorkPlanNameEt.getText().toString());
        params.put("unitPrice", mUnitPriceEt.getText().toString());
        params.put("content", mContentEt.getText().toString());
        // The stage count travels with the four stage strings, and each of those strings always
        // lists all four slots.
        params.put("stage", mStage);
        params.put("startTimeArrStr", mStarTimeArrStr);
        params.put("endTimeArrStr", mEndTimeArrStr);
        params.put("quantityArrStr", mQuantityArrStr);
        params.put("amountArrStr", mSumPriceArrStr);
        params.put("relatedIds", mRelatedIds);
        params.put("attachmentIds", attachmentIds);
        params.put("appFileIds", appFileIds);
        params.put("localPaths", localPaths);
        params.put("localSizes", localSizes);
        params.put("localNames", localNames);
        // Posts the update tagged with this fragment, so onDestroy cancels it if the screen closes
        // first.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_PLAN)
                .tag(this)
                .params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // On success the host activity gets RESULT_OK and closes.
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
                // Runs after both success and failure, and clears both progress dialogs.
                super.onFinish();
                cancelProgressDialog();
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Sum of the visible stage quantities, computed in submitData for the percent check.
     */
    private float mTotalQuantity;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment so no callback touches a destroyed view.
        // It then unregisters from EventBus to match onCreate.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    private void onPickedLocal(Intent data) {
        ArrayList<AttachmentBean> attachments = new ArrayList<>();
        // Converts the album result into image attachments. The list is appended only after the
        // loop finishes, so any exception, even one part way through, adds nothing and shows an
        // error toast.
        try {
            List<PhotoInfo> pickImages = PickerContract.getPhotos(data);

            for (PhotoInfo x : pickImages) {
                String absolutePath = x.getAbsolutePath();
                AttachmentBean attachment = new AttachmentBean();
                attachment.setLocalPath(absolutePath);

                attachment.setCustomFileType(1);
                attachment.setFileSize(x.getSize() + "");
                attachment.setDisplayName(ImageUtils.getFileName(absolutePath));
                attachment.setUserId(Preferences.getUserID());

                attachments.add(attachment);
            }
            addAttachmentBeanList(attachments);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
        }
    }

    private void setPhotoNum() {
        if (mAttachmentBeans != null) {
            // Shows the count over the grid capacity; 3 attachments with a capacity of 9 read
            // "(3/9)".
            mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(" + 0 + "/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    public void addAttachmentBean(AttachmentBean attachmentBean) {
        // Every add pushes the whole list back to the grid.
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        mAttachmentBeans.addAll(attachmentBeanList);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    private String tempFile() {
        // Returns a temp-storage path for a .jpg named by StringUtil.get32UUID.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String matrix) {
        // Builds seven bottom-dialog labels. Their order must match the index switch in
        // onBottomDialogItemsClick and the seven icons below.
        List<String> strings = new ArrayList<>();
        strings.add("相册");
        strings.add("拍摄");
        strings.add("工程图纸");
        // The view type argument, when given, overrides the company manage flag. "1" shows the
        // project-document label and anything else the whole-company label; both sit at index 3.
        String manageFlag = (mViewType == null)?ManageCompanyUtils.getSingleton().getManageFlag():mViewType;
        if ("1".equals(manageFlag)){
            strings.add(getResources().getString(R.string.project_document1));
        }else{
            strings.add("全公司");
        }
        strings.add(getResources().getString(R.string.company_document));
        strings.add(getResources().getString(R.string.exclusive_document));
        strings.add("本地文件");
        BottomDialogFragment fragment = BottomDialogFragment.newInstance();
        fragment.setTitle(strings);
        fragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,R.drawable.ic_upload_file});
        fragment.show(getFragmentManager(), "dialog");
        // The listener is set right after show; item clicks arrive in onBottomDialogItemsClick.
        fragment.setListener(this);

    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String matrix) {
        // Attachments from the server, recognised by a non-empty id, are recorded in mDelImgIds
        // before the grid removes the item.
        if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())) {
            mDelImgIds = mDelImgIds + mAttachmentBeans.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String matrix) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The viewer receives the whole list through a sticky EventBus post, with the tapped
        // position as an extra. Edits come back under PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        // Users other than the operator, or anyone viewing a plan with status "2" or "3", open the
        // viewer without editing or selection.
        if (!mOperatorId.equals(Preferences.getUserID())||"2".equals(mStatus)||"3".equals(mStatus)) {
            intent.putExtra("edit",false);
            intent.putExtra("isSelect",false);
        }else{
            intent.putExtra("edit",true);
        }
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    @Override
    public void onBottomDialogItemsClick(int index) {
        // documentNum is the number of attachments still allowed: 50 minus the current count, so
        // 12 existing attachments give 38. The empty-list branch yields 50, the same value the
        // subtraction would give.
        int documentNum = ATTACHMENT_LIMIT;//获取可选择的文档数量
        switch (index) {
            case 0:
                documentNum =  mAttachmentBeans.isEmpty()?ATTACHMENT_LIMIT:ATTACHMENT_LIMIT-mAttachmentBeans.size();
                PickerAlbumActivity.start(PlanBasicInfoQuantityFragment.this, true,
                        false, documentNum, FROM_PHOTO,false);
                break;
            case 1:
                // The camera result comes back through CaptureCenter's callback rather than
                // through a branch of onActivityResult. A failed capture adds nothing.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (success, absolutePath) -> {
                    if (!success) {
                        return;
                    }
                    AttachmentBean att = new AttachmentBean();
                    att.setLocalPath(absolutePath);
                    att.setDisplayName(ImageUtils.getFileName(absolutePath));
                    att.setUserId(Preferences.getUserID());

                    att.setCustomFileType(1);

                    addAttachmentBean(att);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            case 2:
                documentNum =  mAttachmentBeans.isEmpty()?ATTACHMENT_LIMIT:ATTACHMENT_LIMIT-mAttachmentBeans.size();
                if (mMapRoles == null || (mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz"))) {
                    Toast.makeText(getActivity(), "没有操作权限", Toast.LENGTH_SHORT).show();
                } else if (mMapRoles == null) {
                    Toast.makeText(getActivity(), "没有操作权限", Toast.LENGTH_SHORT).show();
                } else {
                    DocumentActivity.start(getActivity(), "", mProjectId, false, documentNum);
                }
                break;
            case 3:
                //项目文档
                documentNum =  mAttachmentBeans.isEmpty()?ATTACHMENT_LIMIT:ATTACHMENT_LIMIT-mAttachmentBeans.size();
                // Each document source passes its own code to DocumentActivity together with the
                // remaining capacity.
                DocumentActivity.start(getActivity(), "11", mProjectId, false, documentNum);
                break;
            case 4:
                //公司文档
                documentNum =  mAttachmentBeans.isEmpty()?ATTACHMENT_LIMIT:ATTACHMENT_LIMIT-mAttachmentBeans.size();
                DocumentActivity.start(getActivity(), "1", mProjectId, false, documentNum);
                break;
            case 5:
                //专属文档
                documentNum =  mAttachmentBeans.isEmpty()?ATTACHMENT_LIMIT:ATTACHMENT_LIMIT-mAttachmentBeans.size();
                DocumentActivity.start(getActivity(), "22", mProjectId, false, documentNum);
                break;
            case 6:
                // This method passes no count limit to the local file picker.
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择器
     *
     * @param type 1 ： 开始时间，2， 结束时间
     */

    private void showSelectTimeLayout(int type) {
        // Computes the picker range for one edge of the tapped stage. leftMax is the latest time
        // already set before that edge and rightMin the earliest time set after it; 0 means
        // unbounded. Type 1 adds the stage's own end to the upper candidates, and type 2 adds its
        // own start to the lower ones.
        List<Long> isRedList = new ArrayList<>();//已选时间列表
        List<Long> isGreenList = new ArrayList<>();//未选时间选择范围
        long leftMax = 0;
        long rightMin = 0;
        // Example: with two stages, editing stage 0's end (type 2) while its start is at 08:00 on
        // a day and stage 1 starts at 20:00 that day gives leftMax 08:00 and rightMin 20:00.
        if (mSubSectionPosition == 0) {
            //第一个子计划
            if (mStage > 1) {
                for (int i = 1; i < mStage; i++) {
                    long redStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (redStartTime != 0) {
                        isGreenList.add(redStartTime);
                    }
                    long redEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (redEndTime != 0) {
                        isGreenList.add(redEndTime);
                    }
                }
                if (type == 1) {
                    long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (0 != timeLong) {
                        isGreenList.add(timeLong);
                    }
                } else if (type == 2) {
                    long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                    if (0 != timeLong) {
                        isRedList.add(timeLong);
                    }
                }
                if (!isRedList.isEmpty()) {
                    leftMax = Collections.max(isRedList);
                }
                if (!isGreenList.isEmpty()) {
                    rightMin = Collections.min(isGreenList);
                }
            } else {
                // With a single stage, only its own start bounds the picker from below, for both
                // types, and nothing bounds it from above.
                long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(0).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (0 != timeLong) {
                    isRedList.add(timeLong);
                }
                if (!isRedList.isEmpty()) {
                    leftMax = Collections.max(isRedList);
                }
            }
        } else if (mSubSectionPosition > 0 && mSubSectionPosition < mStage - 1) {
            //非第一个和最后一个子计划
            for (int i = mSubSectionPosition + 1; i < mStage; i++) {
                // Later stages supply the upper bound for a middle stage, and earlier stages
                // supply the lower bound.
                long redStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (redStartTime != 0) {
                    isGreenList.add(redStartTime);
                }
                long redEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (redEndTime != 0) {
                    isGreenList.add(redEndTime);
                }
            }
            for (int i = 0; i < mSubSectionPosition; i++) {
                long longStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (longStartTime != 0) {
                    isRedList.add(longStartTime);
                }
                long longEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (longEndTime != 0) {
                    isRedList.add(longEndTime);
                }
            }
            if (type == 1) {
                long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (0 != timeLong) {
                    isGreenList.add(timeLong);
                }
            } else if (type == 2) {
                long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (0 != timeLong) {
                    isRedList.add(timeLong);
                }
            }
            if (!isGreenList.isEmpty()) {
                rightMin = Collections.min(isGreenList);
            }
            if (!isRedList.isEmpty()) {
                leftMax = Collections.max(isRedList);
            }
        } else if (mSubSectionPosition == mStage - 1) {
            //最后一个子计划
            for (int i = 0; i < mStage - 1; i++) {
                // The last stage has no later stages, so its upper bound can only come from its
                // own end, and only when picking the start.
                long longStartTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (longStartTime != 0) {
                    isRedList.add(longStartTime);
                }
                long longEndTime = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(i).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (longEndTime != 0) {
                    isRedList.add(longEndTime);
                }
            }
            if (type == 1) {
                long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (0 != timeLong) {
                    isGreenList.add(timeLong);
                }
            } else if (type == 2) {
                long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                if (0 != timeLong) {
                    isRedList.add(timeLong);
                }
            }
            if (!isGreenList.isEmpty()) {
                rightMin = Collections.min(isGreenList);
            }
            if (!isRedList.isEmpty()) {
                leftMax = Collections.max(isRedList);
            }
        }
        // Both bounds here use DEFAULT_DATE_PATTERN_HOUR, while the calendar path uses
        // DEFAULT_DATE_PATTERN.
        initTimePicker(leftMax, rightMin, type);
    }

    private void initTimePicker(long leftMax, long rightMin, int type) {
        // Builds and shows a year-to-minute picker limited to the range from leftMax to rightMin.
        // It preselects the edge's current value, or the current time when the edge is unset. On
        // selection it checks the ordering against every other set edge before storing the time.
        Date maxTime = DateTimeUtil.formatDateLongToDate(leftMax, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        Date minTime = DateTimeUtil.formatDateLongToDate(rightMin, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
        //选中天
        Calendar selectTime = Calendar.getInstance();
        if (type == 1) {
            long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            if (0 != timeLong) {
                Date date = DateTimeUtil.formatDateLongToDate(timeLong, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                selectTime.setTime(date);
            }
        } else if (type == 2) {
            long timeLong = DateTimeUtil.dateToLong(mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            if (0 != timeLong) {
                Date date = DateTimeUtil.formatDateLongToDate(timeLong, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                selectTime.setTime(date);
            }
        }

        //起始天
        Calendar startTime = Calendar.getInstance();
        // A zero bound falls back to the fixed wide range set below, so a plan with no times set
        // can pick anything within it.
        if (leftMax != 0) {
            startTime.setTime(maxTime);
        } else {
            startTime.set(2000, 0, 1);
        }
        //结束天
        Calendar endTime = Calendar.getInstance();
        if (rightMin != 0) {
            endTime.setTime(minTime);
        } else {
            endTime.set(2100, 11, 31);
        }
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                // Eight slots hold the start and end of up to four stages in order, so slot 2i is
                // stage i's start and slot 2i+1 its end.
                String[] startTimeArr = {"", "", "", "", "", "", "", ""};
                for (int i = 0; i < mStage; i++) {
                    String startTime = mPlanSubsectionSelect.get(i).getStartTime();
                    String endTime = mPlanSubsectionSelect.get(i).getEndTime();
                    startTimeArr[i * 2] = startTime == null ? "" : startTime;
                    startTimeArr[i * 2 + 1] = endTime == null ? "" : endTime;
                }
                // Each stage owns two edge slots: type 1 is its start and type 2 its end. For
                // example, stage index 1 with type 2 gives 1 * 2 + 2 - 1 = 3. Because type is only
                // 1 or 2, positionTime runs from 0 to 7.
                int positionTime = mSubSectionPosition * 2 + type - 1;
                // Slot 0, the first stage's start, must be strictly earlier than every other set
                // edge.
                if (positionTime == 0) {
                    for (int i = 0; i < 8; i++) {
                        if (!TextUtils.isEmpty(startTimeArr[i])) {
                            if (i != positionTime) {
                                long selectTime = DateTimeUtil.getStringToDateLong(time, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                long historyTime = DateTimeUtil.getStringToDateLong(startTimeArr[i], DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                if (selectTime > historyTime || selectTime == historyTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能大于或等于之后时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                        }

                    }
                } else if (ComputeUtil.mul(mStage, 2.0) - 1 == positionTime) {
                    // The final edge of the visible stages, slot mStage*2-1, must be strictly
                    // later than every other set edge. With two stages that is slot 3, the second
                    // stage's end.
                    for (int i = 0; i < 8; i++) {
                        if (!TextUtils.isEmpty(startTimeArr[i])) {
                            if (i != positionTime) {
                                long selectTime = DateTimeUtil.getStringToDateLong(time, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                long historyTime = DateTimeUtil.getStringToDateLong(startTimeArr[i], DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                if (selectTime < historyTime || selectTime == historyTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能小于或等于之前的时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // Any middle edge must fall strictly after all earlier set edges and strictly
                    // before all later ones; equal times are rejected.
                    for (int i = 0; i < 8; i++) {
                        if (!TextUtils.isEmpty(startTimeArr[i])) {
                            long selectTime = DateTimeUtil.getStringToDateLong(time, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            long historyTime = DateTimeUtil.getStringToDateLong(startTimeArr[i], DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            if (i < positionTime) {
                                if (selectTime < historyTime || selectTime == historyTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能小于或等于之前的时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (i > positionTime) {
                                if (selectTime > historyTime || selectTime == historyTime) {
                                    Toast.makeText(mBaseContext, "时间选择错误,不能大于或等于之后时间!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                    }
                }
                // A second check against the stage's own other edge, in which the picked date is
                // compared as date.getTime() / 1000.
                String startT = mPlanSubsectionSelect.get(mSubSectionPosition).getStartTime();
                String endT = mPlanSubsectionSelect.get(mSubSectionPosition).getEndTime();
                long start = 0;
                long end = 0;
                if (!TextUtils.isEmpty(startT)) {
                    start = DateTimeUtil.getStringToDateLong(startT, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                }
                if (!TextUtils.isEmpty(endT)) {
                    end = DateTimeUtil.getStringToDateLong(endT, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                }

                // A zero counterpart means that edge is unset, so no comparison is made.
                if (1 == type) {
                    if (end <= date.getTime() / 1000 && end != 0) {
                        ToastUtils.showToast(mContext, "起始时间应该小于或等于截止时间！");
                        return;
                    }
                    mPlanSubsectionSelect.get(mSubSectionPosition).setStartTime(time);
                    mPlanSubsectionAdapter.notifyDataSetChanged();

                } else if (2 == type) {
                    if (date.getTime() / 1000 <= start && start != 0) {
                        ToastUtils.showToast(mContext, "截止时间应该大于或等于起始时间！");
                        return;
                    }
                    mPlanSubsectionSelect.get(mSubSectionPosition).setEndTime(time);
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
                .setDate(selectTime)
                .setRangDate(startTime, endTime)
                .setDecorView(null)
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        // Formats to minute precision, matching the picker, which hides seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    public void getParentPlanInfo() {
        // Fetches the parent plan's start and end, which arrive as number strings, and shows them
        // as a two-line range plus a duration.
        PostRequest<CommonResponse<CustomBean>> request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_PARENT_PLAN_INFO)
                .tag(this)
                .params("parentId", mParentId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mBaseContext) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String parentStartTime = response.body().data.getStartTime();
                            String parentEndTime = response.body().data.getEndTime();
                            // An empty string becomes 0.
                            long pStartTime = TextUtils.isEmpty(parentStartTime) ? 0 : Long.parseLong(parentStartTime);
                            long pEndTime = TextUtils.isEmpty(parentEndTime) ? 0 : Long.parseLong(parentEndTime);
                            String pStartTimeStr = DateTimeUtil.dateToString(pStartTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            String pEndTimeStr = DateTimeUtil.dateToString(pEndTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                            // The range text is empty only when both times are missing. When just
                            // one is missing, its label is still shown with nothing after it.
                            String parentTime = (TextUtils.isEmpty(parentStartTime) && TextUtils.isEmpty(parentEndTime)) ? "" : ("起始 " + (TextUtils.isEmpty(pStartTimeStr) ? "" : pStartTimeStr) + "\n截止 " + (TextUtils.isEmpty(pEndTimeStr) ? "" : pEndTimeStr));
                            if (!(TextUtils.isEmpty(parentStartTime) && TextUtils.isEmpty(parentEndTime))) {
                                mParentStartEndTimeLl.setVisibility(View.VISIBLE);
                                mParentStartEndTimeLine.setVisibility(View.VISIBLE);
                            }
                            String parentTimeSlot = "";
                            // The duration needs both ends: their difference divided by 1000 goes
                            // to DateTimeUtil.getDaysFromLong. Otherwise the duration row is
                            // hidden and cleared.
                            if (!TextUtils.isEmpty(parentEndTime) && !TextUtils.isEmpty(parentStartTime)) {
                                long parentTimeLong = (pEndTime - pStartTime) / 1000;
                                parentTimeSlot = DateTimeUtil.getDaysFromLong(parentTimeLong);
                                mParentDruingDateEt.setVisibility(View.VISIBLE);
                                mParentDuringTimeLine.setVisibility(View.VISIBLE);
                                mParentDruingDateEt.setText(parentTimeSlot);
                            } else {
                                mParentDruingDateEt.setVisibility(View.GONE);
                                mParentDuringTimeLine.setVisibility(View.GONE);
                                mParentDruingDateEt.setText("");
                            }
                            mFromToTimeTv.setText(parentTime);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

}
