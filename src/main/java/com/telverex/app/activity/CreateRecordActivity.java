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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.business.session.helper.VideoMessageHelper;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.ImageTextView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CustomBean;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.graphics.Rect;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import java.io.Serializable;
import java.util.Calendar;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.TaskInfo;
import org.json.JSONObject;
import android.view.MotionEvent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.ToolUtils;
import com.telverex.model.eventModels.EventAttachmentListBean;
import java.io.File;
import org.greenrobot.eventbus.EventBus;
import com.alibaba.fastjson.JSON;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.model.PreWorkTemplateListBean;
import java.io.IOException;
import org.json.JSONException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.RelatedNodeListBean;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.DialogInterface;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.StatisticsAttachmentBean;

/**
 * 创建工程事宜
 * 纪实创建界面
 */
public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Request codes for activities started from here: FROM_PHOTO for the album picker, ZH for the
     * participant picker and CS for the CC picker. FROM_PHOTO and ZH/CS are matched in
     * onActivityResult, so they must not collide with any RequestCode constant handled there.
     */
    private static final int FROM_PHOTO = 1;
    private static final int ZH = 2;
    private static final int CS = 3;
    /**
     * Message codes for mAddressHandler only; mHandler uses the literals 1 and 2 for its own
     * publish and draft messages. MSG_LOAD_FAILED is sent by parseData, but mAddressHandler has no
     * case for it, so that message has no effect.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    /**
     * Intent extra keys written by both static startActivity overloads and read back in setViews;
     * the keyId extra uses a literal rather than a constant.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES_MAP = "map";
    /**
     * Minimum gap in milliseconds between accepted clicks on the publish and draft buttons. Both
     * buttons share lastClickTime, so an accepted draft click at 1000 ms blocks a publish click at
     * 1500 ms (500 is not above 900), while one at 2000 ms goes through.
     */
    public static final int MIN_CLICK_DELAY_TIME = 900;
    private static final String VIEW_TYPE = "viewType";
    private static final String LABEL_BEAN = "labelBean";
    private static final String MODEL_LABEL_BEAN = "modelLabelBean";
    /**
     * Upper bound on attachments used to size the album and document pickers: with 12 attachments
     * already in attachmentBeen, a picker is opened with a limit of 50 - 12 = 38.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    private long lastClickTime = 0;
    private EditText ev_ct_nr_c;
    protected VideoMessageHelper videoMessageHelper;
    /**
     * Main attachment list shown by mSortableGridView. During a submission it is temporarily
     * extended with child-column attachments so a single upload covers both;
     * mAttachmentBeanSizeSave records its size before that extension.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>(); //图片\视频\其他附件
    private List<RelatedInfo> participationList = new ArrayList<>();
    private List<RelatedInfo> ccList = new ArrayList<>();
    private List<XGR> locationList = new ArrayList<>();
    private List<XGR> typeList = new ArrayList<>();

    /**
     * Selected position tags (tempId) and type tags (label_tempId), keyed by tag id. Each value
     * map holds "id", "name" and optionally "isHaveSon"; only entries whose isHaveSon is missing
     * or "false" are shown as rows and joined into positionId or labellId.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    /**
     * Flattened selection strings. SubmitData and SubmitCGData reset and rebuild them before the
     * upload, and submitTask or submitDraft read them after it, so they carry the form state
     * across the asynchronous upload.
     */
    String parId = "";
    String parName = "";
    private TimePickerView mTimePickerView;//日期选择器

    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<RelatedInfo> adapterParticipation;
    private QuickAdapter<RelatedInfo> adapterCc;
    private QuickAdapter<XGR> adapterLocation;
    private ListView participationListview, ccListview, locationListview;
    private ListView mTypeListView;

    private ImageView addAttachmentIv;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_wzbq;//位置标签
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private ImageView btn_actionbar_l;
    private ImageView img_type;
    private ImageView mMoreIv;
    private EditText et_ct_title;
    private ConstraintLayout rl_ct_zx;
    private ImageView sh_participant_lv;
    private ConstraintLayout rl_ct_cs;
    private ImageView sh_cc_lv;
    private View business_roles_lv_line, manager_roles_lv_line;
    private String customTemplateInfos;
    /**
     * Current work template. It can be loaded by label, chosen in a picker, or created by
     * afterGetOperaterInfo as a placeholder with id "-99"; setApprovalColumn rebuilds the
     * participant and CC lists from its selected people.
     */
    private ApprovalTemplateList mApprovalTemplate;
    private Button btn_cwcg;//草稿
    private ApprovalTemplateList templateList;
    private Button btn_create_task_confirm_publish; //按钮
    private String mSelectPlanIds;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;


    /**
     * Server ids of attachments removed from the grid, each followed by a comma; submitTask strips
     * the last comma before building its parameters.
     */
    private String mDelImgIds = "";

    private String mChildColumnInfo;
    private String mApprovalTypeName;
    /**
     * Flat row list built by formatColumnList and handed to ApprovalColumnAdapter. Adapter
     * positions are used as indexes into this list, for example in the date picker, the
     * document-selection result and getColumnDictionary.
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    /**
     * Parallel lists filled by formatColumnReceiptAmount: a column row whose content was set from
     * receipt amounts and that row's adapter position, at the same index in both lists.
     */
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<String> mSelectPlanIdList;

    private View listView3_line, listView4_line;
    private View listView3_down_line, listView4_down_line;
    private View mContentLine, mApprovalTemplateLineWide1;
    private LinearLayout mContentLl;
    private LinearLayout mContentView;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private int requestCodeVideo;
    private int requestCodeVideoPick;
    private FileTypeGridView mSortableGridView;
    /**
     * Adapter position of the column whose add-content action was last tapped; the dropdown
     * lookup, the document-selection result and the date picker all write into the row at this
     * index.
     */
    private int mColumnContentAddPosition;
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private String mViewType;
    private TextView mTemplateTv;
    private String projectId;
    private String mProjectName;
    private MapRoles mapRoles;
    /**
     * True once a template is applied by label or by the template picker. It enables the column
     * length check and the column parameters on submit, and lets mHandler drop the child
     * attachments appended to attachmentBeen.
     */
    private boolean isApprovalTemplate = false;
    /**
     * Set by formatColumnList when the template has predecessor templates; it decides whether
     * child title rows receive counted positions or -1.
     */
    private boolean hasPreTem = false;
    private String permissionNam;
    private TextView mPhotoNumTv;
    private ProgressDialog progressDialogOss;
    private String city = "";
    String sColumnName = "";
    String sColumnContent = "";
    private String mWorkTemplateNodeId;
    private NimLocationManager mNimLocationManager;
    private InputMethodManager mInputMethodManager;
    /**
     * Debounce flag for the dictionary search listener: true means no lookup is scheduled, false
     * means one is already waiting for its 500 ms delay.
     */
    boolean postDelay = true;
    private String mNeedOperater;
    private ImageTextView mSelectItv;
    private CustomBean mGetOperaterInfoData;
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    /**
     * Per child template id, a deep-copied column group ending in an attachment row of label type
     * 1010, rebuilt by formatColumnList each time the columns are set.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    /**
     * Shared-statistics parameters. They are all empty when nothing is shared; setStatisticsAndUI
     * fills them from the statistics page result and the delete icon clears them, and every value
     * is sent with both publish and draft requests.
     */
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsNames = "";
    private RelativeLayout statisticsRl;
    private String mStatisticsBaseInfoFlag = "";
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private boolean isShParticipantLv = false;
    private boolean isShCcLv = false;
    private String mId = "";
    /**
     * Set by the save prompt in finishAndSave; when true, a successful draft save returns a result
     * and finishes, otherwise the new draft id is kept and the draft editor is opened.
     */
    private boolean needFinish = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private MyScrollView mScrollView;
    CustomDialog mSaveAndFinishDialog;
    private String mStatisticsAttachmentInfoIds = "";
    private String mKeyId;
    /**
     * Size of attachmentBeen before child-column attachments are appended for upload; mHandler and
     * the upload failure callbacks trim back to this size.
     */
    private int mAttachmentBeanSizeSave;
    private ApprovalTemplateList mApprovalTemplateList;
    private Handler mHandler;
    private CommonPopupWindow mPopupWindow;
    /**
     * Background thread that parses the province data; created at most once, so the parse runs
     * only the first time MSG_LOAD_DATA arrives.
     */
    private Thread thread;
    private RelativeLayout topLeft;
    private RelativeLayout topRight1;
    private RelativeLayout topRight2;
    private RelativeLayout topRight3;
    private TextView topTv;
    private WeatherBean weatherBean;
    /**
     * Province and city picker data filled by initJsonData on the background thread: options1Items
     * holds provinces and options2Items, at the same index, the city names of that province.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * index feeds makeRequestCode; count is the number of consecutive location results without a
     * city name, reset to 0 whenever a city arrives or the address picker is shown.
     */
    int index = 0;
    int count = 0;

    /**
     * Returns the participant list to its collapsed state and down arrow; callers follow it with
     * ListViewHeight.setBasedOnThreeChildren so the list height matches the flag.
     */
    private void hideParticipantView() {
        isShParticipantLv = false;
        sh_participant_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Fragment entry point. It passes the label beans that initData uses to preselect tags or load
     * a template; the result is delivered to the fragment under RequestCode.CREATE_RECORD.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName,
                                     MapRoles map, String viewType, LabelUserListBean labelUserListBean, LabelUserListBean modelLabelUserListBean) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(LABEL_BEAN, labelUserListBean);
        intent.putExtra(MODEL_LABEL_BEAN, modelLabelUserListBean);
        intent.setClass(fragment.getActivity(), CreateRecordActivity.class);
        // RequestCode.CREATE_RECORD is shared with the Activity overload. Started through the
        // fragment, so the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, RequestCode.CREATE_RECORD);
    }

    /**
     * Activity entry point. It passes no label beans, so initData takes the getOperaterInfo path;
     * keyId is stored as mKeyId and sent as flowChartNodeId on submission.
     */
    public static void startActivity(Activity activity, String projectId, String projectName,
                                     MapRoles map, String viewType, String keyId) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("keyId", keyId);
        intent.setClass(activity, CreateRecordActivity.class);
        activity.startActivityForResult(intent, RequestCode.CREATE_RECORD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_record);
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // This activity is the location listener, so onLocationChanged receives the city that
        // starts the weather request.
        mNimLocationManager = new NimLocationManager(this, this);
        mNimLocationManager.activate();
        mSelectPlanIdList = new ArrayList<>();
        mSelectPlanIdBeanList = new ArrayList<>();
        // setViews must run before initData, because initData adds rows to the tag adapters that
        // setViews creates and reads the label beans it extracts from the intent.
        setViews();

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
    }

    /**
     * Handler created while the activity is constructed, so its messages run on the main thread;
     * the parsing thread posts MSG_LOAD_SUCCESS here so the picker is built on the UI thread.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // A later MSG_LOAD_DATA finds thread already set and starts nothing, so the
                    // province parse and the picker it leads to happen at most once per activity
                    // instance.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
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

    private void initData() {
        // Receives 1 after the publish upload and 2 after the draft upload. The first switch
        // writes uploaded child attachments back into their columns and trims attachmentBeen; the
        // second sends the matching request.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 2:
                        // After the upload, attachmentBeen holds the original entries followed by
                        // child-column attachments in column order. Each 1010 child row gets its
                        // entries back from position mAttachmentBeanSizeSave onward: with a saved
                        // size of 3 and two child rows holding 2 and 1 files, indexes 3 and 4 go
                        // to the first row and 5 to the second.
                        if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            if (mApprovalColumnAdapter != null) {
                                List<RelatedColumnListBean> relatedColumnListBeen = mApprovalColumnAdapter.getData();
                                int index = 0;
                                for (int i = 0; i < relatedColumnListBeen.size(); i++) {
                                    if ("child".equals(relatedColumnListBeen.get(i).getColumnType()) && "1010".equals(relatedColumnListBeen.get(i).getLabelType())) {
                                        List<AttachmentBean> childAttachmentList = relatedColumnListBeen.get(i).getChildAttachmentList();
                                        for (int j = 0; j < childAttachmentList.size(); j++) {
                                            AttachmentBean attachmentBean = attachmentBeen.get(mAttachmentBeanSizeSave + index);
                                            childAttachmentList.set(j, attachmentBean);
                                            index++;
                                        }
                                    }
                                }
                            }
                        }
                        // 审批模板下移除新增的附件，只保留原有数量
                        for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                            // Removing index i while i counts down always removes the current last
                            // element, so the list shrinks to the saved size. With a saved size of
                            // 3 and 5 entries, i=4 and i=3 are removed and the check fails at i=2;
                            // outside template mode nothing is removed.
                            if (attachmentBeen.size() > mAttachmentBeanSizeSave && isApprovalTemplate)
                                attachmentBeen.remove(i);
                        }
                        break;
                }

                // Runs only after the attachment list has been restored, so the request serialises
                // the original attachments while the child attachments travel inside the column
                // data.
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
        // Label types 1 to 3 load a template through createWithLabel and then wait for weather;
        // the circle dialog covers that wait and getWeather dismisses it.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType()))) {
            showCircleDialog(this);
        }
        // Three seconds after start, either asks for a new location fix when no city has arrived
        // yet or requests the weather for the known city.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if ("".equals(city)) {
                    mNimLocationManager.reSetLocation();
                } else {
                    getWeather(city);
                }
            }
        }, 3000);
        // The model label applies only when the main label has an id and a type other than "0".
        // Model type "0" becomes the single type tag; model type "4" becomes the single position
        // tag.
        if (mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId()) && mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && !"0".equals(mLabelBean.getLabelType())) {
            if ("0".equals(mModelLabelBean.getLabelType())) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                Map<String, String> map = new HashMap<>();
                // A parent id of "0" marks a top-level label shown by its own name; otherwise the
                // name is prefixed, so parent "A" with label "B" is shown as "A_B".
                if ("0".equals(mModelLabelBean.getParentId())) {
                    map.put("name", mModelLabelBean.getLabelName());
                } else {
                    map.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                }
                map.put("id", mModelLabelBean.getLabelId());
                label_tempId.put(mModelLabelBean.getLabelId(), map);
                // The map was just reset to one entry without isHaveSon, so this loop adds exactly
                // that one row.
                Iterator iter = label_tempId.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Map<String, String> value = (Map<String, String>) entry.getValue();
                    if ((value.get("isHaveSon") == null) || (value.get("isHaveSon").equals("false"))) {
                        XGR xgr = new XGR();
                        xgr.setId(value.get("id"));
                        xgr.setItemCompanyName(value.get("name"));
                        mTypeAdapter.add(xgr);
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
                Iterator iter = tempId.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Map<String, String> value = (Map<String, String>) entry.getValue();
                    if ((value.get("isHaveSon") == null) || (value.get("isHaveSon").equals("false"))) {
                        XGR xgr = new XGR();
                        xgr.setId(value.get("id"));
                        xgr.setItemCompanyName(value.get("name"));
                        adapterLocation.add(xgr);
                    }
                }
                ListViewHeight.setBasedOnChildren(locationListview);
                refreshAttachmentLayoutVis();
            }

        }

        // Main label type "0" preloads a type tag and then fetches the current user as
        // participant; types 1 to 3 load the labelled template; no label at all falls back to
        // fetching the current user.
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
                Iterator iter = label_tempId.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Map<String, String> value = (Map<String, String>) entry.getValue();
                    if ((value.get("isHaveSon") == null) || (value.get("isHaveSon").equals("false"))) {
                        XGR xgr = new XGR();
                        xgr.setId(value.get("id"));
                        xgr.setItemCompanyName(value.get("name"));
                        mTypeAdapter.add(xgr);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                getOperaterInfo();
            } else if ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType())) {
                createWithLabel(mLabelBean);
                // Runs alongside createWithLabel: whichever finishes later, the columns are
                // rebuilt once weatherBean exists so the weather row can be filled.
                waitForWeather();
            }
        } else {
            getOperaterInfo();
        }
        refreshAttachmentLayoutVis();
    }

    /**
     * Polls every 300 ms until weatherBean is set, then rebuilds the columns from
     * mApprovalTemplate; it has no retry count, so it keeps polling for as long as no weather
     * arrives.
     */
    private void waitForWeather() {//等待天气
        if (weatherBean != null) {
            setApprovalColumn(mApprovalTemplate);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    waitForWeather();
                }
            }, 300);
        }
    }


    private void setViews() {


        business_roles_lv_line = findViewById(R.id.business_roles_lv_line);
        manager_roles_lv_line = findViewById(R.id.manager_roles_lv_line);
        listView4_line = findViewById(R.id.listView4_line);
        listView3_line = findViewById(R.id.listView3_line);


        // Both static entry points put extras, so getExtras is non-null when started through them;
        // mapRoles may still be null if the caller passed null.
        Bundle bundle = getIntent().getExtras();
        mapRoles = (MapRoles) bundle.get(ROLES_MAP);

        projectId = bundle.getString(PROJECT_ID);
        mProjectName = bundle.getString(PROJECT_NAME);
        mViewType = bundle.getString(VIEW_TYPE);
        mKeyId = bundle.getString("keyId");
        // The Activity overload puts no label beans, so both stay null on that path.
        mLabelBean = (LabelUserListBean) bundle.getSerializable(LABEL_BEAN);
        mModelLabelBean = (LabelUserListBean) bundle.getSerializable(MODEL_LABEL_BEAN);
        mApprovalTemplateLineWide1 = findViewById(R.id.approval_template_1);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mTemplateTv = findViewById(R.id.approval_template_tv);
        mTemplateTv.setVisibility(View.GONE);

        statisticsRl = findViewById(R.id.statistics_rl);
        statisticsNameTv = findViewById(R.id.statistics_name_tv);
        statisticsDelIv = findViewById(R.id.statistics_del_iv);
        statisticsFileListView = findViewById(R.id.statistics_file_view);


        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);

        mSelectItv = findViewById(R.id.select_itv);
        rl_ct_zx = (ConstraintLayout) findViewById(R.id.rl_ct_zx);
        rl_ct_cs = (ConstraintLayout) findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout) findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout) findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        // Tag sections and their divider lines start hidden; refreshAttachmentLayoutVis shows them
        // once the adapters hold rows.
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

        topLeft = (RelativeLayout) findViewById(R.id.topLeft);
        topRight1 = (RelativeLayout) findViewById(R.id.topRight1);
        mMoreIv = findViewById(R.id.help_iv);
        mMoreIv.setImageResource(R.drawable.ic_more_blue);
        topRight2 = (RelativeLayout) findViewById(R.id.topRight2);
        topRight3 = (RelativeLayout) findViewById(R.id.topRight3);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv,"创建纪实");
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);


        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);
        // The grid reports add, delete and item taps through the FileTypeGridView.Delegate methods
        // implemented in this activity.
        mSortableGridView.setDelegate(this);
        // 隐藏图片添加等栏目
        mSortableGridView.setVisibility(View.GONE);
        mSortableGridView.setTopRlVis(false);


        TextView projectTagTv = findViewById(R.id.project_tag_tv);
        findViewById(R.id.project_tag_hint_tv).setOnClickListener(this);
        findViewById(R.id.tv_ct_lxbq_c).setOnClickListener(this);

        // A manage flag of "2" switches the project tag heading text to the manager variant.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }
        // The touch listener lets the content field scroll its own text inside the outer scroll
        // view.
        ev_ct_nr_c.setOnTouchListener(this);
        hideFocusable(ev_ct_nr_c);
        // The content field starts unfocusable; a tap makes it focusable again, opens the keyboard
        // and scrolls the form.
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();

                // The 400 ms delay gives the keyboard time to appear before the visible frame is
                // read. The scroll distance is the field's top in the window minus its height
                // minus the visible top, so top 900, height 300 and visible top 60 scroll by 540.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);

                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int VisibleTopPosition = r.top;
                        //获取内容布局的状态栏按钮位置，拿到软件盘的高度
                        int[] position_menu = new int[2];
                        mContentView.getLocationInWindow(position_menu);
                        int distance = position_menu[1] - mContentView.getMeasuredHeight() - VisibleTopPosition;
                        mScrollView.smoothScrollBy(0, distance);
                    }

                }, 400);

            }
        });
        sh_participant_lv = (ImageView) findViewById(R.id.sh_participant_lv);
        sh_participant_lv.setOnClickListener(this);

        sh_cc_lv = (ImageView) findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);


        btn_cwcg.setOnClickListener(this);
        topRight1.setOnClickListener(this);
        rl_ct_zx.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);
        mContentView.setOnClickListener(this);


        img_type.setImageResource(R.drawable.ic_record_gray);
        topLeft.setVisibility(View.VISIBLE);
        topRight1.setVisibility(View.VISIBLE);
        topRight2.setVisibility(View.GONE);
        topRight3.setVisibility(View.GONE);


        participationListview = (ListView) findViewById(R.id.business_roles_lv);
        // Participant rows. Each bind recomputes the divider line from the current count, and the
        // row's delete button removes the bound item from both the backing list and the adapter.
        adapterParticipation = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(business_roles_lv_line, adapterParticipation.getCount());

                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());

                //删除参与人员
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unselecting the user in the template matters because setApprovalColumn
                        // rebuilds participationList from the template's selected people, which
                        // would otherwise bring the deleted participant back.
                        if (mApprovalTemplate != null && mApprovalTemplate.getRelatedInfoVoList() != null) {
                            for (RelatedInfo info : mApprovalTemplate.getRelatedInfoVoList()) {
                                if (info.getUserId().equals(item.getUserId())) {
                                    info.setSelect(false);
                                }
                            }
                        }

                        participationList.remove(item);
                        adapterParticipation.remove(item);

                        // More than 9 participants show the expand and collapse toggle; at 9 or
                        // fewer the toggle is hidden and the collapsed state reset before the
                        // height is recomputed.
                        if (participationList.size() > 9) {
                            sh_participant_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_participant_lv.setVisibility(View.GONE);
                            hideParticipantView();
                        }

                        ListViewHeight.setBasedOnThreeChildren(participationListview, isShParticipantLv);

                        setLineVisible(business_roles_lv_line, adapterParticipation.getCount());
                    }

                });
                // The last row hides its separator view7; view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // participationList is still empty here; rows arrive later from setApprovalColumn and the
        // participant picker result.
        adapterParticipation.addAll(participationList);
        participationListview.setAdapter(adapterParticipation);


        ccListview = (ListView) findViewById(R.id.manager_roles_lv);
        adapterCc = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(manager_roles_lv_line, adapterCc.getCount());

                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                //删除抄送人员
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CC removal only changes the local list and adapter; the template's CC
                        // people keep their selection state.
                        ccList.remove(item);
                        adapterCc.remove(item);


                        if (ccList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }

                        ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);

                        setLineVisible(manager_roles_lv_line, adapterCc.getCount());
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


        locationListview = (ListView) findViewById(R.id.listView3);
        adapterLocation = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                setLineVisible(listView3_line, adapterLocation.getCount());

                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the id from tempId is what drops the tag from positionId on the
                        // next submission; the adapter row alone does not feed the request.
                        String locationNum = item.getId();
                        tempId.remove(locationNum);
                        adapterLocation.remove(item);


                        ListViewHeight.setBasedOnChildren(locationListview);
                        setLineVisible(listView3_line, adapterLocation.getCount());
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
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);

        mTypeListView = (ListView) findViewById(R.id.listView4);
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            // Type tag rows also show the tag id, and deleting one removes that id from
            // label_tempId so labellId no longer includes it.
            protected void convert(BaseAdapterHelper helper, XGR xgr) {
                setLineVisible(listView4_line, mTypeAdapter.getCount());

                helper.setText(R.id.itemCompanyName, xgr.getItemCompanyName());
                helper.setText(R.id.id, xgr.getId());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    public void onClick(View view) {
                        String locationNum = xgr.getId();
                        label_tempId.remove(locationNum);
                        mTypeAdapter.remove(xgr);
                        ListViewHeight.setBasedOnChildren(mTypeListView);

                        setLineVisible(listView4_line, mTypeAdapter.getCount());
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
        mTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(mTypeAdapter);

        refreshAttachmentLayoutVis();





    }


    @Override
    public void onClick(View view) {
        // Handles taps on layout views and on the popup rows works_ll, temp_ll and help_ll, whose
        // listeners are set in showPop and again in getChildView.
        switch (view.getId()) {
            case R.id.topLeftButton:
                finish();
                break;
            case R.id.rl_ct_zx:      //参与人
                Intent intentZx = new Intent(this, SelectPartakerActivity.class);
                Bundle bundleTemplate = new Bundle();
                bundleTemplate.putString("projectId", projectId);
                bundleTemplate.putString("projectName", mProjectName);
                bundleTemplate.putString("createType", "documentary");
                intentZx.putExtras(bundleTemplate);
                intentZx.putExtra("List", (Serializable) participationList);
                intentZx.putExtra("ccList", (Serializable) ccList);
                // ZH tells this result apart from CS, BUSINESS_TERMS and PLAN_SELECT started here.
                // Both lists are sent so the picker sees the participants and the CC recipients
                // together.
                startActivityForResult(intentZx, ZH);
                break;
            case R.id.rl_ct_cs:      //抄送人
                Intent intentCs = new Intent(this, SelectCCActivity.class);
                Bundle bundleTemplateCs = new Bundle();
                bundleTemplateCs.putString("projectId", projectId);
                bundleTemplateCs.putString("projectName", mProjectName);
                bundleTemplateCs.putString("createType", "documentary");
                intentCs.putExtras(bundleTemplateCs);
                // Same extras as the participant picker, under CS.
                intentCs.putExtra("List", (Serializable) participationList);
                intentCs.putExtra("ccList", (Serializable) ccList);
                startActivityForResult(intentCs, CS);
                break;
            case R.id.rl_ct_nr:      //内容
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            case R.id.btn_cwcg:
                long times = Calendar.getInstance().getTimeInMillis();
                // Draft and publish share this debounce through lastClickTime; see
                // MIN_CLICK_DELAY_TIME.
                if (times - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = times;
                    SubmitCGData();
                }
                break;
            case R.id.btn_create_task_confirm_publish:
                long time = Calendar.getInstance().getTimeInMillis();
                if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = time;
                    SubmitData();
                }
                break;
            case R.id.topRight1:
                showPop(view);
                break;

            case R.id.works_ll:
                //选择计划
                Intent intentmole = new Intent(CreateRecordActivity.this, PlanSelectMoldListActivity.class);
                intentmole.putExtra("projectId", projectId);
                intentmole.putExtra("planIdList", (Serializable) mSelectPlanIdBeanList);
                startActivityForResult(intentmole, RequestCode.PLAN_SELECT);
                // mPopupWindow is non-null here because the works_ll, temp_ll and help_ll rows
                // exist only inside the popup built by showPop.
                mPopupWindow.dismiss();
                break;

            case R.id.temp_ll:
                //选择模版
                SelectTemplateActivity.start(CreateRecordActivity.this, projectId, mApprovalTemplate, "34", "", mViewType, mProjectName, mapRoles);
                mPopupWindow.dismiss();
                break;

            case R.id.add_lxbq_iv:
                // The current type tag map is passed so the picker can start from it;
                // onActivityResult replaces label_tempId with the TYPE_TAG result.
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;

            case R.id.project_tag_hint_tv:
                // The hint text and the add icon open the same position tag picker with the
                // current tempId; the LOCATION_TAG result replaces that map.
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;

            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(this, projectId, tempId);
                break;
            case R.id.tv_ct_lxbq_c:
                SelectTypeTagActivity.startActivity(this, projectId, label_tempId);
                break;

            case R.id.statistics_del_iv:
                // Clearing resets every statistics value sent with publish and draft requests to
                // "", so the next submission carries no share.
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
                statisticsFileListView.setData(new ArrayList<>());
                break;

            case R.id.statistics_name_tv:
                // The statistics page URL is built from the current statistics fields and the user
                // id, with statisticsModuleType fixed at 1.
                CommonWebViewLandscapeActivity.startActivity(CreateRecordActivity.this,
                        Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");
                break;

            case R.id.help_ll:
                CommonWebViewActivity.startActivity(CreateRecordActivity.this, Urls.HELP_DOCU, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.sh_participant_lv:    // 参与人收起按钮
                // Toggles between the expanded and collapsed participant list, then recomputes the
                // height from the new state.
                if (!isShParticipantLv) {
                    isShParticipantLv = true;
                    sh_participant_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideParticipantView();
                }
                ListViewHeight.setBasedOnThreeChildren(participationListview, isShParticipantLv);
                break;
            case R.id.sh_cc_lv:     //抄送人收起按钮
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                break;
            case R.id.add_attachment_iv:
                //添加附件
                mSortableGridView.selectAttachment();
                break;
            default:

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter sees every result first, cancelled ones included, because the capture
        // option of the bottom dialog goes through it.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);

        LogUtils.d("CreateRecordActivity","\u7eaa\u5b9erequestCode:"+requestCode);

        // A RESULT_CANCELED result clears any pending column attachment target, so the
        // next picked file goes to the main attachment list. Returning here means a cancelled
        // result never reaches the switch below.
        if(resultCode == Activity.RESULT_CANCELED){
            if(mApprovalColumnAdapter!=null){
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }

        // The camera result is stamped through MakeBitmap with the project name, address and
        // coordinates, which default to 0 when absent; the stamped file then opens in the image
        // editor instead of being added directly.
        if (requestCode == RequestCode.FROM_CAMERA) {//拍照
            String addressInfo = data.getStringExtra("addressInfo");
            String cameraPath = data.getStringExtra("file_path");
            double lat = data.getDoubleExtra("latitude", 0);
            double lon = data.getDoubleExtra("longitude", 0);
            String imagePath = MakeBitmap.bitmapPath(this, mProjectName, cameraPath, addressInfo, lat, lon);
            if (!TextUtils.isEmpty(imagePath)) {
                AttachmentBean model = new AttachmentBean();
                model.setLocalPath(imagePath);
                model.setDisplayName(ImageUtils.getFileName(imagePath));
                model.setUserId(Preferences.getUserID());
                // 设置图片类型
                model.setCustomFileType(1);

                //标注大小,选6
                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6f;
                TestGraffitiActivity.startActivityForResult(this, params, model, 0);
            }
        } else if (requestCode == RequestCode.IMAGE_EDIT) {// 涂鸦完成
            if (data == null) {
                return;
            }
            String imgPath = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }

            AttachmentBean model = new AttachmentBean();
            model.setLocalPath(imgPath);
            model.setDisplayName(data.getStringExtra("displayName"));
            model.setUserId(Preferences.getUserID());
            // 设置图片类型
            model.setCustomFileType(1);
            ArrayList<AttachmentBean> fileDatas = new ArrayList<>();
            fileDatas.add(model);
            addAttachmentBeanList(fileDatas, false);
        } else if (requestCode == RequestCode.PICTURE_PREVIEW && resultCode == Activity.RESULT_OK) {// 资料柜&js的钉钉下的文件
            // Returned entries overwrite the existing rows at the same index field by field rather
            // than being appended, so the viewer's list is matched to the current list by
            // position.
            if (data == null || data.getSerializableExtra("attachmentBeen") == null || data.getSerializableExtra("attachmentBeen") == null || ((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen")).isEmpty()) {
                return;
            }
            //钉钉数据
            ArrayList<AttachmentBean> attachmentBeens = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
            if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                //附件插入穿透字段的附件list中
                String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                    RelatedColumnListBean model = mApprovalColumnAdapter.getData().get(i);
                    if (selectAttachmentWorkTemId.equals(model.getChildWorkTemId()) && selectAttachmentGroupPos.equals(model.getChildGroupId()) && "1010".equals(model.getLabelType())) {
                        List<AttachmentBean> fileDatas = null;
                        // The first returned entry's billFlag chooses the list for the whole
                        // batch: "0" updates the ordinary attachment list of the column, "1" the
                        // receipt list.
                        if ("0".equals(attachmentBeens.get(0).getBillFlag())) {
                            fileDatas = model.getChildAttachmentList();
                        }else if ("1".equals(attachmentBeens.get(0).getBillFlag())) {
                            fileDatas = model.getChildReceiptAttachmentList();
                        }
                        if (fileDatas != null && fileDatas.size() > 0) {
                            for (int j = 0; j < attachmentBeens.size(); j++) {
                                fileDatas.get(j).setFilePath(attachmentBeens.get(j).getFilePath());
                                fileDatas.get(j).setLocalPath(attachmentBeens.get(j).getLocalPath());
                                fileDatas.get(j).setDisplayName(attachmentBeens.get(j).getDisplayName());
                                fileDatas.get(j).setFileSize(attachmentBeens.get(j).getFileSize());
                                fileDatas.get(j).setCustomFileType(attachmentBeens.get(j).getCustomFileType());
                            }
                        }
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        // Returns after the first matching column row, so the request-code switch
                        // below is not reached for this result.
                        return;
                    }
                }

            } else {
                //附件插入附件list中
                for (int i = 0; i < attachmentBeens.size(); i++) {
                    attachmentBeen.get(i).setFilePath(attachmentBeens.get(i).getFilePath());
                    attachmentBeen.get(i).setLocalPath(attachmentBeens.get(i).getLocalPath());
                    attachmentBeen.get(i).setDisplayName(attachmentBeens.get(i).getDisplayName());
                    attachmentBeen.get(i).setFileSize(attachmentBeens.get(i).getFileSize());
                    attachmentBeen.get(i).setCustomFileType(attachmentBeens.get(i).getCustomFileType());
                }
                mSortableGridView.setNewData(attachmentBeen);
                refreshAttachmentLayoutVis();
            }
        } else if (requestCode == FROM_PHOTO && resultCode == Activity.RESULT_OK) {//自定义选文件界面
            if (data != null) {
                onPickedLocal(data);
            }
        } else if (requestCode == RequestCode.ATTACHMENT_DOCUMENT && resultCode == Activity.RESULT_OK) {//图片重命名返回值
            if (data != null) {
                List<AttachmentBean> fileBeans = (ArrayList) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> fileDatas = new ArrayList<>();
                for (AttachmentBean model : (ArrayList<AttachmentBean>) fileBeans) {
                    // The image flag comes from the remote file path when present, otherwise from
                    // the local path.
                    model.setCustomFileType((ImageUtils.isImage(TextUtils.isEmpty(model.getFilePath()) ? model.getLocalPath() : model.getFilePath())) ? 1 : 0);
                    fileDatas.add(model);
                }
                addAttachmentBeanList(fileDatas, true);
            }
        } else if (requestCode == RequestCode.BUSINESS_TERMS && resultCode == Activity.RESULT_OK) {//工程事宜保存返回值
            if (data != null) {
                // The returned text is inserted into the content field, then the keyboard opens
                // and the cursor moves to the end.
                insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                showInput(ev_ct_nr_c);
                ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
            }
        } else if (requestCode == RequestCode.SELECT_CONTENT_COLUMN && resultCode == Activity.RESULT_OK) {//标签文本框输入数据返回值
            if (data != null) {
                // The returned text is appended to the row's existing content, so "A" followed by
                // a returned "B" gives "AB"; a labelled row then looks up dictionary values for
                // related columns.
                RelatedColumnListBean model = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                model.setContent((model.getContent() == null ? "" : model.getContent()) + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                if (!TextUtils.isEmpty(model.getLabelName())) {
                    getColumnDictionary(model.getLabelName(), model.getContent(), model.getChildWorkTemId(), model.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        }
        // A result passes through the chain above and then this switch, so a request code listed
        // in both would be handled twice.
        switch (requestCode) {
            case ZH://参与人回调函数
                if (data != null) {
                    participationList.clear();
                    // The returned list replaces the field, so submissions read exactly what the
                    // picker returned.
                    participationList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    adapterParticipation.replaceAll(participationList);

                    //钉钉界面-默认选择参与人
                    if (mApprovalTemplate!=null && mApprovalTemplate.getRelatedInfoVoList()!=null){
                        for (RelatedInfo model : mApprovalTemplate.getRelatedInfoVoList()) {
                            for (RelatedInfo model1 : participationList) {
                                if (model.getUserId().equals(model1.getUserId())) {
                                    model.setSelect(true);
                                }
                            }
                        }
                    }

                    if (participationList.size() > 9) {
                        sh_participant_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_participant_lv.setVisibility(View.GONE);
                    }

                    // The list is collapsed and resized after every picker result, whatever its
                    // previous state.
                    hideParticipantView();
                    ListViewHeight.setBasedOnThreeChildren(participationListview, false);
                    participationListview.requestFocus();
                }
                break;
            case CS://抄送人回调函数
                if (data != null) {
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
                    ccListview.requestFocus();
                }
                break;
            case RequestCode.TYPE_TAG://标签管理回调函数
                if (data != null) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    // Only leaf entries become rows, matching the rule SubmitData uses when
                    // joining tag ids.
                    Iterator inter_label = label_tempId.entrySet().iterator();
                    while (inter_label.hasNext()) {
                        Map.Entry entry = (Map.Entry) inter_label.next();
                        Map< String, String > value = (Map< String, String >) entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {//只现实叶子节点
                            XGR model = new XGR();
                            model.setId(value.get("id"));
                            model.setItemCompanyName(value.get("name"));
                            mTypeAdapter.add(model);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                    mTypeListView.requestFocus();
                }
                // Visibility is refreshed even when the picker returned no data.
                refreshAttachmentLayoutVis();
                break;
            case RequestCode.LOCATION_TAG://协作人
                if (data != null) {
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    Iterator inter = tempId.entrySet().iterator();
                    while (inter.hasNext()) {
                        Map.Entry entry = (Map.Entry) inter.next();
                        Map< String, String > value = (Map< String, String >) entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {//只现实叶子节点
                            XGR model = new XGR();
                            model.setId(value.get("id"));
                            model.setItemCompanyName(value.get("name"));
                            adapterLocation.add(model);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                    locationListview.requestFocus();
                }
                refreshAttachmentLayoutVis();
                break;
            case RequestCode.APPROVAL_TEMPLATE://选择审批类型界面返回值
                if (data!=null){
                    // needOperater "1" replaces the template's people with the current user
                    // through afterGetOperaterInfo; otherwise the template's own people and
                    // default content are used and weather is retried after 500 ms if still
                    // missing.
                    isApprovalTemplate = true;
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalTypeName = data.getStringExtra("approvalTypeName");
                    mNeedOperater = data.getStringExtra("needOperater");
                    if ("1".equals(mNeedOperater)){
                        afterGetOperaterInfo();
                    }else {
                        //审批数据适配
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
                    }
                    // A template carrying a label becomes the only type tag, named "parent_label"
                    // when a parent label name exists; without one, mModelLabelBean is cleared and
                    // the existing type tags are kept.
                    if (mApprovalTemplate!=null && mApprovalTemplate.getLabelUserTemplate()!=null){
                        mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map< String, String > map_add = new HashMap< String, String >();
                        if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName())) {
                            map_add.put("name", mModelLabelBean.getLabelName());
                        }else {
                            map_add.put("name", mModelLabelBean.getParentLabelName() + "_" +mModelLabelBean.getLabelName());
                        }
                        map_add.put("id", mModelLabelBean.getLabelId());
                        label_tempId.put(mModelLabelBean.getLabelId(), map_add);

                        Iterator inter_label = label_tempId.entrySet().iterator();
                        while (inter_label.hasNext()) {
                            Map.Entry entry = (Map.Entry) inter_label.next();
                            Map< String, String > value = (Map< String, String >) entry.getValue();
                            if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {//钉钉标签选择只有叶子节点
                                XGR model = new XGR();
                                model.setId(value.get("id"));
                                model.setItemCompanyName(value.get("name"));
                                mTypeAdapter.add(model);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }else {
                        mModelLabelBean = null;
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case RequestCode.PLAN_SELECT://选择计划界面返回
                // Plan ids from every selected group are flattened in order into
                // mSelectPlanIdList, and the menu icon shows whether any plan group is linked.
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
            case RequestCode.REQUEST_CODE_CHOOSE://选择文件
                if (resultCode != Activity.RESULT_OK)
                    return;
                // Each picked file's absolute path is used as upload, local and remote path; if
                // reading the size throws, the size is left unset and the file is still added.
                ArrayList<EssFile> files = data
                        .getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> fileDatas = new ArrayList<>();
                for (EssFile file : files) {
                    String path = file.getAbsolutePath();

                    AttachmentBean model = new AttachmentBean();
                    model.setUploadFilePath(path);
                    model.setLocalPath(path);
                    model.setFilePath(path);
                    model.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    try {
                        model.setFileSize("" + FileUtils.getFileSizeFromPath(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    model.setDisplayName(ImageUtils.getFileName(path));
                    model.setUserId(Preferences.getUserID());
                    fileDatas.add(model);
                }
                addAttachmentBeanList(fileDatas, false);
                break;
            // Video capture and local video results both go to the lazily created video helper,
            // which reports through onVideoPicked.
            case 257://拍摄视频
                videoHelper().onCaptureVideoResult(data);
                break;
            case 258://本地视频
                videoHelper().onGetLocalVideoResult(data);
                break;
            case RequestCode.CHILD_COLUMN_RECEIPT_ATT:// 回单资料
                // Deleted version names clear the matching number columns of the group, and the
                // returned flag decides whether amounts are recomputed when the receipts are added
                // back.
                ArrayList<AttachmentBean> receiptAttList = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                boolean isNeedApproveAgain = false;
                ArrayList<String> delVerNameList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                isNeedApproveAgain = formatDeletedFilesVer(mApprovalColumnAdapter.getData(),receiptAttList,delVerNameList,selectAttachmentWorkTemId,selectAttachmentGroupPos,true);
                if (delVerNameList==null || delVerNameList.size()==0){
                    delVerNameList = new ArrayList<>();
                }
                addAttachmentBeanList(receiptAttList,isNeedApproveAgain,delVerNameList);
                break;
            case RequestCode.TO_WORK_TEM_LIST:// 点击统计区域

                // The statistics result is applied only when data is present; an empty parent id
                // in it clears the share.
                if (data == null) {
                    return;
                }
                setStatisticsAndUI(data);
                break;
        }

    }

    /*****************分享统计   end ***********************/


    /**
     * 设置分享统计参数和UI
     */
    private void setStatisticsAndUI(Intent data) {
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");
        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) {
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
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }


    /**
     * 格式化删除文件：清空对应子栏目的内容和附件，附件被全部删除时返回 false，否则返回传入值
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> data, ArrayList<AttachmentBean> mAttachmentBean, ArrayList<String> mAdapterDatas, String itemTemplate, String itemGroup, boolean isTextempty) {
        for (int i = 0; i < data.size(); i++) {
            if (itemTemplate.equals(data.get(i).getChildWorkTemId()) && itemGroup.equals(data.get(i).getChildGroupId()) && "2".equals(data.get(i).getLabelType()) && data.get(i).getLabelName() != null && mAdapterDatas.contains(data.get(i).getLabelName())) {
                data.get(i).setContent("");
                data.get(i).setReceiptColumnEditable(true);
                data.get(i).setReadonlyFlag("0");
            }
            if (itemTemplate.equals(data.get(i).getChildWorkTemId()) && itemGroup.equals(data.get(i).getChildGroupId()) && "1010".equals(data.get(i).getLabelType()) && data.get(i).getChildReceiptAttachmentList() != null && data.get(i).getChildReceiptAttachmentList().size() > 0) {
                if (data.get(i).getChildReceiptAttachmentList().size() == mAttachmentBean.size()) {
                    isTextempty = false;
                }
                data.get(i).getChildReceiptAttachmentList().clear();
            }
        }

        return isTextempty;
    }


    /**
     * 工具方法，创建临时文件地址
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg",
                StorageType.TYPE_TEMP);
    }

    /**
     * 点击确认发布
     */
    public void SubmitData() {
        parId = "";//员工ID
        parName = "";//员工name
        ccId = "";//抄送人ID
        ccName = "";//抄送人
        positionId = "";//部门ID
        labellId = "";//标签ID
        mWorkTemplateNodeId = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
        } else if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能含有非法字符");
        } else {

            if (isApprovalTemplate) {
                //其他栏目字数也限制500
                String text;
                // Text columns may hold at most 500 characters: label types 1 and 2, and type 4
                // when its textarea type is "1".
                for (RelatedColumnListBean data : mRelatedColumnListBeanList) {
                    if ("1".equals(data.getLabelType()) || "2".equals(data.getLabelType()) || ("4".equals(data.getLabelType()) && "1".equals(data.getTextareaType()))) {
                        text = data.getContent() == null ? "" : data.getContent();
                        if (text.length() > 500) {
                            ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }
                // Node ids of all participants are joined with commas, so nodes n1 and n2 give
                // "n1,n2".
                for (RelatedInfo data : participationList) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId + data.getWorkTemplateNodeId() + ",";
                }
                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                Map<String, String> customTempmap = new HashMap<>();
                ArrayList<String> customTempList = new ArrayList<>();
                // Non-child rows split three ways: custom columns that are not explanations become
                // JSON objects, other custom columns and the weather row (sampleColumnId "1") are
                // skipped, and the rest go into the parallel title and content lists. Child rows
                // travel through groupChildFields instead.
                for (RelatedColumnListBean data : mRelatedColumnListBeanList) {
                    if (!"child".equals(data.getColumnType())
                            && !"childTitle".equals(data.getColumnType())) {
                        //先上传自定义IDs,自定义文本
                        if (RelatedColumnListBean.isCustomColumn(data) && !RelatedColumnListBean.isExplainColumn(data)) {
                            customTempmap.put("labelId", data.getLabelId() == null ? "" : data.getLabelId());
                            customTempmap.put("labelName", data.getLabelName() == null ? "" : data.getLabelName());
                            customTempmap.put("labelType", data.getLabelType() == null ? "" : data.getLabelType());
                            customTempmap.put("labelValue", data.getContent() == null ? "" : data.getContent());
                            // The same map is reused, but all four keys are overwritten before
                            // each serialisation, so no values carry over between columns.
                            customTempList.add(new JSONObject(customTempmap).toString());
                            //说明
                        } else if (RelatedColumnListBean.isCustomColumn(data) || "1".equals(data.getSampleColumnId())) {

                        } else {
                            mColumnTitles.add(data.getTitle());
                            mColumnContents.add(data.getContent() == null ? "" : data.getContent());
                        }
                    }
                }

                // Each object is appended with a trailing comma, the last comma is cut and
                // brackets added, so two objects give "[{...},{...}]".
                if (customTempList.size() > 0) {
                    customTemplateInfos = customTemplateInfos + "[";
                    for (String json : customTempList) {
                        customTemplateInfos = customTemplateInfos + (json == null ? "" : (json + ","));
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos = customTemplateInfos + "]";
                }
            }

            // Publishing requires at least one participant; otherwise only the toast is shown.
            // Only entries with delFlag "0" are joined, ids with ";" and names as "company_user".
            if (participationList.size() > 0) {
                for (int i = 0; i < participationList.size(); i++) {
                    if (participationList.get(i).getDelFlag().equals("0")) {
                        parId = parId + participationList.get(i).getParId() + ";";
                        parName = parName + participationList.get(i).getParName() + "_" + participationList.get(i).getUserName() + ";";
                    }
                }
                if (!parId.equals("")) {
                    parId = parId.substring(0, parId.length() - 1);
                    parName = parName.substring(0, parName.length() - 1);
                }


                // CC, tags, plans and attachments are gathered only inside the participant branch,
                // so nothing is uploaded when no participant is selected.
                if (ccList.size() > 0) {
                    for (int i = 0; i < ccList.size(); i++) {
                        if (ccList.get(i).getDelFlag().equals("0")) {
                            ccId = ccId + ccList.get(i).getParId() + ";";
                            ccName = ccName + ccList.get(i).getParName() + "_" + ccList.get(i).getUserName() + ";";
                        }
                    }
                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }


                if (tempId.size() > 0) {

                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> tempValue = entry.getValue();
                        // Parent nodes are skipped so that only leaf tag ids reach positionId,
                        // joined with ";".
                        if (tempValue.get("isHaveSon") == null || tempValue.get("isHaveSon").equals("false")) {//如果有子集，遍历的时候不用拼接
                            positionId = positionId + tempValue.get("id") + ";";
                        }
                    }

                    if (!TextUtils.isEmpty(positionId)) {
                        positionId = positionId.substring(0, positionId.length() - 1);
                    }
                }


                if (label_tempId.size() > 0) {

                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> tempValue = entry.getValue();
                        if (tempValue.get("isHaveSon") == null || tempValue.get("isHaveSon").equals("false")) {//如果有子集，遍历的时候不用拼接
                            labellId = labellId + tempValue.get("id") + ";";
                        }
                    }
                    labellId = labellId.substring(0, labellId.length() - 1);
                }

                /*****************与计划相关***********************/
                if (mSelectPlanIdList != null) {
                    StringBuilder sbTemp = new StringBuilder();
                    mSelectPlanIds = "";
                    for (String values : mSelectPlanIdList) {
                        sbTemp.append(values);
                        sbTemp.append(",");
                    }
                    if (!TextUtils.isEmpty(sbTemp)) {
                        mSelectPlanIds = sbTemp.substring(0, sbTemp.length() - 1);
                    }

                }
                /*****************与计划相关***********************/

                if (attachmentBeen != null) {
                    mAttachmentBeanSizeSave = attachmentBeen.size();
                }

                if (mApprovalColumnAdapter != null) {
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                            List<AttachmentBean> childList = data.get(i).getChildAttachmentList();
                            if (childList != null && childList.size() > 0) {
                                attachmentBeen.addAll(childList);
                            }
                        }
                    }
                }
                // The upload starts behind a blocking dialog; onProgress swaps it for the base
                // activity's progress dialog with a "file n of total" message.
                progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
                new OssUtil(this).ossUpload(attachmentBeen,
                        new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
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
                            public void onFailure(List<AttachmentBean> failureList,
                                                  String code) {
                                // On failure the appended child attachments are trimmed off so a
                                // later attempt starts from the original list.
                                while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                                    attachmentBeen.remove(attachmentBeen.size() - 1);
                                }
                                cancelProgressDialog();
                                progressDialogOss.dismiss();
                            }

                            @Override
                            public void onProgress(int currentIndex, int total) {
                                progressDialogOss.dismiss();
                                showProgressDialog("数据上传中，第"
                                        + currentIndex + "张/总" + total + "张");
                            }
                        });
                // Runs right after ossUpload is called, dismissing any base progress dialog that
                // was already showing.
                cancelProgressDialog();

            } else {
                Toast.makeText(CreateRecordActivity.this, "请选择参与人!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 创建任务
     */
    private void submitTask() {
        // Drops the trailing comma added for each deleted id.
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }
        HttpParams params = new HttpParams();
        params.put("draftId", "");// 草稿id
        params.put("projectId", projectId);// 项目id
        params.put("title", et_ct_title.getText().toString());// 标题
        params.put("parId", parId);// 参与人id
        params.put("parName", parName);// 参与人名字
        params.put("task_endTime", task_endTime);// 截止时间
        params.put("ccId", ccId);// 抄送人id
        params.put("ccName", ccName);// 抄送人名字
        // infoType "2" marks a published record; submitDraft posts to the same URL with "6".
        params.put("infoType", "2");// 消息类型
        //发布到项目时所属模块
        params.put("originFlag", "0");
        params.put("originId", "");
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());// 创建的内容
        params.put("positionId", positionId);//部门职位标签
        params.put("labelId", labellId);//项目标签
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());// 操作人id
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));// 附件集合
        // The flow chart node id is sent only when the activity was started with a keyId.
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);// 流程图id
        }

        // Template fields are sent only in template mode; the weather titles and contents come
        // from the adapter when the template has sample columns.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());//审批模板id
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));// 栏目标题
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));// 栏目内容
            params.put("workTemplateNodeId", mWorkTemplateNodeId);// 审批节点id
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("customTemplateInfos", customTemplateInfos);// 自选栏目信息
            if (mApprovalTemplate.getSampleColumnList() != null
                    && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());// 说明的label栏目title
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());// 说明的label栏目内容
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            //子栏目信息
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }

        /********与计划关联***/
        /**
         * 工作计划id 逗号分隔
         */
        params.put("relatedWorkPlanId", mSelectPlanIds);

        // Clears the publish button's listener so it cannot start a second request while this one
        // runs. The delayed success path sets it again, as do a failed status and a request error.
        btn_create_task_confirm_publish.setOnClickListener(null);
        /********分享统计***/
        /**
         * 分享统计id
         */
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        /**
         * 分享类型
         */
        params.put("statisticsTypes", mStatisticsTypes);
        /**
         * 分享的模板 id
         */
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        /**
         * 分享统计 详情id
         */
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        /**
         * 是否相关类型基础信息分享
         */
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        /**
         * 附件所属发布信息id
         */
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        /**
         * 分享附件id
         */
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);


        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        // On success the listener is restored, the message pushed and the activity
                        // finished after 200 ms; INVALID and other statuses restore the listener
                        // at once.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                //设置为非正常登录
                                btn_create_task_confirm_publish.setOnClickListener(CreateRecordActivity.this);
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_create_task_confirm_publish.setOnClickListener(CreateRecordActivity.this);
                                            PushManager.getInstance().sendTextMessage(CreateRecordActivity.this, "发布纪实",
                                                    response.body().data.getYunxinId(),
                                                    "2", projectId, mProjectName, et_ct_title.getText().toString(), "", true);
                                            setResult(RESULT_OK);
                                            cancelProgressDialog();
                                            setToastText("创建成功");
                                            finish();
                                        }
                                    }, 200);
                                }
                            } else {
                                btn_create_task_confirm_publish.setOnClickListener(CreateRecordActivity.this);
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<TaskInfo>> response) {
                        super.onError(response);
                        btn_create_task_confirm_publish.setOnClickListener(CreateRecordActivity.this);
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
     * Draft variant of SubmitData: the title may not be empty or a single space, participants are
     * optional, and a completed upload posts message 2.
     */
    public void SubmitCGData() {
        //关联人初始值
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labellId = "";
        mWorkTemplateNodeId = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";
        if (!" ".equals(et_ct_title.getText().toString())&&et_ct_title.getText().length()>0) {

            if (et_ct_title.getText().length() > 0) {
                if (isApprovalTemplate) {
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        // && binds tighter than ||, so this check matches the one in SubmitData.
                        if ("1".equals(bean.getLabelType()) || "2".equals(bean.getLabelType()) || "4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType())) {
                            String content = bean.getContent() == null ? "" : bean.getContent();
                            if (content.length() > 500) {
                                ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                                return;
                            }
                        }
                    }
                    for (RelatedInfo info : participationList) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + info.getWorkTemplateNodeId() + ",";
                    }
                    if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                    }

                    mColumnTitles = new ArrayList<>();
                    mColumnContents = new ArrayList<>();
                    //自定义栏目
                    HashMap map = new HashMap<>();
                    ArrayList list = new ArrayList();
                    // Same three-way split as in SubmitData; the else-if skips custom explanation
                    // columns and the weather row.
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        if (!"child".equals(bean.getColumnType()) && !"childTitle".equals(bean.getColumnType())) {//非子分组的column
                            if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {//是自定义栏目，但不是提示说明栏目，就要添加显示到自定义的
                                map.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                                map.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                                map.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                                map.put("labelValue", bean.getContent() == null ? "" : bean.getContent());
                                list.add(new JSONObject(map).toString());
                            } else if (!RelatedColumnListBean.isCustomColumn(bean) && !"1".equals(bean.getSampleColumnId())) {
                                mColumnTitles.add(bean.getTitle());
                                mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                            }
                        }
                    }
                    if (list.size() > 0) {
                        customTemplateInfos =
                                customTemplateInfos +
                                        "[";
                        for (Object o : list) {
                            customTemplateInfos =
                                    customTemplateInfos +
                                            ((String) o == null ? "" :
                                                    o + ",");
                        }
                        customTemplateInfos =
                                customTemplateInfos.substring(0,
                                        customTemplateInfos.length() -
                                                1);
                        customTemplateInfos =
                                customTemplateInfos + "]";
                    }

                }
                if (participationList.size() > 0) {
                    for (RelatedInfo mListBean : participationList) {
                        if (mListBean.getDelFlag().equals("0")) {
                            parId = parId + mListBean.getParId() + ";";
                            parName = parName + mListBean.getParName() + "_" + mListBean.getUserName() + ";";
                        }
                    }

                }
                if (!TextUtils.isEmpty(parId)) {
                    parId = parId.substring(0, parId.length() - 1);
                    parName = parName.substring(0, parName.length() - 1);
                }

                if (ccList.size() > 0) {
                    for (RelatedInfo mListBean : ccList) {
                        if (mListBean.getDelFlag().equals("0")) {
                            ccId = ccId + mListBean.getParId() + ";";
                            ccName = ccName + mListBean.getParName() + "_" + mListBean.getUserName() + ";";
                        }
                    }

                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }

                if (tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        // 只取没有子项的节点
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                        } else {
                            positionId = positionId + map.get("id") + ";";
                        }

                    }
                    if (!TextUtils.isEmpty(positionId)) {
                        positionId = positionId.substring(0, positionId.length() - 1);
                    }
                }
                if (label_tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                        } else {
                            labellId = labellId + map.get("id") + ";";
                        }

                    }
                    // Trimmed only when at least one leaf id was joined.
                    if (!TextUtils.isEmpty(labellId)) {
                        labellId = labellId.substring(0, labellId.length() - 1);
                    }
                }

                if (mSelectPlanIdList != null) {
                    StringBuilder mSelectPlanIdBuilder = new StringBuilder();
                    this.mSelectPlanIds = "";
                    for (String id : mSelectPlanIdList) {
                        mSelectPlanIdBuilder.append(id);
                        mSelectPlanIdBuilder.append(",");
                    }
                    if (!TextUtils.isEmpty(mSelectPlanIdBuilder)) {
                        this.mSelectPlanIds = mSelectPlanIdBuilder.substring(0, mSelectPlanIdBuilder.length() - 1);
                    }
                }
                // Same append-and-restore scheme as SubmitData.
                if (attachmentBeen != null) {
                    mAttachmentBeanSizeSave = attachmentBeen.size();
                }
                if (mApprovalColumnAdapter != null) {
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                            List<AttachmentBean> childAttachmentList = data.get(i).getChildAttachmentList();
                            if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                attachmentBeen.addAll(childAttachmentList);
                            }
                        }
                    }
                }
                progressDialogOss = ProgressDialog.show(this, "", "数据提交中...", true);
                new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onProgress(int progress, int total) {
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + progress + "张/总" + total + "张");
                    }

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
                    public void onFailure(List<AttachmentBean> params, String oldPath) {
                        // Draft upload failure trims the appended child attachments and closes the
                        // base progress dialog only.
                        while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            attachmentBeen.remove(attachmentBeen.size() - 1);
                        }
                        cancelProgressDialog();
                    }
                });
                cancelProgressDialog();
            }
        } else {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
        }
    }

    // 保存操作
    private void submitDraft() {
        // Posts to the same endpoint as submitTask with infoType "6". The third argument false is
        // OkGo's isReplace flag, so each put appends a value instead of replacing one.
        String url = Urls.CREATE_TASK;

        HttpParams params = new HttpParams();
        params.put("draftId", "", false);
        params.put("projectId", projectId, false);
        params.put("title", et_ct_title.getText().toString(), false);
        params.put("parId", parId, false);
        params.put("parName", parName, false);
        params.put("task_endTime", task_endTime, false);
        params.put("ccId", ccId, false);
        params.put("ccName", ccName, false);//抄送名字
        params.put("infoType", "6", false);
        params.put("originFlag", "0", false);
        params.put("originId", "", false);
        params.put("originName", "", false);
        params.put("content", ev_ct_nr_c.getText().toString(), false);
        params.put("positionId", positionId, false);
        params.put("labelId", labellId, false);

        params.put("createFlag", "0", false);
        params.put("operatorId", Preferences.getUserID(), false);
        params.put("isFile", "0", false);

        //附件信息
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen), false);
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId, false);
        }
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId(), false);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle(), false);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles), false);
            params.put("columnContents", JSONArray.toJSONString(mColumnContents), false);
            params.put("workTemplateNodeId", mWorkTemplateNodeId, false);
            params.put("customTemplateInfos", customTemplateInfos, false);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle(), false);
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent(), false);
            }
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo, false);
            }
        }
        params.put("relatedWorkPlanId", mSelectPlanIds, false);
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId, false);
        params.put("statisticsTypes", mStatisticsTypes, false);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds, false);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds, false);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag, false);

        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds, false);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds, false);
        OkGo.<CommonResponse<SourBasicInfo>>post(url)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    CreateRecordActivity.this.cancelProgressDialog();
                                    SourBasicInfo mSourBasicInfo = response.body().data;
                                    //保存之后告诉上一页刷新数据
                                    if (needFinish) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isDraft", true);
                                        setResult(RESULT_OK, intent);
                                        if (TextUtils.isEmpty(mKeyId)) {// 保存三次以内提示草稿箱的查看方式
                                            if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                                setToastText("保存成功");
                                            } else {
                                                Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                                setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                            }
                                        }
                                        finish();
                                    } else {
                                        // Otherwise the new draft id is kept, the draft editor
                                        // opened and this activity finished 300 ms later.
                                        if (mSourBasicInfo != null) {
                                            mId = mSourBasicInfo.getId();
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

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        CreateRecordActivity.this.cancelProgressDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tag maps, stops location updates and cancels every OkGo request tagged with
        // this activity so no callback touches the destroyed views.
        tempId.clear();
        label_tempId.clear();
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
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
                    if (event.getAction() == event.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Appends one file to the main list and refreshes the grid and section visibility.
     */
    public void addAttachmentBean(AttachmentBean bean) {
        attachmentBeen.add(bean);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    /**
     * Routes files without receipt version names; the third argument is an empty list.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list, boolean isFile) {
        addAttachmentBeanList(list, isFile, new ArrayList<String>());
    }


    /**
     * If the adapter has a pending column target, the files go to that group's attachment row and
     * the target is cleared; otherwise they are appended to the main list. isReceiptAmountZero
     * true recomputes receipt amounts into the group's columns.
     */
    public void addAttachmentBeanList(List<AttachmentBean> list, boolean isReceiptAmountZero, List<String> labelNameList) {
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(i);
                if (workTemId.equals(columnListBean.getChildWorkTemId()) &&
                        groupId.equals(columnListBean.getChildGroupId())) {
                    if ("1010".equals(columnListBean.getLabelType())) {//选择附件
                        // An empty list means the picker returned nothing new, so only selections
                        // marked as cancelled are removed, from the receipt list or the ordinary
                        // list depending on AttachmentMarkUtils.
                        if (list == null || list.size() <= 0) {
                            if (AttachmentMarkUtils.isReceiptAttachment()) {
                                if (columnListBean.getChildReceiptAttachmentList() != null) {
                                    AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                                }
                            } else {
                                AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                            }
                        } else {
                            // The first file's billFlag decides the list for all files: "0"
                            // ordinary attachments, "1" receipts.
                            if ("0".equals(list.get(0).getBillFlag())) {
                                columnListBean.getChildAttachmentList().addAll(list);
                                AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                            } else if ("1".equals(list.get(0).getBillFlag())) {
                                //订单附件,先移除之前重复的
                                List<AttachmentBean> childReceiptAttachmentList = columnListBean.getChildReceiptAttachmentList();
                                if (childReceiptAttachmentList != null) {
                                    // Existing receipts with the same id as an incoming one are
                                    // removed before the incoming ones are added, so existing [a,
                                    // b] and incoming [b, c] give [a, b, c].
                                    for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                        AttachmentBean bean = childReceiptAttachmentList.get(j);
                                        for (int k = 0; k < list.size(); k++) {
                                            if (bean.getId().equals(list.get(k).getId())) {
                                                childReceiptAttachmentList.remove(j);
                                            }
                                        }
                                    }
                                }
                                if (childReceiptAttachmentList != null) {
                                    childReceiptAttachmentList.addAll(list);
                                    AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                                }

                            }
                        }
                        // Without recomputation the adapter is refreshed and the method returns;
                        // otherwise the loop breaks to the recomputation below.
                        if (!isReceiptAmountZero) {
                            mApprovalColumnAdapter.notifyDataSetChanged();
                            return;
                        }
                        break;
                    }
                }
            }
            if (isReceiptAmountZero) {
                // Filled columns become read-only (flag "1") and emptied ones editable (flag "0"),
                // then each one is reformatted as a number and the totals pushed into the child
                // title.
                formatColumnReceiptAmount(labelNameList, workTemId, groupId);
                //选择发票后不可编辑
                if(mFormatColumnReceiptColumnList!=null&&mFormatColumnReceiptColumnPosList!=null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean titleBean = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);
                        if (TextUtils.isEmpty(titleBean.getContent())) {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);//可编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag( "0");
                        } else {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);//不可编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), titleBean, pos, RelatedColumnListBean.NUMBER, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }

                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Main-list path: scroll to the bottom, append, drop cancelled selections and refresh the
        // grid.
        mScrollView.fullScroll(View.FOCUS_DOWN);
        attachmentBeen.addAll(list);
        AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    /**
     * Sums receipt amounts per version name from the group's first attachment row with two
     * decimals, so "Fee" receipts of 10.50 and 4.25 give 14.75. It then writes the sums into the
     * group's text, number and type-4 columns of the same label name; names in labelNameList are
     * set to "" instead.
     */
    private void formatColumnReceiptAmount(List<String> labelNameList, String workTemId, String groupId) {
        HashMap<String, String> receiptAmountMap = new HashMap<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
            // Predecessor template rows are skipped in both passes.
            if ("pre".equals(relatedColumnListBean.getColumnType())) {
                continue;
            }
            if (workTemId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    groupId.equals(relatedColumnListBean.getChildGroupId())) {
                if ("1010".equals(relatedColumnListBean.getLabelType())) {//选择附件
                    List<AttachmentBean> childReceiptAttachmentList = relatedColumnListBean.getChildReceiptAttachmentList();

                    for (int j = 0; j < childReceiptAttachmentList.size(); j++) {
                        AttachmentBean attachmentBean = childReceiptAttachmentList.get(j);
                        String labelName = attachmentBean.getFileVersionName();
                        String receiptAmount = attachmentBean.getAmount();
                        if (!TextUtils.isEmpty(labelName)) {
                            if (receiptAmountMap.get(labelName) == null) {
                                receiptAmountMap.put(labelName, receiptAmount);
                            } else {
                                String amount = ComputeUtil.addString(receiptAmount, receiptAmountMap.get(labelName), 2);
                                receiptAmountMap.put(labelName, amount);
                            }
                        }
                    }
                    // Only the first attachment row of the group is read.
                    break;
                }
            }
        }
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnListBean.getColumnType())) {
                continue;
            }
            if (workTemId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    groupId.equals(relatedColumnListBean.getChildGroupId())) {
                boolean canFormat = false;//判断字段能否格式化
                if(!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                    String labelType = relatedColumnListBean.getLabelType();
                    switch (labelType) {
                        case "1":
                        case "2":
                        case "4":
                            canFormat = true;
                            break;
                        default:
                            break;
                    }
                }
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName()) && ((receiptAmountMap.containsKey(relatedColumnListBean.getLabelName()) || labelNameList.contains(relatedColumnListBean.getLabelName())) && canFormat)) {
                    String amount = labelNameList.contains(relatedColumnListBean.getLabelName()) ? "" : receiptAmountMap.get(relatedColumnListBean.getLabelName());
                    relatedColumnListBean.setContent(amount);
                    mFormatColumnReceiptColumnList.add(relatedColumnListBean);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }


    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String uid) {
        List<String> items = new ArrayList<>();
        items.add("相册");
        items.add("拍摄");
        items.add("工程图纸");
        String viewType = mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        if ("1".equals(viewType)) {
            items.add(getResources().getString(R.string.project_document1));
        } else {
            items.add("全公司");
        }
        items.add(getResources().getString(R.string.company_document));
        items.add(getResources().getString(R.string.exclusive_document));
        items.add("本地文件");
        items.add("工作模板");
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(items);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,R.drawable.ic_upload_file,
                R.drawable.ic_work_tem});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String uid) {
        // Only attachments that already have a server id are recorded in mDelImgIds.
        if (!TextUtils.isEmpty(attachmentBeen.get(position).getId())) {
            mDelImgIds += attachmentBeen.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
        refreshAttachmentLayoutVis();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String uid) {

        attachmentBeen.get(position).getLocalVideoThumbnailPic();

        Intent intent = new Intent();
        intent.setClass(CreateRecordActivity.this, ImageViewGlideActivity.class);

        // Posted sticky before the viewer starts so it can read the list once it is up. Its result
        // comes back under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        // position opens the viewer at the tapped item; its result returns under
        // RequestCode.PICTURE_PREVIEW.
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);

    }

    /**
     * Every picked album item is typed as an image with its size and display name. Any exception
     * shows a toast and finishes this activity.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> pickedPhotos = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo pictureBean : pickedPhotos) {
                String picPath = pictureBean.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(picPath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(pictureBean.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(picPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeanList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            case 0:
                //相册
                int selectLimit = ATTACHMENT_LIMIT;
                // The album limit is 50 minus the current count, so 12 attachments allow 38 more.
                if (!attachmentBeen.isEmpty()) {
                    selectLimit = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false,
                        selectLimit, FROM_PHOTO, true);
                break;
            case 1:
                //拍摄
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isSuccess, sessionFile) -> {
                    if (!isSuccess) {
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(sessionFile);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(sessionFile));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    ArrayList<AttachmentBean> attachmentBeanBean = new ArrayList<>();
                    attachmentBeanBean.add(attachmentBean);
                    addAttachmentBeanList(attachmentBeanBean, false);
                });
                break;
            case 2:
                //工程图纸
                int selectLimit2 = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    selectLimit2 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                // Drawings require one of the roles "dygctz" or "scgctz" in the role map, and a
                // null mapRoles is refused as well.
                if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().containsKey("dygctz") && !mapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current attachments are posted through AttachmentMarkUtils after clearing
                // the previous set, before the document picker opens.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", projectId, false, selectLimit2);
                break;
            case 3:
                //项目文档
                int selectLimit3 = ATTACHMENT_LIMIT;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    selectLimit3 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                // Each document source passes its own type code to DocumentActivity, with the same
                // remaining-count limit as the album.
                DocumentActivity.start(this, "11", projectId, false, selectLimit3);
                break;
            case 4:
                //全公司
                int selectLimit4 = ATTACHMENT_LIMIT;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    selectLimit4 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(this, "1", projectId, false, selectLimit4);
                break;
            case 5:
                //专属
                int selectLimit5 = ATTACHMENT_LIMIT;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    selectLimit5 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(this, "22", projectId, false, selectLimit5);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                //工作模板
                WorkTemLabelUserListActivity.start(this, projectId,mProjectName, "2");
                break;
        }
    }


    /**
     * Creates the helper on first use, so the video results always find a helper.
     */
    private VideoMessageHelper videoHelper() {
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }

        return videoMessageHelper;
    }

    /**
     * Packs a code of at most 8 bits with (index + 1) in the bits above it: index 0 and code 1
     * give 256 + 1 = 257, index 1 and code 2 give 514. Codes above 255 throw.
     */
    private int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }


    private void initVideoMessageHelper() {

        videoMessageHelper = new VideoMessageHelper(CreateRecordActivity.this,new VideoMessageHelper.VideoMessageHelperListener() {
            @Override
            public void onVideoPicked(File videoFile, String mString, String mString2) {
                // The MediaPlayer is created and its duration and size read, but the values are
                // not stored.
                MediaPlayer mp = getVideoMediaPlayer(videoFile);
                Log.d("CreateRecordActivity", "CreateRecordActivity+" + videoFile.getAbsolutePath());
                if (mp != null) {
                    mp.getDuration();
                }
                if (mp != null) {
                    mp.getVideoHeight();
                }

                if (mp != null) {
                    mp.getVideoWidth();
                }

                // This local list shadows the field of the same name; addAttachmentBeanList adds
                // its contents to the field or to a column.
                List<AttachmentBean> attachmentBeen = new ArrayList<>();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(videoFile.getAbsolutePath());
                Log.d("CreateRecordActivity", "file.getTotalSpace():" + videoFile.getUsableSpace());
                attachmentBean.setCustomFileType(1);
                // Size is stored in kilobytes by integer division, so 2,560,000 bytes give "2500".
                attachmentBean.setFileSize("" + videoFile.length() / 1024);
                attachmentBean.setDisplayName(ImageUtils.getFileName(videoFile.getAbsolutePath()));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setLocalVideoThumbnailPic(ToolUtils.getLocalVideoThumbnail(videoFile.getAbsolutePath()));
                attachmentBeen.add(attachmentBean);
                addAttachmentBeanList(attachmentBeen, false);

            }
        });
    }

    /**
     * 根据视频的本地绝对路径得到视频源的MediaPlayer
     */
    private MediaPlayer getVideoMediaPlayer(File videoFile) {
        // MediaPlayer.create returns null when the file cannot be opened, and a thrown exception
        // also yields null, so callers check for null.
        try {
            return MediaPlayer.create(this, Uri.fromFile(videoFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Rebuilds mRelatedColumnListBeanList in order: predecessor template rows, a weather row if
     * the template has sample columns, main or custom columns, then one title row per child
     * template. Child column groups go only into mChildModelSaveMap, not into the visible list.
     */
    private void formatColumnList(ApprovalTemplateList approvalTemplate) {
        mRelatedColumnListBeanList = new ArrayList<>();
        //前置工作模板数据
        if (approvalTemplate.getPreWorkTemplateList() != null && approvalTemplate.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = approvalTemplate.getPreWorkTemplateList();
            for (int j = 0; j < preWorkTemplateList.size(); j++) {
                //每一个前置模板的column list
                List<RelatedColumnListBean> preWorkColumnList1 = new ArrayList<>();
                int prePosition = 0;
                //每一个前置模板
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(j);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    for (int k = 0; k < preWorkTemplateListBean.getRelatedColumnList().size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedColumnList().get(k);
                        //前置工作模板
                        relatedColumnListBean.setPosition(prePosition);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (k == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            //前置工作模板最后一项
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        preWorkColumnList1.add(relatedColumnListBean);
                        prePosition++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    int postion1 = 0;
                    for (int k = 0; k < preWorkTemplateListBean.getCustomColumnList().size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getCustomColumnList().get(k);
                        relatedColumnListBean.setPosition(postion1);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (k == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        preWorkColumnList1.add(relatedColumnListBean);
                        postion1++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(preWorkColumnList1);
            }
        } else {
            hasPreTem = false;
        }
        int addOther = 0;
        //正常的模板数据
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
            if (approvalTemplate.getSampleColumnList() != null) {
                RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                relatedColumnListBean.setTitle("天气");
                relatedColumnListBean.setSampleColumnId("1");
                mRelatedColumnListBeanList.add(relatedColumnListBean);
                addOther = 1;
            }

        }
        if (approvalTemplate.getRelatedColumnList() != null && approvalTemplate.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate.getRelatedColumnList().get(i);
                // Main rows keep their index as position only when no row was added before them;
                // after a weather row every position is -1.
                if (addOther == 0) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            addOther = 1;
        } else if (approvalTemplate.getCustomColumnList() != null && approvalTemplate.getCustomColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getCustomColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate.getCustomColumnList().get(i);
                if (addOther == 0) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                if (i == approvalTemplate.getCustomColumnList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            addOther = 1;
        }
        mChildModelSaveMap = new HashMap<>();
        //子工作模板
        if (approvalTemplate.getChildWorkTemplateList() != null && approvalTemplate.getChildWorkTemplateList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = approvalTemplate.getChildWorkTemplateList();
            int chilPostion = 0;
            for (int m = 0; m < childWorkTemplateList.size(); m++) {
                //每一个子工作模板的column list
                List<RelatedColumnListBean> childWorkColumnList1 = new ArrayList<>();
                //每一个子工作模板
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(m);

                //子工作模板的title
                RelatedColumnListBean childTemTitle = new RelatedColumnListBean();
                childTemTitle.setTitle(approvalTemplateList.getTitle());
                childTemTitle.setColumnType("childTitle");
                childTemTitle.setChildWorkTemId(approvalTemplateList.getId());
                // Child title rows get counted positions only when no weather or main rows exist
                // and predecessor templates do; otherwise -1.
                if (addOther == 0 && hasPreTem) {
                    childTemTitle.setPosition(chilPostion);
                    chilPostion++;
                } else {
                    childTemTitle.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(childTemTitle);

                List<RelatedColumnListBean> childTemMoudle = new ArrayList<>();

                if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0) {
                    childTemMoudle = approvalTemplateList.getRelatedColumnList();
                } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0) {
                    childTemMoudle = approvalTemplateList.getCustomColumnList();
                }
                if (childTemMoudle != null && childTemMoudle.size() > 0) {
                    // The template's own rows are tagged as child rows of group "0" of this child
                    // template.
                    for (int i = 0; i < childTemMoudle.size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = childTemMoudle.get(i);
                        relatedColumnListBean.setPosition(i);
                        relatedColumnListBean.setTemName(approvalTemplateList.getTitle());
                        relatedColumnListBean.setColumnType("child");
                        relatedColumnListBean.setChildGroupId("0");
                        relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());
                    }
                    //子工作模板的深拷贝
                    for (int i = 0; i < childTemMoudle.size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = childTemMoudle.get(i);
                        try {
                            // Deep copies are reset to editable; a copy that fails to clone is
                            // left out of the group.
                            RelatedColumnListBean deepCopy = (RelatedColumnListBean) relatedColumnListBean.deepClone();
                            deepCopy.setReadonlyFlag("0");
                            childWorkColumnList1.add(deepCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    //子工作模板末尾的附加项（labelType 1010）
                    RelatedColumnListBean btn = new RelatedColumnListBean();
                    btn.setColumnType("child");
                    btn.setPosition(1);
                    btn.setTemName(approvalTemplateList.getTitle());
                    btn.setChildGroupId("0");
                    btn.setLabelType("1010");
                    btn.setChildWorkTemId(approvalTemplateList.getId());
                    childWorkColumnList1.add(btn);
                    mChildModelSaveMap.put(approvalTemplateList.getId(), childWorkColumnList1);
                }
            }
        }
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnListBeanList);
        formatColumnVis();
    }

    /**
     * 格式化子工作模板vis
     */
    private void formatColumnVis() {
        for (int j = 0; j < mRelatedColumnListBeanList.size(); j++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(j);
            if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())) {
                relatedColumnListBean.setColumnVisible(false);
            }
        }
    }

    /**
     * 标注子项目模块的最后一项
     */
    private void formatBottomChildColumn() {
        String temId = "";
        for (int k = mRelatedColumnListBeanList.size() - 1; k >= 0; k--) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(k);
            if ("child".equals(relatedColumnListBean.getColumnType()) && !temId.equals(relatedColumnListBean.getChildWorkTemId())) {
                temId = relatedColumnListBean.getChildWorkTemId();
                relatedColumnListBean.setChildBottomColumn(true);
            } else {
                relatedColumnListBean.setChildBottomColumn(false);
            }
        }
    }

    /**
     * Rebuilds participants and CC from the template's selected people, using company name as
     * display name and user id as id. With a titled template it hides the free-text area,
     * overwrites the title and builds a new adapter with the current weather.
     */
    private void setApprovalColumn(ApprovalTemplateList approvalTemplate) {
        //系统时间
        final long currenTimeZone = System.currentTimeMillis();
        participationList.clear();
        ccList.clear();
        for (RelatedInfo relatedInfo : approvalTemplate.getRelatedInfoVoList()) {
            if (relatedInfo.isSelect()) {
                relatedInfo.setParName(relatedInfo.getCompanyName());
                relatedInfo.setParId(relatedInfo.getUserId());
                participationList.add(relatedInfo);
            }
        }
        if (approvalTemplate != null && approvalTemplate.getRelatedCCPeopleList() != null) {
            for (RelatedInfo relatedInfo : approvalTemplate.getRelatedCCPeopleList()) {
                if (relatedInfo.isSelect()) {
                    relatedInfo.setParName(relatedInfo.getCompanyName());
                    relatedInfo.setParId(relatedInfo.getUserId());
                    ccList.add(relatedInfo);
                }
            }
        }
        adapterParticipation.replaceAll(participationList);
        adapterCc.replaceAll(ccList);
        setLineVisible(manager_roles_lv_line, 0);
        hideParticipantView();
        ListViewHeight.setBasedOnThreeChildren(participationListview, false);

        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, false);
        if (TextUtils.isEmpty(approvalTemplate.getTitle())) {
            return;
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(approvalTemplate.getTitle())) {
            // Any title typed earlier is overwritten on each call, as "template title, user name,
            // formatted time" separated by two spaces.
            et_ct_title.setText(approvalTemplate.getTitle() + "  " + Preferences.getUserName() + "  " + DateTimeUtil.getStringDate(currenTimeZone, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
            if (!TextUtils.isEmpty(approvalTemplate.getTitle())) {
                approvalTemplate.getTitle();
            }
            mApprovalTemplateLineWide1.setVisibility(View.VISIBLE);
            mApprovalTemplateRv.setVisibility(View.VISIBLE);

        }

        formatColumnList(approvalTemplate);
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        // Vertical scrolling is disabled so the outer scroll view moves the whole form.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        //延迟刷新指定位置的列
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                        }
                    }
                }, 200);

            }
        });
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(final int position, int columnType) {
                // Kept in a field because the dropdown, document and date results are applied to
                // this row later; RequestCode.SELECT_CONTENT_COLUMN identifies document selection.
                mColumnContentAddPosition = position;
                switch (columnType) {
                    case RelatedColumnListBean.SELECT_LIST://下拉
                        getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;

                    case RelatedColumnListBean.COLUMN:
                    case RelatedColumnListBean.SINGLE_TEXT:
                    case RelatedColumnListBean.MORE_TEXT:
                        //打开文档选择
                        Intent mIntent1 = new Intent(CreateRecordActivity.this, DocumentActivity.class);
                        mIntent1.putExtra("contentType", "2");
                        mIntent1.putExtra("projectId", projectId);
                        mIntent1.putExtra("columnType", columnType);
                        startActivityForResult(mIntent1, RequestCode.SELECT_CONTENT_COLUMN);
                        break;
                    case RelatedColumnListBean.DATE://日期
                        initTimePicker();
                        break;
                    default:
                        break;
                }
            }
        });
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        // The first keystroke schedules one lookup after 500 ms; later keystrokes only update
        // sColumnName and sColumnContent, so typing "a", "ab", "abc" within that time sends one
        // lookup for "abc". The template, group and position come from the first call.
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String mColumnName, String mColumnContent, final String childWorkTemId, final String childGroupId, final int position, EditText searchColumnContentEt) {
                sColumnName = mColumnName;
                sColumnContent = mColumnContent;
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
        if (participationList.size() > 9) {
            sh_participant_lv.setVisibility(View.VISIBLE);
        } else {
            sh_participant_lv.setVisibility(View.GONE);
        }
        hideParticipantView();
        ListViewHeight.setBasedOnThreeChildren(participationListview, false);

        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, false);
    }

    /**
     * 输入
     */
    public void showInput(final View v) {
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                Rect r = new Rect();
                //获取窗口可见区域，计算内容区需要滚动的距离
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int relativeTop = r.top;
                int[] twoLocation = new int[2];
                mContentView.getLocationInWindow(twoLocation);
                int location = twoLocation[1];
                int distance = location - mContentView.getMeasuredHeight() - relativeTop;
                mScrollView.smoothScrollBy(0, distance);
            }
        }, 200);

    }

    /**
     * A count of 0 hides the divider; any other value shows it.
     */
    private void setLineVisible(View view, int type) {
        if (type == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取天气信息
     */
    private void getWeather(String city) {
        // Closes the circle dialog shown while a labelled template loads.
        dismissCircleDialog();
        PostRequest<String> request = OkGo.<String>post(Urls.GET_WEATHER)//
                .tag(this)//
                .params("operatorId", Preferences.getUserID())//
                .params("city", city)
                .params("version", "v6");
        request.execute(new JsonDialogCallBack<String>(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                // The weather JSON is read from the weatherInfo string inside data; a parse error
                // or empty value leaves weatherBean untouched.
                String weatherInfoStr = "";
                try {
                    JSONObject meteoJson = new JSONObject(response.body());
                    String data = meteoJson.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    weatherInfoStr = dataJson.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(weatherInfoStr)) {
                    return;
                }
                WeatherBean.DataBean weatherInfo = JSON.parseObject(weatherInfoStr, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(weatherInfo);
                //获取到天气信息后关闭定位
                if (mNimLocationManager != null) {
                    mNimLocationManager.deactive();
                }
                if (mApprovalTemplate != null) {
                    setApprovalColumn(mApprovalTemplate);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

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
            // The "市" suffix is removed before the weather request, so "X市" is sent as "X".
            if (cityName.contains("市")) {
                cityName = cityName.replace("市", "");
            }
            city = cityName;
            getWeather(cityName);
        }

    }

    //开启地址选择
    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }


    // 用户可以选择地址
    //城市选择器显示
    private void showAddressPickerView() {
        //条件选择器初始化
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(CreateRecordActivity.this, (options1, options2, options3, v) -> {
            String tx = "" + options2Items.get(options1).get(options2);
            city = tx.replace("市", "");
            getWeather(city);
        }).setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")//取消按钮文字
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the background thread. It reads province.json, parses it and builds each province's
     * city names at the same index as the province.
     */
    private void initJsonData() {
        //读取省市json数据
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(CreateRecordActivity.this, "province.json");
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(cityName);

            }
            options2Items.add(CityList);
        }

        // If parsing fails, the handler gets MSG_LOAD_FAILED from parseData first and then
        // MSG_LOAD_SUCCESS from here, with both option lists empty.
        mAddressHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the JSON array one object at a time with Gson; on any error it returns the entries
     * parsed so far.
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
     * 在anchor下方显示下拉菜单
     */
    public void showPop(View anchor) {
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_down_create_record, null, false);
        TextView mWorkNums = popView.findViewById(R.id.works_nums_tv);
        if (mSelectPlanIdList.size() > 0) {
            mWorkNums.setText("(" + mSelectPlanIdList.size() + ")");
        }
        popView.findViewById(R.id.works_ll).setOnClickListener(this);
        popView.findViewById(R.id.temp_ll).setOnClickListener(this);
        popView.findViewById(R.id.help_ll).setOnClickListener(this);
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(popView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(anchor, 0, -20);
    }

    /**
     * Sets the popup row listeners when the popup builder inflates its layout.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_create_record:
                view.findViewById(R.id.works_ll).setOnClickListener(this);
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }

    }

    /**
     * Switches the menu icon to the "has work" image when any plan is linked.
     */
    public void setImage(boolean isGoHasWork) {
        if (isGoHasWork) {
            mMoreIv.setImageResource(R.drawable.ic_has_work);
        } else {
            mMoreIv.setImageResource(R.drawable.ic_more_blue);
        }
    }

    /**
     * 按标签获取模板，创建与标签相同的记录
     */
    public void createWithLabel(LabelUserListBean labelUserListBean) {
        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);

        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(CreateRecordActivity.this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                if (response.body().data != null) {
                                    mApprovalTemplate = response.body().data.getWorkTemplate();
                                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedNodeList() != null) {
                                        //去除类型为"3"的人员
                                        for (int i = mApprovalTemplate.getRelatedInfoVoList().size() - 1; i > -1; i--) {
                                            if ("3".equals(mApprovalTemplate.getRelatedInfoVoList().get(i).getType())) {
                                                mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                            }
                                        }
                                    }


                                    setChildAllSelect(mApprovalTemplate, true);
                                    isApprovalTemplate = true;
                                    mApprovalTypeName = mApprovalTemplate.getAttachmentDirTitle();
                                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                                    setApprovalColumn(mApprovalTemplate);

                                    if (mApprovalTemplate.getRelatedInfoVoList() == null || mApprovalTemplate.getRelatedInfoVoList().size() == 0) {
                                        getOperaterInfo();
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
                    }
                });
    }

    /**
     * Marks all template people, node people and CC people as selected or not. Selected people get
     * delFlag "0" so they pass the submit filter, and the selection counts are set to the full
     * counts or 0.
     */
    private void setChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean isSelect) {
        for (RelatedInfo relatedInfo : approvalTemplateList.getRelatedInfoVoList()) {
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser((isSelect ? "1" : ""));
        }

        for (int i = 0; approvalTemplateList.getRelatedNodeList() != null && i < approvalTemplateList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBean = approvalTemplateList.getRelatedNodeList().get(i);
            for (int j = 0; j < relatedNodeListBean.getRelatedInfoVoList().size(); j++) {
                RelatedInfo relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(j);
                relatedInfo.setSelect(isSelect);
                relatedInfo.setIsTemplateUser((isSelect ? "1" : ""));
            }

        }
        if (isSelect) {
            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getChildrenCount());
        } else {
            approvalTemplateList.setPersonSelectNum(0);
        }

        int relatedCCPeopleList = 0;
        List<RelatedInfo> mRelatedCCPeopleList1 = approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList() : new ArrayList<RelatedInfo>();
        for (RelatedInfo relatedInfo : mRelatedCCPeopleList1) {
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
        }

        if (isSelect) {
            approvalTemplateList.setCcSelectNum(approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList().size()
                    : relatedCCPeopleList);
        } else {
            approvalTemplateList.setCcSelectNum(0);
        }
    }

    /**
     * Calendar months are 0-based, so the range runs from 1 January 2000 to 31 December 2100. The
     * picker shows year to minute, and its clear button leads to a null date, which writes an
     * empty content.
     */
    private void initTimePicker() {
        Calendar nowDate = Calendar.getInstance();
        // Calendar的月份从0开始
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen time is written into the tapped row and related columns are looked up
                // by that row's label.
                String time = date == null ? "" : getTime(date);
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                columnListBean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(), columnListBean.getChildWorkTemId(), columnListBean.getChildGroupId(), mColumnContentAddPosition);
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否显示为对齐样式
                .setDividerColor(0xFF444444)
                .setContentSize(21).isCyclic(true)//是否循环滚动
                .setDate(nowDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

    /**
     * Formats to the minute as yyyy-MM-dd HH:mm.
     */
    private String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Fetches the current user's company and name, then applies them as the sole participant.
     */
    private void getOperaterInfo() {
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)

                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(CreateRecordActivity.this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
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
     * 获取用户信息后
     */
    private void afterGetOperaterInfo() {
        if (mGetOperaterInfoData != null) {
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
                mApprovalTemplate.setId("-99");//没有模板时以-99标记
            }
            mApprovalTemplate.setRelatedInfoVoList(relatedInfoList);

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
        }
    }

    /**
     * Looks up dictionary values for a label and content and fills every matching column. A column
     * matches when its label name equals a returned title and it lies in the same scope: the same
     * child template and group for a child request, otherwise only non-child columns.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        PostRequest<CommonResponse<ApprovalColumnDictionaryBean>> request = OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent);

        request.execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {

            private boolean needRequestFocus;

            @Override
            public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateRecordActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        ApprovalColumnDictionaryBean approvalColumnDictionaryBean = response.body().data;
                        // A child request needs both ids non-empty and not "-1"; template "t1"
                        // with group "0" is a child request, an empty template id is not.
                        boolean isChildTemplate = (!TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId) && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId));
                        // 记录需要刷新的位置
                        List<Integer> mSampleColumnPositionTemList = new ArrayList<>();
                        if (approvalColumnDictionaryBean != null && approvalColumnDictionaryBean.getDataDictionaryList() != null && approvalColumnDictionaryBean.getDataDictionaryList().size() > 0) {
                            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {// 操作字段列表
                                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                                // Null label names are set to "" so the equals checks below cannot
                                // throw.
                                if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                    relatedColumnListBean.setLabelName("");
                                }

                                String labelName = relatedColumnListBean.getLabelName();
                                boolean isChild = ("child".equals(relatedColumnListBean.getColumnType()));

                                // 跳过 sampleColumnId 为 1 的字段，并且字段类型不能为空
                                if ((TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) || !"1".equals(relatedColumnListBean.getSampleColumnId())) && (!TextUtils.isEmpty(relatedColumnListBean.getLabelType()))) {
                                    switch (relatedColumnListBean.getLabelType()) {
                                        case "1":// 单行文本
                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                    if (!mSampleColumnPositionTemList.contains(i)) {
                                                        mSampleColumnPositionTemList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "2":// 数字
                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                if (labelName.equals(dataDictionaryListBean.getTitle()) && NumberFormatUtils.isNumeric00(dataDictionaryListBean.getContent()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                    if (!mSampleColumnPositionTemList.contains(i)) {
                                                        mSampleColumnPositionTemList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "3":
                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                    if (!TextUtils.isEmpty(dataDictionaryListBean.getContent())) {
                                                        relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                        if (!mSampleColumnPositionTemList.contains(i)) {
                                                            mSampleColumnPositionTemList.add(i);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType()))
                                                if ("1".equals(relatedColumnListBean.getTextareaType())) {

                                                    for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                            if (!mSampleColumnPositionTemList.contains(i)) {
                                                                mSampleColumnPositionTemList.add(i);
                                                            }
                                                        }
                                                    }
                                                } else if ("2".equals(relatedColumnListBean.getTextareaType())) {


                                                }
                                            break;
                                        case "5":
                                            List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> optionListBeans = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                            if (optionListBeans != null) {
                                                List<String> options = new ArrayList<>();
                                                for (int j = 0; j < optionListBeans.size(); j++) {// 字段的可选值
                                                    options.add(optionListBeans.get(j).getOptionName());
                                                }

                                                for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {// 后台请求的内容列表
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                    if (labelName.equals(dataDictionaryListBean.getTitle()) && (!isChildTemplate || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isChildTemplate == isChild) {
                                                        if (options.contains(dataDictionaryListBean.getContent())) {
                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                            if (!mSampleColumnPositionTemList.contains(i)) {
                                                                mSampleColumnPositionTemList.add(i);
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
                            }

                            // 刷新数据
                            for (int i = 0; i < mSampleColumnPositionTemList.size(); i++)
                                mApprovalColumnAdapter.notifyItemChanged(mSampleColumnPositionTemList.get(i));

                            // After refreshing changed rows, text and number rows regain focus
                            // after 800 ms with the cursor at the end of their content.
                            needRequestFocus = false;
                            //  重新在item中刷新焦点到输入框中
                            switch (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getLabelType()) ? "" : mRelatedColumnListBeanList.get(position).getLabelType()) {
                                case "1":// 单行文本
                                case "2":// 数字
                                    needRequestFocus = true;
                                    break;
                                case "4":
                                    if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType()))
                                        if ("1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                            needRequestFocus = true;
                                        }
                                    break;
                                default:
                                    break;
                            }
                            if (needRequestFocus) {
                                showCircleDialog(CreateRecordActivity.this);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        EditText mContentEt = mApprovalTemLayoutManager.findViewByPosition(position).findViewById(R.id.column_content_et);

                                        mContentEt.requestFocus();
                                        if (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getContent())) {
                                            mContentEt.setSelection(0);
                                        } else {
                                            mContentEt.setSelection(mRelatedColumnListBeanList.get(position).getContent().length());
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
     * After receipts are deleted from a column, the group's amounts are recomputed with an empty
     * file list and the deleted version names.
     */
    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> mPhotoList, ArrayList<String> mAttachmentIds) {
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String pos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        boolean isChildTemplate = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), mPhotoList, mAttachmentIds, workTemId, pos, true);

        addAttachmentBeanList(new ArrayList<AttachmentBean>(), isChildTemplate, (mAttachmentIds == null || mAttachmentIds.size() == 0) ? new ArrayList<String>() : mAttachmentIds);
    }

    /**
     * 保存草稿提示
     */
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？").setNegativeButton("取        消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("result", "1");
                        setResult(1, intent);
                        finish();
                    }
                }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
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
     * 跳转至编辑草稿页面
     */
    private void saveWork() {
        Bundle b = new Bundle();
        Intent intent = new Intent(this, EditDraftTaskActivity.class);
        b.putString("viewType", mViewType);
        b.putString("projectId", projectId);
        b.putString("id", mId);
        b.putSerializable("map", mapRoles);
        b.putString("infoType", "6");
        b.putString("projectName", mProjectName);
        intent.putExtras(b);

        startActivityForResult(intent, 28);
    }

    /**
     * Fetches the attachments of the shared statistics records and lays them out grouped by
     * record.
     */
    public void getStatisticsAttachment(String infoIds) {
        OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoIds", infoIds)
                .execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                        if (response != null)
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateRecordActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                                formatStatisticsAtt("select");
                            } else {
                                setToastText(response.message());
                            }
                    }
                });
    }


    /**
     * Gathers every attachment of the fetched records into mStatisticsAttachmentList and groups
     * them by record id and title. "select" takes the group id from the attachment's infoId, any
     * other type from its relatedInfoId.
     */
    private void formatStatisticsAtt(String type) {
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null)
            return;

        ArrayList<String> mCheckedGroupNames = new ArrayList<>();
        HashMap<String, String> mCheckedLabels = new HashMap<>();
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList() != null)
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
        }
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            mCheckedGroupNames.add(mStatisticsBasicInformationList.get(i).getId());
            mCheckedLabels.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(i);
            if ("select".equals(type)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }
        }

        formatStatisticsAtt(mStatisticsAttachmentList, mCheckedGroupNames, mCheckedLabels);
    }

    /**
     * Types each file by its path extension, clears the local path so the remote path is used, and
     * records the attachment ids and their record ids for submission.
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> attachmentBeanList, ArrayList<String> mCheckedGroupNames, HashMap<String, String> mCheckedLabels) {
        // 区分图片和附件
        for (int i = 0; i < attachmentBeanList.size(); i++) {
            String extensionName = FileUtil.getExtensionName(attachmentBeanList.get(i).getFilePath());
            if (ImageUtils.isImage(extensionName)) {
                // 图片
                attachmentBeanList.get(i).setCustomFileType(1);
            } else {
                // 附件
                attachmentBeanList.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean attachmentBean : attachmentBeanList) {
            attachmentBean.setLocalPath(null);
            attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
        }

        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(mCheckedGroupNames, mCheckedLabels, attachmentBeanList, false);
        // Ids are comma-joined onto the value, which is cleared first, so ids 7, 8 and 9 give
        // "7,8,9".
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < attachmentBeanList.size(); i++) {
            if (i == attachmentBeanList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeanList.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeanList.get(i).getId() + ",");
            }
        }
        // Record ids are joined in the same order as attachment ids, so the i-th entries of the
        // two strings belong together.
        for (int i = 0; i < attachmentBeanList.size(); i++) {
            if (i == attachmentBeanList.size() - 1) {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeanList.get(i).getInfoId());
            } else {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeanList.get(i).getInfoId() + ",");
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        // 列表item点击
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View ItemView, int position, AttachmentBean model, List<AttachmentBean> mAttachmentBeanList, String groupId) {
                // The viewer gets its own copy of the group's list, opened read-only and not in
                // selection mode.
                final ArrayList<AttachmentBean> mPhotoList = new ArrayList<>(mAttachmentBeanList);

                Intent intent = new Intent();
                intent.setClass(CreateRecordActivity.this, ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(mPhotoList));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View ItemView, int position, List<AttachmentBean> mAttachmentBeanList, String groupId) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View ItemView, int position, AttachmentBean model, List<AttachmentBean> mAttachmentBeanList, String groupId) {
            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });
    }

    /**
     * 根据附件的数量，显示附件列表，否则隐藏
     */
    private void refreshAttachmentLayoutVis() {
        if (mSortableGridView.getData() == null || mSortableGridView.getData().size() == 0) {
            mSortableGridView.setVisibility(View.GONE);
        } else {
            mSortableGridView.setVisibility(View.VISIBLE);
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
