/*
 * Reopens a saved draft task, record or approval, chosen by the static infoType, and lets the user
 * re-save it as a draft or publish it. setData loads the draft by id and rebuilds the people, tag,
 * plan, statistics, attachment and template-column state from the response; setInfoType then
 * reloads the flat attachment list. Pickers and sub-screens return through onActivityResult, which
 * updates the shared lists (mPersonList, mCcList, tempId, label_tempId, attachmentBeen,
 * mRelatedColumnList) behind the adapters. Saving and publishing each first flatten that state
 * into delimited strings, upload attachments through OssUtil, and post a Handler message. A
 * message with what 2 leads to submitDraft and what 1 leads to submitTask, and both post to
 * Urls.CREATE_TASK.
 */
package com.telverex.app.activity;
import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Rect;
import android.text.TextUtils;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ManageCompanyUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import android.content.Intent;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.model.SelectTagInfo;
import com.telverex.app.view.ExpandableTextView;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;
import com.telverex.app.view.ninegridview.NineGridViewClickAdapter;
import com.telverex.model.DeficiencyQuestionBean;
import android.app.Activity;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.view.CaptureCenter;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.GetRelatedColumnList;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MatchingColumnBean;
import java.util.Collections;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.camera.utils.Utils;
import io.reactivex.rxjava3.core.Observable;
import java.io.Serializable;
import com.alibaba.fastjson.JSONArray;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import java.util.Calendar;
import org.json.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.telverex.app.utils.AttachmentMarkUtils;
import android.widget.Toast;
import android.view.MotionEvent;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.model.TaskInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;
import org.greenrobot.eventbus.EventBus;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import org.json.JSONException;
import android.graphics.Color;
import com.bigkoo.pickerview.TimePickerView;
import com.telverex.model.PreWorkTemplateListBean;
import java.io.IOException;
import android.content.DialogInterface;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.StatisticsAttachmentBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.RelatedNodeListBean;

//编辑草稿
/**
 * 修改草稿箱
 * @function 修改草稿任务
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    /**
     * Intent extra keys read in onCreate. They are written again when this screen opens
     * CostPlanDetailActivity and when saveWork reopens this screen, so a reopened instance gets
     * the same project, role map and view type.
     */
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    public static final String FROM_TYPE = "fromType";
    public static final String MAP_ROLES = "map";
    public static final String VIEW_TYPE = "viewType";
    /**
     * Read once in onCreate. The value is overwritten by the draft's own costPlanId once setData
     * returns, so the server value wins over the extra.
     */
    private static final String COST_PLAN_ID = "costPlanId";
    /**
     * Cap on the main attachment list. Each bottom-sheet picker is given the cap minus the current
     * count as its maximum selection.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    /**
     * Codes shared by both handlers. In mAddressHandler, 1 starts province parsing and 2 shows the
     * picker; 3 is sent on a parse failure and matches no case there. In mHandler, 1 runs
     * submitTask and 2 runs submitDraft. The upload callbacks send the bare numbers 1 and 2, which
     * equal these constants.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;


    /**
     * Static, so every instance shares it, and showPop reads it through the class name. The pairs
     * "1"/"5", "2"/"6" and "3"/"7" select the same layout, titles and rules. The second code of
     * each pair is what SubmitCGData converts the first into, and "5", "6" and "7" also make
     * initView copy the draft id into mDraftId. A screen reopened by saveWork overwrites the value
     * for all instances.
     */
    public static String infoType;
    /**
     * Request code for the album picker. onActivityResult passes its result to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;


    private String projectId;
    private String mProjectName;
    private AllResourcesData mSp;
    /**
     * Draft record id from the launch extras. It is the key for GET_INFO_BY_ID, GET_ATTACHMENT and
     * GET_ALL_TEMPLATE_USER. It is replaced by the server's id after a draft save that does not
     * finish the screen.
     */
    private String id;
    /**
     * Set from the template picker result. The value "1" on a record makes the APPROVAL_TEMPLATE
     * branch fetch the operator as the default person instead of using the template's people.
     */
    private String mNeedOperater;
    private String workTemIdForNeedOperater;
    /**
     * Filled only by setDeficiency from the draft's linked question. Both submit methods send
     * these values, so they stay empty strings when the draft has no origin.
     */
    private String mOriginId = "", mNotifyRelatedQuestionId = ""; //任务关联表ID
    /**
     * Sent as draftId by both submits and as tempRandomInfoId by submitDraft. It stays empty
     * unless infoType starts as "5", "6" or "7", or a draft save returns a new id.
     */
    private String mDraftId = "";
    /**
     * Starts as the draft's stored subtitle. setApprovalColumn rebuilds it as template title, user
     * name and time whenever the template has a title.
     */
    private String mSubTitle = "";
    private EditText et_ct_title, ev_ct_nr_c;
    private TextView tv_ct_zx;
    private CustomDialog mDialog;
    private ImageView img_type;
    private FilesListView mFilesRv;
    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private LinearLayout rl_ct_lxbq, rl_ct_wzbq, rl_ct_cs;
    /**
     * A non-empty value shows the jump to the cost plan screen and is sent as costPlanId by both
     * submits.
     */
    private String mCostPlanId;
    private String mCostPlanTitle;
    private String mViewType;
    /**
     * Template type code passed to SelectTemplateActivity. It is set per infoType pair in
     * initView: "35", "34" or "33".
     */
    private String mType;
    private ImageView btn_actionbar_l;
    private RelativeLayout topRight5, topRight00, topRight4;
    private Button btn_qrfb, btn_cwcg;
    /**
     * Becomes true once a work template is attached, either from the draft in setData or from the
     * template picker. It switches the submits to include template columns, trims child
     * attachments in mHandler and, for approvals, locks the plain approver picker.
     */
    private boolean isApprovalTemplate = false;
    //审批关联专项 pid useType 用户Id
    String parId = "", parName = "", task_endTime = "";
    String ccId = "";
    String ccName = "";
    /**
     * Last city known for weather. It comes from location or the manual picker, has a fixed suffix
     * stripped, and an empty value makes the delayed weather step ask for a new location instead
     * of calling getWeather.
     */
    private String city = "";//地址的名字显示存部分
    /**
     * Semicolon-joined leaf ids from tempId, built at submit time.
     */
    String positionId = "";//地址的id存全部
    String labellId = "";//标签的id
    /**
     * Set only by SubmitData to "1", "2" or "3". submitTask sends it as infoType and as the push
     * message type.
     */
    String inputType = "";//标签的输入框类型
    /**
     * Main attachment list shown by mFilesRv. During a submit, child-column attachments are
     * appended to it for upload. mHandler or the upload failure callback trims it back to
     * mAttachmentBeanSizeSave.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ListView mPersonListView;
    /**
     * Executors, participants or approvers, depending on infoType. This list object is replaced,
     * not refilled, when a picker returns, so the adapter is always handed the new list.
     */
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    /**
     * Copy recipients. Only entries whose delFlag is "0" are sent on submit.
     */
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private ListView mCcListView;
    private ListView mTypeListView;
    private ListView locationListview;
    /**
     * XGR rows seeded from the draft's position and label tags in setData. Later changes go
     * straight into the adapters, and tempId and label_tempId hold what is submitted.
     */
    private List<XGR> locationList = new ArrayList<>();
    private List<XGR> typeList = new ArrayList<>();
    private QuickAdapter<XGR> adapterLocation;
    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;

    private InputMethodManager mInputMethodManager;
    private NimLocationManager mNimLocationManager;
    /**
     * Position tags keyed by tag id. Each value holds "id", "name" and sometimes "isHaveSon". An
     * entry counts as a leaf when isHaveSon is missing or "false". Only leaves are listed or
     * submitted.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    /**
     * Label tags kept with the same layout and leaf rule as tempId.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();


    /**
     * Flat list for the preset approver dialog. It mixes batch title rows (isJustBatchTitle) and
     * people, each tagged with its batch number. It is rebuilt by showAllApprovalNodePersonDialog
     * and edited by onActivityResult case 98.
     */
    private List<RelatedInfo> mAllApprovalUserList;  //该项目全部人员的列表，以便在 “@”时获取信息
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    /**
     * Parallel to mFormatColumnReceiptColumnPosList. Entry i is a column whose content
     * formatColumnReceiptAmount just set, and entry i of the other list is that column's index in
     * the adapter data.
     */
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList; //格式化获取的回执列信息列表

    private ArrayList<Integer> mFormatColumnReceiptColumnPosList; //审批回执列信息所在审批所有列信息数据源中的索引

    /**
     * All template rows in display order: pre-template columns, a weather row, main columns, then
     * per child template a title row, child rows and an attachment end row. The adapter is created
     * on this list, and many callbacks index into it with adapter positions, so the two must stay
     * the same list.
     */
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();  //一个子模块的所有审批日志与列信息；
    /**
     * Blank copies of child template columns keyed by child template id. Both column formatters
     * rebuild it.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();

    /**
     * Built by formatChildColumnAttachment: ordinary attachments (bill flag "0") and receipts
     * (bill flag "1"), each keyed by related column group id. formatColumnList reads them to fill
     * each child group's attachment end row.
     */
    private Map<String, List<AttachmentBean>> mAttListMap, mAttListReceiptMap;
    /**
     * From getMatchingLabelIds: the label ids that make up one matching row, in order. The last id
     * closes a row when contents are joined.
     */
    private List<String> mMatchingLabelIdsList;
    private String[] mMatchingLabelIds;
    /**
     * Snapshot of the matching rows taken before the web screen opens. AUTO_MATCHING_LABELS
     * compares the returned rows against it to find only the new ones.
     */
    private String mIntentMatchingResult;

    /**
     * Role map from the extras, or rebuilt by getSelectProject. The drawings menu item checks it
     * for two role keys.
     */
    private MapRoles mMapRoles;
    /**
     * Operator returned by getOperaterInfo. afterGetOperaterInfo turns it into the single default
     * person.
     */
    private CustomBean mGetOperaterInfoData;
    private String mDelImgIds = "";
    private CommonPopupWindow mPopupWindow;
    /**
     * Set by both column formatters when the template has pre-templates. It gates whether the pre*
     * parameters are sent.
     */
    private boolean hasPreTem = false;
    /**
     * Created during construction, so it runs on the main thread. MSG_LOAD_DATA parses the
     * province list on a worker thread, and that thread posts MSG_LOAD_SUCCESS back so the picker
     * is built on the main thread.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The thread field is kept after the first start, so parsing happens at most
                    // once per screen and the lists are not filled twice.
                    if (thread == null) {
                        // 在子线程中解析省市区数据
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    showAddressPickerView();
                    break;
            }
        }
    };
    /**
     * Worker that parses the province asset. Non-null once started.
     */
    private Thread thread;
    /**
     * First picker level: provinces as parsed from the asset.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * Second picker level: for each province index, the list of its city names in the same order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private TextView topTv;
    private TextView mSelectApprovalTv;
    private ImageView mSelectApprovalIv, mMoreIv, mWorksIv;
    private RelativeLayout topRightCombineSameTermsRl;
    private ImageView topRightCombineSameTermsIv;
    private LinearLayout mSelectApprovalLayout;
    private RelativeLayout mHelpIv;
    private TextView mApprovalTemplateTv;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ApprovalTemplateList mApprovalTemplate;
    private View mApprovalTemplateLineWide;
    /**
     * Minimum gap in milliseconds between accepted taps on publish or save. lastClickTime holds
     * the time of the last accepted tap.
     */
    public static final int MIN_CLICK_DELAY_TIME = 900;
    private long lastClickTime = 0;
    /**
     * Created in onCreate. It receives the upload-complete messages and routes them to submitTask
     * or submitDraft after restoring the attachment list.
     */
    private Handler mHandler;

    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * "draftTaskList" marks a screen opened by saveWork and suppresses the save-count hint.
     * confirmApprovalPerson clears it after a successful preset save.
     */
    private String mFromWhere;  //区分从哪里跳转过来的，是计划，任务，或者是施工日志
    /**
     * Comma-joined ids from mSelectPlanIdList, rebuilt at each submit. It is sent as
     * relatedWorkPlanId only when the list is non-empty.
     */
    private String planIds;//接受传过来的planId
    private ImageView toCostPlanIv;
    private MyScrollView mScrollView;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    /**
     * Expanded state of the person and copy lists. It drives the arrow icon and the height passed
     * to ListViewHeight.
     */
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    /**
     * Set only by the save choice in finishAndSave. After a successful draft save it makes
     * submitDraft finish with an isDraft result instead of reopening the screen.
     */
    private boolean needFinish = false;
    private ImageView addAttachmentIv;

    /**
     * Plans attached to the draft as returned by the server. They are regrouped by mold id into
     * mSelectPlanIdBeanList.
     */
    private ArrayList<PlanBean> mPlanInfoList;
    private String mChildColumnInfo;//用于传到子模块选人时的columnId
    /**
     * Plan ids grouped by mold id. It is passed to PlanSelectMoldListActivity and replaced by its
     * result.
     */
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    /**
     * Name of the template type from the draft or the template picker.
     */
    private String mApprovalTypeName;  //保存审批类型的名称，在提交的时候传到子模块
    /**
     * Basic info records whose attachments fill the statistics file list.
     */
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    /**
     * Statistics group id from the draft. Non-empty on approvals, it shows the combine-same-terms
     * button and is sent to the label-id request.
     */
    private String mStatisticsGroupId;
    private String mGroupId;
    /**
     * Id of the attached work template. It is sent as workTemplateId and used by the dictionary,
     * node picker and preset approver calls.
     */
    private String mWorkTemplateId;
    /**
     * Comma-joined node ids, one per non-deleted person, rebuilt at each submit.
     */
    private String mWorkTemplateNodeId;
    private String mWorkTemplateTitle;
    /**
     * JSON array text of custom column values, built by hand at submit, for example
     * "[{...},{...}]". It stays empty when no custom column exists.
     */
    private String customTemplateInfos;


    /**
     * Flat list of selected plan ids, kept in step with mSelectPlanIdBeanList. It supplies planIds
     * and the badge count in showPop.
     */
    private ArrayList<String> mSelectPlanIdList;
    private View ccListviewLine;
    private View listView3Line;
    private View listView4Line;
    private View mPersonListViewLine;
    private View mContentLine;
    private LinearLayout mContentLl;
    private LinearLayout mContentView;
    private ViewStub mDeficiencyContentVs;
    /**
     * Set by getWeather. While it is null, a newly attached template schedules a weather lookup.
     */
    private WeatherBean weatherBean;
    /**
     * Collects the weather sample rows taken out of mRelatedColumnList by formatRelatedColumnList
     * and is handed to the adapter.
     */
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    int weatherFlagCount = 0;
    /**
     * Blocking dialog shown while attachments upload. It is dismissed by every upload callback and
     * replaced by the base progress dialog in onProgress.
     */
    private ProgressDialog progressDialogOss;
    /**
     * JSON array strings built from pre-template columns at submit. They are sent only when
     * hasPreTem is true.
     */
    private String preShowFlags, preColumnIds, preColumnTitles, preBasicInfoIds, preColumnContents;
    /**
     * Attachments per pre-template id, names per pre-template id, and the ordered id list. All
     * three are handed together to mPreFilesListAdapter.
     */
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private List<String> mPreWorkTempIdList;
    /**
     * Enclosure group ids of the draft or template, in order. mFileNamesDataMap maps each id to
     * its display name.
     */
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    /**
     * A non-empty map switches the attachment area to grouped mode and hides the plain add button.
     */
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private ImageView presetApprovalPersonIv;
    /**
     * Attachments gathered from the statistics basic info list and shown in
     * statisticsFileListView.
     */
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    /**
     * Comma-joined attachment ids and their info ids, rebuilt by formatStatisticsAtt and cleared
     * when statistics are removed.
     */
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private View listView3_down_line;
    private View listView4_down_line;
    /**
     * True when the launcher asked for the role map to be reloaded from the server.
     */
    private boolean mRefreshMapRoles;  //刷新权限时为true
    /**
     * Titles and contents of the built-in template columns, collected in parallel at submit and
     * sent as two JSON arrays.
     */
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private int mColumnContentAddPosition;  //通过列表新增的columnContent中的索引就是加到mColumnContents中的索引位置
    /**
     * Debounce state for dictionary search. The latest column name and content are kept here while
     * one delayed request is pending, and postDelay is false for that time.
     */
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private String mTextMessage;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private RelativeLayout statisticsRl;
    private FilesListView statisticsFileListView;
    /**
     * Batches returned by GET_ALL_TEMPLATE_USER for the preset approver dialog.
     */
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    /**
     * Statistics selection: parent template, types, template ids, related info ids, base-info flag
     * and display names. All are sent with either submit and cleared together.
     */
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    /**
     * Length of attachmentBeen before child attachments are appended for upload. Trimming back to
     * this length removes exactly the appended ones.
     */
    private int mAttachmentBeanSizeSave;
    /**
     * People chosen for a select-person column, keyed by that column's index in
     * mRelatedColumnList. The first person's user id is sent as contentDetail.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    CustomDialog mSaveAndFinishDialog;
    int counter = 0;
    /**
     * Makes the next successful weather response push the weather into the column adapter. It is
     * set when a draft with a weather row loads.
     */
    boolean needRefreshList = false;
    /**
     * Counts consecutive location callbacks without a city. It is reset on success or after
     * falling back to the manual picker.
     */
    int count = 0;

    /**
     * Random id under which preset approvers were saved. submitTask sends it as tempRandomInfoId
     * in place of the draft id. It is cleared when another template is picked.
     */
    private String mRandomCode = "";

    /**
     * Collapses only the flag and the arrow; callers re-measure the list afterwards.
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Reads the launch extras, may reload the role map, starts location for weather, then builds
     * the views. initView ends by calling setData, so the draft load starts here. mHandler is
     * created last, which is still before any upload can finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_task);
        // Location permission feeds the weather lookup. The phone-state permission is requested in
        // the same call.
        PermissionUtils.requestPermission(this,
                true,
                null,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        mSelectPlanIdList = new ArrayList<>();
        // getExtras() must be non-null; every launch of this screen is expected to carry a Bundle.
        infoType = getIntent().getExtras().getString("infoType");
        mMapRoles = (MapRoles) getIntent().getExtras().get(MAP_ROLES);
        projectId = getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = getIntent().getExtras().getString(PROJECT_NAME);
        id = getIntent().getExtras().getString("id");
        mCostPlanId = getIntent().getStringExtra(COST_PLAN_ID);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mFromWhere = getIntent().getStringExtra(FROM_TYPE);
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);
        // When asked, the role map from the extras is replaced asynchronously by the server's
        // roles.
        if (mRefreshMapRoles) {
            getSelectProject();
        }

        // Location is started early so a city is likely known by the time a weather column needs
        // it. onLocationChanged triggers getWeather.
        mNimLocationManager = new NimLocationManager(EditDraftTaskActivity.this, this);
        mNimLocationManager.activate();
        initView();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        // Handles upload completion. For messages 1 and 2 it first gives child columns back their
        // uploaded attachments and trims the main list, then dispatches to the matching submit.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LOAD_DATA || msg.what == MSG_LOAD_SUCCESS) {
                    // Child attachments were appended after index mAttachmentBeanSizeSave in
                    // adapter order, so walking the same columns in the same order and counting k
                    // puts each one back in its slot. Example: saved size 3 and two child groups
                    // with 2 and 1 files make the list 6 long. The first group gets indices 3 and
                    // 4, the second gets index 5.
                    if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        if (mApprovalColumnAdapter != null) {
                            List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                            int k = 0;
                            for (int i = 0; i < data.size(); i++) {
                                if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                                    List<AttachmentBean> childAttachmentList = data.get(i).getChildAttachmentList();
                                    for (int j = 0; j < childAttachmentList.size(); j++) {
                                        childAttachmentList.set(j, attachmentBeen.get(mAttachmentBeanSizeSave + k));
                                        k++;
                                    }
                                }
                            }
                        }
                    }
                    // Removes from the end while the list is longer than the saved length, so only
                    // the appended tail goes. Example: length 6 and saved length 3 removes indices
                    // 5, 4 and 3. This happens only with a template attached, the only case where
                    // child columns exist.
                    for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                        if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            if (isApprovalTemplate) {
                                attachmentBeen.remove(i);
                            }
                        }
                    }
                }
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        submitTask();
                        break;
                    case MSG_LOAD_SUCCESS:
                        submitDraft();
                        break;
                }
            }
        };

    }

    void crash() {
        int a = counter;
        counter = a + 1;
        counter = a * a;
        crash();
    }


    /**
     * Finds and wires every view, applies the type-specific titles and hints, builds the four list
     * adapters on the still-empty lists, and finally calls setData. setData is called last because
     * its response fills these adapters.
     */
    void initView() {
        RelativeLayout topRl = findViewById(R.id.top_rl);
        FileTypeGridView sortableGridView = findViewById(R.id.sortable_grid_view);
        RelativeLayout photoNumTvRl = findViewById(R.id.photo_num_tv_rl);
        // The top bar, the photo grid and its counter are not used on this screen; attachments go
        // through mFilesRv.
        topRl.setVisibility(View.GONE);
        sortableGridView.setVisibility(View.GONE);
        photoNumTvRl.setVisibility(View.GONE);

        mPreFilesRv = (RecyclerView) findViewById(R.id.pre_files_rv);
        mFilesRv = (FilesListView) findViewById(R.id.files_rv);
        mFilesRv.setTopRlVis(false);
        toCostPlanIv = (ImageView) findViewById(R.id.approval_iv);
        topRight00 = (RelativeLayout) findViewById(R.id.topRight00);
        topRight00.setVisibility(View.GONE);
        rl_ct_cs = (LinearLayout)findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout)findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout)findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        // Tag sections start hidden. refreshAttachmentLayoutVis shows each one when its adapter
        // gets rows.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = (ImageView)findViewById(R.id.add_attachment_iv);
        addLxbqIv = (ImageView)findViewById(R.id.add_lxbq_iv);
        addWzbqIv = (ImageView)findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);


        mDeficiencyContentVs = (ViewStub) findViewById(R.id.deficiency_content_vs);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        statisticsRl = (RelativeLayout) findViewById(R.id.statistics_rl);
        statisticsNameTv = (TextView) findViewById(R.id.statistics_name_tv);
        statisticsDelIv = (ImageView) findViewById(R.id.statistics_del_iv);
        statisticsFileListView = (FilesListView) findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);

        TextView projectTagTv = (TextView) findViewById(R.id.project_tag_tv);
        // A manage flag of "2" swaps the project tag label for the manager wording.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }


        RelativeLayout topRight2 = (RelativeLayout) findViewById(R.id.topRight2);
        topRight2.setVisibility(View.GONE);
        RelativeLayout topRight3 = (RelativeLayout) findViewById(R.id.topRight3);
        topRight3.setVisibility(View.GONE);
        topRight4 = (RelativeLayout) findViewById(R.id.topRight4);
        topRight4.setVisibility(View.GONE);
        topRight4.setOnClickListener(this);



        topRightCombineSameTermsRl = (RelativeLayout) findViewById(R.id.top_right_combine_same_terms_rl);
        topRightCombineSameTermsIv = (ImageView) findViewById(R.id.top_right_combine_same_terms_iv);
        topRight5 = (RelativeLayout) findViewById(R.id.topRight5);
        presetApprovalPersonIv = (ImageView) findViewById(R.id.preset_approval_person_iv);
        presetApprovalPersonIv.setOnClickListener(this);
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        mHelpIv = (RelativeLayout) findViewById(R.id.topRight1);
        mHelpIv.setVisibility(View.VISIBLE);
        mWorksIv = (ImageView) findViewById(R.id.works_iv);
        mMoreIv = (ImageView) findViewById(R.id.help_iv);
        mMoreIv.setImageResource(R.drawable.ic_more_blue);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        btn_actionbar_l.setOnClickListener(this);
        et_ct_title = (EditText)findViewById(R.id.et_ct_title);
        tv_ct_zx = (TextView)findViewById(R.id.tv_ct_zx);
        mSelectApprovalTv = (TextView)findViewById(R.id.tv_ct_zx_c);
        ev_ct_nr_c = (EditText)findViewById(R.id.ev_ct_nr_c);
        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        mApprovalTemplateTv = findViewById(R.id.approval_template_tv);
        mSelectApprovalLayout = (LinearLayout)findViewById(R.id.rl_ct_zx);
        mSelectApprovalIv = (ImageView) findViewById(R.id.iv_ct_zx_right);
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_wide);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);

        mHelpIv.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);

        mApprovalTemplateTv.setOnClickListener(this);
        List<View> touchViews = new ArrayList<>();

        ev_ct_nr_c.setOnTouchListener(this);
        // The content field starts unfocusable so taps reach the click listener below. That
        // listener enables focus, opens the keyboard and scrolls the content into view.
        hideFocusable(ev_ct_nr_c);
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();

                // show the keyboard, then scroll the content area into view
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);

                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int top = r.top;
                        int[] location = new int[2];
                        mContentView.getLocationInWindow(location);
                        // Scroll distance is the content view's window y minus its height minus
                        // the status bar top from the visible frame.
                        int scorllToHeight = (location[1] - mContentView.getMeasuredHeight()) - top;

                        mScrollView.smoothScrollBy(0, scorllToHeight);

                    }
                }, 200);

            }
        });
        sh_zx_lv = (ImageView)findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = (ImageView)findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_cwcg.setOnClickListener(this);
        btn_qrfb = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        btn_qrfb.setOnClickListener(this);

        mContentView.setOnClickListener(this);

        topTv = (TextView) findViewById(R.id.topTv);
        // Only the draft codes treat the launch id as an existing draft id; for "1", "2" and "3"
        // mDraftId stays empty until a save returns one.
        if ("5".equals(infoType) || "6".equals(infoType)|| "7".equals(infoType)) {
            mDraftId = id;
        }

        // Each infoType pair gets its mType code, title, icon and hints. The template row stays
        // hidden on all three paths.
        if ("5".equals(infoType)||"1".equals(infoType)) {
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType="35";
            topTv.setText("创建任务");
            ev_ct_nr_c.setHint("请输入任务内容");
            img_type.setImageResource(R.drawable.ic_task_gray);
        } else if ("6".equals(infoType) || "2".equals(infoType)) {
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType = "34";
            topTv.setText("创建纪实");
            img_type.setImageResource(R.drawable.ic_record_gray);
            tv_ct_zx.setText("参与：");
            mSelectApprovalTv.setHint("请选择参与人");
            ev_ct_nr_c.setHint("请输入纪实内容");
        } else if ("7".equals(infoType) || "3".equals(infoType)) {
            mType = "33";
            mApprovalTemplateTv.setVisibility(View.GONE);
            topTv.setText("创建审批");
            img_type.setImageResource(R.drawable.ic_approval_gray);
            tv_ct_zx.setText("审批：");
            mSelectApprovalTv.setHint("请按审批顺序选择审批人");
            ev_ct_nr_c.setHint("请输入审批内容");
        }
        mPersonListView = (ListView)findViewById(R.id.business_roles_lv);
        mPersonListViewLine = findViewById(R.id.business_roles_lv_line);//人员
        // Rows for executors, participants or approvers. On approvals the row number shows the
        // person's order inside their approval node, and the delete button is hidden while a
        // template is attached.
        mPersonAdapter =new QuickAdapter<RelatedInfo>(this, R.layout.item_create_child_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                helper.setVisible(R.id.number_tv, isApprovalTemplate);
                helper.setVisible(R.id.iv_del, true);
                if ("7".equals(infoType) || "3".equals(infoType)) {
                    if(isApprovalTemplate){
                        helper.setVisible(R.id.iv_del, false);
                    }else {
                        helper.setVisible(R.id.iv_del, true);
                    }

                    // Numbering: the first row is 1; a row with the same non-null node id as the
                    // row above continues from it, and any other row restarts at 1. Example: node
                    // ids A, A, B give "1.", "2.", "1.". The number is stored on the item and read
                    // back from the previous item, so it relies on the previous row having been
                    // bound first.
                    if(helper.getPosition()==0){
                        helper.setText(R.id.number_tv,1+".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    } else {
                        if(item.getWorkTemplateNodeId()!=null&&
                                mPersonAdapter.getItem(helper.getPosition()-1).getWorkTemplateNodeId()!=null
                                && item.getWorkTemplateNodeId().equals(mPersonAdapter.getItem(helper.getPosition()-1).getWorkTemplateNodeId())){
                            item.setApprovalNodeNumber(mPersonAdapter.getItem(helper.getPosition()-1).getApprovalNodeNumber()+1);
                            helper.setText(R.id.number_tv,item.getApprovalNodeNumber()+".");
                            helper.setVisible(R.id.number_tv, true);
                        }else{
                            helper.setText(R.id.number_tv,1+".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // A parName such as "X_Y" is shown split, X as company and Y as person. Without an
                // underscore the parName and userName fields are shown as they are.
                if (!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                    String [] ss = item.getParName().split("_");
                    helper.setText(R.id.itemCompanyName, ss[0]);
                    helper.setText(R.id.tv_company, ss[1]);
                }else{
                    helper.setText(R.id.itemCompanyName, item.getParName());
                    helper.setText(R.id.tv_company, item.getUserName());
                }
                // taskEnd is either epoch milliseconds as digits, which are formatted as
                // "yyyy-MM-dd HH:mm", or text that already contains a dash and is shown unchanged.
                // With no value the end-time row is hidden.
                if (!TextUtils.isEmpty(item.getTaskEnd())) {
                    if (!item.getTaskEnd().contains("-")) {
                        long lt = Long.valueOf(item.getTaskEnd());
                        Date date = new Date(lt);
                        helper.setText(R.id.taskStart, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                    } else {
                        helper.setText(R.id.taskStart, item.getTaskEnd());
                    }
                } else {
                    helper.setVisible(R.id.endtime_layout, false);
                }

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes from both the backing list and the adapter so submit and display
                        // agree. The expand arrow is only needed above 9 people; at 9 or fewer the
                        // list is collapsed again.
                        mPersonList.remove(item);
                        mPersonAdapter.remove(item);
                        if (mPersonList.size() > 9) {
                            sh_zx_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_zx_lv.setVisibility(View.GONE);
                            hideZxView();

                        }
                        ListViewHeight.setBasedOnThreeChildren(mPersonListView, isShZxLv);
                        setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());

                    }
                });
                // Divider is drawn under every row except the last.
                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // The list is still empty here; setData adds the draft's people when its response arrives.
        mPersonAdapter.addAll(mPersonList);
        mPersonListView.setAdapter(mPersonAdapter);

        mCcListView = (ListView)findViewById(R.id.manager_roles_lv);
        ccListviewLine= findViewById(R.id.manager_roles_lv_line);
        // Copy-recipient rows use the same "company_person" split as the person rows, and their
        // delete also updates both list and adapter.
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(ccListviewLine, mCcAdapter.getCount());
                if(!item.getParName().contains("_")){
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                }else {
                    String [] ss = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, ss[0]);
                    helper.setText(R.id.user_name_tv, ss[1]);
                }
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCcList.remove(item);
                        mCcAdapter.remove(item);
                        if (mCcList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();

                        }
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                        setLineVisible(ccListviewLine, mCcAdapter.getCount());
                    }
                });

                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
         mCcAdapter.addAll(mCcList);
         mCcListView.setAdapter(mCcAdapter);
         locationListview =(ListView)findViewById(R.id.listView3);
         listView3Line = findViewById(R.id.listView3_line);
         //标签对象
        adapterLocation = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                setLineVisible(listView3Line, adapterLocation.getCount());

                helper.setText(R.id.itemCompanyName,item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String  id = item.getId();
                        tempId.remove(id);
                        adapterLocation.remove(item);
                        ListViewHeight.setBasedOnChildren(locationListview);
                        setLineVisible(listView3Line, adapterLocation.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });

                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);


        //标签
        mTypeListView = (ListView)findViewById(R.id.listView4);
        listView4Line = findViewById(R.id.listView4_line);
        // Label tag rows, the same as position rows but backed by label_tempId.
        mTypeAdapter =new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                setLineVisible(listView4Line, mTypeAdapter.getCount());

                helper.setText(R.id.itemCompanyName,item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        label_tempId.remove(id);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(listView4Line, mTypeAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });

                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(mTypeAdapter);


        // Pre-template attachment groups. They are hidden until setData or REQUEST_SELECT_PRE_TEM
        // supplies any.
        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);
        mFilesRv.setOnItemClickListener(this);
        setData();
    }

    // Loads the draft task's attachments, drops those bound to a column group,
    // marks images vs. other files and refreshes the attachment list view.
    public void setInfoType() {
        // Attachments with a related column group id belong to child template columns, which
        // formatChildColumnAttachment already grouped, so they are dropped from the main list
        // here. Removing from the end keeps unvisited indices valid.
        OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this)
                .params("id", id)
                .params("infoType", infoType)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    attachmentBeen = response.body().data;
                                    for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                        if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())) {
                                            attachmentBeen.remove(i);
                                        }
                                    }
                                    LogUtils.d("EditDraftTaskActivity", "attachmentBeen.size():走了一遍。。。。");

                                    // customFileType 1 marks images and 0 marks other files,
                                    // decided from the path's extension.
                                    for (int z = 0; z < attachmentBeen.size(); z++) {

                                        String fileSuffix = FileUtil.getExtensionName(attachmentBeen.get(z).getFilePath());
                                        boolean isImgType;
                                        isImgType = ImageUtils.isImage(fileSuffix);
                                        if (isImgType) {
                                            attachmentBeen.get(z).setCustomFileType(1);
                                        } else {
                                            attachmentBeen.get(z).setCustomFileType(0);
                                        }
                                    }
                                    // Loaded attachments already live on the server, so any local
                                    // path is cleared and a suffix is derived from the remote
                                    // path.
                                    for (AttachmentBean attachmentBean : attachmentBeen) {
                                        attachmentBean.setLocalPath(null);
                                        attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                                    }
                                }
                                // The group header row shows only when the draft defines enclosure
                                // groups. buildGroupAndData then sorts the files under those
                                // groups.
                                if (mFlieIdsDataList.size() > 0) {
                                    mFilesRv.setTopRlVis(true);
                                } else {
                                    mFilesRv.setTopRlVis(false);
                                }
                                mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen, true);
                                refreshAttachmentLayoutVis();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
        // Runs at once with the attachment list from before the request; the callback runs it
        // again with the loaded list.
        refreshAttachmentLayoutVis();
    }

	/**
	 * Loads the draft by project and id and rebuilds all screen state from the response. The order
	 * matters: child attachment maps are built before the columns that read them, tags and people
	 * before the adapters, and setInfoType last so it groups files under the new enclosure groups.
	 */
	public void setData() {
		OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
				.tag(this)
				.params("projectId", projectId)
				.params("id", id)
				.params("operatorId",Preferences.getUserID())//发布人
				.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this) {
					@Override
					public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
						if (response != null) {
							if ("INVALID".equals(response.body().status)) { //登出dialog
								new InvalidUtil(EditDraftTaskActivity.this).showDialog();
							} else if ("SUCCESS".equals(response.body().status)) {
								if (response.body().data != null) {
									mSp = response.body().data;
                                    // formatColumnList reads mAttListMap and mAttListReceiptMap
                                    // when it builds each child group's attachment row, so they
                                    // must be filled first.
                                    formatChildColumnAttachment(response.body().data);

                                    //重新载入位置 类型 上报人

									locationList.clear();
									tempId.clear();
									typeList.clear();
									label_tempId.clear();
									mPersonList.clear();

									// Tags whose id equals their parent id are stored with
									// isHaveSon "false" and the others without the key. Both count
									// as leaves under the leaf rule, so every loaded tag is listed
									// and submitted.
									for (SelectTagInfo itemData : mSp.getPositionTags()) {
										XGR that = new XGR();
										that.setId(itemData.getId());
										that.setPcId(itemData.getPid());
										that.setFlag("0");
										that.setItemCompanyName(itemData.getName());
										locationList.add(that);
										if (!itemData.getId().equals(itemData.getPid())) {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											tempId.put(itemData.getId(), hashMap);
										}else {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											hashMap.put("isHaveSon","false");
											tempId.put(itemData.getId(), hashMap);
										}
									}
									for (SelectTagInfo itemData : mSp.getLabelTags()) {
										XGR that = new XGR();
										that.setId(itemData.getId());
										that.setPcId(itemData.getPid());
										that.setFlag("0");
										that.setItemCompanyName(itemData.getName());
										typeList.add(that);
										if (!itemData.getId().equals(itemData.getPid())) {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											label_tempId.put(itemData.getId(), hashMap);
										}else {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											hashMap.put("isHaveSon","false");
											label_tempId.put(itemData.getId(), hashMap);
										}
									}
									// parType "0" marks the executors or approvers and parType "1"
									// marks copy recipients; only rows with delFlag "0" are kept.
									// userId is copied from parId so the pickers can match people
									// already chosen.
									for (RelatedInfo itemData: mSp.getRelatedInfo()) {
										//上报人
										if ("0".equals(itemData.getParType()) && "0".equals(itemData.getDelFlag())) {
											itemData.setSelect(true);
											itemData.setUserId(itemData.getParId());
											mPersonList.add(itemData);
										}
									}

									//设置前置附件
									if (mSp.getPreWorkTempIdList()!=null&&mSp.getPreWorkTempIdList().size()>0&&mSp.getPreAttMap().entrySet().size()>0) {
										for (Map.Entry<String, List<AttachmentBean>> entry : mSp.getPreAttMap().entrySet()) {
											String    key   = entry.getKey();
											List<AttachmentBean> value = entry.getValue();
											for (AttachmentBean itemAttachmentBean:value) {
												itemAttachmentBean.setFileSuffix(ToolUtils.getFileSuffix(itemAttachmentBean.getFilePath()));//传文件后缀过去
											}
											for (int i = 0; i < value.size(); i++) {
												if (ImageUtils.isImage(FileUtil.getExtensionName((value.get(i).getFilePath())))) {
													value.get(i).setCustomFileType(1);
												} else {
													value.get(i).setCustomFileType(0);
												}
											}
											mSp.getPreAttMap().put(key,value);
										}
										//设置显示
										mPreFilesRv.setVisibility(View.VISIBLE);
										mPreWorkTempIdList = mSp.getPreWorkTempIdList();
										mPreInfoNameMap = mSp.getPreInfoNameMap();
										mPreAttMap = mSp.getPreAttMap();
										mPreFilesListAdapter.setData(mPreWorkTempIdList,mPreInfoNameMap,mPreAttMap);
									}else {
										mPreFilesRv.setVisibility(View.GONE);
									}



									for (RelatedInfo itemData: mSp.getRelatedInfo()) {
										//抄送人
										if ("1".equals(itemData.getParType()) && "0".equals(itemData.getDelFlag())) {
											itemData.setSelect(true);
											itemData.setUserId(itemData.getParId());
											mCcList.add(itemData);
										}
									}

									//审批基本信息
									if (!TextUtils.isEmpty(mSp.getWorkTemplateId())){
										isApprovalTemplate=true;
										setApprovalPersonViewStatus(isApprovalTemplate);
									    //审批基本信息
										mWorkTemplateTitle= mSp.getWorkTemplateTitle();
										mApprovalTypeName =mSp.getAttachmentDirTitle();
										mWorkTemplateId   =mSp.getWorkTemplateId();

										mApprovalTemplate=new ApprovalTemplateList();
										mApprovalTemplate.setId(mSp.getWorkTemplateId());
										mApprovalTemplate.setRelatedInfoVoList(mPersonList);
										mApprovalTemplate.setRelatedCCPeopleList(mCcList);
										mApprovalTemplate.setRelatedNodeList(null);

										formatColumnList(mSp);
										for (RelatedColumnListBean relatedColumnListBean:mRelatedColumnList) {
											if ("1".equals(relatedColumnListBean.getSampleColumnId())) {
											    List<ApprovalTemplateList.SampleColumnListBean>  sampleColumnBeanList=new ArrayList<>();
                                                ApprovalTemplateList.SampleColumnListBean weatherIdata=new ApprovalTemplateList.SampleColumnListBean();
												weatherIdata.setDelFlagX("0");
												weatherIdata.setIdX("1");
												weatherIdata.setTitleX("天气");
												sampleColumnBeanList.add(weatherIdata);
                                                mApprovalTemplate.setSampleColumnList(sampleColumnBeanList);
                                            }
										}
										ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
										setApprovalColumn();
										// When the template has weather, needRefreshList makes the
										// next weather response update the adapter. The location
										// manager is started again because a successful getWeather
										// stops it.
										if (mApprovalTemplate.getSampleColumnList()!=null&&mApprovalTemplate.getSampleColumnList().size()>0){
											weatherFlagCount=0;
											needRefreshList = true;
											mNimLocationManager.activate();
										}

									}


									// These run after setApprovalColumn, so the draft's own title
									// and subtitle replace the template-generated subtitle and the
									// title that method cleared.
									ev_ct_nr_c.setText(mSp.getContent());
									et_ct_title.setText(mSp.getTitle());

									mSubTitle = mSp.getSourBasicInfo().getSubTitle();

									mPersonAdapter.addAll(mPersonList);
									mCcAdapter.addAll(mCcList);
									adapterLocation.addAll(locationList);
									mTypeAdapter.addAll(typeList);

									// The expand arrow is shown only above 9 people; either way
									// the list starts collapsed.
									if (mPersonList.size() > 9) {
										sh_zx_lv.setVisibility(View.VISIBLE);
									} else {
										sh_zx_lv.setVisibility(View.GONE);
									}
									hideZxView();
									ListViewHeight.setBasedOnThreeChildren(mPersonListView,false);

									if (mCcList.size() > 9) {
										sh_cc_lv.setVisibility(View.VISIBLE);
									} else {
										sh_cc_lv.setVisibility(View.GONE);
                                        hideCcView();
									}
									hideCcView();
									ListViewHeight.setBasedOnThreeChildren(mCcListView,false);
									ListViewHeight.setBasedOnChildren(locationListview);
									ListViewHeight.setBasedOnChildren(mTypeListView);


									//统计名称
                                    AllResourcesData.RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap = mSp.getRelatedTemplateStatisticsMap();
                                    // Statistics titles are joined with a space after each one, so
                                    // titles A and B show as "A B ". The text is appended to the
                                    // current value of mStatisticsNames.
                                    if (relatedTemplateStatisticsMap!=null&&relatedTemplateStatisticsMap.getTitleList()!=null&&relatedTemplateStatisticsMap.getTitleList().size()>0) {
										for (int i = 0; i < relatedTemplateStatisticsMap.getTitleList().size(); i++) {
											mStatisticsNames+=relatedTemplateStatisticsMap.getTitleList().get(i)+" ";
										}
										mStatisticsParentWorkTemplateId=relatedTemplateStatisticsMap.getStatisticsParentWorkTemplateId();
										mStatisticsRelatedInfoIds      =relatedTemplateStatisticsMap.getStatisticsRelatedInfoIds();
										mStatisticsBaseInfoFlag        =relatedTemplateStatisticsMap.getStatisticsRelatedBasicFlag();
										mStatisticsTypes               =relatedTemplateStatisticsMap.getStatisticsTypes();
                                        mStatisticsWorkTemplateIds     =relatedTemplateStatisticsMap.getStatisticsWorkTemplateIds();
										statisticsRl.setVisibility(View.VISIBLE);
										statisticsDelIv.setVisibility(View.VISIBLE);
										statisticsNameTv.setText(mStatisticsNames);
										mStatisticsBasicInformationList = mSp.getBasicInformationList();
                                        // An empty selectType means the files are grouped by
                                        // relatedInfoId, the layout of a loaded draft.
                                        formatStatisticsAtt("");
									}else{
                                        statisticsRl.setVisibility(View.GONE);
									}









								}
								if ("5".equals(infoType)) {		//缺陷
									setDeficiency(response.body().data, response.body().data.getOriginSuggestion());
								}

								//看有没有费用计划任务
								mCostPlanId    =response.body().data.getCostPlanId();
								mCostPlanTitle =response.body().data.getTitle();
								if (!TextUtils.isEmpty(mCostPlanId)){
									if (CostPlanDetailActivity.costPlanDetailActivity!=null){
										topRight00.setVisibility(View.GONE);
									}else {
										topRight00.setVisibility(View.VISIBLE);
									}


									toCostPlanIv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent = new Intent(EditDraftTaskActivity.this,CostPlanDetailActivity.class);
											intent.putExtra("id",mCostPlanId);
											intent.putExtra("title",mCostPlanTitle);
											intent.putExtra(PROJECT_NAME,mProjectName);
											intent.putExtra(PROJECT_ID,projectId);
											intent.putExtra(MAP_ROLES,mMapRoles);
											intent.putExtra(COMPANY_VIEW_TYPE,mViewType);
											intent.putExtra("approvalVis",false);
											startActivity(intent);
										}
									});
								}else {
									// Without a cost plan, an approval tied to a salary bill shows
									// the salary shortcut instead.
									if (mSp!=null&&!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())){
										if ("7".equals(infoType)||"3".equals(infoType)){
											topRight4.setVisibility(View.VISIBLE);
											mWorksIv.setImageResource(R.drawable.ic_salary);
										}
									}
								}

                                //获取原始的计划  进行处理
								mPlanInfoList = response.body().data.getPlanInfo();
								mSelectPlanIdBeanList=new ArrayList<>();
								if (mPlanInfoList!=null&&mPlanInfoList.size()>0){
									//首先将原始的数据处理成按照类型归类  再处理成后台需要的格式
									for (int i = 0; i < mPlanInfoList.size(); i++) {
										mSelectPlanIdList.add(mPlanInfoList.get(i).getId());

										String modeId=mPlanInfoList.get(i).getMoldId();
										String id=mPlanInfoList.get(i).getId();

										int flag=0;//0-代表未找到modeId对应的   1-代表找到modeId对应的
										int position=0;
										for (int j = 0; j < mSelectPlanIdBeanList.size(); j++) {
											if (mSelectPlanIdBeanList.get(j).getModeId().equals(modeId)){
												position=j;
												flag=1;
											}
										}

										if (flag==1) {
											if (mSelectPlanIdBeanList.get(position).getIdList().contains(id)) {
												mSelectPlanIdBeanList.get(position).getIdList().remove(id);
												if (mSelectPlanIdBeanList.get(position).getIdList().size()==0){
													mSelectPlanIdBeanList.remove(position);
												}
											}else {
												mSelectPlanIdBeanList.get(position).getIdList().add(id);
											}
										}else {
											SelectPlanIdBean selectPlanIdBean=new SelectPlanIdBean();
											selectPlanIdBean.setModeId(modeId);
											ArrayList<String> idList=new ArrayList<>();
											idList.add(id);
											selectPlanIdBean.setIdList(idList);
											mSelectPlanIdBeanList.add(selectPlanIdBean);
										}
									}
								}
								// The more icon changes to show that plans are attached.
								if (mSelectPlanIdBeanList!=null&&mSelectPlanIdBeanList.size()>0){
									setImage(true);
								}else {
									setImage(false);
								}


                                //附件处理
                                List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupList = mSp.getSourBasicInfo().getEnclosureGroupList();
                                if (enclosureGroupList != null) {
                                    mFlieIdsDataList = new ArrayList<>();
                                    mFileNamesDataMap = new HashMap<>();
                                    attachmentBeen.clear();
                                    for (int i = 0; i < enclosureGroupList.size(); i++) {
                                        mFlieIdsDataList.add(enclosureGroupList.get(i).getIdX());
                                        mFileNamesDataMap.put(enclosureGroupList.get(i).getIdX(), enclosureGroupList.get(i).getEnclosureGroupName());
                                    }
                                }

                                mStatisticsGroupId = mSp.getStatisticsGroupId();
                                // The combine-same-terms button is offered only on approvals that
                                // belong to a statistics group.
                                if (("7".equals(infoType)||"3".equals(infoType))&&(!TextUtils.isEmpty(mStatisticsGroupId))){
									topRightCombineSameTermsRl.setVisibility(View.VISIBLE);
									topRightCombineSameTermsIv.setVisibility(View.VISIBLE);
									topRightCombineSameTermsIv.setOnClickListener(EditDraftTaskActivity.this);
                                }else {
									topRightCombineSameTermsRl.setVisibility(View.GONE);
									topRightCombineSameTermsIv.setVisibility(View.GONE);
                                }



								refreshAttachmentLayoutVis();
								setInfoType();//显示最新的工作类型

							} else {
								setToastText(response.body().message);
							}
						}
					}
				});


		//刷新附件布局可见性
		refreshAttachmentLayoutVis();


	}

    /**
     * Tags each attachment of the draft as image or not, then splits them by bill flag into two
     * maps keyed by related column group id. Example: two files with flag "0" in group G and one
     * with flag "1" in G give mAttListMap{G:[a,b]} and mAttListReceiptMap{G:[c]}. Other flags are
     * ignored, and a null group id is a valid HashMap key. A null list leaves both maps null.
     */
    private void formatChildColumnAttachment(AllResourcesData allResourcesData) {
        List<AttachmentBean> attList = allResourcesData.getAttList();
        if (attList == null) {
            return;
        }
        // 标记图片(1)与非图片(0)
        for (int i = 0; i < attList.size(); i++) {
            String extensionName = FileUtil.getExtensionName(attList.get(i).getFilePath());
            if (ImageUtils.isImage(extensionName)) {
                attList.get(i).setCustomFileType(1);
            } else {
                attList.get(i).setCustomFileType(0);
            }
        }

        // 按 bill_flag 分为普通附件("0")和发票("1")，再按关联栏目组分组
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();

        for (int i = 0; i < attList.size(); i++) {
            AttachmentBean attachmentBean = attList.get(i);
            if ("0".equals(attachmentBean.getBillFlag())) {
                if (mAttListMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                    List<AttachmentBean> attachmentBeans1 = new ArrayList<>();
                    attachmentBeans1.add(attachmentBean);
                    mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                } else {
                    List<AttachmentBean> attachmentBeans1 =
                            mAttListMap.get(attachmentBean.getRelatedColumnGroupId());
                    attachmentBeans1.add(attachmentBean);
                    mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                }
            } else if ("1".equals(attachmentBean.getBillFlag())) {
                // 发票
                if (mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                    List<AttachmentBean> attachmentBeans1 = new ArrayList<>();
                    attachmentBeans1.add(attachmentBean);
                    mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                } else {
                    List<AttachmentBean> attachmentBeans1 =
                            mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId());
                    attachmentBeans1.add(attachmentBean);
                    mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                }
            }
        }
    }

    /**
     * Description 设置问题内容、建议和图片
     *
     * @param allResourcesData  数据
     * @param deficiencyContent 建议内容
     */
    private void setDeficiency(AllResourcesData allResourcesData, String deficiencyContent) {
        // Runs only when the draft has an origin id other than "0". It records the linked
        // question's info id and row id, which both submits send, then shows its title, suggestion
        // and images.
        if (!TextUtils.isEmpty(allResourcesData.getOriginId()) &&
                !"0".equals(allResourcesData.getOriginId())) {

            DeficiencyQuestionBean notifyRelatedQuestion = allResourcesData.getNotifyRelatedQuestion();
            mOriginId = notifyRelatedQuestion.getInfoId();
            mNotifyRelatedQuestionId = notifyRelatedQuestion.getId();

            mDeficiencyContentVs = (ViewStub) findViewById(R.id.deficiency_content_vs);
            // A ViewStub can be inflated only once; this runs once per draft response.
            mDeficiencyContentVs.setLayoutResource(R.layout.viewstub_deficiency_content);
            View contentView = mDeficiencyContentVs.inflate();
            ExpandableTextView deficiencyContentTv = (ExpandableTextView) contentView.findViewById(R.id.deficiency_content_tv);
            ExpandableTextView deficiencySuggestionTv = (ExpandableTextView) contentView.findViewById(R.id.deficiency_suggestion_tv);
            NineGridView nineGridView = (NineGridView) contentView.findViewById(R.id.item_nine_grid_view);
            deficiencyContentTv.setText(notifyRelatedQuestion.getTitle());
            deficiencySuggestionTv.setText(deficiencyContent);
            // 附件以缩略图和大图展示
            ArrayList<ImageInfo> mImageArray = new ArrayList<>();
            if (notifyRelatedQuestion.getAttachmentList() != null) {
                for (AttachmentBean attachmentBean : notifyRelatedQuestion.getAttachmentList()) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(ImageUtils.getThumbnailFromOss(attachmentBean.getFilePath()));
                    imageInfo.setBigImageUrl(attachmentBean.getFilePath());
                    mImageArray.add(imageInfo);
                }
            }
            nineGridView.setAdapter(new NineGridViewClickAdapter(EditDraftTaskActivity.this, mImageArray));
        }
    }

    /**
     * CaptureCenter sees every result first, including cancelled ones. After that, anything but
     * RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FROM_PHOTO: {
                onPickedLocal(data);
                break;
            }
            case RequestCode.TYPE_TAG://分类选择后固定显示
                // The label picker returns the whole map. It replaces label_tempId and only leaf
                // entries are listed.
                if (data != null) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                            XGR itemGr = new XGR();
                            itemGr.setId(value.get("id"));
                            itemGr.setItemCompanyName(value.get("name"));
                            mTypeAdapter.add(itemGr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                }
                refreshAttachmentLayoutVis();
                break;
            case RequestCode.LOCATION_TAG://地点选择后固定显示
                if (data != null) {
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                            XGR itemGr = new XGR();
                            itemGr.setId(value.get("id"));
                            itemGr.setItemCompanyName(value.get("name"));
                            adapterLocation.add(itemGr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                }
                refreshAttachmentLayoutVis();
                break;
            // The edited photo is added as a new image attachment owned by the current user.
            case RequestCode.IMAGE_EDIT: {

                if (data == null) {
                    return;
                }
                String path = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                //刷新所属于执行人的附件列表
                AttachmentBean slidBean = new AttachmentBean();
                slidBean.setLocalPath(path);
                slidBean.setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
                slidBean.setUserId(Preferences.getUserID());
                slidBean.setCustomFileType(1);
                List<AttachmentBean> slidBeans = new ArrayList<>();
                slidBeans.add(slidBean);
                addAttachmentBeanList(slidBeans, false);
                break;
            }
            // The picker returns a new list. mPersonList now refers to that list and the adapter
            // is given it as a whole.
            case RequestCode.SELECT_PARTAKER: {
                if (data != null) {
                    mPersonList.clear();
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    for (int i = mPersonList.size() - 1; i >= 0; i--) {
                        RelatedInfo item = mPersonList.get(i);
                    }
                    mPersonAdapter.replaceAll(mPersonList);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            }
            case RequestCode.SELECT_EXECUTIVE: { //执行人选择后返回
                if (data != null) {
                    mPersonList.clear();
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPersonAdapter.replaceAll(mPersonList);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            }
            case RequestCode.SELECT_CC:
                if (data != null) { //抄送人选择后返回
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    if (mCcList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                }
                break;
            // Copies the preview's edits back by index. If a child group's attachment row opened
            // the preview, the first file's bill flag picks that row's ordinary or receipt list
            // and the method returns after refreshing; otherwise the main list is updated and
            // redrawn through addAttachmentBeanList(null, false). Both paths assume the returned
            // list is index-aligned with the list that was previewed.
            case RequestCode.PICTURE_PREVIEW:
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachment = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachment.isEmpty()) {
                        //刷新图片的编辑后保存数据到相应位置
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                            // Clearing the selection makes the next attachment add go to the main
                            // list unless a child row is selected again.
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                if (selectAttachmentWorkTemId.equals(item.getChildWorkTemId()) && selectAttachmentGroupPos.equals(item.getChildGroupId()) && "1010".equals(item.getLabelType())) {
                                    List<AttachmentBean> dstAtts = null;
                                    if ("0".equals(attachment.get(0).getBillFlag())) {
                                        dstAtts = item.getChildAttachmentList();
                                    } else if ("1".equals(attachment.get(0).getBillFlag())) {
                                        dstAtts = item.getChildReceiptAttachmentList();
                                    }
                                    if (dstAtts != null && dstAtts.size() > 0) {
                                        for (int j = 0; j < attachment.size(); j++) {
                                            dstAtts.get(j).setFilePath(attachment.get(j).getFilePath());
                                            dstAtts.get(j).setLocalPath(attachment.get(j).getLocalPath());
                                            dstAtts.get(j).setDisplayName(attachment.get(j).getDisplayName());
                                            dstAtts.get(j).setFileSize(attachment.get(j).getFileSize());
                                            dstAtts.get(j).setCustomFileType(attachment.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } else {
                            //刷新所属于执行人的附件列表
                            for (int i = 0; i < attachment.size(); i++) {
                                attachmentBeen.get(i).setFilePath(attachment.get(i).getFilePath());
                                attachmentBeen.get(i).setLocalPath(attachment.get(i).getLocalPath());
                                attachmentBeen.get(i).setDisplayName(attachment.get(i).getDisplayName());
                                attachmentBeen.get(i).setFileSize(attachment.get(i).getFileSize());
                                attachmentBeen.get(i).setCustomFileType(attachment.get(i).getCustomFileType());
                            }
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            // Applying a picked template resets the people, copy list, columns and enclosure
            // groups, fills people from the template's preselected entries, rebuilds the column
            // list and starts a weather lookup. mRandomCode is cleared so preset approvers must be
            // saved again for this template.
            case RequestCode.APPROVAL_TEMPLATE:
                if (data != null) {
                    mRandomCode = "";
                    isApprovalTemplate = true;
                    setApprovalPersonViewStatus(true);

                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalTypeName = data.getStringExtra("approvalTypeName");
                    mNeedOperater = data.getStringExtra("needOperater");

                    mPersonList.clear();
                    mCcList.clear();
                    mRelatedColumnList.clear();

                    if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
                        List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> groupListBeans = mApprovalTemplate.getWorkTemplateEnclosureGroupList();
                        mFlieIdsDataList = new ArrayList<>();
                        mFileNamesDataMap = new HashMap<>();
                        attachmentBeen.clear();
                        for (int i = 0; i < groupListBeans.size(); i++) {
                            mFlieIdsDataList.add(groupListBeans.get(i).getIdX());
                            mFileNamesDataMap.put(groupListBeans.get(i).getIdX(), groupListBeans.get(i).getEnclosureGroupName());
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen,true);

                    }
                    //如果是新建，需要去获取默认日报审批人
                    if ("1".equals(mNeedOperater) && ("6".equals(infoType) || "2".equals(infoType))) {
                        getOperaterInfoPostDelayed();
                        return;
                    }
                    for (RelatedInfo approvalUser : mApprovalTemplate.getRelatedInfoVoList()) {
                        if (approvalUser.isSelect()) {
                            approvalUser.setParName(approvalUser.getCompanyName());
                            approvalUser.setParId(approvalUser.getUserId());
                            // Tasks get a default deadline of the end of today, formatted as
                            // "yyyy-MM-dd" followed by 23:59:59.
                            if ("1".equals(infoType) || "5".equals(infoType)) { //对计划任务截止时间做默认设置
                                approvalUser.setTaskEnd(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
                            }
                            mPersonList.add(approvalUser);
                        }
                    }

                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedCCPeopleList() != null) {
                        for (RelatedInfo ccList : mApprovalTemplate.getRelatedCCPeopleList()) {
                            if (ccList.isSelect()) {
                                ccList.setParName(ccList.getCompanyName());
                                ccList.setParId(ccList.getUserId());
                                mCcList.add(ccList);
                            }
                        }
                    }
                    mPersonAdapter.replaceAll(mPersonList);
                    mCcAdapter.replaceAll(mCcList);
                    setLineVisible(mPersonListViewLine, View.VISIBLE);
                    setLineVisible(ccListviewLine, View.VISIBLE);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                    mWorkTemplateId = mApprovalTemplate.getId();
                    mWorkTemplateTitle = mApprovalTemplate.getTitle();
                    //无配置的数据格式化
                    formatColumnListWithNewTem(mApprovalTemplate);
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn();
                    //设置天气
                    if (weatherBean == null) {
                        // The 500 ms delay gives location a chance to report a city. With no city
                        // yet, location is asked again rather than fetching weather for an empty
                        // name.
                        new Handler().postDelayed(new Runnable() {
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
                    // A template with a preset label replaces all label tags with that one. A
                    // parent label name makes the shown name "parent_label".
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        LabelUserListBean labelUser = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map<String, String> labeluserMap = new HashMap<>();
                        if (TextUtils.isEmpty(labelUser.getParentLabelName())) {
                            labeluserMap.put("name", labelUser.getLabelName());
                        } else {
                            labeluserMap.put("name", labelUser.getParentLabelName() + "_" + labelUser.getLabelName());
                        }
                        labeluserMap.put("id", labelUser.getLabelId());
                        label_tempId.put(labelUser.getLabelId(), labeluserMap);
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                                XGR itemGr = new XGR();
                                itemGr.setId(value.get("id"));
                                itemGr.setItemCompanyName(value.get("name"));
                                mTypeAdapter.add(itemGr);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            // Files chosen from the document screens are typed by their remote path, or by local
            // path when there is none. They go through the receipt path (fromMatchRcp true) when a
            // child group is selected.
            case RequestCode.ATTACHMENT_DOCUMENT:
                if (data != null) {
                    ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (AttachmentBean att : attachmentBeans) {
                        if (TextUtils.isEmpty(att.getFilePath())) {
                            att.setCustomFileType(ImageUtils.isImage(att.getLocalPath()) ? 1 : 0);
                        } else {
                            att.setCustomFileType(ImageUtils.isImage(att.getFilePath()) ? 1 : 0);
                        }
                        attachmentBeanList.add(att);
                    }
                    addAttachmentBeanList(attachmentBeanList, true);
                }
                break;
            // Appends the chosen text to the column's current content, so "ab" plus "cd" gives
            // "abcd". On approvals a column with a label name then asks the dictionary to fill
            // related columns.
            case RequestCode.SELECT_CONTENT_COLUMN: {
                if (data != null) {
                    String position = "";
                    if (mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null) {
                        position = mRelatedColumnList.get(mColumnContentAddPosition).getContent();
                    }
                    mRelatedColumnList.get(mColumnContentAddPosition).setContent(position + data.getStringExtra("businessTerms"));
                    mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                    if (("3".equals(infoType) || "7".equals(infoType)) && !TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName())) {//智能标签校验
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                mColumnContentAddPosition);
                    }
                }
                break;
            }
            // The picker returns grouped ids, and the flat list is rebuilt from them in group
            // order.
            case RequestCode.PLAN_SELECT: { //任务追踪返回
                mSelectPlanIdBeanList = (ArrayList<SelectPlanIdBean>) data.getSerializableExtra("planIdList");
                mSelectPlanIdList.clear();
                for (int i = 0; i < mSelectPlanIdBeanList.size(); i++) {
                    mSelectPlanIdList.addAll(mSelectPlanIdBeanList.get(i).getIdList());
                }
                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                    setImage(true);
                } else {
                    setImage(false);
                }
                break;
            }
            // Each local file gets its path in all three path fields, an image flag and its size.
            // A size lookup that throws leaves the size unset and keeps the file.
            case RequestCode.REQUEST_CODE_CHOOSE: { //data就包含你选择的所有的文件的绝对路径的list集合
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> list = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (EssFile item : list) {
                        String path = item.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(path);
                        attachmentBean.setLocalPath(path);
                        attachmentBean.setFilePath(path);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                        try {
                            attachmentBean.setFileSize((FileUtils.getFileSizeFromPath(path) + ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeanList, false);
                }
                break;
            }
            // The photo is stamped with project, address and coordinates by MakeBitmap, then
            // opened in the drawing editor. The edited image is added in the IMAGE_EDIT case,
            // which reads TestGraffitiActivity's result keys.
            case RequestCode.FROM_CAMERA: {
                String addressInfo = data.getStringExtra("addressInfo");
                String picturePath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String picPath = MakeBitmap.bitmapPath(this, mProjectName, picturePath, addressInfo, latitude, longitude);
                if (!TextUtils.isEmpty(picPath)) {
                    AttachmentBean slidBean = new AttachmentBean();
                    slidBean.setLocalPath(picPath);
                    slidBean.setDisplayName(ImageUtils.getFileName(picPath));
                    slidBean.setUserId(Preferences.getUserID());
                    slidBean.setCustomFileType(1);
                    GraffitiParams params = new GraffitiParams();
                    params.mPaintSize = 6.0F;
                    TestGraffitiActivity.startActivityForResult(this, params, slidBean, 0.0F);
                }
                break;
            }
            // Receipt files for a child group come back with a list of deleted version names.
            // formatDeletedFilesVer clears the columns tied to those names and empties the group's
            // receipt list, and its result decides whether amounts are recomputed when the new
            // list is added.
            case RequestCode.CHILD_COLUMN_RECEIPT_ATT: {
                List<AttachmentBean> list = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                ArrayList<String> reciptDeleteIds = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String eachWorktemplateId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String eachGroupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                boolean isShow = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), (ArrayList<AttachmentBean>) list, reciptDeleteIds, eachWorktemplateId, eachGroupId, true);
                addAttachmentBeanList(list, isShow, reciptDeleteIds == null || reciptDeleteIds.size() == 0 ? new ArrayList<String>() : reciptDeleteIds);
                break;
            }
            // The chosen people are remembered by column index for submit, then written into the
            // column as names.
            case RequestCode.SELECT_PERSON_COLUMN: {//新选择的当前字段执行人
                ArrayList<RelatedInfo> list1 = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition, list1);
                refreshColumnList(list1);
                break;
            }
            case RequestCode.TO_WORK_TEM_LIST:
                if (data == null) {
                    return;
                }
                setStatisticsAndUI(data);
                break;
            // Copies a selected earlier form into the pre-template columns that share its template
            // id, in order. Example: returned contents [x, y] fill the first two non-explain
            // columns with x and y. An empty return restores defaults and sets preShowFlag "1".
            // The form's files are then stored under that template id or removed.
            case RequestCode.REQUEST_SELECT_PRE_TEM: { //传递申请单返回
                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                if (mPreWorkTempIdList == null) {
                    mPreWorkTempIdList = new ArrayList<>();
                }
                List<GetRelatedColumnList.RelatedColumnListBean> relatedList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                GetRelatedColumnList getRelatedColumnList = (GetRelatedColumnList) data.getSerializableExtra("data");
                String workTempId = data.getStringExtra("workTemplateId");
                String preBaseInfoId = data.getStringExtra("preBaseInfoId");
                String preSelectTaskTitle = data.getStringExtra("selectTaskTitle");
                setStatisticsAndUI(data);
                int index = 0;
                //将申请单数据“刷新”到本地动态字段中
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    RelatedColumnListBean localRelatedColumnListBean = mRelatedColumnList.get(i);
                    if (workTempId.equals(localRelatedColumnListBean.getTemId())) {
                        if (relatedList.size() == 0) {
                            localRelatedColumnListBean.setPreShowFlag("1");
                        } else {
                            localRelatedColumnListBean.setPreShowFlag("0");
                        }
                        if (!RelatedColumnListBean.isExplainColumn(localRelatedColumnListBean)) {
                            if (relatedList.size() == 0) {
                                localRelatedColumnListBean.setContent(TextUtils.isEmpty(localRelatedColumnListBean.getDefaultValue()) ? "" : localRelatedColumnListBean.getDefaultValue());
                            } else {
                                localRelatedColumnListBean.setContent(relatedList.get(index).getContent());
                                index++;
                            }
                        }
                        localRelatedColumnListBean.setPreBasicInformationId(preBaseInfoId);
                        localRelatedColumnListBean.setPreTaskTitle(preSelectTaskTitle);

                    }
                }
                //设置展示申请单列表
                for (int i = 0; i < mRelatedColumnList.size(); i++) { //拿到每个标签的temId
                    // Every column with a template id adds it once, so the list of pre-template
                    // groups covers all pre-templates on the form.
                    String temId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(temId) && !mPreWorkTempIdList.contains(temId)) {
                        mPreWorkTempIdList.add(temId);
                    }
                }
                if (getRelatedColumnList != null && getRelatedColumnList.getAttList() != null && getRelatedColumnList.getAttList().size() > 0) {
                    List<AttachmentBean> attBeenList = getRelatedColumnList.getAttList();
                    for (AttachmentBean attBean : attBeenList) {
                        attBean.setFileSuffix(ToolUtils.getFileSuffix(attBean.getFilePath()));
                    }
                    for (int i = 0; i < attBeenList.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attBeenList.get(i).getFilePath()))) {
                            attBeenList.get(i).setCustomFileType(1);
                        } else {
                            attBeenList.get(i).setCustomFileType(0);
                        }
                    }
                    mPreInfoNameMap.put(workTempId, attBeenList.get(0).getInfoName());
                    mPreAttMap.put(workTempId, attBeenList);
                    if (mPreWorkTempIdList.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }
                } else {
                    mPreWorkTempIdList.remove(workTempId);
                    mPreInfoNameMap.remove(workTempId);
                    mPreAttMap.remove(workTempId);
                }
                mPreFilesListAdapter.setData(mPreWorkTempIdList, mPreInfoNameMap, mPreAttMap);
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // mathNormalColumn runs after the RecyclerView has laid out the new data.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });

                break;
            }
            // Rows come back as "v1,v2;v3,v4" and each row's values map to mMatchingLabelIdsList
            // in order. Example: labels [L1,L2], returned "1,2;3,4" and snapshot "1,2;": the
            // existing row "1,2" stays and a group for "3,4" is added. Existing rows missing from
            // the return are removed. Splitting with -1 keeps trailing empty values, so each row
            // must still have one value per label.
            case RequestCode.AUTO_MATCHING_LABELS: {//智能拍摄返回
                if (data != null && data.hasExtra("autoFillColumns") && data.hasExtra("childWorkTemplateId")) {
                    ArrayList<String> ocrResultList = new ArrayList<>();
                    String autoFillColumns = data.getStringExtra("autoFillColumns");
                    String childWorkTemplateId = data.getStringExtra("childWorkTemplateId");
                    if (!TextUtils.isEmpty(autoFillColumns) && !TextUtils.isEmpty(childWorkTemplateId)) {
                        String[] ocrResultStr = autoFillColumns.split(";");
                        Collections.addAll(ocrResultList, ocrResultStr);
                        if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {
                            return;
                        }
                        ArrayList<MatchingColumnBean> updateList = new ArrayList<>();
                        //遍历得到已有要更新的所有MatchingColumnBean
                        MatchingColumnBean matchingColumnBean = new MatchingColumnBean();
                        // Existing rows are rebuilt from child columns by joining contents with
                        // commas and closing a row at the last label id, the same way
                        // getMatchingLabelIds built the snapshot.
                        for (int j = 0; j < mApprovalColumnAdapter.getData().size(); j++) {
                            RelatedColumnListBean netRelatedColumnListBean = mApprovalColumnAdapter.getData().get(j);
                            if ("child".equals(netRelatedColumnListBean.getColumnType())) {
                                if (mMatchingLabelIdsList.contains(netRelatedColumnListBean.getLabelId())) {
                                    if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(netRelatedColumnListBean.getLabelId())) {
                                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + netRelatedColumnListBean.getContent());
                                        matchingColumnBean.setWorkTemId(netRelatedColumnListBean.getChildWorkTemId());
                                        matchingColumnBean.setGroupId(netRelatedColumnListBean.getChildGroupId());
                                        updateList.add(matchingColumnBean);
                                        matchingColumnBean = new MatchingColumnBean();
                                    } else {
                                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + netRelatedColumnListBean.getContent() + ",");
                                    }
                                }
                            }
                        }
                        ArrayList<String> removeWorkTempList = new ArrayList<>();
                        ArrayList<String> removeGroupIdstempList = new ArrayList<>();

                        // With no existing rows every returned row becomes a new child group, and
                        // nothing else needs comparing.
                        if (updateList.size() == 0) {
                            for (int i = 0; i < ocrResultList.size(); i++) {
                                String[] dataAry = ocrResultList.get(i).split(",", -1);
                                ArrayList<String> tempAry = new ArrayList<>();
                                Collections.addAll(tempAry, dataAry);
                                HashMap<String, String> labelMap = new HashMap<>();
                                for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                    labelMap.put(mMatchingLabelIdsList.get(j), tempAry.get(j));
                                }
                                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, labelMap);
                            }
                            return;
                        }
                        for (int i = 0; i < updateList.size(); i++) {
                            String updateTempStr = updateList.get(i).getDataStr();
                            boolean isMatching = true;
                            for (int j = 0; j < ocrResultList.size(); j++) {
                                if (updateTempStr.equals(ocrResultList.get(j))) {
                                    isMatching = false;
                                }
                            }
                            if (isMatching) {
                                removeWorkTempList.add(updateList.get(i).getWorkTemId());
                                removeGroupIdstempList.add(updateList.get(i).getGroupId());
                            }
                        }
                        if (removeGroupIdstempList.size() > 0) {
                            // Removing from the last entry back keeps the earlier work-template
                            // and group-id pairs aligned while groups are taken out.
                            for (int i = removeWorkTempList.size() - 1; i > -1; i--) {
                                mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), removeWorkTempList.get(i), removeGroupIdstempList.get(i));
                            }
                        }
                        //得到还剩的，防止后续状态出错，重新OCRresult
                        String[] alreadySaveOcr = mIntentMatchingResult.split(";");
                        ArrayList<String> alreadySaveList = new ArrayList<>();
                        Collections.addAll(alreadySaveList, alreadySaveOcr);
                        ArrayList<String> minusResult = new ArrayList<>();
                        for (int i = ocrResultList.size() - 1; i > -1; i--) {
                            boolean isMatching = true;
                            for (int j = 0; j < alreadySaveList.size(); j++) {
                                if (ocrResultList.get(i).equals(alreadySaveList.get(j))) {
                                    isMatching = false;
                                }
                            }
                            if (isMatching) {
                                minusResult.add(ocrResultList.get(i));
                            }
                        }

                        //目的是要添加到mApprovalColumnAdapter
                        for (int i = 0; i < minusResult.size(); i++) {
                            //新增的列表
                            String[] dataAry = minusResult.get(i).split(",", -1);
                            ArrayList<String> tempAry = new ArrayList<>();
                            Collections.addAll(tempAry, dataAry);
                            HashMap<String, String> labelMap = new HashMap<>();
                            for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                labelMap.put(mMatchingLabelIdsList.get(j), tempAry.get(j));
                            }
                            mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, labelMap);
                        }
                        //展开该组下的全部子项
                        mApprovalTemplateRv.post(new Runnable() {
                            @Override
                            public void run() {
                                mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                            }
                        });
                    } else {
                        return;
                    }

                }
                break;
            }
            // A batch's approvers return from the preset dialog's add button. Batch "1" also
            // replaces the main person list. In mAllApprovalUserList the batch's people are
            // removed and the new ones inserted right after its title row. Example: [T1,a,b,T2,c]
            // with batch 1 returning [x] gives [T1,x,T2,c]. Without a title row the index stays 0
            // and the list goes in at position 1.
            case 98: {
                ArrayList<RelatedInfo> getList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                String batchNumber = data.getStringExtra("batchNumber");
                if ("1".equals(batchNumber)) {
                    mPersonList = getList;
                    mPersonAdapter.replaceAll(mPersonList);
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                int index = 0; //index位置是模板标题
                String workTemplateNodeId = "";
                for (int i = mAllApprovalUserList.size() - 1; i > -1; i--) {
                    RelatedInfo localRelatedInfo = mAllApprovalUserList.get(i);
                    String localBatchNumber = mAllApprovalUserList.get(i).getBatchNumber();
                    //向后插入数据
                    if (batchNumber.equals(localBatchNumber) && !localRelatedInfo.getIsJustBatchTitle()) { //是同一个batchNumber且不是标题，那么删除
                        mAllApprovalUserList.remove(i);
                    } else if (batchNumber.equals(localBatchNumber) && localRelatedInfo.getIsJustBatchTitle()) {//同一个batchNumber且是标题，记录这个标题+1的位置，然后insert
                        index = i;
                        workTemplateNodeId = localRelatedInfo.getWorkTemplateNodeId();
                    }
                }
                for (int i = 0; i < getList.size(); i++) {
                    RelatedInfo relatedInfo = getList.get(i);
                    relatedInfo.setWorkTemplateNodeId(workTemplateNodeId);
                    relatedInfo.setBatchNum(batchNumber);
                    relatedInfo.setBatchNumber(batchNumber);
                    // "newPerson" marks the entries that confirmApprovalPerson sends to the
                    // server.
                    relatedInfo.setType("newPerson");
                }
                mAllApprovalUserList.addAll(index + 1, getList);
                mApprovalAllMsgAdapter.notifyDataSetChanged();
                break;
            }
            // Inserts the chosen business terms into the content field and moves the cursor to the
            // end.
            case 11: {
                if (data != null) {
                    insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                    ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
                }
                break;
            }
        }
    }

    /**
     * Takes the statistics selection from a result. An empty parent template id clears every
     * statistics field and hides the section; otherwise the section shows the names and loads the
     * attachments of the related infos.
     */
    private void setStatisticsAndUI(Intent data){
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");

        if(TextUtils.isEmpty(mStatisticsParentWorkTemplateId)){
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";

            statisticsRl.setVisibility(View.GONE);
        }else{
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);

            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }

    /**
     * Prepares a child group for a new receipt list. Number columns (label type "2") whose label
     * name is a deleted version name are emptied and unlocked, and the group's receipt list is
     * cleared so the caller's add replaces it. Returns false when the old receipt list had as many
     * files as the incoming one, which makes the add skip amount recomputation; otherwise it
     * returns the wpRepeatDelete argument.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> mRelatedColumnList, ArrayList<AttachmentBean> formatAttachmentData, ArrayList<String> fileIdList,
                                          String childWorkTemId, String childGroupId, boolean wpRepeatDelete) {
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean relateColumn = mRelatedColumnList.get(i);
            if (childWorkTemId.equals(relateColumn.getChildWorkTemId()) &&
                    childGroupId.equals(relateColumn.getChildGroupId()) &&
                    "2".equals(relateColumn.getLabelType()) &&
                    null != relateColumn.getLabelName() &&
                    fileIdList.contains(relateColumn.getLabelName())) {
                relateColumn.setContent("");
                relateColumn.setReceiptColumnEditable(true);
                relateColumn.setReadonlyFlag("0");

            }
            if (childWorkTemId.equals(relateColumn.getChildWorkTemId()) &&
                    childGroupId.equals(relateColumn.getChildGroupId()) &&
                    "1010".equals(relateColumn.getLabelType())) {
                if (null != relateColumn.getChildReceiptAttachmentList() && relateColumn.getChildReceiptAttachmentList().size() > 0) {
                    if (relateColumn.getChildReceiptAttachmentList().size() == formatAttachmentData.size()) {
                        wpRepeatDelete = false;
                    }
                    relateColumn.getChildReceiptAttachmentList().clear();
                }

            }
        }
        return wpRepeatDelete;
    }

    /**
     * Puts the template columns on screen: builds the subtitle, hides the plain content area, and
     * creates the column adapter with its listeners for sums, pickers, dictionary lookups and
     * pre-template selection. Both template paths call it after mRelatedColumnList has been
     * rebuilt.
     */
    private void setApprovalColumn() {
        long currentTime = System.currentTimeMillis();
        mSubTitle = "";
        if (!TextUtils.isEmpty(mApprovalTemplate.getTitle())) {
            // Subtitle is template title, user name and the current time, joined by double spaces.
            // The title field is cleared so the user writes a new title.
            mSubTitle = mApprovalTemplate.getTitle() + "  " + Preferences.getUserName() + "  " + DateTimeUtil.getStringDate(currentTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            et_ct_title.setText("");
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);

        // formatRelatedColumnList folds the weather rows into mFormatWeatherBean before the
        // adapter sees the list.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, formatRelatedColumnList());
        // 汇总列
        mApprovalColumnAdapter.setOnColumnChangedListener(newData -> {
            if (newData.getLabelType().equals("2")) {

                List<RelatedColumnListBean> dataItem = Observable.fromIterable(mRelatedColumnList).filter(data -> {
                    return "1".equals(data.getSumSelfFlag());
                }).filter(data -> {
                    return data.getSumIds().contains(newData.getLabelId());
                }).toList().blockingGet();
                if (dataItem.size() == 0) {
                    return;
                }

                // doAfterNext runs after the subscriber has set the new content, so the row is
                // redrawn with the new sum.
                Observable.fromIterable(dataItem).doAfterNext(data -> {
                    mApprovalColumnAdapter.notifyItemChanged(mRelatedColumnList.indexOf(data));
                }).subscribe(data -> {
                    String sumIdsStr = data.getSumIds();
                    double sum = Observable.fromIterable(mRelatedColumnList)
                            .filter(temp -> sumIdsStr.contains(temp.getLabelId()))
                            .map(temp -> TextUtils.isEmpty(temp.getContent()) ? 0 : Double.parseDouble(temp.getContent()))
                            .scan((o1, o2) -> o1 + o2).lastElement().blockingGet(0.0);
                    sum += Double.parseDouble(data.getDictBasicValue());
                    String temp = Utils.clearZero(sum);
                    data.setContent(temp);

                });
            }
        });
        // Vertical scrolling is turned off because the list sits inside the page's MyScrollView,
        // which does the scrolling.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // The 200 ms delay lets the adapter finish its current update before the rows are
                // redrawn.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                        }
                    }
                },200);
            }
        });
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position,int types) {
                // The tapped position is saved for the result handlers. Text columns open the
                // person picker when they select people, and the business-terms picker otherwise.
                // Date columns open the time picker, and list columns go straight to the
                // dictionary.
                mColumnContentAddPosition = position;
                switch (types){
                    case RelatedColumnListBean.COLUMN:
                    case RelatedColumnListBean.SINGLE_TEXT:
                    case RelatedColumnListBean.MORE_TEXT:
                        if(mApprovalColumnAdapter == null){
                            return;
                        }
                        RelatedColumnListBean clumnBean = mApprovalColumnAdapter.getItem(position);
                        if("1".equals(clumnBean.getSelectPersonFlag())){
                            List<RelatedInfo> mList = selectedListMap.get(mColumnContentAddPosition);
                            if(mList == null){
                                mList = new ArrayList<>();
                            }
                            Intent intent = new Intent(EditDraftTaskActivity.this, SelectPartakerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectId", projectId);
                            bundle.putString("projectName",mProjectName);
                            bundle.putString("createType","documentary");
                            intent.putExtras(bundle);
                            intent.putExtra("List", (Serializable) mList);
                            intent.putExtra("ccList", (Serializable) new ArrayList());

                            // The picked people come back under RequestCode.SELECT_PERSON_COLUMN.
                            // The document picker below uses SELECT_CONTENT_COLUMN.
                            startActivityForResult(intent, RequestCode.SELECT_PERSON_COLUMN);
                        }else{
                            Intent intent = new Intent(EditDraftTaskActivity.this, DocumentActivity.class);
                            intent.putExtra("contentType","2");
                            intent.putExtra("projectId",projectId);
                            intent.putExtra("columnType",types);
                            startActivityForResult(intent,RequestCode.SELECT_CONTENT_COLUMN);
                        }

                        break;
                    case RelatedColumnListBean.DATE://时间
                        initTimePicker();
                        break;
                    case RelatedColumnListBean.SELECT_LIST:
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                position);
                        break;
                }
            }

        });
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position,String workTemplateId) {
                Intent intent = new Intent(EditDraftTaskActivity.this, WorkTempIdListActivity.class);
                RelatedColumnListBean clumnBean = mRelatedColumnList.get(position);
                intent.putExtra("preBaseInfoId",clumnBean.getPreBasicInformationId());
                intent.putExtra("workTemplateId",workTemplateId);
                intent.putExtra("relatedColumnList",(Serializable) mRelatedColumnList);
                // The whole column list is passed along, and the result comes back under
                // RequestCode.REQUEST_SELECT_PRE_TEM.
                startActivityForResult(intent,RequestCode.REQUEST_SELECT_PRE_TEM);
            }
        });
        // The adapter needs project, role and view type for its own pickers and this activity as
        // its context and listener.
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mMapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);

        //特殊处理：金额分子标题
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());

        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String colContent,String childWorkTemId,String childGroupId, int position, EditText editText) {
                sColumnName = columnName;
                sColumnContent = colContent;
                if (postDelay) {
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            // 使用延时结束时最新的输入内容
                            getColumnDictionary(sColumnName,sColumnContent,childWorkTemId,childGroupId,position);
                        }
                    }, 500);
                }
            }
        });
        // If weather is already known, the adapter gets it at once and the last weather row is
        // redrawn.
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0){
            if(weatherBean != null && !TextUtils.isEmpty(weatherBean.getData().getWea())){
                mApprovalColumnAdapter.setWeatherBean(weatherBean);

                int weatherPosition = 0;
                for(int i = 0;i < mRelatedColumnList.size();i++){
                    if("1".equals(mRelatedColumnList.get(i).getSampleColumnId())){
                        weatherPosition = i;
                    }
                }
                //刷新"天气"单项
                mApprovalColumnAdapter.refreshNotifyItemChanged(weatherPosition);
            }
        }

        // The template's people may have changed the list sizes, so the expand arrows and heights
        // are reset collapsed.
        if (mPersonList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
    }

    /**
     * Builds a temp-storage path for a new JPEG named by a 32-character UUID.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID()+ ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Dispatches taps from the screen and the header popups. Publish and save share one tap guard,
     * the approver row opens a picker that depends on infoType and template, and the statistics
     * row opens or clears the linked statistics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.topLeftButton:
                this.finish();
                // The drafts list is told to refresh, since this screen may have changed the
                // draft.
                Intent intent = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                this.context.sendBroadcast(intent);
                break;
            case R.id.top_right_combine_same_terms_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.topRight1:
                showPop(v);
                break;
            case R.id.rl_ct_cs:
                SelectCCActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList, this.id, "");
                break;
            case R.id.rl_ct_zx:
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    SelectExecutiveActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList);
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, "documentary", mPersonList, mCcList);
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    // 判断当前审批单是否为审批模板，审批模板单独判断
                    String currentBatchNodeCounts = mSp.getSourBasicInfo().getCurrentBatchNodeCounts();

                    // A template approval whose current batch has more than one node uses the node
                    // picker. Otherwise the shared picker is opened in template or plain approval
                    // mode.
                    if (isApprovalTemplate && !TextUtils.isEmpty(currentBatchNodeCounts) && Integer.parseInt(currentBatchNodeCounts) > 1) {
                        SelectNodePersonActivity.startActivity(EditDraftTaskActivity.this, mPersonList, mCcList, false, mWorkTemplateId, projectId, mProjectName, this.id, "1", isApprovalTemplate);
                    } else {
                        String titleType = isApprovalTemplate ? "approvalTem" : "approval";
                        SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, titleType, mPersonList, mCcList, "",mWorkTemplateId);
                    }


                }
                break;
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.rl_ct_wzbq:
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;

            // The help page depends on the infoType pair, and the popup is closed after opening
            // it.
            case R.id.help_ll:
                String url = "";
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    url = Urls.HELP_TASK;
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    url = Urls.HELP_DOCU;
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    url = Urls.HELP_APPROVAL;
                }

                CommonWebViewActivity.startActivity(EditDraftTaskActivity.this, url, "帮助");
                mPopupWindow.dismiss();

                break;
            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView(); // 执行人收缩

                }

                ListViewHeight.setBasedOnThreeChildren(mPersonListView, isShZxLv);

                break;
            case R.id.sh_cc_lv:

                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView(); // 抄送人收缩

                }

                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;
            case R.id.rl_ct_nr:
                intent = new Intent(EditDraftTaskActivity.this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.add_attachment_iv:
                selectAttachment("0"); //添加附件
                break;
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;
            case R.id.btn_create_task_confirm_publish:
                long cT = Calendar.getInstance().getTimeInMillis();
                // This MIN_CLICK_DELAY_TIME guard shares lastClickTime with the save-draft button,
                // so a tap on either button also blocks the other for 900 ms.
                if (cT - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
                    this.lastClickTime = cT;
                    checkColumnEmptyBeforeSubmitData();
                }
                break;
            case R.id.btn_cwcg:
                long cT_s = Calendar.getInstance().getTimeInMillis();
                if (cT_s - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
                    this.lastClickTime = cT_s;
                    SubmitCGData();
                }
                break;

            case R.id.preset_approval_person_iv: //当自定义字段中有一个审批节点人时，点击调起执行人选择的弹窗
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId, false);
                break;
            // The salary page gets the operator and salary bill id in its query string and uses
            // the draft's title.
            case R.id.topRight4: // 跳转工资单
                if (mSp != null && !TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
                    if ("7".equals(infoType) || "3".equals(infoType)) {
                        CommonWebViewActivity.startActivity(EditDraftTaskActivity.this, Urls.GET_SALARY_ALL_BILLS_INFO + "?operatorId=" + Preferences.getUserID() + "&id=" + mSp.getSourBasicInfo().getSalaryBillId(), mSp.getSourBasicInfo().getTitle());
                    }
                }
                break;

            case R.id.temp_ll: //发起审批
            case R.id.works_ll: //关联方案
                if (v.getId() == R.id.temp_ll) {
                    SelectTemplateActivity.start(EditDraftTaskActivity.this, projectId, mApprovalTemplate, mType, "", mViewType, mProjectName, mMapRoles);
                    mPopupWindow.dismiss();
                } else if (v.getId() == R.id.works_ll) {
                    intent = new Intent(EditDraftTaskActivity.this, PlanSelectMoldListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("planIdList", mSelectPlanIdBeanList);
                    startActivityForResult(intent, RequestCode.PLAN_SELECT);
                    mPopupWindow.dismiss();
                }
                break;

            case R.id.statistics_name_tv: // 点击这里，跳转统计页面

                // The statistics web page receives every saved statistics field as query
                // parameters, with module type fixed to 1.
                CommonWebViewLandscapeActivity.startActivity(this, Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes +
                        "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");


                break;
            // Removing statistics clears every field that both submits send, so the draft is saved
            // without them.
            case R.id.statistics_del_iv: // 删除统计

                statisticsNameTv.setText("");

                statisticsRl.setVisibility(View.GONE);

                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<AttachmentBean>());

                break;
        }
    }


    /**
     * Prepares a draft save. It checks the title, flattens people, copies, tags, plans and
     * template columns into the fields submitDraft sends, appends child-column attachments to
     * attachmentBeen, and uploads everything. A completed upload sends what 2, which reaches
     * submitDraft through mHandler. Unlike SubmitData, it allows an empty person list.
     */
    public void SubmitCGData() {
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labellId = "";
        mWorkTemplateNodeId = "";

        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";

        customTemplateInfos = "";
        mChildColumnInfo = "";

        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        }

        // Text columns (types "1" and "2", and type "4" with textarea type "1") may hold at most
        // 500 characters. The first longer one stops the save with a toast.
        if (isApprovalTemplate) {

            for (RelatedColumnListBean bean : mRelatedColumnList) {

                if ("1".equals(bean.getLabelType()) || "2".equals(bean.getLabelType())
                        || ("4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType()))) { //单行文本或者多行文本

                    String content = bean.getContent() == null ? "" : bean.getContent();
                    if (content.length() > 500) {
                        ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                        return;
                    }
                }
            }

            // One node id per non-deleted person. When the draft's current batch has fewer than 2
            // nodes, every person gets the batch's node id; otherwise each uses their own.
            // Example: 3 people in a one-node batch give "n,n,n".
            for (RelatedInfo info : mPersonList) {

                if (!TextUtils.isEmpty(info.getDelFlag()) && !"1".equals(info.getDelFlag())) {


                    if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) && Integer.parseInt(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) < 2) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + mSp.getSourBasicInfo().getCurrentBatchNodeId() + ",";
                    } else {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + info.getWorkTemplateNodeId() + ",";
                    }

                }

            }

            if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
            }


            mColumnTitles = new ArrayList<>();
            mColumnContents = new ArrayList<>();

            Map<String, String> childColumnInfoMap = new HashMap<>();

            ArrayList<String> templateDetails = new ArrayList<>(); // 自定义字段的；关联信息

            List<String> preColumnTitleList = new ArrayList<>();
            List<String> preBasicInfoIdList = new ArrayList<>();
            List<String> preColumnIdList = new ArrayList<>();
            List<String> preColumnContentList = new ArrayList<>();
            List<String> preShowFlagList = new ArrayList<>();

            // Columns split four ways: pre-template rows fill the pre lists, child rows are
            // skipped because they go out as groupChildFields, custom non-explain rows become JSON
            // objects, and other built-in rows except the weather row fill the plain titles and
            // contents.
            for (RelatedColumnListBean bean : mRelatedColumnList) {



                if ("pre".equals(bean.getColumnType())) {

                    if (RelatedColumnListBean.isCustomColumn(bean)) {
                        preColumnTitleList.add(bean.getLabelName());
                        preColumnIdList.add(bean.getLabelId());
                        preColumnContentList.add(bean.getContent());
                    } else {
                        preColumnTitleList.add(bean.getTitle());
                        preColumnIdList.add(bean.getPreColumnId());
                        preColumnContentList.add(bean.getContent());
                    }
                    preBasicInfoIdList.add(bean.getPreBasicInformationId());
                    preShowFlagList.add(bean.getPreShowFlag());
                } else if ("child".equals(bean.getColumnType())||"childTitle".equals(bean.getColumnType())) { // 子栏目字段

                } else if (RelatedColumnListBean.isCustomColumn(bean)&&!RelatedColumnListBean.isExplainColumn(bean)) {

                    String labelId = bean.getLabelId() == null ? "" : bean.getLabelId(); //栏目id
                    String labelName = bean.getLabelName() == null ? "" : bean.getLabelName(); //字段名字
                    String labelType = bean.getLabelType() == null ? "" : bean.getLabelType();
                    String labelValue = bean.getContent() == null ? "" : bean.getContent();

                    Map<String, String> templateDetailsMap = new HashMap<>();
                    templateDetailsMap.put("labelId", labelId);
                    templateDetailsMap.put("labelName", labelName);
                    templateDetailsMap.put("labelType", labelType);
                    templateDetailsMap.put("labelValue", labelValue);

                    //获取当前字段的index来获取已选人员
                    int position = mRelatedColumnList.indexOf(bean);
                    List<RelatedInfo> selectedInfoList = selectedListMap.get(position);
                    if (selectedInfoList != null && selectedInfoList.size() > 0) {
                        templateDetailsMap.put("contentDetail", selectedInfoList.get(0).getUserId());
                    }
                    templateDetails.add(new JSONObject(templateDetailsMap).toString());

                } else if (!RelatedColumnListBean.isCustomColumn(bean)) {
                    if (!"1".equals(bean.getSampleColumnId())) {
                        mColumnTitles.add(bean.getTitle());
                        mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                    }

                }
            }

            // The objects are joined by hand into a JSON array: one object gives "[{...}]" and two
            // give "[{...},{...}]".
            if (templateDetails.size() > 0) {

                customTemplateInfos = customTemplateInfos + "[";
                for (String str : templateDetails) {
                    customTemplateInfos = customTemplateInfos + str + ",";
                }

                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";

            }

            if (preShowFlagList.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlagList);
            }

            if (preColumnTitleList.size() > 0) {
                preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdList);
            }
            if (preColumnTitleList.size() > 0) {
                preColumnTitles = JSONArray.toJSONString(preColumnTitleList);
            }

            if (preColumnIdList.size() > 0) {
                preColumnIds = JSONArray.toJSONString(preColumnIdList);
            }

            if (preColumnContentList.size() > 0) {
                preColumnContents = JSONArray.toJSONString(preColumnContentList);
            }
        }

        // People are joined with semicolons. The name is "company_user" when both parts exist and
        // the stored parName otherwise. Deadlines are collected only for tasks.
        if (mPersonList.size() > 0) {

            for (RelatedInfo info : mPersonList) {
                parId += info.getParId() + ";";
                if (TextUtils.isEmpty(info.getCompanyName()) || TextUtils.isEmpty(info.getUserName())) {
                    parName += info.getParName() + ";";
                } else {
                    parName += info.getCompanyName() + "_" + info.getUserName() + ";";
                }
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    task_endTime += info.getTaskEnd() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(parId)) {
            parId = parId.substring(0, parId.length() - 1);
            parName = parName.substring(0, parName.length() - 1);
        }

        if (XCheckUtils.isNotNull(task_endTime)) {
            task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
        }

        if (mCcList.size() > 0) {
            for (RelatedInfo info : mCcList) {
                if (info.getDelFlag().equals("0")) {
                    ccId += info.getParId() + ";";
                    ccName += info.getParName() + "_" + info.getUserName() + ";";
                }
            }
        }
        if (!ccId.equals("")) {
            ccId = ccId.substring(0, ccId.length() - 1);
            ccName = ccName.substring(0, ccName.length() - 1);
        }
        // Only leaf tags are joined; the last character is then dropped as the trailing separator.
        if (tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {

                Map<String, String> valMap = entry.getValue();
                if (valMap.get("isHaveSon") == null || valMap.get("isHaveSon").equals("false")) {
                    positionId += valMap.get("id") + ";";
                }
            }
            positionId = positionId.substring(0, positionId.length() - 1);
        }
        if (label_tempId.size() > 0) {
            for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                Map<String, String> valMap = entry.getValue();
                if (valMap.get("isHaveSon") == null || valMap.get("isHaveSon").equals("false")) {
                    labellId += valMap.get("id") + ";";
                }
            }
            labellId = labellId.substring(0, labellId.length() - 1);
        }
        // Non-draft codes become their draft codes, so submitDraft sends "5", "6" or "7". infoType
        // is static, so the rest of the screen sees the converted value too.
        if ("1".equals(infoType)) {
            infoType = "5";
        } else if ("2".equals(infoType)) {
            infoType = "6";
        } else if ("3".equals(infoType)) {
            infoType = "7";
        }
        planIds = "";
        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            StringBuilder planIdsSb = new StringBuilder();
            for (String planId : mSelectPlanIdList) {
                planIdsSb.append(planId).append(",");
            }
            if (!TextUtils.isEmpty(planIdsSb)) {
                planIds = planIdsSb.substring(0, planIdsSb.length() - 1);
            }
        }
        // The length is saved before appending child attachments, so the upload callbacks and
        // mHandler can trim exactly those back off.
        if (attachmentBeen != null) mAttachmentBeanSizeSave = attachmentBeen.size();

        //子栏目内的附件也要上传到阿里云
        if (mApprovalColumnAdapter != null) {
            List<RelatedColumnListBean> columnData = mApprovalColumnAdapter.getData();
            for (int i = 0; i < columnData.size(); i++) {
                if ("child".equals(columnData.get(i).getColumnType()) && "1010".equals(columnData.get(i).getLabelType())) {
                    List<AttachmentBean> childAttachmentList = columnData.get(i).getChildAttachmentList();
                    if (childAttachmentList != null && childAttachmentList.size() > 0) {
                        attachmentBeen.addAll(childAttachmentList);
                    }
                }
            }
        }

        progressDialogOss = ProgressDialog.show(this, "", "数据提交中，请稍候", true);
        OssUtil ossUtil = new OssUtil(this);
        // All attachments, main and child, are uploaded in one batch. Completion sends what 2 to
        // mHandler, which restores the child lists and then calls submitDraft.
        ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int index, int total) {
                // The blocking dialog is swapped for the base progress dialog showing
                // "index/total".
                progressDialogOss.dismiss();
                showProgressDialog("数据上传中，第" + index + "张/总" + total + "张");
            }

            @Override
            public void onFailure(List<AttachmentBean> unPredictables, String serverMessage) {
                // On failure the appended child attachments are removed so the main list is as it
                // was before the save.
                while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                    attachmentBeen.remove(attachmentBeen.size() - 1);
                }
                cancelProgressDialog();
                progressDialogOss.dismiss();
            }
        });
        cancelProgressDialog();
    }

    /**
     * Sends the prepared draft fields to CREATE_TASK with createFlag "0". Template fields, cost
     * plan, plans, instore id, salary bill and statistics are added when present. On success it
     * either finishes with an isDraft result (when needFinish is set) or records the new id,
     * reopens this screen through saveWork and closes this one after 300 ms.
     */
    private void submitDraft() {
        // drop the trailing separator from the deleted image ids
        if (!TextUtils.isEmpty(mDelImgIds))
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId);
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType", infoType);
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));

        // Template drafts also send column titles and contents, node ids, custom values, weather
        // text when the template has weather, pre-template data when hasPreTem, and the child
        // group fields.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList, selectedListMap);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }

        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }
        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);
        }
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());
        }
        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        params.put("tempRandomInfoId", mDraftId);

        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                EditDraftTaskActivity.this.cancelProgressDialog();
                                SourBasicInfo data = response.body().data;
                                // A deficiency task with an origin shows the server's message;
                                // every other case shows the plain success text.
                                if ("5".equals(infoType) && !TextUtils.isEmpty(mOriginId) && !"0".equals(mOriginId)) {
                                    EditDraftTaskActivity.this.setToastText(response.body().message);
                                } else {
                                    ToastUtils.showToast(EditDraftTaskActivity.this, "保存成功!");
                                }
                                if (needFinish) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isDraft", true);
                                    setResult(RESULT_OK, intent);
                                    // A first-time hint is shown while the per-mobile save counter
                                    // is 3 or below, unless this screen was already reopened from
                                    // the draft list, and each hint raises the counter.
                                    if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) <= 3 && !"draftTaskList".equals(mFromWhere)) {
                                        Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                        EditDraftTaskActivity.this.setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                    } else {
                                        EditDraftTaskActivity.this.setToastText("保存成功!");
                                    }
                                    EditDraftTaskActivity.this.finish();
                                    Intent intent2 = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                                    EditDraftTaskActivity.this.context.sendBroadcast(intent2);
                                } else {
                                    // Without needFinish, the draft keeps its new id, the screen
                                    // is reopened by saveWork and this instance closes 300 ms
                                    // later.
                                    if (data != null) {
                                        mDraftId = data.getId();
                                        EditDraftTaskActivity.this.id = data.getId();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                EditDraftTaskActivity.this.finish();
                                            }
                                        }, 300);
                                        saveWork();
                                    }
                                }
                            } else {
                                EditDraftTaskActivity.this.setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        EditDraftTaskActivity.this.cancelProgressDialog();
                    }
                });
    }

    /**
     * Prepares a publish. It has the same title, length and column checks as SubmitCGData but
     * requires at least one person. It always joins names as "parName_userName", takes node ids
     * straight from each person, and sets inputType and the push text from the infoType pair. A
     * completed upload sends what 1, which reaches submitTask.
     */
    public void SubmitData(){

        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labellId = "";
        mWorkTemplateNodeId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            Toast.makeText(EditDraftTaskActivity.this, "标题不能为空!", Toast.LENGTH_SHORT).show();
            return;
        } else {


            if (isApprovalTemplate) {

                for (RelatedColumnListBean item : mRelatedColumnList) {
                    String type = item.getLabelType();
                    String contal = "";
                    if ("1".equals(type) || "2".equals(type) || ("4".equals(type) && "1".equals(item.getTextareaType()))) {
                        contal = item.getContent() == null ? "" : item.getContent();

                        if (contal.length() > 500) {
                            ToastUtils.showToast(EditDraftTaskActivity.this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }


                }

                // Every non-deleted person adds their own node id, with no batch check, unlike the
                // draft save.
                for (RelatedInfo item : mPersonList) {
                    if (!TextUtils.isEmpty(item.getDelFlag()) && !"1".equals(item.getDelFlag())) {
                        mWorkTemplateNodeId += item.getWorkTemplateNodeId() + ",";
                    }
                }

                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }


                

                mColumnTitles = new ArrayList<String>();
                mColumnContents = new ArrayList<String>();

                Map<String, String> map = new HashMap<>();

                ArrayList<String> preTitles = new ArrayList<>();
                ArrayList<String> preColumnIdList = new ArrayList<>();
                ArrayList<String> preBasicInfoIdList = new ArrayList<>();
                ArrayList<String> preContents = new ArrayList<>();
                ArrayList<String> preShowFlagList = new ArrayList<>();

                ArrayList<String> customTemplateInfoList = new ArrayList<>();

                for (RelatedColumnListBean item : mRelatedColumnList) {

                    if("pre".equals(item.getColumnType())){

                        if(RelatedColumnListBean.isCustomColumn(item)){
                            preTitles.add(item.getLabelName());
                            preColumnIdList.add(item.getLabelId());
                            preContents.add(item.getContent());
                        }else{
                            preTitles.add(item.getTitle());
                            preColumnIdList.add(item.getPreColumnId());
                            preContents.add(item.getContent());
                        }

                        preBasicInfoIdList.add(item.getPreBasicInformationId());
                        preShowFlagList.add(item.getPreShowFlag());

                        continue;
                    }

                    if("child".equals(item.getColumnType()) || "childTitle".equals(item.getColumnType())){
                        continue;
                    }

                    if(RelatedColumnListBean.isCustomColumn(item) && !RelatedColumnListBean.isExplainColumn(item)){
                        Map<String, String> customMap = new HashMap<>();
                        customMap.put("labelId", item.getLabelId() == null ? "" : item.getLabelId());
                        customMap.put("labelName", item.getLabelName() == null ? "" : item.getLabelName());
                        customMap.put("labelType", item.getLabelType() == null ? "" : item.getLabelType());
                        customMap.put("labelValue", item.getContent() == null ? "" : item.getContent());
                        List<RelatedInfo> list = selectedListMap.get(mRelatedColumnList.indexOf(item));
                        if(list != null && list.size() > 0){
                            customMap.put("contentDetail", list.get(0).getUserId());//selected userID
                        }
                        customTemplateInfoList.add(new JSONObject(customMap).toString());
                        continue;
                    }

                    if(RelatedColumnListBean.isCustomColumn(item)){
                        continue;
                    }

                    if("1".equals(item.getSampleColumnId())){
                        continue;
                    }

                    mColumnTitles.add(item.getTitle());
                    mColumnContents.add(item.getContent() == null ? "" : item.getContent());

                }

                if(customTemplateInfoList.size() > 0) {
                    customTemplateInfos += "[";
                    for (String customItem : customTemplateInfoList
                            ) {
                        customTemplateInfos += customItem + ",";
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos += "]";
                }


                if(preShowFlagList.size() > 0){
                    preShowFlags = JSONArray.toJSONString(preShowFlagList);
                }


                if(preTitles.size() > 0){
                    preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdList);
                }

                if(preTitles.size() > 0){
                    preColumnTitles = JSONArray.toJSONString(preTitles);
                }

                if(preColumnIdList.size() > 0){
                    preColumnIds = JSONArray.toJSONString(preColumnIdList);
                }

                if(preContents.size() > 0){
                    preColumnContents = JSONArray.toJSONString(preContents);
                }
            }







            // Copies, tags, plan ids and the upload run only when people exist; the else branch at
            // the end names the missing role for the toast.
            if (mPersonList.size() > 0) {
                for (RelatedInfo itemcpa : mPersonList) {

                    parId += itemcpa.getParId() + ";";
                    parName += itemcpa.getParName() + "_" + itemcpa.getUserName() + ";";

                    if ("5".equals(infoType) || "1".equals(infoType)) {
                        task_endTime += itemcpa.getTaskEnd() + ";";
                    }


                }
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                if (XCheckUtils.isNotNull(task_endTime)) {
                    task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
                }
                if (mCcList.size() > 0) {
                    for (RelatedInfo itemcc : mCcList) {
                        if ("0".equals(itemcc.getDelFlag())) {
                            ccId += itemcc.getParId() + ";";
                            ccName += itemcc.getParName() + "_" + itemcc.getUserName() + ";";
                        }
                    }
                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }

                if (tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> entryMap = entry.getValue();
                        String value = entryMap.get("id");
                        String isHaveSon = entryMap.get("isHaveSon");
                        if (isHaveSon == null || isHaveSon.equals("false")) {
                            positionId += value + ";";
                        }
                    }
                    positionId = positionId.substring(0, positionId.length() - 1);
                }

                if (label_tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> entryMap = entry.getValue();
                        String value = entryMap.get("id");
                        String isHaveSon = entryMap.get("isHaveSon");
                        if (isHaveSon == null || isHaveSon.equals("false")) {
                            labellId += value + ";";
                        }
                    }
                    labellId = labellId.substring(0, labellId.length() - 1);
                }

                // The publish sends the base code "1", "2" or "3" whatever pair member infoType
                // holds, and the push message text is chosen with it.
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    inputType = "1";
                    mTextMessage = "发布任务";
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    inputType = "2";
                    mTextMessage = "发布纪实";
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    inputType = "3";
                    mTextMessage = "发布审批";

                }

	            planIds = "";
                if (mSelectPlanIdList != null&&mSelectPlanIdList.size()>0) {
                    StringBuilder sb = new StringBuilder();
                    for (String item :
                            mSelectPlanIdList) {
                        sb.append(item).append(",");
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        planIds = sb.substring(0, sb.length() - 1);
                    }
                }
	
	
	            if(attachmentBeen!=null){
		            mAttachmentBeanSizeSave=attachmentBeen.size();
	            }

                
                /**
                 * 向子栏目提交的数据
                 */
                if(mApprovalColumnAdapter!=null){
                    List<RelatedColumnListBean> data =  mApprovalColumnAdapter.getData();

                    for(int i = 0; i < data.size(); i ++){
                        if("child".equals(data.get(i).getColumnType())  && "1010".equals(data.get(i).getLabelType())){
                            List<AttachmentBean> list = data.get(i).getChildAttachmentList();
                            if(list != null && list.size() > 0){
                                attachmentBeen.addAll(list);
                            }
                        }
                    }
                }
                progressDialogOss = ProgressDialog.show(EditDraftTaskActivity.this, "", "数据提交中，请稍候", true);

                OssUtil ossUtil = new OssUtil(EditDraftTaskActivity.this);
                // Completion sends what 1 to mHandler, which restores the child lists and then
                // calls submitTask. Failure trims the appended attachments the same way the draft
                // save does.
                ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                    @Override
                    public void onComplete() {
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }

                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void onFailure(List<AttachmentBean> successAttachmentBeen, String errorMeaage) {
                        while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            attachmentBeen.remove(attachmentBeen.size() - 1);
                        }
                        cancelProgressDialog();
                        progressDialogOss.dismiss();
                    }


                    @Override
                    public void onProgress(int progress, int max) {
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + progress + "张/总" + max + "张");
                    }
                });
                
                cancelProgressDialog();
            } else {
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择执行人!", Toast.LENGTH_SHORT).show();
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择参与人!", Toast.LENGTH_SHORT).show();
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择审批人!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 提交
     */
    private void submitTask() {
        int unselectGroup = 0;

        // A title row must be followed by an entry of its own batch. A title in the last position
        // passes only when the entry two before it has the same batch number. Example: [T1(b1),
        // T2(b2), x(b2)] fails because T1 is followed by a batch-2 entry.
        if (mAllApprovalUserList != null && !mAllApprovalUserList.isEmpty()) {
            for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                RelatedInfo relatedInfo = mAllApprovalUserList.get(i);

                if (relatedInfo.getIsJustBatchTitle() && i != mAllApprovalUserList.size() - 1) {
                    if (!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())) {
                        unselectGroup = 1;
                    }
                } else if (relatedInfo.getIsJustBatchTitle() && i == mAllApprovalUserList.size() - 1) {
                    if (i < 2 || !relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i - 2).getBatchNumber())) {
                        unselectGroup = 1;
                    }
                }
            }

        }


        if (unselectGroup == 1) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }

        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId);
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        // inputType is the base code chosen in SubmitData, not infoType.
        params.put("infoType", inputType);
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList, selectedListMap);

            params.put("groupChildFields", mChildColumnInfo);
        }
        if (!TextUtils.isEmpty(mCostPlanId)) {
            //        非必须参数
            params.put("costPlanId", mCostPlanId);

        }

        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);

        }
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());

        }
        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        //任务统计相关
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        // With preset approvers saved, the random id under which they were stored links them to
        // this record; otherwise the draft id is sent.
        params.put("tempRandomInfoId", "".equals(mRandomCode) ? mDraftId : mRandomCode);

        // The submit listener is detached before the request so repeated taps cannot send the same
        // task twice while it is in flight. It is attached again once the request finishes.
        btn_qrfb.setOnClickListener(null);
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();

                            } else if ("SUCCESS".equals(response.body().status)) {

                                if (response.body().data != null) {

                                    // The listener is attached again here and in onFinish, so it
                                    // returns whether the request succeeds or fails.
                                    btn_qrfb.setOnClickListener(EditDraftTaskActivity.this);
                                    PushManager.getInstance().sendTextMessage(EditDraftTaskActivity.this, mTextMessage,
                                            response.body().data.getYunxinId(), inputType, projectId, mProjectName, et_ct_title.getText().toString(), null, true);
                                    EditDraftTaskActivity.this.setResult(RESULT_OK);
                                    EditDraftTaskActivity.this.cancelProgressDialog();

                                    EditDraftTaskActivity.this.setToastText("创建成功");
                                    Intent intent = new Intent("com.telverex.RefreshTaskListBroadcastReceiver");
                                    EditDraftTaskActivity.this.context.sendBroadcast(intent);
                                    EditDraftTaskActivity.this.finish();

                                }
                            } else {
                                EditDraftTaskActivity.this.setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        EditDraftTaskActivity.this.cancelProgressDialog();
                        btn_qrfb.setOnClickListener(EditDraftTaskActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        tempId.clear();
        label_tempId.clear();

        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
        }
        OkGo.getInstance().cancelTag(this);
        finish();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.ev_ct_nr_c:
                if (canVerticalScroll(ev_ct_nr_c)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, List<AttachmentBean> bgaAdapterViewAdapter, String weatherContent) {


        final List<String> data = new ArrayList<>();
        data.add("相册");
        data.add("拍摄");
        data.add("工程图纸");
        String viewType = mViewType;
        if (viewType == null) {

            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }


        if ("1".equals(viewType)) {
            data.add(getResources().getString(R.string.project_document1));
        } else {
            data.add("全公司");
        }

        data.add(getResources().getString(R.string.company_document));
        data.add(getResources().getString(R.string.exclusive_document));
        data.add("本地文件");

        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(data);
        int[] posIvs = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem};
        dialogFragment.setItemIcon(posIvs);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    /**
     * 附件条目点击，打开预览
     *
     * @param adapterView
     * @param itemView
     * @param position
     * @param model
     * @param weatherContent
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView adapterView, View itemView, int position, AttachmentBean model, List<AttachmentBean> bgaAdapterViewAdapter, String weatherContent) {
        Intent intent = new Intent();
        intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);
        // The list is posted as a sticky event so the preview activity, started afterwards, still
        // receives it when it registers. RequestCode.PICTURE_PREVIEW identifies the returned result.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);

    }

    /**
     * 添加附件
     *
     * @param attachmentBeanList 添加的附件列表
     * @param fromMatchRcp  是否从匹配回执按钮添加
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean fromMatchRcp) {

        addAttachmentBeanList(attachmentBeanList, fromMatchRcp, new ArrayList<String>());
    }

    /**
     * Adds files either to the selected child group's attachment row or to the main list. A
     * pending child selection is used once and cleared. Receipts replace old copies with the same
     * id, and when fromMatchRcp is true the group's amount columns are recomputed from the
     * receipts, with the third list naming columns to clear. Without a selection, each file is
     * tagged with mGroupId and appended to attachmentBeen.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean fromMatchRcp, List<String> weatherContent) {
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);


                if (selectAttachmentWorkTemId.equals(item.getChildWorkTemId()) && selectAttachmentGroupPos.equals(item.getChildGroupId())
                        && "1010".equals(item.getLabelType())) { //附件回执

                    // The first file's bill flag decides the target for the whole batch: "0" goes
                    // to the ordinary list and "1" to the receipt list.
                    if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
                        if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {
                            item.getChildAttachmentList().addAll(attachmentBeanList);


                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {//是回单


                            List<AttachmentBean> childAttachmentList = item.getChildReceiptAttachmentList();

                            if (childAttachmentList != null) {
                                //去重旧数据中有重复的要删除旧数据数据
                                for (int v = childAttachmentList.size() - 1; v > -1; v--) {
                                    AttachmentBean oldAttachment = childAttachmentList.get(v);
                                    for (int j = 0; j < attachmentBeanList.size(); j++) {
                                        AttachmentBean newAttachment = attachmentBeanList.get(j);
                                        if (oldAttachment.getId().equals(newAttachment.getId())) {
                                            childAttachmentList.remove(v);
                                        }
                                    }
                                }
                            }


                            if (childAttachmentList != null) {
                                childAttachmentList.addAll(attachmentBeanList);
                                AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildReceiptAttachmentList());
                            }
                        }
                    } else {

                        // An empty add still removes entries that were unselected in the document
                        // picker, from whichever list AttachmentMarkUtils marks as current.
                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (item.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildReceiptAttachmentList());
                            }

                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(item.getChildAttachmentList());
                        }
                    }

                    // Ordinary adds redraw and stop here; only the receipt-matching path goes on
                    // to recompute amounts.
                    if (!fromMatchRcp) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                }
            }

            if (fromMatchRcp) {
                formatColumnReceiptAmount(weatherContent, selectAttachmentWorkTemId, selectAttachmentGroupPos);

                // A column that got an amount is locked (read-only "1") and an emptied one is
                // unlocked. Each is then run through the adapter's number formatting so related
                // sums update.
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean tableLabelsBean = mFormatColumnReceiptColumnList.get(i);
                        int position = mFormatColumnReceiptColumnPosList.get(i);

                        if (TextUtils.isEmpty(tableLabelsBean.getContent())) {
                            mApprovalColumnAdapter.getData().get(position).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(position).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(position).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(position).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(),
                                tableLabelsBean, position, RelatedColumnListBean.NUMBER, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }

                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {

        if (attachmentBeanList != null) {
            for (int i = 0; i < attachmentBeanList.size(); i++) {
                // Files added to the main list join the enclosure group chosen when the add sheet
                // was opened; an empty mGroupId means no group.
                attachmentBeanList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
            }
            attachmentBeen.addAll(attachmentBeanList);
            AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
        }
            mFilesRv.setData(attachmentBeen);
        }
        refreshAttachmentLayoutVis();
    }

    /**
     * Turns album picks into image attachments with local path, size, name and owner. A picker
     * failure shows a toast and closes the screen.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo info : photos) {
                String path = info.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(info.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeanList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Runs the chosen attachment source. The album gets the remaining slots, the camera adds one
     * stamped photo, positions 2 to 5 open the document screen in different scopes after posting
     * the current list for preselection, 6 opens the local file picker and 7 lists work templates.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                // Remaining slots out of ATTACHMENT_LIMIT. For example, 12 attached gives 38, and
                // none attached gives 50.
                int pickNum = attachmentBeen.isEmpty() ? ATTACHMENT_LIMIT : (ATTACHMENT_LIMIT - attachmentBeen.size());
                PickerAlbumActivity.start(this, true, false, pickNum, FROM_PHOTO, true);
                break;
            case 1:
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isSuccess, path) -> {
                    // A failed or cancelled capture also drops the pending enclosure group choice.
                    if (!isSuccess) {
                        mGroupId = "";
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    attachmentBeanList.add(attachmentBean);
                    addAttachmentBeanList(attachmentBeanList, false);
                });
                break;
            case 2:
                int num;
                if (!attachmentBeen.isEmpty()) {
                    num = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num = ATTACHMENT_LIMIT;
                }


                // Drawings need the "dygctz" or "scgctz" role key, and a missing role map is
                // refused the same way.
                if (mMapRoles != null && mMapRoles.getMap() != null && (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz"))) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The current list is posted as the document screen's selection marks, so files
                // already attached come back marked.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", projectId, false, num);
                break;
            case 3:
                int num1;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num1 = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num1 = ATTACHMENT_LIMIT;
                }
                DocumentActivity.start(this, "11", projectId, false, num1);
                break;
            case 4:
                int num2;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num2 = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num2 = ATTACHMENT_LIMIT;
                }
                DocumentActivity.start(this, "1", projectId, false, num2);
                break;
            case 5:
                int num3;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num3 = ATTACHMENT_LIMIT - attachmentBeen.size();
                } else {
                    num3 = ATTACHMENT_LIMIT;
                }
                DocumentActivity.start(this, "22", projectId, false, num3);
                break;
            case 6:
                FilePickerUtil.startFilePicker(EditDraftTaskActivity.this);
                break;

            case 7:
                // Approvals pass type "3" and records pass "2"; tasks pass an empty type.
                String type = "";
                if ("7".equals(infoType) || "3".equals(infoType)) {
                    type = "3";
                } else if ("2".equals(infoType) || "6".equals(infoType)) {
                    type = "2";
                }
                WorkTemLabelUserListActivity.start(this, projectId, mProjectName, type);
                break;
            default:
        }
    }

    /**
     * Rebuilds the role map from the project's role list, with each role's en name as both key and
     * value, so later checks can test membership by key.
     */
    public void getSelectProject() {

        PostRequest<CommonResponse<SP>> request = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {

                            SP projectInfoDetail = response.body().data;
                            List<RoleList> roleLists = projectInfoDetail.getRoleList();
                            Map<String, String> map = new HashMap<>();
                            for (RoleList role : roleLists) {
                                map.put(role.getEnname(), role.getEnname());
                            }
                            mMapRoles = new MapRoles();
                            mMapRoles.setMap(map);
                        }

                    }
                }
            }
        });
    }


    /**
     * Hides a divider when its list has no rows.
     */
    private void setLineVisible(View view, int number) {
        if (number == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the weather values into mFormatWeatherBean. Six fixed titles map to slots 0 to 5; the
     * first stays in the list as the single visible weather row and the other five are removed.
     * Walking from the end keeps the indices still to visit valid as rows are removed.
     */
    private WeatherBean.FormatWeatherBean formatRelatedColumnList() {
        for (int i = mRelatedColumnList.size() - 1; i > -1; i--) {
            if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                String title = mRelatedColumnList.get(i).getTitle();
                if ("\u5929\u6c14".equals(title)) {
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                } else if ("\u98ce\u529b".equals(title)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u98ce\u5411".equals(title)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u9ad8\u6e29\u5ea6".equals(title)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u4f4e\u6e29\u5ea6".equals(title)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6e7f\u5ea6".equals(title)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }

        return mFormatWeatherBean;
    }

    /**
     * An empty city is retried up to three times. Example: callbacks one to three call
     * reSetLocation, and the fourth empty callback resets the count and opens the manual picker. A
     * found city has a fixed suffix character removed before getWeather.
     */
    @Override
    public void onLocationChanged(NimLocation location) {
        String cityName = location.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            if (count < 3) {
                count++;
                mNimLocationManager.reSetLocation();
            } else {
                count = 0;
                createAddressSelect();
            }
        } else {
            count = 0;
            if (cityName.contains("\u5e02"))
                cityName = cityName.replace("\u5e02", "");
            city = cityName;
            getWeather(cityName);
        }
    }

    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Two-level province and city picker, used when location fails. The chosen city, with the same
     * suffix removed, is stored and used for weather.
     */
    private void showAddressPickerView() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String city_ = "" + options2Items.get(options1).get(option2);
                city = city_.replace("\u5e02", "");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xFFF5F5F5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))

                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread. It parses the bundled province asset into the two picker levels
     * and then asks the handler to show the picker on the main thread.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
            }
            options2Items.add(CityList);
        }
        // MSG_LOAD_SUCCESS is sent only after both picker lists are filled. It still goes out when
        // parsing failed and the lists are empty.
        mAddressHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses each array element with Gson. On failure it sends MSG_LOAD_FAILED, which matches no
     * case in mAddressHandler, and returns the entries parsed so far.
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
            mAddressHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }
    /**
     * Fetches weather for a city and, when the data field holds a weatherInfo string, stores it as
     * weatherBean. A WeatherBean is created before parsing, so weatherBean is non-null even when
     * the response yields nothing. A success with data stops location updates.
     */
    private void getWeather(String city) {
        dismissCircleDialog();
        PostRequest<String> request = OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6");
        request.execute(new JsonDialogCallBack<String>(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                if (weatherBean == null) {
                    weatherBean = new WeatherBean();
                }
                String data = "";
                String result = "";
                try {
                    JSONObject json = new JSONObject(response.body());
                    data = json.getString("data");
                    JSONObject object = new JSONObject(data);
                    result = object.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                WeatherBean.DataBean dataBean = JSON.parseObject(result, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(dataBean);


                // Only a draft that loaded with weather asks for the update; the last row with
                // sample id "1" is redrawn.
                if (needRefreshList) {

                    needRefreshList = false;
                    mApprovalColumnAdapter.setWeatherBean(weatherBean);
                    int n = 0;
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                            n = i;
                        }
                    }
                    mApprovalColumnAdapter.refreshNotifyItemChanged(n);
                }

                if (mNimLocationManager != null) {
                    mNimLocationManager.deactive();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 页面头部更多功能
     *
     * @param top
     */
    public void showPop(View top) {
        // Records build their popup from an inflated view showing the plan count, for example
        // "(2)", and show it at once; the isShowing check below then returns. Tasks and approvals
        // use the layout-id path, and getChildView wires their buttons.
        int pop = 0;
        if ("6".equals(EditDraftTaskActivity.infoType) || "2".equals(EditDraftTaskActivity.infoType)) {
            pop = R.layout.popup_down_create_record;
            View bottom = LayoutInflater.from(this).inflate(R.layout.popup_down_create_record, null, false);
            TextView works_nums_tv = (TextView) bottom.findViewById(R.id.works_nums_tv);
            if (mSelectPlanIdList.size() > 0) {
                works_nums_tv.setText("(" + mSelectPlanIdList.size() + ")");
            }
            bottom.findViewById(R.id.works_ll).setOnClickListener(this);
            bottom.findViewById(R.id.temp_ll).setOnClickListener(this);
            bottom.findViewById(R.id.help_ll).setOnClickListener(this);
            mPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(bottom)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            mPopupWindow.showAsDropDown(top, 0, -20);
        } else if ("5".equals(EditDraftTaskActivity.infoType) || "1".equals(EditDraftTaskActivity.infoType)) {
            pop = R.layout.popup_down_create_task;
        } else if ("7".equals(EditDraftTaskActivity.infoType) || "3".equals(EditDraftTaskActivity.infoType)) {//审批
            pop = R.layout.popup_down_create_approval;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(pop)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(top, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_create_record:
                view.findViewById(R.id.works_ll).setOnClickListener(this);
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            case R.layout.popup_down_create_task:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            case R.layout.popup_down_create_approval:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    public void setImage(boolean hasWork) {
        if (hasWork) {
            mMoreIv.setImageResource(R.drawable.ic_has_work);
        } else {
            mMoreIv.setImageResource(R.drawable.ic_more_blue);
        }
    }

    /**
     * Sums receipt amounts per file version name for one child group, then writes each sum into
     * the group's text or number column with that label name. Example: receipts V1 "1.50" and V1
     * "2.25" give V1 "3.75", kept to two places by ComputeUtil. A name in deletelist empties its
     * column instead. Only the group's first attachment row is read. groupId is matched against
     * the child template id and childGroupId against the group id.
     */
    private void formatColumnReceiptAmount(List<String> deletelist, String groupId, String childGroupId) {

        HashMap<String, String> labelMap = new HashMap<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean model = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(model.getColumnType()) && groupId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) {
                if ("1010".equals(model.getLabelType())) {
                    List<AttachmentBean> receiptAttachmentList = model.getChildReceiptAttachmentList();
                    for (int k = 0; k < receiptAttachmentList.size(); k++) {
                        AttachmentBean attachmentBean = receiptAttachmentList.get(k);
                        String fileVersionName = attachmentBean.getFileVersionName();
                        String amount = attachmentBean.getAmount();
                        if (!TextUtils.isEmpty(fileVersionName)) {
                            if (labelMap.get(fileVersionName) == null) {
                                labelMap.put(fileVersionName, amount);
                            } else {
                                labelMap.put(fileVersionName, ComputeUtil.addString(amount, labelMap.get(fileVersionName), 2));
                            }
                        }
                    }
                    break;
                }
            }
        }

        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();

        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean model = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(model.getColumnType()) && groupId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) {

                boolean isFormat = false;
                if (!TextUtils.isEmpty(model.getLabelType())) {
                    switch (model.getLabelType()) {
                        case "1":
                        case "2":
                        case "4":
                            isFormat = true;
                            break;
                        default:
                            isFormat = false;
                            break;
                    }
                } else {
                    isFormat = false;
                }

                if (!TextUtils.isEmpty(model.getLabelName()) && (labelMap.containsKey(model.getLabelName()) || deletelist.contains(model.getLabelName())) && isFormat) {
                    if (deletelist.contains(model.getLabelName())) {
                        model.setContent("");
                    } else {
                        model.setContent(labelMap.get(model.getLabelName()));
                    }
                    mFormatColumnReceiptColumnList.add(model);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }

    /**
     * Rebuilds mRelatedColumnList from a loaded draft in display order: pre-template rows, weather
     * rows, main rows, then for each child template a title row, each group's rows and an
     * attachment end row. It also restores person choices for select-person columns and computes
     * the base values of self-summing columns.
     */
    private void formatColumnList(AllResourcesData data) {
        mRelatedColumnList = new ArrayList<>();

        if (null != data.getPreWorkTemplateList() && data.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> list = data.getPreWorkTemplateList();
            for (int j = 0; j < list.size(); j++) {
                List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                PreWorkTemplateListBean bean = list.get(j);
                int position = 0;
                // Pre rows are numbered from 0 within their template and tagged with its id and
                // title; the template's last row is marked as its bottom row.
                if (bean.getNormalColumnList() != null && bean.getNormalColumnList().size() > 0) {
                    for (int i = 0; i < bean.getNormalColumnList().size(); i++) {
                        RelatedColumnListBean item = bean.getNormalColumnList().get(i);
                        item.setPosition(position);
                        item.setTemName(bean.getTitle());
                        item.setColumnType("pre");
                        item.setTemId(bean.getId());
                        if (i == bean.getNormalColumnList().size() - 1) {
                            item.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(item);
                        position++;
                    }
                } else if (bean.getRelatedCustomColumnVoList() != null && bean.getRelatedCustomColumnVoList().size() > 0) {

                    for (int i = 0; i < bean.getRelatedCustomColumnVoList().size(); i++) {
                        RelatedColumnListBean item = bean.getRelatedCustomColumnVoList().get(i);
                        item.setPosition(position);
                        item.setTemId(bean.getId());
                        item.setTemName(bean.getTitle());
                        item.setColumnType("pre");
                        if (i == bean.getRelatedCustomColumnVoList().size() - 1) {
                            item.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(item);
                        position++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnList.addAll(relatedColumnList);
            }
        } else {
            hasPreTem = false;
        }
        int sampleLimit = 0;
        if (data.getSampleColumnList() != null && data.getSampleColumnList().size() > 0) {
            mRelatedColumnList.addAll(data.getSampleColumnList());
            formatRelatedColumnList();
            sampleLimit = 1;
        }

        // Main rows are numbered 0 upward only when no weather rows precede them; otherwise they
        // get -1.
        if (data.getNormalColumnList() != null && data.getNormalColumnList().size() > 0) {
            data.getNormalColumnList().get(data.getNormalColumnList().size() - 1).setBottomColumn(true);

            for (int i = 0; i < data.getNormalColumnList().size(); i++) {
                RelatedColumnListBean bean = data.getNormalColumnList().get(i);
                if (sampleLimit == 0) {
                    bean.setPosition(i);
                } else {
                    bean.setPosition(-1);
                }
                mRelatedColumnList.add(bean);
            }
            sampleLimit = 1;

        } else if (data.getRelatedCustomColumnVoList() != null) {
            for (int i = 0; i < data.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean bean = data.getRelatedCustomColumnVoList().get(i);
                if (sampleLimit == 0) {
                    bean.setPosition(i);
                } else {
                    bean.setPosition(-1);
                }
                if (i == data.getRelatedCustomColumnVoList().size() - 1) {
                    bean.setBottomColumn(true);
                }
                mRelatedColumnList.add(bean);
                // Saved names are split on the full-width comma, and only the first name gets the
                // stored user id, so the first person's id is what submit sends as contentDetail.
                if ("1".equals(bean.getSelectPersonFlag())) {
                    List<RelatedInfo> selectedList = new ArrayList<>();
                    String contentName = bean.getContent();
                    if (!TextUtils.isEmpty(contentName)) {
                        String temp[] = null;
                        temp = contentName.split("，");
                        if (temp != null) {
                            for (String name : temp) {
                                RelatedInfo info = new RelatedInfo();
                                info.setUserName(name);
                                if (temp[0] == name) {
                                    info.setUserId(bean.getContentDetail());
                                    info.setId(bean.getContentDetail());
                                }
                                selectedList.add(info);
                            }
                            selectedListMap.put(mRelatedColumnList.indexOf(bean), selectedList);
                        }
                    }
                }
            }
            sampleLimit = 1;
        }

        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean item = mRelatedColumnList.get(i);
            if ("pre".equals(item.getColumnType())) {
                if (data.getPreInfoNameMap() != null && data.getPreInfoNameMap().get(item.getTemId()) != null) {
                    item.setPreTaskTitle(data.getPreInfoNameMap().get(item.getTemId()));
                }
            }
        }
        mChildModelSaveMap = new HashMap<>();
        if (null != data.getSourBasicInfo().getRelatedColumnGroupList() && data.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            List<ApprovalTemplateList> list = data.getSourBasicInfo().getChildWorkTemplateList();
            int childTitlePosition = 0;
            for (int j = 0; j < list.size(); j++) {
                ApprovalTemplateList templateBean = list.get(j);
                List<ApprovalTemplateList> childList = templateBean.getRelatedColumnGroupList();


                // The title row counts the groups that have columns, for example 3 groups of which
                // one is empty give size 2. It gets a position only when no weather or main rows
                // exist and pre-templates do.
                RelatedColumnListBean contentBean = new RelatedColumnListBean();
                contentBean.setTitle(templateBean.getTitle());
                contentBean.setColumnType("childTitle");
                contentBean.setChildWorkTemId(templateBean.getId());
                int childModelSize = 0;

                for (int i = 0; i < childList.size(); i++) {
                    ApprovalTemplateList childModel = childList.get(i);
                    List<RelatedColumnListBean> childColumns = new ArrayList<>();
                    if (childModel.getRelatedColumnList() != null && childModel.getRelatedColumnList().size() > 0) {
                        childColumns = childModel.getRelatedColumnList();
                    } else if (childModel.getCustomColumnList() != null && childModel.getCustomColumnList().size() > 0) {
                        childColumns = childModel.getCustomColumnList();
                    }

                    if (childColumns.size() > 0) {
                        childModelSize++;
                    }
                }
                contentBean.setChildSize(childModelSize);
                contentBean.setChildTitlePosition(j);
                if (sampleLimit == 0 && hasPreTem) {
                    contentBean.setPosition(childTitlePosition);

                    childTitlePosition++;
                } else {
                    contentBean.setPosition(-1);
                }

                mRelatedColumnList.add(contentBean);

                for (int i = 0; i < childList.size(); i++) {
                    List<RelatedColumnListBean> saveChildColumnList = new ArrayList<>();
                    ApprovalTemplateList childModel = childList.get(i);
                    List<RelatedColumnListBean> childColumns = new ArrayList<>();
                    if (childModel.getRelatedColumnList() != null && childModel.getRelatedColumnList().size() > 0) {
                        childColumns = childModel.getRelatedColumnList();
                    } else if (childModel.getCustomColumnList() != null && childModel.getCustomColumnList().size() > 0) {
                        childColumns = childModel.getCustomColumnList();
                    }
                    if (childColumns == null || childColumns.size() <= 0) {
                        continue;
                    }
                    // Child rows carry the group index as their group id and are numbered within
                    // the group.
                    for (int k = 0; k < childColumns.size(); k++) {
                        RelatedColumnListBean item = childColumns.get(k);
                        item.setPosition(k);
                        item.setTemName(childModel.getTitle());
                        item.setColumnType("child");
                        item.setChildGroupId(i + "");
                        item.setChildWorkTemId(templateBean.getId());

                        mRelatedColumnList.add(item);
                        if ("1".equals(item.getSelectPersonFlag())) {
                            List<RelatedInfo> selectedList = new ArrayList<>();
                            String contentName = item.getContent();
                            if (!TextUtils.isEmpty(contentName)) {
                                String temp[] = null;
                                temp = contentName.split("，");
                                if (temp != null) {
                                    for (String name : temp) {
                                        RelatedInfo info = new RelatedInfo();
                                        info.setUserName(name);
                                        if (temp[0] == name) {
                                            info.setUserId(item.getContentDetail());
                                            info.setId(item.getContentDetail());
                                        }
                                        selectedList.add(info);
                                    }
                                    selectedListMap.put(mRelatedColumnList.indexOf(item), selectedList);
                                }
                            }
                        }
                    }

                    // The end row of each group (position 999, label type "1010") holds the
                    // group's attachments and receipts from the maps built before.
                    RelatedColumnListBean contentEndBean = new RelatedColumnListBean();
                    contentEndBean.setColumnType("child");
                    contentEndBean.setPosition(999);
                    contentEndBean.setTemName(childModel.getTitle());
                    contentEndBean.setChildGroupId(i + "");
                    contentEndBean.setLabelType("1010");
                    contentEndBean.setChildWorkTemId(templateBean.getId());
                    // mAttListMap and mAttListReceiptMap may be null when the response had no
                    // attachment list.
                    if (null != mAttListMap && null != mAttListMap.get(childModel.getId())) {
                        contentEndBean.setChildAttachmentList(mAttListMap.get(childModel.getId()));
                    }
                    if (null != mAttListReceiptMap && null != mAttListReceiptMap.get(childModel.getId())) {
                        contentEndBean.setChildReceiptAttachmentList(mAttListReceiptMap.get(childModel.getId()));
                    }
                    mRelatedColumnList.add(contentEndBean);

                    for (int k = 0; k < childColumns.size(); k++) {
                        RelatedColumnListBean item = childColumns.get(k);

                        try {
                            // Each blank copy keeps its content only for label type "4" with
                            // textarea type "2"; every other content is cleared. All copies are
                            // made writable.
                            RelatedColumnListBean temBean = (RelatedColumnListBean) item.deepClone();
                            if (TextUtils.isEmpty(temBean.getLabelType()) || !"4".equals(temBean.getLabelType()) || !"2".equals(temBean.getTextareaType())) {
                                temBean.setContent("");
                            }
                            // 子表字段设为可写
                            temBean.setReadonlyFlag("0");
                            temBean.setChildWorkTemId(templateBean.getId());
                            saveChildColumnList.add(temBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    RelatedColumnListBean contentEndBeanItem2 = new RelatedColumnListBean();
                    contentEndBeanItem2.setColumnType("child");
                    contentEndBeanItem2.setPosition(1);
                    contentEndBeanItem2.setTemName(childModel.getTitle());
                    contentEndBeanItem2.setChildGroupId("0");
                    contentEndBeanItem2.setLabelType("1010");
                    contentEndBeanItem2.setChildWorkTemId(childModel.getId());
                    saveChildColumnList.add(contentEndBeanItem2);
                    mChildModelSaveMap.put(templateBean.getId(), saveChildColumnList);
                }
            }
        }
        formatColumnVis();
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);

        // For each self-summing column the base is its saved content minus the sum of its sources.
        // Example: content 15 with sources 2 and 3 gives base 10, so the later recompute of 2 + 3
        // + 10 gives 15 again.
        Observable.fromIterable(mRelatedColumnList).filter(item -> "1".equals(item.getSumSelfFlag())).subscribe(sumData -> {
            Double withoutAmount = Observable
                    .fromIterable(mRelatedColumnList)
                    .filter(item -> !TextUtils.isEmpty(item.getLabelId()))
                    .filter(item -> sumData.getSumIds().contains(item.getLabelId()))
                    .map(bean -> TextUtils.isEmpty(bean.getContent()) ? 0d : Double.parseDouble(bean.getContent()))
                    .scan((sum, value) -> sum + value)
                    .lastElement()
                    .blockingGet(0d);

            double resultDouble = (TextUtils.isEmpty(sumData.getContent()) ? 0d : Double.parseDouble(sumData.getContent())) - withoutAmount;
            sumData.setDictBasicValue(resultDouble + "");

        });
    }


    /**
     * Child title and child rows start hidden until their group is expanded.
     */
    private void formatColumnVis() {
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean item = mRelatedColumnList.get(i);
            if ("childTitle".equals(item.getColumnType()) || "child".equals(item.getColumnType())) {
                item.setColumnVisible(false);
            }
        }
    }

    /**
     * Walking from the end marks the last child row of each child template's block as its bottom
     * row and clears the flag on all others. Example: rows A, A, B, B mark the second A and the
     * second B.
     */
    private void formatBottomChildColumn() {
        String childId = "";
        for (int i = mRelatedColumnList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean item = mRelatedColumnList.get(i);
            if ("child".equals(item.getColumnType()) && !childId.equals(item.getChildWorkTemId())) {
                item.setChildBottomColumn(true);
                childId = item.getChildWorkTemId();
            } else {
                item.setChildBottomColumn(false);
            }
        }
    }

    /**
     * Builds the column list for a template just picked. It follows the same order as
     * formatColumnList but adds one synthetic weather row, puts every child row in group "0" and
     * adds no attachment end rows.
     */
    private void formatColumnListWithNewTem(ApprovalTemplateList bean) {
        mRelatedColumnList = new ArrayList<>();

        if (null != bean.getPreWorkTemplateList() && bean.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> list = bean.getPreWorkTemplateList();
            for (int j = 0; j < list.size(); j++) {
                List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                PreWorkTemplateListBean item = list.get(j);
                int position = 0;
                if (item.getRelatedColumnList() != null && item.getRelatedColumnList().size() > 0) {
                    for (int i = 0; i < item.getRelatedColumnList().size(); i++) {
                        RelatedColumnListBean columnListBean = item.getRelatedColumnList().get(i);
                        columnListBean.setPosition(position);
                        columnListBean.setTemName(item.getTitle());
                        columnListBean.setColumnType("pre");
                        columnListBean.setTemId(item.getId());
                        if (i == item.getRelatedColumnList().size() - 1) {
                            columnListBean.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(columnListBean);
                        position++;
                    }
                } else if (item.getCustomColumnList() != null && item.getCustomColumnList().size() > 0) {
                    for (int i = 0; i < item.getCustomColumnList().size(); i++) {
                        RelatedColumnListBean columnListBean = item.getCustomColumnList().get(i);
                        columnListBean.setPosition(position);
                        columnListBean.setTemId(item.getId());
                        columnListBean.setTemName(item.getTitle());
                        columnListBean.setColumnType("pre");
                        if (i == item.getCustomColumnList().size() - 1) {
                            columnListBean.setPreBottomColumn(true);
                        }
                        relatedColumnList.add(columnListBean);
                        position++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnList.addAll(relatedColumnList);
            }
        } else {
            hasPreTem = false;
        }

        int sampleLimit = 0;
        // One row with sample id "1" stands for all weather values when the template has any.
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0 && bean.getSampleColumnList() != null) {
            RelatedColumnListBean sampleBean = new RelatedColumnListBean();
            sampleBean.setTitle("天气");
            sampleBean.setSampleColumnId("1");
            mRelatedColumnList.add(sampleBean);
            sampleLimit = 1;
        }

        if (bean.getRelatedColumnList() != null && bean.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < bean.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean item = bean.getRelatedColumnList().get(i);
                if (sampleLimit == 0) {
                    item.setPosition(i);
                } else {
                    item.setPosition(-1);
                }
                mRelatedColumnList.add(item);
            }
            sampleLimit = 1;

        } else if (bean.getCustomColumnList() != null && bean.getCustomColumnList().size() > 0) {
            for (int i = 0; i < bean.getCustomColumnList().size(); i++) {
                RelatedColumnListBean item = bean.getCustomColumnList().get(i);
                if (sampleLimit == 0) {
                    item.setPosition(i);
                } else {
                    item.setPosition(-1);
                }
                if (i == bean.getCustomColumnList().size() - 1) {
                    item.setBottomColumn(true);
                }
                mRelatedColumnList.add(item);
            }
            sampleLimit = 1;
        }
        mChildModelSaveMap = new HashMap<>();

        if (null != bean.getChildWorkTemplateList() && bean.getChildWorkTemplateList().size() > 0) {
            List<ApprovalTemplateList> list = bean.getChildWorkTemplateList();
            int childTitlePosition = 0;
            for (int j = 0; j < list.size(); j++) {
                List<RelatedColumnListBean> saveChildColumnList = new ArrayList<>();
                ApprovalTemplateList childItem = list.get(j);
                RelatedColumnListBean childTitleBean = new RelatedColumnListBean();
                childTitleBean.setTitle(childItem.getTitle());
                childTitleBean.setColumnType("childTitle");
                childTitleBean.setChildWorkTemId(childItem.getId());
                if (sampleLimit == 0 && hasPreTem) {
                    childTitleBean.setPosition(childTitlePosition);

                    childTitlePosition++;
                } else {
                    childTitleBean.setPosition(-1);
                }
                mRelatedColumnList.add(childTitleBean);
                List<RelatedColumnListBean> childColumnList = new ArrayList<>();
                if (childItem.getRelatedColumnList() != null && childItem.getRelatedColumnList().size() > 0) {
                    childColumnList = childItem.getRelatedColumnList();
                } else if (childItem.getCustomColumnList() != null && childItem.getCustomColumnList().size() > 0) {
                    childColumnList = childItem.getCustomColumnList();
                }

                if (childColumnList != null && childColumnList.size() > 0) {
                    for (int i = 0; i < childColumnList.size(); i++) {
                        RelatedColumnListBean itemBean = childColumnList.get(i);
                        itemBean.setPosition(i);

                        itemBean.setTemName(childItem.getTitle());
                        itemBean.setColumnType("child");
                        itemBean.setChildGroupId("0");
                        itemBean.setChildWorkTemId(childItem.getId());
                    }

                    for (int i = 0; i < childColumnList.size(); i++) {
                        RelatedColumnListBean item = childColumnList.get(i);
                        try {
                            RelatedColumnListBean itemClone = (RelatedColumnListBean) item.deepClone();
                            itemClone.setReadonlyFlag("0");
                            saveChildColumnList.add(itemClone);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    mChildModelSaveMap.put(childItem.getId(), saveChildColumnList);

                }
            }
        }
        formatColumnVis();
        formatBottomChildColumn();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {//选中默认显示当前时间
        // The picker opens on the current time, shows year to minute, and loops its wheels.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }
                mRelatedColumnList.get(mColumnContentAddPosition).setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                if ("3".equals(infoType) || "7".equals(infoType)) {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(), mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);  //数据字典取值
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
                .setLabel("年", "月", "日", "时", "分", "")//年月日时分标签
                .setCancelColor(0xFF0062FF)//取消按钮颜色
                .setSubmitColor(0xFF0062FF) //确定按钮颜色
                .isCenterLabel(false) //是否显示标签
                .setDividerColor(Color.DKGRAY)    //设置分割线的颜色
                .setContentSize(21)                //字体大小
                .isCyclic(true)                    //是否循环滚动
                .setDate(selectedDate)    // 默认选中当前时间
                .setRangDate(startDate,endDate)    //起始终止年月日设定
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        pvTime.show();

    }

    /**
     * Formats as "yyyy-MM-dd HH:mm".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * The 200 ms delay gives the template result handling time to finish before the request.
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
     * 获取操作人信息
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
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mGetOperaterInfoData = response.body().data;
                                afterGetOperaterInfo();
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
     * Uses the operator as the template's only person. A template id of "-99" stands in when no
     * template object exists. Columns, the creator default, the adapter and the weather lookup
     * then follow the same steps as the APPROVAL_TEMPLATE result.
     */
    private void afterGetOperaterInfo() {
        if (mGetOperaterInfoData != null) {

            // ---------------------------------
            List<RelatedInfo> relatedInfoList = new ArrayList<>();
            RelatedInfo relatedInfo = new RelatedInfo();
            relatedInfo.setCompanyName(mGetOperaterInfoData.getCompanyName());
            relatedInfo.setUserId(mGetOperaterInfoData.getUserId());
            relatedInfo.setUserName(mGetOperaterInfoData.getUserName());
            relatedInfo.setSelect(true);
            relatedInfo.setDelFlag("0");
            relatedInfo.setNoPerson(true);

            relatedInfoList.add(relatedInfo);

            if (mApprovalTemplate == null) {
                mApprovalTemplate = new ApprovalTemplateList();
                mApprovalTemplate.setId("-99");
            }
            mApprovalTemplate.setRelatedInfoVoList(relatedInfoList);
            // ---------------------------------
            for (RelatedInfo relatedInfo1 : mApprovalTemplate.getRelatedInfoVoList()) {
                if (relatedInfo1.isSelect()) {
                    relatedInfo1.setParName(relatedInfo1.getCompanyName());
                    relatedInfo1.setParId(relatedInfo1.getUserId());
                    mPersonList.add(relatedInfo1);
                }
            }
            mPersonAdapter.replaceAll(mPersonList);
            mCcAdapter.replaceAll(mCcList);
            // 最后设置线条
            setLineVisible(mPersonListViewLine, View.VISIBLE);
            setLineVisible(ccListviewLine, View.VISIBLE);

            hideZxView();
            ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

            hideCcView();
            ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

            mWorkTemplateId = mApprovalTemplate.getId();
            mWorkTemplateTitle = mApprovalTemplate.getTitle();

            formatColumnListWithNewTem(mApprovalTemplate);

            // 格式化默认的创建人默认填写
            ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
            setApprovalColumn();

            if (weatherBean == null) {
                new Handler().postDelayed(new Runnable() {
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

        }
    }

    /**
     * On approval drafts with code "7", any empty top-level column asks for confirmation before
     * publishing. Pre, child and title rows are skipped, and explain and weather rows never count
     * as empty. Every other case publishes directly.
     */
    private void checkColumnEmptyBeforeSubmitData() {
        boolean isEmpty = false;
        if (isApprovalTemplate) {
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnList) {
                if ("pre".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())
                        || "childTitle".equals(relatedColumnListBean.getColumnType())) {
                    continue;
                }
                if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) || RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {// 自带控件或说明控件
                    if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !"1".equals(relatedColumnListBean.getSampleColumnId())
                            && TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        if ("7".equals(infoType)) {// infoType 为 7 时栏目不可空
                            isEmpty = true;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        if ("7".equals(infoType)) {// infoType 为 7 时栏目不可空
                            isEmpty = true;
                        }
                    }
                }
            }
        }
        if (isEmpty) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示").setMessage("有栏目未填写，确认发布？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                }
            }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                    SubmitData(); // 判断完直接提交数据
                }
            });
            mDialog = builder.create();
            mDialog.show();
        } else {
            SubmitData();
        }
    }

    /**
     * 字典接口
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("workTemplateId", mWorkTemplateId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {

                    private boolean needRequestFocus = false;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                ApprovalColumnDictionaryBean data = response.body().data;

                                // childWorkTemId 和 childGroupId 都不为空且不为 -1 时，按子模板匹配
                                boolean hasChild = !TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId) && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId);
                                List<Integer> positionAbled = new ArrayList<>();
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    for (int k = 0; k < mRelatedColumnList.size(); k++) {// 查找列表中符合条件的项
                                        // 若根据labelType判断不是能填充的类型，直接跳过
                                        RelatedColumnListBean relatedColumnListBean1 = mRelatedColumnList.get(k);
                                        if (TextUtils.isEmpty(relatedColumnListBean1.getLabelName())) {
                                            relatedColumnListBean1.setLabelName("");
                                        }
                                        String labelName1 = relatedColumnListBean1.getLabelName();
                                        boolean isChild = false;
                                        isChild = "child".equals(relatedColumnListBean1.getColumnType());

                                        // 自带控件不走下列填充逻辑
                                        if (!TextUtils.isEmpty(relatedColumnListBean1.getSampleColumnId()) && "1".equals(relatedColumnListBean1.getSampleColumnId())) {
                                            continue;
                                        }

                                        if (TextUtils.isEmpty(relatedColumnListBean1.getLabelType())) {
                                            continue;
                                        }
                                        switch (relatedColumnListBean1.getLabelType()) {
                                            case "1":
                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                    if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild
                                                            || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                        if (hasChild == isChild) {// 二者和关联字段相同才填充任务内容
                                                            relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                            if (!positionAbled.contains(k)) {
                                                                positionAbled.add(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "2":// 计算
                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                    // 若填充的基值是数字
                                                    if (labelName1.equals(dataDictionaryListBean.getTitle()) && isNumeric00(dataDictionaryListBean.getContent()) && (!hasChild
                                                            || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                        double calculate = Double.parseDouble(dataDictionaryListBean.getContent());
                                                        if (hasChild == isChild) {// 二者和关联字段相同才填充任务内容
                                                            // 记录字典基值
                                                            relatedColumnListBean1.setDictBasicValue(dataDictionaryListBean.getContent());

                                                            // 直接查找累加项，是否存在同时累加自己的框
                                                            RelatedColumnListBean myRelatedColumnBean = Observable.fromIterable(mRelatedColumnList)
                                                                    .filter(column -> !TextUtils.isEmpty(column.getLabelId()))
                                                                    .filter(column -> column.getLabelId().equals(relatedColumnListBean1.getLabelId()))
                                                                    .filter(column -> "1".equals(column.getSumSelfFlag()))
                                                                    .take(1)
                                                                    .firstElement().blockingGet();

                                                            if (myRelatedColumnBean != null) {
                                                                String sumIds = myRelatedColumnBean.getSumIds();

                                                                Double sum = Observable.fromIterable(mRelatedColumnList)
                                                                        .filter(column -> !TextUtils.isEmpty(column.getLabelId()))
                                                                        .filter(column -> sumIds.contains(column.getLabelId()))
                                                                        .map(column -> TextUtils.isEmpty(column.getContent()) ? 0.0 : Double.parseDouble(column.getContent()))
                                                                        .scan((aDouble, aDouble2) -> aDouble + aDouble2) // 上一个reduce结果/当前项

                                                                        .lastElement()
                                                                        .blockingGet(0.0);

                                                                calculate += sum;
                                                            }

                                                            relatedColumnListBean1.setContent(Utils.clearZero(calculate));// 填充内容(计算结果)
                                                            if (!positionAbled.contains(k)) {
                                                                positionAbled.add(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "3":// 字典内容非空才填充
                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                    if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild
                                                            || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                        if (hasChild == isChild && !TextUtils.isEmpty(dataDictionaryListBean.getContent())) {// 二者和关联字段相同才填充任务内容
                                                            relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                            if (!positionAbled.contains(k)) {
                                                                positionAbled.add(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "4":// textareaType 为 1 时才填充
                                                if (!TextUtils.isEmpty(relatedColumnListBean1.getTextareaType())) {
                                                    if ("1".equals(relatedColumnListBean1.getTextareaType())) {
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                                if (hasChild == isChild) {// 二者和关联字段相同才填充任务内容
                                                                    relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                                    if (!positionAbled.contains(k)) {
                                                                        positionAbled.add(k);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else if ("2".equals(relatedColumnListBean1.getTextareaType())) {

                                                    }
                                                }
                                                break;
                                            case "5":
                                                // 对比是否存在选项，否则不填充

                                                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customColumnOptionList = relatedColumnListBean1.getCustomTemplateFieldOptionList();
                                                if (customColumnOptionList != null) {
                                                    List<String> optionNames = new ArrayList<>();
                                                    for (int i = 0; i < customColumnOptionList.size(); i++) {
                                                        optionNames.add(customColumnOptionList.get(i).getOptionName());
                                                    }
                                                    for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                        if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild
                                                                || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                            if (hasChild == isChild && optionNames.contains(dataDictionaryListBean.getContent())) {// 二者和关联字段相同才填充任务内容
                                                                relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                                if (!positionAbled.contains(k)) {
                                                                    positionAbled.add(k);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // 再循环刷新被标签匹配到的项
                                    for (int i1 = 0; i1 < positionAbled.size(); i1++) {
                                        Integer position1 = positionAbled.get(i1);
                                        mApprovalColumnAdapter.notifyItemChanged(position1);
                                    }

                                    needRequestFocus = false;
                                    // 根据点击的type,来设置获取字典后弹出输入框
                                    switch (TextUtils.isEmpty(mRelatedColumnList.get(position).getLabelType()) ? "" : mRelatedColumnList.get(position).getLabelType()) {
                                        case "1":
                                        case "2":
                                            needRequestFocus = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnList.get(position).getTextareaType()) && "1".equals(mRelatedColumnList.get(position).getTextareaType())) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    // The 800 ms delay lets the redraw finish before the field is
                                    // found by position, focused and given its cursor at the end
                                    // of the content.
                                    if (needRequestFocus) {
                                        EditDraftTaskActivity.this.showCircleDialog(EditDraftTaskActivity.this);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                View addCloseView = mApprovalTemLayoutManager.findViewByPosition(position);
                                                EditText editText = addCloseView.findViewById(R.id.column_content_et);
                                                editText.requestFocus();

                                                if (TextUtils.isEmpty(mRelatedColumnList.get(position).getContent())) {
                                                    editText.setSelection(0);
                                                } else {
                                                    editText.setSelection(mRelatedColumnList.get(position).getContent().length());
                                                }

                                                EditDraftTaskActivity.this.dismissCircleDialog();
                                            }
                                        }, 800);
                                    } else {
                                        EditDraftTaskActivity.this.dismissCircleDialog();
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
     * 是否是数字
     */
    public static boolean isNumeric00(String str) {
        // "12.5" returns true; "abc" returns false and prints a message.
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            System.out.println("异常：\"" + str + "\"" + "不是数字/整数...");
            return false;
        }
    }

    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> fileList, String groupId) {
        // 选择附件
        selectAttachment(groupId);
    }

    /**
     * 选择附件
     */
    private void selectAttachment(String groupId) {
        mGroupId = groupId;
        List<String> menuList = new ArrayList<>();
        menuList.add("相册");
        menuList.add("拍摄");
        menuList.add("工程图纸");
        String viewType = mViewType;
        if (viewType == null) {
            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        if ("1".equals(viewType)) {
            menuList.add(getResources().getString(R.string.project_document1));
        } else {
            menuList.add("全公司");
        }
        menuList.add(getResources().getString(R.string.company_document));
        menuList.add(getResources().getString(R.string.exclusive_document));
        menuList.add("本地文件");

        int[] itemIcon = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file};
        int[] itemIcon1 = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file,R.drawable.ic_work_tem};

        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            menuList.add("工作模板");
        }

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();

        bottomDialogFragment.setTitle(menuList);
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            bottomDialogFragment.setItemIcon(itemIcon1);
        } else {
            bottomDialogFragment.setItemIcon(itemIcon);
        }
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {

        attachmentBeen.remove(item);
        mFilesRv.setData(attachmentBeen);
        refreshAttachmentLayoutVis();

    }

    /**
     * The tapped file's group becomes mGroupId before the viewer opens.
     */
    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {
        mGroupId = newGroupId;
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);

        // The sticky event is posted before the viewer starts so it is already there when the
        // viewer looks for it. RequestCode.PICTURE_PREVIEW and "edit" true open it in editable mode.
        EventAttachmentListBean eventAtt = new EventAttachmentListBean(attachmentBeen);
        EventBus.getDefault().postSticky(eventAtt);

        intent.putExtra("position",position);
        intent.putExtra("edit",true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * Treats a receipt deletion like a receipt result with nothing new: columns tied to the
     * deleted names are cleared and amounts recomputed through addAttachmentBeanList.
     */
    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> allAttachmentList, ArrayList<String> newGroupId) {
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        boolean deletedFilesFormatted = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), allAttachmentList, newGroupId, workTemId, groupPos,true);
        addAttachmentBeanList(new ArrayList<AttachmentBean>(),deletedFilesFormatted,newGroupId == null || newGroupId.size() == 0 ? new ArrayList<String>() : newGroupId);
    }
    /**
     * Asks whether to keep changes. Cancel closes with an isDraft result and refreshes the draft
     * list; save sets needFinish so submitDraft closes the screen after saving.
     */
    private void finishAndSave(){
        // 是否保存当前修改
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        Intent intent=new Intent();
                        intent.putExtra("isDraft",true);
                        setResult(RESULT_OK,intent);
                        finish();

                        final Intent intent2 = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                        context.sendBroadcast(intent2);
                    }
                })
                .setPositiveButton("保        存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        needFinish = true;
                        SubmitCGData();
                    }
                });
        mSaveAndFinishDialog=builder.create();
        mSaveAndFinishDialog.show();

    }

    /**
     * 重新打开草稿编辑界面
     */
    private void saveWork() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        bundle.putString(VIEW_TYPE,mViewType);
        bundle.putString(PROJECT_ID,projectId);
        bundle.putString("id",id);
        bundle.putSerializable(MAP_ROLES,mMapRoles);
        bundle.putString("infoType",infoType);
        bundle.putString(PROJECT_NAME,mProjectName);
        bundle.putString(FROM_TYPE, "draftTaskList");
        intent.putExtras(bundle);
        startActivityForResult(intent,28);
    }

    // 获取草稿箱附件dataList
    public void getStatisticsAttachment(String infoId) {

        PostRequest<CommonResponse<StatisticsAttachmentBean>> request = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)
                .tag(this).params("operatorId",Preferences.getUserID())
                        .params("infoIds",infoId);

        request.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditDraftTaskActivity.this).showDialog();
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

    // 整理草稿箱附件dataList
    private void formatStatisticsAtt(String selectType){
        // Gathers every record's files, makes one group per record id named by its title, and
        // points each file at its group: infoId in "select" mode, relatedInfoId otherwise.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) return;
        ArrayList<String> templateItems = new ArrayList<String>();
        HashMap<String, String> templateMap = new HashMap<>();
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList()!=null) {
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
            }
        }
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            templateItems.add(mStatisticsBasicInformationList.get(i).getId());
            templateMap.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }

        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean tempAtt = mStatisticsAttachmentList.get(i);
            if ("select".equals(selectType)){
                tempAtt.setWorkTemplateEnclosureGroupId(tempAtt.getInfoId());
            }else{
                tempAtt.setWorkTemplateEnclosureGroupId(tempAtt.getRelatedInfoId());
            }

        }

        formatStatisticsAtt(mStatisticsAttachmentList,templateItems,templateMap,selectType);
    }

    /**
     * Sets image flags and remote-only paths, shows the files in statistics mode, and rebuilds
     * both id strings for submit.
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> fileList, ArrayList<String> items, HashMap<String, String> fileNamesData,String selectType){

        for (int i = 0; i < fileList.size();i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(fileList.get(i).getFilePath()))) {
                // 图片
                fileList.get(i).setCustomFileType(1);
            }else{
                // 其它
                fileList.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean b : fileList) {
            b.setLocalPath(null);
            b.setFileSuffix(ToolUtils.getFileSuffix(b.getFilePath()));
        }

        // 添加附件
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(items,fileNamesData,fileList,false);

        // Ids are joined with commas and no comma after the last, so ids 7 and 9 give "7,9". Both
        // id fields are rebuilt from this list on every call.
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < fileList.size(); i++) {
            if (i == fileList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, fileList.get(i).getId());
            }else{
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, fileList.get(i).getId() + ",");
            }
        }
        for (int i = 0; i < fileList.size(); i++) {
            if ("select".equals(selectType)){
                if (i == fileList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getInfoId());
                }else{
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getInfoId() + ",");
                }
            }else {
                if (i == fileList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getRelatedInfoId());
                }else{
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, fileList.get(i).getRelatedInfoId() + ",");
                }
            }

        }

        statisticsFileListView.setVisibility(View.VISIBLE);

        // Statistics files are read-only: a tap opens the viewer on a copy of the list with
        // editing off, and delete and add do nothing.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener(){

            @Override
            public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {

            }

            // 图片预览
            @Override
            public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean item, List<AttachmentBean> dataList, String newGroupId) {
                ArrayList<AttachmentBean> imgList = new ArrayList<>(dataList);
                Intent intent = new Intent();
                intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);

                EventAttachmentListBean eventAtt = new EventAttachmentListBean(imgList);
                EventBus.getDefault().postSticky(eventAtt);

                intent.putExtra("position",position);
                intent.putExtra("edit",false);
                intent.putExtra("isSelect",false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> dataList, String newGroupId) {

            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });

    }

    /**
     * The file area shows when there are files or enclosure groups. With groups, adding goes
     * through each group's add button, so the standalone add button is hidden. Each tag section
     * follows its adapter's row count.
     */
    private void refreshAttachmentLayoutVis() {
        // 附件容器是否隐藏
        if ((attachmentBeen != null && attachmentBeen.size() > 0)) {
            mFilesRv.setVisibility(View.VISIBLE);
        } else if(mFileNamesDataMap != null && mFileNamesDataMap.size() > 0){
            mFilesRv.setVisibility(View.VISIBLE);
        }else{
            mFilesRv.setVisibility(View.GONE);
        }

        // 添加附件按钮是否隐藏
        if(mFileNamesDataMap != null && mFileNamesDataMap.size() > 0){
            ((View) addAttachmentIv.getParent()).setVisibility(View.GONE);
        }else{
            ((View) addAttachmentIv.getParent()).setVisibility(View.VISIBLE);
        }

        // 类型标签容器是否隐藏
        if (mTypeAdapter.getCount() > 0 ) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        }else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        // 位置标签容器是否隐藏
        if (adapterLocation.getCount() > 0 ) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        }else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }
    /**
     * Gets the label ids that make up a matching row for the statistics group, snapshots the
     * current rows, and opens the combine web page with that snapshot. Example: labels [L1,L2]
     * with rows "1","2" and "3","4" give "1,2;3,4;". The snapshot is URL-encoded twice before it
     * goes into the query.
     */
    private void getMatchingLabelIds(String groupId){
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);

        PostRequest<CommonResponse<CustomBean>> request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS).tag(this).params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(EditDraftTaskActivity.this).showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {

                        if (response.body().data != null) {
                            String intentMatcingLabelIds = response.body().data.getSetLabelIds();
                            mMatchingLabelIds = intentMatcingLabelIds.split(",");
                            mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                            mIntentMatchingResult = "";

                            if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                String lastID = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                    RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                    String label = item.getLabelId();
                                    if (mMatchingLabelIdsList.contains(label)) {
                                        if (lastID.equals(label)) {
                                            mIntentMatchingResult += (item.getContent() + ";");
                                        } else {
                                            mIntentMatchingResult += (item.getContent() + ",");
                                        }
                                    }
                                }
                            }
                            try {
                                String autoFillColumns = URLEncoder.encode(mIntentMatchingResult, "UTF-8");
                                autoFillColumns = URLEncoder.encode(autoFillColumns, "UTF-8");

                                GroupCombineSameTermsListWebViewActivity.startActivity(EditDraftTaskActivity.this, Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" +
                                        mStatisticsGroupId + "&projectId=" + projectId + "&fromFlag=1&autoFillColumns=" + autoFillColumns,
                                        mApprovalTemplate.getTitle(), projectId, mProjectName, true);

                            } catch (UnsupportedEncodingException e2) {
                                e2.printStackTrace();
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
                // Both progress dialogs are closed when the request ends, whatever the outcome.
                cancelProgressDialog();
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
            }
        });
    }

    //dialog显示所有审批的数据
    private void showAllApprovalNodePersonDialog(String manualTaskId, String projectId, boolean isChildDirectlyOpenApprovalRequest) {
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View inflate = View.inflate(this, R.layout.dialog_approval_person_info_add, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        TextView textView = (TextView) inflate.findViewById(R.id.textView3);
        textView.setText("审批人");
        LinearLayout buttonLl = (LinearLayout) inflate.findViewById(R.id.button_ll);
        Button cancelBt = (Button) inflate.findViewById(R.id.cancel_btn);
        Button confirmBt = (Button) inflate.findViewById(R.id.confirm_btn);
        buttonLl.setVisibility(View.VISIBLE);
        cancelBt.setOnClickListener(v -> dialog.dismiss());
        confirmBt.setOnClickListener(v -> {
            confirmApprovalPerson(dialog);
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);

        if (!isChildDirectlyOpenApprovalRequest) {
            dialog.show();
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int dimension_20 = getResources().getDimensionPixelSize(R.dimen.dp_20);
            int dimension_18 = getResources().getDimensionPixelSize(R.dimen.dp_18);
            window.getDecorView().setPadding(dimension_20, 0, dimension_20, dimension_18);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);
            lp.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            window.setAttributes(lp);
        }


        if (!"copyList".equals(mFromWhere)) {
            TextUtils.isEmpty(mRandomCode);
        }

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.GET_ALL_TEMPLATE_USER).tag(this))
                .params("infoId", id, new boolean[0]))
                .params("workTemplateId", manualTaskId, new boolean[0]))
                .params("projectId", projectId, new boolean[0]))
                .params("operatorId", Preferences.getUserID(), new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {

                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();

                                    mAllApprovalUserList.clear();
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {

                                            boolean isHaveRelatedInfo = false;
                                            List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                            if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                                for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                                    List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                                    if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                        isHaveRelatedInfo = true;
                                                        for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                            relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                            relatedInfo.setBatchId(workTemplateBatch.getId());

                                                            relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());

                                                            mAllApprovalUserList.add(relatedInfo);
                                                        }
                                                    }
                                                }
                                            }

                                            if(!isHaveRelatedInfo){
                                                RelatedInfo relatedInfo = new RelatedInfo();
                                                relatedInfo.setIsJustBatchTitle(true);
                                                relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                relatedInfo.setBatchId(workTemplateBatch.getId());
                                                List<RelatedNodeListBean> nodeList = workTemplateBatch.getRelatedNodeList();
                                                if(nodeList != null && nodeList.size() > 0){
                                                    relatedInfo.setWorkTemplateNodeId(nodeList.get(0).getId());
                                                }
                                                mAllApprovalUserList.add(relatedInfo);
                                            }
                                        }
                                    }

                                    //预设审批人插入到对应批次标题之后
                                    List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                                    if (presetApprovalList != null) {
                                        //从后往前遍历
                                        for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                            RelatedInfo relatedInfo = presetApprovalList.get(i);
                                            relatedInfo.setBatchNumber(relatedInfo.getWorkTemplateBatchNumber());

                                            for (int i1 = mAllApprovalUserList.size() - 1; i1 > -1; i1--) {
                                                RelatedInfo relatedAllUserInfo = mAllApprovalUserList.get(i1);

                                                if (relatedInfo.getWorkTemplateBatchNumber().equals(relatedAllUserInfo.getBatchNumber())) {
                                                    if (relatedAllUserInfo.getIsJustBatchTitle()) {
                                                        relatedInfo.setBatchNum(relatedInfo.getWorkTemplateBatchNumber());
                                                        relatedInfo.setBatchNumber(relatedInfo.getWorkTemplateBatchNumber());
                                                        relatedInfo.setType("newPerson");
                                                        relatedInfo.setUserName(relatedInfo.getParName());
                                                        relatedInfo.setUserId(relatedInfo.getParId());
                                                        mAllApprovalUserList.add(i1 + 1, relatedInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true,true);
                                    //旁边加号的点击事件
                                    mApprovalAllMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            if(view.getId() == R.id.add_person_iv){
                                                RelatedInfo relatedInfo = (RelatedInfo) adapter.getData().get(position);
                                                String batchNumber = relatedInfo.getBatchNumber();

                                                ArrayList<RelatedInfo> userInfoList = new ArrayList<>();
                                                for(int i = 0;i < mAllApprovalUserList.size();i++){
                                                    RelatedInfo workTemplateBatch = mAllApprovalUserList.get(i);
                                                    if(batchNumber.equals(workTemplateBatch.getBatchNumber()) && !workTemplateBatch.getIsJustBatchTitle()){
                                                        userInfoList.add(workTemplateBatch);
                                                    }
                                                }
                                                SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, "approvalTem", userInfoList, mCcList, "", mWorkTemplateId, batchNumber);
                                            }
                                        }
                                    });
                                    recyclerView.setLayoutManager(new LinearLayoutManager(EditDraftTaskActivity.this));
                                    recyclerView.setAdapter(mApprovalAllMsgAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }

                        }
                    }
                });
    }

    /**
     * 选择审批人，点击确定以后
     */
    private void confirmApprovalPerson(Dialog dialog) {
        // Applies the same batch check as submitTask, then saves only the "newPerson" entries
        // under a random 15-digit id created on the first confirm and reused afterwards.
        // submitTask later sends that id as tempRandomInfoId.
        boolean isShowJustBatchTitle = false;  //防止该批次没有添加审批人
        for(int i = 0;i < mAllApprovalUserList.size();i++){
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);

            if(relatedInfo.getIsJustBatchTitle() && i != mAllApprovalUserList.size() -1){
                if(!relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i+1).getBatchNumber())){
                    isShowJustBatchTitle = true;
                }
            }else if(relatedInfo.getIsJustBatchTitle() && i == mAllApprovalUserList.size() -1){
                if(i < 2 || !relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i-2).getBatchNumber())){
                    isShowJustBatchTitle = true;
                }
            }
        }
        if(isShowJustBatchTitle){
            ToastUtils.showToast(this,"请添加所有未知审批人");
            return;
        }

        if (TextUtils.isEmpty(mRandomCode)) {
            //预设流程id生成mRandomCode
            mRandomCode = ToolUtils.getRandomNumber(15);
        }

        JSONArray jsonArray = new JSONArray();
        for(int i = 0;i < mAllApprovalUserList.size();i++){

            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);

            if ("newPerson".equals(relatedInfo.getType())) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
                    jsonObj.put("parId", relatedInfo.getUserId());
                    jsonObj.put("parName", relatedInfo.getUserName());
                    jsonObj.put("companyName", relatedInfo.getCompanyName());
                    jsonObj.put("workTemplateNodeId", relatedInfo.getWorkTemplateNodeId());
                    jsonObj.put("workTemplateBatchNumber", relatedInfo.getBatchNumber());

                    jsonArray.add(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String batchJson = com.alibaba.fastjson.JSONObject.toJSONString(jsonArray);

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(Urls.SAVE_PRESET_APPROVAL).tag(this))
                .params("infoId", mRandomCode, new boolean[0]))
                .params("workTemplateId", mWorkTemplateId, new boolean[0]))
                .params("projectId", projectId, new boolean[0]))
                .params("batchJson", batchJson, new boolean[0]))
                .params("operatorId", Preferences.getUserID(), new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                setToastText(response.body().message);
                                dialog.dismiss();

                                mFromWhere = "";

                            } else {
                                setToastText(response.body().message);
                            }

                        }
                    }
                });
    }


    //设置审核人界面显示是否可以点击
    private void setApprovalPersonViewStatus(boolean isApproval) {

        // On approvals, an attached template disables the plain approver picker and its hint and
        // shows the preset approver button instead.
        if ("7".equals(infoType) || "3".equals(infoType)) {
            //审批人
            mSelectApprovalLayout.setOnClickListener(isApproval ? null : this);
            mSelectApprovalIv.setVisibility(isApproval ? View.GONE : View.VISIBLE);
            mSelectApprovalTv.setVisibility(isApproval ? View.GONE : View.VISIBLE);
            topRight5.setVisibility(isApproval ? View.VISIBLE : View.GONE);
            presetApprovalPersonIv.setOnClickListener(isApproval ? this : null);
        }
    }

    /**
     * Writes the chosen people into the current column as names joined by full-width commas, for
     * example "A，B". An empty choice clears it. A labelled column then asks the dictionary to fill
     * related columns.
     */
    private void refreshColumnList(List<RelatedInfo> mSelectApprovalPersonList) {
        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(mColumnContentAddPosition);
        if (relatedColumnListBean == null) {
            return;
        }

        if (mSelectApprovalPersonList == null || mSelectApprovalPersonList.size() == 0) {
            relatedColumnListBean.setContent("");
            mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
            return;
        }

        StringBuilder peopleName = new StringBuilder();
        for (RelatedInfo relatedInfo : mSelectApprovalPersonList) {
            peopleName.append(relatedInfo.getUserName()).append("，");
        }
        String personIdsString = peopleName.toString();
        if (personIdsString.endsWith("，")) {
            personIdsString = personIdsString.substring(0, personIdsString.length() - 1);
        }
        relatedColumnListBean.setContent(personIdsString);
        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
            getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
        }
    }

    /**
     * Group deletion has no effect on this screen.
     */
    @Override
    public void deleteGroupOnclickListener(String groupId) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView gridView, View itemView, int position, AttachmentBean attachment,
            List<AttachmentBean> attachments, String fileType) {
    }
}
