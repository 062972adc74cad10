package com.telverex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.permissionUtils.PermissionManager;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Rect;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.utils.ManageCompanyUtils;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedNodeListBean;
import java.io.Serializable;
import java.util.Calendar;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.GetRelatedColumnList;
import com.telverex.model.MatchingColumnBean;
import java.util.Collections;
import java.util.Iterator;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.camera.utils.Utils;
import io.reactivex.rxjava3.core.Observable;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.model.PreWorkTemplateListBean;
import java.io.IOException;
import org.json.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.model.TaskInfo;
import android.view.MotionEvent;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.model.eventModels.EventAttachmentListBean;
import org.greenrobot.eventbus.EventBus;
import android.view.ViewGroup;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import java.util.Date;
import org.json.JSONException;
import android.content.DialogInterface;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.CustomBean;
import java.text.SimpleDateFormat;
import com.telverex.model.StatisticsAttachmentBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * 创建审批
 *
 * Screen for creating an approval. It handles the approval and cc person lists, the location and
 * type labels, template columns, attachments, the address picker and submission as a task or a
 * draft.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,
        FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Created in initData. Only its messages 1 and 2 are handled, and each is sent after the
     * attachment upload finishes; waitForWeather also posts its retries here. It stays null when
     * permission is denied, and onDestroy null-checks it for that case.
     */
    private Handler mHandler;
    private ImageView btn_actionbar_l;
    private ImageView sh_approval_lv;
    private ImageView addAttachmentIv;//添加附件的图标
    private RecyclerView mPreFilesRv;
    /**
     * Top-level attachment list. Its groups come from mFileIdsList and mFileNamesMap and its items
     * from attachmentBeen, and it is rebuilt whenever a template supplies enclosure groups.
     */
    private FilesListView mFilesRv;
    private EditText ev_ct_nr_c;
    private LinearLayout rl_ct_cs;
    private LinearLayout rl_ct_lxbq, rl_ct_wzbq;
    private TextView topTv;
    /**
     * Shows mApprovalList. Each row's delete button removes the item from both mApprovalList and
     * this adapter, so the two stay in step.
     */
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private ListView mApprovalListView;
    private QuickAdapter<XGR> mLocationAdapter;
    private ListView mLocationListView;
    private QuickAdapter<XGR> mTypeAdapter;
    private ListView mTypeListView;
    /**
     * Holds the dialog built by finishAndSave so that either of its buttons can dismiss it.
     */
    CustomDialog mSaveAndFinishDialog;
    private Button btn_create_task_confirm_publish;//发布审批
    private EditText et_ct_title;
    private ImageView presetApprovalPersonIv;

    private Button btn_cwcg;
    private String workTemIdForNeedOperater;
    /**
     * parId through labelId, together with workTemplateNodeId, are rebuilt from scratch by
     * SubmitData or SubmitCGData on every attempt and then read by submitTask or submitDraft. Ids
     * are joined with ";", except workTemplateNodeId, which uses ",".
     */
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private String workTemplateNodeId = "";
    // 第一次点击的时间
    private long lastClickTime = 0;
    // 两次点击按钮之间的最小间隔（毫秒）
    public static final int MIN_CLICK_DELAY_TIME = 900;
    /**
     * Confirm dialog from checkColumnEmptyBeforeSubmitData, kept in a field so its button
     * listeners can dismiss it.
     */
    CustomDialog mDialog;
    /**
     * From the COST_PLAN_ID extra, which only the cost-plan startActivity overload sets; both
     * submissions send it as costPlanId only when it is non-empty.
     */
    private String mCostPlanId = "";
    private ImageView img_type;
    private LinearLayout mContentView;
    private String mDelImgIds = "";

    /**
     * Extra keys written by the startActivity overloads and read back in setViews; a key that an
     * overload does not set reads as null there.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES_MAP = "map";
    private static final String VIEW_TYPE = "viewType";
    private static final String COST_PLAN_ID = "costPlanId";
    private static final String ID = "ID";
    private TimePickerView mTimePickerView;
    private String projectId;
    private MapRoles mapRoles;
    private String mWorkTemplateId;
    private String mProjectName;
    /**
     * Request code given to PickerAlbumActivity; the matching onActivityResult branch hands the
     * picked photos to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    private static final String INTENT_TYPE = "INTENT_TYPE";
    /**
     * From INTENT_TYPE. The value "storeIn" makes setViews treat the ID extra as a store-in id,
     * and both submissions then add instoreId.
     */
    private String mIntentType;
    /**
     * Flow-chart node id from the "keyId" extra. When non-empty it is sent as flowChartNodeId, and
     * the draft-save hint toast is not shown.
     */
    private String mKeyId;
    private static final int ATTACHMENT_LIMIT = 50;//附件总量不能超过50
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLineWide;
    private FilesListView statisticsFileListView;
    private ImageView statisticsDelIv;
    private TextView statisticsNameTv;
    /**
     * Read from the "refreshMapRoles" extra, which none of the overloads here put; when true,
     * setViews calls getSelectProject.
     */
    private boolean mRefreshMapRoles;
    private RelativeLayout statisticsRl;
    private ImageView mStatisticsGroupIv;
    private TextView mSelectApprovalTv;
    private ImageView mSelectApprovalIv;
    /**
     * Set from the createWithLabel response. When non-empty the works icon is shown and wired to
     * getMatchingLabelIds, which also puts this id into the matching page URL.
     */
    private String mStatisticsGroupId;
    private ListView mCcListView;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private ImageView mHelpIv;
    private ImageView sh_cc_lv;
    private String mViewType;
    private ImageView addWzbqIv;
    private ImageView addLxbqIv;
    private String mGroupId;
    /**
     * mLabelBean and mModelLabelBean come from the LABEL_BEAN and MODEL_LABEL_BEAN extras, which
     * only the Fragment overload sets; initData uses them to preselect labels or to load a
     * template.
     */
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    private InputMethodManager mInputMethodManager;

    private RelativeLayout topRight1;
    private RelativeLayout topRight5;
    private RelativeLayout topRight4;
    private String mApprovalName;
    private TextView mApprovalTemplateTv;
    /**
     * Template currently applied, set by createWithLabel or by the APPROVAL_TEMPLATE result; code
     * guarded by isApprovalTemplate reads it without a null check.
     */
    private ApprovalTemplateList mApprovalTemplate;
    private List<String> mColumnTitles;  //字段名集合
    private List<String> mColumnContents; //字段内容集合
    /**
     * Flat row list built by formatColumnList and handed to ApprovalColumnAdapter. Indexes into it
     * serve as adapter positions for mColumnContentAddPosition, selectedListMap and
     * getColumnDictionary.
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    /**
     * The five pre* strings are JSON arrays with one entry per "pre" row, in row order. SubmitData
     * or SubmitCGData builds them, and they are sent only when hasPreTem is true.
     */
    private String preColumnTitles;
    private String preColumnContents;
    private String preColumnIds;
    private String preShowFlags;
    private String preBasicInfoIds;
    /**
     * JSON array text such as "[{...},{...}]" of custom column values, assembled by hand from
     * per-row JSONObject strings during a submit.
     */
    private String customTemplateInfos;
    private LinearLayout mSelectApprovalLayout;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private NimLocationManager mNimLocationManager;
    private View listView3_down_line;
    private View listView4_down_line;
    /**
     * Whole createWithLabel response; its sum list decides which custom columns are auto-summed in
     * setApprovalColumn and getColumnDictionary. Only createWithLabel sets it, and while it is
     * null those sum steps are skipped.
     */
    private GetCreateTemInfo templateAllInfo;
    /**
     * Blocking dialog shown while attachments upload; the upload callbacks and the requests'
     * onFinish handlers dismiss it.
     */
    private ProgressDialog progressDialogOss;
    private View mContentLine;
    private View mContentLl;
    private MyScrollView mScrollView;
    private CommonPopupWindow mPopupWindow;
    /**
     * Top-level attachments shown in mFilesRv. During a submit, child-group attachments are
     * appended after index mAttachmentBeanSizeSave so that one upload covers both, and mHandler or
     * the failure callback trims them off again.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Both maps are created on the first REQUEST_SELECT_PRE_TEM result and keyed by pre-template
     * id: one holds that template's attachments, the other the info name of its first attachment.
     */
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private PreFilesListAdapter mPreFilesListAdapter;
    /**
     * Row position whose picker is open. Each picker's result branch and the time picker write
     * back into this row, so it must not change between launching a picker and receiving its
     * result.
     */
    private int mColumnContentAddPosition;
    /**
     * JSON for grouped child columns. The submit builders reset it, and it is filled from
     * getChildColumnJson just before posting.
     */
    private String mChildColumnInfo;
    private View mCcListViewLine;
    /**
     * Parallel lists: a row reformatted from receipt amounts, and at the same index that row's
     * position in the adapter data.
     */
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    /**
     * Records of current child-group values built by getMatchingLabelIds, each "v1,v2,...;" in
     * mMatchingLabelIdsList order. The AUTO_MATCHING_LABELS branch compares the returned records
     * against it to find the new ones.
     */
    private String mIntentMatchingResult;
    private String[] mMatchingLabelIds;
    /**
     * Fixed-size list view of mMatchingLabelIds from Arrays.asList; its last id marks where each
     * record ends.
     */
    private List<String> mMatchingLabelIdsList;
    /**
     * Approvers shown in mApprovalAdapter; only entries with delFlag "0" reach parId and parName
     * on submit.
     */
    private List<RelatedInfo> mApprovalList = new ArrayList<RelatedInfo>();
    /**
     * Cc people; submit reads their parId and parName rather than userId and companyName.
     */
    private List<RelatedInfo> mCcList = new ArrayList<RelatedInfo>();
    private List<XGR> mLocationList = new ArrayList<XGR>();
    private List<XGR> mTypeList = new ArrayList<XGR>();
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>(); //选择的位置集合的id
    /**
     * Type labels keyed by id. Each value map carries "id", "name" and optionally "isHaveSon", and
     * only entries with no isHaveSon or with "false" are shown and submitted.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();

    /**
     * True once any template is applied. It switches on row numbering in the approver list, column
     * validation, the template parameters in both submissions and the child-attachment handling
     * around uploads.
     */
    private boolean isApprovalTemplate = false;
    private String mApprovalDocumentName = "";
    /**
     * Set by formatColumnList when the template has pre-templates; gates the pre* parameters.
     */
    private boolean hasPreTem = false;
    /**
     * City name without "市", from location or from the address picker. While it is empty, the
     * APPROVAL_TEMPLATE branch asks the location manager to try again instead of calling
     * getWeather.
     */
    private String city = "";

    /**
     * Set only by getWeather. It is passed to every new ApprovalColumnAdapter, and waitForWeather
     * waits until it is non-null.
     */
    private WeatherBean weatherBean;
    /**
     * Set from the ID extra only when mIntentType is "storeIn", and sent as instoreId.
     */
    private String mStoreInId = ""; //入库id
    /**
     * Enclosure group ids from the template, in template order; a non-empty list shows the group
     * header row of mFilesRv.
     */
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    /**
     * Size of attachmentBeen before child attachments were appended for upload; the entries from
     * this index on are removed again afterwards.
     */
    private int mAttachmentBeanSizeSave;
    /**
     * Group id to group name. A non-empty map hides the stand-alone add-attachment row in
     * refreshAttachmentLayoutVis.
     */
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    /**
     * Latest search text and dictionary key from the adapter. The debounced call in
     * setApprovalColumn reads them when it fires, so it uses the last keystroke rather than the
     * first.
     */
    String sColumnName = "";
    String sColumnContent = "";

    /**
     * Debounce gate for dictionary searches; it is false while a delayed lookup is pending.
     */
    boolean postDelay = true;

    /**
     * Child template id mapped to a list of cloned column rows plus one trailing labelType "1010"
     * row; rebuilt on every formatColumnList call.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();

    /**
     * Statistics selection from setStatisticsAndUI. The delete icon empties it, and both
     * submissions send it, as empty strings when nothing is linked.
     */
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    /**
     * Whether the approver and cc lists are expanded past their collapsed height; each list's
     * arrow only appears when it holds more than 9 people.
     */
    private boolean isShApprovalLv = false;
    private boolean isShCcLv = false;

    /**
     * Draft id returned when a draft is saved without needFinish; saveWork passes it to
     * EditDraftTaskActivity.
     */
    private String mId = "";
    /**
     * Set only by the save button of finishAndSave; it selects which success path submitDraft
     * takes.
     */
    private boolean needFinish = false;
    /**
     * Information records returned by getStatisticsAttachment; formatStatisticsAtt flattens their
     * attachments into mStatisticsAttachmentList.
     */
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    /**
     * Comma-joined attachment ids and their info ids, aligned position for position, sent as
     * attRelatedAttIds and attRelatedInfoIds.
     */
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    /**
     * Filled on the parsing thread by initJsonData and read by the picker after MSG_LOAD_SUCCESS.
     * options2Items holds one city list per province, at the province's index.
     */
    private List<JsonBean> options1Items = new ArrayList<JsonBean>();  //省份
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();  //城市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();  //区域

    /**
     * Column position mapped to the people picked for that column. Reopening the picker starts
     * from this list, and on submit the first person's userId goes out as contentDetail.
     */
    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    /**
     * Flat rows for the batch dialog. Each batch contributes its members, or a single placeholder
     * title row when it has none, and any preset or newly picked people follow that title row.
     */
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    /**
     * Batches from the last GET_ALL_TEMPLATE_USER response.
     */
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();


    /**
     * What mAddressHandler handles: MSG_LOAD_DATA starts parsing and MSG_LOAD_SUCCESS shows the
     * picker.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    private static boolean isLoaded = false;
    /**
     * Empty until the first draft save succeeds; afterwards submitDraft sends it both as draftId
     * and as tempRandomInfoId.
     */
    private String mDraftId = "";


    private static final String MODEL_LABEL_BEAN = "modelLabelBean";
    private static final String LABEL_BEAN = "labelBean";

    /**
     * Request code for SelectCCActivity, matched by the CS branch of onActivityResult.
     */
    private static final int CS = 3;

    /**
     * Counts consecutive empty-city location results; three retries are allowed before the address
     * picker appears.
     */
    int count = 0;


    /**
     * A field initializer, so the handler binds to the thread that constructs the activity. The
     * parsing thread's MSG_LOAD_SUCCESS is therefore handled on that thread, where the picker is
     * shown.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                // Sent by initJsonData only after options1Items and options2Items are filled.
                case MSG_LOAD_SUCCESS:
                    showAddressPickerView();
                    break;
            }
        }
    };
    /**
     * Parsing thread. It is created on the first MSG_LOAD_DATA and kept, so the province file is
     * parsed at most once per screen.
     */
    private Thread thread;

    /**
     * Code under which preset approvers are saved. It is empty until confirmApprovalPerson
     * generates 15 random digits, reset whenever a template is loaded, and sent as infoId and
     * tempRandomInfoId.
     */
    private String mRandomCode = "";

    /**
     * Collapses only the approver-list flag and arrow; callers set the list height themselves
     * afterwards.
     */
    private void resetApprovalArrowView() {
        isShApprovalLv = false;
        sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Cc counterpart of resetApprovalArrowView; it only resets the flag and the arrow.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * All overloads start this screen with RequestCode.CREATE_APPROVAL, so the caller's
     * onActivityResult must check it. This one is used from a Fragment and passes both label beans.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, MapRoles map, String viewType,
                                     LabelUserListBean labelBean,
                                     LabelUserListBean modelLabelBean) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(LABEL_BEAN, labelBean);
        intent.putExtra(MODEL_LABEL_BEAN, modelLabelBean);

        // The Fragment's activity supplies the context, but because the Fragment starts the
        // screen, the result goes to the Fragment's onActivityResult.
        intent.setClass(fragment.getActivity(), CreateApprovalActivity.class);
        fragment.startActivityForResult(intent, RequestCode.CREATE_APPROVAL);
    }


    /**
     * Cost-plan entry. It sets COST_PLAN_ID, so both submissions add costPlanId, and it passes no
     * label beans.
     */
    public static void startActivity(Activity activity, String projectId, String projectName,
                                     MapRoles map, String viewType, String costPlanId) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(COST_PLAN_ID, costPlanId);
        intent.setClass(activity, CreateApprovalActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_APPROVAL);
    }

    /**
     * Entry with an id and an intent type. intentType is also put under "title", and with
     * "storeIn" setViews fills the title from approvalName and uses id as the store-in id.
     */
    public static void startActivity(Activity activity, String projectId, String projectName,
                                     MapRoles map, String viewType, String id, String approvalName,
                                     String intentType) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(ID, id);
        intent.putExtra(INTENT_TYPE, intentType);
        intent.putExtra("title", intentType);
        intent.putExtra("approvalName", approvalName);
        intent.setClass(activity, CreateApprovalActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_APPROVAL);
    }

    /**
     * Flow-chart entry; keyId becomes flowChartNodeId on submit.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles map, String viewType,
                                     String keyId, boolean flag) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("keyId", keyId);
        intent.setClass(activity, CreateApprovalActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_APPROVAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_approval);
        // Asks for location and phone-state permissions first; screen setup waits for the
        // PermissionManager callback below.
        PermissionUtils.requestPermission(this, true, null,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);

        // Created before the permission check so that onGranted can activate it and onDestroy can
        // deactivate it.
        mNimLocationManager = new NimLocationManager(this, this);
        // Order matters here. setViews reads the extras and creates the adapters that initData
        // then fills, so initData must run after it; if permission is denied, nothing is set up.
        PermissionManager.permission(this, new PermissionManager.OnPermissionGrantCallback() {
            @Override
            public void onGranted() {
                mNimLocationManager.activate();
                setViews();
                mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                initData();
            }

            @Override
            public void onDenied() {
            }
        }, "MDroidS.permission-group.STORAGE", "MDroidS.permission-group.LOCATION");

    }

    /**
     * Wires the post-upload handler, then seeds the labels and the template from the label beans
     * read in setViews.
     */
    private void initData() {
        // Handles messages 1 (publish) and 2 (draft) after OssUtil reports completion. It first
        // writes the uploaded child-attachment beans back into their rows and trims them from
        // attachmentBeen, then calls submitTask or submitDraft, so the posted attachmentBos holds
        // only top-level attachments.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 2:
                        // Nothing needs handing back when no child attachments were appended or no
                        // adapter exists; the loop only trims attachmentBeen to its saved size,
                        // and only for templates.
                        if (attachmentBeen == null || attachmentBeen.size() <= mAttachmentBeanSizeSave
                                || mApprovalColumnAdapter == null) {
                            for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                                    if (isApprovalTemplate) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }
                        } else {
                            // Child attachments were appended in row order, so one running index
                            // walks them. Example: with a saved size of 3 and two "1010" rows
                            // holding 2 and 1 attachments, the first row gets entries 3 and 4 and
                            // the second gets entry 5.
                            int index = 0;
                            List<RelatedColumnListBean> columnDataSource = mApprovalColumnAdapter.getData();
                            for (int i = 0; i < columnDataSource.size(); i++) {
                                if ("child".equals(columnDataSource.get(i).getColumnType()) &&
                                        "1010".equals(columnDataSource.get(i).getLabelType())) {
                                    List<AttachmentBean> childAttachmentList = columnDataSource.get(i).getChildAttachmentList();
                                    for (int j = 0; j < childAttachmentList.size(); j++) {
                                        // Replaces each child entry in place with the bean that
                                        // went through the upload, keeping its position in the
                                        // row's list.
                                        childAttachmentList.set(j, attachmentBeen.get(mAttachmentBeanSizeSave + index));
                                        index++;
                                    }
                                }
                            }
                            // Removes from the end while the list is longer than the saved size:
                            // with 6 entries and a saved size of 3, indexes 5, 4 and 3 go and the
                            // rest stay.
                            for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                                    if (isApprovalTemplate) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }
                        }
                }

                // Submission starts only after the attachment list has been restored above.
                switch (msg.what) {
                    case 1:
                        submitTask();
                        break;
                    case 2:
                        submitDraft();
                        break;
                }
            }
        };
        // Template-type label beans show a circle dialog here. getWeather dismisses it first
        // thing, so it stays up until a weather request starts.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())
                && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType()))) {
            CreateApprovalActivity.this.showCircleDialog(CreateApprovalActivity.this);
        }
        // The model label bean preselects one label: type "0" as a type label, type "4" as a
        // location label.
        if (mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId())
                ) {
            if (("0").equals(mModelLabelBean.getLabelType())) {
                mTypeAdapter.clear(); //适配器清空
                label_tempId.clear();
                label_tempId = new HashMap<String, Map<String, String>>();
                Map<String, String> labelMap = new HashMap<>();
                // Top-level labels keep their own name; others become "parent_label", so parent
                // "A" with label "B" gives "A_B".
                if (("0").equals(mModelLabelBean.getParentId())) {
                    labelMap.put("name", mModelLabelBean.getLabelName());
                } else {
                    labelMap.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                }
                labelMap.put("id", mModelLabelBean.getLabelId());
                label_tempId.put(mModelLabelBean.getLabelId(), labelMap);

                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> tempMap = entry.getValue();

                    // The map holds just this one entry, and a missing isHaveSon counts as a leaf,
                    // so the label is shown.
                    if (tempMap.get("isHaveSon") == null || tempMap.get("isHaveSon").equals("false")) {
                        XGR xgr = new XGR();
                        xgr.setId(tempMap.get("id"));
                        xgr.setItemCompanyName(tempMap.get("name"));
                        mTypeAdapter.add(xgr);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            } else if (("4").equals(mModelLabelBean.getLabelType())) {
                tempId.clear();
                tempId = new HashMap<String, Map<String, String>>();
                Map<String, String> labelMap = new HashMap<>();
                if (("0").equals(mModelLabelBean.getParentId())) {
                    labelMap.put("name", mModelLabelBean.getPositionName());
                } else {
                    labelMap.put("name", mModelLabelBean.getParentPositionName() + "_" + mModelLabelBean.getPositionName());
                }
                labelMap.put("id", mModelLabelBean.getLabelId());
                tempId.put(mModelLabelBean.getLabelId(), labelMap);

                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> tempMap = entry.getValue();

                    if (tempMap.get("isHaveSon") == null || tempMap.get("isHaveSon").equals("false")) {
                        XGR xgr = new XGR();
                        xgr.setId(tempMap.get("id"));
                        xgr.setItemCompanyName(tempMap.get("name"));
                        mLocationAdapter.add(xgr);
                    }
                }
                refreshAttachmentLayoutVis();
                ListViewHeight.setBasedOnChildren(mLocationListView);
            }
        }

        // mLabelBean is applied after mModelLabelBean, so when both are type "0" its label
        // replaces the model's in the type list.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())
                ) {
            if (("0").equals(mLabelBean.getLabelType())) {
                mTypeAdapter.clear(); //适配器清空
                label_tempId.clear();
                label_tempId = new HashMap<String, Map<String, String>>();
                Map<String, String> labelMap = new HashMap<>();
                if (("0").equals(mLabelBean.getParentId())) {
                    labelMap.put("name", mLabelBean.getLabelName());
                } else {
                    labelMap.put("name", mLabelBean.getParentName() + "_" + mLabelBean.getLabelName());
                }
                labelMap.put("id", mLabelBean.getLabelId());
                label_tempId.put(mLabelBean.getLabelId(), labelMap);

                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> tempMap = entry.getValue();

                    if (tempMap.get("isHaveSon") == null || tempMap.get("isHaveSon").equals("false")) {
                        XGR xgr = new XGR();
                        xgr.setId(tempMap.get("id"));
                        xgr.setItemCompanyName(tempMap.get("name"));
                        mTypeAdapter.add(xgr);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            } else if (("1").equals(mLabelBean.getLabelType())
                    || "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType())) {
                createWithLabel(mLabelBean);
                waitForWeather();
            }
        }

        // Shows or hides the label and attachment rows to match what was just seeded.
        refreshAttachmentLayoutVis();
    }

    // 等待天气和审批模板都就绪后再设置字段，否则每300毫秒重试
    private void waitForWeather() {
        // Polling ends when both the weather and the template are set. Each retry posts on
        // mHandler, so onDestroy also clears any pending retry.
        if (weatherBean != null && mApprovalTemplate != null) {
            setApprovalColumn(mApprovalTemplate);
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitForWeather();
            }
        }, 300);

    }


    /**
     * Reads every extra and builds the views and the four list adapters; initData depends on all
     * of them.
     */
    private void setViews() {
        // getExtras() is used without a check. Every startActivity overload puts extras, so the
        // bundle exists when the screen is started through them.
        mModelLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable(MODEL_LABEL_BEAN);
        mLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable(LABEL_BEAN);
        mCostPlanId = getIntent().getStringExtra(COST_PLAN_ID);
        mapRoles = (MapRoles) getIntent().getExtras().get(ROLES_MAP);
        projectId = getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = getIntent().getExtras().getString(PROJECT_NAME);
        mViewType = getIntent().getExtras().getString(VIEW_TYPE);
        mKeyId = getIntent().getExtras().getString("keyId");
        String intentId = getIntent().getExtras().getString(ID);
        mIntentType = getIntent().getExtras().getString(INTENT_TYPE);
        mApprovalName = getIntent().getExtras().getString("approvalName");
        // mWorkTemplateId starts as the label's id. Picking a template replaces it, and it is sent
        // with dictionary lookups and passed to the person pickers.
        if (mLabelBean != null) {
            mWorkTemplateId = mLabelBean.getLabelId();
        }
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);
        if (mRefreshMapRoles) {
            getSelectProject();
        }
        mPreFilesRv = findViewById(R.id.pre_files_rv);
        mFilesRv = findViewById(R.id.files_view);
        // The group header row starts hidden and is shown once enclosure groups exist.
        mFilesRv.setTopRlVis(false);
        RelativeLayout topRight00 = findViewById(R.id.topRight00);
        topRight5 = findViewById(R.id.topRight5);
        presetApprovalPersonIv = findViewById(R.id.preset_approval_person_iv);
        topRight1 = findViewById(R.id.topRight1);
        topRight4 = findViewById(R.id.topRight4);
        mStatisticsGroupIv = findViewById(R.id.works_iv);
        ImageView approvalIv = findViewById(R.id.approval_iv);

        topRight1.setVisibility(View.VISIBLE);

        mSelectApprovalLayout = findViewById(R.id.rl_ct_zx);
        mSelectApprovalTv = findViewById(R.id.select_approval_tv);
        mSelectApprovalIv = findViewById(R.id.select_approval_iv);
        rl_ct_cs = findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);

        // Both label sections and their divider lines start hidden; refreshAttachmentLayoutVis
        // shows each one once its adapter has rows.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);

        addAttachmentIv = findViewById(R.id.add_attachment_iv);
        addLxbqIv = findViewById(R.id.add_lxbq_iv);
        addWzbqIv = findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);

        mHelpIv = findViewById(R.id.help_iv);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        findViewById(R.id.topRight3).setVisibility(View.GONE);
        findViewById(R.id.topRight2).setVisibility(View.GONE);

        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        // The title gets focus first. The content box below starts unfocusable through
        // hideFocusable and becomes focusable only when tapped.
        et_ct_title.setFocusable(true);
        et_ct_title.requestFocus();
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv, "创建审批");
        statisticsRl = (RelativeLayout) findViewById(R.id.statistics_rl);
        statisticsNameTv = (TextView) findViewById(R.id.statistics_name_tv);
        statisticsDelIv = (ImageView) findViewById(R.id.statistics_del_iv);
        statisticsFileListView = findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        mApprovalTemplateTv = (TextView) findViewById(R.id.approval_template_tv);
        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);
        mApprovalTemplateTv.setVisibility(View.GONE);
        TextView projectTagTv = (TextView) findViewById(R.id.project_tag_tv);
        // Manage flag "2" swaps the project tag text for the manager label.
        if("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }
        // Store-in entries prefill the title with the passed approval name.
        if ("storeIn".equals(mIntentType)) {
            mStoreInId = intentId;
            et_ct_title.setText(mApprovalName);
        }
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        sh_approval_lv = findViewById(R.id.sh_approval_lv);
        sh_approval_lv.setOnClickListener(this);
        sh_cc_lv = findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        // The touch listener lets the content box scroll inside the outer scroll view; see
        // onTouch.
        ev_ct_nr_c.setOnTouchListener(this);
        hideFocusable(ev_ct_nr_c);
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // The forced keyboard and the scroll run 200 ms after focus is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // SHOW_FORCED shows the keyboard even without an explicit user request.
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);//显示软键盘
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int top = r.top;
                        int mContentViewXy[] = new int[2];
                        mContentView.getLocationInWindow(mContentViewXy);
                        // The scroll distance is the content box's y in the window minus its
                        // height minus the status bar top. Example: y 1400, height 200 and top 60
                        // scroll by 1140.
                        int distance = mContentViewXy[1] - mContentView.getMeasuredHeight() - top;
                        mScrollView.smoothScrollBy(0, distance);
                    }
                }, 200);
            }
        });

        mHelpIv.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_cwcg.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mApprovalTemplateTv.setOnClickListener(this);

        img_type.setImageResource(R.drawable.ic_approval_gray);
        topTv.setText("创建审批");
        mHelpIv.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.drawable.ic_more_blue);

        mApprovalListView = (ListView) findViewById(R.id.business_roles_lv);
        final View mApprovalListViewLine = findViewById(R.id.business_roles_lv_line);
        // Approver rows. With a template, rows are numbered within a run of the same
        // workTemplateNodeId, so node ids A, A, B give 1, 2, 1. Each number is stored on the item
        // and read back from the previous item, so it relies on rows binding in order.
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                // Plain approvals show no numbers.
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv,false);
                } else {
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, "1.");
                        helper.setVisible(R.id.number_tv,true);
                        item.setApprovalNodeNumber(1);
                    } else {
                        // A row on the same node as the previous row continues its count; a
                        // different node, or a missing id on either row, restarts at 1.
                        if (item.getWorkTemplateNodeId() != null && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null &&
                                item.getWorkTemplateNodeId().equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {
                            item.setApprovalNodeNumber(mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber() + 1);
                            helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
                            helper.setInVisible(R.id.number_tv,true);
                        } else {
                            helper.setText(R.id.number_tv, "1.");
                            helper.setVisible(R.id.number_tv,true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // The last row hides its separator; other rows show view7 and never view8.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
                helper.setText(R.id.company_name_tv, item.getCompanyName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mApprovalList.remove(item);
                        mApprovalAdapter.remove(item);
                        // The expand arrow only shows for more than 9 approvers. At 9 or fewer it
                        // hides and the expanded state resets before the height is recomputed.
                        if (mApprovalList.size() > 9) {
                            sh_approval_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_approval_lv.setVisibility(View.GONE);
                            resetApprovalArrowView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShApprovalLv);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                    }
                });

            }
        };
        mApprovalAdapter.addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);


        mCcListView = (ListView) findViewById(R.id.manager_roles_lv);
        mCcListViewLine = findViewById(R.id.manager_roles_lv_line);
        // Cc rows show parName in the company slot; setApprovalColumn copies companyName into that
        // field, and submit reads it.
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCcList.remove(item);
                        mCcAdapter.remove(item);
                        if (mCcList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                        setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mCcAdapter.addAll(mCcList);
        mCcListView.setAdapter(mCcAdapter);

        // Location label rows. Deleting one also drops its id from tempId, so it is no longer
        // submitted.
        mLocationListView = (ListView) findViewById(R.id.listView3);
        final View mLocationListViewLine = findViewById(R.id.listView3_line);
        mLocationAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        tempId.remove(id);
                        mLocationAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationListView);
                        setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mLocationAdapter.addAll(mLocationList);
        mLocationListView.setAdapter(mLocationAdapter);

        mTypeListView = (ListView) findViewById(R.id.listView4);
        final View mTypeListViewLine = findViewById(R.id.listView4_line);
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                // The label id is also written into the row's R.id.id view.
                helper.setText(R.id.id, item.getId());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // Deleting removes the key from label_tempId, which is what submit reads.
                        label_tempId.remove(id);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeAdapter.addAll(mTypeList);
        mTypeListView.setAdapter(mTypeAdapter);

        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);

        mFilesRv.setOnItemClickListener(this);
        mFilesRv.setProjectInfo(mProjectName,projectId,mapRoles,intentId);

        // mFileIdsList is still empty here, so the header stays hidden until a template supplies
        // groups.
        if (mFileIdsList.size() > 0) {
            mFilesRv.setTopRlVis(true);
        } else {
            mFilesRv.setTopRlVis(false);
        }
        // Builds the grouped view with no groups yet; setApprovalColumn rebuilds it when groups
        // arrive.
        mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        refreshAttachmentLayoutVis();
    }

    /**
     * Dispatches taps on the screen's views and on the popup entries wired in getChildView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen at once, without a save prompt.
            case R.id.topLeftButton://返回
                finish();
                break;
            case R.id.add_lxbq_iv://类型标签
            case R.id.rl_ct_lxbq:
                // Passes the current label_tempId so the picker starts from the current selection;
                // the TYPE_TAG branch replaces the map with whatever comes back.
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;
            case R.id.add_attachment_iv:
                // Group "0" is stored in mGroupId and stamped onto each attachment added at the
                // top level.
                selectAttachment("0");
                break;
            case R.id.works_iv:
                // This icon only gets its listener in createWithLabel, when a statistics group id
                // exists.
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.statistics_name_tv:
                //跳转相关统计
                String url = Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag;
                // The URL is built from the statistics fields stored by setStatisticsAndUI. Values
                // are concatenated as they are, and empty ones produce empty parameters.
                CommonWebViewLandscapeActivity.startActivity(this, url, "工作统计");
                break;
            case R.id.statistics_del_iv:
                // Clears every statistics field and the statistics file list, so the next submit
                // sends empty statistics parameters.
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentList.clear();
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<AttachmentBean>());
                break;
            case R.id.add_wzbq_iv://位置标签
            case R.id.rl_ct_wzbq:
                // Same pattern as the type labels, using tempId and the LOCATION_TAG result.
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;
            case R.id.rl_ct_nr://文档内容
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                // RequestCode.BUSINESS_TERMS marks the document-content result.
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.sh_approval_lv://审批人
                // Toggles the approver list between collapsed and full height, with the arrow
                // showing the state.
                if (!isShApprovalLv) {
                    isShApprovalLv = true;
                    sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    resetApprovalArrowView();
                }
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShApprovalLv);
                break;
            case R.id.sh_cc_lv://抄送人
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;

            case R.id.btn_cwcg:
                // lastClickTime is shared with the publish button, so a tap on either within 900
                // ms of the last accepted tap is dropped. Example: a draft tap at 0 ms blocks
                // publish at 500 ms but not at 1000 ms.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    SubmitCGData();//存草稿
                }
                break;
            case R.id.btn_create_task_confirm_publish:
                long currentTime1 = Calendar.getInstance().getTimeInMillis();
                if (currentTime1 - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime1;
                    checkColumnEmptyBeforeSubmitData();
                }
                break;
            case R.id.rl_ct_zx://送审
                // Multi-node templates go to the node picker, which needs userName, companyName
                // and userId on every approver.
                if (isApprovalTemplate && mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() > 1) {
                    // 多节点审批模板
                    for (int i = 0; i < mApprovalList.size(); i++) {
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserName())) {
                            // parName is split at "_" with the company first: "X_Y" gives company
                            // "X" and user "Y".
                            mApprovalList.get(i).setUserName(mApprovalList.get(i).getParName().split("_")[1]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getCompanyName())) {
                            mApprovalList.get(i).setCompanyName(mApprovalList.get(i).getParName().split("_")[0]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserId())) {
                            mApprovalList.get(i).setUserId(mApprovalList.get(i).getParId());
                        }
                    }
                    SelectNodePersonActivity.startActivity(this, mApprovalList, mCcList, false, mApprovalTemplate.getId(), projectId, mProjectName, isApprovalTemplate);
                } else {
                    // Otherwise the general partaker picker is used, with type "approvalTem" for
                    // templates and "approval" otherwise.
                    String tempStr = "approval";
                    if (isApprovalTemplate) {
                        tempStr = "approvalTem";
                    }
                    SelectPartakerActivity.startActivity(this, projectId, mProjectName, tempStr, mApprovalList, mCcList, "", mWorkTemplateId);
                }
                break;
            case R.id.rl_ct_cs://抄送

                // Opens the cc picker with the project, the template id and both lists; the CS
                // result replaces mCcList.
                Intent intent2 = new Intent(this, SelectCCActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "approval");
                bundle.putString("mWorkTemplateId", mWorkTemplateId);
                intent2.putExtras(bundle);
                // Both lists go as Serializable extras, so the picker receives its own copies.
                // CS marks the cc result.
                intent2.putExtra("List", (Serializable) mApprovalList);
                intent2.putExtra("ccList", (Serializable) mCcList);
                startActivityForResult(intent2, CS);

                break;
            case R.id.approval_iv:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.help_iv:
                showPop(v);
                break;
            // Each popup entry starts its screen and then dismisses mPopupWindow, which showPop
            // created.
            case R.id.help_ll:
                CommonWebViewActivity.startActivity(this, Urls.HELP_APPROVAL, "帮助");
                mPopupWindow.dismiss();
                break;
            // Opens the template picker with the current template, view type and roles.
            case R.id.temp_ll:
                SelectTemplateActivity.start(this, projectId, mApprovalTemplate, "33", "", mViewType, mProjectName, mapRoles);
                mPopupWindow.dismiss();
                break;
            // The preset icon is clickable only after setApprovalPersonViewStatus(true) has
            // attached this listener.
            case R.id.preset_approval_person_iv:
                // 邀请审批人员信息模板id和项目id
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId);
                break;
            default:
                break;
        }
    }

    // 批量填写审批模板的节点成员
    private void showAllApprovalNodePersonDialog(String workTemplateId, String projectId) {
        // Both lists start empty on every open. The dialog appears at once, and its rows arrive
        // with the response.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View contentView = View.inflate(this, R.layout.dialog_approval_person_info_add, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        TextView tv = (TextView) contentView.findViewById(R.id.textView3);
        tv.setText("审批人");
        LinearLayout buttonLl = (LinearLayout) contentView.findViewById(R.id.button_ll);

        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);
        // The button row is shown. Confirm validates and saves through confirmApprovalPerson, and
        // cancel only dismisses.
        buttonLl.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmApprovalPerson(dialog);
            }
        });

        // Tapping outside does not close the dialog; only its buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();

        // 自定义dialog的大小
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ImageUtils.getScreenWidthPixels(this);
            // Full screen width and two thirds of the screen height, so a 1920 px tall screen
            // gives 1280 px.
            attributes.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            dialogWindow.setAttributes(attributes);
        }

        // infoId is mRandomCode: empty before any confirm, and afterwards the code that
        // confirmApprovalPerson saved the presets under.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", mRandomCode)
                .params("workTemplateId", workTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            // INVALID shows InvalidUtil's dialog; any status other than INVALID or
                            // SUCCESS shows the server message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                    // Each member row is tagged with its node id, batch id and
                                    // batch number so later steps can regroup rows by batch
                                    // number. Example: a batch whose node N1 holds two people
                                    // yields two rows tagged N1.
                                    mAllApprovalUserList.clear();
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                            List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                            // 该批次可能没有节点或是节点下没有人
                                            boolean isNodePerson = false;
                                            if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                                for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                                    List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                                    // 判断该节点下是否有成员
                                                    if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                        for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                            relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                            relatedInfo.setBatchId(workTemplateBatch.getId());
                                                            relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            //批次显示号
                                                            relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            mAllApprovalUserList.add(relatedInfo);
                                                            isNodePerson = true;
                                                        }
                                                    }
                                                }
                                            }

                                            if (!isNodePerson) {
                                                // 批次下无成员则填补一个占位RelatedInfo，方便显示添加人员标题和获取节点id
                                                RelatedInfo infoBatchTitle = new RelatedInfo();
                                                infoBatchTitle.setIsJustBatchTitle(true);
                                                infoBatchTitle.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                infoBatchTitle.setBatchId(workTemplateBatch.getId());

                                                // 首个节点作为节点id
                                                List<RelatedNodeListBean> firstWorkTemplateList = workTemplateBatch.getRelatedNodeList();
                                                if (firstWorkTemplateList != null && firstWorkTemplateList.size() > 0) {
                                                    infoBatchTitle.setWorkTemplateNodeId(firstWorkTemplateList.get(0).getId());
                                                }
                                                mAllApprovalUserList.add(infoBatchTitle);
                                            }
                                        }
                                    }

                                    // Presets are inserted right after the title row of their
                                    // batch, so only batches that have a title row, meaning
                                    // batches without template members, receive them.
                                    List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                                    if (presetApprovalList != null) {
                                        // Presets are walked from the end, and each one is
                                        // inserted at title+1, which keeps their order: P1 and P2
                                        // for one title end up as title, P1, P2.
                                        for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                            RelatedInfo presetApprovalInfo = presetApprovalList.get(i);
                                            presetApprovalInfo.setBatchNumber(presetApprovalInfo.getWorkTemplateBatchNumber());

                                            for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                                RelatedInfo approvalInfo = mAllApprovalUserList.get(j);
                                                // The inner loop also walks backwards, so inserting
                                                // at j + 1 never shifts rows it still has to visit.
                                                if (presetApprovalInfo.getWorkTemplateBatchNumber().equals(approvalInfo.getBatchNumber()) && approvalInfo.getIsJustBatchTitle()) {
                                                    presetApprovalInfo.setBatchNum(presetApprovalInfo.getWorkTemplateBatchNumber());
                                                    presetApprovalInfo.setBatchNumber(presetApprovalInfo.getWorkTemplateBatchNumber());
                                                    // Marking the preset "newPerson" puts it into the
                                                    // batch JSON that confirmApprovalPerson sends.
                                                    presetApprovalInfo.setType("newPerson");
                                                    presetApprovalInfo.setUserName(presetApprovalInfo.getParName());
                                                    presetApprovalInfo.setUserId(presetApprovalInfo.getParId());
                                                    mAllApprovalUserList.add(j + 1, presetApprovalInfo);
                                                }
                                            }
                                        }
                                    }

                                    // Rebuilt on every response. The SELECT_PRE_APPROVAL_PERSON
                                    // branch later edits mAllApprovalUserList and calls
                                    // notifyDataSetChanged on this adapter.
                                    mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true, true);
                                    mApprovalAllMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            if (view.getId() == R.id.add_person_iv) {
                                                // Collects the batch's current people, skipping its
                                                // title row, so the picker starts from them.
                                                // batchNumber goes along, and the
                                                // SELECT_PRE_APPROVAL_PERSON branch reads a
                                                // batchNumber extra back.
                                                String batchNumber = ((RelatedInfo) adapter.getData().get(position)).getBatchNumber();
                                                // 该批次点中的人
                                                ArrayList<RelatedInfo> checkInfoList = new ArrayList<>();
                                                for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                                                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                                                    // 该批次下选中的人
                                                    if (batchNumber.equals(relatedInfo.getBatchNumber()) && !relatedInfo.getIsJustBatchTitle()) {
                                                        checkInfoList.add(relatedInfo);
                                                    }
                                                }

                                                String appType = "approvalTem";
                                                SelectPartakerActivity.startActivity(CreateApprovalActivity.this, projectId, mProjectName, appType, checkInfoList, mCcList, "", mWorkTemplateId, batchNumber);
                                            }
                                        }
                                    });

                                    recyclerView.setLayoutManager(new LinearLayoutManager(CreateApprovalActivity.this));
                                    recyclerView.setAdapter(mApprovalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter sees every result first, before the cancel check and the per-code
        // branches.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        LogUtils.d("CreateApprovalActivity", "requestCode:" + requestCode);
        //取消时清除附件选择位置
        if (resultCode == RESULT_CANCELED) {
            // A cancelled pick clears the child-group target set by the column adapter, so the
            // next attachment result goes to the top-level list; cancelled results reach none of
            // the branches below.
            if (mApprovalColumnAdapter != null) {
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }
        // RequestCode.FROM_CAMERA stamps the photo with its address and coordinates, which default
        // to 0.0 when absent. An empty result path opens no editor.
        if (requestCode == RequestCode.FROM_CAMERA) {//带位置信息的照片,进入涂鸦编辑
            String addressInfo = data.getStringExtra("addressInfo");
            String filePath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            String bitmapPath = MakeBitmap.bitmapPath(this, mProjectName, filePath, addressInfo, latitude, longitude);
            if (!TextUtils.isEmpty(bitmapPath)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(bitmapPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(bitmapPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6.0F;
                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0.0F);
            }
        } else if (requestCode == RequestCode.AUTO_MATCHING_LABELS) {
            if (data == null) {
                return;
            }
            if (data.hasExtra("autoFillColumns") && data.hasExtra("childWorkTemplateId")) {
                List<String> mAllList = new ArrayList<>();
                String autoFillColumns = data.getStringExtra("autoFillColumns");
                String childWorkTemId = data.getStringExtra("childWorkTemplateId");
                //自动填充数据不合法
                if (TextUtils.isEmpty(autoFillColumns)
                        || TextUtils.isEmpty(childWorkTemId)) {
                    return;
                }
                // Example: "X,Y;Z,W" becomes the two records "X,Y" and "Z,W".
                Collections.addAll(mAllList, autoFillColumns.split(";"));
                // Without the label ids from getMatchingLabelIds the values cannot be mapped to
                // columns, so nothing is filled.
                if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {
                    return;
                }
                //1.先获取匹配字段中的所有命中字段+工作模板+分组
                List<MatchingColumnBean> mMatchingColumnList = new ArrayList<>();
                List<String> mWorkTemIdList = new ArrayList<>();
                List<String> mGroupIdList = new ArrayList<>();
                // Rebuilds the records already present. Within each group, matched rows append
                // "content," until the row with the last matched id closes the record; with ids a,
                // b and a group holding a=X, b=Y this yields "X,Y", tagged with that group's
                // template id and group id.
                MatchingColumnBean mMatchingColumnBean = new MatchingColumnBean();
                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                    //批量填充子项下的父项字段是否包含于命中字段中
                    if ("child".equals(relatedColumnListBean.getColumnType())
                            && mMatchingLabelIdsList.contains(relatedColumnListBean.getLabelId())) {
                        //主要通过命中字段的最后一个字段来保证匹配结果集的唯一性,避免重复数据影响
                        if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(relatedColumnListBean.getLabelId())) {
                            mMatchingColumnBean.setDataStr(mMatchingColumnBean.getDataStr() + relatedColumnListBean.getContent());
                            mMatchingColumnBean.setWorkTemId(relatedColumnListBean.getChildWorkTemId());
                            mMatchingColumnBean.setGroupId(relatedColumnListBean.getChildGroupId());
                            mMatchingColumnList.add(mMatchingColumnBean);
                            mMatchingColumnBean = new MatchingColumnBean();
                        } else {
                            mMatchingColumnBean.setDataStr(mMatchingColumnBean.getDataStr() + relatedColumnListBean.getContent() + ",");
                        }
                    }
                }
                // First fill: every returned record becomes a new group. split(",", -1) keeps
                // empty trailing values, so "X," maps a to "X" and b to "", and each record needs
                // at least one value per matched id.
                if (mMatchingColumnList.size() == 0) {
                    for (int i = 0; i < mAllList.size(); i++) {
                        String mChildDataStr = mAllList.get(i);
                        //按逗号分割批量命中字段与批量展示的字段进行批量数据填充
                        String[] data2 = mChildDataStr.split(",", -1);
                        List<String> asList = new ArrayList<>();
                        Collections.addAll(asList, data2);
                        HashMap<String, String> datAutoFillColumnMap = new HashMap<>();
                        for (int k = 0; k < mMatchingLabelIdsList.size(); k++) {
                            datAutoFillColumnMap.put(mMatchingLabelIdsList.get(k), asList.get(k));
                        }
                        mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemId, datAutoFillColumnMap);
                    }
                    return;
                }
                //非第一次填充之后需要对比原先的缓存进行非法判断
                else {
                    // Later fills: a group whose record no longer appears among the returned
                    // records is marked for removal; a group is kept if its record equals any
                    // returned record exactly.
                    for (int i = 0; i < mMatchingColumnList.size(); i++) {
                        String mMatchingColumnStr = mMatchingColumnList.get(i).getDataStr();
                        boolean isRemove = true;
                        for (int j = 0; j < mAllList.size(); j++) {
                            if (mMatchingColumnStr.equals(mAllList.get(j))) {
                                isRemove = false;
                            }
                        }
                        if (isRemove) {
                            mWorkTemIdList.add(mMatchingColumnList.get(i).getWorkTemId());
                            mGroupIdList.add(mMatchingColumnList.get(i).getGroupId());
                        }
                    }
                }
                //如果没有信息变更则不进行变更
                if (mGroupIdList.size() > 0) {
                    // Marked groups are removed last to first.
                    for (int i = mWorkTemIdList.size() - 1; i > -1; i--) {
                        mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), mWorkTemIdList.get(i), mGroupIdList.get(i));
                    }
                }
                //得到之前的填充缓存完善字段填充
                String[] perArr = mIntentMatchingResult.split(";");
                List<String> perAsList = new ArrayList<>();
                Collections.addAll(perAsList, perArr);
                List<String> mChildDataList = new ArrayList<>();
                //保证onActivityResult最新一次返回的字段和上一次的字段相同不影响缓存;
                for (int i = mAllList.size() - 1; i > -1; i--) {
                    boolean isContain = true;
                    for (int j = 0; j < perAsList.size(); j++) {
                        if (mAllList.get(i).equals(perAsList.get(j))) {
                            isContain = false;
                        }
                    }
                    //表示有变更的字段;
                    if (isContain) {
                        mChildDataList.add(mAllList.get(i));
                    }
                }
                // Each new record becomes a group, mapped value by value to the matched ids as in
                // the first-fill case.
                for (int i = 0; i < mChildDataList.size(); i++) {
                    String mChildDataStr = mChildDataList.get(i);
                    String[] data2 = mChildDataStr.split(",", -1);
                    List<String> asList = new ArrayList<>();
                    Collections.addAll(asList, data2);
                    HashMap<String, String> datAutoFillColumnMap = new HashMap<>();
                    for (int k = 0; k < mMatchingLabelIdsList.size(); k++) {
                        datAutoFillColumnMap.put(mMatchingLabelIdsList.get(k), asList.get(k));
                    }
                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemId, datAutoFillColumnMap);
                }
                // Expanding is posted so it runs after the adapter has laid out the new groups.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemId, true);
                    }
                });
            }
        } else if (requestCode == RequestCode.PICTURE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachmentBeans.isEmpty()) {
                        // A pending child-group target means the edited list belongs to that
                        // group's "1010" row. The target is read into locals and cleared before
                        // use.
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            String selectWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String selectGroupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                if (selectWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && selectGroupId.equals(relatedColumnListBean.getChildGroupId())
                                        && "1010".equals(relatedColumnListBean.getLabelType())) {
                                    List<AttachmentBean> mChildNoReceiptAttachmentList = null;
                                    // The first bean's billFlag selects the list: "0" picks the
                                    // row's attachment list and "1" its receipt list; any other
                                    // value leaves it null and nothing is copied.
                                    if ("0".equals(attachmentBeans.get(0).getBillFlag())) {
                                        mChildNoReceiptAttachmentList = relatedColumnListBean.getChildAttachmentList();
                                    } else if ("1".equals(attachmentBeans.get(0).getBillFlag())) {
                                        mChildNoReceiptAttachmentList = relatedColumnListBean.getChildReceiptAttachmentList();
                                    }
                                    if (mChildNoReceiptAttachmentList != null && mChildNoReceiptAttachmentList.size() > 0) {
                                        // Element j is copied onto element j, so the returned list
                                        // must be in the same order and no longer than the target
                                        // list.
                                        for (int j = 0; j < attachmentBeans.size(); j++) {
                                            (mChildNoReceiptAttachmentList.get(j)).setFilePath(attachmentBeans.get(j).getFilePath());
                                            (mChildNoReceiptAttachmentList.get(j)).setLocalPath(attachmentBeans.get(j).getLocalPath());
                                            (mChildNoReceiptAttachmentList.get(j)).setDisplayName(attachmentBeans.get(j).getDisplayName());
                                            (mChildNoReceiptAttachmentList.get(j)).setFileSize(attachmentBeans.get(j).getFileSize());
                                            (mChildNoReceiptAttachmentList.get(j)).setCustomFileType(attachmentBeans.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } else {
                            // Top-level case: the same index-by-index copy onto attachmentBeen.
                            for (int i = 0; i < attachmentBeans.size(); i++) {
                                (attachmentBeen.get(i)).setFilePath(attachmentBeans.get(i).getFilePath());
                                (attachmentBeen.get(i)).setLocalPath(attachmentBeans.get(i).getLocalPath());
                                (attachmentBeen.get(i)).setDisplayName(attachmentBeans.get(i).getDisplayName());
                                (attachmentBeen.get(i)).setFileSize(attachmentBeans.get(i).getFileSize());
                                (attachmentBeen.get(i)).setCustomFileType(attachmentBeans.get(i).getCustomFileType());
                            }
                            // With no child target and a null list, this only sets mFilesRv's data
                            // again.
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshAttachmentLayoutVis();
            }
        } else if (requestCode == RequestCode.ATTACHMENT_DOCUMENT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<AttachmentBean> attachmentBeanList = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeans = new ArrayList<>();
                    for (AttachmentBean attachmentBean : attachmentBeanList) {
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                        attachmentBeans.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeans, true);
                }
            }
        } else if (requestCode == RequestCode.CHILD_COLUMN_RECEIPT_ATT) {
            ArrayList<AttachmentBean> add = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
            ArrayList<String> mDelList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
            String workTemplateId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            addAttachmentBeanList(add,
                    formatDeletedFilesVer(mApprovalColumnAdapter.getData(), add, mDelList, workTemplateId, groupId, true),
                    mDelList == null || mDelList.size() == 0 ? new ArrayList<>() : mDelList);
        } else if (requestCode == RequestCode.TO_WORK_TEM_LIST) {
            if (data == null) {
                return;
            }
            setStatisticsAndUI(data);
        } else if (requestCode == RequestCode.SELECT_PRE_APPROVAL_PERSON) {
            ArrayList<RelatedInfo> allApprovalUsersList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            String included = data.getStringExtra("batchNumber");
            if ("1".equals(included)) {
                mApprovalList = allApprovalUsersList;
                mApprovalAdapter.replaceAll(allApprovalUsersList);
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
            }
            // nodeId and idIndex come from the batch's title row, which is found while the batch's
            // old people are removed.
            String nodeId = "";
            int idIndex = 0;
            //移除同批次的旧数据,并取批次标题的节点ID及位置
            for (int i = mAllApprovalUserList.size() - 1; i > -1; i--) {
                // Walking backwards removes the rows after the title before the title is reached,
                // so the recorded idIndex is still valid for the insert below.
                RelatedInfo mRelatedInfo = mAllApprovalUserList.get(i);
                String mChildWorkNodeIds = mAllApprovalUserList.get(i).getBatchNumber();
                //移除过去的数据;
                if (included.equals(mChildWorkNodeIds) && !mRelatedInfo.getIsJustBatchTitle()) {
                    mAllApprovalUserList.remove(i);
                } else if (included.equals(mChildWorkNodeIds) && mRelatedInfo.getIsJustBatchTitle()) {
                    nodeId = mRelatedInfo.getWorkTemplateNodeId();
                    idIndex = i;
                }
            }
            // New rows get the title's node id, the batch number and type "newPerson", so
            // confirmApprovalPerson sends them.
            for (int i = 0; i < allApprovalUsersList.size(); i++) {
                RelatedInfo mRelatedInfo = allApprovalUsersList.get(i);
                mRelatedInfo.setWorkTemplateNodeId(nodeId);
                mRelatedInfo.setBatchNum(included);
                mRelatedInfo.setBatchNumber(included);
                mRelatedInfo.setType("newPerson");
            }
            //在批次标题之后添加;
            mAllApprovalUserList.addAll(idIndex + 1, allApprovalUsersList);
            mApprovalAllMsgAdapter.notifyDataSetChanged();
        } else if (requestCode == RequestCode.REQUEST_SELECT_PRE_TEM) {//完善基础信息
            // Result of WorkTempIdListActivity for one pre-template: its column values, its
            // attachments and the chosen basic-info id.
            if (mPreInfoNameMap == null) {
                mPreInfoNameMap = new HashMap<>();
            }
            if (mPreAttMap == null) {
                mPreAttMap = new HashMap<>();
            }
            List<String> preInfoNameList = new ArrayList<>();
            List<GetRelatedColumnList.RelatedColumnListBean> mPreRelatedColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
            GetRelatedColumnList mRelatedColumnList = (GetRelatedColumnList) data.getSerializableExtra("data");
            String mWorkTemId = data.getStringExtra("workTemplateId");
            String preBaseInfoId = data.getStringExtra("preBaseInfoId");
            String mTaskTitle = data.getStringExtra("selectTaskTitle");
            // The same result can carry statistics extras, which setStatisticsAndUI applies or
            // clears.
            setStatisticsAndUI(data);
            int removeInt = 0;
            // Updates every row of that pre-template. An empty returned list resets contents to
            // their defaults with preShowFlag "1"; otherwise non-explain rows take the returned
            // contents in order, removeInt stepping through the returned list, and preShowFlag
            // becomes "0".
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                if (mWorkTemId.equals(relatedColumnListBean.getTemId())) {
                    if (mPreRelatedColumnList.size() == 0) {
                        relatedColumnListBean.setPreShowFlag("1");
                    } else {
                        relatedColumnListBean.setPreShowFlag("0");
                    }
                    if (!RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                        if (mPreRelatedColumnList.size() == 0) {
                            relatedColumnListBean.setContent(TextUtils.isEmpty(relatedColumnListBean.getDefaultValue()) ? "" : relatedColumnListBean.getDefaultValue());
                        } else {
                            relatedColumnListBean.setContent(mPreRelatedColumnList.get(removeInt).getContent());
                            removeInt++;
                        }
                    }
                    relatedColumnListBean.setPreBasicInformationId(preBaseInfoId);
                    relatedColumnListBean.setPreTaskTitle(mTaskTitle);
                }
            }
            //收集所有不重复的模板ID
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                String mChildWorkTemId = mRelatedColumnListBeanList.get(i).getTemId();
                if (!TextUtils.isEmpty(mChildWorkTemId)) {
                    if (!preInfoNameList.contains(mChildWorkTemId)) {
                        preInfoNameList.add(mChildWorkTemId);
                    }
                }
            }
            //完善基础信息的附件
            if (mRelatedColumnList != null && mRelatedColumnList.getAttList() != null && mRelatedColumnList.getAttList().size() > 0) {
                List<AttachmentBean> attListData = mRelatedColumnList.getAttList();
                for (AttachmentBean bean : attListData) {
                    bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                }
                for (int i = 0; i < attListData.size(); i++) {
                    if (ImageUtils.isImage(FileUtil.getExtensionName(attListData.get(i).getFilePath()))) {
                        attListData.get(i).setCustomFileType(1);
                    } else {
                        attListData.get(i).setCustomFileType(0);
                    }
                }
                mPreInfoNameMap.put(mWorkTemId, attListData.get(0).getInfoName());
                mPreAttMap.put(mWorkTemId, attListData);
                if (preInfoNameList.size() > 0) {
                    mPreFilesRv.setVisibility(View.VISIBLE);
                } else {
                    mPreFilesRv.setVisibility(View.GONE);
                }
            } else {
                // With no attachments, the template's entries are dropped from both maps.
                preInfoNameList.remove(mWorkTemId);
                mPreInfoNameMap.remove(mWorkTemId);
                mPreAttMap.remove(mWorkTemId);
            }
            //设置新数据，
            mPreFilesListAdapter.setData(preInfoNameList, mPreInfoNameMap, mPreAttMap);
            // The list is set on the adapter again, and mathNormalColumn runs after the next
            // layout pass.
            mApprovalColumnAdapter.setNewData(mRelatedColumnListBeanList);
            mApprovalTemplateRv.post(new Runnable() {
                @Override
                public void run() {
                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                }
            });
        } else if (requestCode == CS) {
            if (data != null) {
                // The picker's list replaces mCcList outright; the arrow shows only above 9
                // people, and the list collapses.
                mCcList.clear();
                mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                mCcAdapter.replaceAll((ArrayList<RelatedInfo>) mCcList);
                if (mCcList.size() > 9) {
                    sh_cc_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_cc_lv.setVisibility(View.GONE);
                }
                hideCcView();
                ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                // Moves focus on to the location row.
                rl_ct_wzbq.requestFocus();
            }
        } else if (requestCode == RequestCode.APPROVAL_TEMPLATE) {
            if (resultCode == RESULT_OK) {
                //审批单返回刷新当前页面--包括审批人字段-序列字段
                if (data != null) {
                    // A new template discards presets saved under the previous code.
                    mRandomCode = "";
                    isApprovalTemplate = true;
                    // Template approvals use the preset icon instead of the select-approver row.
                    setApprovalPersonViewStatus(true);
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalDocumentName = data.getStringExtra("approvalTypeName");
                    if (mApprovalTemplate != null) {
                        mWorkTemplateId = mApprovalTemplate.getId();
                    }
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn(mApprovalTemplate);
                    // Without weather yet, 500 ms later either the location is retried (when no
                    // city is known) or weather is fetched for the known city. The weather path
                    // re-renders the columns when it succeeds.
                    if (weatherBean == null) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ("".equals(city)) {
                                    mNimLocationManager.reSetLocation();

                                } else {
                                    getWeather(city);
                                }
                            }
                        }, 500);
                    }
                    // The template's own label becomes the only type label; its name gets the
                    // parentLabelName prefix when that is non-empty.
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map<String, String> hash_Map = new HashMap<>();
                        if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName()))
                            hash_Map.put("name", mModelLabelBean.getLabelName());
                        else
                            hash_Map.put("name", mModelLabelBean.getParentLabelName() + "_" + mModelLabelBean.getLabelName());
                        hash_Map.put("id", mModelLabelBean.getLabelId());
                        label_tempId.put(mModelLabelBean.getLabelId(), hash_Map);
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> item = entry.getValue();
                            if (item.get("isHaveSon") == null || "false".equals(item.get("isHaveSon"))) {
                                XGR x = new XGR();
                                x.setId(item.get("id"));
                                x.setItemCompanyName(item.get("name"));
                                mTypeAdapter.add(x);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    } else {
                        mModelLabelBean = null;
                        mTypeAdapter.clear();
                        label_tempId.clear();
                    }
                }
                refreshAttachmentLayoutVis();
            }
        } else if (requestCode == RequestCode.BUSINESS_TERMS) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Inserts the returned text into the content box, then focuses it and puts the
                    // cursor at the end.
                    insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                    showInput(ev_ct_nr_c);
                    ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
                }
            }
        } else if (requestCode == RequestCode.LOCATION_TAG) {//位置标签返回
            // The returned map replaces tempId wholesale, and the list shows only leaf entries;
            // the visibility refresh runs even when no data came back.
            if (data != null) {
                mLocationAdapter.clear();
                tempId.clear();
                tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> item = entry.getValue();
                    if (item.get("isHaveSon") == null || item.get("isHaveSon").equals("false")) {
                        XGR x = new XGR();
                        x.setId(item.get("id"));
                        x.setItemCompanyName(item.get("name"));
                        mLocationAdapter.add(x);
                    }
                }
                ListViewHeight.setBasedOnChildren(mLocationListView);
                rl_ct_lxbq.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == RequestCode.TYPE_TAG) {//选择标签返回
            // Same as LOCATION_TAG, but for type labels.
            if (data != null) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> item = entry.getValue();
                    if (item.get("isHaveSon") == null || item.get("isHaveSon").equals("false")) {
                        XGR x = new XGR();
                        x.setId(item.get("id"));
                        x.setItemCompanyName(item.get("name"));
                        mTypeAdapter.add(x);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                mTypeListView.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == RequestCode.IMAGE_EDIT) {
            // The edited image comes back as a new attachment; without a path nothing is added.
            if (data == null) {
                return;
            }
            String imagePath = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(imagePath);
            attachmentBean.setDisplayName(data.getStringExtra("displayName"));
            attachmentBean.setUserId(Preferences.getUserID());
            attachmentBean.setCustomFileType(1);
            ArrayList<AttachmentBean> tempalist = new ArrayList<>();
            tempalist.add(attachmentBean);
            addAttachmentBeanList(tempalist, false);
        } else if (requestCode == FROM_PHOTO) {//本地图片返回
            if (resultCode == RESULT_OK && data != null) {
                onPickedLocal(data);
            }
        } else if (requestCode == RequestCode.SELECT_PARTAKER) {
            // The picker returns the whole list; entries with delFlag "1" are dropped before it
            // replaces mApprovalList.
            if (data != null) {
                mApprovalList.clear();
                mApprovalList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                    if ("1".equals(mApprovalList.get(i).getDelFlag())) {
                        mApprovalList.remove(i);
                    }
                }
                mApprovalAdapter.replaceAll(mApprovalList);
                if (mApprovalList.size() > 9) {
                    sh_approval_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_approval_lv.setVisibility(View.GONE);
                }
                resetApprovalArrowView();
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                rl_ct_cs.requestFocus();
            }
        } else if (requestCode == RequestCode.SELECT_CONTENT_COLUMN) {
            // The returned text is appended to the row's existing content instead of replacing it
            // ("A" plus "B" gives "AB"), and a dictionary lookup then fills related rows.
            if (resultCode == RESULT_OK && data != null) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                String content = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                content += data.getStringExtra("businessTerms");
                relatedColumnListBean.setContent(content);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                    getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(),
                            relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        } else if (requestCode == RequestCode.SELECT_PERSON_COLUMN) {//审批列标签多选(列字典词条)
            // Stores the picked people for this row so the picker reopens with them and submit can
            // send the first one's userId, then writes their names into the row.
            if (resultCode == RESULT_OK) {
                ArrayList<RelatedInfo> list = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition, list);
                refreshColumnList(list);
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_CHOOSE) {//本地文件
            // Local files: all three path fields get the absolute path, and customFileType follows
            // the image check. A failed size lookup leaves the size unset but keeps the file.
            if (resultCode == RESULT_OK) {
                ArrayList<EssFile> docSelect = data.getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> attachmentList = new ArrayList<>();
                for (EssFile essFile : docSelect) {
                    String path = essFile.getAbsolutePath();
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setUploadFilePath(path);
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setFilePath(path);
                    attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    try {
                        attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(path) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentList.add(attachmentBean);
                }
                addAttachmentBeanList(attachmentList, false);
            }
        }
    }

    /**
     * Stores the statistics extras from a work-template pick and shows or hides the statistics
     * panel.
     */
    private void setStatisticsAndUI(Intent intentData) {
        mStatisticsParentWorkTemplateId = intentData.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = intentData.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = intentData.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = intentData.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = intentData.getStringExtra("baseInfo");
        mStatisticsNames = intentData.getStringExtra("names");
        // 判断是否需要显示统计附件页面、名称
        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) { // 空-不显示
            // Extras may be absent, so every field, including the statistics attachment ids, is
            // reset to an empty string rather than left null.
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        } else {
            // Otherwise the panel shows the names, and the attachments are fetched for the linked
            // info ids.
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            // 获取附件数据
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }

    /**
     * 格式化已删除的文件，包括选择文件类型，及其对应的单据凭证
     * 
     * @param fliesId: 将要删除的文件ID
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> mRelatedColumnListBeanList, ArrayList<AttachmentBean> attachmentBeen, ArrayList<String> fliesId, String toItem, String grpId, boolean isClearGroupData) {
        // Within the target child group, labelType "2" rows whose labelName is in fliesId are
        // emptied and made editable again, and the "1010" row's receipt list is emptied. The
        // result turns false when that receipt list was as long as attachmentBeen, e.g. 3 receipts
        // against 3 given beans.
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
            if (toItem.equals(bean.getChildWorkTemId()) && grpId.equals(bean.getChildGroupId()) && "2".equals(bean.getLabelType()) && bean.getLabelName() != null && fliesId.contains(bean.getLabelName())) {
                bean.setContent("");
                bean.setReceiptColumnEditable(true);
                bean.setReadonlyFlag("0");
            }
            if (toItem.equals(bean.getChildWorkTemId()) && grpId.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType()) && bean.getChildReceiptAttachmentList() != null && bean.getChildReceiptAttachmentList().size() > 0) {
                if (bean.getChildReceiptAttachmentList().size() == attachmentBeen.size()) {
                    isClearGroupData = false;
                }
                bean.getChildReceiptAttachmentList().clear();
            }
        }
        return isClearGroupData;
    }

    /**
     * 格式化发票凭证
     * 
     * @param textColumnList:
     *            需清空内容的列名列表；
     * @param childWorkTemId:
     *            子模板id；
     * @param childGroupId：
     *            子模板组id；
     */
    private void formatColumnReceiptAmount(List<String> textColumnList, String childWorkTemId, String childGroupId) {
        // Sums receipt amounts per invoice name from the group's "1010" row, then writes each sum
        // into the group's row named after that invoice.
        Map<String, String> amountMap = new HashMap<>();

        // Only the first "1010" row of the group is read, because of the break below.
        for (int pi = 0; pi < mApprovalColumnAdapter.getData().size(); pi++) {
            RelatedColumnListBean receiptContent = mApprovalColumnAdapter.getData().get(pi);
            if (!"pre".equals(receiptContent.getColumnType()) && childWorkTemId.equals(receiptContent.getChildWorkTemId()) && childGroupId.equals(receiptContent.getChildGroupId())) {
                // 凭证
                if ("1010".equals(receiptContent.getLabelType())) {
                    List<AttachmentBean> childList = receiptContent.getChildReceiptAttachmentList();
                    for (int ci = 0; ci < childList.size(); ci++) {
                        AttachmentBean attachmentBean = childList.get(ci);
                        String invoiceName = attachmentBean.getFileVersionName();// 获取发票名
                        String amount = attachmentBean.getAmount();// 获取发票金额
                        if (!TextUtils.isEmpty(invoiceName)) {
                            if (amountMap.get(invoiceName) == null) {
                                amountMap.put(invoiceName, amount);
                            } else {
                                // Amounts under the same invoice name are added with 2 decimals:
                                // "10.5" and "2.25" give "12.75".
                                String totolAmount = ComputeUtil.addString(amount, amountMap.get(invoiceName), 2);// 获取同一个发票下的总金额
                                amountMap.put(invoiceName, totolAmount);
                            }
                        }
                    }
                    break;
                }
            }
        }

        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        // Rows of types "1", "2" and "4" that have a label name qualify. A name in textColumnList
        // empties the row, otherwise the matching invoice sum is written, and each changed row is
        // recorded with its index.
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(bean.getColumnType()) && childWorkTemId.equals(bean.getChildWorkTemId()) && childGroupId.equals(bean.getChildGroupId())) {
                boolean isFormat = false;
                if (!TextUtils.isEmpty(bean.getLabelType())) {
                    switch (bean.getLabelType()) {
                    case "1":
                        isFormat = true;
                        break;
                    case "2":
                        isFormat = true;
                        break;
                    case "4":
                        isFormat = true;
                        if (!TextUtils.isEmpty(bean.getTextareaType())) {
                            "1".equals(bean.getTextareaType());
                        }
                        break;
                    }
                }
                if (TextUtils.isEmpty(bean.getLabelName())) {
                    isFormat = false;
                }
                if (amountMap.containsKey(bean.getLabelName()) || textColumnList.contains(bean.getLabelName())) {
                    if (isFormat) {
                        if (textColumnList.contains(bean.getLabelName())) {
                            bean.setContent("");
                        } else {
                            bean.setContent(amountMap.get(bean.getLabelName()));
                        }
                        mFormatColumnReceiptColumnList.add(bean);
                        mFormatColumnReceiptColumnPosList.add(i);
                    }
                }
            }
        }
    }

    /**
     * 设置待审批
     * 
     * @param data
     *            当前选中的待审批模板
     */
    private void setApprovalColumn(final ApprovalTemplateList data) {
        long currentTime = System.currentTimeMillis();
        // The title is the template title, the user name and the current time, separated by two
        // spaces; any failure leaves the title unchanged.
        try {
            // 名称 & 当前用户信息 & 当前时间
            et_ct_title.setText(data.getTitle() + "  " + Preferences.getUserName() + "  "
                    + DateTimeUtil.getStringDate(currentTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        } catch (Exception ignore) {
        }
        // Approvers and cc people are rebuilt from the template's selected entries. parName and
        // parId are copied from companyName and userId, the fields that the cc list and submit
        // read.
        mApprovalList.clear();
        mCcList.clear();

        if (data != null && data.getRelatedInfoVoList() != null) {
            for (RelatedInfo info : data.getRelatedInfoVoList()) {
                if (info.isSelect()) {
                    info.setParName(info.getCompanyName());
                    info.setParId(info.getUserId());
                    mApprovalList.add(info);
                }
            }
        }
        if (data != null && data.getRelatedCCPeopleList() != null) {
            for (RelatedInfo cc : data.getRelatedCCPeopleList()) {
                if (cc.isSelect()) {
                    cc.setParName(cc.getCompanyName());
                    cc.setParId(cc.getUserId());
                    mCcList.add(cc);
                }
            }
        }
        mApprovalAdapter.replaceAll(mApprovalList);
        mCcAdapter.replaceAll(mCcList);

        setLineVisible(mCcListViewLine, View.VISIBLE);
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

        // The column list is shown and the select-approver hint hidden, and the free-text content
        // row is hidden just below.
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mSelectApprovalTv.setVisibility(View.INVISIBLE);

        if (data != null) {
            formatColumnList(data);
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        // A new adapter is built on every call with the current weatherBean, and all the listeners
        // below are attached to it again.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        // Auto-sum: when a labelType "2" row changes and full template info exists, every custom
        // column that is in the sum list, has sumSelfFlag "1" and lists the changed labelId in
        // sumIds is recomputed.
        mApprovalColumnAdapter.setOnColumnChangedListener((value) -> {
            if (value.getLabelType().equals("2") && templateAllInfo != null) {
                // 获取当前获取了哪些 sum 列的 labelId
                List<String> sumIds = Observable.fromIterable(templateAllInfo.getSumVoList())
                        .map(GetCreateTemInfo.ColumnCacheBean::getLabelId).toList().blockingGet();
                List<RelatedColumnListBean> needSumColumns = Observable
                        .fromIterable(mApprovalTemplate.getCustomColumnList())
                        .filter(item -> !TextUtils.isEmpty(item.getLabelId()))
                        .filter(item -> sumIds.contains(item.getLabelId()))
                        .filter(item -> "1".equals(item.getSumSelfFlag()))
                        .filter(item -> item.getSumIds().contains(value.getLabelId())).toList().blockingGet();
                if (needSumColumns.size() == 0) {
                    return;
                }
                // Each sum column becomes its dictBasicValue plus the sum of the rows whose
                // labelId is in sumIds: base "100" with rows 20 and 5 gives 125. doAfterNext
                // refreshes the row after the value is set, and no matching rows sum to 0.
                Observable.fromIterable(needSumColumns)
                        // 计算完成后刷新对应的列
                        .doAfterNext(
                                item -> mApprovalColumnAdapter.notifyItemChanged(mRelatedColumnListBeanList.indexOf(item)))
                        .subscribe(item -> {
                            String allSumIds = item.getSumIds();
                            // 获取所有子列集合，并依次添加
                            double result = Observable.fromIterable(mRelatedColumnListBeanList)
                                    .filter(it -> allSumIds.contains(it.getLabelId()))
                                    .map(it -> TextUtils.isEmpty(it.getContent()) ? 0.0
                                            : Double.parseDouble(it.getContent()))
                                    .scan((it1, it2) -> it1 + it2).lastElement().blockingGet(0d);
                            item.setContent(
                                    Utils.clearZero((TextUtils.isEmpty(item.getDictBasicValue()) ? 0d
                                            : Double.parseDouble(item.getDictBasicValue())) + result));
                        });
            }
        });
        // The list itself does not scroll vertically; the outer MyScrollView scrolls, and this
        // manager is also used to find row views.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The rows named by the adapter are refreshed 200 ms later, one notify per position.
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> mRefreshPosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mRefreshPosition.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(mRefreshPosition.get(i));
                        }
                    }
                }, 200);
            }
        });
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int labelType) {
                // Remembered so that the picker's result branch knows which row to fill.
                mColumnContentAddPosition = position;
                switch (labelType) {
                case RelatedColumnListBean.COLUMN:
                case RelatedColumnListBean.SINGLE_TEXT:
                case RelatedColumnListBean.MORE_TEXT:
                    if (mApprovalColumnAdapter == null) {
                        return;
                    }
                    // 参与人
                    if ("1".equals(mApprovalColumnAdapter.getItem(position).getSelectPersonFlag())) {
                        // The picker starts from the people already picked for this row.
                        List<RelatedInfo> list = selectedListMap.get(mColumnContentAddPosition);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        List<RelatedInfo> finalList = list;
                        Intent intent1 = new Intent(CreateApprovalActivity.this, SelectPartakerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", projectId);
                        bundle.putString("projectName", mProjectName);
                        bundle.putString("createType", "documentary");
                        intent1.putExtras(bundle);
                        intent1.putExtra("List", (Serializable) finalList);
                        intent1.putExtra("ccList", new ArrayList<RelatedInfo>());
                        startActivityForResult(intent1, RequestCode.SELECT_PERSON_COLUMN);
                    } else {
                        // 文件选择
                        Intent intent = new Intent(CreateApprovalActivity.this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("columnType", labelType);
                        startActivityForResult(intent, RequestCode.SELECT_CONTENT_COLUMN);
                    }
                    break;
                // Date rows use the time picker, which writes back into the same position.
                case RelatedColumnListBean.DATE:// 时间选择
                    initTimePicker();
                    break;
                // Select-list rows look up the dictionary right away with the row's current
                // content.
                case RelatedColumnListBean.SELECT_LIST:
                    getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), position);
                    break;
                default:
                    break;
                }
            }
        });

        // Opens WorkTempIdListActivity with the row's basic-info id and the whole row list;
        // REQUEST_SELECT_PRE_TEM handles the result.
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position, String workTemplateId) {
                Intent intent = new Intent(CreateApprovalActivity.this, WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId", mRelatedColumnListBeanList.get(position).getPreBasicInformationId());
                intent.putExtra("workTemplateId", workTemplateId);
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnListBeanList);
                startActivityForResult(intent, RequestCode.REQUEST_SELECT_PRE_TEM);
            }
        });
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);

        // Dictionary search is debounced: the first keystroke schedules one lookup 500 ms later,
        // and later keystrokes only update the stored text. Typing at 0, 100 and 300 ms sends a
        // single request at 500 ms with the 300 ms text, while the child ids and position come
        // from the keystroke that scheduled it.
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(
                new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
                    @Override
                    public void onSearchColumnDictionaryListener(String search, String getColumnDictionaryKey,
                            String childWorkTemId, String childGroupId, int position, EditText editText) {
                        sColumnName = search;
                        sColumnContent = getColumnDictionaryKey;
                        if (postDelay) {
                            postDelay = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postDelay = true;
                                    getColumnDictionary(sColumnName, sColumnContent, childWorkTemId, childGroupId, position);
                                }
                            }, 500);
                        }
                    }
                });

        // A template with a group list rebuilds the grouped file list and clears attachmentBeen,
        // so top-level attachments added earlier are dropped; when the template's group list is
        // null, nothing here changes.
        if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
            List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> clist = mApprovalTemplate
                    .getWorkTemplateEnclosureGroupList();
            mFileIdsList = new ArrayList<>();
            mFileNamesMap = new HashMap<>();
            mFileNamesDataMap = new HashMap<>();
            attachmentBeen.clear();
            for (int i = 0; i < clist.size(); i++) {
                mFileIdsList.add(clist.get(i).getIdX());
                mFileNamesMap.put(clist.get(i).getIdX(), clist.get(i).getEnclosureGroupName());
                mFileNamesDataMap.put(clist.get(i).getIdX(), clist.get(i).getEnclosureGroupName());
            }
            if (mFileIdsList.size() > 0) {
                mFilesRv.setTopRlVis(true);
            } else {
                mFilesRv.setTopRlVis(false);
            }
            mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        }

        // Arrow visibility follows the same more-than-9 rule as the row delete handlers, and both
        // lists start collapsed.
        if (mApprovalList.size() > 9) {
            sh_approval_lv.setVisibility(View.VISIBLE);
        } else {
            sh_approval_lv.setVisibility(View.GONE);
        }
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);

        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
        refreshAttachmentLayoutVis();
    }

    /**
     * 为动态栏目赋值
     */

    private void formatColumnList(ApprovalTemplateList model) {

        // Builds mRelatedColumnListBeanList in this order: pre-template rows, an optional weather
        // row, the main related or custom rows, then one title row per child template. The child
        // column rows themselves go into mChildModelSaveMap instead.
        ColumnUtils.formatColumnSenderAndReceivers(model);
        mRelatedColumnListBeanList = new ArrayList<>();
        // Each pre-template contributes its related columns, or its custom columns when it has
        // none. Rows are numbered from 0 per template, and the last row is flagged as that
        // template's bottom row.
        if (model.getPreWorkTemplateList() != null && model.getPreWorkTemplateList().size() > 0) {
            int position = 0;
            List<PreWorkTemplateListBean> preWorkTemplateList = model.getPreWorkTemplateList();
            for (int i = 0; i < preWorkTemplateList.size(); i++) {
                List<RelatedColumnListBean> temColumnList = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(i);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {// 关联
                    position = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getRelatedColumnList().size(); j++) {
                        RelatedColumnListBean related = preWorkTemplateListBean.getRelatedColumnList().get(j);
                        related.setPosition(position);
                        related.setTemName(preWorkTemplateListBean.getTitle());
                        related.setColumnType("pre");
                        related.setTemId(preWorkTemplateListBean.getId());
                        related.setPreShowFlag("1");
                        if (j == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            related.setPreBottomColumn(true);
                        }
                        temColumnList.add(related);
                        position++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {// 自定义
                    position = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getCustomColumnList().size(); j++) {
                        RelatedColumnListBean custom = preWorkTemplateListBean.getCustomColumnList().get(j);
                        custom.setPosition(position);
                        custom.setTemId(preWorkTemplateListBean.getId());
                        custom.setTemName(preWorkTemplateListBean.getTitle());
                        custom.setColumnType("pre");
                        custom.setPreShowFlag("1");
                        if (j == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            custom.setPreBottomColumn(true);
                        }
                        temColumnList.add(custom);
                        position++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(temColumnList);
            }
        } else {
            hasPreTem = false;
        }
        boolean isAlreadySetTitle = false;


        // A weather row is added when both the current template and this model have sample
        // columns; submit skips it through sampleColumnId "1".
        if (mApprovalTemplate.getSampleColumnList()!=null&&mApprovalTemplate.getSampleColumnList().size()>0&&model.getSampleColumnList() != null) {// 模板
            RelatedColumnListBean sample=new RelatedColumnListBean();
            sample.setTitle("天气");
            sample.setSampleColumnId("1");
            mRelatedColumnListBeanList.add(sample);
            isAlreadySetTitle = true;

        }


        // Main rows: related columns win over custom ones. A row gets its index as position only
        // when no weather row was added before it; otherwise its position is -1.
        if (model.getRelatedColumnList() != null && model.getRelatedColumnList().size() > 0) {// 关联模块
            for (int i = 0; i < model.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = model.getRelatedColumnList().get(i);
                if (!isAlreadySetTitle) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            isAlreadySetTitle = true;
        } else if (model.getCustomColumnList() != null && model.getCustomColumnList().size() > 0) {// 自定义模块
            for (int i = 0; i < model.getCustomColumnList().size(); i++) {
                RelatedColumnListBean customColumnListBean = model.getCustomColumnList().get(i);
                if (!isAlreadySetTitle) {
                    customColumnListBean.setPosition(i);
                } else {
                    customColumnListBean.setPosition(-1);
                }
                // The last custom row is flagged as the bottom row; related rows get no such flag.
                if (i == model.getCustomColumnList().size() - 1) {
                    customColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnListBeanList.add(customColumnListBean);
            }
            isAlreadySetTitle = true;
        }

        int templatePosition = 0;
        mChildModelSaveMap = new HashMap<String, List<RelatedColumnListBean>>();
        if (model.getChildWorkTemplateList() != null && model.getChildWorkTemplateList().size() > 0) {// 子模块
            List<ApprovalTemplateList> childWorkTemplateList = model.getChildWorkTemplateList();
            for (int i = 0; i < childWorkTemplateList.size(); i++) {
                List<RelatedColumnListBean> childList = new ArrayList<>();
                ApprovalTemplateList each = childWorkTemplateList.get(i);

                // One title row per child template, and only this title row enters the main list.
                RelatedColumnListBean childLabel = new RelatedColumnListBean();
                childLabel.setTitle(each.getTitle());
                childLabel.setColumnType("childTitle");
                childLabel.setChildWorkTemId(each.getId());
                // Title positions count up only when no main or weather row came first and
                // pre-templates exist; otherwise they are -1.
                if (!isAlreadySetTitle && hasPreTem) {
                    childLabel.setPosition(templatePosition);
                    templatePosition++;
                } else {
                    childLabel.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(childLabel);

                List<RelatedColumnListBean> childColumn = new ArrayList<>();
                if (each.getRelatedColumnList() != null && each.getRelatedColumnList().size() > 0) {
                    childColumn = each.getRelatedColumnList();// 关联栏目
                } else if (each.getCustomColumnList() != null && each.getCustomColumnList().size() > 0) {
                    childColumn = each.getCustomColumnList();// 自定义栏目
                }

                if (childColumn != null && childColumn.size() > 0) {
                    for (int j = 0; j < childColumn.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = childColumn.get(j);

                        // The template's rows are tagged as child rows of group "0" for this child
                        // template.
                        relatedColumnListBean.setPosition(j);
                        relatedColumnListBean.setTemName(each.getTitle());
                        relatedColumnListBean.setColumnType("child");
                        relatedColumnListBean.setChildGroupId("0");
                        relatedColumnListBean.setChildWorkTemId(each.getId());
                    }

                    // Each saved row is a deepClone; a row whose clone throws is printed and left
                    // out of the saved list.
                    for (int j = 0; j < childColumn.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = childColumn.get(j);
                        try {
                            childList.add((RelatedColumnListBean) relatedColumnListBean.deepClone());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Every saved child list ends with an extra labelType "1010" row, the row type
                    // this screen reads group attachment and receipt lists from.
                    RelatedColumnListBean relatedColumnListBean1 = new RelatedColumnListBean();
                    relatedColumnListBean1.setColumnType("child");
                    relatedColumnListBean1.setPosition(1);
                    relatedColumnListBean1.setTemName(each.getTitle());
                    relatedColumnListBean1.setChildGroupId("0");
                    relatedColumnListBean1.setLabelType("1010");
                    relatedColumnListBean1.setChildWorkTemId(each.getId());
                    childList.add(relatedColumnListBean1);
                    mChildModelSaveMap.put(each.getId(), childList);
                }
            }
        }
        // Group numbering is handed to ApprovalColumnAdapter, and then the child rows are hidden.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnListBeanList);
        formatColumnVis();
    }

    private void formatColumnVis() {
        // Child rows and child titles start hidden.
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
            if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())) {
                relatedColumnListBean.setColumnVisible(false);
            }
        }
    }


    /**
     * Returns a temp-storage path whose name is a random 32-character UUID with a .jpg suffix.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }


    /**
     * Builds everything a publish needs and uploads the attachments; mHandler message 1 then calls
     * submitTask.
     */
    public void SubmitData() {
        // All accumulators are reset so that a repeated attempt does not append to the previous
        // attempt's ids.
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        // Empty titles, and titles that XCheckUtils flags as HTML, are rejected before anything
        // else.
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        }
        if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能含有非法字符");
            return;
        }


        if (isApprovalTemplate) {

            // Template rows of types "1" and "2", and type "4" rows with textareaType "1", may
            // hold at most 500 characters; a null content counts as empty.
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                if ("1".equals(relatedColumnListBean.getLabelType()) || "2".equals(relatedColumnListBean.getLabelType()) || ("4".equals(relatedColumnListBean.getLabelType()) && "1".equals(relatedColumnListBean.getTextareaType()))) {
                    String submitMgs = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                    if (submitMgs.length() > 500) {
                        ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                        return;
                    }
                }
            }


            // Each approver whose delFlag is set and not "1" adds a node id, and a one-node
            // template uses that node for everyone: three approvers on node N give "N,N,N".
            for (RelatedInfo relatedInfo : mApprovalList) {

                if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                    if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1) {
                        workTemplateNodeId += mApprovalTemplate.getRelatedNodeList().get(0).getId() + ",";
                    } else {
                        workTemplateNodeId += relatedInfo.getWorkTemplateNodeId() + ",";
                    }
                }
            }


            // Drops the trailing comma.
            if (!TextUtils.isEmpty(workTemplateNodeId)) {
                workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);
            }


            mColumnTitles = new ArrayList<String>();
            mColumnContents = new ArrayList<String>();

            Map<String, String> bean = new HashMap<String, String>();
            List<String> customTemplateInfo = new ArrayList<>();

            List<String> preShowFlag = new ArrayList<>();

            List<String> id = new ArrayList<>();
            List<String> preTitle = new ArrayList<>();
            List<String> preId = new ArrayList<>();
            List<String> PreColumnsContentList = new ArrayList<>();


            // Splits the rows: "pre" rows fill five parallel lists, child rows are skipped because
            // groupChildFields carries them, and non-explain custom rows become JSON objects. The
            // remaining rows, apart from explain custom rows and the weather row, fill the title
            // and content lists.
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                if ("pre".equals(relatedColumnListBean.getColumnType())) {
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean)) {
                        preTitle.add(relatedColumnListBean.getLabelName());
                        preId.add(relatedColumnListBean.getLabelId());
                        PreColumnsContentList.add(relatedColumnListBean.getContent());
                    } else {
                        preTitle.add(relatedColumnListBean.getTitle());
                        preId.add(relatedColumnListBean.getId());
                        PreColumnsContentList.add(relatedColumnListBean.getContent());
                    }
                    id.add(relatedColumnListBean.getPreBasicInformationId());
                    preShowFlag.add(relatedColumnListBean.getPreShowFlag());
                } else if ("child".equals(relatedColumnListBean.getColumnType()) || "childTitle".equals(relatedColumnListBean.getColumnType())) {

                } else {
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(
                            relatedColumnListBean) && !"childTitle".equals(relatedColumnListBean.getColumnType())) {
                        Map<String, Object> customTemplate = new HashMap<>();

                        customTemplate.put("labelId",
                                relatedColumnListBean.getLabelId() == null ? "" : relatedColumnListBean.getLabelId());
                        customTemplate.put("labelName",
                                relatedColumnListBean.getLabelName() == null ? "" : relatedColumnListBean.getLabelName());
                        customTemplate.put("labelType",
                                relatedColumnListBean.getLabelType() == null ? "" : relatedColumnListBean.getLabelType());
                        customTemplate.put("labelValue",
                                relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                        // Picked people are looked up by the row's index in the list, and only the
                        // first person's userId is sent.
                        List<RelatedInfo> selectedsList = selectedListMap.get(mRelatedColumnListBeanList.indexOf(relatedColumnListBean));
                        if (selectedsList != null && selectedsList.size() > 0) {
                            customTemplate.put("contentDetail", selectedsList.get(0).getUserId());
                        }
                        JSONObject jsonObject = new JSONObject(customTemplate);
                        customTemplateInfo.add(jsonObject.toString());
                    } else {
                        if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) || "1".equals(
                                relatedColumnListBean.getSampleColumnId())) {// 模板跳过
                        } else {
                            mColumnTitles.add(relatedColumnListBean.getTitle());
                            String s = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                            mColumnContents.add(s);
                        }
                    }
                }
            }

            // Joins the objects into a JSON array by hand, so two objects give "[{...},{...}]".
            if (customTemplateInfo.size() > 0) {
                customTemplateInfos = customTemplateInfos + "[";
                for (String s : customTemplateInfo) {
                    customTemplateInfos += s + ",";
                }
                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";
            }


            if (preShowFlag.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlag);
            }

            // preBasicInfoIds is gated on preTitle's size; both lists get one entry per pre row.
            if (preTitle.size() > 0) {

                preBasicInfoIds = JSONArray.toJSONString(id);
            }
            if (preTitle.size() > 0) {

                preColumnTitles = JSONArray.toJSONString(preTitle);
            }

            if (preId.size() > 0) {

                preColumnIds = JSONArray.toJSONString(preId);
            }

            if (PreColumnsContentList.size() > 0) {

                preColumnContents = JSONArray.toJSONString(PreColumnsContentList);
            }


        }


        // At least one approver is required; with none, only a toast is shown and nothing is
        // uploaded.
        if (mApprovalList.size() > 0) {

            for (RelatedInfo relatedInfo : mApprovalList) {
                // Only approvers with delFlag "0" are sent, and each parName entry reads
                // "company_user".
                if (relatedInfo.getDelFlag().equals("0")) {
                    parId += relatedInfo.getUserId() + ";";
                    parName += relatedInfo.getCompanyName() + "_" + relatedInfo.getUserName() + ";";
                }
            }

            if (!parId.equals("")) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
            }

            // Cc ids and names come from parId and parName.
            if (mCcList.size() > 0) {
                for (RelatedInfo relatedInfo : mCcList) {
                    if (relatedInfo.getDelFlag().equals("0")) {
                        ccId += relatedInfo.getParId() + ";";
                        ccName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                    }
                }
            }


            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }


            // Location ids: an entry whose isHaveSon is set to anything other than "false" is
            // skipped, and a missing flag counts as a leaf.
            if (tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
                    if (value.get("isHaveSon") != null) {
                        if (!value.get("isHaveSon").equals("false")) {
                            continue;
                        }
                    }

                    positionId += value.get("id") + ";";

                }
                if (!positionId.equals("")) {
                    positionId = positionId.substring(0, positionId.length() - 1);
                }


            }

            if (label_tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
                    if (value.get("isHaveSon") != null) {
                        if (!value.get("isHaveSon").equals("false")) {
                            continue;
                        }
                    }

                    labelId += value.get("id") + ";";

                }
                if (!labelId.equals("")) {
                    labelId = labelId.substring(0, labelId.length() - 1);
                }

            }
            // The size before child attachments are appended marks what to remove after the
            // upload.
            if (attachmentBeen != null) {
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            // Child-group attachments join the same upload, and mHandler afterwards puts the
            // uploaded beans back into their rows.
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> allData = mApprovalColumnAdapter.getData();
                for (int i = 0; i < allData.size(); i++) {
                    if ("child".equals(allData.get(i).getColumnType()) && "1010".equals(allData.get(i).getLabelType())) {
                        List<AttachmentBean> attachmentList = allData.get(i).getChildAttachmentList();
                        if (attachmentList != null && attachmentList.size() > 0) {
                            attachmentBeen.addAll(attachmentList);
                        }
                    }
                }
            }

            progressDialogOss = ProgressDialog.show(CreateApprovalActivity.this, "", "数据提交中...", true);

            // onComplete hands over to mHandler with what 1, and onFailure removes the appended
            // child attachments. onProgress swaps the blocking dialog for a current-of-total
            // progress text.
            new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(List<AttachmentBean> error, String message) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                    while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        attachmentBeen.remove(attachmentBeen.size() - 1);
                    }
                }

                @Override
                public void onProgress(int currentIndex, int totalSize) {
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + currentIndex + "张/总" + totalSize + "张");

                }
            });
            cancelProgressDialog();

        } else {
            Toast.makeText(this, "请选择审批人!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the task after checking that every preset batch has people.
     */
    private void submitTask() {
        boolean isUneedSubmit = false;
        // A batch title followed by a row of another batch has no people. For a title in the last
        // row, the batch number is compared with the row two above, and a title with fewer than
        // two rows above it is flagged. An empty list, as when the preset dialog was never opened,
        // passes.
        for (int l = 0; l < mAllApprovalUserList.size(); l++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(l);
            //批次标题后面没有同批次的审批人时，说明该批次审批人未添加
            if (relatedInfo.getIsJustBatchTitle() && l != mAllApprovalUserList.size() - 1) {
                if (!mAllApprovalUserList.get(l).getBatchNumber().equals(mAllApprovalUserList.get(l + 1).getBatchNumber())//不是同一个批次的
                ) {
                    isUneedSubmit = true;
                }
            } else if (relatedInfo.getIsJustBatchTitle() && l == mAllApprovalUserList.size() - 1) {
                if (l < 2 || !mAllApprovalUserList.get(l).getBatchNumber().equals(mAllApprovalUserList.get(l - 2).getBatchNumber())//不是同一个批次的
                ) {
                    isUneedSubmit = true;
                }
            }
        }
        if (isUneedSubmit) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }

        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }

        // Posts to the same endpoint as submitDraft; here draftId is empty and infoType is "3",
        // while the draft uses "7".
        HttpParams params = new HttpParams();
        params.put("draftId", "");//暂存ID
        params.put("projectId", projectId);//项目id
        params.put("title", et_ct_title.getText().toString());//标题
        params.put("parId", parId);//责任人id
        params.put("parName", parName);//责任人Name
        params.put("task_endTime", task_endTime);//结束时间
        params.put("ccId", ccId);//抄送人
        params.put("ccName", ccName);//抄送人名字
        params.put("infoType", "3");//任务类型
        params.put("originFlag", "0");//来源标记
        params.put("originId", "");//来源id
        params.put("originName", "");//来源名字
        params.put("content", ev_ct_nr_c.getText().toString());//内容描述
        params.put("positionId", positionId);//关联岗位Id
        params.put("labelId", labelId);//关联标签Ids
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());//操作人
        params.put("isFile", "0");
        // After mHandler's trimming, this carries only top-level attachments.
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));//附件列表

        //参数是流程图节点的ID
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }

        // Template fields use the lists that SubmitData just built, so this method must only run
        // after it.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", workTemplateNodeId);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("customTemplateInfos", customTemplateInfos);
            // Weather titles and contents come from the column adapter when the template has
            // sample columns.
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            if (hasPreTem) {//如果包含前置栏目
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }
            //有分组类型栏目则传
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList, selectedListMap);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }
        // Cost plan and store-in ids go only when present; the statistics and random-code fields
        // always go, empty when unset.
        if (!TextUtils.isEmpty(mCostPlanId)) {//包含计划Id
            params.put("costPlanId", mCostPlanId);
        }
        if ("storeIn".equals(mIntentType)) {
            params.put("instoreId", mStoreInId);
        }
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        //随机码
        params.put("tempRandomInfoId", mRandomCode);

        // Removing the listener stops a second tap from sending a duplicate request while this one
        // runs. The success path restores it just before the screen closes; a failed or rejected
        // request restores it at once.
        btn_create_task_confirm_publish.setOnClickListener(null);
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<TaskInfo>> response) {

                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {//失效
                        InvalidUtil invalidUtil = new InvalidUtil(CreateApprovalActivity.this);
                        invalidUtil.showDialog();
                        btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                        return;
                    }
                    // On SUCCESS with data, the listener is restored, the screen reports RESULT_OK
                    // and it closes 200 ms later.
                    if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                                    CreateApprovalActivity.this.setResult(RESULT_OK);
                                    cancelProgressDialog();
                                    Toast.makeText(CreateApprovalActivity.this
                                            , "创建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, 200);
                        }
                    } else {
                        btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                        setToastText(response.body().message);
                    }
                }

            }

            @Override
            public void onError(Response<CommonResponse<TaskInfo>> response) {
                super.onError(response);
                btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
            }

            @Override
            public void onFinish() {
                // Whatever the outcome, both progress dialogs are closed.
                super.onFinish();
                cancelProgressDialog();
                if (CreateApprovalActivity.this.progressDialogOss != null && progressDialogOss.isShowing()) {
                    CreateApprovalActivity.this.progressDialogOss.dismiss();
                }
            }
        });

    }
    /**
     * 整理并校验表单数据，上传附件后通知提交
     */
    public void SubmitCGData() {
        // Draft counterpart of SubmitData: the same accumulators and a looser check, after which
        // message 2 leads to submitDraft.
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        // Only an empty title or one that is a single space is rejected, and a draft needs no
        // approver.
        if (" ".equals(et_ct_title.getText().toString()) || et_ct_title.getText().length() <= 0) {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Approvers and cc people are joined exactly as in SubmitData.
        if (mApprovalList.size() > 0) {
            for (RelatedInfo userInfo : mApprovalList) {
                if (userInfo.getDelFlag().equals("0")) {
                    parId = parId + userInfo.getUserId() + ";";
                    parName = parName + userInfo.getCompanyName() + "_" + userInfo.getUserName() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(parId)) {
            parId = parId.substring(0, parId.length() - 1);
            parName = parName.substring(0, parName.length() - 1);
        }
        if (mCcList.size() > 0) {
            for (RelatedInfo userInfo : mCcList) {
                if (userInfo.getDelFlag().equals("0")) {
                    ccId = ccId + userInfo.getParId() + ";";
                    ccName = ccName + userInfo.getParName() + "_" + userInfo.getUserName() + ";";
                }
            }
        }
        if (!ccId.equals("")) {
            ccId = ccId.substring(0, ccId.length() - 1);
            ccName = ccName.substring(0, ccName.length() - 1);
        }
        // Labels are included when their isHaveSon is missing or "false".
        if (tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                Map<String, String> post = entry.getValue();
                if (post.get("isHaveSon") == null || post.get("isHaveSon").equals("false")) {
                    positionId = positionId + post.get("id") + ";";
                }
            }
            if (!TextUtils.isEmpty(positionId)) {
                positionId = positionId.substring(0, positionId.length() - 1);
            }
        }
        if (label_tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                Map<String, String> post = entry.getValue();
                if (post.get("isHaveSon") == null || post.get("isHaveSon").equals("false")) {
                    labelId = labelId + post.get("id") + ";";
                }
            }
            if (!TextUtils.isEmpty(labelId)) {
                labelId = labelId.substring(0, labelId.length() - 1);
            }
        }

        // Same length limit as SubmitData. A labelType "2" row within the limit is also rejected
        // when its content is just "-" or ".", the number format check.
        if (isApprovalTemplate) {
            for (RelatedColumnListBean columnBean : mRelatedColumnListBeanList) {
                if (("1".equals(columnBean.getLabelType())
                        || "2".equals(columnBean.getLabelType())
                        || ("4".equals(columnBean.getLabelType()) && "1".equals(columnBean.getTextareaType())))
                        && (columnBean.getContent() == null ? "" : columnBean.getContent()).length() > 500) {
                    ToastUtils.showToast(CreateApprovalActivity.this, "栏目内容不能超过500个字！");
                    return;
                } else if ("2".equals(columnBean.getLabelType())) {
                    if ("-".equals(columnBean.getContent()) || ".".equals(columnBean.getContent())) {
                        ToastUtils.showToast(CreateApprovalActivity.this, columnBean.getLabelName() + "栏目的数字格式不正确！");
                        return;
                    }
                }
            }
            // Unlike SubmitData, approvers without a workTemplateNodeId add nothing here.
            for (RelatedInfo relatedInfo : mApprovalList) {
                if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                    if (!TextUtils.isEmpty(relatedInfo.getWorkTemplateNodeId())) {
                        if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1) {
                            workTemplateNodeId = workTemplateNodeId + mApprovalTemplate.getRelatedNodeList().get(0).getId() + ",";
                        } else {
                            workTemplateNodeId = workTemplateNodeId + relatedInfo.getWorkTemplateNodeId() + ",";
                        }
                    }
                }
            }
            // Trailing commas are trimmed; after the first pass the string no longer ends with
            // one.
            if (!TextUtils.isEmpty(workTemplateNodeId)) {
                for (RelatedInfo relatedInfo : mApprovalList) {
                    if (workTemplateNodeId.endsWith(",")) {
                        workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);
                    }
                }
            }

            mColumnTitles = new ArrayList<>();//栏目标题
            mColumnContents = new ArrayList<>();//栏目内容
            Map<String, String> mMap = new HashMap<>();
            List<String> customColumnValueListJsonStr = new ArrayList<>();
            ArrayList<String> preShowFlagList = new ArrayList<>();
            ArrayList<String> preBasicInfoIdsList = new ArrayList<>();
            ArrayList<String> preColumnTitleListJsonStr = new ArrayList<>();
            ArrayList<String> preColumnIdsListJsonStr = new ArrayList<>();
            ArrayList<String> preColumnContentListJsonStr = new ArrayList<>();
            // Rows split into the same parameter lists as in SubmitData, with HashMap rows for the
            // custom JSON.
            for (RelatedColumnListBean mInfo : mRelatedColumnListBeanList) {
                if ("pre".equals(mInfo.getColumnType())) {
                    if (RelatedColumnListBean.isCustomColumn(mInfo)) {
                        preColumnTitleListJsonStr.add(mInfo.getLabelName());
                        preColumnIdsListJsonStr.add(mInfo.getLabelId());
                        preColumnContentListJsonStr.add(mInfo.getContent());
                    } else {
                        preColumnTitleListJsonStr.add(mInfo.getTitle());
                        preColumnIdsListJsonStr.add(mInfo.getId());
                        preColumnContentListJsonStr.add(mInfo.getContent());
                    }
                    preBasicInfoIdsList.add(mInfo.getPreBasicInformationId());
                    preShowFlagList.add(mInfo.getPreShowFlag());
                } else if (!"child".equals(mInfo.getColumnType()) && !"childTitle".equals(mInfo.getColumnType())) {
                    //分组类型栏目由groupChildFields单独提交
                    if (RelatedColumnListBean.isCustomColumn(mInfo) && !RelatedColumnListBean.isExplainColumn(mInfo)) {
                        HashMap<String, String> tmpMap = new HashMap<>();
                        tmpMap.put("labelId", mInfo.getLabelId() == null ? "" : mInfo.getLabelId());
                        tmpMap.put("labelName", mInfo.getLabelName() == null ? "" : mInfo.getLabelName());
                        tmpMap.put("labelType", mInfo.getLabelType() == null ? "" : mInfo.getLabelType());
                        tmpMap.put("labelValue", mInfo.getContent() == null ? "" : mInfo.getContent());
                        List<RelatedInfo> tmpLists = selectedListMap.get(mRelatedColumnListBeanList.indexOf(mInfo));
                        if (tmpLists != null && tmpLists.size() > 0) {
                            tmpMap.put("contentDetail", tmpLists.get(0).getUserId());
                        }
                        JSONObject jsonObject = new JSONObject(tmpMap);
                        customColumnValueListJsonStr.add(jsonObject.toString());
                    } else if (!RelatedColumnListBean.isCustomColumn(mInfo) && !"1".equals(mInfo.getSampleColumnId())) {
                        mColumnTitles.add(mInfo.getTitle());
                        mColumnContents.add(mInfo.getContent() == null ? "" : mInfo.getContent());
                    }
                }
            }
            if (customColumnValueListJsonStr.size() > 0) {
                customTemplateInfos = customTemplateInfos + "[";
                for (String tmpStr : customColumnValueListJsonStr) {
                    customTemplateInfos = customTemplateInfos + tmpStr + ",";
                }
                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";
            }
            if (preShowFlagList.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlagList);
            }
            if (preColumnTitleListJsonStr.size() > 0) {
                preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdsList);
            }
            if (preColumnTitleListJsonStr.size() > 0) {
                preColumnTitles = JSONArray.toJSONString(preColumnTitleListJsonStr);
            }
            if (preColumnIdsListJsonStr.size() > 0) {
                preColumnIds = JSONArray.toJSONString(preColumnIdsListJsonStr);
            }
            if (preColumnContentListJsonStr.size() > 0) {
                preColumnContents = JSONArray.toJSONString(preColumnContentListJsonStr);
            }

            // Child attachments join the upload only for templates, and only then does onFailure
            // trim them.
            if (attachmentBeen != null) {
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            //分组栏目中的附件一并上传
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> tmpAdapterList = mApprovalColumnAdapter.getData();
                for (int n = 0; n < tmpAdapterList.size(); n++) {
                    if ("child".equals(tmpAdapterList.get(n).getColumnType()) && "1010".equals(tmpAdapterList.get(n).getLabelType())) {
                        List<AttachmentBean> childAttachmentBeans = tmpAdapterList.get(n).getChildAttachmentList();
                        if (childAttachmentBeans != null && childAttachmentBeans.size() > 0) {
                            attachmentBeen.addAll(childAttachmentBeans);
                        }
                    }
                }
            }
        }
        // The upload runs even when nothing is attached, and the handler path to submitDraft is
        // the same in every case.
        progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
        new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
                //附件上传完成后交给mHandler提交
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<AttachmentBean> list, String s) {
                cancelProgressDialog();
                progressDialogOss.dismiss();
                // The trim loop is conditioned on isApprovalTemplate because only templates
                // appended anything.
                while (isApprovalTemplate && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                    attachmentBeen.remove(attachmentBeen.size() - 1);
                }
            }

            @Override
            public void onProgress(int current, int total) {
                progressDialogOss.dismiss();
                showProgressDialog("数据上传中，第" + current + "张/总" + total + "张");
            }
        });
        cancelProgressDialog();
    }





    /**
     * Posts the draft with the values that SubmitCGData prepared.
     */
    private void submitDraft() {
        HttpParams params = new HttpParams();
        // Each put passes an empty boolean array, so no isReplace flag is given.
        params.put("draftId", mDraftId, new boolean[0]);
        params.put("projectId", projectId, new boolean[0]);
        params.put("title", et_ct_title.getText().toString(), new boolean[0]);// 标题
        params.put("parId", parId, new boolean[0]);
        params.put("parName", parName, new boolean[0]);

        params.put("task_endTime", task_endTime, new boolean[0]);
        params.put("ccId", ccId, new boolean[0]);
        params.put("ccName", ccName, new boolean[0]);
        params.put("infoType", "7", new boolean[0]);
        params.put("originFlag", "0", new boolean[0]);
        params.put("originId", "", new boolean[0]);
        params.put("originName", "", new boolean[0]);
        params.put("content", ev_ct_nr_c.getText().toString(), new boolean[0]);// 内容
        params.put("positionId", positionId, new boolean[0]);
        params.put("labelId", labelId, new boolean[0]);

        params.put("createFlag", "0", new boolean[0]);
        params.put("operatorId", Preferences.getUserID(), new boolean[0]);
        params.put("isFile", "0", new boolean[0]);
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen), new boolean[0]);
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId, new boolean[0]);
        }

        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId(), new boolean[0]);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles), new boolean[0]);
            params.put("columnContents", JSONArray.toJSONString(mColumnContents), new boolean[0]);
            params.put("workTemplateNodeId", workTemplateNodeId, new boolean[0]);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle(), new boolean[0]);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle(), new boolean[0]);
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent(), new boolean[0]);
            }
            params.put("customTemplateInfos", customTemplateInfos, new boolean[0]);

            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles, new boolean[0]);
                params.put("preColumnIds", preColumnIds, new boolean[0]);
                params.put("preColumnContents", preColumnContents, new boolean[0]);
                params.put("preBasicInfoIds", preBasicInfoIds, new boolean[0]);
                params.put("preShowFlags", preShowFlags, new boolean[0]);
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList, selectedListMap);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo, new boolean[0]);
            }
        }

        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId, new boolean[0]);
        }
        if ("storeIn".equals(mIntentType)) {
            params.put("instoreId", mStoreInId, new boolean[0]);
        }
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId, new boolean[0]);
        params.put("statisticsTypes", mStatisticsTypes, new boolean[0]);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds, new boolean[0]);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds, new boolean[0]);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag, new boolean[0]);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds, new boolean[0]);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds, new boolean[0]);
        // Before the first save mRandomCode is sent here; afterwards mDraftId is sent.
        params.put("tempRandomInfoId", "".equals(this.mDraftId) ? mRandomCode : mDraftId, new boolean[0]);

        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        SourBasicInfo data = response.body().data;
                        if (data != null) {
                            // The returned id is kept and sent as draftId on later saves.
                            mDraftId = data.getId();
                        }
                        cancelProgressDialog();
                        // Leaving after a save: the caller gets isDraft=true. Without a flow-chart
                        // key the user sees a hint on where to find drafts while the saved-draft
                        // counter for this mobile is 3 or less (the counter then grows), and a
                        // plain saved message after that.
                        if (needFinish) {
                            Intent intent = new Intent();
                            intent.putExtra("isDraft", true);
                            // The caller gets isDraft=true to tell this
                            // exit apart from a normal one.
                            setResult(RESULT_OK, intent);
                            if (TextUtils.isEmpty(mKeyId)) {
                                if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                    setToastText("保存成功");
                                } else {
                                    Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                    setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                }
                            }
                            finish();
                        } else {
                            // Staying path: the id is kept, EditDraftTaskActivity opens with it,
                            // and this screen closes 300 ms later.
                            if (data != null) {
                                mId = data.getId();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                                setToastText("保存成功");
                                saveWork();
                            }

                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
            }
        });
    }


    /**
     * Convenience form with no deleted names.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list, boolean b) {
        addAttachmentBeanList(list, b, new ArrayList<>());
    }

    /**
     * Routes new attachments either into the child group chosen in the column adapter or into the
     * top-level list, then refreshes visibility.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list, boolean b, List<String> groupId) {
        // The adapter's selected child target marks a child-group pick. It is cleared at once, so
        // the next result goes to the top level unless the adapter sets a target again.
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                if (workTemId.equals(item.getChildWorkTemId()) && groupPos.equals(item.getChildGroupId()) && "1010".equals(item.getLabelType())) {
                    if (list != null && list.size() > 0) {
                        // billFlag "0" appends to the row's attachments and "1" to its receipts;
                        // removeCancelSelectAttachment then prunes the list through
                        // AttachmentMarkUtils.
                        if ("0".equals(list.get(0).getBillFlag())) {
                            item.getChildAttachmentList().addAll(list);
                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        } else if ("1".equals(list.get(0).getBillFlag())) {
                            List<AttachmentBean> receiptAttachmentList = item.getChildReceiptAttachmentList();
                            if (receiptAttachmentList != null) {
                                // Receipts with the same id as an incoming one are removed first,
                                // walking backwards so indexes stay valid, so a re-picked receipt
                                // is replaced rather than doubled.
                                for (int j = receiptAttachmentList.size() - 1; j > -1; j--) {
                                    AttachmentBean attachmentBean = receiptAttachmentList.get(j);
                                    for (int k = 0; k < list.size(); k++) {
                                        if (attachmentBean.getId().equals(list.get(k).getId())) {
                                            receiptAttachmentList.remove(j);
                                        }
                                    }
                                }
                            }
                            if (receiptAttachmentList != null) {
                                receiptAttachmentList.addAll(list);
                                AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildReceiptAttachmentList());
                            }
                        }
                    } else {
                        // An empty pick only prunes: the receipt list when AttachmentMarkUtils
                        // reports a receipt pick, otherwise the attachment list.
                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (item.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildReceiptAttachmentList());
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        }
                    }
                    // When b is false, the rows are refreshed and the method returns early,
                    // skipping the visibility refresh.
                    if (!b) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                }
            }
            // When b is true, receipt-driven rows are recalculated for the group, with the deleted
            // names passed in through groupId.
            if (b) {
                mFormatColumnReceiptColumnList = new ArrayList<>();
                mFormatColumnReceiptColumnPosList = new ArrayList<>();
                ColumnUtils.formatColumnReceiptAmount(mApprovalColumnAdapter.getData(), mFormatColumnReceiptColumnList, mFormatColumnReceiptColumnPosList, groupId, workTemId, groupPos);// 根据附件类型，查找相应票号
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean bean = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);
                        // A row left empty becomes editable, and a filled one becomes read-only
                        // with readonlyFlag "1"; each is then reformatted as a number.
                        if (TextUtils.isEmpty(bean.getContent())) {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), bean, pos, RelatedColumnListBean.NUMBER, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                // Pushes the receipt totals up to the group's title row.
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {
            // Top-level: every new bean gets the group id chosen in selectAttachment, then the
            // list is pruned and set on the view again.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(list);
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
        }
        refreshAttachmentLayoutVis();
    }

    private void onPickedLocal(Intent intentData) {
        try {
            // Photos from the album become image attachments carrying size, name and user id.
            List<PhotoInfo> localFiles = PickerContract.getPhotos(intentData);
            List<AttachmentBean> objects = new ArrayList<>();
            for (int i = 0; i < localFiles.size(); i++) {
                PhotoInfo photoInfo = localFiles.get(i);
                String filePath = photoInfo.getAbsolutePath();
                AttachmentBean photoBean1 = new AttachmentBean();
                photoBean1.setLocalPath(filePath);
                photoBean1.setCustomFileType(1);
                photoBean1.setFileSize(photoInfo.getSize() + "");
                photoBean1.setDisplayName(ImageUtils.getFileName(filePath));
                photoBean1.setUserId(Preferences.getUserID());
                objects.add(photoBean1);
            }
            addAttachmentBeanList(objects, false);
        } catch (Exception ex) {
            // Any failure while reading the picked photos shows an error and closes the whole
            // screen.
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the label maps and sets a refresh result when CostPlanDetailActivity's static
        // instance exists. It then stops location, cancels requests tagged with this activity and
        // drops pending handler work, including waitForWeather retries.
        tempId.clear();
        label_tempId.clear();
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
        }
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAddressHandler != null) {
            mAddressHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ev_ct_nr_c:
                // While the content box can scroll, the parent is told not to intercept, so the
                // box scrolls itself, and lifting the finger hands control back. Returning false
                // lets normal click handling run.
                if (canVerticalScroll(ev_ct_nr_c)) {
                    //当前可以上下滑动时：请求不要拦截点击事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        //手指松开
                        case MotionEvent.ACTION_UP:
                            //告诉父布局，可以拦截该点击事件
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortImageView, View view, int position, List<AttachmentBean> models, String parentWorkTemId) {
        // Seven choices; each one's index is the item number that onBottomDialogItemsClick
        // receives, so the order must match its cases.
        BottomDialogFragment bottomDialogFragment = null;

        List<String> list = new ArrayList<>();//传递 底部弹出窗口 的Title
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        // The fourth entry depends on mViewType, or on the manage flag when the view type is null:
        // "1" shows the project document label, and anything else the company-wide one.
        if ("1".equals(mViewType != null ? mViewType : ManageCompanyUtils.getSingleton().getManageFlag()))
            list.add(getResources().getString(R.string.project_document1));
        else list.add("全公司");
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(list);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);

    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortImageView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String parentWorkTemId) {
        // Opens the viewer on all top-level attachments with editing enabled.
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // Posted sticky so that the viewer activity can still read the list after it starts. It is
        // returned under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /************************ 底部弹窗拍照 相册、文档 *************************************/

    @Override
    public void onBottomDialogItemsClick(int item) {
        // Handles the bottom menu. Items 0 to 6 are shared by both menus, and 7 exists only in
        // selectAttachment's menu.
        switch (item) {
            case 0://相册
                // The album allows the remaining room under the limit of 50, so with 12
                // attachments it allows 38.
                PickerAlbumActivity.start(CreateApprovalActivity.this, true, false, attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : ((ATTACHMENT_LIMIT -
                                attachmentBeen.size())),
                        FROM_PHOTO, true);
                break;
            case 1://拍照
                // A valid capture becomes one image attachment, and an invalid one is ignored.
                CaptureCenter.getInstance().startCapture(
                        CreateApprovalActivity.this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (valid, path) -> {
                            if (!valid) {
                                return;
                            }
                            AttachmentBean attachmentBean = new AttachmentBean();
                            attachmentBean.setLocalPath(path); //本地图片路径
                            attachmentBean.setDisplayName(ImageUtils.getFileName(path)); //本地图片名称
                            attachmentBean.setUserId(Preferences.getUserID());
                            attachmentBean.setCustomFileType(1);
                            ArrayList<AttachmentBean> list = new ArrayList<>();
                            list.add(attachmentBean);
                            addAttachmentBeanList(list, false);
                        });
                break;
            case 7:
                WorkTemLabelUserListActivity.start(this, projectId, mProjectName, "3");
                break;
            case 6://文件
                FilePickerUtil.startFilePicker(CreateApprovalActivity.this);
                break;
            // Cases 5, 4 and 3 open DocumentActivity with source codes "22", "1" and "11" and the
            // same remaining count. The current attachments are posted through
            // AttachmentMarkUtils, after clearing its list, before each opens.
            case 5:
                int num_6;
                if (!attachmentBeen.isEmpty()) {
                    num_6 = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num_6 = ATTACHMENT_LIMIT;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "22", projectId,
                        false,
                        num_6);
                break;
            case 4:
                int num_5;
                if (!attachmentBeen.isEmpty()) {
                    num_5 = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num_5 = ATTACHMENT_LIMIT;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "1", projectId,
                        false,
                        num_5);
                break;
            case 3:
                int num_4;
                if (!attachmentBeen.isEmpty()) {
                    num_4 = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num_4 = ATTACHMENT_LIMIT;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "11", projectId,
                        false,
                        num_4);
                break;
            // Drawings need a roles map containing "dygctz" or "scgctz"; a null map, or one with
            // neither key, only shows a toast.
            case 2://文档中心
                int num;
                if (!attachmentBeen.isEmpty()) {
                    num = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num = ATTACHMENT_LIMIT;
                }

                if (mapRoles != null && mapRoles.getMap() != null) {
                    boolean bDygctz = mapRoles.getMap().containsKey("dygctz");
                    boolean bScgctz = mapRoles.getMap().containsKey("scgctz");

                    if (!bDygctz && !bScgctz) {
                        Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(CreateApprovalActivity.this, "", projectId,
                        false, num);

                break;
        }
    }



    /************************ 获取项目信息 体系信息 *************************************/
    public void getSelectProject() {
        // Fetches the project's role list for the current user; the success branch turns it into a
        // local map keyed by role enname.
        PostRequest request = (PostRequest) ((PostRequest) ((PostRequest) OkGo.<CommonResponse<SP>>post(Urls
                .SELECT_PROJECT).tag(this)).params("operatorId", Preferences.getUserID())).params("projectId",
                projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            SP sp = response.body().data;
                            Map<String, String> map = new HashMap<>();
                            for (RoleList roleList : sp.getRoleList()) {
                                map.put(roleList.getEnname(), roleList.getEnname());
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Same focus, keyboard and scroll steps as the content box's click handler, used after
     * business terms are inserted.
     */
    public void showInput(final View v) {
        //获得焦点
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);

                Rect rect = new Rect();
                // 获取当前页面窗口的显示范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                int[] location = new int[2];
                // 获取内容视图在窗体的坐标
                mContentView.getLocationInWindow(location);
                int distance = location[1] - mContentView.getMeasuredHeight() - statusBarHeight;

                mScrollView.smoothScrollBy(0, distance);

            }
        }, 200);
    }

    /**
     * Hides the line for a count of 0 and shows it for any other value.
     */
    private void setLineVisible(View mBottomLine3, int lineViewsVisible) {
        if (lineViewsVisible == 0) {
            mBottomLine3.setVisibility(View.GONE);
        } else {
            mBottomLine3.setVisibility(View.VISIBLE);
        }
    }

    /****************************  天气 *************************************************/

    private void getWeather(String city) {
        // Closes the circle dialog opened in initData, then requests weather for the given city
        // with version "v6".
        dismissCircleDialog();

        //天气接口
        PostRequest<String> postRequest =
                OkGo.<String>post(Urls.GET_WEATHER).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6");
        postRequest.execute(new JsonDialogCallBack<String>(CreateApprovalActivity.this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String data = "";
                try {
                    // data is a JSON string inside the body, and weatherInfo a string inside that;
                    // a parse error or an empty weatherInfo stops here without changing
                    // weatherBean.
                    JSONObject jsonObject = new JSONObject(response.body());
                    String dataJson = jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(dataJson);
                    data = dataObject.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // fastjson parses weatherInfo into the data bean.
                WeatherBean.DataBean bean = com.alibaba.fastjson.JSON.parseObject(data, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(bean);
                // Location updates stop once weather is known.
                if (mNimLocationManager != null)
                    mNimLocationManager.deactive();

                // Re-renders the columns so the new adapter receives the weather.
                if (mApprovalTemplate != null) {
                    //刷新字段
                    setApprovalColumn(mApprovalTemplate);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onLocationChanged(final NimLocation location) {
        String city = location.getCityName();
        // Up to three empty readings trigger reSetLocation; the fourth shows the picker and resets
        // count.
        if (TextUtils.isEmpty(city)) {
            if (count < 3) {
                count++;
                mNimLocationManager.reSetLocation();
                return;
            } else {
                count = 0;
                //定位失败
                createAddressSelect();
                return;
            }
        }
        count = 0;
        // Every "市" is removed, so a name ending in it loses that character.
        if (city.contains("市")) {
            city = city.replace("市", "");
        }
        this.city = city;
        getWeather(city);
    }

    //Address
    private void createAddressSelect() {
        // Shows the picker through mAddressHandler with MSG_LOAD_DATA instead of directly from the
        // location callback.
        mAddressHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Two-level province and city picker that cannot be dismissed by tapping outside; the chosen
     * city, minus "市", goes to getWeather.
     */
    private void showAddressPickerView() {
        //弹出地址选择框
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置，这里只取城市名
                String tx = "" + options2Items.get(options1).get(option2);
                city = tx.replace("市", "");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析数据


        ArrayList<JsonBean> jsonBean;

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        // Reads province.json from assets; this runs on the parsing thread.
        String JsonData = getJsonDataUtil.getJson(this, "province.json");//获取assets目录下的json文件数据

        jsonBean = parseData(JsonData);
        options1Items = jsonBean;
        // Builds one city list per province, at the province's index, as the picker expects.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {

                CityList.add(jsonBean.get(i).getCityList().get(c).getName());//添加城市
            }

            options2Items.add(CityList);
        }
        // MSG_LOAD_SUCCESS is sent only after both option lists are filled.
        mAddressHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses each array element with Gson separately.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            org.json.JSONArray data = new org.json.JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the handler gets MSG_LOAD_FAILED, and the entries parsed before the
            // failure are still returned.
            mAddressHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    public void showPop(View view) {
        // Only one popup exists at a time; it drops below the anchor, shifted 20 px up.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(this).setView(R.layout.popup_down_create_approval)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the popup's template and help entries to onClick.
        switch (layoutResId) {
            case R.layout.popup_down_create_approval:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }
    }

    /**
     * Loads the template for a label and applies it when the response arrives.
     */
    public void createWithLabel(LabelUserListBean labelUserListBean) {
        // Presets saved under an earlier code do not carry over to this template.
        mRandomCode = "";

        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);

        PostRequest<CommonResponse<GetCreateTemInfo>> request = OkGo
                .<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW)
                .tag(this)
                .params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(this, false) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CommonResponse<GetCreateTemInfo>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(CreateApprovalActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if (response.body().data != null) {

                        mApprovalTemplate = response.body().data.getWorkTemplate();
                        templateAllInfo = response.body().data;
                        // Non-empty, non-zero sum values are written into the custom column with
                        // the same labelId as both content and dictBasicValue, so sum "12.5" on
                        // label x sets column x to "12.5".
                        Observable.fromIterable(templateAllInfo.getSumVoList())
                                .filter(sumVoListBean -> !TextUtils.isEmpty(sumVoListBean.getContent()))
                                .filter(sumVoListBean -> Double.parseDouble(sumVoListBean.getContent()) != 0)
                                .subscribe(sumVoListBean -> {
                                    Observable.fromIterable(templateAllInfo.getWorkTemplate()
                                            .getCustomColumnList())
                                            .filter(customColumnListBean -> customColumnListBean.getLabelId()
                                                    .equals(sumVoListBean.getLabelId()))
                                            .subscribe(customColumnListBean -> {
                                                customColumnListBean.setContent(sumVoListBean.getContent());
                                                customColumnListBean.setDictBasicValue(sumVoListBean.getContent());
                                            });
                                });
                        // Every template person is selected, with delFlag "0" set on process and
                        // cc people.
                        setChildAllSelect(mApprovalTemplate, true);
                        isApprovalTemplate = true;
                        mApprovalDocumentName = mApprovalTemplate.getAttachmentDirTitle();
                        setApprovalPersonViewStatus(isApprovalTemplate);
                        // When the template has a node list, drops relatedInfoVoList entries of
                        // type "3" and type "2" entries outside batch "1", walking backwards so
                        // removals skip nothing.
                        if (mApprovalTemplate != null && mApprovalTemplate.getRelatedNodeList() != null) {
                            for (int i = mApprovalTemplate.getRelatedInfoVoList().size() - 1; i > -1; i--) {
                                RelatedInfo relatedInfo = mApprovalTemplate.getRelatedInfoVoList().get(i);

                                if ("3".equals(relatedInfo.getType())) {
                                    mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                } else if ("2".equals(relatedInfo.getType())) {
                                    if (!"1".equals(relatedInfo.getBatchNum())) {
                                        mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                    }
                                }
                            }
                        }

                        ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                        setApprovalColumn(mApprovalTemplate);

                        // A statistics group shows and wires the works icon.
                        mStatisticsGroupId = response.body().data.getStatisticsGroupId();
                        if (!TextUtils.isEmpty(mStatisticsGroupId)) {
                            topRight4.setVisibility(View.VISIBLE);
                            mStatisticsGroupIv.setImageResource(R.drawable.ic_work_connect1);
                            mStatisticsGroupIv.setOnClickListener(CreateApprovalActivity.this);
                        }
                    }
                } else {
                    setToastText(response.body().message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void setChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean isSelect) {
        //—— 默认过程人员
        for (int i = 0; i < approvalTemplateList.getRelatedInfoVoList().size(); i++) {
            // Marks every template person selected or not, and sets the selection counts below.
            RelatedInfo relatedInfo = approvalTemplateList.getRelatedInfoVoList().get(i);
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
        }
        //—— 默认关联人员
        if (approvalTemplateList.getRelatedNodeList() != null) {
            for (int i = 0; i < approvalTemplateList.getRelatedNodeList().size(); i++) {
                RelatedNodeListBean bean = approvalTemplateList.getRelatedNodeList().get(i);
                if (bean.getRelatedInfoVoList() == null) {
                    break;
                }
                for (int j = 0; j < bean.getRelatedInfoVoList().size(); j++) {
                    RelatedInfo relatedInfo = bean.getRelatedInfoVoList().get(j);
                    relatedInfo.setSelect(isSelect);
                    relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
                }
            }
        }
        //—— 默认过程人员
        if (isSelect) {
            // Selected counts equal the children count and the cc list size; both are 0 when
            // deselected, and the cc count is 0 when there is no cc list.
            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getChildrenCount());
        } else {
            approvalTemplateList.setPersonSelectNum(0);
        }

        //—— 默认抄送人员
        if (approvalTemplateList.getRelatedCCPeopleList() != null) {
            for (int i = 0; i < approvalTemplateList.getRelatedCCPeopleList().size(); i++) {
                RelatedInfo relatedInfo = approvalTemplateList.getRelatedCCPeopleList().get(i);
                relatedInfo.setSelect(isSelect);
                if (isSelect) {
                    relatedInfo.setDelFlag("0");
                }
                relatedInfo.setIsTemplateUser(isSelect ? "1" : "");

            }
        }
        //—— 默认抄送人员
        if (isSelect) {
            approvalTemplateList.setCcSelectNum(approvalTemplateList.getRelatedCCPeopleList() != null ?
                    approvalTemplateList.getRelatedCCPeopleList().size() : 0);
        } else {
            approvalTemplateList.setCcSelectNum(0);
        }
    }


    //初始化时间选择器
    private void initTimePicker() {
        // Opens on the current time, within the startDate to endDate range, at minute precision
        // with cyclic wheels.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();

        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // A null date writes an empty string to the row.
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }
                RelatedColumnListBean bean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                bean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // Then looks up dictionary values for the new content.
                getColumnDictionary(bean.getLabelName(),
                        bean.getContent(),
                        bean.getChildWorkTemId(),
                        bean.getChildGroupId(),
                        mColumnContentAddPosition);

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
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        // Formats to minute precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Runs getOperaterInfo 200 ms later.
     */
    private void getOperaterInfoPostDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOperaterInfo();
            }
        }, 200);
    }

    /**
     * Makes the current operator the template's only approver, tied to workTemIdForNeedOperater
     * and flagged noPerson, then re-renders.
     */
    private void getOperaterInfo() {
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                CustomBean data = response.body().data;
                                if (data != null) {
                                    List<RelatedInfo> relatedInfoVoList = new ArrayList<>();
                                    RelatedInfo relatedInfo = new RelatedInfo();
                                    relatedInfo.setCompanyName(data.getCompanyName());
                                    relatedInfo.setUserId(data.getUserId());
                                    relatedInfo.setUserName(data.getUserName());
                                    relatedInfo.setSelect(true);
                                    relatedInfo.setDelFlag("0");
                                    relatedInfo.setWorkTemplateNodeId(workTemIdForNeedOperater);
                                    relatedInfo.setNoPerson(true);
                                    relatedInfoVoList.add(relatedInfo);
                                    mApprovalTemplate.setRelatedInfoVoList(relatedInfoVoList);

                                    setApprovalColumn(mApprovalTemplate);
                                }
                            } else {
                                setToastText(response.body().message);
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
     * 提交数据前判断栏目中是否有空值，有空值，弹框选择是否发布了；没有空值，直接发布
     */
    private void checkColumnEmptyBeforeSubmitData() {
        // For templates, pre, child and child-title rows are skipped. Custom non-explain rows, and
        // non-custom rows other than the weather row, need content.
        boolean isComplied = true;
        if (isApprovalTemplate) {
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                if ("pre".equals(relatedColumnListBean.getColumnType()) ||
                        "child".equals(relatedColumnListBean.getColumnType()) ||
                        "childTitle".equals(relatedColumnListBean.getColumnType())) {
                    continue;
                }
                if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                    if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        isComplied = false;
                    }
                } else if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) || "1".equals(relatedColumnListBean.getSampleColumnId())) {
                    continue;
                } else {
                    if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        isComplied = false;
                    }
                }
            }
        }

        // A complete form submits directly; otherwise a dialog lets the user publish anyway.
        // Non-template forms always submit directly.
        if (isComplied) {
            SubmitData();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示")
                    .setMessage("有栏目未填写，确认发布？")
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
                            SubmitData();
                        }
                    });
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * 获取取值公式
     */
    private void getColumnDictionary(String column, String value, String childWorkTemId,
                                     String childGroupId, int position) {
        // Asks the server for values keyed by column name and content, then fills rows whose
        // labelName equals a returned title.
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("columnName", column)
                .params("columnContent", value)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean data = response.body().data;
                                // The trigger counts as inside a child group when both ids are
                                // non-empty and not "-1". Then only rows of that same group
                                // change; otherwise only non-child rows change.
                                boolean isContainChild = false;
                                if (!TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId)
                                        && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId)) {
                                    isContainChild = true;
                                }
                                ArrayList<Integer> itemChangedList = new ArrayList<>();
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    //data中有数据，对mRelatedColumnListBeanList进行判断，哪个值相等赋值
                                    for (int p = 0; p < mRelatedColumnListBeanList.size(); p++) {
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(p);
                                        // Missing label names become "", so the comparisons below
                                        // never see null.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String labelName = relatedColumnListBean.getLabelName();
                                        boolean isChild = "child".equals(relatedColumnListBean.getColumnType());

                                        // Weather rows are never filled.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) ||
                                                !"1".equals(relatedColumnListBean.getSampleColumnId())) {
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                                switch (relatedColumnListBean.getLabelType()) {
                                                    case "1":
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            //判断原数据显示数据是否等于下拉的值，等于的话进行赋值
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                //判断是否为自选控件的子控件，是否有父样板数据-是否为子样板数据
                                                                //判断itemData中的数据是否和data中的数据相同（子样板id和组id相同）
                                                                //判断itemData为子样板-则data也需要为子样板且id相同；反之同样
                                                                if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isContainChild == isChild) {
                                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                    if (!itemChangedList.contains(p)) {
                                                                        itemChangedList.add(p);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "2":
                                                        // Number rows take only numeric values, and the
                                                        // value is also kept as dictBasicValue.
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            //数字类型的判断
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())
                                                                    && NumberFormatUtils.isNumeric00(dataDictionaryListBean.getContent())) {
                                                                if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                        && isContainChild == isChild) {
                                                                    double tempDictBasicContent = Double.parseDouble(dataDictionaryListBean.getContent());
                                                                    relatedColumnListBean.setDictBasicValue(dataDictionaryListBean.getContent());
                                                                    //求和数字类型的判断：自身参与求和时，加上求和栏目的值
                                                                    List<?> curSumList = templateAllInfo == null ? new ArrayList<>() : Observable.fromIterable(templateAllInfo.getSumVoList())
                                                                            .filter(sumVoListBean -> !TextUtils.isEmpty(sumVoListBean.getLabelId()))
                                                                            .filter(sumVoListBean -> sumVoListBean.getLabelId().equals(relatedColumnListBean.getLabelId()))
                                                                            .toList().blockingGet();

                                                                    // When this row is a self-summing column, the sum of
                                                                    // the rows listed in its sumIds is added, so
                                                                    // dictionary "50" with rows 10 and 15 gives 75.
                                                                    if (curSumList.size() > 0) {
                                                                        RelatedColumnListBean selfSumColumn = Observable.fromIterable(templateAllInfo.getWorkTemplate().getCustomColumnList())
                                                                                .filter(customColumnListBean -> !TextUtils.isEmpty(customColumnListBean.getLabelId()))
                                                                                .filter(customColumnListBean -> customColumnListBean.getLabelId().equals(relatedColumnListBean.getLabelId()))
                                                                                .filter(customColumnListBean -> "1".equals(customColumnListBean.getSumSelfFlag()))
                                                                                .take(1)
                                                                                .firstElement()
                                                                                .blockingGet();
                                                                        if (selfSumColumn != null) {
                                                                            String sumIds = selfSumColumn.getSumIds();

                                                                            Double signalNum = Observable.fromIterable(mRelatedColumnListBeanList)
                                                                                    .filter(listBean1 -> !TextUtils.isEmpty(listBean1.getLabelId()))
                                                                                    .filter(listBean1 -> sumIds.contains(listBean1.getLabelId()))
                                                                                    .map(listBean1 -> TextUtils.isEmpty(listBean1.getContent()) ? 0d : Double.parseDouble(listBean1.getContent()))
                                                                                    .scan((a, b) -> a + b)
                                                                                    .lastElement()
                                                                                    .blockingGet(0d);
                                                                            tempDictBasicContent += signalNum;
                                                                        }
                                                                    }
                                                                    relatedColumnListBean.setContent(Utils.clearZero(tempDictBasicContent));

                                                                    if (!itemChangedList.contains(p)) {
                                                                        itemChangedList.add(p);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "3":
                                                        // Type "3" ignores empty dictionary values but still
                                                        // marks the row as changed.
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                                && isContainChild == isChild) {
                                                                    if (!TextUtils.isEmpty(dataDictionaryListBean.getContent()))
                                                                        relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                    if (!itemChangedList.contains(p)) {
                                                                        itemChangedList.add(p);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case "4":
                                                        // Type "4" is filled only for textareaType "1".
                                                        if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                            if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                                    //判断原数据显示数据是否等于下拉的值，等于的话进行赋值
                                                                    if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                        //判断是否为自选控件的子控件，是否有父样板数据-是否为子样板数据
                                                                        //判断itemData中的数据是否和data中的数据相同（子样板id和组id相同）
                                                                        //判断itemData为子样板-则data也需要为子样板且id相同；反之同样
                                                                        if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                                && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isContainChild == isChild) {
                                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                            if (!itemChangedList.contains(p)) {
                                                                                itemChangedList.add(p);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                            }
                                                        }
                                                        break;
                                                    case "5":
                                                        // Type "5" accepts a value only when it is one of
                                                        // the row's option names.
                                                        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                        if (customTemplateFieldOptionList != null) {
                                                            List<String> fieldList = new ArrayList<>();
                                                            for (int k = 0; k < customTemplateFieldOptionList.size(); k++) {
                                                                RelatedColumnListBean.CustomTemplateFieldOptionListBean customTemplateFieldOptionListBean = customTemplateFieldOptionList.get(k);
                                                                fieldList.add(customTemplateFieldOptionListBean.getOptionName());
                                                            }
                                                            for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                                //判断原数据显示数据是否等于下拉的值，且值在选项中，等于的话进行赋值
                                                                if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                    if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                            && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                            && isContainChild == isChild
                                                                            && fieldList.contains(dataDictionaryListBean.getContent())) {
                                                                        relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                        if (!itemChangedList.contains(p)) {
                                                                            itemChangedList.add(p);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                    // Each changed row is refreshed once.
                                    for (int j = 0; j < itemChangedList.size(); j++) {
                                        mApprovalColumnAdapter.notifyItemChanged(itemChangedList.get(j));
                                    }

                                    boolean isNeedFocus = false;

                                    // For text, number and textarea "1" triggers, focus returns to
                                    // the row's edit text 800 ms later, under a circle dialog,
                                    // with the cursor at the end; other types just close the
                                    // dialog.
                                    switch (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getLabelType()) ? "" : mRelatedColumnListBeanList.get(position).getLabelType()) {
                                        case "1":
                                        case "2":
                                            isNeedFocus = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType()) &&
                                                    "1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                                isNeedFocus = true;
                                            }
                                            break;
                                    }

                                    if (isNeedFocus) {
                                        showCircleDialog(CreateApprovalActivity.this);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The row view is looked up through the layout
                                                // manager, so the row must be laid out when this
                                                // runs.
                                                EditText itemEditText = (EditText) (mApprovalTemLayoutManager.findViewByPosition(position)
                                                        .findViewById(R.id.column_content_et));
                                                itemEditText.requestFocus();
                                                if (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getContent())) {
                                                    itemEditText.setSelection(0);
                                                } else {
                                                    itemEditText.setSelection(mRelatedColumnListBeanList.get(position).getContent().length());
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
    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position,
                                       List<AttachmentBean> dataList, String groupId) {
        // Group rows in mFilesRv open the same menu with their own group id.
        selectAttachment(groupId);
    }

    private void selectAttachment(String groupId) {
        // Remembered for addAttachmentBeanList, which stamps it on new top-level beans.
        this.mGroupId = groupId;
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        String viewType = mViewType;
        if ("1".equals(viewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : viewType)) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        // An eighth entry, index 7, opens the work template list; the nine-photo menu does not
        // have it.
        list.add("工作模板");

        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        dialogFragment.setItemIcon(new int[]{
                R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file,
                R.drawable.ic_work_tem});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        //设置监听
        dialogFragment.setListener(this);
    }


    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position,
                                          AttachmentBean individualBean, List<AttachmentBean> dataList, String groupId) {
        // Removes the bean by equality from the top-level list and sets the view's data again.
        attachmentBeen.remove(individualBean);

        mFilesRv.setData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View view, int position,
                                         AttachmentBean individualBean, List<AttachmentBean> dataList, String groupId) {

        this.mGroupId = groupId;
        // Opens a read-only viewer for the tapped group's list, started without a result.
        ArrayList<AttachmentBean> imageBeens = new ArrayList<>(dataList);
        Intent imageDetailActivityintent = new Intent();
        imageDetailActivityintent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(imageBeens));
        imageDetailActivityintent.putExtra("position", position);
        imageDetailActivityintent.putExtra("edit", false);
        imageDetailActivityintent.putExtra("isSelect", false);
        startActivity(imageDetailActivityintent);
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> deletedFile, ArrayList<String> deletedImageFile) {


        // Receipt deletion from a child group clears the receipts and the named number rows, and
        // amounts are recomputed only if formatDeletedFilesVer returns true.
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();

        boolean isDeleted = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), deletedFile, deletedImageFile, workTemId, groupId, true);

        addAttachmentBeanList(new ArrayList<>(), isDeleted,
                deletedImageFile == null || deletedImageFile.size() == 0 ? new ArrayList<>() : deletedImageFile);
    }

    private void saveWork() {
        // Opens the draft editor for the saved draft with request code 28, passing the random code
        // as well.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", mId);
        bundle.putString("randomCode", mRandomCode);
        bundle.putSerializable("map", mapRoles);
        bundle.putString("infoType", "7");
        bundle.putString("projectName", mProjectName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }

    private void finishAndSave() {
        // Asks whether to save. Cancel closes without saving but still reports isDraft=true and
        // broadcasts a draft-list refresh; save sets needFinish and runs SubmitCGData, whose
        // successful draft save closes the screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("是否保存当前修改？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isDraft", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        Intent draftIntent = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                        context.sendBroadcast(draftIntent);
                    }
                }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mSaveAndFinishDialog.dismiss();
                needFinish = true;
                SubmitCGData();
            }
        });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    public void getStatisticsAttachment(String ids) {
        // Fetches information records for the comma-separated ids and shows their attachments with
        // flag "select".
        PostRequest postRequest = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)//
                .tag(this)//
                .params("operatorId", Preferences.getUserID())//
                .params("infoIds", ids);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                        formatStatisticsAtt("select");
                    } else {
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    private void formatStatisticsAtt(String flag) {
        // Rebuilds from scratch; with no records the list stays empty.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }

        ArrayList<String> statisticsFileGroupName = new ArrayList<>();
        HashMap<String, String> statisticsFileNames = new HashMap<>();

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo basicInfo = mStatisticsBasicInformationList.get(i);
            if (basicInfo.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(basicInfo.getAttachmentList());
            }
        }
        // One group per record, mapping id to title. With "select", each attachment's group is its
        // infoId; otherwise it is its relatedInfoId.
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            statisticsFileGroupName.add(mStatisticsBasicInformationList.get(i).getId());
            statisticsFileNames.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int j = 0; j < mStatisticsAttachmentList.size(); j++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(j);
            if ("select".equals(flag)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }
        }
        formatStatisticsAtt(mStatisticsAttachmentList, statisticsFileGroupName, statisticsFileNames);
    }

    private void formatStatisticsAtt(ArrayList<AttachmentBean> attachmentBeen, ArrayList<String> statisticsFileGroupName, HashMap<String, String> statisticsFileNames) {
        for (int i = 0; i < attachmentBeen.size(); i++) {
            String suffix = FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath());
            if (ImageUtils.isImage(suffix)) { //是照片
                attachmentBeen.get(i).setCustomFileType(1);
            } else {  //是文件
                attachmentBeen.get(i).setCustomFileType(0);
            }
        }

        // Local paths are cleared, so these attachments refer only to their file paths.
        for (AttachmentBean a : attachmentBeen) {
            a.setLocalPath(null);
            a.setFileSuffix(ToolUtils.getFileSuffix(a.getFilePath()));
        }

        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(statisticsFileGroupName, statisticsFileNames, attachmentBeen, false);
        // Ids are joined with commas in list order, so 7, 8 and 9 give "7,8,9"; info ids are
        // joined the same way, position for position.
        mStatisticsAttachmentIds = "";
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (i == attachmentBeen.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId() + ",");
            }
        }
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (i == attachmentBeen.size() - 1) {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId());
            } else {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId() + ",");
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        // Only item taps do anything here, opening a read-only viewer.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void addFileOnClickListener(FileTypeGridView ftGv, View v, int position, List<AttachmentBean> lists, String groupId) {
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView ftGv, View v, int position, AttachmentBean itemBean, List<AttachmentBean> lists, String groupId) {
                ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<AttachmentBean>(lists);
                Intent intent = new Intent();
                intent.setClass(CreateApprovalActivity.this, ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeanList));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView ftGv, View v, int position, AttachmentBean itemBean, List<AttachmentBean> lists, String groupId) {

            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });
    }

    private void refreshAttachmentLayoutVis() {
        // The file list shows when there are attachments or enclosure groups, the add-attachment
        // row hides when groups exist, and each label section shows when its adapter has rows.
        if (attachmentBeen == null || attachmentBeen.size() <= 0) {
            if (mFileNamesMap == null || mFileNamesMap.size() <= 0) {
                mFilesRv.setVisibility(View.GONE);
            } else {
                mFilesRv.setVisibility(View.VISIBLE);
            }
        } else {
            mFilesRv.setVisibility(View.VISIBLE);
        }
        if (mFileNamesMap != null && mFileNamesMap.size() > 0) {
            ((View) addAttachmentIv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) addAttachmentIv.getParent()).setVisibility(View.VISIBLE);
        }
        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        if (mLocationAdapter.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    private void getMatchingLabelIds(String groupId) {

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);
        PostRequest postRequest = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)//
                .tag(this)//
                .params(params);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String matchingLabelIds = response.body().data.getSetLabelIds();
                            // Label ids arrive comma-separated and are used in that order.
                            mMatchingLabelIds = matchingLabelIds.split(",");
                            mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                            mIntentMatchingResult = "";
                            // Builds the current records: with ids a, b and two groups holding
                            // a=X, b=Y and a=Z, b=W, the result is "X,Y;Z,W;".
                            if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                    RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                    String labelId = relatedColumnListBean.getLabelId();
                                    if (mMatchingLabelIdsList.contains(labelId)) {
                                        if (lastLabelId.equals(labelId)) {
                                            mIntentMatchingResult = mIntentMatchingResult + relatedColumnListBean.getContent() + ";";
                                        } else
                                            mIntentMatchingResult = mIntentMatchingResult + relatedColumnListBean.getContent() + ",";
                                    }

                                }
                            }

                            try {
                                // The records are URL-encoded twice before going into the page
                                // URL.
                                String encodedMatchingResult = URLEncoder.encode(URLEncoder.encode(mIntentMatchingResult, "UTF-8"), "UTF-8");
                                GroupCombineSameTermsListWebViewActivity.startActivity(CreateApprovalActivity.this,
                                        Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() +
                                                "&groupId=" + mStatisticsGroupId +
                                                "&projectId=" + projectId
                                                + "&fromFlag=1&autoFillColumns=" + encodedMatchingResult, mApprovalTemplate.getTitle(), projectId, mProjectName, true);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
            }


        });
    }

    private void confirmApprovalPerson(final Dialog dialog) {
        // look for approval batches that still lack an approver
        boolean hasUnknownApprover = false;
        // Same batch check as in submitTask.
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            if (relatedInfo.getIsJustBatchTitle() && i != mAllApprovalUserList.size() - 1) {
                if (!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())) {
                    hasUnknownApprover = true;
                }
            } else if (relatedInfo.getIsJustBatchTitle() && i == mAllApprovalUserList.size() - 1
                    && (i < 2 || !relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i - 2).getBatchNumber()))) {
                hasUnknownApprover = true;
            }
        }
        if (hasUnknownApprover) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }
        // A new 15-digit code is made on each confirm. Later submissions send it as
        // tempRandomInfoId, and the next dialog open sends it as infoId.
        mRandomCode = ToolUtils.getRandomNumber(15);
        JSONArray batchArray = new JSONArray();
        // Only rows marked "newPerson" are sent, each with its id, name, company, node id and
        // batch number.
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            if ("newPerson".equals(relatedInfo.getType())) {
                try {
                    com.alibaba.fastjson.JSONObject personObject = new com.alibaba.fastjson.JSONObject();
                    personObject.put("parId", relatedInfo.getUserId());
                    personObject.put("parName", relatedInfo.getUserName());
                    personObject.put("companyName", relatedInfo.getCompanyName());
                    personObject.put("workTemplateNodeId", relatedInfo.getWorkTemplateNodeId());
                    personObject.put("workTemplateBatchNumber", relatedInfo.getBatchNumber());
                    batchArray.add(personObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String batchJson = com.alibaba.fastjson.JSONObject.toJSONString(batchArray);
        PostRequest postRequest = OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.SAVE_PRESET_APPROVAL)//
                .tag(this)//
                .params("infoId", mRandomCode)//
                .params("workTemplateId", mApprovalTemplate.getId())//
                .params("projectId", projectId)//
                .params("batchJson", batchJson)//
                .params("operatorId", Preferences.getUserID());
        // Success closes the dialog; other statuses leave it open and show the message.
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        dialog.dismiss();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    private void setApprovalPersonViewStatus(boolean canPreset) {
        // Preset mode shows the preset icon and makes it clickable, removes the select-approver
        // row's click and hides its arrow; otherwise the reverse.
        topRight5.setVisibility(canPreset ? View.VISIBLE : View.GONE);
        presetApprovalPersonIv.setImageResource(R.drawable.ic_preset_approval_person);
        presetApprovalPersonIv.setOnClickListener(canPreset ? this : null);
        mSelectApprovalLayout.setOnClickListener(!canPreset ? this : null);
        mSelectApprovalIv.setVisibility(canPreset ? View.GONE : View.VISIBLE);
    }

    private void refreshColumnList(List<RelatedInfo> users) {
        // Writes the picked names, joined with "，", into the open row, so A and B give "A，B", then
        // looks up the dictionary when the row has a label name. An empty or null list clears the
        // row.
        RelatedColumnListBean columnBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
        if (columnBean == null) {
            return;
        }
        if (users != null && users.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (RelatedInfo relatedInfo : users) {
                builder.append(relatedInfo.getUserName());
                builder.append("，");
            }
            String names = builder.toString();
            columnBean.setContent(names.endsWith("，") ? names.substring(0, names.length() - 1) : names);
            mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
            if (!TextUtils.isEmpty(columnBean.getLabelName())) {
                getColumnDictionary(columnBean.getLabelName(), columnBean.getContent(), columnBean.getChildWorkTemId(),
                        columnBean.getChildGroupId(), mColumnContentAddPosition);
            }
            return;
        }
        columnBean.setContent("");
        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
    }

    /**
     * Group deletion does nothing on this screen.
     */
    @Override
    public void deleteGroupOnclickListener(String groupId) {
    }

    /**
     * Deleting a nine-photo item does nothing here; top-level deletion goes through
     * deleteFileOnClickListener.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView ftGv, View v, int position, AttachmentBean itemBean, List<AttachmentBean> lists, String groupId) {
    }
}
