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

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    public static final String FROM_TYPE = "fromType";
    public static final String MAP_ROLES = "map";
    public static final String VIEW_TYPE = "viewType";
    private static final String COST_PLAN_ID = "costPlanId";
    private static final int ATTACHMENT_LIMIT = 50;
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;


    /**
     * Static, so every instance of this activity shares it, and each onCreate overwrites the value
     * left by any earlier instance.
     */
    public static String infoType;
    private static final int FROM_PHOTO = 1;


    private String projectId;
    private String mProjectName;
    private AllResourcesData mSp;
    private String id;
    private String mNeedOperater;
    private String workTemIdForNeedOperater;
    private String mOriginId = "", mNotifyRelatedQuestionId = ""; //任务关联表ID
    private String mDraftId = "";
    private String mSubTitle = "";
    private EditText et_ct_title, ev_ct_nr_c;
    private TextView tv_ct_zx;
    private CustomDialog mDialog;
    private ImageView img_type;
    private FilesListView mFilesRv;
    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private LinearLayout rl_ct_lxbq, rl_ct_wzbq, rl_ct_cs;
    private String mCostPlanId;
    private String mCostPlanTitle;
    private String mViewType;
    private String mType;
    private ImageView btn_actionbar_l;
    private RelativeLayout topRight5, topRight00, topRight4;
    private Button btn_qrfb, btn_cwcg;
    private boolean isApprovalTemplate = false;
    //审批关联专项 pid useType 用户Id
    String parId = "", parName = "", task_endTime = "";
    String ccId = "";
    String ccName = "";
    private String city = "";//地址的名字显示存部分
    String positionId = "";//地址的id存全部
    String labellId = "";//标签的id
    String inputType = "";//标签的输入框类型
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ListView mPersonListView;
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private ListView mCcListView;
    private ListView mTypeListView;
    private ListView locationListview;
    private List<XGR> locationList = new ArrayList<>();
    private List<XGR> typeList = new ArrayList<>();
    private QuickAdapter<XGR> adapterLocation;
    private QuickAdapter<XGR> mTypeAdapter;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;

    private InputMethodManager mInputMethodManager;
    private NimLocationManager mNimLocationManager;
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();


    private List<RelatedInfo> mAllApprovalUserList;  //该项目全部人员的列表，以便在 “@”时获取信息
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList; //格式化获取的回执列信息列表

    private ArrayList<Integer> mFormatColumnReceiptColumnPosList; //审批回执列信息所在审批所有列信息数据源中的索引

    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();  //一个子模块的所有审批日志与列信息；
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();

    private Map<String, List<AttachmentBean>> mAttListMap, mAttListReceiptMap;
    private List<String> mMatchingLabelIdsList;
    private String[] mMatchingLabelIds;
    private String mIntentMatchingResult;

    private MapRoles mMapRoles;
    private CustomBean mGetOperaterInfoData;
    private String mDelImgIds = "";
    private CommonPopupWindow mPopupWindow;
    private boolean hasPreTem = false;
    /**
     * A no-argument Handler built in a field initializer binds to the looper of the thread
     * constructing the activity, so both cases run there rather than on the parsing thread.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The thread field is never cleared, so the province, city and district data
                    // is parsed once. Later MSG_LOAD_DATA messages do nothing while the field
                    // holds a thread.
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
                // Shows the picker built from options1Items, options2Items and options3Items, so
                // those lists should be filled before this message arrives.
                case MSG_LOAD_SUCCESS:
                    showAddressPickerView();
                    break;
            }
        }
    };
    private Thread thread;
    private List<JsonBean> options1Items = new ArrayList<>();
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
    public static final int MIN_CLICK_DELAY_TIME = 900;
    private long lastClickTime = 0;
    private Handler mHandler;

    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mFromWhere;  //区分从哪里跳转过来的，是计划，任务，或者是施工日志
    private String planIds;//接受传过来的planId
    private ImageView toCostPlanIv;
    private MyScrollView mScrollView;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private boolean needFinish = false;
    private ImageView addAttachmentIv;

    private ArrayList<PlanBean> mPlanInfoList;
    private String mChildColumnInfo;//用于传到子模块选人时的columnId
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    private String mApprovalTypeName;  //保存审批类型的名称，在提交的时候传到子模块
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private String mStatisticsGroupId;
    private String mGroupId;
    private String mWorkTemplateId;
    private String mWorkTemplateNodeId;
    private String mWorkTemplateTitle;
    private String customTemplateInfos;


    private ArrayList<String> mSelectPlanIdList;
    private View ccListviewLine;
    private View listView3Line;
    private View listView4Line;
    private View mPersonListViewLine;
    private View mContentLine;
    private LinearLayout mContentLl;
    private LinearLayout mContentView;
    private ViewStub mDeficiencyContentVs;
    private WeatherBean weatherBean;
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    int weatherFlagCount = 0;
    private ProgressDialog progressDialogOss;
    private String preShowFlags, preColumnIds, preColumnTitles, preBasicInfoIds, preColumnContents;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private List<String> mPreWorkTempIdList;
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private ImageView presetApprovalPersonIv;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private View listView3_down_line;
    private View listView4_down_line;
    private boolean mRefreshMapRoles;  //刷新权限时为true
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private int mColumnContentAddPosition;  //通过列表新增的columnContent中的索引就是加到mColumnContents中的索引位置
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private String mTextMessage;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private RelativeLayout statisticsRl;
    private FilesListView statisticsFileListView;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    /**
     * Boundary between attachments that already existed and attachments appended afterwards. The
     * submit handler treats every index at or above this value as newly appended.
     */
    private int mAttachmentBeanSizeSave;
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    CustomDialog mSaveAndFinishDialog;
    int counter = 0;
    boolean needRefreshList = false;
    int count = 0;

    private String mRandomCode = "";

    /**
     * The flag and the arrow icon must change together so the icon matches the list's collapsed
     * state.
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Same pairing as hideZxView: the flag and the arrow icon for the cc list are reset together.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so these two
        // calls cannot swap order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_task);
        PermissionUtils.requestPermission(this,
                true,
                null,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        mSelectPlanIdList = new ArrayList<>();
        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with an extras bundle.
        infoType = getIntent().getExtras().getString("infoType");
        // The literal "map" is the same key as MAP_ROLES; the constant and the literal must stay
        // equal.
        mMapRoles = (MapRoles) getIntent().getExtras().get("map");
        projectId = getIntent().getExtras().getString("projectId");
        mProjectName = getIntent().getExtras().getString("projectName");
        id = getIntent().getExtras().getString("id");
        mCostPlanId = getIntent().getStringExtra(COST_PLAN_ID);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mFromWhere = getIntent().getStringExtra(FROM_TYPE);
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);
        // Project permissions are reloaded only when the caller asks for it; otherwise the
        // MapRoles passed in the intent is used as is.
        if (mRefreshMapRoles) {
            getSelectProject();
        }

        mNimLocationManager = new NimLocationManager(EditDraftTaskActivity.this, this);
        mNimLocationManager.activate();
        initView();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        // Reuses the MSG_LOAD_DATA and MSG_LOAD_SUCCESS codes from the address handler with a
        // different meaning: here they pick task submission or draft saving.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Before either submission, newly appended attachments are copied back into the
                // child attachment lists of the column adapter.
                if (msg.what == MSG_LOAD_DATA || msg.what == MSG_LOAD_SUCCESS) {
                    if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        if (mApprovalColumnAdapter != null) {
                            List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                            int k = 0;
                            for (int i = 0; i < data.size(); i++) {
                                // Only columns of type "child" with label type "1010" receive
                                // appended attachments. k advances across all such columns, so
                                // their slots are filled in adapter order.
                                if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                                    List<AttachmentBean> childAttachmentList = data.get(i).getChildAttachmentList();
                                    for (int j = 0; j < childAttachmentList.size(); j++) {
                                        // Slots map to appended items in sequence. For example,
                                        // with mAttachmentBeanSizeSave = 3 and two matching
                                        // columns holding 2 and 1 slots, the slots take indices 3,
                                        // 4 and 5. There must be at least as many appended items
                                        // as slots in total, or get() throws.
                                        childAttachmentList.set(j, attachmentBeen.get(mAttachmentBeanSizeSave + k));
                                        k++;
                                    }
                                }
                            }
                        }
                    }
                    // For approval templates this trims the list back to mAttachmentBeanSizeSave.
                    // Because i starts at the end, remove(i) always drops the last item, and the
                    // size check stops removal at the boundary. For example, size 7 with a saved
                    // size of 4 removes indices 6, 5 and 4 and leaves 4 items.
                    for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                        if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            if (isApprovalTemplate) {
                                attachmentBeen.remove(i);
                            }
                        }
                    }
                }
                // Both submit paths run only after the attachment remapping and trimming above
                // have finished.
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

}
