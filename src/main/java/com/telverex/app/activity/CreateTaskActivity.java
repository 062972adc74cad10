/*
 * Lets a user compose a task (title, text or approval-template columns, executors, CC people,
 * location and type tags, attachments) and post it to Urls.CREATE_TASK as a published task
 * (infoType "1") or a draft ("5"). Picker screens return through onActivityResult into the shared
 * lists performList, ccList, tempId, label_tempId and attachmentBeen. SubmitData or SubmitCGData
 * flattens them into joined-string fields, uploads attachments via OssUtil, then messages
 * mHandler, which calls submitTask or submitDraft to send those fields. Meanwhile a located or
 * picked city feeds getWeather, whose weatherBean lets setApprovalColumn re-render template rows;
 * getColumnDictionary fills related columns from server dictionary entries.
 */
package com.telverex.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.ess.filepicker.model.EssFile;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.NumberFormatUtils;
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
import com.telverex.app.view.ExpandableTextView;
import com.telverex.app.view.ImageTextView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;
import com.telverex.app.view.ninegridview.NineGridViewClickAdapter;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.DeficiencyQuestionBean;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.TaskInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.XGR;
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
 * 创建任务页面
 */
public class CreateTaskActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface {
    /**
     * CS is the request code for the CC picker opened from the rl_ct_cs click, and the `case CS`
     * branch in onActivityResult reads its "ccList" result.
     */
    public static final int CS = 3;
    public static final int ZH = 2;
    //def 执行人
    String parId = "";
    /**
     * parName and task_endTime (with parId above) are cleared and rebuilt by SubmitData and
     * SubmitCGData as ";"-joined strings, one slot per executor whose delFlag is "0", and
     * submitTask or submitDraft sends them later. So these fields carry state between the
     * validation step and the network step.
     */
    String parName = "";
    String task_endTime = "";
    //抄送人
    String ccId = "";
    /**
     * ccId and ccName follow the same ";"-joined pattern as the executor fields, built from ccList
     * entries whose delFlag is "0".
     */
    String ccName = "";

    /**
     * positionId and labelId hold the ";"-joined ids of leaf entries from tempId and label_tempId.
     * They are rebuilt on every submit attempt.
     */
    String positionId = "";
    String labelId = "";

    /**
     * Request code for the album picker started from bottom-dialog item 0. The `requestCode ==
     * FROM_PHOTO` branch of onActivityResult hands the result to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    //切换执行人列表
    private boolean isShZxLv = false;
    //切换抄送人列表
    private boolean isShCcLv = false;

    /**
     * The outer scroll view. It is scrolled to the bottom after attachments are added, and
     * scrolled by a computed amount when the content box gets focus.
     */
    private MyScrollView mScrollView;

    private LinearLayout mContentView;
    // 适配器
    private QuickAdapter<RelatedInfo> adapterPerform;
    private QuickAdapter<RelatedInfo> adapterCc;
    private QuickAdapter<XGR> adapterLocation;
    private QuickAdapter<XGR> mTypeAdapter;
    // list数据 执行人
    private ListView performListview;
    private View performListviewLine;
    /**
     * Selected executors. The SELECT_EXECUTIVE result and setApprovalColumn replace this list
     * wholesale. Entries whose delFlag is "0" become the parId/parName/task_endTime slots.
     */
    private List<RelatedInfo> performList = new ArrayList<>();
    // list 抄送
    private ListView ccListview;
    private View ccListviewLine;
    /**
     * Selected CC people. The CS result and setApprovalColumn replace this list wholesale.
     */
    private List<RelatedInfo> ccList = new ArrayList<>();
    //标题
    private EditText et_ct_title;

    private RelativeLayout topRight;
    //附件
    private FileTypeGridView mSortableGridView;
    private TextView mPhotoNumTv;
    /**
     * Attachments backing mSortableGridView. The same list is uploaded by OssUtil before a submit
     * and serialized into the "attachmentBos" parameter afterwards, so entries keep their order
     * and index positions across the grid, the preview screen and the delete handler.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    //位置标签
    private ListView locationListview;
    //选择标签
    private ListView mTypeListView;
    /**
     * Starts empty and only seeds mTypeAdapter in setViews; later type-tag rows come from
     * label_tempId.
     */
    private List<XGR> mTypeList = new ArrayList<>();
    //执行人布局
    private LinearLayout rl_ct_zx, rl_ct_cs, rl_ct_wzbq, rl_ct_lxbq;
    private View listView4_down_line, listView3_down_line;
    //点击展开执行人list
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private ImageView addAttachmentIv, addLxbqIv, addWzbqIv;
    //添加
    private Button btn_cwcg, btn_create_task_confirm_publish;
    private ImageView btn_actionbar_l;
    //抄送人
    private RelativeLayout rl_ct_zx_c;
    //内容
    private EditText ev_ct_nr_c;
    // Toolbar 标题
    private TextView topTv;
    private ImageView mHelpIv;

    private InputMethodManager mInputMethodManager;

    /**
     * Shared by the publish and draft buttons, so a tap on either within 900 ms of the last
     * accepted tap is ignored. Example: publish accepted at t=1000 ms, draft tapped at t=1500 ms
     * gives 500, which is not above 900, so nothing happens.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 900;

    /**
     * 工程，主管单位对应项目的id
     */
    private String projectId;
    private String mProjectName;

    private CustomDialog mSaveAndFinishDialog;

    /**
     * Location tags keyed by tag id. Each value map holds "name", "id" and optionally "isHaveSon".
     * Only entries whose "isHaveSon" is missing or "false" become list rows or submitted ids.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Type tags, in the same id-to-map shape and with the same leaf rule as tempId.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    /**
     * Set to "1" only by the deficiency-question launcher. That turns on the prefilled title and
     * the inflated question block in setViews, and makes a successful draft save only show a
     * toast.
     */
    private String mDeficiencyFlag = "0";
    /**
     * 通知消息关联的问题id
     */
    private String mNotifyRelatedQuestionId = "";
    private String mOriginId = "";
    private String mDefaultTitle = "";
    private String mSuggestion = "";
    /**
     * Ids of removed attachments that already had a server id, each followed by a comma.
     * submitTask strips the final comma; e.g. "12,15," becomes "12,15".
     */
    private String mDelImgIds = "";
    private String mViewType;
    /**
     * When non-empty, submit sends it as "flowChartNodeId", and a finishing draft save then skips
     * its toast.
     */
    private String mKeyId;//流程图节点传过来的keyid，表示节点
    /**
     * Set true when a template is applied, by the APPROVAL_TEMPLATE result or by createWithLabel.
     * It gates the 500-character column check, the column serialization and the template
     * parameters in both submit paths.
     */
    private boolean isApprovalTemplate = false;
    private DeficiencyQuestionBean mDeficiencyQuestion;
    private View mContentLine;
    private LinearLayout mContentLl;
    private ViewStub mDeficiencyContentVs;
    /**
     * Created in initData. After an upload completes it turns MSG_LOAD_DATA into submitTask and
     * MSG_LOAD_SUCCESS into submitDraft on the main thread. mAddressHandler reuses the same
     * constants with other meanings, and the two handlers never share messages.
     */
    private Handler mHandler;
    private TimePickerView mTimePickerView;
    /**
     * 获取地址信息
     */
    private NimLocationManager mNimLocationManager;
    /**
     * Stays null until getWeather parses a response. waitForWeather polls it, and
     * setApprovalColumn passes it into each new ApprovalColumnAdapter.
     */
    private WeatherBean weatherBean;
    private boolean hasPreTem = false;
    /**
     * Empty until a location callback or the province picker supplies a city. The delayed
     * runnables in initData and the APPROVAL_TEMPLATE branch check it to choose between
     * re-locating and fetching weather.
     */
    private String city = "";

    /**
     * 适用审批流
     */
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private RecyclerView mApprovalTemplateRv;
    /**
     * mColumnTitles and mColumnContents are parallel lists built at submit time from the
     * non-custom columns other than the weather row. They are sent as JSON arrays.
     */
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    /**
     * The flattened column rows produced by formatColumnList on every setApprovalColumn call. The
     * list indices equal adapter positions, which mColumnContentAddPosition, getColumnDictionary
     * and the layout-manager lookups depend on.
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    /**
     * Comma-joined workTemplateNodeId of every executor, built only for template submits.
     */
    private String mWorkTemplateNodeId;
    private ApprovalTemplateList mApprovalTemplate;
    private View mApprovalTemplateLineWide;
    private CommonPopupWindow mPopupWindow;
    private LinearLayoutManager mApprovalTemLayoutManager;
    /**
     * Index of the column whose phrase picker or date picker is open. The SELECT_CONTENT_COLUMN
     * result and the time picker callback read it back.
     */
    int mColumnContentAddPosition;
    TextView mTemplateTv;
    ImageTextView mSelectItv;
    /**
     * sColumnName, sColumnContent and postDelay debounce typed dictionary searches. The first
     * keystroke schedules a lookup 500 ms later. Later keystrokes inside that window only
     * overwrite the stored name and content, so the lookup uses the latest text. Example:
     * keystrokes at 0, 100 and 300 ms give one lookup at about 500 ms with the 300 ms text.
     */
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    /**
     * Blocking "submitting" dialog shown before an upload starts. It is dismissed on completion,
     * failure and each progress tick.
     */
    private ProgressDialog progressDialogOss;
    /**
     * JSON-array text of the custom template columns, e.g. "[{...},{...}]", or "" when there are
     * none. It is rebuilt on each submit.
     */
    String customTemplateInfos;
    private String mApprovalDocumentName;
    private static final String DEFAULT_TITLE = "default_title";


    /**
     * The extra key for the deficiency flag is literally "0". setViews reads it with the default
     * "0", so only the deficiency launcher, which stores "1", changes mDeficiencyFlag.
     */
    private static final String DEFICIENCY_FLAG = "0";
    private static final String DEFICIENCY_QUESTION = "questionList";
    private static final String ROLES_MAP = "map";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String ORIGIN_ID = "originId";
    private static final String NOTIFY_RELATED_QUESTION_ID = "notifyRelatedQuestionId";
    private static final String SUGGESTION = "suggestion";
    private static final String VIEW_TYPE = "viewType";
    /**
     * Role map from the launcher. Bottom-dialog item 2 checks it before opening drawings.
     */
    private MapRoles mapRoles;
    private static final String LABEL_BEAN = "labelBean";
    private static final String MODEL_LABEL_BEAN = "modelLabelBean";
    /**
     * mLabelBean and mModelLabelBean come from the label launcher. initData uses them to prefill
     * tags or to fetch a template; either may be null.
     */
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;

    /**
     * Order matters here: setViews must run before initData, because initData adds rows to
     * mTypeAdapter and adapterLocation, which setViews creates. Location updates start before the
     * views exist, but their callbacks only touch fields and network calls until weather arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_task);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Location and phone-state permissions are requested up front, for the location manager
        // that supplies the weather city.
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        // The activity is both context and listener, so fixes arrive in onLocationChanged until
        // deactive is called in getWeather or onDestroy.
        mNimLocationManager = new NimLocationManager(this, this);
        mNimLocationManager.activate();
        setViews();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initData();
    }

    /**
     * Sets up the upload-completion handler, starts the weather fallback timer, and prefills tags
     * or a template from the launcher's label beans.
     */
    private void initData() {
        // The handler is bound to the main thread, so submitTask and submitDraft touch views
        // safely even though the upload callbacks that send the messages may come from elsewhere.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        submitTask();
                        break;
                    case MSG_LOAD_SUCCESS:
                        submitDraft();
                        break;
                    default:
                        break;
                }
            }
        };

        // Label types "1", "2" and "3" mean a template fetch follows, so a loading dialog is
        // shown. getWeather dismisses it when it runs.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) ||
                "3".equals(mLabelBean.getLabelType()))) {
            showCircleDialog(this);
        }

        // After 3 s, if no city has arrived yet, the location request is restarted; otherwise
        // weather for the known city is fetched, which re-renders template columns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("".equals(city)) {
                    mNimLocationManager.reSetLocation();
                } else {
                    getWeather(city);
                }
            }
        }, 3000);

        // The model label is applied only when the main label is present and not type "0". A model
        // type "0" becomes the single type-tag row, and type "4" becomes the single location-tag
        // row. The row name is "parent_label" when parentId is not "0", e.g. parent "Floors" and
        // label "B1" give "Floors_B1".
        if (mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId())) {
            if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && !"0".equals(mLabelBean.getLabelType())) {
                if ("0".equals(mModelLabelBean.getLabelType())) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = new HashMap<>();
                    Map<String, String> map = new HashMap<>();
                    if ("0".equals(mModelLabelBean.getParentId())) {
                        map.put("name", mModelLabelBean.getLabelName());
                    } else {
                        map.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    label_tempId.put(mModelLabelBean.getLabelId(), map);
                    // The map holds one entry with no "isHaveSon" key, so this loop always adds
                    // exactly one row.
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> map2 = entry.getValue();
                        if (map2.get("isHaveSon") == null || map2.get("isHaveSon").equals("false")) {
                            XGR xgr2 = new XGR();
                            xgr2.setId(map2.get("id"));
                            xgr2.setItemCompanyName(map2.get("name"));
                            mTypeAdapter.add(xgr2);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                } else if ("4".equals(mModelLabelBean.getLabelType())) {
                    tempId.clear();
                    tempId = new HashMap<>();
                    Map<String, String> map = new HashMap<>();
                    if ("0".equals(mModelLabelBean.getParentId())) {
                        map.put("name", mModelLabelBean.getPositionName());
                    } else {
                        map.put("name", mModelLabelBean.getParentPositionName() + "_" + mModelLabelBean.getPositionName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    tempId.put(mModelLabelBean.getLabelId(), map);
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> map2 = entry.getValue();
                        if (map2.get("isHaveSon") == null || map2.get("isHaveSon").equals("false")) {
                            XGR xgr2 = new XGR();
                            xgr2.setId(map2.get("id"));
                            xgr2.setItemCompanyName(map2.get("name"));
                            adapterLocation.add(xgr2);
                        }
                    }
                    adapterLocation.notifyDataSetChanged();
                    ListViewHeight.setBasedOnChildren(locationListview);
                    refreshAttachmentLayoutVis();
                }
            }
        }
        // A type "0" label becomes the only type-tag row, replacing any earlier one. Types "1" to
        // "3" carry a template id: createWithLabel fetches the template, and waitForWeather
        // renders it once weather exists.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())) {
            if ("0".equals(mLabelBean.getLabelType())) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                Map<String, String> map = new HashMap<>();
                if ("0".equals(mLabelBean.getParentId())) {
                    map.put("name", mLabelBean.getLabelName());
                } else {
                    map.put("name", mLabelBean.getParentName() + "_" + mLabelBean.getLabelName());
                }
                map.put("id", mLabelBean.getLabelId());
                label_tempId.put(mLabelBean.getLabelId(), map);
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> map2 = entry.getValue();
                    if (map2.get("isHaveSon") == null || map2.get("isHaveSon").equals("false")) {
                        XGR xgr2 = new XGR();
                        xgr2.setId(map2.get("id"));
                        xgr2.setItemCompanyName(map2.get("name"));
                        mTypeAdapter.add(xgr2);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            } else if ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) ||
                    "3".equals(mLabelBean.getLabelType())) {
                createWithLabel(mLabelBean);
                waitForWeather();
            }
        }
        // Final visibility pass, so the tag sections and the attachment grid match the rows added
        // above.
        refreshAttachmentLayoutVis();
    }

    /**
     * Polls every 300 ms until getWeather has set weatherBean, then renders the template columns
     * so that the weather row has data. Polling stops once the screen is destroyed.
     */
    private void waitForWeather() {
        // setApprovalColumn returns at once while mApprovalTemplate is still null. If the weather
        // arrives before createWithLabel answers, this renders nothing, and the createWithLabel
        // success path renders the template itself.
        if (weatherBean != null) {
            setApprovalColumn(mApprovalTemplate);
        } else if (!isDestroyed()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForWeather();

                }
            }, 300);
        }

    }

    /**
     * hideCcView and hideZxView only reset the expand flag and arrow icon. Callers re-measure the
     * list afterwards with ListViewHeight.setBasedOnThreeChildren.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Opens the screen for a deficiency question, with RequestCode.DEFICIENCY_CREATE_TASK. The flag
     * is stored under the key "0" (DEFICIENCY_FLAG) with value "1". setViews reads the same key and
     * then dereferences questionList, so it must not be null here.
     */
    public static void startActivity(Fragment activity, String projectId, MapRoles map, DeficiencyQuestionBean questionList, String originId,
                                     String notifyRelatedQuestionId, String suggestion, String defaultTitle, String projectName, String viewType) {
        Intent intent = new Intent();
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(DEFICIENCY_FLAG, "1");
        intent.putExtra(DEFICIENCY_QUESTION, questionList);
        intent.putExtra(ORIGIN_ID, originId);
        intent.putExtra(NOTIFY_RELATED_QUESTION_ID, notifyRelatedQuestionId);
        intent.putExtra(SUGGESTION, suggestion);
        intent.putExtra(DEFAULT_TITLE, defaultTitle);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.setClass(activity.getActivity(), CreateTaskActivity.class);
        activity.startActivityForResult(intent, RequestCode.DEFICIENCY_CREATE_TASK);
    }

    /**
     * Opens the screen with a label and a model label, with RequestCode.CREATE_TASK. Either label
     * extra may be null.
     */
    public static void startActivity(Fragment activity, String projectId, String projectName, MapRoles map, String viewType, LabelUserListBean labelUserListBean, LabelUserListBean modelLabelBean) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(LABEL_BEAN, labelUserListBean);
        intent.putExtra(MODEL_LABEL_BEAN, modelLabelBean);
        intent.setClass(activity.getActivity(), CreateTaskActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_TASK);
    }

    /**
     * Activity-based launcher that also passes a flow-chart node id under "keyId". No label extras
     * are put, so both label fields read back as null in setViews.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles map, String viewType, String keyId) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("keyId", keyId);
        intent.setClass(activity, CreateTaskActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_TASK);
    }

    /**
     * Reads every launcher extra, binds the views, hides sections that start empty, and builds the
     * four list adapters. getIntent().getExtras() is dereferenced directly, which holds here
     * because every launcher puts at least one extra.
     */
    private void setViews() {
        mModelLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable(MODEL_LABEL_BEAN);
        mLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable(LABEL_BEAN);
        mapRoles = (MapRoles) getIntent().getExtras().get(ROLES_MAP);
        projectId = getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = getIntent().getExtras().getString(PROJECT_NAME);
        // Only the deficiency launcher puts this extra; for other launches it is null. The
        // deficiency branch below is the only reader.
        mDeficiencyQuestion = (DeficiencyQuestionBean) getIntent().getSerializableExtra(DEFICIENCY_QUESTION);
        mDeficiencyFlag = getIntent().getExtras().getString(DEFICIENCY_FLAG, "0");
        mOriginId = getIntent().getExtras().getString(ORIGIN_ID, "");
        mDefaultTitle = getIntent().getExtras().getString(DEFAULT_TITLE, "");
        mSuggestion = getIntent().getExtras().getString(SUGGESTION, "");
        mViewType = getIntent().getExtras().getString(VIEW_TYPE);
        mKeyId = getIntent().getExtras().getString("keyId");
        mNotifyRelatedQuestionId = getIntent().getExtras().getString(NOTIFY_RELATED_QUESTION_ID, "");
        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        TextView projectTagTv = findViewById(R.id.project_tag_tv);
        //审批流模板
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_wide);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mTemplateTv = findViewById(R.id.approval_template_tv);
        // The template title view starts hidden, and template rows render into mApprovalTemplateRv
        // instead.
        mTemplateTv.setVisibility(View.GONE);
        mSelectItv = findViewById(R.id.select_itv);
        rl_ct_zx_c = findViewById(R.id.rl_ct_zx_c);
        topRight = findViewById(R.id.topRight1);
        topRight.setVisibility(View.VISIBLE);
        //附件
        mSortableGridView = findViewById(R.id.sortable_grid_view);
        mSortableGridView.setDelegate(this);
        // The attachment grid starts hidden. refreshAttachmentLayoutVis shows it once
        // attachmentBeen has entries.
        mSortableGridView.setVisibility(View.GONE);
        mSortableGridView.setTopRlVis(false);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        // Manage flag "2" swaps the project tag text for the manager label.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }
        // Deficiency mode prefills the title, inflates the question block once, and shows the
        // question title, the suggestion and its images. Each image uses the same filePath as both
        // thumbnail and full-size URL.
        if ("1".equals(mDeficiencyFlag)) {
            et_ct_title.setText(mDefaultTitle);
            mDeficiencyContentVs = findViewById(R.id.deficiency_content_vs);
            mDeficiencyContentVs.setLayoutResource(R.layout.viewstub_deficiency_content);
            View deficiencyView = mDeficiencyContentVs.inflate();
            ExpandableTextView deficiencyContentTv = deficiencyView.findViewById(R.id.deficiency_content_tv);
            ExpandableTextView deficiencySuggestionTv = deficiencyView.findViewById(R.id.deficiency_suggestion_tv);
            NineGridView deficiencyNineGridView = deficiencyView.findViewById(R.id.item_nine_grid_view);
            deficiencyContentTv.setText(mDeficiencyQuestion.getTitle());
            deficiencySuggestionTv.setText(mSuggestion);

            ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
            if (mDeficiencyQuestion.getAttachmentList() != null) {
                for (AttachmentBean file : mDeficiencyQuestion.getAttachmentList()) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(file.getFilePath());
                    imageInfo.setBigImageUrl(file.getFilePath());
                    imageInfoList.add(imageInfo);
                }
            }
            deficiencyNineGridView.setAdapter(new NineGridViewClickAdapter(this,
                    imageInfoList));
        }

        rl_ct_zx = (LinearLayout) findViewById(R.id.rl_ct_zx);
        rl_ct_cs = (LinearLayout) findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout) findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout) findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        // Both tag sections and their divider lines stay hidden until refreshAttachmentLayoutVis
        // finds rows in their adapters.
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
        mHelpIv.setImageResource(R.drawable.ic_more_blue);
        findViewById(R.id.topRight2).setVisibility(View.GONE);
        findViewById(R.id.topRight3).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.toptypeimg)).setImageResource(R.drawable.ic_task_gray);


        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        topTv = findViewById(R.id.topTv);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        // The content box starts unfocusable, so scrolling the page does not pop the keyboard. The
        // touch listener and the click handler below restore scrolling and focus.
        ev_ct_nr_c.setOnTouchListener(this);
        hideFocusable(ev_ct_nr_c);
        //禁掉之后的效果 输入框可滚动
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing addStatesFromChildren keeps the scroll view from mirroring the box's
                // pressed state. Focus is then granted only on an explicit tap.
                mScrollView.setAddStatesFromChildren(false);
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();

                // The 200 ms delay lets the focus change settle first. The scroll amount is the
                // content row's window y minus its height minus the visible frame top, e.g.
                // 900 - 300 - 60 = 540 px.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);

                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        final int top = rect.top;

                        int[] location = new int[2];
                        mContentView.getLocationInWindow(location);
                        final int y = location[1] - mContentView.getMeasuredHeight() - top;
                        mScrollView.smoothScrollBy(0, y);
                    }
                }, 200);

            }
        });
        sh_zx_lv = (ImageView) findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);
        sh_cc_lv = (ImageView) findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        mHelpIv.setOnClickListener(this);
        rl_ct_zx.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_cwcg.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        topTv.setText("创建任务");

        // 人员角色区域
        performListview = (ListView) findViewById(R.id.business_roles_lv);
        performListviewLine = findViewById(R.id.business_roles_lv_line);
        // 选择的执行人
        adapterPerform = new QuickAdapter<RelatedInfo>(this, R.layout.item_create_child_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {

                // The divider above the list is re-evaluated on every row draw, so it disappears
                // when the count reaches zero.
                setLineVisible(performListviewLine, adapterPerform.getCount());
                helper.setText(R.id.taskStart, item.getTaskEnd());
                helper.setText(R.id.itemCompanyName, item.getParName());
                helper.setText(R.id.tv_company, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed from both performList and the adapter, because the
                        // submit code reads performList and not the adapter. The expand arrow
                        // shows only above 9 rows. Example: with 11 rows, deleting one leaves 10
                        // and the arrow stays; with 10 rows, deleting one leaves 9, the arrow
                        // hides and the list collapses.
                        performList.remove(item);
                        adapterPerform.remove(item);

                        if (performList.size() > 9) {
                            sh_zx_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_zx_lv.setVisibility(View.GONE);
                            hideZxView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
                        setLineVisible(performListviewLine, adapterPerform.getCount());

                    }
                });
                // The last row hides its bottom divider view7, and the others show it. view8 is
                // hidden in every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // performList is still empty when setViews runs, so the adapter starts with no rows.
        adapterPerform.addAll(performList);
        performListview.setAdapter(adapterPerform);

        //抄送人
        ccListview = (ListView) findViewById(R.id.manager_roles_lv);
        ccListviewLine = findViewById(R.id.manager_roles_lv_line);
        // 选择抄送人
        adapterCc = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(ccListviewLine, adapterCc.getCount());
                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ccList.remove(item);
                        adapterCc.remove(item);
                        if (ccList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                        setLineVisible(ccListviewLine, adapterCc.getCount());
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
        adapterCc.addAll(ccList);
        ccListview.setAdapter(adapterCc);

        //点位标签
        locationListview = (ListView) findViewById(R.id.listView3);
        final View listView3Line = findViewById(R.id.listView3_line);
        // Location-tag rows. Deleting one removes its id from tempId, so the next submit and the
        // next picker launch exclude it, and then refreshes the section's visibility.
        adapterLocation = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(listView3Line, adapterLocation.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        tempId.remove(id);
                        adapterLocation.remove(item);
                        ListViewHeight.setBasedOnChildren(locationListview);
                        setLineVisible(listView3Line, adapterLocation.getCount());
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
        locationListview.setAdapter(adapterLocation);

        mTypeListView = (ListView) findViewById(R.id.listView4);
        final View listView4Line = findViewById(R.id.listView4_line);
        // Type-tag rows, with the same delete rule on label_tempId. The tag id is also written
        // into the row's id view.
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(listView4Line, mTypeAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setText(R.id.id, item.getId());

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

        // Runs after all adapters exist, because refreshAttachmentLayoutVis reads mTypeAdapter and
        // adapterLocation counts.
        refreshAttachmentLayoutVis();
    }

    /**
     * Only while the content box can scroll does it keep the outer ScrollView from intercepting
     * the gesture, and it releases the block on ACTION_UP. Returning false lets the EditText still
     * handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ev_ct_nr_c && canVerticalScroll(ev_ct_nr_c)) {
            //禁止ScrollView拦截子控件onTouch事件
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //显示ScrollView拦截子控件onTouch事件
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择执行人
            case R.id.rl_ct_zx:
                // The executor picker receives both current lists and answers under
                // RequestCode.SELECT_EXECUTIVE.
                SelectExecutiveActivity.startActivity(CreateTaskActivity.this, projectId, mProjectName, performList, ccList);
                break;
            // Content-type "2" opens a phrase list, and the chosen phrase comes back under
            // BUSINESS_TERMS to be inserted into the content box.
            case R.id.rl_ct_nr: {
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
            }
            break;
            case R.id.rl_ct_cs: {
                Intent intent = new Intent(this, SelectCCActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("projectId", projectId);
                dataBundle.putString("projectName", mProjectName);
                dataBundle.putString("createType", "task");
                intent.putExtras(dataBundle);
                // Both lists travel as Serializable extras, and the returned "ccList" replaces
                // ccList in the CS case.
                intent.putExtra("List", (Serializable) performList);
                intent.putExtra("ccList", (Serializable) ccList);
                startActivityForResult(intent, CS);
            }
            break;
            // The arrow toggles between expanded and collapsed. The list height is recomputed in
            // both directions.
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                break;
            // 展开执行人
            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView();
                }
                ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
                break;
            case R.id.add_attachment_iv:
                mSortableGridView.selectAttachment();
                break;
            // 选择位置标签
            case R.id.rl_ct_wzbq:
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;
            // 选择类型标签
            case R.id.add_lxbq_iv:
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;
            case R.id.topLeftButton:
                finish();
                break;
            // 提交
            case R.id.btn_create_task_confirm_publish:
                // Uses the shared lastClickTime debounce: a tap only proceeds when more than 900
                // ms have passed since the last accepted publish or draft tap.
                long time = Calendar.getInstance().getTimeInMillis();
                if ((time - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = time;
                    // 提交数据
                    SubmitData();
                }
                break;

            // 草稿箱
            case R.id.btn_cwcg:
                long time2 = Calendar.getInstance().getTimeInMillis();
                if ((time2 - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = time2;
                    // 提交数据
                    SubmitCGData();
                }
                break;
            // Opens the dropdown menu. Its template and help items are wired in getChildView and
            // handled by the two cases below, which also close the popup.
            case R.id.help_iv:
                showPop(v);
                break;
            case R.id.help_ll:

                CommonWebViewActivity.startActivity(this, Urls.HELP_TASK, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.temp_ll:
                SelectTemplateActivity.start(this, projectId, mApprovalTemplate, "35", "", mViewType, mProjectName, mapRoles);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Two dispatch stages run for every non-canceled result: an if-chain for attachments, phrases
     * and column text, then a switch for pickers of people, tags, files and templates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter sees every result, canceled ones included, before the cancel check, so its
        // capture callback still gets its answer.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // A canceled result stops here, so neither stage runs and no list is touched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // RequestCode.FROM_CAMERA carries a photo with an address and coordinates. MakeBitmap
        // writes a stamped copy, which opens in the graffiti editor with paint size 6 instead of
        // being attached directly. An empty path from MakeBitmap drops the photo.
        if (requestCode == RequestCode.FROM_CAMERA) {
            final String addressDetail = data.getStringExtra("addressInfo");
            final String filePath = data.getStringExtra("file_path");
            final double latitude = data.getDoubleExtra("latitude", 0);
            final double longitude = data.getDoubleExtra("longitude", 0);
            final String realPath = MakeBitmap.bitmapPath(this, mProjectName, filePath, addressDetail, latitude, longitude);
            if (!TextUtils.isEmpty(realPath)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(realPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(realPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                GraffitiParams params = new GraffitiParams();
                final float PAINT_SIZE = 6;
                params.mPaintSize = PAINT_SIZE;
                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0);
            }
        } else if (requestCode == RequestCode.IMAGE_EDIT) {
            // RequestCode.IMAGE_EDIT returns an edited image path. A missing intent or an empty
            // path adds nothing.
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setLocalPath(path);
            attachmentBean.setDisplayName(data.getStringExtra("displayName"));
            attachmentBean.setUserId(Preferences.getUserID());
            attachmentBean.setCustomFileType(1);
            addAttachmentBean(attachmentBean);
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (requestCode == RequestCode.PICTURE_PREVIEW && resultCode == Activity.RESULT_OK) {
            // RequestCode.PICTURE_PREVIEW comes from the preview screen. Fields are copied back by
            // index, so the returned list must keep the order of attachmentBeen and be no longer
            // than it.
            if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                ArrayList<AttachmentBean> attachmentBeans = ((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen"));
                if (!attachmentBeans.isEmpty()) {
                    for (int i = 0; i < attachmentBeans.size(); i++) {
                        attachmentBeen.get(i).setFilePath(attachmentBeans.get(i).getFilePath());
                        attachmentBeen.get(i).setLocalPath(attachmentBeans.get(i).getLocalPath());
                        attachmentBeen.get(i).setDisplayName(attachmentBeans.get(i).getDisplayName());
                        attachmentBeen.get(i).setFileSize(attachmentBeans.get(i).getFileSize());
                        attachmentBeen.get(i).setCustomFileType(attachmentBeans.get(i).getCustomFileType());
                    }
                    mSortableGridView.setNewData(attachmentBeen);
                }
            }
            refreshAttachmentLayoutVis();

        } else if (requestCode == FROM_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            //相册回调
            onPickedLocal(data);
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (requestCode == RequestCode.ATTACHMENT_DOCUMENT && resultCode == Activity.RESULT_OK) {
            // RequestCode.ATTACHMENT_DOCUMENT: a file counts as an image (custom type 1) by its
            // uploaded path if it has one, otherwise by its local path. Everything else is type 0.
            if (data != null) {
                @SuppressWarnings("unchecked")
                ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> attachmentBeans = new ArrayList<>();
                for (AttachmentBean attachmentBean : checkedBos) {
                    //判断是上传到云的还是没有上传的文件
                    attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                    attachmentBeans.add(attachmentBean);
                }
                addAttachmentBeanList(attachmentBeans);
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        } else if (requestCode == RequestCode.BUSINESS_TERMS && resultCode == Activity.RESULT_OK) {
            // RequestCode.BUSINESS_TERMS inserts the chosen phrase into the task content, opens the
            // keyboard and moves the cursor to the end.
            if (data != null) {
                insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                showInput(ev_ct_nr_c);
                ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
            }
        } else if (requestCode == RequestCode.SELECT_CONTENT_COLUMN && resultCode == Activity.RESULT_OK) {
            // RequestCode.SELECT_CONTENT_COLUMN appends the phrase to the column picked in
            // onSelectContentClick (mColumnContentAddPosition). If that column has a label name, a
            // dictionary lookup follows and may fill related columns.
            if (data != null) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                String content = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                relatedColumnListBean.setContent(content + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                    getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(),
                            relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        }
        // The switch runs even after an if-chain branch has matched. Its cases handle the
        // remaining request codes.
        switch (requestCode) {
            //抄送人列表
            case CS:
                if (data != null) {
                    // The returned list replaces ccList; clearing first empties the old list
                    // object before the reference moves. The arrow shows above 9, the list is
                    // collapsed, and selection jumps to the last row. Example: 12 returned people
                    // show the arrow and select index 11.
                    ccList.clear();
                    ccList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    adapterCc.replaceAll(ccList);
                    if (ccList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(ccListview, false);
                    ccListview.setSelection(ccList.size() - 1);
                }
                break;
            // 执行人列表
            case RequestCode.SELECT_EXECUTIVE:
                if (data != null) {
                    // The same replace-collapse-select sequence as the CC case, for executors from
                    // RequestCode.SELECT_EXECUTIVE.
                    performList.clear();
                    performList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    adapterPerform.replaceAll(performList);
                    if (performList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(performListview, false);
                    performListview.setSelection(performList.size() - 1);
                }
                break;
            case RequestCode.LOCATION_TAG:
                if (data != null) {
                    // The picker returns the whole map, which replaces tempId. Rows are rebuilt
                    // from leaf entries only, while the selection index comes from the full map
                    // size, parents included.
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");

                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false")) {
                            XGR xgr = new XGR();
                            xgr.setId(map.get("id"));
                            xgr.setItemCompanyName(map.get("name"));
                            adapterLocation.add(xgr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                    locationListview.setSelection(tempId.size() - 1);
                }
                // Visibility is refreshed even when no data came back, so the section matches the
                // current adapter count.
                refreshAttachmentLayoutVis();
                break;
            case RequestCode.TYPE_TAG:
                if (data != null) {
                    // Type tags use the same rebuild rule, with label_tempId in place of tempId.
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");

                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false")) {
                            XGR xgr = new XGR();
                            xgr.setId(map.get("id"));
                            xgr.setItemCompanyName(map.get("name"));
                            mTypeAdapter.add(xgr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                    mTypeListView.setSelection(label_tempId.size() - 1);
                }
                refreshAttachmentLayoutVis();
                break;
            // Files from the file picker get the same path as upload, local and file path. A file
            // counts as an image (type 1) by its path, and any other file is type 0. If the size
            // lookup throws, the file is still added, just without a size.
            case RequestCode.REQUEST_CODE_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    List<EssFile> mediaFiles = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeanList = new ArrayList();
                    for (EssFile f : mediaFiles) {
                        String path = f.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(path);
                        attachmentBean.setLocalPath(path);
                        attachmentBean.setFilePath(path);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                        try {
                            attachmentBean.setFileSize("" + FileUtils.getFileSizeFromPath(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(attachmentBean);
                    }
                    addAttachmentBeanList(attachmentBeanList);
                }
                break;
            //适用审批流
            case RequestCode.APPROVAL_TEMPLATE: {
                if (data != null) {
                    // Applying a template turns on template mode and fills default user content
                    // before rendering. If weather is still missing, a retry runs after 500 ms.
                    // When getWeather succeeds it calls setApprovalColumn again, so the weather
                    // row gets its data.
                    isApprovalTemplate = true;
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalDocumentName = data.getStringExtra("approvalTypeName");
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn(mApprovalTemplate);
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
                    //选择模板了，把所带回来的模板item里面的标签回显
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        final Map<String, String> map = new HashMap<>();
                        if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName())) {
                            map.put("name", mModelLabelBean.getLabelName());
                        } else {
                            map.put("name", mModelLabelBean.getParentLabelName() + "_" + mModelLabelBean.getLabelName());
                        }
                        map.put("id", mModelLabelBean.getLabelId());
                        label_tempId.put(mModelLabelBean.getLabelId(), map);
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> map2 = entry.getValue();
                            if (map2.get("isHaveSon") == null || "false".equals(map2.get("isHaveSon"))) {
                                XGR xgr2 = new XGR();
                                xgr2.setId(map2.get("id"));
                                xgr2.setItemCompanyName(map2.get("name"));
                                mTypeAdapter.add(xgr2);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    } else {
                        mModelLabelBean = null;
                    }

                }
                refreshAttachmentLayoutVis();
            }
            break;
            default:
                break;
        }

    }

    /**
     * Builds a temp-storage path for a new JPEG, named by a random 32-character id.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * 创建任务
     */
    public void SubmitData() {
        // Every accumulator is reset first, so a second tap after a failed attempt does not append
        // to the strings from the first.
        parId = "";
        parName = "";
        task_endTime = "";

        ccId = "";
        ccName = "";

        positionId = "";
        labelId = "";
        mWorkTemplateNodeId = "";
        customTemplateInfos = "";
        // The title must pass the XCheckUtils non-null check and contain no HTML-like header;
        // either failure stops with a toast before anything is built.
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        }
        if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能还有非法字符");
            return;
        }

        // Publishing needs at least one executor; otherwise only the "请选择执行人!" toast appears. All
        // the building, uploading and sending below happens inside this branch.
        if (performList.size() > 0) {

            // Each executor with delFlag "0" adds one slot to each of the three strings, and the
            // trailing ";" is trimmed below. Example: executors (id 7, company C, user U, end E1)
            // and (id 9, D, V, E2) give parId "7;9", parName "C_U;D_V" and task_endTime "E1;E2".
            for (RelatedInfo listBean : performList) {
                if (listBean.getDelFlag().equals("0")) {
                    parId += listBean.getParId() + ";";
                    parName += listBean.getParName() + "_" + listBean.getUserName() + ";";
                    task_endTime += listBean.getTaskEnd() + ";";

                }
            }

            // The three strings are appended together, so a non-empty parId means the other two
            // also end with ";" and can be trimmed.
            if (!parId.equals("")) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
            }
            if (ccList.size() > 0) {

                for (RelatedInfo listBean : ccList) {
                    if (listBean.getDelFlag().equals("0")) {
                        ccId += listBean.getParId() + ";";
                        ccName += listBean.getParName() + "_" + listBean.getUserName() + ";";

                    }
                }

            }
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }
            // Only leaf tags contribute ids, joined with ";" and with the last separator removed;
            // tag ids follow the HashMap's iteration order.
            if (tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {

                    final Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false")) {

                        positionId += map.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0, positionId.length() - 1);
            }
            if (label_tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    final Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false")) {

                        labelId += map.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0, labelId.length() - 1);
            }
            // In template mode, text-like columns (label types "1" and "2", and type "4" with
            // textarea type "1") are capped at 500 characters. A longer one stops the submit
            // before any upload. Example: a 501-character type "2" column shows the toast and
            // returns.
            if (isApprovalTemplate) {
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                    if ("1".equals(relatedColumnListBean.getLabelType())
                            || "2".equals(relatedColumnListBean.getLabelType())
                            || ("4".equals(relatedColumnListBean.getLabelType()) && "1".equals(relatedColumnListBean.getTextareaType()))) {
                        String content = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                        if (content.length() > 500) {
                            ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }
                // Every executor contributes its node id here, delFlag notwithstanding, e.g.
                // "n1,n2" after trimming the last comma.
                for (RelatedInfo relatedInfo : performList) {
                    mWorkTemplateNodeId += (relatedInfo.getWorkTemplateNodeId() + ",");
                }
                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                // Custom, non-explain columns become JSON objects with labelId, labelName,
                // labelType and labelValue, where null values become "". Other non-custom columns,
                // except the weather row (sampleColumnId "1"), go into the parallel title and
                // content lists. One map is reused, and each object's text is taken before the
                // next put.
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                Map<String, String> map = new HashMap<>();
                ArrayList<String> stringArrayList = new ArrayList<>();
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                        map.put("labelId", relatedColumnListBean.getLabelId() == null ? "" : relatedColumnListBean.getLabelId());
                        map.put("labelName", relatedColumnListBean.getLabelName() == null ? "" : relatedColumnListBean.getLabelName());
                        map.put("labelType", relatedColumnListBean.getLabelType() == null ? "" : relatedColumnListBean.getLabelType());
                        map.put("labelValue", relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                        JSONObject jasonObject = new JSONObject(map);
                        String string = jasonObject.toString();
                        stringArrayList.add(string);
                    } else if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !"1".equals(relatedColumnListBean.getSampleColumnId())) {
                        mColumnTitles.add(relatedColumnListBean.getTitle());
                        mColumnContents.add(relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                    }
                }
                // The objects are joined as "[" + each + "," with the last comma replaced by "]".
                // Example: two custom columns give "[{...},{...}]".
                if (stringArrayList.size() > 0) {
                    customTemplateInfos += "[";
                    for (String s : stringArrayList) {
                        customTemplateInfos += (s == null ? "" : s + ",");
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos += "]";
                }
            }

            // Attachments upload first, and only on completion does MSG_LOAD_DATA reach mHandler,
            // which calls submitTask. So the request is sent with attachmentBeen as it stands
            // after the upload. On failure the error message is toasted and nothing is sent.
            progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
            new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message message = new Message();
                    message.what = MSG_LOAD_DATA;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(List<AttachmentBean> failedList, String errorMsg) {
                    cancelProgressDialog();
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    setToastText(errorMsg);
                }

                @Override
                public void onProgress(int uploadCompleteLength, int totalLength) {

                    // Each progress tick swaps the blocking dialog for the BaseActivity progress
                    // dialog with "uploaded n of total" text.
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + uploadCompleteLength + "张/总" + totalLength + "张");
                }
            });
            // Runs as soon as ossUpload returns, not when the upload ends.
            cancelProgressDialog();
        } else {
            Toast.makeText(CreateTaskActivity.this, "请选择执行人!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the fields prepared by SubmitData as a published task (infoType "1"). It depends on
     * SubmitData having filled the joined strings and, in template mode, the column lists.
     */
    private void submitTask() {
        //上传附件继续走提交流程
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("draftId", "");
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType", "1");
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labelId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        // attachmentBos is serialized after the upload, so it reflects whatever OssUtil left in
        // each AttachmentBean.
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }
        // Template mode adds the template id and title, the parallel column arrays, the node ids
        // and the custom JSON. When the template has sample columns, the adapter's weather title
        // and content are added as well.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
        }
        // Detaching the listener stops a second publish while the request is in flight. The
        // success block re-attaches it after its 200 ms delay, just before the screen closes; a
        // refusal or a failed request re-attaches it at once, so the user can publish again.
        btn_create_task_confirm_publish.setOnClickListener(null);
        // The request is tagged with this activity, so onDestroy's cancelTag aborts it if the
        // screen closes first.
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<TaskInfo>> response) {
                        if (response != null) {
                            // "INVALID" only shows the InvalidUtil dialog.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // Success with data waits 200 ms, then pushes a "发布任务" message via
                                // PushManager with the returned yunxinId, sets RESULT_OK and
                                // closes.
                                if (response.body().data != null) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                                            //发布任务
                                            PushManager.getInstance()
                                                    .sendTextMessage(CreateTaskActivity.this, "发布任务",
                                                            response.body().data.getYunxinId(), "1", projectId,
                                                            mProjectName, et_ct_title.getText().toString(), "", true);

                                            setResult(Activity.RESULT_OK);
                                            cancelProgressDialog();
                                            setToastText("创建成功");
                                            finish();
                                        }
                                    }, 200);
                                }
                            } else {
                                btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<TaskInfo>> response) {
                        super.onError(response);
                        btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                    }

                    // The progress dialog is cleared whether the request succeeded or failed.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                    }
                });
    }

    /**
     * 草稿
     */
    public void SubmitCGData() {
        // Saves a draft. It differs from SubmitData in that executors are optional and the title
        // check only rejects empty text or exactly one space; e.g. a title of two spaces passes.
        String titleString = et_ct_title.getText().toString();

        parId = "";
        parName = "";
        task_endTime = "";

        ccId = "";
        ccName = "";

        positionId = "";
        labelId = "";
        customTemplateInfos = "";
        mWorkTemplateNodeId = "";
        if (" ".equals(titleString) || et_ct_title.getText().length() <= 0) {
            Toast.makeText(CreateTaskActivity.this, "标题不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((et_ct_title.getText().length() > 0)) {

            // Executors, CC people and tags are flattened exactly as in SubmitData, but each block
            // runs independently, so a draft can carry empty parId and ccId.
            if (performList.size() > 0) {

                for (RelatedInfo listBean : performList) {
                    if (listBean.getDelFlag().equals("0")) {
                        parId += listBean.getParId() + ";";
                        parName += listBean.getParName() + "_" + listBean.getUserName() + ";";
                        task_endTime += listBean.getTaskEnd() + ";";
                    }
                }
            }
            if (!TextUtils.isEmpty(parId)) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
            }
            if (ccList.size() > 0) {

                for (RelatedInfo listBean : ccList) {
                    if (listBean.getDelFlag().equals("0")) {
                        ccId += listBean.getParId() + ";";
                        ccName += listBean.getParName() + "_" + listBean.getUserName() + ";";
                    }
                }
            }
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }
            if (tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {

                    final Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false")) {

                        positionId += map.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0, positionId.length() - 1);
            }
            if (label_tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    final Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false")) {

                        labelId += map.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0, labelId.length() - 1);
            }
            // Template columns obey the same 500-character rule and serialization as SubmitData,
            // so the draft request carries the same template fields.
            if (isApprovalTemplate) {
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                    if ("1".equals(relatedColumnListBean.getLabelType())
                            || "2".equals(relatedColumnListBean.getLabelType())
                            || ("4".equals(relatedColumnListBean.getLabelType()) && "1".equals(relatedColumnListBean.getTextareaType()))) {
                        String content = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                        if (content.length() > 500) {
                            ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }
                for (RelatedInfo relatedInfo : performList) {
                    mWorkTemplateNodeId += (relatedInfo.getWorkTemplateNodeId() + ",");
                }
                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                Map<String, String> map = new HashMap<>();
                ArrayList<String> stringArrayList = new ArrayList<>();
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                        map.put("labelId", relatedColumnListBean.getLabelId() == null ? "" : relatedColumnListBean.getLabelId());
                        map.put("labelName", relatedColumnListBean.getLabelName() == null ? "" : relatedColumnListBean.getLabelName());
                        map.put("labelType", relatedColumnListBean.getLabelType() == null ? "" : relatedColumnListBean.getLabelType());
                        map.put("labelValue", relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                        JSONObject jasonObject = new JSONObject(map);
                        String string = jasonObject.toString();
                        stringArrayList.add(string);
                    } else if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !"1".equals(relatedColumnListBean.getSampleColumnId())) {
                        mColumnTitles.add(relatedColumnListBean.getTitle());
                        mColumnContents.add(relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                    }
                }
                if (stringArrayList.size() > 0) {
                    customTemplateInfos += "[";
                    for (String s : stringArrayList) {
                        customTemplateInfos += (s == null ? "" : s + ",");
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos += "]";
                }
            }
            // The upload completes with MSG_LOAD_SUCCESS, which mHandler maps to submitDraft.
            // Dismissals are wrapped in try blocks so a dialog that is no longer attached does not
            // throw.
            progressDialogOss = ProgressDialog.show(this, "", "数据提交中，请稍候", true);
            new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message message = new Message();
                    message.what = MSG_LOAD_SUCCESS;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(List<AttachmentBean> failedList, String errorMsg) {
                    cancelProgressDialog();
                    try {
                        progressDialogOss.dismiss();
                    } catch (Exception ignored) {

                    }
                    setToastText(errorMsg);
                }

                @Override
                public void onProgress(int uploadCompleteLength, int totalLength) {
                    try {
                        progressDialogOss.dismiss();
                    } catch (Exception ignored) {

                    }
                    showProgressDialog("数据上传中，第" + uploadCompleteLength + "张/总" + totalLength + "张");
                }
            });
            cancelProgressDialog();
        } else {
            Toast.makeText(CreateTaskActivity.this, "标题不能为空!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the prepared fields as a draft (infoType "5"). Unlike submitTask, it leaves the
     * publish listener in place, and what happens on success depends on deficiency mode and
     * needFinish.
     */
    private void submitDraft() {
        HttpParams params = new HttpParams();
        params.put("draftId", "");
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType", "5");
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labelId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
        }
        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                cancelProgressDialog();
                                final SourBasicInfo sourBasicInfo = response.body().data;
                                // In deficiency mode a successful save only shows the server
                                // message, and the screen stays open.
                                if ("1".equals(mDeficiencyFlag)) {
                                    setToastText(response.body().message);
                                } else {
                                    // needFinish is set only by the save button in finishAndSave.
                                    // It returns RESULT_OK with "isDraft" true and closes. The
                                    // hint toast appears while the per-mobile save count is 3 or
                                    // less, and each time it appears the count goes up by one;
                                    // e.g. at count 3 the hint shows and the count becomes 4, and
                                    // from then on a plain "保存成功" shows.
                                    if (needFinish) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isDraft", true);
                                        setResult(Activity.RESULT_OK, intent);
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
                                        // A plain draft save keeps the returned id and schedules
                                        // finish in 300 ms. saveWork then immediately opens the
                                        // draft editor with that id, so the editor takes over as
                                        // this screen closes.
                                        if (sourBasicInfo != null) {
                                            mId = sourBasicInfo.getId();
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
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    // Both the BaseActivity dialog and the upload dialog are closed after any
                    // outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            try {
                                progressDialogOss.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
    }


    /**
     * Tag maps are cleared, location updates stop, and every request tagged with this activity
     * (weather, dictionary, template, submits) is cancelled, so no callback touches torn-down
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tempId.clear();
        label_tempId.clear();
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        //结束访问线程
        OkGo.getInstance().cancelTag(this);
        finish();
    }


    /**
     * Shows the count against the grid's maximum, e.g. 3 attachments with a maximum of 9 give
     * "(3/9)".
     */
    private void setPhotoNum() {
        if (attachmentBeen != null) {
            mPhotoNumTv.setText("(" + attachmentBeen.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(" + 0 + "/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    /**
     * The seven options are added in a fixed order that onBottomDialogItemsClick's positions and
     * the icon array both follow, so inserting or reordering one means updating all three. Item 3
     * is the project-document entry when the view type (or, when null, the manage flag) is "1",
     * and "全公司" otherwise.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> mNinePhotos, String b) {
        List<String> bottomSheetDialogList = new ArrayList();
        bottomSheetDialogList.add("相册");
        bottomSheetDialogList.add("拍摄");
        bottomSheetDialogList.add("工程图纸");
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            bottomSheetDialogList.add(getResources().getString(R.string.project_document1));
        } else {
            bottomSheetDialogList.add("全公司");
        }
        bottomSheetDialogList.add(getResources().getString(R.string.company_document));
        bottomSheetDialogList.add(getResources().getString(R.string.exclusive_document));
        bottomSheetDialogList.add("本地文件");

        BottomDialogFragment mBottomDialogFragment = BottomDialogFragment.newInstance();
        mBottomDialogFragment.setTitle(bottomSheetDialogList);
        int[] icon = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file};
        mBottomDialogFragment.setItemIcon(icon);
        mBottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        mBottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean attachmentBean, List<AttachmentBean> mNinePhotos, String b) {

        // Only attachments that already have a server id are recorded for deletion. Position
        // indexes attachmentBeen, so the grid order must match the list.
        if (!TextUtils.isEmpty(attachmentBeen.get(position).getId())) {
            mDelImgIds += attachmentBeen.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
        refreshAttachmentLayoutVis();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, final int position, AttachmentBean attachmentBean, final List<AttachmentBean> mNinePhotos, String b) {
        // The list goes to the preview through a sticky EventBus event, not the intent. Edits come
        // back under RequestCode.PICTURE_PREVIEW.
        Intent okPreviewClassIntent = new Intent();
        okPreviewClassIntent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        okPreviewClassIntent.putExtra("position", position);
        okPreviewClassIntent.putExtra("edit", true);
        startActivityForResult(okPreviewClassIntent, RequestCode.PICTURE_PREVIEW);
    }

    /**
     * The grid gets the whole list again after each add, and section visibility is refreshed.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        attachmentBeen.add(attachmentBean);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        attachmentBeen.addAll(attachmentBeanList);
        // The combined list passes through AttachmentMarkUtils.removeCancelSelectAttachment before
        // the grid sees it.
        AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    /**
     * Every album pick is marked as an image (type 1) with its reported size. Any exception while
     * reading the picks toasts an error and closes the whole screen.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> mediaFiles = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList();
            for (PhotoInfo f : mediaFiles) {
                String path = f.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize("" + f.getSize());
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeanList);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        // Pickers are capped at 50 attachments in total; the remaining allowance is 50 minus the
        // current count. Example: with 12 attached, a picker may return at most 38.
        final int maxMarkNum = 50;
        switch (position) {
            case 0:
                PickerAlbumActivity.start(this, true, false, attachmentBeen.isEmpty() ? maxMarkNum : maxMarkNum - attachmentBeen.size(), FROM_PHOTO, true);
                break;
            case 1:
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (code, result) -> {
                    // A false code means the capture did not produce a file, so nothing is added.
                    if (!code) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(result);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(result));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                });
                break;
            case 2:
                final int maxNum = attachmentBeen.isEmpty() ? maxMarkNum : maxMarkNum - attachmentBeen.size();
                // Drawings need the "dygctz" or "scgctz" role key. A role map lacking both, or no
                // MapRoles at all, gets the no-permission toast. A MapRoles whose inner map is
                // null passes both checks.
                if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().containsKey("dygctz") && !mapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For each document source, the mark list is reset and then seeded with the
                // current attachments before DocumentActivity opens with that source's type string
                // and the remaining allowance.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", this.projectId, false, maxNum);
                break;
            case 3: // 项目文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                final int maxNum1 = attachmentBeen.isEmpty() ? maxMarkNum : maxMarkNum - attachmentBeen.size();
                DocumentActivity.start(this, "11", this.projectId, false, maxNum1);
                break;
            case 4: // 公司文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int maxNum2 = attachmentBeen.isEmpty() ? maxMarkNum : maxMarkNum - attachmentBeen.size();
                DocumentActivity.start(this, "1", this.projectId, false, maxNum2);
                break;
            case 5: //专属
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                final int maxNum3 = attachmentBeen.isEmpty() ? maxMarkNum : maxMarkNum - attachmentBeen.size();
                DocumentActivity.start(this, "22", this.projectId, false, maxNum3);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }

    }

    /**
     * Flattens a template into adapter rows in a fixed order: pre-template columns, then an
     * optional weather row, then the template's own columns. Example: one pre-template with 2
     * columns, sample columns present, and 3 related columns give 6 rows; the pre rows get
     * positions 0 and 1 and the main rows -1.
     */
    private void formatColumnList(ApprovalTemplateList approvalTemplateList) {
        mRelatedColumnListBeanList = new ArrayList<>();
        if (approvalTemplateList.getPreWorkTemplateList() != null && approvalTemplateList.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = approvalTemplateList.getPreWorkTemplateList();
            for (int j = 0; j < preWorkTemplateList.size(); j++) {
                List<RelatedColumnListBean> relatedColumns = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(j);
                int preX = 0;
                // Each pre-template contributes its related columns, or its custom columns only if
                // it has no related ones. Rows are numbered from 0 within that pre-template,
                // tagged "pre" with its id and title, and the last row is flagged as the bottom of
                // its block.
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedColumnList().size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedColumnList().get(i);
                        relatedColumnListBean.setPosition(preX);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        relatedColumns.add(relatedColumnListBean);
                        preX++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    for (int i = 0; i < preWorkTemplateListBean.getCustomColumnList().size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getCustomColumnList().get(i);
                        relatedColumnListBean.setPosition(preX);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        relatedColumns.add(relatedColumnListBean);
                        preX++;
                    }
                }
                // Set for every iterated pre-template, so any non-empty pre list marks hasPreTem
                // true.
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(relatedColumns);
            }
        } else {
            hasPreTem = false;
        }
        int sampleColumn = 0;
        // Every caller passes mApprovalTemplate as the argument, so both checks read the same
        // template. The weather row is a synthetic column with sampleColumnId "1", which submit
        // and dictionary filling skip.
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
            if (approvalTemplateList.getSampleColumnList() != null) {
                sampleColumn = 1;
                RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                relatedColumnListBean.setTitle("天气");
                relatedColumnListBean.setSampleColumnId("1");
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
        }
        // Main columns get their own index as position, or -1 when a weather row was inserted.
        // Custom columns are used only when there are no related columns, and their last row is
        // flagged as the bottom column.
        if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplateList.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplateList.getRelatedColumnList().get(i);
                if (sampleColumn == 0) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
        } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplateList.getCustomColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplateList.getCustomColumnList().get(i);
                if (sampleColumn == 0) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                if (i == approvalTemplateList.getCustomColumnList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
        }
    }

    /**
     * Applies the current template to the whole form and rebuilds the column adapter with the
     * latest weatherBean. That is why getWeather and waitForWeather call it again after weather
     * arrives. Each call overwrites the title and both people lists.
     */
    private void setApprovalColumn(ApprovalTemplateList approvalTemplateList) {
        if (mApprovalTemplate == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // The title becomes the template title, user name and current time, separated by two
        // spaces.
        et_ct_title.setText(approvalTemplateList.getTitle() + "  " + Preferences.getUserName() + "  " + DateTimeUtil.getStringDate(time, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        performList.clear();
        ccList.clear();
        // Selected template users become executors, with the company as parName, the userId as
        // parId, and an end time of today's date followed by 23:59:59.
        for (RelatedInfo relatedInfo : approvalTemplateList.getRelatedInfoVoList()) {
            if (relatedInfo.isSelect()) {
                relatedInfo.setParName(relatedInfo.getCompanyName());
                relatedInfo.setParId(relatedInfo.getUserId());
                SimpleDateFormat formats = new java.text.SimpleDateFormat("yyyy-MM-dd");
                String dateNow = formats.format(new java.util.Date());
                relatedInfo.setTaskEnd(dateNow + " 23:59:59");
                performList.add(relatedInfo);
            }
        }
        // Selected CC users are mapped the same way but get no end time.
        if (approvalTemplateList != null && approvalTemplateList.getRelatedCCPeopleList() != null) {
            for (RelatedInfo relatedInfo : approvalTemplateList.getRelatedCCPeopleList()) {
                if (relatedInfo.isSelect()) {
                    relatedInfo.setParName(relatedInfo.getCompanyName());
                    relatedInfo.setParId(relatedInfo.getUserId());
                    ccList.add(relatedInfo);
                }
            }
        }
        adapterPerform.replaceAll(performList);
        setLineVisible(performListviewLine, performList.size());
        adapterCc.replaceAll(ccList);
        // The CC divider is hidden here whatever the count; the CC adapter's convert shows it
        // again when rows draw.
        setLineVisible(ccListviewLine, 0);
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(performListview, false);
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, false);
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        // Template mode hides the free-text content area and its divider. Template columns replace
        // it on screen and in the submitted data.
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        formatColumnList(approvalTemplateList);
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        // Column refreshes requested by the adapter are delayed 200 ms, then applied one position
        // at a time.
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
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
        // Vertical scrolling is disabled so the outer ScrollView moves the whole page and the
        // RecyclerView lays out at full height.
        mApprovalTemLayoutManager = new LinearLayoutManager(CreateTaskActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int columnType) {
                // The position is stored first because both picker results read it back. Text
                // columns open the phrase picker, date columns open the time picker, and select
                // lists trigger a dictionary lookup at once.
                mColumnContentAddPosition = position;
                switch (columnType) {
                    case RelatedColumnListBean.COLUMN:
                    case RelatedColumnListBean.SINGLE_TEXT:
                    case RelatedColumnListBean.MORE_TEXT:
                        Intent intent = new Intent(CreateTaskActivity.this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("columnType", columnType);
                        startActivityForResult(intent, RequestCode.SELECT_CONTENT_COLUMN);
                        break;
                    case RelatedColumnListBean.DATE:
                        initTimePicker();
                        break;
                    case RelatedColumnListBean.SELECT_LIST:
                        getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;
                    default:
                        break;
                }
            }
        });
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position, EditText et_column_content) {
                // The child ids and position captured for the delayed lookup come from the
                // keystroke that started the 500 ms window; only the name and content are
                // refreshed by later keystrokes.
                sColumnName = columnName;
                sColumnContent = columnContent;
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
        // The expand arrows are re-evaluated for the replaced lists with the same above-9 rule,
        // and both lists end collapsed.
        if (performList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(performListview, false);
        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, false);
    }

    /**
     * Always focuses the content box but shows the keyboard for the passed view, then after 200 ms
     * scrolls with the same offset formula as the content-box tap. The only caller in this class
     * passes the content box itself.
     */
    public void showInput(final View view) {
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                final int top = rect.top;

                int[] location = new int[2];
                mContentView.getLocationInWindow(location);
                final int y = location[1] - mContentView.getMeasuredHeight() - top;
                mScrollView.smoothScrollBy(0, y);
            }
        }, 200);
    }

    /**
     * Hides the divider for an empty list and shows it otherwise.
     */
    private void setLineVisible(View view, int count) {
        if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the label loading dialog first, then fetches weather for the city. The body is
     * parsed in three steps: body JSON, its "data" string, then its "weatherInfo" string. That
     * last string is mapped into WeatherBean.DataBean.
     */
    private void getWeather(String city) {
        dismissCircleDialog();
        OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6")
                .execute(new JsonDialogCallBack<String>(this, false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data2 = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            data2 = jsonObject.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data2);
                            data2 = jsonObject1.getString("weatherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data2 = "";
                        }
                        // Any JSON error or empty weather text returns without setting
                        // weatherBean, so waitForWeather keeps polling.
                        if (TextUtils.isEmpty(data2)) {
                            return;
                        }
                        WeatherBean.DataBean weatherInfo = JSON.parseObject(data2, WeatherBean.DataBean.class);
                        weatherBean = new WeatherBean();
                        weatherBean.setData(weatherInfo);
                        // Once weather exists, location updates stop and the template, if any, is
                        // rendered again with the weather row filled.
                        if (mNimLocationManager != null) {
                            mNimLocationManager.deactive();
                        }
                        setApprovalColumn(mApprovalTemplate);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * An empty city name triggers a fresh location request up to three times, and after that the
     * province picker. Example: empty names on callbacks 1 to 3 raise count to 1, 2, 3 with
     * retries; the fourth resets count to 0 and opens the picker.
     */
    @Override
    public void onLocationChanged(NimLocation l) {
        String longitudeCityName = l.getCityName();
        if (TextUtils.isEmpty(longitudeCityName)) {
            if (count < 3) {
                count++;
                mNimLocationManager.reSetLocation();
            } else {
                count = 0;
                createAddressSelect();
            }
        } else {
            count = 0;
            // Every "市" is removed before the weather lookup, e.g. "Abc市" becomes "Abc".
            if (longitudeCityName.contains("市")) {
                longitudeCityName = longitudeCityName.replace("市", "");
            }
            city = longitudeCityName;
            getWeather(longitudeCityName);
        }
    }

    /**
     * count holds consecutive empty-city callbacks. options1Items holds the parsed provinces, and
     * options2Items holds each province's city names at the same index.
     */
    int count = 0;
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * 省级数据下面的市级数据
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * The single parsing worker. Once it exists, later MSG_LOAD_DATA messages start nothing, so
     * the picker is not shown a second time.
     */
    private Thread thread;
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * MSG_LOAD_DATA starts parsing the province file on a worker thread.
     */
    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Runs on the main thread. MSG_LOAD_DATA starts parsing off the main thread, MSG_LOAD_SUCCESS
     * comes back from that worker to show the picker, and MSG_LOAD_FAILED has no action.
     */
    @SuppressLint("HandlerLeak")
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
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

                case MSG_LOAD_FAILED:
                    break;

            }
        }
    };

    /**
     * Two-level province and city picker that cannot be dismissed by touching outside. The chosen
     * city has "市" removed, is stored in city and is used for a weather fetch.
     */
    private void showAddressPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String cityName = "" + options2Items.get(options1).get(options2);
                city = cityName.replace("市", "");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-").setCancelColor(0xfff5f5f5).setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();


        // Only provinces and cities are set, so options3Items plays no part.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * Runs on the worker thread. It reads the province.json asset, keeps the parsed provinces, and
     * appends one city-name list per province. Once both lists are filled it posts
     * MSG_LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份

            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市

                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
        }

        mAddressHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Maps each array element to a JsonBean through Gson. On any exception it posts
     * MSG_LOAD_FAILED and returns the entries parsed so far, e.g. a failure at element 10 returns
     * 10 beans.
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
     * A popup already showing is left alone. Otherwise the menu drops 20 px above the default
     * anchor offset with a half-dimmed background.
     */
    public void showPop(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_create_task)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    /**
     * Binds the two menu rows to this activity's onClick when the create-task popup layout is
     * inflated.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.popup_down_create_task) {
            view.findViewById(R.id.temp_ll).setOnClickListener(this);
            view.findViewById(R.id.help_ll).setOnClickListener(this);
        }

    }

    /**
     * Treats the label id as a template id and fetches the template, with up to two retries. On
     * success it applies the template: drops relatedInfoVoList entries of type "3" when node lists
     * exist, selects every person, formats default content and renders.
     */
    public void createWithLabel(LabelUserListBean labelUserListBean) {
        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW).retryCount(2)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mApprovalTemplate = response.body().data.getWorkTemplate();
                                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedNodeList() != null) {
                                        // The loop runs backwards so removals do not shift
                                        // unvisited entries. Example: types ["3", "3", "1"] going
                                        // forward would remove index 0 and then skip the shifted
                                        // second "3"; going backward removes both.
                                        for (int i = mApprovalTemplate.getRelatedInfoVoList().size() - 1; i > -1; i--) {
                                            if ("3".equals(mApprovalTemplate.getRelatedInfoVoList().get(i).getType())) {
                                                mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                            }
                                        }
                                    }
                                    isApprovalTemplate = true;
                                    setChildAllSelect(mApprovalTemplate, true);
                                    mApprovalDocumentName = mApprovalTemplate.getAttachmentDirTitle();
                                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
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
     * Marks every executor, node member and CC person as selected (or unselected) and as a
     * template user. It sets delFlag "0" only when selecting, so the submit loops include them.
     * The person count comes from the template's child count, and the CC count from the CC list
     * size.
     */
    private void setChildAllSelect(ApprovalTemplateList approvalTemplate, boolean tf) {
        for (RelatedInfo relatedInfo : approvalTemplate.getRelatedInfoVoList()) {
            relatedInfo.setSelect(tf);
            if (tf) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(tf ? "1" : "");
        }
        if (approvalTemplate.getRelatedNodeList() != null) {
            for (int i = 0; i < approvalTemplate.getRelatedNodeList().size(); i++) {
                RelatedNodeListBean relatedNodeListBean = approvalTemplate.getRelatedNodeList().get(i);
                for (int j = 0; j < relatedNodeListBean.getRelatedInfoVoList().size(); j++) {
                    RelatedInfo relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(j);
                    relatedInfo.setSelect(tf);
                    relatedInfo.setIsTemplateUser(tf ? "1" : "");
                }
            }
        }
        if (tf) {
            approvalTemplate.setPersonSelectNum(approvalTemplate.getChildrenCount());
        } else {
            approvalTemplate.setPersonSelectNum(0);
        }
        if (approvalTemplate.getRelatedCCPeopleList() != null) {
            for (RelatedInfo relatedInfo : approvalTemplate.getRelatedCCPeopleList()) {
                relatedInfo.setSelect(tf);
                if (tf) {
                    relatedInfo.setDelFlag("0");
                }
                relatedInfo.setIsTemplateUser(tf ? "1" : "");
            }
        }
        if (tf) {
            approvalTemplate.setCcSelectNum(approvalTemplate.getRelatedCCPeopleList() == null ? 0 : approvalTemplate.getRelatedCCPeopleList().size());
        } else {
            approvalTemplate.setCcSelectNum(0);
        }

    }

    /**
     * Date-time picker for a template column, spanning 1 January 2000 to 31 December 2100
     * (Calendar months are zero-based), with seconds hidden. A null date clears the column. Every
     * choice then triggers a dictionary lookup.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                relatedColumnListBean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(),
                        relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)//取消按钮文字颜色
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

    /**
     * Formats to minute precision, "yyyy-MM-dd HH:mm".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Asks the server for dictionary entries for a column's name and content, then fills matching
     * columns. A row matches when its label name equals the entry title and it is in the same
     * child scope. A child lookup (both ids set and not "-1") fills only "child" rows with the
     * same ids, and a non-child lookup fills only non-child rows.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childId, String childGroupId, int position) {
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean approvalColumnDictionaryBean = response.body().data;
                                ArrayList<Integer> positionArrayList = new ArrayList<>();
                                boolean isChild = !TextUtils.isEmpty(childId) && !TextUtils.isEmpty(childGroupId)
                                        && !"-1".equals(childId) && !"-1".equals(childGroupId);
                                if (approvalColumnDictionaryBean != null && approvalColumnDictionaryBean.getDataDictionaryList() != null
                                        && approvalColumnDictionaryBean.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                                        // Empty label names become "" so equals() can run, and
                                        // such rows match only entries whose title is also "".
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String labelName = relatedColumnListBean.getLabelName();
                                        boolean isChildColumn = "child".equals(relatedColumnListBean.getColumnType()) ? true : false;
                                        if ("1".equals(relatedColumnListBean.getSampleColumnId())) {
                                            continue;
                                        }
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                            continue;
                                        }
                                        // Per label type, "1" accepts any content, "2" only
                                        // numeric content, "3" only non-empty content, "4" only
                                        // rows with textarea type "1", and "5" only content that
                                        // is one of the row's option names. If several entries
                                        // match, the later one wins.
                                        switch (relatedColumnListBean.getLabelType()) {
                                            case "1":
                                                for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean columnBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                    if (labelName.equals(columnBean.getTitle()) && ((isChild && childId.equals(relatedColumnListBean.getChildWorkTemId())
                                                            && childGroupId.equals(relatedColumnListBean.getChildGroupId())) || !isChild) && isChild == isChildColumn) {
                                                        relatedColumnListBean.setContent(columnBean.getContent());
                                                        if (!positionArrayList.contains(i)) {
                                                            positionArrayList.add(Integer.valueOf(i));
                                                        }
                                                    }
                                                }
                                                break;
                                            case "2":
                                                for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean columnBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                    if (labelName.equals(columnBean.getTitle()) && NumberFormatUtils.isNumeric00(columnBean.getContent()) && ((isChild && childId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                                                            childGroupId.equals(relatedColumnListBean.getChildGroupId())) || !isChild) && isChild == isChildColumn) {
                                                        relatedColumnListBean.setContent(columnBean.getContent());
                                                        if (!positionArrayList.contains(i)) {
                                                            positionArrayList.add(Integer.valueOf(i));
                                                        }
                                                    }
                                                }
                                                break;
                                            case "3":
                                                for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean columnBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                    if (labelName.equals(columnBean.getTitle()) && ((isChild && childId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                                                            childGroupId.equals(relatedColumnListBean.getChildGroupId())) || !isChild) && isChild == isChildColumn
                                                            && !TextUtils.isEmpty(columnBean.getContent())) {
                                                        relatedColumnListBean.setContent(columnBean.getContent());
                                                        if (!positionArrayList.contains(i)) {
                                                            positionArrayList.add(Integer.valueOf(i));
                                                        }
                                                    }
                                                }
                                                break;
                                            case "4":
                                                if (TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                    break;
                                                }
                                                if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                    for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean columnBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(columnBean.getTitle()) && ((isChild && childId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                                                                childGroupId.equals(relatedColumnListBean.getChildGroupId())) || !isChild) && isChild == isChildColumn) {
                                                            relatedColumnListBean.setContent(columnBean.getContent());
                                                            if (!positionArrayList.contains(i)) {
                                                                positionArrayList.add(Integer.valueOf(i));
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "5":
                                                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionListBeans = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                if (customTemplateFieldOptionListBeans == null) {
                                                    break;
                                                }
                                                List<String> optionNames = new ArrayList<>();
                                                for (int k = 0; k < customTemplateFieldOptionListBeans.size(); k++) {
                                                    optionNames.add(customTemplateFieldOptionListBeans.get(k).getOptionName());
                                                }
                                                for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean columnBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                    if (labelName.equals(columnBean.getTitle()) && ((isChild && childId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                                                            childGroupId.equals(relatedColumnListBean.getChildGroupId())) || !isChild) && isChild == isChildColumn && optionNames.contains(columnBean.getContent())) {
                                                        relatedColumnListBean.setContent(columnBean.getContent());
                                                        if (!positionArrayList.contains(i)) {
                                                            positionArrayList.add(Integer.valueOf(i));
                                                        }
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Only changed rows are redrawn; positionArrayList holds each
                                    // index once.
                                    for (int i = 0; i < positionArrayList.size(); i++) {
                                        mApprovalColumnAdapter.notifyItemChanged(positionArrayList.get(i));
                                    }
                                    boolean showDialog = false;
                                    // When the originating row is a text field (types "1" and "2",
                                    // or "4" with textarea type "1"), a loading dialog covers an
                                    // 800 ms wait. Focus then returns to that row's EditText with
                                    // the cursor at the end, e.g. position 10 for a 10-character
                                    // value.
                                    switch (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getLabelType()) ? "" : mRelatedColumnListBeanList.get(position).getLabelType()) {
                                        case "1":
                                        case "2":
                                            showDialog = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType()) && "1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                                showDialog = true;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    if (showDialog) {
                                        showCircleDialog(CreateTaskActivity.this);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                EditText editText = mApprovalTemLayoutManager.findViewByPosition(position).findViewById(R.id.column_content_et);
                                                editText.requestFocus();
                                                if (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getContent())) {
                                                    editText.setSelection(0);
                                                } else {
                                                    editText.setSelection(mRelatedColumnListBeanList.get(position).getContent().length());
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
     * Asks whether to keep the edits. Cancel returns RESULT_OK with "isDraft" true, closes and
     * broadcasts a draft-list refresh. Save sets needFinish so that submitDraft's success takes
     * the closing branch.
     */
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("是否保存当前修改？")
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mSaveAndFinishDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("isDraft", true);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                Intent intent1 = new Intent("com.telverex.RefreshDraftListBroadcastReceiver");
                                context.sendBroadcast(intent1);
                            }
                        });
        builder.setPositiveButton("保        存",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        needFinish = true;
                        SubmitCGData();
                    }
                });

        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    /**
     * needFinish selects submitDraft's closing path; mId stores the draft id from a plain save,
     * for saveWork.
     */
    private boolean needFinish = false;
    private String mId = "";

    /**
     * Opens the draft editor for the saved draft (infoType "5") with the same project, role and
     * view-type extras, under request code 28.
     */
    private void saveWork() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        bundle.putString(VIEW_TYPE, mViewType);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString("id", mId);
        bundle.putSerializable(ROLES_MAP, mapRoles);
        bundle.putString("infoType", "5");
        bundle.putString(PROJECT_NAME, mProjectName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }

    /**
     * 刷新附件布局的可见性
     */
    private void refreshAttachmentLayoutVis() {
        // Shows each section only when it has something: the grid when attachmentBeen is
        // non-empty, and each tag section with its line when its adapter has rows. It reads both
        // adapters, so it is only valid after setViews creates them.
        if (attachmentBeen != null && attachmentBeen.size() != 0) {
            mSortableGridView.setVisibility(View.VISIBLE);
        } else {
            mSortableGridView.setVisibility(View.GONE);
        }
        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        if (adapterLocation.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }


}
