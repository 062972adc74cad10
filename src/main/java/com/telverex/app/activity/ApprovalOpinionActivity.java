package com.telverex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.ApprovalTemplatePersonAdapter;
import com.telverex.app.adapter.RetrialPersonAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.ApprovalBatchMsgListAdapter;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.fragment.SelectNodePersonFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.CollectionUtils.EmptyUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.BatchMsgList;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetAttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.RetrialContentBean;
import com.telverex.model.RetrialRelatedInfo;
import com.telverex.model.SignatureBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.Serializable;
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
 * Implements the grid, list-item, bottom-sheet and popup callback interfaces itself, so one
 * onClick switch and one onActivityResult switch route every button, popup icon, picker and
 * returned result. The type string held in mType picks the branch in onCreate, initView, initData
 * and the message handler, and so decides both the layout and the endpoint used at submit time.
 */
public class ApprovalOpinionActivity extends TitleBaseFragmentActivity implements View.OnClickListener, FileTypeGridView.Delegate, BaseQuickAdapter.OnItemChildClickListener, BottomDialogFragment.OnBottomDialogClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Shared by the confirm, agree and reject buttons, so a tap on any of them within
     * MIN_CLICK_DELAY_TIME of the last accepted tap on another one is dropped as well.
     */
    private long mLastClickTime = 0;
    /**
     * Cap given to the attachment grid and used to work out how many more files a picker may
     * return; with 12 files attached a picker is offered 987.
     */
    private static final int ATTACHMENT_LIMIT = 999;
    /**
     * Request code passed to the album picker; onActivityResult sends that result to
     * onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    /**
     * Milliseconds that must pass between accepted submit taps: a second tap 500 ms after the
     * first is dropped because 500 is not greater than 900, while one after 1000 ms goes through.
     */
    private static final int MIN_CLICK_DELAY_TIME = 900;
    /**
     * Extra keys shared by the start overloads and onCreate; a key has to match on both sides,
     * otherwise onCreate reads null for it.
     */
    private static final String TYPE = "type";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String PAR_ID = "parId";
    private static final String TASK_ID = "TaskId";
    private static final String T_ID = "tId";
    private static final String VIEW_TYPE = "viewType";
    private static final String ROLES = "mapRoles";
    private static final String TODO_COUNTS = "todoCounts";
    /**
     * Remaining to-do count, passed as text by only one start overload. When present it is parsed
     * with Integer.parseInt, so it must be a decimal integer; zero or less opens the finished-work
     * dialog.
     */
    private String toDoCounts;

    private static final String CC_LIST = "CC_LIST";
    private static final String APPROVAL_LIST = "approvalList";
    private static final String WORK_TEM_ID = "workTemId";
    /**
     * Action-bar icons looked up in onCreate. For type "1", r0 opens the approver dialog and r2_1
     * opens the column statistics page; for type "3", r2_1 opens the approval history instead.
     */
    private ImageView r0Imaview;
    private ImageView r2_1Imaview;

    private TextView mTitleTv;
    //发起申请
    private StatusCheckBox mSelectAllCb;
    /**
     * Layout groups that initViewType2 and initViewType3 make visible for the application screens;
     * the type "1" path does not touch them.
     */
    private Group mRetrialGroup, mRetrialApprovalGroup, mRetrialGroupTemApproval, mRetrialTemplateGroup;
    /**
     * Bound only in initViewType2; tapping it opens the approver picker through onClick.
     */
    private TextView mSelectApprovalPersonTv; //选择审批人
    /**
     * Batch number from the extras, forwarded unchanged to SelectNodePersonFragment in
     * initDataType3.
     */
    private String currentBatchNumber;
    //审批
    private Group mTemplateGroup;

    /**
     * Outer scroll view. The camera and image-edit paths scroll it to the bottom so a new
     * attachment comes into view, and the node-person fragment callback scrolls it back to the
     * top.
     */
    private MyScrollView mScrollView;
    private ImageView mSignatureIv;
    private FrameLayout mFrameLayout, mLoadingSpaceFl;
    private LinearLayout mSortableGridViewLl, mContentWebviewLl;
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;

    /**
     * Attachments shown in the grid and uploaded on submit. initData replaces it with an empty
     * list and getApprovalRetrialMsg replaces it with the server's list, so code must read the
     * field each time rather than keep an older reference. Every change is pushed to the grid with
     * setNewData.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans = new ArrayList<>();

    private String mProjectId = "", mProjectName = "";
    //上传
    private String mLocalNames = "", mLocalPaths = "", mLocalSizes = "", mRemoteIds = "";
    /**
     * mTaskId is the info id used by most requests and by the web page URL; mDelImgIds gathers the
     * server ids of removed attachments, one "id," per removal.
     */
    private String mTid = "", mTaskId = "", mDelImgIds = "";
    /**
     * onCreate overwrites this with the TYPE extra, which is null when a caller leaves it out; a
     * null type takes the application branch in onCreate but the approval labels in initView.
     */
    private String mType = "1"; //1:审批意见，2、3:发起申请

    /**
     * A value of "1" makes the fifth bottom-sheet entry the project document source; when null,
     * the manage flag from ManageCompanyUtils decides instead.
     */
    private String mViewType = "";
    private String mFromWhere;

    private RecyclerView mRecyclerView;
    private RetrialPersonAdapter mRetrialPersonAdapter;
    private ApprovalTemplatePersonAdapter mRetrialTemplateAdapter;
    /**
     * Approver rows. Type "2" fills it from the server and from the partaker picker result; type
     * "3" copies it from the node-person fragment when confirm is tapped. retrial sends every row
     * for type "2" and only selected rows for other types.
     */
    private List<RelatedInfo> mApprovalList;
    /**
     * Carbon-copy rows from the extras, handed to SelectNodePersonFragment together with the
     * approver list.
     */
    private List<RelatedInfo> mCcList;

    private ConstraintLayout mSignatureLayout, mAgreeLayout;
    /**
     * Signature image URL, filled by getSignature at start or by the signature screen's result and
     * sent as signImageUrl; it is empty when the user has none.
     */
    private String mSignaturePath = "";

    /**
     * Permission map from the caller; the drawing-document source in onBottomDialogItemsClick
     * needs one of two keys in it.
     */
    private MapRoles mapRoles;
    private EditText mAddContent;
    private String mWorkTemId;
    /**
     * For type "1", controls whether the web content container is shown and whether a circular
     * progress dialog is opened until the page finishes loading.
     */
    private boolean showBasicWeb;

    /**
     * Item detail passed by the caller. onCreate reads it for types "2" and "3", and initView
     * reads it for types "1" and "3", so each entry path expects it to be non-null.
     */
    private AllResourcesData mAllResourcesData;
    /**
     * Advice list shown by the plain approval history dialog; replaced each time that dialog's
     * request succeeds.
     */
    private List<RelatedInfo> mAllApprovalMsg;
    //GET_ALL_TEMPLATE_USER 申请模板 发起审批 3
    private List<RelatedInfo> mAllApprovalUserList;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    /**
     * Number of approver rows currently selected, kept in step with the row flags by
     * onItemChildClick; mSelectStatus holds the derived tri-state value.
     */
    private int mSelectNum = 0;
    private int mSelectStatus = StatusCheckBox.SELECT_NORMAL;

    /**
     * Description text captured when a submit button is tapped; sent only when no template rows
     * are in use.
     */
    private String mApprovalContent;
    private Dialog mBottomDialog;
    private TimePickerView mTimePickerView;
    private RelativeLayout mGroupSelectRl;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayout mApprovalLL;
    private Group mApprovalLLGroup;
    private LinearLayoutManager mApprovalTemLayoutManager;
    /**
     * Template titles offered by the group picker; index i matches entry i of mWorkTemplateList,
     * which the picker callback relies on when it looks up the chosen template.
     */
    private ArrayList<String> mApprovalColumnNameList;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * Flat row list behind the template adapter: each "childTitle" header row is followed by its
     * "child" column rows. Pickers and dictionary lookups edit rows in place by index, and submit
     * serializes the whole list with getChildColumnJson.
     */
    private List<RelatedColumnListBean> mRelatedColumnList;
    private FrameLayout mApprovalColumnView;
    private View mCancelConfirmInclude;
    /**
     * Comma-joined mark ids of existing attachments, taking the source file id when present and
     * the attachment id otherwise.
     */
    private String mMarkRemoteIds = "";
    /**
     * Set in initView: mHasCommentsTem only for type "1" with comment templates and mHasRetrialTem
     * only for type "3" with retrial templates, so at most one of them is true.
     */
    private boolean mHasCommentsTem, mHasRetrialTem;
    /**
     * Templates the picker can add groups from; setColumnData assigns the item detail's own list
     * to it directly rather than copying it.
     */
    private List<SourBasicInfo.WorkTemplateListBean> mWorkTemplateList;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    private WeatherBean weatherBean;
    /**
     * Index in mRelatedColumnList of the row awaiting a picker result; the document, time and
     * dictionary callbacks all write into that row.
     */
    private int mColumnContentAddPosition;
    private CommonPopupWindow mPopupWindow;
    /**
     * True when template rows replace the free-text description: remindSubmit skips the
     * description check, both submit calls send an empty string instead of the text, and the row
     * JSON is sent.
     */
    private boolean hasRetrialOrComments;
    private WebView mContentWebView;
    /**
     * Throttle gate for dictionary searches typed into a row; it is false while a delayed request
     * is pending.
     */
    private boolean postDelay = true;
    /**
     * Latest column name and content typed, read when the delayed search fires so it uses the
     * newest text rather than the text of the first keystroke.
     */
    private String sColumnName, sColumnContent;
    /**
     * True for application screens whose item allows editing an earlier submission; initData then
     * reloads that submission through getApprovalRetrialMsg.
     */
    private boolean mRetrialEditable = false;
    private SelectNodePersonFragment.OnListLoadedListener mOnListLoadedListener;
    int mCount = 0;
    boolean hasRefresh = true;

    /**
     * RequestCode.APPROVAL_OPINION marks the approval-opinion overloads. They also pass parId and
     * the retrialFlag read from allResourcesData, so allResourcesData must not be null.
     */
    public static void start(Activity activity, String type, String projectId, String projectName, String parId,
                             String taskId, String tId, MapRoles roles, String viewType, String title, AllResourcesData allResourcesData, boolean showBasicWeb, String toDoCounts) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PAR_ID, parId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        // Only this overload passes the to-do count, so only callers using it get the
        // finished-work check in onCreate.
        intent.putExtra(TODO_COUNTS, toDoCounts);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("retrialFlag", allResourcesData.getSourBasicInfo().getRetrialFlag());
        intent.putExtra("showBasicWeb", showBasicWeb);
        activity.startActivityForResult(intent, RequestCode.APPROVAL_OPINION);
    }

    /**
     * Same extras as the first overload without the to-do count, so onCreate reads null for it and
     * skips the finished-work dialog.
     */
    public static void start(Activity activity, String type, String projectId, String projectName, String parId,
                             String taskId, String tId, MapRoles roles, String viewType, String title, AllResourcesData allResourcesData, boolean showBasicWeb) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PAR_ID, parId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("retrialFlag", allResourcesData.getSourBasicInfo().getRetrialFlag());
        intent.putExtra("showBasicWeb", showBasicWeb);
        activity.startActivityForResult(intent, RequestCode.APPROVAL_OPINION);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult, and
     * fragment.getActivity() must be non-null at the time of the call.
     */
    public static void start(Fragment fragment, String type, String projectId, String projectName, String parId,
                             String taskId, String tId, MapRoles roles, String viewType, String title, AllResourcesData allResourcesData, boolean showBasicWeb) {
        Intent intent = new Intent(fragment.getActivity(), ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PAR_ID, parId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("title", title);
        intent.putExtra("showBasicWeb", showBasicWeb);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("retrialFlag", allResourcesData.getSourBasicInfo().getRetrialFlag());
        fragment.startActivityForResult(intent, RequestCode.APPROVAL_OPINION);
    }

    /**
     * RequestCode.APPROVAL_RETRIAL marks the application overloads. These carry the approver list,
     * the cc list and a work template id instead of parId and retrialFlag.
     */
    public static void start(Activity activity, String type, String projectId, String projectName,
                             String taskId, String tId, MapRoles roles, String viewType, String title, List<RelatedInfo> ccList, String workTemId, List<RelatedInfo> approvalList, AllResourcesData allResourcesData) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES, roles);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(WORK_TEM_ID, workTemId);
        // The lists travel as Serializable extras, so the runtime List must itself be
        // serializable; onCreate casts them back to List of RelatedInfo with an unchecked cast.
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        // No currentBatchNumber or showBasicWeb extras here, so onCreate reads null and false for
        // them.
        activity.startActivityForResult(intent, RequestCode.APPROVAL_RETRIAL);
    }

    /**
     * Adds the batch number and the web flag, both read back in onCreate; the result returns under
     * RequestCode.APPROVAL_RETRIAL.
     */
    public static void start(Activity activity, String type, String projectId, String projectName,
                             String taskId, String tId, MapRoles roles, String viewType, String title, List<RelatedInfo> ccList, String workTemId, List<RelatedInfo> approvalList, AllResourcesData allResourcesData, String currentBatchNumber, boolean showBasicWeb) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES, roles);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(WORK_TEM_ID, workTemId);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("currentBatchNumber", currentBatchNumber);
        intent.putExtra("showBasicWeb", showBasicWeb);
        activity.startActivityForResult(intent, RequestCode.APPROVAL_RETRIAL);
    }

    /**
     * Fragment form of the overload above; the result returns to the fragment rather than to its
     * activity.
     */
    public static void start(Fragment fragment, String type, String projectId, String projectName,
                             String taskId, String tId, MapRoles roles, String viewType, String title, List<RelatedInfo> ccList, String workTemId, List<RelatedInfo> approvalList, AllResourcesData allResourcesData, String currentBatchNumber, boolean showBasicWeb) {
        Intent intent = new Intent(fragment.getActivity(), ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES, roles);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(WORK_TEM_ID, workTemId);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("currentBatchNumber", currentBatchNumber);
        intent.putExtra("showBasicWeb", showBasicWeb);
        fragment.startActivityForResult(intent, RequestCode.APPROVAL_RETRIAL);
    }

    /**
     * Created in initData and bound to the looper of the thread running it, the main thread.
     * Message 1 comes from upload completion; 2 and 3 come from the JavaScript bridge, whose calls
     * arrive off the main thread, so all three are handled on the main thread. It must exist
     * before any upload completes or page script runs.
     */
    private Handler mHandler;

    /**
     * Registers the submit receiver, reads every extra, sets up the action bar per type, and only
     * then runs initView followed by initData, which depend on the fields and flags set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_opinion);
        // The receiver calls submitData directly. On API 33 and later it is registered as not
        // exported; on older releases a sender must hold the app's dynamic-receiver permission.
        // onDestroy unregisters it.
        mRetrialAfterSubmitBaseInfoBroadcastReceiver = new RetrialAfterSubmitBaseInfoBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.sohui.RetrialAfterSubmitBaseInfoBroadcastReceiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRetrialAfterSubmitBaseInfoBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRetrialAfterSubmitBaseInfoBroadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        Intent intent = getIntent();
        if (intent != null) {
            mType = getIntent().getStringExtra(TYPE);
            mProjectId = getIntent().getStringExtra(PROJECT_ID);
            mProjectName = getIntent().getStringExtra(PROJECT_NAME);
            mParId = getIntent().getStringExtra(PAR_ID);
            mTaskId = getIntent().getStringExtra(TASK_ID);
            mTid = getIntent().getStringExtra(T_ID);
            mViewType = getIntent().getStringExtra(VIEW_TYPE);
            toDoCounts = getIntent().getStringExtra(TODO_COUNTS);
            mTitle = getIntent().getStringExtra("title");
            mWorkTemId = getIntent().getStringExtra(WORK_TEM_ID);
            mapRoles = (MapRoles) getIntent().getSerializableExtra(ROLES);
            mCcList = (List<RelatedInfo>) getIntent().getSerializableExtra(CC_LIST);
            mApprovalList = (List<RelatedInfo>) getIntent().getSerializableExtra(APPROVAL_LIST);
            mAllResourcesData = (AllResourcesData) getIntent().getSerializableExtra("allResourcesData");
            currentBatchNumber = getIntent().getStringExtra("currentBatchNumber");
            showBasicWeb = getIntent().getBooleanExtra("showBasicWeb", false);
            mFromWhere = getIntent().getStringExtra("fromWhere");
        }
        mContentWebviewLl = findViewById(R.id.content_webview_ll);
        mLoadingSpaceFl = findViewById(R.id.loading_space_fl);
        r0Imaview = findViewById(R.id.btn_actionbar_r0);
        r2_1Imaview = findViewById(R.id.btn_actionbar_r2_1);
        // A count of zero or less shows a dialog whose confirm button finishes the screen; a null
        // count skips the check entirely.
        if (toDoCounts != null && Integer.parseInt(toDoCounts) <= 0) {
            showTODOCountsDialog();
        }
        // Type "1": r2_1 opens the column statistics page through onClick and r0 opens the
        // approver dialog for the item's template, reading mAllResourcesData only when tapped.
        if ("1".equals(mType)) {
            r2_1Imaview.setImageResource(R.drawable.ic_show_approval_child_web);
            r2_1Imaview.setOnClickListener(this);
            r2_1Imaview.setVisibility(View.VISIBLE);
            r0Imaview.setOnClickListener(v -> showAllApprovalNodePersonDialog(mAllResourcesData.getSourBasicInfo().getId(), mAllResourcesData.getSourBasicInfo().getWorkTemplateId(), mProjectId));
            r0Imaview.setImageResource(R.drawable.ic_more_blue);
            r0Imaview.setVisibility(View.VISIBLE);

            if (mAllResourcesData != null) {
                // The circle dialog opened here is closed by the WebChromeClient once the page
                // reports full progress.
                if (showBasicWeb){
                    showCircleDialog(this);
                }
                initActionBar(getWindow().getDecorView(), "审批意见", R.drawable.ic_go_back, -1, R.drawable.ic_approval_retrial_for_list);
                // The statistics icon stays visible only when the item has at least one child
                // template.
                if (mAllResourcesData.getSourBasicInfo().getChildWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getChildWorkTemplateList().size() > 0) {
                    r2_1Imaview.setVisibility(View.VISIBLE);
                } else {
                    r2_1Imaview.setVisibility(View.GONE);
                }
            } else {
                r2_1Imaview.setVisibility(View.GONE);
                initActionBar(getWindow().getDecorView(), "审批意见", R.drawable.ic_go_back, -1, -1);
                r0Imaview.setVisibility(View.GONE);
            }

            // The loading overlay is shown for type "1" and hidden by the same progress callback
            // that closes the circle dialog.
            mLoadingSpaceFl.setVisibility(View.VISIBLE);
            mContentWebviewLl.setVisibility(showBasicWeb ? View.VISIBLE : View.GONE);
        } else {
            mContentWebviewLl.setVisibility(View.GONE);
            r2_1Imaview.setVisibility(View.GONE);
            // Only type "3" gets the history icon in r2_1; type "2" shows no right-side image.
            if ("3".equals(mType)) {
                initActionBar(getWindow().getDecorView(), "发起申请", R.drawable.ic_go_back, -1, R.drawable.approval_person_batch);
                r2_1Imaview.setVisibility(View.VISIBLE);
                r2_1Imaview.setImageResource(R.drawable.ic_approval_retrial_for_list);
                r2_1Imaview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allApprovalPerson(mAllResourcesData.getSourBasicInfo());
                    }
                });
            } else {
                initActionBar(getWindow().getDecorView(), "发起申请", R.drawable.ic_go_back, -1, -1);
            }
            // Editable only when overrule is "1", statusFlag is not "2" and retrialOverruleType is
            // "2" or "3". For example overrule "1", statusFlag "1" and overrule type "3" give
            // true, while statusFlag "2" gives false whatever the other values are.
            mRetrialEditable = "1".equals(mAllResourcesData.getSourBasicInfo().getOverrule())
                    && !"2".equals(mAllResourcesData.getSourBasicInfo().getStatusFlag())
                    && (
                    "2".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType())
                            || "3".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType())
            );
            r0Imaview.setVisibility(View.GONE);
        }
        // Order matters: initData uses the grid, edit text, template adapter and flags that
        // initView creates and sets.
        initView();
        initData();
    }

    @Override
    public void onRight1TextClick() {
    }

    /**
     * Binds views, decides whether template rows replace the description, wires the buttons to
     * onClick and applies the per-type visibility and labels.
     */
    private void initView() {
        mTitleTv = findViewById(R.id.title_tv);
        mGroupSelectRl = findViewById(R.id.group_select_rl);
        mGroupSelectRl.setOnClickListener(this);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mApprovalTemplateRv.setNestedScrollingEnabled(false);
        mScrollView = findViewById(R.id.scroll_view);
        mApprovalLL = findViewById(R.id.approval_column_fl);
        mApprovalLLGroup = findViewById(R.id.approval_column_fl_group);
        mFrameLayout = findViewById(R.id.frame_layout);
        mSortableGridViewLl = findViewById(R.id.sortable_grid_view_ll);
        mSortableGridView = findViewById(R.id.sortable_grid_view);
        mAddContent = findViewById(R.id.add_content_et);
        ConstraintLayout selectTermLayout = findViewById(R.id.select_term_layout);
        TextView selectTermTv = findViewById(R.id.select_term_tv);
        TextView contentTemTv = findViewById(R.id.content_tem_tv);
        View selectTopV = findViewById(R.id.select_term_up_line);
        mRetrialGroup = findViewById(R.id.retrial_group);
        mRetrialGroupTemApproval = findViewById(R.id.retrial_group_tem_approval);
        mRetrialApprovalGroup = findViewById(R.id.retrial_approval_group);
        mRetrialTemplateGroup = findViewById(R.id.retrial_template_group);
        mTemplateGroup = findViewById(R.id.group_tem_approval);
        mContentWebView = findViewById(R.id.content_webview);
        mCancelConfirmInclude = findViewById(R.id.include_cancel_confirm);
        mAgreeLayout = findViewById(R.id.agree_layout);
        mSignatureLayout = findViewById(R.id.signature_layout);
        mSignatureIv = findViewById(R.id.signature_iv);
        mRecyclerView = findViewById(R.id.approval_person_rv);

        // The checks short-circuit on the type, so mAllResourcesData is read here only for types
        // "1" and "3".
        mHasRetrialTem = "3".equals(mType) && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0;
        mHasCommentsTem = "1".equals(mType) && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0;
        // With templates, the template area replaces the plain description group and setColumnData
        // builds the row adapter before any button can be tapped.
        if (mHasRetrialTem || mHasCommentsTem) {
            hasRetrialOrComments = true;
            mTemplateGroup.setVisibility(View.GONE);
            mApprovalLLGroup.setVisibility(View.VISIBLE);
            setColumnData();
        }
        mSignatureLayout.setOnClickListener(this);
        Button cancelTv = findViewById(R.id.cancel_btn);
        Button confirmTv = findViewById(R.id.confirm_btn);
        Button agreeTv = findViewById(R.id.agree_btn);
        Button disagreeTv = findViewById(R.id.disagree_btn);
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
        disagreeTv.setOnClickListener(this);
        selectTermLayout.setOnClickListener(this);

        // Types "2" and "3" label the screen as an application; any other type, null included,
        // uses the approval labels and shows the top divider.
        if ("2".equals(mType)) {
            initViewType2();
            selectTermTv.setText("申请：");
            contentTemTv.setText("申请：");
        } else if ("3".equals(mType)) {
            initViewType3();
            selectTermTv.setText("申请：");
            contentTemTv.setText("申请：");
        } else {
            selectTopV.setVisibility(View.VISIBLE);
            selectTermTv.setText("审批：");
            contentTemTv.setText("审批：");
        }
    }

    /**
     * Type "2" layout: approver list and picker text, confirm and cancel buttons and the signature
     * area, with the agree and reject bar hidden.
     */
    private void initViewType2() {
        mSelectApprovalPersonTv = findViewById(R.id.select_approval_person_tv);
        mSelectApprovalPersonTv.setOnClickListener(this);
        mRetrialGroup.setVisibility(View.VISIBLE);
        mRetrialApprovalGroup.setVisibility(View.VISIBLE);
        mCancelConfirmInclude.setVisibility(View.VISIBLE);
        mAgreeLayout.setVisibility(View.GONE);
        mSignatureLayout.setVisibility(View.VISIBLE);
        mAddContent.setHint("请输入申请描述");
    }

    /**
     * Type "3" layout: approver rows come from SelectNodePersonFragment, so the local approver
     * list view is hidden while the same buttons and signature area as type "2" are shown.
     */
    private void initViewType3() {
        mSelectAllCb = findViewById(R.id.select_approval_cb);
        mRetrialGroupTemApproval.setVisibility(View.VISIBLE);
        mRetrialTemplateGroup.setVisibility(View.VISIBLE);
        mCancelConfirmInclude.setVisibility(View.VISIBLE);
        mAgreeLayout.setVisibility(View.GONE);
        mSignatureLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mAddContent.setHint("请输入申请描述");
    }

    /**
     * Builds the Handler first so later callbacks can post to it, then the web view and grid, then
     * type-specific data, the signature, and any earlier submission to edit.
     */
    private void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Upload finished: subAttachmentPath must run first because both submit calls read
                // the fields it builds. Type "1" passes on the button name and rejection scope
                // stored in the bundle; every other type calls retrial.
                if (msg.what == 1) {
                    Bundle data = msg.getData();
                    subAttachmentPath();
                    if ("1".equals(mType)) {
                        String agree = data.getString("agree"), finalOverruleType = data.getString("finalOverruleType");
                        updateStatusApproval(agree, finalOverruleType); //审批意见
                    } else {
                        retrial();
                    }
                } else if (msg.what == 2) {
                    // groupId is read as an Integer and turned into text, typeFlag as a String;
                    // after a JSONException both stay empty and the request is still sent.
                    String id = "", typeFlag = "";
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        id = (Integer) jsonObject.get("groupId") + "";
                        typeFlag = (String) jsonObject.get("typeFlag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    findRelatedAttachmentByGroupId(id, typeFlag);
                } else if (msg.what == 3) {
                    // Both values must be JSON strings; showGroupAttList later finds the clicked
                    // id inside the comma-joined ids.
                    String id = "", ids = "";
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        id = (String) jsonObject.get("id");
                        ids = (String) jsonObject.get("ids");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showGroupAttList(id, ids);
                }
            }
        };

        // The page is loaded for every type, though its container is visible only for type "1"
        // with showBasicWeb.
        initContentWebView();
        // Grid limit and delegate; the delegate callbacks handle add, delete and preview of
        // attachments.
        mSortableGridView.setMaxItemCount(ATTACHMENT_LIMIT);
        mSortableGridView.setDelegate(this);
        mSortableGridView.setTopRlBackgroundColor(getResources().getColor(R.color.grey_240));
        mAttachmentBeans = new ArrayList<>();
        if ("2".equals(mType)) {
            initDataType2();
        } else if ("3".equals(mType)) {
            initDataType3();
        }
        // The saved signature is fetched for every type so it is shown, and sent, without the user
        // drawing a new one.
        getSignature();
        // Editable applications reload their earlier description, template rows and attachments.
        if (mRetrialEditable) {
            getApprovalRetrialMsg(mHasRetrialTem);
        }
        // While canVerticalScroll reports the text can scroll, the parent is asked not to
        // intercept so a drag scrolls the text; interception is allowed again on ACTION_UP.
        // Returning false leaves normal editing and cursor placement working.
        mAddContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (canVerticalScroll(mAddContent)) {
                    mAddContent.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mAddContent.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Lets the edit text scroll its own content, which the touch listener above relies on.
        mAddContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mAddContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * JavaScript must be enabled for the page to call AndroidInterface. The cache mode is
     * WebSettings.LOAD_NO_CACHE, so the base-info page is always fetched fresh.
     */
    private void initContentWebView() {
        // Settings for the base-info page: DOM storage on, database and app cache off,
        // single-column layout and no vertical scrollbar.
        WebSettings mWebSettings = mContentWebView.getSettings();
        //设置是否支持JS
        mWebSettings.setJavaScriptEnabled(true);
        //设置是否支持缓存
        mWebSettings.setAppCacheEnabled(false);
        //设置是否支持数据库缓存
        mWebSettings.setDatabaseEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //自适应布局
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //取消滚动条
        mContentWebView.setVerticalScrollBarEnabled(false);

        mContentWebView.getScrollY();
        // Query built by plain concatenation: basicInfoId is mTaskId and operatorId is the current
        // user id, appended without URL encoding.
        mContentWebView.loadUrl(Urls.SHOW_WEATHER_BASE_INFO
                + "basicInfoId=" + mTaskId
                + "&operatorId=" + Preferences.getUserID());
        // One-element arrays so the anonymous listener can update the press position between
        // events.
        final int[] downX = {0};
        final int[] downY = {0};
        // Horizontal motion over 10 px keeps the gesture in the WebView; otherwise vertical motion
        // over 10 px lets the outer scroll view take it; smaller motion is kept as a tap.
        // Horizontal is tested first, so a press at (100, 200) moved to (112, 260) stays in the
        // WebView, while a move to (105, 230) is released to the parent.
        mContentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int x = (int) motionEvent.getRawX();
                int y = (int) motionEvent.getRawY();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX[0] = (int) motionEvent.getRawX();//获取相对手机屏幕的x
                    downY[0] = (int) motionEvent.getRawY();//获取相对手机屏幕的y
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    //判断左右移动的距离
                    if (Math.abs(downX[0] - x) > 10) {
                        ((WebView) view).requestDisallowInterceptTouchEvent(true);//左右滑动拦截触摸事件
                    }
                    //判断上下移动的距离
                    else if (Math.abs(downY[0] - y) > 10) {
                        ((WebView) view).requestDisallowInterceptTouchEvent(false);//上下滑动不拦截触摸事件
                    } else {
                        //都相当于点击事件
                        ((WebView) view).requestDisallowInterceptTouchEvent(true);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    downX[0] = 0;
                    downY[0] = 0;
                }
                // Returning false keeps the WebView's own touch handling for every event.
                return false;
            }
        });
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only full progress hides the loading overlay and closes the dialog from
                // onCreate; intermediate values change nothing.
                if (newProgress == 100) {
                    mLoadingSpaceFl.setVisibility(View.GONE);
                    dismissCircleDialog();
                }
            }
        });
        // Exposed to page script under the name "android", so the page calls
        // android.showRelatedAttachment or android.showGroupAttList with a JSON string.
        mContentWebView.addJavascriptInterface(new AndroidInterface(), "android");
    }

    /**
     * Creates the template row list, adapter and listeners, fills the picker titles from the
     * template list matching the type, and adds the only template automatically when there is
     * exactly one.
     */
    private void setColumnData() {
        mRelatedColumnList = new ArrayList<>();
        mApprovalColumnNameList = new ArrayList<>();
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, weatherBean);
        mApprovalColumnAdapter.setCreateType(true);    //设置新建
        // Vertical scrolling is disabled so the rows lay out at full height inside the outer
        // scroll view; nested scrolling was already turned off in initView.
        mApprovalTemLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Each row index the adapter reports is refreshed 200 ms later through a new Handler, one
        // refresh call per reported index.
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {//刷新数据关联
            @Override
            public void refreshColumnList(ArrayList<Integer> arrayList) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < arrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(arrayList.get(i));
                        }
                    }
                }, 200);
            }
        });

        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {   //选项添加内容监听
            @Override
            public void onSelectContentClick(int position, int labelType) {
                mColumnContentAddPosition = position;
                // Label types 1002, 1003 and 1007 pick text from documents
                // (RequestCode.SELECT_CONTENT_COLUMN), 1005 opens the time picker, and 1008 runs
                // the data lookup immediately. The chosen row is kept in mColumnContentAddPosition
                // for the result handlers.
                switch (labelType) {
                    case RelatedColumnListBean.COLUMN:
                    case RelatedColumnListBean.SINGLE_TEXT:
                    case RelatedColumnListBean.MORE_TEXT:
                        Intent intent = new Intent(ApprovalOpinionActivity.this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", mProjectId);
                        intent.putExtra("columnType", labelType);
                        startActivityForResult(intent, RequestCode.SELECT_CONTENT_COLUMN);
                        break;
                    case RelatedColumnListBean.DATE:
                        initTimePicker();
                        break;
                    case RelatedColumnListBean.SELECT_LIST:
                        // Looks up dictionary data using the row's own label, content and child
                        // template and group ids.
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;
                    default:
                        break;
                }
            }
        });
        // Throttles lookups while typing: the first call schedules one request 500 ms later and
        // later calls in that window only update the name and content. Calls at 0, 200 and 450 ms
        // yield one request at 500 ms using the 450 ms text, but the template id, group id and
        // position still come from the first call.
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position, EditText et) {

                sColumnName = columnName; //最新数据
                sColumnContent = columnContent;

                if (postDelay) {     //是否可以发起请求，延迟500ms
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            getColumnDictionary(sColumnName, sColumnContent, childWorkTemId, childGroupId, position);
                        }
                    }, 500);    //延迟发送（请求）---500ms过后等待至下一次请求
                }
            }
        });
        // Rows are editable and flagged as application or comment rows before the adapter is
        // attached.
        mApprovalColumnAdapter.setContentIsEdit(true);
        mApprovalColumnAdapter.setIsApprovalRetrialOrComments(true);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        mWorkTemplateList = new ArrayList<>();
        List<SourBasicInfo.WorkTemplateListBean> approvalCommentsWorkTemplateList = mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList(),
                retrialWorkTemplateList = mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList();
        // Titles are gathered in list order so the picker index matches mWorkTemplateList. In the
        // type "3" branch the null check is already covered because setColumnData runs only when
        // mHasRetrialTem or mHasCommentsTem is true.
        if ("1".equals(mType) && approvalCommentsWorkTemplateList != null && approvalCommentsWorkTemplateList.size() > 0) {        //审批（模板）
            for (int i = 0; i < approvalCommentsWorkTemplateList.size(); i++) {
                mApprovalColumnNameList.add(approvalCommentsWorkTemplateList.get(i).getTitle());
            }
            mWorkTemplateList = approvalCommentsWorkTemplateList;
        } else if ("3".equals(mType) && retrialWorkTemplateList.size() > 0) { //申请模板
            for (int i = 0; i < retrialWorkTemplateList.size(); i++) {
                mApprovalColumnNameList.add(retrialWorkTemplateList.get(i).getTitle());
            }
            mWorkTemplateList = retrialWorkTemplateList;
        }
        // With exactly one template its group is added straight away; an editable retrial skips
        // this because getApprovalRetrialMsg rebuilds the rows or adds the first group itself.
        if (mHasCommentsTem || (mHasRetrialTem && !mRetrialEditable)) {
            if (mWorkTemplateList != null && mWorkTemplateList.size() == 1) {
                addNewGroup(0);
            }
        }
    }

    /**
     * Appends a header row for the template at position, marked "childTitle" with position -1 and
     * the template id, shows the list, and passes it to the adapter's getBaseWorkTem with that
     * template id. position must index mWorkTemplateList; nothing happens when the list is null or
     * empty.
     */
    private void addNewGroup(int position){
        if (mWorkTemplateList != null && mWorkTemplateList.size() > 0) {
            RelatedColumnListBean newTagRcl = new RelatedColumnListBean();
            newTagRcl.setTitle(mWorkTemplateList.get(position).getTitle());
            newTagRcl.setColumnType("childTitle");
            newTagRcl.setChildWorkTemId(mWorkTemplateList.get(position).getId());
            newTagRcl.setPosition(-1);
            mRelatedColumnList.add(newTagRcl);
            mApprovalColumnAdapter.setNewData(mRelatedColumnList);
            mApprovalColumnAdapter.getBaseWorkTem(mRelatedColumnList, mWorkTemplateList.get(position).getId(), false, null);
        }
    }

    /**
     * Type "2": the approver list starts empty, the adapter reports checkbox taps to
     * onItemChildClick, and getRetrialRelatedInfoList fills the rows from the server.
     */
    private void initDataType2() {
        mApprovalList = new ArrayList<>();
        mRetrialPersonAdapter = new RetrialPersonAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRetrialPersonAdapter);
        mRetrialPersonAdapter.setOnItemChildClickListener(this);
        getRetrialRelatedInfoList();
    }

    /**
     * Type "3": approver and cc selection is delegated to SelectNodePersonFragment, which replaces
     * the frame_layout contents; commitAllowingStateLoss lets the transaction commit even if state
     * was already saved. A non-empty approver list from the extras is kept as the starting
     * selection.
     */
    private void initDataType3() {
        if (mApprovalList == null || mApprovalList.size() <= 0) {
            mApprovalList = new ArrayList<>();
        }
        mFragment = SelectNodePersonFragment.startActivity(this, mApprovalList, mCcList, false, mWorkTemId,
                mProjectId, mProjectName, mTaskId, currentBatchNumber);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, mFragment).commitAllowingStateLoss();
        mFragment.setOnListLoadedListener(new SelectNodePersonFragment.OnListLoadedListener() {
            @Override
            public void OnListLoadedListener(int height) {
                // The fragment reports its content height, the frame is resized to exactly that,
                // and the outer view scrolls back to the top.
                ViewGroup.LayoutParams params = mFrameLayout.getLayoutParams();
                params.height = height;
                mFrameLayout.setLayoutParams(params);
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Toggles the tapped approver row and updates the running count before recomputing the
     * select-all state.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.retrial_person_select_cb) {
            RelatedInfo relatedInfo = mApprovalList.get(position);
            boolean select = relatedInfo.isSelect();
            // The count moves before the flag flips and is based on the old flag: a selected row
            // decrements, an unselected one increments.
            if (select) {
                mSelectNum = mSelectNum > 0 ? --mSelectNum : 0;
            } else {
                ++mSelectNum;
            }
            relatedInfo.setSelect(!relatedInfo.isSelect());
            // Sets the tri-state select-all box. It is SELECT_NORMAL when nothing is chosen or the
            // list is empty, SELECT_ALL when every entry is chosen, and SELECT_PART otherwise; for
            // example, 2 of 3 chosen gives SELECT_PART. The count is clamped so it never drops
            // below zero.
            mSelectStatus = mApprovalList == null || mApprovalList.isEmpty() || mSelectNum == 0 ? StatusCheckBox.SELECT_NORMAL
                    : (mApprovalList.size() == mSelectNum ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
            mSelectAllCb.setSelectStatus(mSelectStatus);
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * Right action-bar button: type "3" opens the approver dialog, type "1" the approval history;
     * other types do nothing.
     */
    @Override
    public void onRight2ButtonClick() {
        if ("3".equals(mType))//GET_ALL_TEMPLATE_USER 申请模板
        {
            showAllApprovalNodePersonDialog(mAllResourcesData.getSourBasicInfo().getId(), mAllResourcesData.getSourBasicInfo().getWorkTemplateId(), mProjectId);
        } else if ("1".equals(mType))
        {
            allApprovalPerson(mAllResourcesData.getSourBasicInfo());
        }
    }

    /**
     * 点击九宫格中添加按钮
     *
     * @param sortableGridView
     * @param addNinePhotoItem
     * @param position
     * @param data
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableGridView, View addNinePhotoItem, int position, List<AttachmentBean> data, String fileType) {
        // Eight entries whose order fixes the positions handled in onBottomDialogItemsClick. The
        // fifth label depends on mViewType, or on the manage flag when that is null, while the
        // icon array stays the same.
        List<String> titleList = new ArrayList<>();
        titleList.add("相册");
        titleList.add("拍摄");
        titleList.add("沟通记录");
        titleList.add("工程图纸");
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            titleList.add(getResources().getString(R.string.project_document1));
        } else {
            titleList.add("全公司");
        }
        titleList.add(getResources().getString(R.string.company_document));
        titleList.add(getResources().getString(R.string.exclusive_document));
        titleList.add("本地文件");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(titleList);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_chat_file_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    /**
     * 点击九宫格item删除
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String fileType) {
        // Only attachments with a server id are recorded for deletion; new local files just leave
        // the grid. The position indexes mAttachmentBeans, so the grid has to show that list in
        // the same order.
        if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())) {
            mDelImgIds += mAttachmentBeans.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    private void setPhotoNum() {
        String number = "(" + mAttachmentBeans.size() + "/" + "999)";
        mPhotoNumTv.setText(number);
    }

    /**
     * 点击九宫格item点击
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableGridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String fileType) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The viewer reads the list from a sticky EventBus event rather than the intent. Edits
        // come back under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * One dispatcher for buttons, popup icons and layout taps; the popup entries dismiss
     * mPopupWindow before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_person_batch_iv:
                mPopupWindow.dismiss();
                showAllApprovalNodePersonDialog(mAllResourcesData.getSourBasicInfo().getId(), mAllResourcesData.getSourBasicInfo().getWorkTemplateId(), mProjectId);
                break;
            case R.id.confirm_btn://申请提交
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {//两次点击间隔大于900毫秒时，才执行正常的点击事件操作；
                    mLastClickTime = currentTime;
                    // For type "3" the fragment owns the selection, so the list is copied back
                    // from it before remindSubmit validates it.
                    if (mFragment != null) {
                        mApprovalList = mFragment.getPersonList();
                    }
                    // An empty second argument means the plain confirm dialog and an empty button
                    // name sent later.
                    remindSubmit("确认后，申请信息将不能被修改，确认执行此操作？", "");
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.agree_btn: //同意意见
                long nowTime = Calendar.getInstance().getTimeInMillis();
                if (nowTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {//两次点击间隔大于900毫秒时，才执行正常的点击事件操作；
                    mLastClickTime = nowTime;
                    // The button name "agree" travels through the upload and the handler to
                    // updateStatusApproval as btnName.
                    remindSubmit("确认后，审批意见将不能被修改，确认执行此操作？", "agree");
                }
                break;
            case R.id.disagree_btn: //驳回意见
                long nowTimeDisagree = Calendar.getInstance().getTimeInMillis();
                if (nowTimeDisagree - mLastClickTime > MIN_CLICK_DELAY_TIME) {//两次点击间隔大于900毫秒时，才执行正常的点击事件操作；
                    mLastClickTime = nowTimeDisagree;
                    // Only "notagree" can open the rejection-scope dialog, and only when the
                    // caller passed retrialFlag "1".
                    remindSubmit("确认后，审批意见将不能被修改，确认执行此操作？", "notagree");
                }
                break;
            case R.id.btn_actionbar_r0:
                showMorePop(r0Imaview);
                break;
            case R.id.btn_actionbar_r2_1:
                // Statistics page for the item id with typeFlag "1"; the two popup entries below
                // use mTaskId with typeFlag "3" and "2". Ids are appended without encoding.
                CommonWebViewActivity.startActivity(this, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId="
                                + Preferences.getUserID()
                                + "&infoId=" + mAllResourcesData.getSourBasicInfo().getId() + "&typeFlag=" + "1" + "&projectId=" + mProjectId,
                        mTitle);
                break;
            case R.id.approval_opinion_web_iv:
                mPopupWindow.dismiss();
                CommonWebViewActivity.startActivity(this, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId="
                                + Preferences.getUserID()
                                + "&infoId=" + mTaskId + "&typeFlag=" + "3" + "&projectId=" + mProjectId,
                        mTitle);
                break;
            case R.id.approval_retrial_web_iv:
                mPopupWindow.dismiss();
                CommonWebViewActivity.startActivity(this, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId="
                                + Preferences.getUserID()
                                + "&infoId=" + mTaskId + "&typeFlag=" + "2" + "&projectId=" + mProjectId,
                        mTitle);
                break;
            case R.id.select_approval_person_tv:
                ArrayList<RelatedInfo> arrayList = new ArrayList<>();
                // Passes the current approver list and an empty second list to the partaker
                // screen.
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "", mTaskId, "approval", mApprovalList, arrayList);
                break;
            case R.id.select_term_layout:
                // Terms picked here come back under RequestCode.BUSINESS_TERMS and are inserted
                // into the description.
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.group_select_rl:
                // Adds a template group only when no row already carries that template id, so
                // picking the same template twice leaves one group: with rows for template A
                // present, choosing A does nothing and choosing B appends B.
                showCustomPickerView(mApprovalColumnNameList, new FilesListView.BottomDialogSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        SourBasicInfo.WorkTemplateListBean workTemplateListBean = mWorkTemplateList.get(position);
                        boolean r = false;
                        for (int i = 0; i < mRelatedColumnList.size(); i++) {
                            if (mRelatedColumnList.get(i).getChildWorkTemId().equals(workTemplateListBean.getId())) {
                                r = true;
                            }
                        }
                        if (!r){
                            addNewGroup(position);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.signature_layout: //签名
                // onActivityResult's MY_SIGNATURE branch stores the returned signaturePath and
                // reloads the image.
                MySignatureActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * At most ATTACHMENT_LIMIT attachments are allowed, and each source is given the remaining
     * room; for example, 5 attached leaves 994. Positions match the order of the titles in
     * onClickAddNinePhotoItem.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        int photoCount = ATTACHMENT_LIMIT;// 最多显示X个图片
        if (mAttachmentBeans == null || mAttachmentBeans.isEmpty()) {
            photoCount = ATTACHMENT_LIMIT;
        } else {
            photoCount = photoCount - mAttachmentBeans.size();
        }
        switch (position) {
            case 0: //相册
                // Album picker limited to photoCount images; its result arrives as FROM_PHOTO and
                // is converted by onPickedLocal.
                PickerAlbumActivity.start(ApprovalOpinionActivity.this, true, false, photoCount, FROM_PHOTO, true);
                break;
            case 1://相机
                // The capture result reaches CaptureCenter because onActivityResult forwards every
                // result to it. A failed capture adds nothing; a success adds a local image bean
                // and scrolls down to show it.
                CaptureCenter.getInstance().startCapture(ApprovalOpinionActivity.this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (  success, url) -> {
                    if (!success)
                        return;
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(url);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(url));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                });
                break;
            case 2: //沟通记录
                // Each document-style source first resets the shared mark list and fills it with
                // the current attachments; addAttachmentBeanList later passes the returned items
                // to removeCancelSelectAttachment.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                // Recomputed with the same rule as the top of the method, so the value matches it.
                photoCount = mAttachmentBeans == null || mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : (ATTACHMENT_LIMIT - mAttachmentBeans.size());
                AttachmentGridActivity.startActivity(ApprovalOpinionActivity.this, mTid, "2", photoCount);
                break;
            case 3: //工程图纸
                if (mAttachmentBeans == null || mAttachmentBeans.isEmpty()) {
                    photoCount = ATTACHMENT_LIMIT;
                } else {
                    photoCount = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                // Three outcomes: a map lacking both keys, or a null mapRoles, shows a
                // no-permission toast; a mapRoles whose map is null passes through to the picker,
                // as does a map holding either key.
                if (mapRoles != null && mapRoles.getMap() != null && (!mapRoles.getMap().containsKey("dygctz") && !mapRoles.getMap().containsKey("scgctz"))) {
                    Toast.makeText(ApprovalOpinionActivity.this, "没有操作权限", Toast.LENGTH_SHORT).show();
                } else if (mapRoles == null) {
                    Toast.makeText(ApprovalOpinionActivity.this, "没有操作权限", Toast.LENGTH_SHORT).show();
                } else {
                    AttachmentMarkUtils.removeMarkBeanList();
                    AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                    // The document sources differ only in the first argument passed to
                    // DocumentActivity.start.
                    DocumentActivity.start(ApprovalOpinionActivity.this, "", mProjectId, false, photoCount);
                }
                break;
            case 4: //项目文件
                if (mAttachmentBeans == null || mAttachmentBeans.isEmpty()) {
                    photoCount = ATTACHMENT_LIMIT;
                } else {
                    photoCount = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(ApprovalOpinionActivity.this, "11", mProjectId, false, photoCount);
                break;
            case 5://全公司
                if (mAttachmentBeans == null || mAttachmentBeans.isEmpty()) {
                    photoCount = ATTACHMENT_LIMIT;
                } else {
                    photoCount = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(ApprovalOpinionActivity.this, "1", mProjectId, false, photoCount);
                break;
            case 6://专属文件
                if (mAttachmentBeans == null || mAttachmentBeans.isEmpty()) {
                    photoCount = ATTACHMENT_LIMIT;
                } else {
                    photoCount = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(ApprovalOpinionActivity.this, "22", mProjectId, false, photoCount);
                break;
            case 7://本地附件
                // Local file picker; onActivityResult's REQUEST_CODE_CHOOSE branch turns picked
                // EssFile entries into attachment beans.
                FilePickerUtil.startFilePicker(ApprovalOpinionActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Validates, then asks for confirmation; only the dialog's positive button reaches submitData.
     * s is the button name: "agree", "notagree", or empty for an application confirm.
     */
    private void remindSubmit(String content, String s) {
        // The text is captured at tap time, so edits made while the dialog is open are not sent.
        mApprovalContent = mAddContent.getText().toString();
        // Applications need at least one approver row; a null or empty list stops here with a
        // toast.
        if ("2".equals(mType)) { //发起申请
            if (mApprovalList == null || mApprovalList.isEmpty()) {
                setToastText("请选择审批人!");
                return;
            }
        }
        if ("3".equals(mType)) { //审批申请
            if (mApprovalList == null || mApprovalList.size() == 0) {
                setToastText("请选择审批人!");
                return;
            }
        }
        // The description is required only for application types without templates; approval
        // opinions may be left blank.
        if (TextUtils.isEmpty(mApprovalContent) && !"1".equals(mType) && !hasRetrialOrComments) {
            setToastText("请输入申请描述!");
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            // An array so the dialog listeners can set the scope; "1" is what is sent when no
            // scope dialog appears.
            final String[] overruleType = {"1"};

            // The rejection-scope dialog appears only for "notagree" when the caller passed
            // retrialFlag "1". Only the overloads that use RequestCode.APPROVAL_OPINION put that
            // extra, so application screens always get the plain confirm dialog.
            if ("notagree".equals(s) && "1".equals(getIntent().getStringExtra("retrialFlag"))) {

                View selectRetrialView = LayoutInflater.from(this).inflate(R.layout.select_retrail_dialog, null);
                final StatusCheckBox selectBaseCb, selectRetrialCb;
                selectBaseCb = selectRetrialView.findViewById(R.id.select_base_cb);
                selectRetrialCb = selectRetrialView.findViewById(R.id.select_retrial_cb);
                // Each box toggles between SELECT_ALL and SELECT_NORMAL; SELECT_PART is never set
                // here.
                selectBaseCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectBaseCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            selectBaseCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        } else {
                            selectBaseCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        }
                    }
                });
                selectRetrialCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectRetrialCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            selectRetrialCb.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        } else {
                            selectRetrialCb.setSelectStatus(StatusCheckBox.SELECT_ALL);
                        }
                    }
                });

                builder.setTitle("提  示")
                        .addView(selectRetrialView)
                        .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        })
                        .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Scope from the two boxes: base only gives "1", retrial only
                                // gives "2", both give "3". With neither chosen the toast shows
                                // and the return leaves the dialog open without submitting.
                                if (selectBaseCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                    overruleType[0] = "1";
                                }
                                if (selectRetrialCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                    overruleType[0] = "2";
                                }
                                if (selectBaseCb.getSelectStatus() == StatusCheckBox.SELECT_ALL && selectRetrialCb.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                    overruleType[0] = "3";
                                }
                                if (selectBaseCb.getSelectStatus() == StatusCheckBox.SELECT_NORMAL && selectRetrialCb.getSelectStatus() == StatusCheckBox.SELECT_NORMAL) {
                                    overruleType[0] = "1";
                                    ToastUtils.showToast(ApprovalOpinionActivity.this, "至少选择一项驳回！");
                                    return;
                                }

                                mDialog.dismiss();
                                submitData(s, overruleType[0]);
                            }
                        });
            } else {
                builder.setTitle("提  示")
                        .setMessage(content)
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
                                submitData(s, overruleType[0]);
                            }
                        });
            }
            // mDialog is shared with showTODOCountsDialog; the button listeners dismiss whichever
            // dialog it held last.
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * Starts uploading every attachment behind a modal progress dialog; the actual submit happens
     * later on the main thread when the upload's onComplete posts message 1 with the button name
     * and scope.
     */
    private void submitData(String s, String overruleType) {
        mOssProgressDialog = ProgressDialog.show(this,
                "", "数据提交中...", true);
        new OssUtil(this).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onFailure(List<AttachmentBean> objects, String message) {
                // On failure the dialogs close and nothing is submitted, so the user can tap
                // submit again.
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int currPos, int count) {
                // Progress replaces the modal dialog with a counted one, showing for example item
                // 2 of 5.
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + currPos + "张/总" + count + "张");
            }

            @Override
            public void onComplete() {
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("agree", s);
                bundle.putString("finalOverruleType", overruleType);
                msg.setData(bundle);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
        cancelProgressDialog();
    }

    /**
     * Splits attachments into existing server files (no local path and not a chat file) and files
     * from this session, appends each value with a trailing comma, then drops the final comma. Two
     * existing files with ids 7 and 9 give mRemoteIds "7,9". New files contribute getFilePath, not
     * the local path, with size and name at the same index in their own fields.
     */
    private void subAttachmentPath() {
        StringBuilder remortIdBuilder = new StringBuilder();
        StringBuilder markRemortBuilder = new StringBuilder();
        StringBuilder pathsBuilder = new StringBuilder();
        StringBuilder sizesBuilder = new StringBuilder();
        StringBuilder namesBuilder = new StringBuilder();
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                if (TextUtils.isEmpty(attachmentBean.getLocalPath()) && !attachmentBean.isChatFile()) { //已有的远程附件；
                    if (!TextUtils.isEmpty(attachmentBean.getSourceFileId())) {
                        markRemortBuilder.append(attachmentBean.getSourceFileId()).append(",");
                    } else {
                        markRemortBuilder.append(attachmentBean.getId()).append(",");
                    }
                    remortIdBuilder.append(attachmentBean.getId()).append(",");
                } else {    //    本地上传的附件
                    pathsBuilder.append(attachmentBean.getFilePath()).append(",");
                    sizesBuilder.append(attachmentBean.getFileSize()).append(",");
                    namesBuilder.append(attachmentBean.getDisplayName()).append(",");
                }
            }
            mMarkRemoteIds = markRemortBuilder.toString(); //标记ids;
            mRemoteIds = remortIdBuilder.toString();
            mLocalPaths = pathsBuilder.toString();
            mLocalSizes = sizesBuilder.toString();
            mLocalNames = namesBuilder.toString();

        }
        // Each trim removes only the last character and runs only on non-empty text.
        if (!TextUtils.isEmpty(mMarkRemoteIds)) {
            mMarkRemoteIds = mMarkRemoteIds.substring(0, mMarkRemoteIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mRemoteIds)) {
            mRemoteIds = mRemoteIds.substring(0, mRemoteIds.length() - 1);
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
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }
    }

    private String mParId;
    private CustomDialog mDialog;
    private SelectNodePersonFragment mFragment;
    private String mTitle;
    private ProgressDialog mOssProgressDialog;
    private RetrialAfterSubmitBaseInfoBroadcastReceiver mRetrialAfterSubmitBaseInfoBroadcastReceiver;

    /**
     * 获取申请中详情
     */
    private void getRetrialRelatedInfoList() {
        // Loads the approver rows (initDataType2 is the caller) and shows them in the person
        // adapter.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", mTaskId);
        OkGo.<CommonResponse<RetrialRelatedInfo>>post(Urls.GET_RETRIAL_RELATED_INFO_LIST).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<RetrialRelatedInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<RetrialRelatedInfo>> response) {
                        if (response != null) {
                            // Response handling repeated by every request here: "INVALID" opens
                            // the InvalidUtil dialog, "SUCCESS" uses the data, and any other
                            // status shows the server's message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if ("2".equals(mType)) {
                                        mApprovalList = response.body().data.getRelationInformationList();
                                        mRetrialPersonAdapter.setNewData(mApprovalList);
                                    } else if ("3".equals(mType)) {
                                        mApprovalList = response.body().data.getRelatedWorkTemplateUserList();
                                        mRetrialTemplateAdapter.setNewData(mApprovalList);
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
     * 提交申请
     */
    private void retrial() {
        // Builds three parallel comma-joined lists, one entry per approver in list order.
        StringBuilder parIdsBuilder = new StringBuilder();
        StringBuilder parNamesBuilder = new StringBuilder();
        StringBuilder nodeIdsBuilder = new StringBuilder();
        // Type "2" sends every row using parId; other types send only selected rows using userId.
        // Two selected rows from companies C1 and C2 with users U1 and U2 give parNames
        // "C1_U1,C2_U2".
        if ("2".equals(mType)) {
            for (RelatedInfo relatedInfo : mApprovalList) {
                parIdsBuilder.append(relatedInfo.getParId()).append(",");
                parNamesBuilder.append(relatedInfo.getCompanyName()).append("_").append(relatedInfo.getUserName()).append(",");
                nodeIdsBuilder.append(relatedInfo.getWorkTemplateNodeId()).append(",");
            }
        } else {
            for (RelatedInfo relatedInfo : mApprovalList) {
                if (relatedInfo.isSelect()) {
                    parIdsBuilder.append(relatedInfo.getUserId()).append(",");
                    parNamesBuilder.append(relatedInfo.getCompanyName()).append("_").append(relatedInfo.getUserName()).append(",");
                    nodeIdsBuilder.append(relatedInfo.getWorkTemplateNodeId()).append(",");
                }
            }
        }

        String parIds = parIdsBuilder.toString();
        String parNames = parNamesBuilder.toString();
        String nodeIds = nodeIdsBuilder.toString();
        if (!TextUtils.isEmpty(parIds)) {
            parIds = parIds.substring(0, parIds.length() - 1);
        }
        if (!TextUtils.isEmpty(parNames)) {
            parNames = parNames.substring(0, parNames.length() - 1);
        }
        if (!TextUtils.isEmpty(nodeIds)) {
            nodeIds = nodeIds.substring(0, nodeIds.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", mTaskId);
        // With templates the text is sent empty and the row JSON below carries the content
        // instead.
        params.put("retrialContent", (hasRetrialOrComments ? "" : mApprovalContent));
        params.put("remoteIds", mRemoteIds);
        params.put("localSizes", mLocalSizes);
        params.put("localPaths", mLocalPaths);
        params.put("localNames", mLocalNames);
        params.put("parIds", parIds);
        params.put("parNames", parNames);
        params.put("workTemplateNodeIds", nodeIds);
        params.put("signImageUrl", mSignaturePath);
        if (hasRetrialOrComments) {
            params.put("groupFieldMapArrays", WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList));
        }
        OkGo.<CommonResponse<Void>>post(Urls.RETRIAL).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText(response.body().message);
                                // RESULT_OK lets the caller refresh before this screen closes;
                                // other statuses leave the screen open.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    // onFinish runs after success or failure and closes both progress dialogs.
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

    /**
     * 审核+折叠面板类型保存
     */
    public void updateStatusApproval(String str, String finalOverruleType) {
        // Posts the decision: btnName is "agree", "notagree" or empty for the broadcast path,
        // overruleType is the scope chosen in remindSubmit or "1", and the attachment fields come
        // from subAttachmentPath.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS_NEW).tag(this).params("remoteIds", mRemoteIds)
                .params("localSizes", mLocalSizes).params("localPaths", mLocalPaths).params("localNames", mLocalNames)
                .params("id", mTaskId).params("parId", mParId).params("btnName", str)
                .params("advice", (hasRetrialOrComments ? "" : mApprovalContent)).params("signImageUrl", mSignaturePath)
                .params("operatorId", Preferences.getUserID())
                .params("groupFieldMapArrays", hasRetrialOrComments ? WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList) : "") //组信息
                .params("overruleType", finalOverruleType)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setResult(RESULT_OK);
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

    /**
     * Every result first goes to CaptureCenter for the camera flow. A non-OK result is copied into
     * this activity's own result without finishing it; OK results are dispatched by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptureCenter.getInstance().onActivityResult(requestCode,resultCode,data);
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
        } else {
            switch (requestCode) {
                case FROM_PHOTO:
                    onPickedLocal(data);
                    break;
                case RequestCode.ATTACHMENT_DOCUMENT:
                    // Marks each returned document as an image when its file path, or the local
                    // path when that is empty, names an image file.
                    if (data != null) {
                        List<AttachmentBean> arrayList = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                        List<AttachmentBean> arrayList1 = new ArrayList<>();
                        for (AttachmentBean attachmentBean : arrayList) {
                            attachmentBean.setCustomFileType(ImageUtils.isImage(
                                            !TextUtils.isEmpty(attachmentBean.getFilePath())?(attachmentBean.getFilePath()):
                                                    attachmentBean.getLocalPath()
                            ) ? 1 : 0);
                            arrayList1.add(attachmentBean);
                        }
                        addAttachmentBeanList(arrayList1);
                    }
                    break;
                case RequestCode.FROM_CHAT_FILE:
                    if (data.getSerializableExtra("attachmentBeen") != null) {
                        addAttachmentBeanList((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen"));
                    }
                    break;
                case RequestCode.SELECT_PARTAKER: //选择审批人
                    // The old list object is cleared before the field is replaced with the picked
                    // list.
                    if (data != null) {
                        mApprovalList.clear();
                        mApprovalList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                        mRetrialPersonAdapter.setNewData(mApprovalList);
                    }
                    break;
                case RequestCode.IMAGE_EDIT:
                    if (data == null)
                        return;
                    String path = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
                    if (TextUtils.isEmpty(path))
                        return;
                    // An edited image is added as a local image bean and the view scrolls down to
                    // show it.
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                    break;
                case RequestCode.REQUEST_CODE_CHOOSE://文件管理
                    // Each picked file becomes a local bean whose upload, local and file paths are
                    // all its absolute path; when the size cannot be read it stays unset and the
                    // file is still added.
                    ArrayList<EssFile> essFileList = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (EssFile file : essFileList) {
                        String filePiker = file.getAbsolutePath();
                        AttachmentBean attachmentBeanpicker = new AttachmentBean();
                        attachmentBeanpicker.setUploadFilePath(filePiker);
                        attachmentBeanpicker.setLocalPath(filePiker);
                        attachmentBeanpicker.setFilePath(filePiker);
                        attachmentBeanpicker.setCustomFileType(ImageUtils.isImage(filePiker) ? 1 : 0);
                        try {
                            attachmentBeanpicker.setFileSize(FileUtils.getFileSizeFromPath(filePiker) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBeanpicker.setDisplayName(ImageUtils.getFileName(filePiker));
                        attachmentBeanpicker.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(attachmentBeanpicker);
                    }
                    addAttachmentBeanList(attachmentBeanList);
                    break;
                case RequestCode.PICTURE_PREVIEW: //查看附件
                    if (data != null) {
                        if (data.getSerializableExtra("attachmentBeen") != null) {
                            List<AttachmentBean> arrayList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                            // Returned items are copied back by index onto the existing beans, so
                            // entry i of the result updates entry i of the grid.
                            if (!arrayList.isEmpty()) {
                                for (int i = 0; i < arrayList.size(); i++) {
                                    mAttachmentBeans.get(i).setFilePath(arrayList.get(i).getFilePath());
                                    mAttachmentBeans.get(i).setLocalPath(arrayList.get(i).getLocalPath());
                                    mAttachmentBeans.get(i).setDisplayName(arrayList.get(i).getDisplayName());
                                    mAttachmentBeans.get(i).setFileSize(arrayList.get(i).getFileSize());
                                    mAttachmentBeans.get(i).setCustomFileType(arrayList.get(i).getCustomFileType());
                                }
                                mSortableGridView.setNewData(mAttachmentBeans);
                            }
                        }
                    }
                    break;

                case RequestCode.MY_SIGNATURE://签名
                    if (data != null) {
                        mSignaturePath = data.getStringExtra("signaturePath");
                        setSignature();
                    }
                    break;
                case RequestCode.FROM_CAMERA:
                    //更新水印照片路径
                    String addressInfo = data.getStringExtra("addressInfo");
                    // A watermarked copy is made from the address and coordinates, which default
                    // to 0 when missing; an empty result path adds nothing, otherwise the drawing
                    // editor opens on it with brush size 6.
                    String picturePath = data.getStringExtra("file_path");
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String bitmapPath = MakeBitmap.bitmapPath(this, mProjectName, picturePath, addressInfo, latitude, longitude);
                    if (!TextUtils.isEmpty(bitmapPath)) {
                        AttachmentBean attachmentBeanItem = new AttachmentBean();
                        attachmentBeanItem.setLocalPath(bitmapPath);
                        attachmentBeanItem.setDisplayName(ImageUtils.getFileName(bitmapPath));
                        attachmentBeanItem.setUserId(Preferences.getUserID());
                        attachmentBeanItem.setCustomFileType(1);
                        GraffitiParams params = new GraffitiParams();  //涂鸦
                        params.mPaintSize = 6;
                        TestGraffitiActivity.startActivityForResult(ApprovalOpinionActivity.this, params, attachmentBeanItem, 0);
                    }
                    break;
                case RequestCode.BUSINESS_TERMS: //申请界面、审批界面传送数据
                    if (data != null) {

                        // The chosen term is inserted into the description and the caret is moved
                        // to the end.
                        insertText(mAddContent, data.getStringExtra("businessTerms"));
                        mAddContent.setSelection(mAddContent.getText().length());
                    }
                    break;
                case RequestCode.SELECT_CONTENT_COLUMN: //选项内容返回
                    if (data != null) {
                        // Appends the returned text to the row's content, null counting as empty:
                        // "Room " plus "101" gives "Room 101". Rows with a label name then run a
                        // dictionary lookup for the new content.
                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(mColumnContentAddPosition);
                        String address = relatedColumnListBean.getContent() != null ? relatedColumnListBean.getContent() : "";
                        relatedColumnListBean.setContent(address + data.getStringExtra("businessTerms"));
                        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                            getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(),
                                    relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fetches the user's saved signature URL; an empty URL leaves the image untouched but still
     * overwrites mSignaturePath.
     */
    private void getSignature() {
        OkGo.<CommonResponse<SignatureBean>>post(Urls.SELECT_SIGN_IMAGE_URL).tag(this).params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mSignaturePath = response.body().data.getSignImageUrl();
                                if (!TextUtils.isEmpty(mSignaturePath)) {
                                    setSignature();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Memory and disk caches are skipped so a new signature saved at the same URL is downloaded
     * again.
     */
    private void setSignature() {
        GlideApp.with(this).load(mSignaturePath).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(mSignatureIv);
    }

    /**
     * Turns album picks into local image beans with size and name. Any exception shows an error
     * toast and closes the whole screen.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photoInfos = PickerContract.getPhotos(data);
            List<AttachmentBean> list = new ArrayList<>();
            for (PhotoInfo photoInfo : photoInfos) {
                String localPath = photoInfo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(localPath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photoInfo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(localPath));
                attachmentBean.setUserId(Preferences.getUserID());
                list.add(attachmentBean);
            }
            addAttachmentBeanList(list);
        } catch (Exception e) {
            Toast.makeText(ApprovalOpinionActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            ApprovalOpinionActivity.this.finish();
        }
    }

    /**
     * Appends one bean and pushes the whole list to the grid again.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Appends the picked items, passes them to removeCancelSelectAttachment, and refreshes the
     * grid.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        mAttachmentBeans.addAll(attachmentBeanList);
        AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeanList);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Cancels every request tagged with this activity so no callback runs against a destroyed
     * screen, and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        unregisterReceiver(mRetrialAfterSubmitBaseInfoBroadcastReceiver);
    }

    /**
     * True when the event falls outside the EditText's rectangle in window coordinates; the edges
     * count as outside because the tests are strict. For a field at left 20, top 100, 200 wide and
     * 50 high, (30, 120) gives false and (30, 160) gives true. Null or non-EditText views give
     * false.
     */
    protected boolean isShouldHideInput1(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};//获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Single-column picker; only the first-level index reaches the listener.
     */
    private void showCustomPickerView(ArrayList<String> options1Items, final FilesListView.BottomDialogSelectListener bottomDialogSelectListener) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bottomDialogSelectListener.onSelect(options1);
            }
        }).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Date-time picker bounded by startDate and endDate, with year to minute columns and no
     * seconds; confirming writes into the row at mColumnContentAddPosition and runs a dictionary
     * lookup.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A null date becomes empty content.
                String time = date != null ? getTime(date) : "";
                RelatedColumnListBean columnListBean = mRelatedColumnList.get(mColumnContentAddPosition);
                columnListBean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(),
                        columnListBean.getChildWorkTemId(), columnListBean.getChildGroupId(), mColumnContentAddPosition);

            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(Color.rgb(0, 98, 255))
                .setSubmitColor(Color.rgb(0, 98, 255))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true).setCancelText("清空")
                .build();
        mTimePickerView.show();//弹出时间选择器
    }

    /**
     * Minute precision, zero-padded, seconds dropped, using the device's default time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Asks the server for dictionary entries matching a column name and content, copies matching
     * entries into rows of mRelatedColumnList, refreshes changed rows, and for text-like rows
     * moves focus back to the triggering field.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int itemPosition) {
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ArrayList<Integer> arrayList = new ArrayList<>();
                                boolean isChildList;
                                ApprovalColumnDictionaryBean data = response.body().data;
                                // A lookup is scoped to one group when both child ids are set and
                                // neither is "-1"; then only "child" rows of that template and
                                // group are filled. Otherwise only rows that are not "child" rows
                                // are filled.
                                if (!TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId) && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId)) {
                                    isChildList = true;
                                } else {
                                    isChildList = false;
                                }
                                // When the dictionary is empty nothing else happens, including the
                                // focus step below.
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnList.size(); i++) {

                                        /**
                                         *  数据关联条件：关联类型，标签名，TAB页一致;
                                         */
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                                        // A null label becomes empty so the equals tests below
                                        // never receive null.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String labelName = relatedColumnListBean.getLabelName();
                                        boolean isChildListItem = "child".equals(relatedColumnListBean.getColumnType());
                                        // Rows whose sampleColumnId is "1" are not filled here.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) || !"1".equals(relatedColumnListBean.getSampleColumnId())) {
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                                switch (relatedColumnListBean.getLabelType()) {
                                                    case "1": //文字
                                                        // Text rows: every entry titled with the row's label
                                                        // overwrites the content, so the last match wins; a
                                                        // label "Area" with entries "North" then "South"
                                                        // ends as "South".
                                                        for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = data.getDataDictionaryList().get(j);
                                                            if (!labelName.equals(dictionaryBean.getTitle()))
                                                                continue;
                                                            if (isChildList) {
                                                                if (!childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) ||
                                                                        !childGroupId.equals(relatedColumnListBean.getChildGroupId()))
                                                                    continue;
                                                            }
                                                            if (isChildList == isChildListItem) {
                                                                relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                                if (!arrayList.contains(i)) {
                                                                    arrayList.add(i);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "2": //数字
                                                        for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = data.getDataDictionaryList().get(j);
                                                            // Number rows take only entries that
                                                            // NumberFormatUtils.isNumeric00 accepts.
                                                            if (!labelName.equals(dictionaryBean.getTitle())
                                                                    || !NumberFormatUtils.isNumeric00(dictionaryBean.getContent())) //只接受数字数据;
                                                                continue;
                                                            if (isChildList) {
                                                                if (!childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) ||
                                                                        !childGroupId.equals(relatedColumnListBean.getChildGroupId()))
                                                                    continue;
                                                            }
                                                            if (isChildList == isChildListItem) {
                                                                relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                                if (!arrayList.contains(i)) {
                                                                    arrayList.add(i);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "3":
                                                        for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = data.getDataDictionaryList().get(j);
                                                            // Type "3" rows take only entries with non-empty
                                                            // content.
                                                            if (!labelName.equals(dictionaryBean.getTitle())
                                                                    || TextUtils.isEmpty(dictionaryBean.getContent())) //只接受非空数据;
                                                                continue;
                                                            if (isChildList) {
                                                                if (!childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) ||
                                                                        !childGroupId.equals(relatedColumnListBean.getChildGroupId()))
                                                                    continue;
                                                            }
                                                            if (isChildList == isChildListItem) {
                                                                relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                                if (!arrayList.contains(i)) {
                                                                    arrayList.add(i);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "4":
                                                        // Textarea rows are filled only when textareaType is
                                                        // "1".
                                                        if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {

                                                            if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                                for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = data.getDataDictionaryList().get(j);
                                                                    if (!labelName.equals(dictionaryBean.getTitle()))
                                                                        continue;
                                                                    if (isChildList) {
                                                                        if (!childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) ||
                                                                                !childGroupId.equals(relatedColumnListBean.getChildGroupId()))
                                                                            continue;
                                                                    }
                                                                    if (isChildList == isChildListItem) {
                                                                        relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                                        if (!arrayList.contains(i)) {
                                                                            arrayList.add(i);
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("2".equals(relatedColumnListBean.getTextareaType())) {
                                                            }
                                                        }
                                                        break;
                                                    case "5": //选项
                                                        // Option rows accept an entry only if its content
                                                        // equals one of the row's option names.
                                                        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                        if (customTemplateFieldOptionList != null) {
                                                            ArrayList<String> customOptionList = new ArrayList<>();
                                                            for (int j = 0; j < customTemplateFieldOptionList.size(); j++) {
                                                                customOptionList.add(customTemplateFieldOptionList.get(j).getOptionName());
                                                            }
                                                            for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = data.getDataDictionaryList().get(j);
                                                                if (!labelName.equals(dictionaryBean.getTitle()))
                                                                    continue;
                                                                if (isChildList) {
                                                                    if (!childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) ||
                                                                            !childGroupId.equals(relatedColumnListBean.getChildGroupId()))
                                                                        continue;
                                                                }
                                                                if (isChildList == isChildListItem && customOptionList.contains(dictionaryBean.getContent())) {
                                                                    relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                                    if (!arrayList.contains(i)) {
                                                                        arrayList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                    // Each changed index was added once, so each row is refreshed
                                    // once.
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        mApprovalColumnAdapter.notifyItemChanged(arrayList.get(i));
                                    }
                                    boolean showEdit = false;
                                    // Focus returns only for label types "1" and "2", or "4" with
                                    // textarea "1", at itemPosition.
                                    switch (TextUtils.isEmpty(mRelatedColumnList.get(itemPosition).getLabelType()) ? "" : mRelatedColumnList.get(itemPosition).getLabelType()) {

                                        case "1":
                                            showEdit = true;
                                            break;
                                        case "2":
                                            showEdit = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnList.get(itemPosition).getTextareaType()) &&
                                                    "1".equals(mRelatedColumnList.get(itemPosition).getTextareaType())) {
                                                showEdit = true;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    /**
                                     *  焦点移至输入框末尾；
                                     */
                                    if (showEdit) {
                                        // After 800 ms, with a progress dialog shown meanwhile,
                                        // the row's edit text gets focus and the caret goes to the
                                        // end of its content, or to 0 when empty.
                                        showCircleDialog(ApprovalOpinionActivity.this);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                EditText viewById = mApprovalTemLayoutManager.findViewByPosition(itemPosition).findViewById(R.id.column_content_et);
                                                viewById.requestFocus();
                                                if (TextUtils.isEmpty(mRelatedColumnList.get(itemPosition).getContent())) {
                                                    viewById.setSelection(0);
                                                } else {
                                                    viewById.setSelection(mRelatedColumnList.get(itemPosition).getContent().length());
                                                }
                                                dismissCircleDialog();
                                            }
                                        }, 800);
                                    } else {
                                        dismissCircleDialog();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Reloads an earlier application: the description when no template is used, the template rows
     * for type "3", and the attachments. The type parameter is "1" with templates and "0" without.
     */
    private void getApprovalRetrialMsg(boolean hasTem) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", mTaskId);
        params.put("type", hasTem ? "1" : "0");

        OkGo.<CommonResponse<RetrialContentBean>>post(Urls.GET_APPROVAL_RETRIAL_MSG).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<RetrialContentBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<RetrialContentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                RetrialContentBean retrialContentBean = response.body().data;
                                if (!hasTem) {
                                    mAddContent.setText(retrialContentBean.getRelatedInformation().getRetrialContent());
                                }
                                List<ApprovalTemplateList> relatedColumnApprovalGroupList = retrialContentBean.getRelatedColumnApprovalGroupList();
                                if (relatedColumnApprovalGroupList != null && relatedColumnApprovalGroupList.size() > 0) {
                                    // Groups arrive flat and are regrouped by template id in
                                    // first-seen order: groups T1-a, T2-a, T1-b give T1 holding a
                                    // and b, then T2 holding a.
                                    if ("3".equals(mType)) {
                                        List<String> templateIdList = new ArrayList<>();
                                        List<String> templateTitleList = new ArrayList<>();
                                        for (int i = 0; i < relatedColumnApprovalGroupList.size(); i++) {
                                            String templateId = relatedColumnApprovalGroupList.get(i).getWorkTemplateId();
                                            String templateTitle = relatedColumnApprovalGroupList.get(i).getWorkTemplateTitle();
                                            if (!templateIdList.contains(templateId)) {
                                                templateIdList.add(templateId);
                                                templateTitleList.add(templateTitle);
                                            }
                                        }
                                        List<ApprovalTemplateList> groupList = new ArrayList<>();

                                        for (int i = 0; i < templateIdList.size(); i++) {
                                            String templateId = templateIdList.get(i);
                                            String templateTitle = templateTitleList.get(i);
                                            ApprovalTemplateList list = new ApprovalTemplateList();
                                            list.setId(templateId);
                                            list.setTitle(templateTitle);
                                            groupList.add(list);
                                        }
                                        for (int i = 0; i < relatedColumnApprovalGroupList.size(); i++) {
                                            String templateId = relatedColumnApprovalGroupList.get(i).getWorkTemplateId();
                                            if (templateIdList.contains(templateId)) {
                                                for (int j = 0; j < groupList.size(); j++) {
                                                    ApprovalTemplateList approvalTemplateList = groupList.get(j);
                                                    if (approvalTemplateList.getId().equals(templateId)) {
                                                        if (approvalTemplateList.getRelatedColumnGroupList() == null) {
                                                            approvalTemplateList.setRelatedColumnGroupList(new ArrayList<>());
                                                        }
                                                        approvalTemplateList.getRelatedColumnGroupList().add(relatedColumnApprovalGroupList.get(i));
                                                    }
                                                }
                                            }
                                        }
                                        if (relatedColumnApprovalGroupList != null && relatedColumnApprovalGroupList.size() > 0) {
                                            int titlePosition = 0;
                                            for (int i = 0; i < groupList.size(); i++) {//根据当前数据展示--大模块标题循环
                                                ApprovalTemplateList approvalTemplateList = groupList.get(i);
                                                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();
                                                // One header row per template with its id and title
                                                // index; childSize counts groups whose
                                                // relatedColumnList or customColumnList is
                                                // non-empty.
                                                RelatedColumnListBean searchGroupBean = new RelatedColumnListBean();
                                                searchGroupBean.setTitle(approvalTemplateList.getTitle());
                                                searchGroupBean.setColumnType("childTitle");
                                                searchGroupBean.setChildWorkTemId(approvalTemplateList.getId());
                                                searchGroupBean.setChildTitlePosition(i);
                                                int searchCount = 0;
                                                for (int j = 0; j < relatedColumnGroupList.size(); j++) { //大模块内--组循环
                                                    ApprovalTemplateList groupChildModel = relatedColumnGroupList.get(j);
                                                    List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                                                    if (groupChildModel.getRelatedColumnList() != null && groupChildModel.getRelatedColumnList().size() > 0) {
                                                        relatedColumnList = groupChildModel.getRelatedColumnList();
                                                    } else if (groupChildModel.getCustomColumnList() != null && groupChildModel.getCustomColumnList().size() > 0) {
                                                        relatedColumnList = groupChildModel.getCustomColumnList();
                                                    }
                                                    if (relatedColumnList.size() > 0) {
                                                        searchCount++;
                                                    }
                                                }
                                                searchGroupBean.setChildSize(searchCount);
                                                searchGroupBean.setPosition(titlePosition++);
                                                mRelatedColumnList.add(searchGroupBean);
                                                // Column rows come from relatedColumnApprovalList;
                                                // each is tagged "child" with its index in the
                                                // group, the group index j as text and the template
                                                // id. In the example above, T1-b's rows get
                                                // childGroupId "1".
                                                for (int j = 0; j < relatedColumnGroupList.size(); j++) {//根据当前数据展示--大模块内--组循环
                                                    List<RelatedColumnListBean> columnModelArrayList = new ArrayList<>();
                                                    ApprovalTemplateList groupChildModel = relatedColumnGroupList.get(j);
                                                    if (groupChildModel.getRelatedColumnApprovalList() != null && groupChildModel.getRelatedColumnApprovalList().size() > 0) {
                                                        columnModelArrayList = groupChildModel.getRelatedColumnApprovalList();
                                                    }
                                                    if (columnModelArrayList != null && columnModelArrayList.size() > 0) {
                                                        for (int k = 0; k < columnModelArrayList.size(); k++) { //组内--数据循环
                                                            RelatedColumnListBean columnBean = columnModelArrayList.get(k);
                                                            columnBean.setPosition(k);//当前组的数据position
                                                            columnBean.setTemName(groupChildModel.getTitle());
                                                            columnBean.setColumnType("child");
                                                            columnBean.setChildGroupId(j + "");
                                                            columnBean.setChildWorkTemId(approvalTemplateList.getId());//组id备用
                                                            mRelatedColumnList.add(columnBean);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                            boolean r = "childTitle".equals(mRelatedColumnList.get(i).getColumnType());
                                        }
                                        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);
                                        mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                                    }
                                } else {
                                    // With no saved groups the first template's group is added
                                    // fresh.
                                    addNewGroup(0);
                                }
                                if (retrialContentBean.getRelatedInformation() != null) {
                                    if (retrialContentBean.getRelatedInformation().getRelatedAttachmentList() != null) {

                                        // Server attachments replace the current list; clearing
                                        // the local path makes subAttachmentPath treat them as
                                        // existing files unless flagged as chat files, and type
                                        // and suffix come from the file path.
                                        mAttachmentBeans.clear();
                                        mAttachmentBeans = retrialContentBean.getRelatedInformation().getRelatedAttachmentList();

                                        for (int i = 0; i < mAttachmentBeans.size(); i++) {
                                            if (ImageUtils.isImage(FileUtil.getExtensionName(mAttachmentBeans.get(i).getFilePath()))) {
                                                mAttachmentBeans.get(i).setCustomFileType(1);
                                            } else {
                                                mAttachmentBeans.get(i).setCustomFileType(0);
                                            }
                                        }
                                        for (AttachmentBean attachmentBean : mAttachmentBeans) {
                                            attachmentBean.setLocalPath(null);
                                            attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                                        }
                                        mSortableGridView.setNewData(mAttachmentBeans);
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
     * 显示审批记录
     */
    private void allApprovalPerson(SourBasicInfo item) {
        // Opens a centered dialog at full screen width and half screen height and fills its list
        // when the history request returns.
        mAllApprovalMsg = new ArrayList<>();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_approval_person_info, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView textView3 = view.findViewById(R.id.textView3);
        ImageView allNodePersonIv = view.findViewById(R.id.approval_all_node_person_iv);
        textView3.setText("审批记录");
        allNodePersonIv.setVisibility(View.GONE);
        allNodePersonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllApprovalNodePersonDialog(item.getId(), item.getWorkTemplateId(), mProjectId);
            }
        });
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }

        // Items of infoType "3" with a template id get the batch history; all others get the plain
        // advice list.
        if ("3".equals(item.getInfoType()) && !TextUtils.isEmpty(item.getWorkTemplateId())) {
            showEntireApprovalHistory(item, recyclerView);
        } else {
            showApprovalHistory(item, recyclerView);
        }
    }

    /**
     * 按批次显示审批记录
     *
     * @param item
     * @param recyclerView
     */
    private void showEntireApprovalHistory(SourBasicInfo item, RecyclerView recyclerView) {
        // Requests the batch history and flattens it with handlerBatchList before showing it.
        OkGo.<CommonResponse<BatchMsgList>>post(Urls.GET_ALL_APPROVAL_MSG_LIST).tag(this)
                .params("infoId", item.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<BatchMsgList>>(context, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<BatchMsgList>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    List<BatchMsgList.ApprovalBatchMsgListBean> approvalBatchMsgList = response.body().data.getApprovalBatchMsgList();
                                    List<RelatedInfo> data = handlerBatchList(approvalBatchMsgList);
                                    ApprovalBatchMsgListAdapter approvalAllMsgAdapter = new ApprovalBatchMsgListAdapter(data);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(approvalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Flattens batches into one list. A batch with relatedInformationList contributes those rows
     * tagged with its number, and its node list is skipped. Otherwise each node's rows get the
     * batch number and a countdown, so three rows get batchNum "3", "2", "1". A null input gives
     * an empty list.
     */
    private List<RelatedInfo> handlerBatchList(List<BatchMsgList.ApprovalBatchMsgListBean> approvalBatchMsgList) {
        List<RelatedInfo> data = new ArrayList<>();
        if (approvalBatchMsgList == null) {
            return data;
        }
        for (int i = 0; i < approvalBatchMsgList.size(); i++) {
            BatchMsgList.ApprovalBatchMsgListBean item = approvalBatchMsgList.get(i);
            if (!EmptyUtils.isNullOrEmpty(item.getRelatedInformationList())) {
                for (RelatedInfo relatedInfo : item.getRelatedInformationList()) {
                    //批次号
                    relatedInfo.setWorkTemplateBatchNumber(String.valueOf(item.getWorkTemplateBatchNumber()));
                }
                data.addAll(item.getRelatedInformationList());
                continue;
            }
            if (!EmptyUtils.isNullOrEmpty(item.getRelatedNodeList())) {
                List<BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean> relatedNodeList = item.getRelatedNodeList();
                for (BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                    if (relatedNodeListBean.getRelatedInfoVoList() == null) {
                        continue;
                    }
                    int relatedNum = relatedNodeListBean.getRelatedInfoVoList().size();
                    for (RelatedInfo relatedInfo : relatedNodeListBean.getRelatedInfoVoList()) {
                        relatedInfo.setWorkTemplateBatchNumber(String.valueOf(item.getWorkTemplateBatchNumber()));
                        relatedInfo.setBatchNum(String.valueOf(relatedNum));
                        relatedNum--;
                    }
                    data.addAll(relatedNodeListBean.getRelatedInfoVoList());
                }
            }
        }
        return data;
    }

    /**
     * 显示审批意见记录
     *
     * @param item
     * @param recyclerView
     */
    private void showApprovalHistory(SourBasicInfo item, RecyclerView recyclerView) {
        // Plain advice history shown with ApprovalAllMsgAdapter; a null data body leaves the
        // dialog empty.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_APPROVAL_MSG_LIST).tag(this)
                .params("infoId", item.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mAllApprovalMsg = response.body().data.getApprovalAdvices();
                                    ApprovalAllMsgAdapter approvalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalMsg);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(ApprovalOpinionActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(approvalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 显示所有审批人
     */
    private void showAllApprovalNodePersonDialog(String infoId, String workTemId, String projectId) {
        // Opens the approver dialog at once and fills it when GET_ALL_TEMPLATE_USER returns; both
        // lists are rebuilt on each call.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        View view = View.inflate(this, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView textView3 = view.findViewById(R.id.textView3);
        textView3.setText("审批人");
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", infoId) //info id
                .params("workTemplateId", workTemId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {

                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                    // Each user row gets its node id, batch id and batch number. A
                                    // batch with no users adds one title-only row, so batches of
                                    // 2, 0 and 1 users give 2 rows, 1 title row and 1 row.
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch wtb : mWorkTemplateBatchList) {
                                            List<RelatedNodeListBean> relatedNodeList = wtb.getRelatedNodeList();
                                            boolean isData = false;
                                            if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                                for (RelatedNodeListBean rn : relatedNodeList) {
                                                    List<RelatedInfo> relatedInfoVoList = rn.getRelatedInfoVoList();
                                                    if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                        for (RelatedInfo r : relatedInfoVoList) {
                                                            r.setWorkTemplateNodeId(rn.getId());
                                                            r.setBatchId(wtb.getId());
                                                            r.setBatchNum(wtb.getWorkTemplateBatchNumber());
                                                            r.setBatchNumber(wtb.getWorkTemplateBatchNumber());
                                                            mAllApprovalUserList.add(r);
                                                            isData = true;
                                                        }
                                                    }
                                                }
                                            }
                                            if (!isData) {
                                                RelatedInfo relatedInfo = new RelatedInfo();
                                                relatedInfo.setIsJustBatchTitle(true);
                                                relatedInfo.setBatchNumber(wtb.getWorkTemplateBatchNumber());
                                                mAllApprovalUserList.add(relatedInfo);
                                            }
                                        }
                                    }
                                    ApprovalAllMsgAdapter approvalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(ApprovalOpinionActivity.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(approvalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Posts the returned attachments as a sticky event, then opens the grid viewer; the list is
     * passed by EventBus, not by the intent.
     */
    private void findRelatedAttachmentByGroupId(String id, String typeFlag) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", id);
        params.put("typeFlag", typeFlag);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_BY_GROUP_ID).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getAttachmentList() != null) {
                                        EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                    }
                                    Intent intent = new Intent(ApprovalOpinionActivity.this, AttachmentGridShowActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private void showGroupAttList(String id, String ids) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("ids", ids);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_GROUP_LIST).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (response.body().data.getAttachmentList() != null) {
                                        EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                    }
                                    // The start index is the position of id within ids: ids
                                    // "4,7,9" and id "7" give 1; no match gives 0; with duplicates
                                    // the last match wins.
                                    int index = 0;
                                    String[] split = ids.split(",");
                                    for (int i = 0; i < split.length; i++) {
                                        if (id.equals(split[i])) {
                                            index = i;
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(ApprovalOpinionActivity.this, ImageViewGlideActivity.class);
                                    intent.putExtra("position", index);
                                    intent.putExtra("edit", false);
                                    intent.putExtra("isSelect", false);
                                    intent.putExtra("isSingle", false);
                                    intent.putExtra("previewTag", 1);
                                    intent.putExtra("isReceipt", false);
                                    startActivity(intent);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Bridge object for page script; its methods run on a thread other than the main thread, so
     * they only wrap the JSON text in a message for mHandler.
     */
    public class AndroidInterface {

        //供网页调用，参数为前端传递的JSON字符串，交给handler处理
        @JavascriptInterface
        public void showRelatedAttachment(String name) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = name;
            mHandler.sendMessage(msg);
        }

        //供网页调用，参数为前端传递的JSON字符串，交给handler处理
        @JavascriptInterface
        public void showGroupAttList(String name) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = name;
            mHandler.sendMessage(msg);
        }
    }

    class RetrialAfterSubmitBaseInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Submits without a confirmation dialog, using an empty button name and scope "1",
            // through the same upload and handler path as a normal submit.
            submitData("", "1");
        }
    }

    /**
     * Builds the overflow popup only when none is showing, and shows it below the anchor shifted
     * 20 px up.
     */
    public void showMorePop(View v) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.popup_down_approval_opinion_icons, null, false);
        ImageView approvalRetrialWebIv = view.findViewById(R.id.approval_retrial_web_iv);//申请情况统计
        ImageView approvalOpinionWebIv = view.findViewById(R.id.approval_opinion_web_iv);//数据录入情况统计
        ImageView approvalPersonBatchIv = view.findViewById(R.id.approval_person_batch_iv);//审批人

        approvalRetrialWebIv.setOnClickListener(this);
        approvalOpinionWebIv.setOnClickListener(this);
        approvalPersonBatchIv.setOnClickListener(this);
        // For type "1" each statistics icon shows only when its template list is non-empty; for
        // other types the retrial icon is hidden.
        if ("1".equals(mType)) {
            approvalRetrialWebIv.setVisibility(mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() != 0 ? View.VISIBLE : View.GONE);
            approvalOpinionWebIv.setVisibility(mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() != 0 ? View.VISIBLE : View.GONE);
            if (mAllResourcesData == null) {
                approvalPersonBatchIv.setVisibility(View.GONE);
            }
        } else {
            approvalRetrialWebIv.setVisibility(View.GONE);
        }
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(view)//设置布局文件
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置宽高
                .setAnimationStyle(R.style.AnimDown)//设置动画效果
                .setBackGroundLevel(0.5f)//设置背景昏暗度
                .setViewOnclickListener(this)//设置ViewInterface
                .setOutsideTouchable(true)//设置可以事件外部
                .create();//开始构建
        mPopupWindow.showAsDropDown(v, 0, -20);//目标控件，相对X轴偏移量，相对Y轴偏移量
    }

    /**
     * Called by CommonPopupWindow with the inflated layout; rebinds the same three icons to
     * onClick.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_approval_opinion_icons:
                ImageView approvalRetrialWebIv = view.findViewById(R.id.approval_retrial_web_iv);//申请情况统计
                ImageView approvalOpinionWebIv = view.findViewById(R.id.approval_opinion_web_iv);//数据录入情况统计
                ImageView approvalPersonBatchIv = view.findViewById(R.id.approval_person_batch_iv);//审批人
                approvalRetrialWebIv.setOnClickListener(this);
                approvalOpinionWebIv.setOnClickListener(this);
                approvalPersonBatchIv.setOnClickListener(this);
        }
    }

    /**
     * Finished-work notice with only a confirm button, which closes the dialog and then the
     * screen.
     */
    private void showTODOCountsDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("该工作已审批完毕")
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        finish();
                    }
                });
        mDialog = builder.create();
        mDialog.show();

    }
}
