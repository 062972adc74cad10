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

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    private static final int FROM_PHOTO = 1;
    private static final int ZH = 2;
    private static final int CS = 3;
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES_MAP = "map";
    public static final int MIN_CLICK_DELAY_TIME = 900;
    private static final String VIEW_TYPE = "viewType";
    private static final String LABEL_BEAN = "labelBean";
    private static final String MODEL_LABEL_BEAN = "modelLabelBean";
    private static final int ATTACHMENT_LIMIT = 50;
    private long lastClickTime = 0;
    private EditText ev_ct_nr_c;
    protected VideoMessageHelper videoMessageHelper;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>(); //图片\视频\其他附件
    private List<RelatedInfo> participationList = new ArrayList<>();
    private List<RelatedInfo> ccList = new ArrayList<>();
    private List<XGR> locationList = new ArrayList<>();
    private List<XGR> typeList = new ArrayList<>();

    /**
     * Keyed by label id. Each value map holds "name" and "id" and may hold "isHaveSon"; only
     * entries whose "isHaveSon" is missing or "false" are shown.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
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
    private ApprovalTemplateList mApprovalTemplate;
    private Button btn_cwcg;//草稿
    private ApprovalTemplateList templateList;
    private Button btn_create_task_confirm_publish; //按钮
    private String mSelectPlanIds;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;


    private String mDelImgIds = "";

    private String mChildColumnInfo;
    private String mApprovalTypeName;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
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
    private int mColumnContentAddPosition;
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private String mViewType;
    private TextView mTemplateTv;
    private String projectId;
    private String mProjectName;
    private MapRoles mapRoles;
    private boolean isApprovalTemplate = false;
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
    boolean postDelay = true;
    private String mNeedOperater;
    private ImageTextView mSelectItv;
    private CustomBean mGetOperaterInfoData;
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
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
    private boolean needFinish = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private MyScrollView mScrollView;
    CustomDialog mSaveAndFinishDialog;
    private String mStatisticsAttachmentInfoIds = "";
    private String mKeyId;
    /**
     * Size of attachmentBeen before the latest additions. mHandler treats entries at or beyond
     * this index as new and, under an approval template, trims back to it before submitting.
     */
    private int mAttachmentBeanSizeSave;
    private ApprovalTemplateList mApprovalTemplateList;
    private Handler mHandler;
    private CommonPopupWindow mPopupWindow;
    private Thread thread;
    private RelativeLayout topLeft;
    private RelativeLayout topRight1;
    private RelativeLayout topRight2;
    private RelativeLayout topRight3;
    private TextView topTv;
    private WeatherBean weatherBean;
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    int index = 0;
    int count = 0;

    /**
     * The flag and the arrow icon change together; setting one without the other leaves the arrow
     * out of step with the list state.
     */
    private void hideParticipantView() {
        isShParticipantLv = false;
        sh_participant_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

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
        // Request code 47 is shared with the Activity overload. Started through the fragment, so
        // the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 47);
    }

    public static void startActivity(Activity activity, String projectId, String projectName,
                                     MapRoles map, String viewType, String keyId) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        // This overload passes keyId instead of the label beans, so those extras are absent on
        // this path.
        intent.putExtra("keyId", keyId);
        intent.setClass(activity, CreateRecordActivity.class);
        activity.startActivityForResult(intent, 47);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features once content has been
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_record);
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        mNimLocationManager = new NimLocationManager(this, this);
        mNimLocationManager.activate();
        // Created before setViews and initData so both can use the lists without null checks.
        mSelectPlanIdList = new ArrayList<>();
        mSelectPlanIdBeanList = new ArrayList<>();
        setViews();

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData uses mTypeAdapter, adapterLocation and the list views, so it must run after
        // setViews.
        initData();
    }

    /**
     * The handler is built while the activity is constructed, so it uses that thread's looper and
     * showAddressPickerView runs there. MSG_LOAD_FAILED has no case and is ignored.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The parse thread is created once and the field is never cleared. A later
                    // MSG_LOAD_DATA does not start a second parse.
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
        // what 1 publishes and what 2 saves a draft. Both first move new attachments into the
        // child columns.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 2:
                        // Entries past mAttachmentBeanSizeSave count as newly added. Nothing is
                        // copied unless the list grew and the column adapter exists.
                        if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            if (mApprovalColumnAdapter != null) {
                                List<RelatedColumnListBean> relatedColumnListBeen = mApprovalColumnAdapter.getData();
                                int index = 0;
                                for (int i = 0; i < relatedColumnListBeen.size(); i++) {
                                    // Only columns with type "child" and label type "1010" take
                                    // attachments. Their slots are filled in column order from the
                                    // entries after mAttachmentBeanSizeSave, with index running
                                    // across all such columns. For example, with 3 saved and two
                                    // columns of 2 and 1 slots, they get entries 3, 4 and 5. The
                                    // slots must not outnumber the entries added since the size
                                    // was saved.
                                    if ("child".equals(relatedColumnListBeen.get(i).getColumnType()) && "1010".equals(relatedColumnListBeen.get(i).getLabelType())) {
                                        List<AttachmentBean> attachmentBeen = relatedColumnListBeen.get(i).getChildAttachmentList();
                                        for (int j = 0; j < attachmentBeen.size(); j++) {
                                            // The local list named attachmentBeen hides the field,
                                            // so the field is reached through
                                            // CreateRecordActivity.this; the local list is the
                                            // column's slot list being overwritten.
                                            AttachmentBean attachmentBean = CreateRecordActivity.this.attachmentBeen.get(mAttachmentBeanSizeSave + index);
                                            attachmentBeen.set(j, attachmentBean);
                                            index++;
                                        }
                                    }
                                }
                            }
                        }
                        // 审批模板下移除新增的附件，只保留原有数量
                        for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                            // The size is rechecked on every pass, so removal runs down from the
                            // end and stops once the list is back at mAttachmentBeanSizeSave. For
                            // example, 3 saved and 6 present removes indices 5, 4 and 3. Outside
                            // an approval template nothing is removed.
                            if (attachmentBeen.size() > mAttachmentBeanSizeSave && isApprovalTemplate)
                                attachmentBeen.remove(i);
                        }
                        break;
                }

                // This runs after the copy and trim above, so submitTask and submitDraft see the
                // reconciled list. Any other what value does nothing.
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
        // The circle dialog is shown only for label types "1", "2" and "3", the same types that
        // later wait for weather.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType()))) {
            showCircleDialog(this);
        }
        // This is a single check 3 s after start. With no city yet it asks for a location reset;
        // otherwise it requests weather for that city.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if ("".equals(city)) {
                    mNimLocationManager.reSetLocation();
                } else {
                    getWeather(city);
                }
            }
        }, 3000);
        // The model label is applied only when both beans carry a non-empty label id and the label
        // type is not "0". Model type "0" fills the type list and "4" fills the location list.
        if (mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId()) && mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && !"0".equals(mLabelBean.getLabelType())) {
            if ("0".equals(mModelLabelBean.getLabelType())) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                Map<String, String> map = new HashMap<>();
                // A top-level label (parent id "0") shows its own name; otherwise the name is
                // parent and label joined by "_", for example "A_B".
                if ("0".equals(mModelLabelBean.getParentId())) {
                    map.put("name", mModelLabelBean.getLabelName());
                } else {
                    map.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                }
                map.put("id", mModelLabelBean.getLabelId());
                label_tempId.put(mModelLabelBean.getLabelId(), map);
                Iterator iter = label_tempId.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Map<String, String> value = (Map<String, String>) entry.getValue();
                    // The map built just above has no "isHaveSon" key, so its single entry is
                    // always added.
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
                // Same naming rule as the type list, using position names.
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

        // Type "0" fills the type list and then loads operator info. Types "1" to "3" create from
        // the label. Any other non-empty type, such as "4", does neither. Without a label id only
        // operator info is loaded.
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
                // For label types 1 to 3 the columns are built only once weather data exists.
                waitForWeather();
            }
        } else {
            getOperaterInfo();
        }
        refreshAttachmentLayoutVis();
    }

    /**
     * Polls every 300 ms with no attempt limit until weatherBean is non-null, then builds the
     * approval columns from mApprovalTemplate.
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

}
