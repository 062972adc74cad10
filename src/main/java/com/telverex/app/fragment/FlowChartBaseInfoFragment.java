/*
 * Loads one flow chart node from the server into an editable form and sends it back. The form
 * covers title, content, start and end times, reminder settings, managers, executors, copy
 * recipients, two label lists and attachments. onViewCreated binds views and spinners, then
 * getBaseInfoData fetches the node; its success path fills the people and label collections, works
 * out the user's POWER level, builds the list adapters and ends with refreshUI, which locks or
 * unlocks controls for that level. Picker screens report back through onActivityResult, which
 * swaps the matching list and adapter data. Saving runs update (validate, join ids, upload
 * attachments), then the upload completion posts a message to mHandler, which calls submitTask to
 * post the form.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.CalendarActivity;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.FlowChartActivity;
import com.telverex.app.activity.FlowChartWebViewActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectExecutiveActivity;
import com.telverex.app.activity.SelectLocationTagActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.SelectTypeTagActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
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
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.FlowBaseInfoBean;
import com.telverex.model.FlowClockTimeBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a fragment, it acts as the click and touch listener for most of its own views, as
 * the delegate of the attachment grid, and as the listener of the attachment-source bottom dialog.
 * A single instance therefore receives events from all of these and dispatches them by view id or
 * dialog position.
 */
public class FlowChartBaseInfoFragment extends BaseFragment implements View.OnClickListener,
        FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Bundle key under which start stores the MapRoles argument and onCreateView reads it back.
     * Keep both sides in step if it changes.
     */
    private static final String ROLES_MAP = "map";
    /**
     * Request code given to the album picker for option 0 of the attachment dialog;
     * onActivityResult matches it to add the picked photos.
     */
    private static final int FROM_PHOTO = 1;

    /**
     * Cap on attachments. Each picker is given the remaining room, 50 minus the current count, so
     * with 12 attachments a picker may add at most 38.
     */
    private static final int ATTACHMENT_LIMIT = 50;

    private String mWebMsg;
    private Context mContext;
    private String mProjectId;
    private String mProjectName;
    private String mType;
    private String mViewType;
    private MyScrollView mScrollView;
    private boolean onlyRead = true;
    private RelativeLayout mContentHitRl;

    private LinearLayout mContentView;
    private InputMethodManager mInputMethodManager;
    private TextView mPhotoNumTv;

    private StringBuilder managers; //管理者id集合
    private StringBuilder workers; //执行人id集合
    private StringBuilder copyPerson; //抄送人id集合
    /**
     * Deadlines of the executors that are not flagged deleted, joined with commas in the same
     * order as workers, so the n-th deadline belongs to the n-th executor id. Built in update and
     * sent by submitTask as endTimes.
     */
    private StringBuilder endTimes;
    /**
     * Comma-joined ids of the second-level labels taken from label_tempId in update; sent as
     * labelIds.
     */
    private String typeIds;
    /**
     * Comma-joined ids of the location labels taken from tempId in update; sent as positonIds.
     */
    private String locations;
    /**
     * Selected location labels keyed by label id. Each value holds "id", "name" and sometimes
     * "isHaveSon"; an entry is listed and submitted only when isHaveSon is absent or equals
     * "false". Filled from the server in getBaseInfoData and replaced by the LOCATION_TAG result.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Selected second-level labels, with the same key and value layout and the same isHaveSon rule
     * as tempId. Filled from the server and replaced by the TYPE_TAG result.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    /**
     * Second-level labels shown in mTypeListView; initManageType loads the adapter from it.
     */
    private List<XGR> typeList = new ArrayList<>();
    /**
     * Location labels shown in locationListview; initLocalLabel loads the adapter from it.
     */
    private List<XGR> locationList = new ArrayList<>();
    private View fileAttachmentLine;
    /**
     * Blocking dialog shown while attachments upload in update; dismissed in every upload
     * callback.
     */
    private ProgressDialog progressDialogOss;
    private QuickAdapter<XGR> adapterTypeAdapter;
    private QuickAdapter<XGR> adapterLocation;
    private ListView mTypeListView;
    private ListView locationListview; //本地标签
    /**
     * Server ids of attachments the user removed, each followed by a comma, appended in
     * onClickDeleteNinePhotoItem. Attachments without an id are not recorded.
     */
    private String mDelImgIds = "";
    /**
     * mAppFileIds 返回给服务器用的
     * mAttachmentIds 返回给服务器用的
     * mLocalPaths 返回给服务器用的
     * mLocalSizes 返回给服务器用的
     * mLocalNames 返回给服务器用的
     */
    private String mAppFileIds;
    private String mAttachmentIds;
    private String mLocalPaths;
    private String mLocalSizes;
    private String mLocalNames;
    /**
     * Node data from getBaseInfoData. It stays null until that request succeeds, and many handlers
     * and every adapter's convert read its status flag, so they may only run after the load.
     */
    private FlowBaseInfoBean mFlowBaseInfo;
    private TextView ev_ct_nr_c_tv;
    private EditText ev_ct_nr_c_et;
    /**
     * Created on the main thread in initData. update's upload callback sends it message 1 carrying
     * the status flag, and handleMessage then calls submitTask.
     */
    private Handler mHandler;
    private Button btn_create_task_confirm_publish;   //确认发布
    private Button btn_cwcg;   //存为草稿
    private View mView;
    private View view;
    private TextView itemName;
    private TextView itemName1;
    private TextView createNameTv;
    private TextView createTimeTv;
    private TextView createNameTv1;
    private TextView createTimeTv1;
    private RelatedInfo theItem;   //当前操作的对象
    private String theButtonName;   //当前操作的item的按钮名称 接受，完成，关注，取消关注
    /**
     * Role map from the arguments; option 2 of the attachment dialog checks it for permission keys
     * before opening the drawing library.
     */
    private MapRoles mMapRoles;
    private TextView mFlowManageTypeTv;
    private EditText mDuringDaysEt;
    private View mDuringDaysLine;
    private EditText mTitleEt;


    //时间
    private LinearLayout mStartTimeLl;
    private TextView mStartTimeTv;
    private ImageView mStartTimeIv;
    private LinearLayout mEndTimeLl;
    private TextView mEndTimeTv;
    private ImageView mEndTimeIv;

    //流程节点设置提醒
    private StatusCheckBox mRemindNo;
    private StatusCheckBox mRemindYes;
    private LinearLayout mNeedRemindLl;

    private EditText mStartRemindTimeEt;
    private LinearLayout mStartRemindUnitLl;
    private RelativeLayout mStartRemindSpinnerRl;
    private TextView mStartRemindTv;
    private TextView mStartUnitTv;

    private EditText mEndRemindTimeEt;
    private LinearLayout mEndRemindUnitLl;
    private RelativeLayout mEndRemindSpinnerRl;
    private TextView mEndRemindTv;
    private TextView mEndUnitTv;

    private EditText mSuperviseTimeEt;
    private LinearLayout mSuperviseUnitLl;
    private RelativeLayout mSuperviseSpinnerRL;
    private TextView mSuperviseTv;
    private TextView mSuperviseUnitTv;

    //流程
    private QuickAdapter<RelatedInfo> mFlowMangerAdapter;
    private QuickAdapter<RelatedInfo> mFlowWorkPeopleAdapter;
    private QuickAdapter<RelatedInfo> mCopyToPeopleAdapter;
    private ArrayList<RelatedInfo> mFlowMangerList;
    private ArrayList<RelatedInfo> mFlowWorkPeopleList;
    private ArrayList<RelatedInfo> mCopyToPeopleList;
    private ListView mFlowMangerLv;
    private ListView mFlowWorkPeopleLv;
    private ListView mCopyToPeopleLv;

    /**
     * Request code used when opening SelectCCActivity; onActivityResult treats a CS result as the
     * new copy-recipient list.
     */
    public static final int CS = 3; //抄送人
    /**
     * Request code that onActivityResult treats as the returned manager list.
     */
    public static final int MANAGER = 4;

    private TextView mDataTv;
    private TextView mTimeTv;

    private FileTypeGridView mSortableGridView;

    private static final int POWER_MANAGER = 0; //管理者权限
    private static final int POWER_WORK_MAN = 2;  //执行人权限
    private static final int POWER_COPY = 3; //抄送人权限
    private static final int POWER_CREATOR = 4;  //创建者权限（节点任务发布人）
    /**
     * Current user's rights for this node. Lower values grant more: 0 manager, 2 executor, 3 copy
     * recipient, 4 creator. getBaseInfoData sets it from the user's related entries, forces it to
     * POWER_COPY when the node has ended, and refreshUI plus every adapter read it to decide what
     * is editable.
     */
    private int POWER = POWER_CREATOR;   //处理权限
    /**
     * Attachments shown in mSortableGridView. The grid receives this list through setNewData, and
     * the grid callbacks index it by position, so both must stay in the same order.
     * getBaseInfoData replaces it with the server's list when one is returned.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans = new ArrayList<>();
    /**
     * Node id read from the "keyId" field of mWebMsg; left as "" when that JSON cannot be parsed.
     * Sent as "id" both when loading and when saving.
     */
    String mKeyId = "";

    /**
     * Unit pop-ups (minute, hour, day) for the three reminder durations: end, start and supervise.
     * Each keeps its own list, adapter and window.
     */
    private SpinnerAdapter mEndRemindTimeUnitSpinnerAdapter;
    private SpinnerPopWindow mEndRemindTimeUnitSpinner;
    private ArrayList<String> mEndRemindTimeUnitSpinnerList;

    private SpinnerAdapter mStartTimeUnitSpinnerAdapter;
    private SpinnerPopWindow mStratRemindTimeUnitSpinner;
    private ArrayList<String> mStartRemindTimeUnitSpinnerList;

    private SpinnerAdapter mSuperviseUnitSpinnerAdapter;
    private SpinnerPopWindow mSuperviseUnitSpinner;
    private ArrayList<String> mSuperviseUnitSpinnerList;

    /**
     * Count pop-ups for the three reminders. Position 0 is a hint entry that clears the field; the
     * others read as "N(次)".
     */
    private SpinnerAdapter mStartTimeSpinnerAdapter;
    private SpinnerPopWindow mStratRemindTimeSpinner;
    private ArrayList<String> mStartRemindTimeSpinnerList;

    private SpinnerAdapter mEndRemindTimeSpinnerAdapter;
    private SpinnerPopWindow mEndRemindTimeSpinner;
    private ArrayList<String> mEndRemindTimeSpinnerList;

    private SpinnerAdapter mSuperviseSpinnerAdapter;
    private SpinnerPopWindow mSuperviseSpinner;
    private ArrayList<String> mSuperviseSpinnerList;


    /**
     * Factory that packs the launch values into the arguments bundle. Note the crossing: the type
     * parameter is stored as "viewType" and ttype as "type", and it is "type" that carries the
     * "draft" mode tested throughout.
     */
    public static FlowChartBaseInfoFragment start(String macScontent, String companyId, String companyName, MapRoles mMapRoles, String type, String ttype) {
        Bundle bundle = new Bundle();
        bundle.putString("webMsg", macScontent);
        bundle.putString("projectId", companyId);
        bundle.putString("projectName", companyName);
        bundle.putString("viewType", type);
        bundle.putString("type", ttype);
        bundle.putSerializable(ROLES_MAP, mMapRoles);
        FlowChartBaseInfoFragment parent = new FlowChartBaseInfoFragment();
        parent.setArguments(bundle);
        return parent;
    }

    /**
     * Keeps the context for later; several methods cast it to Activity, so the fragment must be
     * attached to an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Reads back the arguments that start stored. getArguments is assumed non-null, so the
     * fragment must be created through start or with the same keys. The input method manager is
     * fetched here for the keyboard shown when the content field is tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mWebMsg = bundle.getString("webMsg");
        mProjectId = bundle.getString("projectId");
        mProjectName = bundle.getString("projectName");
        mType = bundle.getString("type");
        mViewType = bundle.getString("viewType");
        mMapRoles = (MapRoles) bundle.getSerializable(ROLES_MAP);
        mInputMethodManager = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
        return inflater.inflate(R.layout.fragment_flow_baseinfo, container, false);
    }

    /**
     * initView must run before initData, because the load started by initData writes its result
     * into the views found in initView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        initView(view);
        initData();
    }

    /**
     * Looks up views, attaches the listeners needed in every mode and sets up the pop-up spinners.
     * The people and label picker listeners are not set here; refreshUI adds them later, only for
     * the levels allowed to use them.
     */
    private void initView(View view) {
        btn_cwcg = view.findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = view.findViewById(R.id.btn_create_task_confirm_publish);
        btn_cwcg.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);

        // The button captions double as the mode switch: onClick decides what to send by comparing
        // these texts, so changing a caption changes behaviour. Draft mode offers save-as-draft
        // and publish; otherwise the buttons read cancel and confirm.
        if ("draft".equals(mType)) {
            btn_cwcg.setText("存为草稿");
            btn_create_task_confirm_publish.setText("确认发布");
        } else {
            btn_cwcg.setText("取消");
            btn_create_task_confirm_publish.setText("确认");
        }

        mScrollView = view.findViewById(R.id.sv);
        mPhotoNumTv = view.findViewById(R.id.photo_num_tv);
        ev_ct_nr_c_et = view.findViewById(R.id.ev_ct_nr_c_et);
        ev_ct_nr_c_tv = view.findViewById(R.id.ev_ct_nr_c_tv);
        mFlowManageTypeTv = view.findViewById(R.id.flow_manage_type_tv);
        // Manage flags "1" and "2" both relabel the type row and the location picker hint; any
        // other flag keeps the layout's texts.
        if ("1".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            mFlowManageTypeTv.setText("二类标签：");
            TextView flowSelectProjectLocalTv = (TextView) mView.findViewById(R.id.flow_select_project_local_tv);
            flowSelectProjectLocalTv.setHint("请选择二类标签");
        } else if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            mFlowManageTypeTv.setText("二类标签：");
            TextView flowSelectProjectLocalTv = (TextView) mView.findViewById(R.id.flow_select_project_local_tv);
            flowSelectProjectLocalTv.setHint("请选择二类标签");
        }

        mContentView = view.findViewById(R.id.rl_ct_nr);
        mTitleEt = view.findViewById(R.id.flow_info_title_et);
        mDuringDaysEt = view.findViewById(R.id.flow_base_info_during);
        mDuringDaysLine = view.findViewById(R.id.flow_base_info_during_line);
        mStartTimeLl = view.findViewById(R.id.start_time_ll);
        mStartTimeTv = view.findViewById(R.id.flow_base_info_start_time);
        mStartTimeIv = view.findViewById(R.id.start_time_iv);
        mEndTimeLl = view.findViewById(R.id.end_time_ll);
        mEndTimeTv = view.findViewById(R.id.flow_base_info_end_time);
        mEndTimeIv = view.findViewById(R.id.end_time_iv);

        itemName = view.findViewById(R.id.item_name);
        itemName1 = view.findViewById(R.id.item_name1);
        createNameTv = view.findViewById(R.id.create_name_tv);
        createTimeTv = view.findViewById(R.id.create_time_tv);
        createNameTv1 = view.findViewById(R.id.create_name_tv1);
        createTimeTv1 = view.findViewById(R.id.create_time_tv1);

        mStartTimeLl.setOnClickListener(this);
        mEndTimeLl.setOnClickListener(this);

        fileAttachmentLine = view.findViewById(R.id.file_attachment_line);

        // The grid reports add, delete and item clicks back to this fragment through the Delegate
        // methods below. The last-file divider is hidden; refreshFileAttachmentLineVis controls
        // the divider line instead.
        mSortableGridView = (FileTypeGridView) view.findViewById(R.id.sortable_grid_view);
        mSortableGridView.setDelegate(this);
        mSortableGridView.setLastFileLineVisible(false);

        mFlowMangerLv = view.findViewById(R.id.flow_manager_lv);
        mFlowWorkPeopleLv = view.findViewById(R.id.flow_work_people_lv);
        mCopyToPeopleLv = view.findViewById(R.id.flow_copy_to_people_lv);
        mTypeListView = view.findViewById(R.id.listView4);
        locationListview = view.findViewById(R.id.listView3);
        mContentHitRl = view.findViewById(R.id.content_hit_rl);

        mTimeTv = view.findViewById(R.id.from_to_time_tv);
        mDataTv = view.findViewById(R.id.date_tv);

        mRemindNo = view.findViewById(R.id.remind_no);
        mRemindYes = view.findViewById(R.id.remind_yes);
        mNeedRemindLl = view.findViewById(R.id.need_remind_ll);
        mStartRemindTimeEt = view.findViewById(R.id.remind_start_et);
        mStartRemindUnitLl = view.findViewById(R.id.remind_start_unit_ll);
        mStartRemindSpinnerRl = view.findViewById(R.id.remind_start_unit_spinner_rl);
        mStartRemindTv = view.findViewById(R.id.remind_start_unit_spinner_tv);
        mStartUnitTv = view.findViewById(R.id.remind_start_unit_tv);

        mEndRemindTimeEt = view.findViewById(R.id.remind_end_unit_et);
        mEndRemindUnitLl = view.findViewById(R.id.remind_end_unit_ll);
        mEndRemindSpinnerRl = view.findViewById(R.id.remind_end_unit_spinner_rl);
        mEndRemindTv = view.findViewById(R.id.remind_end_unit_spinner_tv);
        mEndUnitTv = view.findViewById(R.id.remind_end_unit_tv);

        mSuperviseTimeEt = view.findViewById(R.id.flow_work_supervise_hint);
        mSuperviseUnitLl = view.findViewById(R.id.remind_supervise_unit_ll);
        mSuperviseSpinnerRL = view.findViewById(R.id.flow_work_supervise_spinner_rl);
        mSuperviseTv = view.findViewById(R.id.flow_work_supervise_spinner_tv);
        mSuperviseUnitTv = view.findViewById(R.id.remind_supervise_unit_tv);

        mRemindNo.setOnClickListener(this);
        mRemindYes.setOnClickListener(this);
        mStartRemindSpinnerRl.setOnClickListener(this);
        mEndRemindSpinnerRl.setOnClickListener(this);
        mSuperviseSpinnerRL.setOnClickListener(this);
        mStartRemindUnitLl.setOnClickListener(this);
        mEndRemindUnitLl.setOnClickListener(this);
        mSuperviseUnitLl.setOnClickListener(this);

        // Runs last because the spinner listeners write into the unit and count text views found
        // above.
        initSpanner();
    }

    /**
     * Prepares the save hand-off and the people lists, then starts the load. The lists must exist
     * before getBaseInfoData, because its success path clears and refills them.
     */
    private void initData() {
        // A no-argument Handler binds to the current thread's looper. Since initData runs from
        // onViewCreated, submitTask is always invoked on the main thread, even when the upload
        // callback that triggers it is not.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    final String theStatus = bundle.getString("statusFlag");
                    submitTask(theStatus);
                }
            }
        };

        //设置流程
        mFlowMangerList = new ArrayList<>();
        mFlowWorkPeopleList = new ArrayList<>();
        mCopyToPeopleList = new ArrayList<>();

        getBaseInfoData();
    }

    /**
     * Builds six pop-ups. Each unit pop-up shows minutes, hours and days and writes the chosen
     * word into its unit text view. Each count pop-up writes its chosen entry into its rate text
     * view, or an empty string for the hint entry at position 0.
     */
    private void initSpanner() {
        mStartRemindTimeUnitSpinnerList = new ArrayList<>();
        mStartRemindTimeUnitSpinnerList.add("分钟");
        mStartRemindTimeUnitSpinnerList.add("小时");
        // The day entry carries a trailing space. getUnitCode strips spaces before matching, so "天
        // " still maps to code "3".
        mStartRemindTimeUnitSpinnerList.add("天 ");
        mStartTimeUnitSpinnerAdapter = new SpinnerAdapter(mContext);
        mStratRemindTimeUnitSpinner = new SpinnerPopWindow(mContext);
        mStartTimeUnitSpinnerAdapter.refreshData(mStartRemindTimeUnitSpinnerList, 0);
        mStratRemindTimeUnitSpinner.setAdapter(mStartTimeUnitSpinnerAdapter);

        mStratRemindTimeUnitSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                mStartUnitTv.setText(mStartRemindTimeUnitSpinnerList.get(pos));
            }
        });

        mEndRemindTimeUnitSpinnerList = new ArrayList<>();
        mEndRemindTimeUnitSpinnerList.add("分钟");
        mEndRemindTimeUnitSpinnerList.add("小时");
        mEndRemindTimeUnitSpinnerList.add("天 ");
        mEndRemindTimeUnitSpinnerAdapter = new SpinnerAdapter(mContext);
        mEndRemindTimeUnitSpinner = new SpinnerPopWindow(mContext);
        mEndRemindTimeUnitSpinnerAdapter.refreshData(mEndRemindTimeUnitSpinnerList, 0);
        mEndRemindTimeUnitSpinner.setAdapter(mEndRemindTimeUnitSpinnerAdapter);

        mEndRemindTimeUnitSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                mEndUnitTv.setText(mEndRemindTimeUnitSpinnerList.get(pos));
            }
        });

        mSuperviseUnitSpinnerList = new ArrayList<>();
        mSuperviseUnitSpinnerList.add("分钟");
        mSuperviseUnitSpinnerList.add("小时");
        mSuperviseUnitSpinnerList.add("天 ");
        mSuperviseUnitSpinnerAdapter = new SpinnerAdapter(mContext);
        mSuperviseUnitSpinner = new SpinnerPopWindow(mContext);
        mSuperviseUnitSpinnerAdapter.refreshData(mSuperviseUnitSpinnerList, 0);
        mSuperviseUnitSpinner.setAdapter(mSuperviseUnitSpinnerAdapter);

        mSuperviseUnitSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                mSuperviseUnitTv.setText(mSuperviseUnitSpinnerList.get(pos));
            }
        });


        // The first entry is a hint string from resources; the remaining entries are counts that
        // submitTask later sends without the "(次)" suffix, e.g. "2(次)" is sent as "2".
        mStartRemindTimeSpinnerList = new ArrayList<>();
        mStartRemindTimeSpinnerList.add(getResources().getString(R.string.flow_work_warn_time_spinner));
        mStartRemindTimeSpinnerList.add("1(次)");
        mStartRemindTimeSpinnerList.add("2(次)");
        mStartRemindTimeSpinnerList.add("3(次)");
        mStartTimeSpinnerAdapter = new SpinnerAdapter(mContext);
        mStratRemindTimeSpinner = new SpinnerPopWindow(mContext);
        mStartTimeSpinnerAdapter.refreshData(mStartRemindTimeSpinnerList, 0);
        mStratRemindTimeSpinner.setAdapter(mStartTimeSpinnerAdapter);

        mStratRemindTimeSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Picking the hint clears the field, so submitTask sends an empty preWarningRate.
                if (pos == 0) {
                    mStartRemindTv.setText("");
                } else {
                    mStartRemindTv.setText(mStartRemindTimeSpinnerList.get(pos));
                }

            }
        });

        mEndRemindTimeSpinnerList = new ArrayList<>();
        mEndRemindTimeSpinnerList.add(getResources().getString(R.string.flow_work_supervise_spinner));
        mEndRemindTimeSpinnerList.add("1(次)");
        mEndRemindTimeSpinnerList.add("2(次)");
        mEndRemindTimeSpinnerList.add("3(次)");
        mEndRemindTimeSpinnerAdapter = new SpinnerAdapter(mContext);
        mEndRemindTimeSpinner = new SpinnerPopWindow(mContext);
        mEndRemindTimeSpinnerAdapter.refreshData(mEndRemindTimeSpinnerList, 0);
        mEndRemindTimeSpinner.setAdapter(mEndRemindTimeSpinnerAdapter);

        mEndRemindTimeSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    mEndRemindTv.setText("");
                } else {
                    mEndRemindTv.setText(mSuperviseSpinnerList.get(pos));
                }
            }
        });

        mSuperviseSpinnerList = new ArrayList<>();
        mSuperviseSpinnerList.add(getResources().getString(R.string.flow_work_supervise_spinner));
        mSuperviseSpinnerList.add("1(次)");
        mSuperviseSpinnerList.add("2(次)");
        mSuperviseSpinnerList.add("3(次)");
        mSuperviseSpinnerAdapter = new SpinnerAdapter(mContext);
        mSuperviseSpinner = new SpinnerPopWindow(mContext);
        mSuperviseSpinnerAdapter.refreshData(mSuperviseSpinnerList, 0);
        mSuperviseSpinner.setAdapter(mSuperviseSpinnerAdapter);

        mSuperviseSpinner.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    mSuperviseTv.setText("");
                } else {
                    mSuperviseTv.setText(mSuperviseSpinnerList.get(pos));
                }
            }
        });

    }


    /**
     * Single click dispatcher for buttons, time rows, reminder toggles, spinner anchors and the
     * people and label pickers. Picker results come back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_task_confirm_publish:   //确认发布
                //任务完成了就不做了
                String status = mFlowBaseInfo.getFlowChartNode().getStatusFlag();
                if ("2".equals(status)) {
                    getActivity().finish();
                } else if ("确认发布".equals(btn_create_task_confirm_publish.getText().toString())) {
                    update("1");
                } else if ("确认".equals(btn_create_task_confirm_publish.getText().toString())) {
                    update("");
                }
                break;
            // Saving as draft sends status "0"; when the caption reads "取消", the button only
            // closes the screen.
            case R.id.btn_cwcg:  //存为草稿
                if ("存为草稿".equals(btn_cwcg.getText().toString())) {
                    update("0");
                } else if ("取消".equals(btn_cwcg.getText().toString())) {
                    getActivity().finish();
                }
                break;
            // Both time rows share showTimePicker; the argument tells it which field to set and
            // which order check to apply.
            case R.id.start_time_ll:  //开始时间
                showTimePicker("start");
                break;
            case R.id.end_time_ll:  //结束时间
                showTimePicker("end");
                break;
            // Opens the document list for content type "2"; the chosen text returns under
            // BUSINESS_TERMS and is inserted into the content field.
            case R.id.content_hit_rl:  //文档选择
                Intent intent = new Intent(mContext, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            // Passes the current executors and copy recipients so the picker starts from them; its
            // result is handled under SELECT_EXECUTIVE.
            case R.id.flow_select_work_people_tv:  //执行人
                SelectExecutiveActivity.startActivity(this, mProjectId, mProjectName, mFlowWorkPeopleList, mCopyToPeopleList);
                break;
            case R.id.flow_select_copy_to_people_tv:  //抄送人
                Intent selecrIntent = new Intent(mContext, SelectCCActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", mProjectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "task");
                selecrIntent.putExtras(bundle);
                // Managers and executors are combined and sent as "List", next to the current copy
                // list as "ccList". The picker's answer arrives with request code CS.
                ArrayList<RelatedInfo> tasker = new ArrayList<>();
                tasker.addAll(mFlowMangerList);
                tasker.addAll(mFlowWorkPeopleList);
                selecrIntent.putExtra("List", tasker);
                selecrIntent.putExtra("ccList", mCopyToPeopleList);
                startActivityForResult(selecrIntent, CS);
                break;
            // Opens the manager picker with the current managers and copy recipients; the chosen
            // list comes back under the manager branch of onActivityResult.
            case R.id.flow_select_manager_people_tv:   //负责人
                SelectPartakerActivity.startManagerActivity(this, mProjectId, mProjectName, "", "", "flowManager", mFlowMangerList, mCopyToPeopleList);
                break;
            // The second-level label picker works on label_tempId, while the manage-type row below
            // opens the location picker on tempId; the row ids do not follow the map names.
            case R.id.flow_project_tag1_ll:  //二级标签
                SelectTypeTagActivity.startActivity(this, mProjectId, label_tempId);
                break;
            case R.id.flow_manage_type_ll:  //管理类型
                SelectLocationTagActivity.startActivity(this, mProjectId, tempId);
                break;
            case R.id.remind_no:   //设置提醒  不提醒
                mRemindYes.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                mRemindNo.setSelectStatus(StatusCheckBox.SELECT_ALL);
                mNeedRemindLl.setVisibility(View.GONE);
                break;
            // Turning reminders on shows the settings block and calls getClockTime, which either
            // redisplays the node's values or fetches saved clock settings, depending on POWER.
            case R.id.remind_yes: //设置提醒 需要提醒
                mNeedRemindLl.setVisibility(View.VISIBLE);
                mRemindYes.setSelectStatus(StatusCheckBox.SELECT_ALL);
                mRemindNo.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                getClockTime();
                break;
            // Each spinner anchor opens its pop-up at the anchor's width, 2 px below it; an empty
            // or missing list opens nothing.
            case R.id.remind_start_unit_spinner_rl:

                if (mStartRemindTimeSpinnerList != null && !mStartRemindTimeSpinnerList.isEmpty()) {
                    mStratRemindTimeSpinner.setWidth(mStartRemindSpinnerRl.getWidth());
                    mStratRemindTimeSpinner.setAnimationStyle(R.style.AnimDown);
                    mStratRemindTimeSpinner.showAsDropDown(mStartRemindSpinnerRl, 0, 2);
                }
                break;

            case R.id.remind_start_unit_ll:

                if (mStartRemindTimeUnitSpinnerList != null && !mStartRemindTimeUnitSpinnerList.isEmpty()) {
                    mStratRemindTimeUnitSpinner.setWidth(mStartRemindUnitLl.getWidth());
                    mStratRemindTimeUnitSpinner.setAnimationStyle(R.style.AnimDown);
                    mStratRemindTimeUnitSpinner.showAsDropDown(mStartRemindUnitLl, 0, 2);
                }
                break;
            case R.id.remind_end_unit_spinner_rl:

                if (mEndRemindTimeSpinnerList != null && !mEndRemindTimeSpinnerList.isEmpty()) {
                    mEndRemindTimeSpinner.setWidth(mEndRemindSpinnerRl.getWidth());
                    mEndRemindTimeSpinner.setAnimationStyle(R.style.AnimDown);
                    mEndRemindTimeSpinner.showAsDropDown(mEndRemindSpinnerRl, 0, 2);
                }
                break;
            case R.id.remind_end_unit_ll:

                if (mEndRemindTimeUnitSpinnerList != null && !mEndRemindTimeUnitSpinnerList.isEmpty()) {
                    mEndRemindTimeUnitSpinner.setWidth(mEndRemindUnitLl.getWidth());
                    mEndRemindTimeUnitSpinner.setAnimationStyle(R.style.AnimDown);
                    mEndRemindTimeUnitSpinner.showAsDropDown(mEndRemindUnitLl, 0, 2);
                }
                break;
            case R.id.flow_work_supervise_spinner_rl:

                if (mSuperviseSpinnerList != null && !mSuperviseSpinnerList.isEmpty()) {
                    mSuperviseSpinner.setWidth(mSuperviseSpinnerRL.getWidth());
                    mSuperviseSpinner.setAnimationStyle(R.style.AnimDown);
                    mSuperviseSpinner.showAsDropDown(mSuperviseSpinnerRL, 0, 2);
                }
                break;

            case R.id.remind_supervise_unit_ll:

                if (mSuperviseUnitSpinnerList != null && !mSuperviseUnitSpinnerList.isEmpty()) {
                    mSuperviseUnitSpinner.setWidth(mSuperviseUnitLl.getWidth());
                    mSuperviseUnitSpinner.setAnimationStyle(R.style.AnimDown);
                    mSuperviseUnitSpinner.showAsDropDown(mSuperviseUnitLl, 0, 2);
                }
                break;
            case R.id.select_time_layout: //选择起始时间
                CalendarActivity.startActivity((Activity) mContext, 0, 0);
                break;
        }
    }

    /**
     * Routes every picker and editor result by request code. Most branches replace one list and
     * refresh its adapter and list height; the attachment branches append to mAttachmentBeans.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Capture results are forwarded before the resultCode check, so the capture helper also
        // learns of cancelled shots.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results stop here, so every branch below only handles RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
            return;

        // Stamps the shot with project name, address and coordinates through MakeBitmap. The
        // stamped image is opened in the graffiti editor with paint size 6 rather than being
        // attached directly; an empty path means stamping failed and nothing happens.
        if (requestCode == RequestCode.FROM_CAMERA) {
            String address = data.getStringExtra("addressInfo");
            String filePath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String businessTermsPath = MakeBitmap.bitmapPath(mContext, mProjectName, filePath, address, latitude, longitude);
            if (!TextUtils.isEmpty(businessTermsPath)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(businessTermsPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(businessTermsPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                GraffitiParams mParams = new GraffitiParams();
                mParams.mPaintSize = 6;
                TestGraffitiActivity.startActivityForResult(getActivity(), mParams, attachmentBean, 0);
            }
        } else if (requestCode == FROM_PHOTO) {   //挑取图片回调
            if (data != null) {
                onPickedLocal(data);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        } else if (requestCode == CS) {  //抄送人
            if (data != null) {
                mCopyToPeopleList.clear();
                mCopyToPeopleList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                mCopyToPeopleAdapter.replaceAll(mCopyToPeopleList);
                ListViewHeight.setBasedOnChildren(mCopyToPeopleLv);
                mCopyToPeopleLv.setSelection(mCopyToPeopleList.size() - 1);
            }
        } else if (requestCode == MANAGER) {  //负责人
            if (data != null) {
                mFlowMangerList.clear();
                mFlowMangerList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List"); //筛选集合
                for (RelatedInfo r : mFlowMangerList) {
                    r.setNewData(true);
                }
                mFlowMangerAdapter.replaceAll(mFlowMangerList);
                ListViewHeight.setBasedOnChildren(mFlowMangerLv);
                mFlowMangerLv.setSelection(mFlowMangerList.size() - 1);
            }
        } else if (requestCode == RequestCode.BUSINESS_TERMS) {  //文档选择回调
            if (data != null) {
                String businessTerms = data.getStringExtra("businessTerms");
                insertText(ev_ct_nr_c_et, businessTerms);
                ev_ct_nr_c_et.setSelection(ev_ct_nr_c_et.getText().length());
            }
        } else if (requestCode == RequestCode.STAR_CALENDAR) {  //起止时间
            if (data != null) {
                String startTime = data.getStringExtra("startTime");
                String endTime = data.getStringExtra("endTime");
                if (!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
                    String displayTime = "起始 " + (TextUtils.isEmpty(startTime) ? "" : startTime) + "\n截止 "
                            + (TextUtils.isEmpty(endTime) ? "" : endTime);
                    mTimeTv.setText(displayTime);
                    mDataTv.setText("(" + DateTimeUtil.sumDay(startTime, endTime) + "天)");
                }
            }
        } else if (requestCode == RequestCode.SELECT_EXECUTIVE) {  //执行人
            if (data != null) {
                mFlowWorkPeopleList.clear();
                mFlowWorkPeopleList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                for (RelatedInfo r : mFlowWorkPeopleList) {
                    r.setNewData(true);
                }
                mFlowWorkPeopleAdapter.replaceAll(mFlowWorkPeopleList);
                ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                mFlowWorkPeopleLv.setSelection(mFlowWorkPeopleList.size() - 1);
            }
        } else if (requestCode == RequestCode.TYPE_TAG) {  //二级标签
            if (data != null) {
                adapterTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                typeList.clear();
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) { //禁止外部用户选中数据
                    Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(map.get("id"));
                    xgr.setItemCompanyName(map.get("name"));
                    adapterTypeAdapter.add(xgr);
                    typeList.add(xgr);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                mTypeListView.requestFocus();
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_CHOOSE) {  //本地文件回调
            if (resultCode == Activity.RESULT_OK) {  //选择结果
                ArrayList<EssFile> list = data.getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> attachmentBeans = new ArrayList<>();
                for (EssFile essFile : list) {
                    String filePaths = essFile.getAbsolutePath();
                    AttachmentBean bean = new AttachmentBean();
                    bean.setUploadFilePath(filePaths);
                    bean.setLocalPath(filePaths);
                    bean.setFilePath(filePaths);
                    // Image files are flagged 1 and others 0; the grid and preview rely on this
                    // type flag.
                    boolean isImg = ImageUtils.isImage(filePaths);
                    bean.setCustomFileType(isImg ? 1 : 0);
                    // If the size cannot be read, the stack trace is printed and the attachment is
                    // still added without a size.
                    try {
                        bean.setFileSize("" + FileUtils.getFileSizeFromPath(filePaths));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setDisplayName(ImageUtils.getFileName(filePaths));
                    bean.setUserId(Preferences.getUserID());
                    attachmentBeans.add(bean);
                }
                addAttachmentBeanList(attachmentBeans);
            }
        } else if (requestCode == RequestCode.LOCATION_TAG) {   //本地标签
            if (data != null) {
                adapterLocation.clear();
                tempId.clear();
                tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                locationList.clear();
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) { //禁止外部用户选中数据
                    Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(map.get("id"));
                    xgr.setItemCompanyName(map.get("name"));
                    adapterLocation.add(xgr);
                    locationList.add(xgr);
                }
                ListViewHeight.setBasedOnChildren(locationListview);
                locationListview.requestFocus();
            }
        } else if (requestCode == RequestCode.IMAGE_EDIT) {  //图片编辑回调
            if (data == null) return;
            String path = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            AttachmentBean mAttachmentBean = new AttachmentBean();
            mAttachmentBean.setLocalPath(path);
            mAttachmentBean.setDisplayName(data.getStringExtra("displayName"));
            mAttachmentBean.setUserId(Preferences.getUserID());
            mAttachmentBean.setCustomFileType(1);
            addAttachmentBean(mAttachmentBean);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        } else if (requestCode == RequestCode.ATTACHMENT_DOCUMENT) {
            if (data != null) {
                ArrayList<AttachmentBean> mAttachmentBeen = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                for (AttachmentBean a : mAttachmentBeen) {
                    // The image check uses the server file path when present and falls back to the
                    // local path, so both stored and local files get the right type.
                    boolean isImg = ImageUtils.isImage(TextUtils.isEmpty(a.getFilePath()) ? a.getLocalPath() : a.getFilePath());
                    a.setCustomFileType(isImg ? 1 : 0);
                    a.setAttachmentId(a.getId());
                    attachmentBeanList.add(a);
                }
                addAttachmentBeanList(attachmentBeanList);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        } else if (requestCode == RequestCode.PICTURE_PREVIEW) {  //附件预览返回
            if (data != null && (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen") != null) {
                ArrayList<AttachmentBean> mAttachmentBeen = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                if (!mAttachmentBeen.isEmpty()) {
                    for (int i = 0; i < mAttachmentBeen.size(); i++) {
                        mAttachmentBeans.get(i).setFilePath(mAttachmentBeen.get(i).getFilePath());
                        mAttachmentBeans.get(i).setLocalPath(mAttachmentBeen.get(i).getLocalPath());
                        mAttachmentBeans.get(i).setDisplayName(mAttachmentBeen.get(i).getDisplayName());
                        mAttachmentBeans.get(i).setFileSize(mAttachmentBeen.get(i).getFileSize());
                        mAttachmentBeans.get(i).setCustomFileType(mAttachmentBeen.get(i).getCustomFileType());
                    }
                    mSortableGridView.setNewData(mAttachmentBeans);
                    refreshFileAttachmentLineVis();
                }

            }
        }


    }

    /**
     * 上传图片
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, List<AttachmentBean> attachmentBeen, String ossId) {
        List<String> shipStrings = new ArrayList<>();
        shipStrings.add("相册");
        shipStrings.add("拍摄");
        shipStrings.add("工程图纸");
        // The fourth label depends on the view type, falling back to the company manage flag when
        // none was passed. Type "1" shows the project document title.
        String fileType = mViewType;
        if (null == fileType) {
            fileType = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        if ("1".equals(fileType)) {
            shipStrings.add(getResources().getString(R.string.project_document1));
        } else {
            shipStrings.add("全公司");
        }
        shipStrings.add(getResources().getString(R.string.company_document));
        shipStrings.add(getResources().getString(R.string.exclusive_document));
        shipStrings.add("本地文件");
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(shipStrings);
        // The icon array runs parallel to the seven titles; adding a source means adding both a
        // title and an icon at the same index.
        int[] mTitleInt = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent
                , R.drawable.ic_upload_file};
        dialogFragment.setItemIcon(mTitleInt);
        dialogFragment.show(getFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    /**
     * Removing a tile that already has a server id records that id in mDelImgIds first; new,
     * unsaved tiles are simply dropped from the grid.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView view, View mView, int pos, AttachmentBean attachmentBeans, List<AttachmentBean> attachmentBeen, String ossId) {
        if (!TextUtils.isEmpty(mAttachmentBeans.get(pos).getId())) { //已有id的附件记录为待删除
            mDelImgIds += mAttachmentBeans.get(pos).getId() + ",";
        }
        mSortableGridView.removeItem(pos);
    }


    /**
     * Opens the full-screen preview. The attachment list travels as a sticky EventBus event rather
     * than through the intent, and only the start position goes in the extras.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView mFileTypeGridView, View mView, int pos, AttachmentBean attachmentBeans, List<AttachmentBean> attachmentBeen, String ossId) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", pos);
        // Editing and selecting in the preview are allowed when no publisher name is set or in
        // draft mode, the same test refreshUI uses to make the form editable.
        if (mFlowBaseInfo.getFlowChartNode().getPublisherName() == null && TextUtils.isEmpty(mFlowBaseInfo.getFlowChartNode().getPublisherName()) || "draft".equals(mType)) {
            intent.putExtra("edit", true);
            intent.putExtra("isSelect", true);
        } else {
            intent.putExtra("edit", false);
            intent.putExtra("isSelect", false);
        }


        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }


    /**
     * 给控件赋值
     */
    private void setPhotoNum() {
        if (mAttachmentBeans != null) {
            mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    /**
     * Appends one attachment and hands the whole list to the grid again so it redraws.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Appends a batch, redraws the grid and updates the divider, which only shows when at least
     * one attachment exists.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBean) {
        mAttachmentBeans.addAll(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
        refreshFileAttachmentLineVis();

    }


    /**
     * Turns the album picker result into image attachments, each carrying size, display name and
     * the current user id.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeans = new ArrayList<>();
            for (PhotoInfo photoInfo : photos) {
                String path = photoInfo.getAbsolutePath();
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(path);
                bean.setCustomFileType(1);
                bean.setFileSize(photoInfo.getSize() + "");
                bean.setDisplayName(ImageUtils.getFileName(path));
                bean.setUserId(Preferences.getUserID());
                attachmentBeans.add(bean);
            }
            addAttachmentBeanList(attachmentBeans);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            ((Activity) mContext).finish();
        }
    }

    /**
     * Lets the content field scroll inside the outer scroll view. While the field can scroll
     * vertically, the parent is asked not to intercept touches, and the request is withdrawn on
     * ACTION_UP. Returning false leaves normal touch handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The editable field is checked when visible; otherwise the read-only text view takes its
        // place.
        if (ev_ct_nr_c_et.getVisibility() == View.VISIBLE) {   //任务更新用
            switch (v.getId()) {
                case R.id.ev_ct_nr_c_et:
                    boolean canV = canVerticalScroll(ev_ct_nr_c_et);
                    if (canV) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.introduction_tv:
                    boolean canV = canVerticalScroll(ev_ct_nr_c_tv);
                    if (canV) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
            }
        }


        return false;
    }

    /**
     * Starts the source picked in the bottom dialog; positions match the title order built in
     * onClickAddNinePhotoItem.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {

        // Room left for new attachments, e.g. 50 with none attached and 20 with 30 attached. The
        // cases below recompute the same value before using it.
        int limit = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size();

        switch (position) {
            case 0:
                PickerAlbumActivity.start(this, true, false, mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size(), FROM_PHOTO, true);
                break;
            case 1:
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (success, localPath) -> {
                    if (!success) return;
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(localPath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(localPath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            // Engineering drawings require a role map containing one of the two drawing keys. A
            // null map object is also refused, while a non-null MapRoles whose inner map is null
            // is let through.
            case 2:
                if (!mAttachmentBeans.isEmpty()) {
                    limit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                if (mMapRoles != null && mMapRoles.getMap() != null && (!mMapRoles.getMap().containsKey("dygctz") &&
                        !mMapRoles.getMap().containsKey("scgctz"))) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                } else if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                } else {
                    DocumentActivity.start(this, "", mProjectId, false, limit);
                }
                break;
            // Cases 3 to 5 open the same document screen with a different content type code and
            // the remaining room as the selection limit.
            case 3:
                if (!mAttachmentBeans.isEmpty()) {  //存在附件
                    limit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "11", mProjectId, false, limit);
                break;
            case 4:
                if (!mAttachmentBeans.isEmpty()) {  //存在附件
                    limit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "1", mProjectId, false, limit);
                break;
            case 5:
                if (!mAttachmentBeans.isEmpty()) {  //存在附件
                    limit = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                DocumentActivity.start(this, "22", mProjectId, false, limit);
                break;
            // Local files go through the shared file picker helper.
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
        }
    }


    /**
     * Builds a path for a temporary .jpg named by a random UUID in the app's temp storage.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }


    /**
     * Loads the node and fills the whole form. On SUCCESS it sorts related people into three
     * lists, derives POWER, rebuilds both label maps, fills reminders, content and attachments,
     * updates the host activity, then builds the adapters and finally applies refreshUI.
     */
    private void getBaseInfoData() {
        // mWebMsg must be a JSON object with a keyId field; a parse failure only prints the error
        // and the request goes out with an empty id.
        try {
            mKeyId = String.valueOf(new JSONObject(mWebMsg).get("keyId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is tagged with this fragment so it can be matched to it for cancellation.
        // The callback is created with the activity and a flag of true.
        PostRequest postRequest = OkGo.<CommonResponse<FlowBaseInfoBean>>post(Urls.FLOW_CHART_BASE_INFO)
                .tag(this);
        postRequest.params("id", mKeyId);
        postRequest.params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<FlowBaseInfoBean>>(getActivity(), true) {

            @Override
            public void onSuccess(Response<CommonResponse<FlowBaseInfoBean>> response) {
                if (response != null) {
                    // INVALID opens the invalid-state dialog and nothing else is filled; any
                    // status other than INVALID or SUCCESS leaves the form empty.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // From here on mFlowBaseInfo is set, which every later handler and adapter
                        // relies on.
                        mFlowBaseInfo = response.body().data;
                        FlowBaseInfoBean.FlowChartNodeBean node = mFlowBaseInfo.getFlowChartNode();
                        mTitleEt.setText(node.getTitle());
                        //设置负责人 执行人 抄送人数据
                        List<RelatedInfo> relatedInfoList = response.body().data.getFlowChartNode().getRelatedInfo();
                        mFlowMangerList.clear();
                        mFlowWorkPeopleList.clear();
                        mCopyToPeopleList.clear();
                        // Each related entry is used twice: if it names the current user and is
                        // not deleted, it can change POWER; independently, parType sorts it into
                        // managers "3", executors "0" or copy recipients "1". Deleted entries are
                        // still listed so they can be shown struck through and restored.
                        for (int i = 0; i < relatedInfoList.size(); i++) { //用户权限
                            String types = relatedInfoList.get(i).getParType();
                            // POWER usually only moves down, so the strongest role wins; e.g. a
                            // user listed as executor and copy recipient in a published node goes
                            // 4 to 2 and stays 2.
                            if (Preferences.getUserID().equals(relatedInfoList.get(i).getParId())) { //找到自己
                                if ("3".equals(types)) {  //管理者
                                    if (!"1".equals(relatedInfoList.get(i).getDelFlag())) {  //没有被删除  修改权限
                                        if (POWER > 0) {
                                            POWER = 0;   //管理者
                                        }
                                    }
                                } else if ("0".equals(types)) {   //执行人
                                    if (!"1".equals(relatedInfoList.get(i).getDelFlag())) {
                                        // In a draft, an executor who still holds the initial
                                        // creator level keeps creator rights instead of dropping
                                        // to executor.
                                        if (POWER == POWER_CREATOR && "draft".equals(mType)) {   //草稿中执行人与创建者权限相同
                                            POWER = POWER_CREATOR;
                                        } else if (POWER > POWER_WORK_MAN) {
                                            POWER = POWER_WORK_MAN;
                                        }
                                    }
                                } else if ("1".equals(types)) {  //抄送人
                                    if (!"1".equals(relatedInfoList.get(i).getDelFlag())) {
                                        if (POWER > POWER_COPY) {
                                            POWER = POWER_COPY;
                                        }
                                    }
                                } else if ("2".equals(types)) {   //创建者
                                    if (!"1".equals(relatedInfoList.get(i).getDelFlag())) {
                                        // In a draft, a creator entry restores creator rights even
                                        // if an earlier executor entry lowered POWER to 2, so in
                                        // drafts the result can depend on entry order.
                                        if (POWER == 2 && "draft".equals(mType)) {
                                            POWER = POWER_CREATOR;
                                        } else if (POWER > POWER_CREATOR) {
                                            POWER = POWER_CREATOR;
                                        }
                                    }
                                }
                            }

                            // Entries loaded here are flagged as net data, which makes the row
                            // delete buttons flag them deleted instead of removing them.
                            if ("3".equals(types)) {  //管理者
                                RelatedInfo mFlowingManger = relatedInfoList.get(i);
                                mFlowingManger.setNetData(true);
                                mFlowMangerList.add(mFlowingManger);
                            }

                            if ("0".equals(types)) {  //执行人
                                RelatedInfo mFlowingManger = relatedInfoList.get(i);
                                // Keeps the server's delete flag apart from delFlag. Local delete
                                // and restore clicks only change delFlag, while the accept and
                                // complete buttons check this untouched copy.
                                mFlowingManger.setDelFlagNoModify(relatedInfoList.get(i).getDelFlag());
                                mFlowingManger.setNetData(true);
                                mFlowWorkPeopleList.add(mFlowingManger);
                            }

                            if ("1".equals(types)) {  //抄送人
                                RelatedInfo mFlowingManger = relatedInfoList.get(i);
                                mFlowingManger.setNetData(true);
                                mCopyToPeopleList.add(mFlowingManger);
                            }
                        }

                        //二级标签
                        typeList.clear();
                        // Both label maps and lists are cleared and refilled from the node, so a
                        // reload replaces any local label edits.
                        label_tempId.clear();
                        //本地标签
                        locationList.clear();
                        tempId.clear();
                        // Label type "2" fills the second-level list using the full label name;
                        // type "1" fills the location list using the full position name. Other
                        // types are ignored.
                        for (FlowBaseInfoBean.RealtedLabelBean labelBean : node.getRelatedLabelList()) {
                            if ("2".equals(labelBean.getLabelType())) {
                                XGR xgr = new XGR();
                                xgr.setId(labelBean.getLabelId());
                                xgr.setPcId(labelBean.getParentId());
                                xgr.setFlag("0");
                                xgr.setItemCompanyName(labelBean.getLabelAllName());
                                typeList.add(xgr);
                                // A label whose id equals its parent id is stored with isHaveSon
                                // "false". Both forms pass the isHaveSon filter, so each loaded
                                // label is submitted again unless removed.
                                if (!labelBean.getLabelId().equals(labelBean.getParentId())) {
                                    Map<String, String> value = new HashMap<>();
                                    value.put("id", labelBean.getLabelId());
                                    value.put("name", labelBean.getLabelAllName());
                                    label_tempId.put(labelBean.getLabelId(), value);
                                } else {
                                    Map<String, String> value = new HashMap<>();
                                    value.put("id", labelBean.getLabelId());
                                    value.put("name", labelBean.getLabelAllName());
                                    value.put("isHaveSon", "false");
                                    label_tempId.put(labelBean.getLabelId(), value);
                                }
                            } else if ("1".equals(labelBean.getLabelType())) {
                                XGR xgr = new XGR();
                                xgr.setId(labelBean.getLabelId());
                                xgr.setPcId(labelBean.getParentId());
                                xgr.setFlag("0");
                                xgr.setItemCompanyName(labelBean.getPositionAllName());
                                locationList.add(xgr);
                                if (!labelBean.getLabelId().equals(labelBean.getParentId())) {
                                    Map<String, String> value = new HashMap<>();
                                    value.put("id", labelBean.getLabelId());
                                    value.put("name", labelBean.getPositionAllName());
                                    tempId.put(labelBean.getLabelId(), value);
                                } else {
                                    Map<String, String> value = new HashMap<>();
                                    value.put("id", labelBean.getLabelId());
                                    value.put("name", labelBean.getPositionAllName());
                                    value.put("isHaveSon", "false");
                                    tempId.put(labelBean.getLabelId(), value);
                                }
                            }
                        }


                        // Reminder values and dates are shown before the adapters are built; it
                        // also sets the remind toggle from remindFlag.
                        refreshRemindUIFromData();


                        // The same content goes into both the editable field and the read-only
                        // text; refreshUI decides which one is visible.
                        ev_ct_nr_c_et.setText(node.getContent());
                        ev_ct_nr_c_tv.setText(node.getContent());
                        //附件
                        if (response.body().data.getAppFileList() != null) {
                            // Server attachments get their suffix from the file path and a type
                            // flag of 1 for image extensions and 0 otherwise before the grid shows
                            // them.
                            for (AttachmentBean a : mFlowBaseInfo.getAppFileList()) {  //给后缀赋值
                                a.setFileSuffix(ToolUtils.getFileSuffix(a.getFilePath()));
                            }
                            // The field now points at the server's list object, so local additions
                            // go into that list.
                            mAttachmentBeans = mFlowBaseInfo.getAppFileList();
                            for (int i = 0; i < mAttachmentBeans.size(); i++) {
                                boolean isImage = ImageUtils.isImage(FileUtil.getExtensionName(mAttachmentBeans.get(i).getFilePath()));
                                if (isImage) {
                                    mAttachmentBeans.get(i).setCustomFileType(1);
                                } else {
                                    mAttachmentBeans.get(i).setCustomFileType(0);
                                }
                            }
                            mSortableGridView.setNewData(mAttachmentBeans);
                            refreshFileAttachmentLineVis();
                        }

                        //创建时间与创建人
                        if (node.getPublishDate() != null) {
                            // Publisher and operator rows are only filled when their dates exist,
                            // and are hidden below when the names are empty.
                            createNameTv.setText(node.getPublisherName());
                            createTimeTv.setText(DateTimeUtil.dateToString(node.getPublishDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                        }
                        if (node.getCreateDate() != null) {
                            createNameTv1.setText(node.getOperatorName());
                            createTimeTv1.setText(DateTimeUtil.dateToString(node.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                        }

                        // A missing publisher name also means the node has not been published,
                        // which refreshUI and the preview use to allow editing.
                        if (node.getPublisherName() == null || TextUtils.isEmpty(node.getPublisherName())) {
                            itemName.setVisibility(View.GONE);
                            createNameTv.setVisibility(View.GONE);
                            createTimeTv.setVisibility(View.GONE);
                        }
                        if (node.getOperatorName() == null || TextUtils.isEmpty(node.getOperatorName())) {
                            itemName1.setVisibility(View.GONE);
                            createNameTv1.setVisibility(View.GONE);
                            createTimeTv1.setVisibility(View.GONE);
                        }

                        //赋值给顶部标题
                        ((FlowChartActivity) getActivity()).setTitle(node.getTitle() == null ? "" : node.getTitle());

                        ((FlowChartActivity) getActivity()).setTeamChatInfo(node.getCancelTime(), node.getYunxinId(), node.getStatusFlag());

                        //结束与开始用
                        for (int m = 0; m < mFlowMangerList.size(); m++) {
                            // Current-user managers that are not deleted get the start or end
                            // action in the host screen: start when no start date exists yet, end
                            // otherwise. Drafts get neither.
                            if (mFlowMangerList.get(m).getParId().equals(Preferences.getUserID())) { //名字是自己
                                if (!"1".equals(mFlowMangerList.get(m).getDelFlag())) {   //不是删除的值
                                    if (!"draft".equals(mType)) {
                                        ((FlowChartActivity) getActivity()).setStartOrEnd(TextUtils.isEmpty(node.getStartDate()) ? "开始" : "结束");
                                    }
                                }
                            }
                        }

                        // An ended node marks the host as ended, forbids creating work and forces
                        // POWER to the copy level, so refreshUI takes its read-only branch and the
                        // adapters hide all edit icons.
                        if ("2".equals(node.getStatusFlag())) {
                            ((FlowChartActivity) getActivity()).setEndStatus("结束");
                            POWER = POWER_COPY;   //全部不允许操作
                            ((FlowChartActivity) getActivity()).setCreateWork(false);
                        }
                        // Drafts hide the host's status display. The adapters built next read
                        // POWER and mType inside convert, so they are created only after POWER is
                        // final, and refreshUI runs last because it depends on the same level.
                        if ("draft".equals(mType)) {
                            ((FlowChartActivity) getActivity()).hideStatus();
                        }


                        //初始化抄送人
                        initCopyToPeopleData();
                        //初始化执行人
                        initWorkPeopleData();
                        //初始化管理者
                        initManagerData();
                        //初始化管理类型
                        initManageType();
                        //初始化本地标签
                        initLocalLabel();
                        //刷新UI
                        refreshUI();
                    }
                }
            }
        });
    }

    /**
     * 设置提醒相关数据
     */
    private void refreshRemindUIFromData() {
        // Copies durations, dates, rates and units from the loaded node into the reminder and time
        // fields. getClockTime also calls it to redisplay these values for copy recipients and
        // executors.
        FlowBaseInfoBean.FlowChartNodeBean node = mFlowBaseInfo.getFlowChartNode();
        mStartRemindTimeEt.setText(node.getPreWarningDuration());
        mEndRemindTimeEt.setText(node.getFinishWarningDuration());
        if (!TextUtils.isEmpty(node.getStartDate())) {
            mStartTimeTv.setText(DateTimeUtil.formatDate(mFlowBaseInfo.getFlowChartNode().getStartDate(),
                    DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        }
        if (!TextUtils.isEmpty(node.getEndDate())) {
            mEndTimeTv.setText(DateTimeUtil.formatDate(mFlowBaseInfo.getFlowChartNode().getEndDate(),
                    DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        }

        // The duration is recomputed from the displayed texts, so it follows the hour-minute
        // display format. If either text parses to 0 the duration field and its line are hidden.
        if (!TextUtils.isEmpty(node.getStartDate()) && !TextUtils.isEmpty(node.getEndDate())) {
            long startTime = DateTimeUtil.getStringToDateHM(mStartTimeTv.getText().toString());
            long endTime = DateTimeUtil.getStringToDateHM(mEndTimeTv.getText().toString());
            long during = endTime - startTime;
            if (0 == endTime || 0 == startTime) {
                mDuringDaysEt.setVisibility(View.GONE);
                mDuringDaysLine.setVisibility(View.GONE);
                mDuringDaysEt.setText("");
            } else {
                // The millisecond difference is turned into seconds first, e.g. a start and end
                // one day apart give 86,400,000 ms and pass 86,400.
                String mySumDay = DateTimeUtil.getDaysFromLong(during / 1000);
                mDuringDaysEt.setVisibility(View.VISIBLE);
                mDuringDaysLine.setVisibility(View.VISIBLE);
                mDuringDaysEt.setText(mySumDay);
            }
        }



        // The supervise duration is always copied; the rate and unit below only when a rate is
        // present.
        mSuperviseTimeEt.setText(node.getAfterWarningDuration());

        // Rates are shown with the "(次)" suffix that submitTask strips again, and unit codes are
        // turned into words by getUnitName.
        if (node.getPreWarningRate() != null && !TextUtils.isEmpty(node.getPreWarningRate())) {
            mStartRemindTv.setText(node.getPreWarningRate() + "(次)");
            mStartUnitTv.setText(getUnitName(node.getPreWarningUnit()));
        }
        if (node.getFinishWarningRate() != null && !TextUtils.isEmpty(node.getFinishWarningRate())) {
            mEndRemindTv.setText(node.getFinishWarningRate() + "(次)");
            mEndUnitTv.setText(getUnitName(node.getFinishWarningUnit()));
        }
        if (node.getAfterWarningRate() != null && !TextUtils.isEmpty(node.getAfterWarningRate())) {
            mSuperviseTv.setText(node.getAfterWarningRate() + "(次)");
            mSuperviseUnitTv.setText(getUnitName(node.getAfterWarningUnit()));
        }

        // remindFlag "1" shows the reminder block and selects yes (SELECT_ALL); anything else
        // selects no.
        if ("1".equals(node.getRemindFlag())) {
            mNeedRemindLl.setVisibility(View.VISIBLE);
            mRemindYes.setSelectStatus(StatusCheckBox.SELECT_ALL);
            mRemindNo.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else {
            mNeedRemindLl.setVisibility(View.GONE);
            mRemindYes.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            mRemindNo.setSelectStatus(StatusCheckBox.SELECT_ALL);
        }
    }

    /**
     * 设置负责人,并处理逻辑
     */
    private void initManagerData() {
        // Built only after the base info has loaded, because convert reads POWER, mType and the
        // node status on each bind. The manager result (MANAGER) calls replaceAll on this adapter.
        mFlowMangerAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // A parName containing "_" is split, with the part before the first "_" shown as
                // company and the next part as the user name; e.g. "A_B" shows A over B. Without
                // "_", parName is the company and userName the name.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    String[] mSt = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, mSt[0]);
                    helper.setText(R.id.user_name_tv, mSt[1]);
                }
                // The unread marker shows only outside drafts, for entries whose readFlag is not
                // "1".
                if ("draft".equals(mType)) {   //草稿
                    helper.setVisible(R.id.read_flag, false);
                } else if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                // Deleted rows are struck through. Only a manager, or the creator while editing a
                // draft, sees the restore icon, and never once the node has ended (status "2").
                if ("1".equals(item.getDelFlag())) {    //被删除了
                    helper.setTextPaintFlags(R.id.user_name_tv, true);
                    helper.setTextPaintFlags(R.id.company_name_tv, true);
                    // Editing requires POWER 0, or creator level in draft mode, and a node that
                    // has not ended; everyone else sees neither icon.
                    if ((POWER != POWER_MANAGER && (POWER != POWER_CREATOR || !"draft".equals(mType))) || "2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {
                        helper.setVisible(R.id.iv_del, false);
                        helper.setVisible(R.id.add_iv, false);
                    } else {
                        helper.setVisible(R.id.iv_del, false);
                        helper.setVisible(R.id.add_iv, true);
                    }
                } else { //未删除
                    helper.setTextPaintFlags(R.id.user_name_tv, false);
                    helper.setTextPaintFlags(R.id.company_name_tv, false);
                    if ((POWER != POWER_MANAGER && (POWER != POWER_CREATOR || !"draft".equals(mType))) || "2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {
                        helper.setVisible(R.id.iv_del, false);
                        helper.setVisible(R.id.add_iv, false);
                    } else {
                        helper.setVisible(R.id.iv_del, true);
                        helper.setVisible(R.id.add_iv, false);
                    }

                }

                if ("2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {   //节点任务已结束 负责人不可以操作
                    helper.setVisible(R.id.iv_del, false);
                    helper.setVisible(R.id.add_iv, false);
                }

                // Deleting in a draft, or deleting an entry that did not come from the server,
                // removes it from both list and adapter. A server entry is only flagged "1", so
                // update leaves it out while it stays visible for restoring.
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除
                        if ("draft".equals(mType)) {  //草稿
                            mFlowMangerList.remove(item);
                            mFlowMangerAdapter.remove(item);
                        } else {   //数据
                            if (!item.isNetData()) {  //新数据本地直接去掉
                                mFlowMangerList.remove(item);
                                mFlowMangerAdapter.remove(item);
                            } else {
                                helper.setTextPaintFlags(R.id.user_name_tv, true);
                                helper.setTextPaintFlags(R.id.company_name_tv, true);
                                RelatedInfo mManager = mFlowMangerList.get(mFlowMangerList.indexOf(item));
                                mManager.setDelFlag("1");
                                helper.setVisible(R.id.iv_del, false);
                                helper.setVisible(R.id.add_iv, true);
                            }
                        }

                        mFlowMangerAdapter.notifyDataSetChanged();
                        ListViewHeight.setBasedOnChildren(mFlowMangerLv);
                    }
                });
                //恢复 只用于网络上的数据
                helper.setOnClickListener(R.id.add_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restoring clears the delete flag so update includes the manager again;
                        // the row is redrawn and the list height recomputed.
                        helper.setTextPaintFlags(R.id.user_name_tv, false);
                        helper.setTextPaintFlags(R.id.company_name_tv, false);
                        RelatedInfo mManager = mFlowMangerList.get(mFlowMangerList.indexOf(item));
                        mManager.setDelFlag("0");
                        helper.setVisible(R.id.iv_del, true);
                        helper.setVisible(R.id.add_iv, false);
                        mFlowMangerAdapter.notifyDataSetChanged();
                        ListViewHeight.setBasedOnChildren(mFlowMangerLv);
                    }
                });
            }
        };

        // The adapter starts from the loaded managers, and the list height is fixed to its rows
        // because the list sits inside a scroll view.
        mFlowMangerAdapter.addAll(mFlowMangerList);
        mFlowMangerLv.setAdapter(mFlowMangerAdapter);
        ListViewHeight.setBasedOnChildren(mFlowMangerLv);
    }

    /**
     * 设置执行人  并处理逻辑
     */
    private void initWorkPeopleData() {
        // Built only after the base info has loaded, because convert reads POWER, mType and the
        // node status on each bind. The executor result (SELECT_EXECUTIVE) calls replaceAll on this
        // adapter.
        mFlowWorkPeopleAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.flow_child_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // The deadline label is fixed text; the deadline itself comes from taskEnd.
                helper.setText(R.id.tv_name3, "截止时间：");   //流程默认 截止时间
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.taskStart, item.getTaskEnd());  //截止时间
                    helper.setText(R.id.par_name1, item.getUserName());  //员工名字
                    helper.setText(R.id.tv_company, item.getParName());  //员工公司
                } else {
                    String[] mSt = item.getParName().split("_");
                    helper.setText(R.id.tv_company, mSt[0]);
                    helper.setText(R.id.par_name1, mSt[1]);
                    helper.setText(R.id.taskStart, item.getTaskEnd());
                }

                // A deleted row is struck through and loses its action and warning icons, leaving
                // only restore; delFlag "0" shows delete. Any other flag value changes neither
                // icon here.
                if (item.getDelFlag().equals("1")) {   //被删除了
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.par_name1, true);  //删除线
                    helper.setTextPaintFlags(R.id.tv_name3, true);
                    helper.setTextPaintFlags(R.id.taskStart, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, R.color.theme_green, R.color.default_grey_color);
                    helper.setInVisible(R.id.iv, false);
                    helper.setInVisible(R.id.iv_compelet, false);
                    helper.setVisible(R.id.read_flag, false);
                    helper.setVisible(R.id.flow_work_warn_time_iv, false);
                    helper.setVisible(R.id.del, false);
                    helper.setVisible(R.id.add, true);
                } else if (item.getDelFlag().equals("0")) {   //未删除
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.par_name1, false);
                    helper.setTextPaintFlags(R.id.tv_name3, false);
                    helper.setTextPaintFlags(R.id.taskStart, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, R.color.theme_green, R.color.default_grey_color);
                    helper.setVisible(R.id.del, true);
                    helper.setVisible(R.id.add, false);
                }

                // State text and the accept and complete icons are cleared first so each bind
                // decides them afresh from the item.
                helper.setText(R.id.tv_receive, "");
                helper.setVisible(R.id.iv_compelet, false);
                helper.setVisible(R.id.iv, false);
                // Only managers and executors may add or remove executors; every other level loses
                // both icons.
                if (POWER != POWER_MANAGER && POWER != POWER_WORK_MAN) {   //管理者和执行人以外不可增删
                    helper.setVisible(R.id.del, false);
                    helper.setVisible(R.id.add, false);
                }

                // Read markers, overdue warnings and accept or complete states are shown only for
                // published nodes and only for entries not flagged deleted.
                if ("draft".equals(mType)) {   //草稿
                    helper.setVisible(R.id.read_flag, false);
                } else if (!"draft".equals(mType) && !"1".equals(item.getDelFlag())) {   //确认发布  未删除
                    if (!"1".equals(item.getReadFlag())) {
                        helper.setVisible(R.id.read_flag, true);
                    } else {
                        helper.setVisible(R.id.read_flag, false);
                    }

                    //距截止时间的秒数，按时间字符串长度区分格式
                    long tempEndTime = 0;
                    // Seconds left until the deadline, chosen by the length without spaces: 15 for
                    // a year-month-day hour:minute text, 18 when seconds are included. Any other
                    // length is treated as 1 second left, so no overdue icon appears.
                    if ((item.getTaskEnd()).replace(" ", "").length() == 15) {
                        tempEndTime = DateTimeUtil.getStringToDateHM(item.getTaskEnd()) / 1000;
                        long tempTime = System.currentTimeMillis() / 1000;
                        tempEndTime = tempEndTime - tempTime;
                    } else if ((item.getTaskEnd()).replace(" ", "").length() == 18) {
                        tempEndTime = DateTimeUtil.getStringWithDate(item.getTaskEnd()) / 1000;
                        long tempTime = System.currentTimeMillis() / 1000;
                        tempEndTime = tempEndTime - tempTime;
                    } else {
                        tempEndTime = 1;
                    }
                    // Overdue means no time left; the warning icon is shown for entries loaded
                    // from the server but not for ones just picked in this session.
                    if (tempEndTime <= 0 && !item.getDelFlag().equals("1")) {  //截止时间已过
                        if (!item.isNewData()) { //没有新增
                            helper.setVisible(R.id.flow_work_warn_time_iv, true);
                        }
                    } else {
                        helper.setVisible(R.id.flow_work_warn_time_iv, false);
                    }
                    // parStatus "0" without completion means not yet accepted. The accept icon
                    // only appears on the current user's own row when reSelect is not "1" and the
                    // server copy of the delete flag is not "1".
                    if ("0".equals(item.getParStatus()) && !"1".equals(item.getCompleteStatus())) { //未接受
                        helper.setText(R.id.tv_receive, "");
                        if (item.getParId().equals(Preferences.getUserID()) && !"1".equals(item.getReSelect()) && !"1".equals(item.getDelFlagNoModify())) {  //自己的
                            helper.setVisible(R.id.iv, true);  //接受
                        }
                    } else if ("1".equals(item.getParStatus()) && !"1".equals(item.getCompleteStatus())) {
                        helper.setText(R.id.tv_receive, "接受");
                        // An accepted, unfinished entry shows "接受"; the complete icon appears when
                        // the operator is the current user.
                        if (item.getOperatorId().equals(Preferences.getUserID()) && !"1".equals(item.getDelFlagNoModify())) {
                            helper.setVisible(R.id.iv_compelet, true);   //完成
                        }
                    }

                    //已经完成
                    if ("1".equals(item.getCompleteStatus())) {
                        // A completed entry always shows "完成" and never the complete icon,
                        // whatever its accepted state.
                        helper.setText(R.id.tv_receive, "完成");
                        helper.setVisible(R.id.iv_compelet, false);
                    } else {
                        // Otherwise the complete icon follows the operator check alone, so it can
                        // show for an entry that is not yet accepted.
                        if (Preferences.getUserID().equals(item.getOperatorId()) && !"1".equals(item.getDelFlagNoModify())) {
                            helper.setVisible(R.id.iv_compelet, true);
                        }
                    }


                }


                // An ended node hides every action icon, overriding all choices above.
                if ("2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {  //节点任务已结束
                    helper.setVisible(R.id.iv_compelet, false);
                    helper.setVisible(R.id.iv, false);
                    helper.setVisible(R.id.del, false);
                    helper.setVisible(R.id.add, false);
                }

                // Accept and complete go to the server through upDateUserStatus, which updates
                // this row locally on success.
                helper.setOnClickListener(R.id.iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upDateUserStatus(item, "接受", item.getId());  //接受
                    }
                });

                helper.setOnClickListener(R.id.iv_compelet, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //完成
                        upDateUserStatus(item, "完成", item.getId());

                    }
                });


                // Same delete rule as managers: drafts and new entries are removed, server entries
                // flagged "1". Here the adapter is refilled from the list so every row is rebound.
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("draft".equals(mType)) {  //草稿
                            mFlowWorkPeopleList.remove(item);
                            mFlowWorkPeopleAdapter.remove(item);
                            ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                        } else {
                            if (!item.isNetData()) {  //本地数据
                                mFlowWorkPeopleList.remove(item);
                                mFlowWorkPeopleAdapter.remove(item);
                                ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                            } else {
                                RelatedInfo mManager = mFlowWorkPeopleList.get(mFlowWorkPeopleList.indexOf(item));
                                mManager.setDelFlag("1");
                                mFlowWorkPeopleAdapter.clear();
                                mFlowWorkPeopleAdapter.addAll(mFlowWorkPeopleList);
                                mFlowWorkPeopleAdapter.notifyDataSetChanged();
                                ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                            }

                        }
                    }
                });


                // Restore clears the delete flag and refills the adapter; it is only offered on
                // flagged rows, which come from the server.
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //恢复
                        RelatedInfo mManager = mFlowWorkPeopleList.get(mFlowWorkPeopleList.indexOf(item));
                        mManager.setDelFlag("0");
                        mFlowWorkPeopleAdapter.clear();
                        mFlowWorkPeopleAdapter.addAll(mFlowWorkPeopleList);
                        mFlowWorkPeopleAdapter.notifyDataSetChanged();
                        ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                    }
                });

            }
        };
        // The list height is fixed to the rows because the list sits inside a scroll view.
        mFlowWorkPeopleAdapter.addAll(mFlowWorkPeopleList);
        mFlowWorkPeopleLv.setAdapter(mFlowWorkPeopleAdapter);
        ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
    }

    /**
     * 设置抄送人，并处理逻辑
     */
    private void initCopyToPeopleData() {
        // Built only after the base info has loaded, for the same reasons as the other people
        // adapters. The copy recipient result (CS) calls replaceAll on it.
        mCopyToPeopleAdapter = new QuickAdapter<RelatedInfo>(mContext, R.layout.jbxx_child_list_item2) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // Same "_" split as the other people lists: the first part is the company, the
                // next part the user name.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    String[] mSt = item.getParName().split("_");
                    helper.setText(R.id.tv_company, mSt[0]);
                    helper.setText(R.id.parName2, mSt[1]);
                }
                if ("draft".equals(mType)) {  //草稿
                    helper.setVisible(R.id.read_flag, false);
                } else {
                    if (!"1".equals(item.getReadFlag())) {
                        helper.setVisible(R.id.read_flag, true);
                    } else {
                        helper.setVisible(R.id.read_flag, false);
                    }
                    //是自己的任务 有关注与取消关注的权限
                    if (item.getParId().equals(Preferences.getUserID())) {
                        // The current user's own row can follow or unfollow: parStatus "3" shows
                        // follow, "2" shows unfollow.
                        if ("3".equals(item.getParStatus())) {  //未关注
                            helper.setVisible(R.id.track, true);
                            helper.setVisible(R.id.no_track, false);
                        } else if ("2".equals(item.getParStatus())) { //关注
                            helper.setVisible(R.id.no_track, true);
                            helper.setVisible(R.id.track, false);
                        }
                    }
                    // Status "2" shows "关注" as state text and "3" shows none; other statuses leave
                    // the text as bound.
                    if ("3".equals(item.getParStatus())) {
                        helper.setText(R.id.tv_receive, "");
                    } else if ("2".equals(item.getParStatus())) {
                        helper.setText(R.id.tv_receive, "关注");
                    }
                }
                // Only managers may remove or restore copy recipients.
                if (POWER != POWER_MANAGER) {   //不是管理者
                    helper.setVisible(R.id.del, false);
                    helper.setVisible(R.id.add, false);
                }

                // Deleted rows are struck through and lose follow and read markers; a manager sees
                // restore on them and delete on the others.
                if (item.getDelFlag().equals("1")) {   //被删除了
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.parName2, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, R.color.theme_green, R.color.default_grey_color);
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                    helper.setVisible(R.id.read_flag, false);
                    if (POWER == POWER_MANAGER) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, true);
                    }
                } else {   //未删除
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.parName2, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, R.color.theme_green, R.color.default_grey_color);
                    if (POWER == POWER_MANAGER) {
                        helper.setVisible(R.id.del, true);
                        helper.setVisible(R.id.add, false);
                    }
                }

                // An ended node hides delete, restore and both follow icons.
                if ("2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {  //节点任务已结束
                    helper.setVisible(R.id.del, false);
                    helper.setVisible(R.id.add, false);
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                }


                // Follow and unfollow go to the server through upDateUserStatus, which sets
                // parStatus to "2" or "3" on success.
                helper.setOnClickListener(R.id.track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upDateUserStatus(item, "关注", item.getId());  //关注

                    }
                });
                helper.setOnClickListener(R.id.no_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消关注
                        upDateUserStatus(item, "取消关注", item.getId());
                    }
                });

                // Drafts and entries not loaded from the server are removed outright; server
                // entries are flagged "1" and the adapter refilled, so update skips them while
                // they stay restorable.
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //删除
                        if ("draft".equals(mType)) {  //草稿
                            mCopyToPeopleList.remove(item);
                            mCopyToPeopleAdapter.remove(item);
                        } else {
                            if (!item.isNetData()) { //本地数据  删除
                                mCopyToPeopleList.remove(item);
                                mCopyToPeopleAdapter.remove(item);
                            } else {   //网络数据  标记为删除
                                RelatedInfo mManager = mCopyToPeopleList.get(mCopyToPeopleList.indexOf(item));
                                mManager.setDelFlag("1");
                                mCopyToPeopleAdapter.clear();
                                mCopyToPeopleAdapter.addAll(mCopyToPeopleList);
                            }
                        }
                        mCopyToPeopleAdapter.notifyDataSetChanged();
                        ListViewHeight.setBasedOnChildren(mCopyToPeopleLv);
                    }
                });

                // Restore clears the delete flag and rebinds every row from the list.
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //恢复
                        RelatedInfo mManager = mCopyToPeopleList.get(mCopyToPeopleList.indexOf(item));
                        mManager.setDelFlag("0");
                        mCopyToPeopleAdapter.clear();
                        mCopyToPeopleAdapter.addAll(mCopyToPeopleList);
                        mCopyToPeopleAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        mCopyToPeopleAdapter.addAll(mCopyToPeopleList);
        mCopyToPeopleLv.setAdapter(mCopyToPeopleAdapter);
        ListViewHeight.setBasedOnChildren(mCopyToPeopleLv);
    }

    /**
     * 设置管理类型
     */
    private void initManageType() {
        // Shows second-level labels with a delete icon only for managers (POWER 0) and never after
        // the node ended.
        adapterTypeAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item4) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                helper.setText(R.id.labelName, item.getItemCompanyName());
                // Deleting drops the id from label_tempId, which is what update submits, and
                // removes the row. typeList is not changed.
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = item.getId();
                        label_tempId.remove(key);
                        adapterTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }
                });

                if (POWER == 0) { //管理者
                    helper.setVisible(R.id.del, true);
                } else {
                    helper.setVisible(R.id.del, false);
                }

                if ("2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {  //节点任务已结束
                    helper.setVisible(R.id.del, false);
                }
            }
        };
        // Filled from typeList, which the load or the TYPE_TAG result prepared.
        adapterTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(adapterTypeAdapter);
        ListViewHeight.setBasedOnChildren(mTypeListView);
    }

    /**
     * 设置本地标签
     */
    private void initLocalLabel() {
        // Shows location labels with the same manager-only, not-ended delete rule as the
        // second-level labels.
        adapterLocation = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item3) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                helper.setText(R.id.positionName, item.getItemCompanyName());
                // Deleting drops the id from tempId, so update no longer sends it in positonIds.
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = item.getId();
                        tempId.remove(key);
                        adapterLocation.remove(item);
                        ListViewHeight.setBasedOnChildren(locationListview);
                    }
                });

                // The delete icon is set through setInVisible here, while the second-level list
                // uses setVisible.
                if (POWER == 0) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }

                if ("2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {  //节点任务已结束
                    helper.setInVisible(R.id.del, false);
                }
            }
        };
        // Filled from locationList, prepared by the load or the LOCATION_TAG result.
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);
        ListViewHeight.setBasedOnChildren(locationListview);

    }

    /**
     * Applies POWER and node state to the form. Copy recipients and executors get a read-only
     * view; managers and creators get editable title, attachments and pickers when unpublished or
     * in draft; published nodes then get their dates and duration redisplayed.
     */
    private void refreshUI() {

        // Read-only branch for copy recipients and executors; on an ended node it also drops the
        // remind toggle listeners and marks the host as ended.
        if (POWER == POWER_COPY || POWER == POWER_WORK_MAN) {
            if ("2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {   //结束后不可设置提醒
                mRemindYes.setOnClickListener(null);
                mRemindNo.setOnClickListener(null);
                ((FlowChartActivity) getActivity()).setEndStatus("结束");
            }
            //时间
            mDuringDaysEt.setEnabled(false);
            mDuringDaysEt.setClickable(false);
            mDuringDaysEt.setFocusable(false);
            mDuringDaysEt.setHint("");

            // Time rows lose their click listeners and arrows, so showTimePicker cannot open.
            mStartTimeLl.setOnClickListener(null);
            mEndTimeLl.setOnClickListener(null);
            mStartTimeIv.setVisibility(View.GONE);
            mEndTimeIv.setVisibility(View.GONE);

            //提醒
            mStartRemindTimeEt.setEnabled(false);
            mStartRemindTimeEt.setClickable(false);
            mStartRemindTimeEt.setFocusable(false);
            mStartRemindTimeEt.setHint("");
            mStartRemindUnitLl.setOnClickListener(null);
            mStartRemindSpinnerRl.setOnClickListener(null);

            mEndRemindTimeEt.setEnabled(false);
            mEndRemindTimeEt.setClickable(false);
            mEndRemindTimeEt.setFocusable(false);
            mEndRemindTimeEt.setHint("");
            mEndRemindUnitLl.setOnClickListener(null);
            mEndRemindSpinnerRl.setOnClickListener(null);

            mSuperviseTimeEt.setEnabled(false);
            mSuperviseTimeEt.setClickable(false);
            mSuperviseTimeEt.setFocusable(false);
            mSuperviseTimeEt.setHint("");
            mSuperviseUnitLl.setOnClickListener(null);
            mSuperviseSpinnerRL.setOnClickListener(null);
            mSuperviseTv.setHint("");
            //任务及人员
            mTitleEt.setEnabled(false);
            // The grid stops offering add and delete, and the counter is hidden.
            mSortableGridView.setEditable(false);
            mPhotoNumTv.setVisibility(View.GONE);


            // These sections are hidden below; the picker texts are blanked so no prompts show.
            RelativeLayout mManager = (RelativeLayout) mView.findViewById(R.id.flow_manager_rl);
            RelativeLayout mWorkPeople = (RelativeLayout) mView.findViewById(R.id.flow_work_people_rl);
            RelativeLayout mCopyToPeople = (RelativeLayout) mView.findViewById(R.id.flow_copy_to_people_rl);
            RelativeLayout mManageType = (RelativeLayout) mView.findViewById(R.id.flow_manage_type_rl);
            RelativeLayout mProjectTag = (RelativeLayout) mView.findViewById(R.id.flow_project_tag_rl);

            ImageView supervise_arrow_down = (ImageView) mView.findViewById(R.id.supervise_arrow_down);

            TextView mSelectManager = (TextView) mView.findViewById(R.id.flow_select_manager_people_tv);
            mSelectManager.setText("");

            // Executors keep the executor picker; copy recipients lose it and its whole section is
            // hidden.
            if (POWER == POWER_WORK_MAN) {
                TextView mSelectWorkPeople = (TextView) mView.findViewById(R.id.flow_select_work_people_tv);
                mSelectWorkPeople.setOnClickListener(this);
            } else {
                TextView mSelectWorkPeople = (TextView) mView.findViewById(R.id.flow_select_work_people_tv);
                mSelectWorkPeople.setText("");
                mWorkPeople.setVisibility(View.GONE);
            }

            TextView mSelectCopyToPeople = (TextView) mView.findViewById(R.id.flow_select_copy_to_people_tv);
            mSelectCopyToPeople.setText("");
            TextView mManageTypeTv = (TextView) mView.findViewById(R.id.flow_select_manage_type_tv);
            mManageTypeTv.setText("");
            TextView mProjectLocal = (TextView) mView.findViewById(R.id.flow_select_project_local_tv);
            mProjectLocal.setText("");

            // Content is shown in the scrolling read-only text, with this fragment handling
            // touches so it can scroll inside the page.
            ev_ct_nr_c_tv.setOnTouchListener(this);
            ev_ct_nr_c_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            ev_ct_nr_c_et.setVisibility(View.GONE);
            ev_ct_nr_c_tv.setVisibility(View.VISIBLE);

            supervise_arrow_down.setVisibility(View.GONE);

            mManager.setVisibility(View.GONE);
            mCopyToPeople.setVisibility(View.GONE);
            mManageType.setVisibility(View.GONE);
            mProjectTag.setVisibility(View.GONE);
            mContentHitRl.setVisibility(View.GONE);


        } else {
            //草稿 或者 创建人
            if (mFlowBaseInfo.getFlowChartNode().getPublisherName() == null && TextUtils.isEmpty(mFlowBaseInfo.getFlowChartNode().getPublisherName()) || "draft".equals(mType)) {
                // A creator in draft mode hides the draft creator row and relabels the buttons
                // "确认" and "取消". onClick then sends an empty status flag or closes the screen
                // instead of offering draft and publish.
                if (("draft".equals(mType)) && POWER == POWER_CREATOR) {
                    LinearLayout draft = (LinearLayout) mView.findViewById(R.id.flow_draft_creator_ll);
                    draft.setVisibility(View.GONE);
                    btn_create_task_confirm_publish.setText("确认");
                    btn_cwcg.setText("取消");
                }

                // Unpublished or draft: title, attachments and the editable content field are
                // enabled.
                mTitleEt.setEnabled(true);
                mSortableGridView.setEditable(true);
                ev_ct_nr_c_tv.setVisibility(View.GONE);
                ev_ct_nr_c_et.setVisibility(View.VISIBLE);
                ev_ct_nr_c_et.setOnTouchListener(this);
                // Tapping the content field gives it focus, then after 200 ms shows the keyboard
                // and scrolls so the content area is in view.
                ev_ct_nr_c_et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mScrollView.setAddStatesFromChildren(false);
                        ev_ct_nr_c_et.setFocusable(true);
                        ev_ct_nr_c_et.setFocusableInTouchMode(true);
                        ev_ct_nr_c_et.requestFocus();
                        ev_ct_nr_c_et.findFocus();

                        new Handler()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        //请求焦点 获得焦点后 软键盘会弹出来
                                        mInputMethodManager.showSoftInput(ev_ct_nr_c_et, 2);
                                        //当前可见区高度
                                        Rect rect = new Rect();
                                        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                        // The scroll amount is the area's y position in the window
                                        // minus its height minus the top of the visible frame;
                                        // e.g. y 900, height 300 and top 60 scroll by 540 px.
                                        int windYSt = rect.top;
                                        int[] location = new int[2];
                                        mContentView.getLocationInWindow(location);
                                        int junk = location[1] - mContentView.getMeasuredHeight() - windYSt;
                                        mScrollView.smoothScrollBy(0, junk);
                                    }
                                }, 200);
                    }
                });
            } else {
                //不可编辑
                ev_ct_nr_c_tv.setOnTouchListener(this);
                // Published and not draft: content becomes read-only scrolling text and
                // attachments can be viewed but not changed.
                ev_ct_nr_c_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                ev_ct_nr_c_et.setVisibility(View.GONE);
                ev_ct_nr_c_tv.setVisibility(View.VISIBLE);
                mSortableGridView.setEditable(false);  //附件只能看 不能删除
                mPhotoNumTv.setVisibility(View.GONE);
                mTitleEt.setEnabled(false);
                mContentHitRl.setVisibility(View.GONE);

            }
            // The document hint area is shown and clickable for both managers and creators; the
            // published case below hides it again.
            mContentHitRl.setVisibility(View.VISIBLE);

            mContentHitRl.setOnClickListener(this);
            //开始与结束
            mStartRemindSpinnerRl.setOnClickListener(this);
            mSuperviseSpinnerRL.setOnClickListener(this);

            //负责人
            mView.findViewById(R.id.flow_select_manager_people_tv).setOnClickListener(this);
            // The people and label pickers get their listeners only in this branch, so copy
            // recipients never get them and executors only get the executor picker.
            mView.findViewById(R.id.flow_select_work_people_tv).setOnClickListener(this);
            mView.findViewById(R.id.flow_select_copy_to_people_tv).setOnClickListener(this);
            mView.findViewById(R.id.flow_project_tag1_ll).setOnClickListener(this);
            mView.findViewById(R.id.flow_manage_type_ll).setOnClickListener(this);


        }


        //此时要做赋值操作
        if ((mFlowBaseInfo.getFlowChartNode().getPublisherName() != null || !TextUtils.isEmpty(mFlowBaseInfo.getFlowChartNode().getPublisherName())) && !"draft".equals(mType)) {
            // For a published node that has started and not ended, dates and duration are
            // redisplayed from the node; the duration is passed in seconds, as in
            // refreshRemindUIFromData.
            if (!TextUtils.isEmpty(mFlowBaseInfo.getFlowChartNode().getStartDate()) && !"2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag())) {
                mStartTimeTv.setText(DateTimeUtil.formatDate(mFlowBaseInfo.getFlowChartNode().getStartDate(),
                        DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                mEndTimeTv.setText(DateTimeUtil.formatDate(mFlowBaseInfo.getFlowChartNode().getEndDate(),
                        DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                long startTime = DateTimeUtil.getStringToDateHM(mStartTimeTv.getText().toString());
                long endTime = DateTimeUtil.getStringToDateHM(mEndTimeTv.getText().toString());
                long during = endTime - startTime;
                mDuringDaysEt.setText(DateTimeUtil.getDaysFromLong(during / 1000));
                mDuringDaysEt.setVisibility(View.VISIBLE);
                mDuringDaysLine.setVisibility(View.VISIBLE);
            }
            // Once published, the document hint area is hidden and no longer clickable.
            mContentHitRl.setVisibility(View.GONE);
            mContentHitRl.setClickable(false);
        }

    }


    /**
     * Validates the form, joins all selected ids into comma-separated strings and uploads
     * attachments; the final post happens in submitTask once the upload completes. The status flag
     * is "1" to publish, "0" to save a draft and empty to confirm changes.
     */
    private void update(String statusFlag) {
        // An empty or blank title stops the save with a toast before anything is collected.
        if (!XCheckUtils.isNotNull(mTitleEt.getText().toString().trim())) {
            setToastText("标题不能为空!");
            return;
        }
        // Titles that XCheckUtils.isHtmlHead accepts are refused with a toast.
        if (XCheckUtils.isHtmlHead(mTitleEt.getText().toString().trim())) {
            setToastText("标题不能还有非法字符");
            return;
        }
        // Managers publishing must keep at least one manager.
        if (POWER == 0) {   //管理者
            if ((mFlowMangerList == null || mFlowMangerList.size() < 1) && "1".equals(statusFlag)) {  //有人员
                setToastText("请选择负责人");
                return;
            }
        }
        // Joins the parIds of managers not flagged deleted, e.g. three managers with the middle
        // one deleted give "a,c".
        managers = new StringBuilder();
        for (int i = 0; i < mFlowMangerList.size(); i++) {
            if (!"1".equals(mFlowMangerList.get(i).getDelFlag())) {
                if (TextUtils.isEmpty(managers)) {
                    managers.append(mFlowMangerList.get(i).getParId());
                } else {
                    managers.append(",").append(mFlowMangerList.get(i).getParId());
                }
            }
        }

        // Managers publishing must be among the joined managers.
        if (POWER == 0) {  //管理者
            if (!managers.toString().contains(Preferences.getUserID()) && "1".equals(statusFlag)) { //管理者里面没有自己
                setToastText("负责人必须包含自己！");
                return;
            }
        }

        // When confirming changes, the publisher recorded on the node must still be among the
        // managers.
        if (TextUtils.isEmpty(statusFlag) && !TextUtils.isEmpty(mFlowBaseInfo.getFlowChartNode().getPublisherId()) && !managers.toString().contains(mFlowBaseInfo.getFlowChartNode().getPublisherId())) {
            setToastText("节点任务发布人不能被删除！");
            return;
        }
        // 未结束且已开始
        if (!"2".equals(mFlowBaseInfo.getFlowChartNode().getStatusFlag()) && !TextUtils.isEmpty(mFlowBaseInfo.getFlowChartNode().getStartDate())) {
            // For a started, unfinished node a start time without an end time shows a toast.
            String startDate = mStartTimeTv.getText().toString().trim();
            String endDate = mEndTimeTv.getText().toString().trim();
            if (!TextUtils.isEmpty(startDate)) {
                if (TextUtils.isEmpty(endDate)) {
                    setToastText("请选择截止时间！");
                }
            }
        }


        // Executor ids and their deadlines are joined in step, skipping deleted entries, so both
        // strings have the same number of items.
        endTimes = new StringBuilder();
        workers = new StringBuilder();
        //拼接字符串  跳过已删除
        for (int i = 0; i < mFlowWorkPeopleList.size(); i++) {
            if (!"1".equals(mFlowWorkPeopleList.get(i).getDelFlag())) {
                if (TextUtils.isEmpty(workers)) {
                    workers.append(mFlowWorkPeopleList.get(i).getParId());
                    endTimes.append(mFlowWorkPeopleList.get(i).getTaskEnd());
                } else {
                    workers.append(",").append(mFlowWorkPeopleList.get(i).getParId());
                    endTimes.append(",").append(mFlowWorkPeopleList.get(i).getTaskEnd());
                }
            }
        }

        // Copy recipients not flagged deleted are joined the same way.
        copyPerson = new StringBuilder();
        for (int i = 0; i < mCopyToPeopleList.size(); i++) {
            if (!"1".equals(mCopyToPeopleList.get(i).getDelFlag())) {
                if (TextUtils.isEmpty(copyPerson)) {
                    copyPerson.append(mCopyToPeopleList.get(i).getParId());
                } else {
                    copyPerson.append(",").append(mCopyToPeopleList.get(i).getParId());
                }
            }
        }

        // Label ids are rebuilt on every save from the two maps.
        typeIds = new String();
        locations = new String();

        // Only entries whose isHaveSon is absent or "false" are sent; each id is followed by a
        // comma, which is then cut, e.g. ids x and y give "x,y," and then "x,y".
        if (tempId.size() > 0) { //本地标签
            for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) { //禁止外部用户选中数据
                Map<String, String> map = entry.getValue();
                if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                    continue;
                }
                locations += map.get("id") + ",";
            }
            if (!TextUtils.isEmpty(locations)) locations = locations.substring(0, locations.length() - 1);
        }


        // Second-level labels follow the same isHaveSon filter and trailing-comma cut as the
        // location labels.
        if (label_tempId.size() > 0) { //二级标签
            for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) { //禁止外部用户选中数据
                Map<String, String> map = entry.getValue();
                if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                    continue;
                }
                typeIds += map.get("id") + ",";
            }
            if (!TextUtils.isEmpty(typeIds)) typeIds = typeIds.substring(0, typeIds.length() - 1);
        }

        //先上传文件  后上传数据
        progressDialogOss = ProgressDialog.show(mContext, "", "数据提交中...", true);
        // Uploads the attachment list first. submitTask reads each attachment's file path, so it
        // must only run after the upload has finished.
        new OssUtil(mContext).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

            @Override
            public void onComplete() {
                // On completion the dialog is closed and the status flag is handed to mHandler,
                // which runs submitTask on the main thread.
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("statusFlag", statusFlag);
                msg.setData(bundle);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            // On failure the dialogs are closed and nothing is submitted; the user stays on the
            // form.
            @Override
            public void onFailure(List<AttachmentBean> failureList, String message) {
                progressDialogOss.dismiss();
                cancelProgressDialog();
            }

            // Each progress step swaps the upload dialog for a progress dialog reading
            // "第index个/总size个", e.g. file 2 of 5.
            @Override
            public void onProgress(int index, int size) {
                progressDialogOss.dismiss();
                showProgressDialog("数据上传中，第" + index + "个/总" + size + "个");
            }
        });
    }


    /**
     * Sorts attachments into kept and new ones, trims the trailing commas and posts every field
     * with the status flag. Success closes the screen and asks the web view screen to refresh.
     */
    private void submitTask(String statusFlag) {
        // Closes the progress dialog opened during upload.
        cancelProgressDialog();
        StringBuilder idsStr = new StringBuilder(); // attachmentids， app文件ids，文件路径stringbuilder，大小，文件名
        StringBuilder appIdsStr = new StringBuilder();
        StringBuilder patthStr = new StringBuilder();
        StringBuilder filebigStr = new StringBuilder();
        StringBuilder fileNameStr = new StringBuilder();
        // The five strings are only reassigned when at least one attachment exists; with none,
        // they keep the values they already had.
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                // Attachments without a local path are already stored: those with an attachmentId
                // go to attachmentIds, others send their own id as appFileIds.
                if (TextUtils.isEmpty(attachmentBean.getLocalPath())) { //判断是否是新添加
                    if (!TextUtils.isEmpty(attachmentBean.getAttachmentId())) {
                        idsStr.append(attachmentBean.getAttachmentId()).append(",");
                    } else {
                        appIdsStr.append(attachmentBean.getId()).append(",");
                    }
                } else {
                    // Attachments with a local path are new; their file path, size and display
                    // name go into three parallel lists in the same order.
                    patthStr.append(attachmentBean.getFilePath()).append(",");
                    filebigStr.append(attachmentBean.getFileSize()).append(",");
                    fileNameStr.append(attachmentBean.getDisplayName()).append(",");

                }
            }
            mAttachmentIds = idsStr.toString();
            mAppFileIds = appIdsStr.toString();
            mLocalPaths = patthStr.toString();
            mLocalSizes = filebigStr.toString();
            mLocalNames = fileNameStr.toString();
        }

        //去掉字符串末尾的","
        if (!TextUtils.isEmpty(mAttachmentIds)) {
            // Each list ends with a comma from the loop above; cutting it turns "a,b," into "a,b".
            mAttachmentIds = mAttachmentIds.substring(0, mAttachmentIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mAppFileIds)) {
            mAppFileIds = mAppFileIds.substring(0, mAppFileIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }

        PostRequest postRequest = OkGo.<CommonResponse<Void>>post(Urls.FLOW_CHART_UPDATE)
                .tag(this);
        HttpParams httpParams = new HttpParams();
        // Fields come straight from the form and the strings built in update, so update must have
        // run in the same save.
        httpParams.put("id", mKeyId, new boolean[0]);
        httpParams.put("title", mTitleEt.getText().toString().trim(), new boolean[0]);
        httpParams.put("content", ev_ct_nr_c_et.getText().toString().trim(), new boolean[0]);
        httpParams.put("statusFlag", statusFlag, new boolean[0]);

        httpParams.put("chargeIds", managers.toString(), new boolean[0]);
        httpParams.put("exeIds", workers.toString(), new boolean[0]);
        httpParams.put("ccIds", copyPerson.toString(), new boolean[0]);
        httpParams.put("endTimes", endTimes.toString(), new boolean[0]);
        httpParams.put("labelIds", typeIds.toString(), new boolean[0]);
        httpParams.put("positonIds", locations.toString(), new boolean[0]);

        httpParams.put("attachmentIds", mAttachmentIds, new boolean[0]);
        httpParams.put("appFileIds", mAppFileIds, new boolean[0]);
        httpParams.put("localPaths", mLocalPaths, new boolean[0]);
        httpParams.put("localSizes", mLocalSizes, new boolean[0]);
        httpParams.put("localNames", mLocalNames, new boolean[0]);

        httpParams.put("operatorId", Preferences.getUserID(), new boolean[0]);
        String startTime = mStartTimeTv.getText().toString().trim();
        String endTime = mEndTimeTv.getText().toString().trim();
        // Times are shown without seconds, so ":00" is appended; an empty time is sent as an empty
        // string.
        httpParams.put("startDateStr", TextUtils.isEmpty(startTime) ? "" : startTime + ":00", new boolean[0]);
        httpParams.put("endDateStr", TextUtils.isEmpty(endTime) ? "" : endTime + ":00", new boolean[0]);
        // SELECT_ALL means chosen and SELECT_NORMAL not chosen. These are the values the remind_yes
        // and remind_no clicks set.
        httpParams.put("remindFlag", mRemindYes.getSelectStatus() == StatusCheckBox.SELECT_ALL ? "1" : "0", new boolean[0]);
        // Reminder durations are sent as typed, units through getUnitCode after removing spaces,
        // and rates without the "(次)" suffix, e.g. "3(次)" is sent as "3".
        httpParams.put("preWarningDuration", mStartRemindTimeEt.getText().toString().trim(), new boolean[0]);
        httpParams.put("preWarningUnit", getUnitCode(mStartUnitTv.getText().toString().trim().replace(" ", "")), new boolean[0]);
        httpParams.put("preWarningRate", mStartRemindTv.getText().toString().trim().replace("(次)", ""), new boolean[0]);
        httpParams.put("finishWarningDuration", mEndRemindTimeEt.getText().toString().trim(), new boolean[0]);
        httpParams.put("finishWarningUnit", getUnitCode(mEndUnitTv.getText().toString().trim().replace(" ", "")), new boolean[0]);
        httpParams.put("finishWarningRate", mEndRemindTv.getText().toString().trim().replace("(次)", ""), new boolean[0]);
        httpParams.put("afterWarningDuration", mSuperviseTimeEt.getText().toString().trim(), new boolean[0]);
        httpParams.put("afterWarningUnit", getUnitCode(mSuperviseUnitTv.getText().toString().trim().replace(" ", "")), new boolean[0]);
        httpParams.put("afterWarningRate", mSuperviseTv.getText().toString().trim().replace("(次)", ""), new boolean[0]);
        // The callback is created with a flag of false, unlike the load request.
        postRequest.params(httpParams);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // Setting the static flag tells FlowChartWebViewActivity to reload before
                        // this screen closes.
                        FlowChartWebViewActivity.NEED_REFRESH = true;
                        getActivity().finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                super.onError(response);
            }
        });
    }


    /**
     * Sends one executor or copy-recipient action to the server and, on success, updates the same
     * entry locally so the row redraws without a reload.
     */
    private void upDateUserStatus(RelatedInfo item, String statusName, String id) {
        // The item and button name are kept in fields because the success callback reads them to
        // know which entry and which change to apply.
        theItem = item;
        theButtonName = statusName;
        String btnName = "";
        // Maps the button text to the server's action name; an unknown text sends an empty
        // btnName.
        if ("完成".equals(statusName)) {
            btnName = "complete";
        } else if ("接受".equals(statusName)) {
            btnName = "accept";
        } else if ("关注".equals(statusName)) {
            btnName = "track";
        } else if ("取消关注".equals(statusName)) {
            btnName = "notrack";
        }
        // The entry's own id identifies the node user record, with the current user as operator.
        PostRequest postRequest = OkGo.<CommonResponse<Void>>post(Urls.FLOW_CHART_UPDATE_USER_STATUS)
                .tag(this);
        postRequest.params("btnName", btnName);
        postRequest.params("flowChartNodeUserId", id);
        postRequest.params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext, true) {


            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                // Closes the progress dialog first so it never stays open after a reply.
                FlowChartBaseInfoFragment.this.cancelProgressDialog();
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // Local updates mirror the server change: complete sets completeStatus
                        // "1", accept sets parStatus "1", follow sets "2", unfollow "3". The
                        // executor list is re-attached to its list view so every row rebinds.
                        if (theButtonName.equals("完成")) {   //修改本地数据，防止重复提交
                            RelatedInfo mFlowingManger = mFlowWorkPeopleList.get(mFlowWorkPeopleList.indexOf(theItem));
                            mFlowingManger.setCompleteStatus("1");
                            mFlowWorkPeopleAdapter.clear();
                            mFlowWorkPeopleAdapter.addAll(mFlowWorkPeopleList);
                            mFlowWorkPeopleLv.setAdapter(mFlowWorkPeopleAdapter);
                            mFlowWorkPeopleAdapter.notifyDataSetChanged();
                            ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                        } else if (theButtonName.equals("接受")) {
                            RelatedInfo mFlowingManger = mFlowWorkPeopleList.get(mFlowWorkPeopleList.indexOf(theItem));
                            mFlowingManger.setParStatus("1");
                            mFlowWorkPeopleAdapter.clear();
                            mFlowWorkPeopleAdapter.addAll(mFlowWorkPeopleList);
                            mFlowWorkPeopleLv.setAdapter(mFlowWorkPeopleAdapter);
                            mFlowWorkPeopleAdapter.notifyDataSetChanged();
                            ListViewHeight.setBasedOnChildren(mFlowWorkPeopleLv);
                        } else if (theButtonName.equals("关注")) {
                            // Follow and unfollow change the copy recipient entry, which decides
                            // whether that row shows follow or unfollow.
                            RelatedInfo mFlowingManger = mCopyToPeopleList.get(mCopyToPeopleList.indexOf(theItem));
                            mFlowingManger.setParStatus("2");
                            mCopyToPeopleAdapter.clear();
                            mCopyToPeopleAdapter.addAll(mCopyToPeopleList);
                            mCopyToPeopleAdapter.notifyDataSetChanged();
                            ListViewHeight.setBasedOnChildren(mCopyToPeopleLv);
                        } else if (theButtonName.equals("取消关注")) {
                            RelatedInfo mFlowingManger = mCopyToPeopleList.get(mCopyToPeopleList.indexOf(theItem));
                            mFlowingManger.setParStatus("3");
                            mCopyToPeopleAdapter.clear();
                            mCopyToPeopleAdapter.addAll(mCopyToPeopleList);
                            mCopyToPeopleAdapter.notifyDataSetChanged();
                            ListViewHeight.setBasedOnChildren(mCopyToPeopleLv);
                        }

                    } else {
                        setToastText(response.body().message);
                    }

                }
            }

            @Override
            public void onError(Response<CommonResponse<Void>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The divider under the attachments shows only when at least one attachment exists.
     */
    private void refreshFileAttachmentLineVis() {
        if (mAttachmentBeans != null && mAttachmentBeans.size() > 0) {
            fileAttachmentLine.setVisibility(View.VISIBLE);
        } else {
            fileAttachmentLine.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a year-to-minute picker starting at the current time and checks the picked value
     * against the other field before writing it.
     */
    private void showTimePicker(final String type) {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The selectable range is fixed here in code; months are zero-based in Calendar, so 0 and
        // 11 are January and December.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        TimePickerView pvTime = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The current texts are parsed to compare them with the pick; an empty field
                // counts as 0, which turns off the order check and the duration.
                String startSt = mStartTimeTv.getText().toString().trim();
                String endSt = mEndTimeTv.getText().toString().trim();
                long startTime = 0;
                if (!TextUtils.isEmpty(startSt)) {
                    startTime = DateTimeUtil.getStringToDateLong(startSt, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                }
                long endTime = 0;
                if (!TextUtils.isEmpty(endSt)) {
                    endTime = DateTimeUtil.getStringToDateLong(endSt, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                }
                if ("start".equals(type)) {

                    // The pick is turned into seconds and compared with the parsed end time, so a
                    // start later than the end is refused with a toast and the field keeps its old
                    // text.
                    startTime = date.getTime() / 1000;
                    if (endTime < startTime && endTime != 0) {
                        ToastUtils.showToast(mContext, "起始时间应该小于或等于截止时间！");
                        return;
                    }
                    mStartTimeTv.setText(DateTimeUtil.dateToString(date, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));

                } else if ("end".equals(type)) {
                    endTime = date.getTime() / 1000;
                    if (endTime < startTime && startTime != 0) {
                        ToastUtils.showToast(mContext, "截止时间应该大于或等于起始时间！");
                        return;
                    }
                    mEndTimeTv.setText(DateTimeUtil.dateToString(date, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));

                }
                // A duration needs both times; otherwise the duration field and its line are
                // hidden and cleared.
                if (0 == endTime || 0 == startTime) {
                    mDuringDaysEt.setVisibility(View.GONE);
                    mDuringDaysLine.setVisibility(View.GONE);
                    mDuringDaysEt.setText("");
                } else {
                    // The difference is already in seconds, e.g. a start at 08:00 and end at 20:00
                    // the same day pass 43,200.
                    String mySumDay = DateTimeUtil.getDaysFromLong(endTime - startTime);
                    mDuringDaysEt.setVisibility(View.VISIBLE);
                    mDuringDaysLine.setVisibility(View.VISIBLE);
                    mDuringDaysEt.setText(mySumDay);
                }

            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 年月日时分，不显示秒
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setDecorView(null)
                .build();
        // The labels cover year to minute with seconds hidden, and the wheels are cyclic.
        pvTime.show();
    }

    /**
     * Formats a date with seconds in the year-month-day hour:minute:second pattern.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Turns a unit code into its word after removing spaces: "1" minutes, "2" hours, "3" days. Any
     * other code falls back to minutes.
     */
    private String getUnitName(String unitCode) {
        if ("1".equals(unitCode.replace(" ", ""))) {
            return "分钟";
        } else if ("2".equals(unitCode.replace(" ", ""))) {
            return "小时";
        } else if ("3".equals(unitCode.replace(" ", ""))) {
            return "天";
        }
        return "分钟";
    }

    /**
     * Inverse of getUnitName; spaces are removed first, so the spinner's "天 " gives "3". Unknown
     * words fall back to "1", the minute code.
     */
    private String getUnitCode(String unitName) {
        unitName = unitName.replace(" ", "");
        if ("分钟".equals(unitName)) {
            return "1";
        } else if ("小时".equals(unitName)) {
            return "2";
        } else if ("天".equals(unitName)) {
            return "3";
        }
        return "1";
    }

    /**
     * Fills the reminder fields when reminders are switched on. Copy recipients and executors only
     * see the node's own values again; other levels fetch the saved clock settings for this flow
     * chart.
     */
    private void getClockTime() {   //回显数据

        if (POWER == POWER_COPY || POWER == POWER_WORK_MAN) {   //抄送人和执行人只回显已有数据
            refreshRemindUIFromData();
        } else {

            // The request uses the flow chart id as relatedId with type "1"; mFlowBaseInfo must be
            // loaded.
            PostRequest postRequest = OkGo.<CommonResponse<FlowClockTimeBean>>post(Urls.GET_FLOW_CLOCK).tag(this);
            HttpParams params = new HttpParams();
            params.put("operatorId", Preferences.getUserID());   //操作者id
            params.put("relatedId", mFlowBaseInfo.getFlowChartNode().getFlowChartId());
            params.put("type", "1");
            postRequest.params(params);
            postRequest.execute(new JsonDialogCallBack<CommonResponse<FlowClockTimeBean>>(mContext, false) {

                @Override
                public void onSuccess(Response<CommonResponse<FlowClockTimeBean>> response) {
                    if (response != null) {
                        if ("INVALID".equals(response.body().status)) {
                            InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                            invalidUtil.showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            //设置到页面
                            if (response.body().data != null) {
                                FlowClockTimeBean data = response.body().data;
                                // Durations are copied when a remind block exists; each rate and
                                // its unit are copied only when that rate is non-empty, so absent
                                // rates keep what the node showed.
                                if (data.getRemind() != null) {
                                    mStartRemindTimeEt.setText(data.getRemind().getPreWarningDuration());
                                    mEndRemindTimeEt.setText(data.getRemind().getFinishWarningDuration());
                                    mSuperviseTimeEt.setText(data.getRemind().getAfterWarningDuration());

                                    if (data.getRemind().getPreWarningRate() != null && !TextUtils.isEmpty(data.getRemind().getPreWarningRate())) {
                                        mStartRemindTv.setText(data.getRemind().getPreWarningRate() + "(次)");
                                        mStartUnitTv.setText(getUnitName(data.getRemind().getPreWarningUnit()));
                                    }
                                    if (data.getRemind().getFinishWarningRate() != null && !TextUtils.isEmpty(data.getRemind().getFinishWarningRate())) {
                                        mEndRemindTv.setText(data.getRemind().getFinishWarningRate() + "(次)");
                                        mEndUnitTv.setText(getUnitName(data.getRemind().getFinishWarningUnit()));
                                    }
                                    if (data.getRemind().getAfterWarningRate() != null && !TextUtils.isEmpty(data.getRemind().getAfterWarningRate())) {
                                        mSuperviseTv.setText(data.getRemind().getAfterWarningRate() + "(次)");
                                        mSuperviseUnitTv.setText(getUnitName(data.getRemind().getAfterWarningUnit()));
                                    }

                                }
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }

                @Override
                public void onError(Response<CommonResponse<FlowClockTimeBean>> response) {
                    super.onError(response);
                }
            });


        }

    }
}
