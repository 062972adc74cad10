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

/**
 * Screen for creating an approval. It handles the approval and cc person lists, the location and
 * type labels, template columns, attachments, the address picker and submission as a task or a
 * draft.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,
        FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private Handler mHandler;
    private ImageView btn_actionbar_l;
    private ImageView sh_approval_lv;
    private ImageView addAttachmentIv;//添加附件的图标
    private RecyclerView mPreFilesRv;
    private FilesListView mFilesRv;
    private EditText ev_ct_nr_c;
    private LinearLayout rl_ct_cs;
    private LinearLayout rl_ct_lxbq, rl_ct_wzbq;
    private TextView topTv;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private ListView mApprovalListView;
    private QuickAdapter<XGR> mLocationAdapter;
    private ListView mLocationListView;
    private QuickAdapter<XGR> mTypeAdapter;
    private ListView mTypeListView;
    CustomDialog mSaveAndFinishDialog;
    private Button btn_create_task_confirm_publish;//发布审批
    private EditText et_ct_title;
    private ImageView presetApprovalPersonIv;

    private Button btn_cwcg;
    private String workTemIdForNeedOperater;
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
    CustomDialog mDialog;
    private String mCostPlanId = "";
    private ImageView img_type;
    private LinearLayout mContentView;
    private String mDelImgIds = "";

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
    private static final int FROM_PHOTO = 1;
    private static final String INTENT_TYPE = "INTENT_TYPE";
    private String mIntentType;
    private String mKeyId;
    /**
     * Compare against the total of existing and newly chosen attachments.
     */
    private static final int ATTACHMENT_LIMIT = 50;//附件总量不能超过50
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLineWide;
    private FilesListView statisticsFileListView;
    private ImageView statisticsDelIv;
    private TextView statisticsNameTv;
    private boolean mRefreshMapRoles;
    private RelativeLayout statisticsRl;
    private ImageView mStatisticsGroupIv;
    private TextView mSelectApprovalTv;
    private ImageView mSelectApprovalIv;
    private String mStatisticsGroupId;
    private ListView mCcListView;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private ImageView mHelpIv;
    private ImageView sh_cc_lv;
    private String mViewType;
    private ImageView addWzbqIv;
    private ImageView addLxbqIv;
    private String mGroupId;
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    private InputMethodManager mInputMethodManager;

    private RelativeLayout topRight1;
    private RelativeLayout topRight5;
    private RelativeLayout topRight4;
    private String mApprovalName;
    private TextView mApprovalTemplateTv;
    private ApprovalTemplateList mApprovalTemplate;
    private List<String> mColumnTitles;  //字段名集合
    private List<String> mColumnContents; //字段内容集合
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private String preColumnTitles;
    private String preColumnContents;
    private String preColumnIds;
    private String preShowFlags;
    private String preBasicInfoIds;
    private String customTemplateInfos;
    private LinearLayout mSelectApprovalLayout;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private NimLocationManager mNimLocationManager;
    private View listView3_down_line;
    private View listView4_down_line;
    private GetCreateTemInfo templateAllInfo;
    private ProgressDialog progressDialogOss;
    private View mContentLine;
    private View mContentLl;
    private MyScrollView mScrollView;
    private CommonPopupWindow mPopupWindow;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private PreFilesListAdapter mPreFilesListAdapter;
    private int mColumnContentAddPosition;
    private String mChildColumnInfo;
    private View mCcListViewLine;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private String mIntentMatchingResult;
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private List<RelatedInfo> mApprovalList = new ArrayList<RelatedInfo>();
    private List<RelatedInfo> mCcList = new ArrayList<RelatedInfo>();
    private List<XGR> mLocationList = new ArrayList<XGR>();
    private List<XGR> mTypeList = new ArrayList<XGR>();
    /**
     * Keyed by position id. Each value holds "name", "id" and optionally "isHaveSon". A repeated
     * id replaces the earlier entry.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>(); //选择的位置集合的id
    /**
     * Same layout as tempId, keyed by label id, for the type labels.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();

    private boolean isApprovalTemplate = false;
    private String mApprovalDocumentName = "";
    private boolean hasPreTem = false;
    private String city = "";

    private WeatherBean weatherBean;
    private String mStoreInId = ""; //入库id
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    /**
     * Attachment count before the pending uploads. Everything past this index is a new item that
     * the mHandler code hands to child columns and then trims.
     */
    private int mAttachmentBeanSizeSave;
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    String sColumnName = "";
    String sColumnContent = "";

    boolean postDelay = true;

    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();

    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private boolean isShApprovalLv = false;
    private boolean isShCcLv = false;

    private String mId = "";
    private boolean needFinish = false;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    private List<JsonBean> options1Items = new ArrayList<JsonBean>();  //省份
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();  //城市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();  //区域

    /**
     * Selected users grouped by an int key; a repeated key replaces the earlier list.
     */
    private Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();


    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    /**
     * Static, so the value is shared by every instance of this screen in the process and outlives
     * a single activity.
     */
    private static boolean isLoaded = false;
    private String mDraftId = "";


    private static final String MODEL_LABEL_BEAN = "modelLabelBean";
    private static final String LABEL_BEAN = "labelBean";

    private static final int CS = 3;

    int count = 0;


    /**
     * Address picker flow: MSG_LOAD_DATA parses the province, city and district data off the main
     * thread, and MSG_LOAD_SUCCESS shows the picker. Other codes, including MSG_LOAD_FAILED, fall
     * through with no action.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The parser thread is created at most once per activity, so repeated
                    // MSG_LOAD_DATA messages do not start a second parse.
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
                case MSG_LOAD_SUCCESS:
                    showAddressPickerView();
                    break;
            }
        }
    };
    private Thread thread;

    private String mRandomCode = "";

    /**
     * Clears the expanded flag and shows the down arrow, so the next tap expands the approval list
     * again.
     */
    private void resetApprovalArrowView() {
        isShApprovalLv = false;
        sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Same as above for the cc list: clears the expanded flag and restores the down arrow.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * All overloads start this screen with request code 48, so the caller's onActivityResult must
     * check 48. This one is used from a Fragment and passes both label beans.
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

        intent.setClass(fragment.getActivity(), CreateApprovalActivity.class);
        fragment.startActivityForResult(intent, 48);
    }


    /**
     * Starts this screen with a cost plan id and no labels.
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
        activity.startActivityForResult(intent, 48);
    }

    /**
     * intentType is stored under both INTENT_TYPE and "title".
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
        activity.startActivityForResult(intent, 48);
    }

    /**
     * keyId is stored under the literal key "keyId", not one of the constants above.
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
        activity.startActivityForResult(intent, 48);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_approval);
        PermissionUtils.requestPermission(this, true, null,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);

        mNimLocationManager = new NimLocationManager(this, this);
        // Views and data are set up only in onGranted. On denial nothing is initialised and the
        // screen keeps just the inflated layout.
        PermissionManager.permission(this, new PermissionManager.OnPermissionGrantCallback() {
            @Override
            public void onGranted() {
                // Location is activated before the views are built; this activity receives the
                // location callbacks as the NimLocationListener.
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

    private void initData() {
        // Created first in initData so the handler exists before anything below can post to it.
        // Codes 1 and 2 share the attachment handling and differ only in the submit call.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 2:
                        if (attachmentBeen == null || attachmentBeen.size() <= mAttachmentBeanSizeSave
                                || mApprovalColumnAdapter == null) {
                            // Template-mode trim: drops the entries added after the saved count,
                            // from the end. Example: saved count 3, list size 5 removes index 4
                            // then 3, leaving 3. Without template mode nothing is removed.
                            for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                                    if (isApprovalTemplate) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }
                        } else {
                            // Entries past mAttachmentBeanSizeSave are handed out in list order to
                            // the child columns of type "child" with label type "1010", one per
                            // existing slot. Example: saved count 2, two such columns with 2 and 1
                            // slots: the first gets items 2 and 3, the second gets item 4.
                            int position_ = 0;
                            List<RelatedColumnListBean> _mColumnDataSource = mApprovalColumnAdapter.getData();
                            for (int i = 0; i < _mColumnDataSource.size(); i++) {
                                if ("child".equals(_mColumnDataSource.get(i).getColumnType()) &&
                                        "1010".equals(_mColumnDataSource.get(i).getLabelType())) {
                                    List<AttachmentBean> childAttachmentList = _mColumnDataSource.get(i).getChildAttachmentList();
                                    for (int j = 0; j < childAttachmentList.size(); j++) {
                                        childAttachmentList.set(j, attachmentBeen.get(mAttachmentBeanSizeSave + position_));
                                        position_++;
                                    }
                                }
                            }
                            // Runs only after the child columns have taken their items, so
                            // trimming cannot drop an item before it is copied.
                            for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                                    if (isApprovalTemplate) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }
                        }
                }

                // Submission runs after the attachment list is trimmed. What 1 and 2 send is
                // decided here: 1 is the task and 2 is the draft.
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
        // Label types 1, 2 and 3 show the progress dialog here; the matching createWithLabel call
        // comes later in this method.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())
                && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType()))) {
            CreateApprovalActivity.this.showCircleDialog(CreateApprovalActivity.this);
        }
        // The model label is applied before mLabelBean. For label type "0" the later block clears
        // mTypeAdapter, so mLabelBean's label replaces this one.
        if (mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId())
                ) {
            if (("0").equals(mModelLabelBean.getLabelType())) {
                mTypeAdapter.clear(); //适配器清空
                label_tempId.clear();
                label_tempId = new HashMap<String, Map<String, String>>();
                Map<String, String> labelMap = new HashMap<>();
                // A top-level label (parentId "0") shows its own name. Otherwise the parent's name
                // is joined with "_", e.g. parent "A", label "B" gives "A_B".
                if (("0").equals(mModelLabelBean.getParentId())) {
                    labelMap.put("name", mModelLabelBean.getLabelName());
                } else {
                    labelMap.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                }
                labelMap.put("id", mModelLabelBean.getLabelId());
                label_tempId.put(mModelLabelBean.getLabelId(), labelMap);

                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> tempMap = entry.getValue();

                    // The map built above holds only "name" and "id", so "isHaveSon" is null here
                    // and the entry is always added.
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

        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())
                ) {
            // Label type "0" resets the type list to this single label, keyed by its id.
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
                // Label types 1 to 3 build the screen from the label, then wait for the weather
                // and the template before filling the columns.
                createWithLabel(mLabelBean);
                waitForWeather();
            }
        }

        // Runs last so attachment visibility matches the label lists filled above.
        refreshAttachmentLayoutVis();
    }

    // 等待天气和审批模板都就绪后再设置字段，否则每300毫秒重试
    private void waitForWeather() {
        // Polling ends only when both the weather and the template are set. Each retry posts on a
        // new Handler bound to the calling thread's looper.
        if (weatherBean != null && mApprovalTemplate != null) {
            setApprovalColumn(mApprovalTemplate);
            return;
        }
        // There is no retry limit; polling continues every 300 ms while either value is still
        // null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                waitForWeather();
            }
        }, 300);

    }

}
