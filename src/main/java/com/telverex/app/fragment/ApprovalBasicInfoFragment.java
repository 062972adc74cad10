package com.telverex.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.ApprovalOpinionAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalRelateBatch;
import com.telverex.model.ApprovalRelateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate
        , FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener
        , ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener{

    private static final String VIEW_TYPE = "viewType";
    private static final String ARG_POSITION = "position";
    private static final String PROJECT_ID = "projectId";
    private static final int ATTACHMENT_LIMIT = 50; // 限制上传的附件数量
    private static final String ID = "id";
    private static final String TID = "tid";
    private static final String ROLES = "mapRoles";
    private static final int FROM_PHOTO = 1;
    private static final String PROJECT_NAME = "projectName";
    public static final int ZH = 2;
    public static final int CS = 3;
    public static final int MIN_CLICK_DELAY_TIME = 9000;
    /**
     * Static and public, so entries persist across fragment instances until some instance reaches
     * onDestroy and clears it.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private Context mContext;
    private View view;
    private RecyclerView mApprovalOpinionRv;
    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private List<MultiItemEntity> mItemEntities;
    private ListView mApprovalListView, mCcListView, mLocationTagListView, mTypeTagListView;
    private View mApprovalListViewLine, mCcListViewLine, mLocationTagListViewLine, mTypeTagListViewLine;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private QuickAdapter<RelatedInfo> adapterCc;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private QuickAdapter<XGR> mTypeTagAdapter;
    private Button btn_cancle, btn_sure;
    private LinearLayout approval_layout;
    private RelativeLayout rlWorkTemplateIdFuck;
    private String workTemplateIdFuck;
    private String infoTypeFuck = "";

    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private FilesListView mFilesRv;

    private ImageView addAttachmentIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private ImageView arrowWzbqIv;
    private ImageView arrowLxbqIv;
    private ImageView mSelectApprovalIv;
    private ImageView mSelectCcIv;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;

    private ImageView mShowAllRetrialTemIv;
    private ImageView mShowAllApprovalTemIv;

    String parId = "";
    String parName = "";
    String task_endTime = "";// 审批通过截止日期
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    CustomDialog mDialog;
    private TextView mSelctCcTv;
    private TextView mSelectApprovalTv;
    private LinearLayout mSelectApprovalLayout, mSelectCcLayout;
    private LinearLayout mContentLl, mLocationTagLayout, mTypeTagLayout;
    private TextView mContentTv;
    private TextView tv_ct_zx;
    private TextView tv_ct_wzbq_c;
    private TextView tv_ct_lxbq_c;
    private TextView tv_ct_nr_c;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private ImageView statisticsCopyIv;

    private View listView4_down_line;
    private View listView3_down_line;

    private ProgressDialog progressDialogOss;

    private LinearLayout mApprovalAllOpinionLl;

    private View mApprovalOpinionRvLine;

    private String remoteIds;
    private String localNames;
    private String localPaths;
    private String localSizes;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private int mAttachmentBeanSizeSave;
    /**
     * Both counters start at 0.
     */
    private int isCancel0 = 0, isCancel1 = 0;
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;
    private List<RelatedInfo> mApprovalList = new ArrayList<>(); // 审核列表
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>(); // 审核列表
    private ArrayList<RelatedInfo> mApprovalListSave;
    public List<RelatedInfo> ccList = new ArrayList<>(); // 需要抄送的人(抄送类型)
    private List<RelatedInfo> tempCcList = new ArrayList<>();
    private ArrayList<RelatedInfo> mCcListSave;
    private List<XGR> mLocationTagList = new ArrayList<>();
    private List<XGR> mTypeTagList = new ArrayList<>();
    private List<ApprovalRelateBatch> mApprovalRelateBatch; // 审批明细
    private List<RelatedInfo> mApprovalAllRelated; // 审批和复审列表
    /**
     * Keyed by an integer position, with one list of selected people per key.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    private String mApprovalTypeName;
    private List<ApprovalRelateList> approvalRelateList = new ArrayList<>();
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLine1;
    private TextView mApprovalTemplateTv;
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>(); // 审核模板信息
    private List<String> mColumnTitles; // 列标题列表
    private List<String> mColumnContents; // 列内容列表
    private String mId = "", mProjectId = "", mTid = "", mGroupId;
    private String mProjectName;
    private String batchNum;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private String mViewType = "";
    private long lastClickTime = 0L;
    private boolean hasPreTem = false;
    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    /**
     * Maps a file_id to its file name.
     */
    private HashMap<String, String> mFileNamesMap = new HashMap<>(); // 文件file_id-文件名
    private String preBasicInfoIds;
    private String preBasicInfoContents;
    private String preShowFlags;
    /**
     * Maps a document key to its name.
     */
    private HashMap<String, String> mPreInfoNameMap; // 文档key-名字
    private RelativeLayout mFilesRl;
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    /**
     * Maps a key to the saved child-column list for that key, so data can be restored per key.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>(); // 子拉单相关信息保存
    private String mChildColumnInfo;
    private View mContentView;
    private boolean mBaseInfoEditable = false; // 基础信息是否可编辑，默认为false,编辑状态则为true
    private boolean mTagEditable;
    private String mWorkTemplateId;
    private String mWorkTemplateTitle;
    private String mWorkTemplateNodeId;
    private String workTemplateNodeIds = "";
    private String temCustomIdList;
    private String temCustomContentList;
    private View mContentLine;
    private int mColumnContentAddPosition;
    /**
     * Maps a file id to the attachments of that file.
     */
    private HashMap<String, List<AttachmentBean>> mPreAttMap;// 文件fileId-fileBean
    private RelativeLayout otherLl;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    private Map<String, List<AttachmentBean>> mAttListMap;
    private MapRoles mMapRoles;
    private AllResourcesData mAllResourcesData;
    private String mIntentMatchingResult;
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsGroupId;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private View downPartLine;
    private View mContentLineView;

    /**
     * True while the matching list is expanded. It is reset to false together with the arrow icon
     * in hideZxView and hideCcView.
     */
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>(); // 统计的附件列表
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private Handler mHandler;
    private String mTitle;
    private TimePickerView mTimePickerView;
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;

    /**
     * Collapses the state of the approval list arrow. The flag and the down-arrow icon are changed
     * together so they never disagree.
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Same as hideZxView, but for the copy-to list arrow and its flag.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Puts every argument into the bundle so onCreate can restore them. Arguments survive
     * recreation by the system, while fields set in a constructor would not.
     */
    public static ApprovalBasicInfoFragment newInstance(int position, String id, String projectId, String tid
            , String pName, MapRoles mapRoles, String viewType, String title, String batchNum) {
        ApprovalBasicInfoFragment fragment = new ApprovalBasicInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putString(ID, id);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(TID, tid);
        bundle.putString(PROJECT_NAME, pName);
        // Stored with putSerializable, so MapRoles must stay Serializable; the fragment reads it
        // back by casting in onCreate.
        bundle.putSerializable(ROLES, mapRoles);
        bundle.putString(VIEW_TYPE, viewType);
        bundle.putString("title", title);
        bundle.putString("batchNum", batchNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the other overload but leaves batchNum out of the bundle, so the fragment sees it as
     * null.
     */
    public static ApprovalBasicInfoFragment newInstance(int position, String id, String projectId, String tid
            , String pName, MapRoles mapRoles, String viewType, String title) {
        ApprovalBasicInfoFragment fragment = new ApprovalBasicInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putString(ID, id);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(TID, tid);
        bundle.putString(PROJECT_NAME, pName);
        bundle.putSerializable(ROLES, mapRoles);
        bundle.putString(VIEW_TYPE, viewType);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept so code outside the lifecycle callbacks can use it after attach.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance. Id,
        // project id and tid default to "" when absent, but project name, view type, title, roles
        // and batchNum may be null.
        mId = getArguments().getString(ID, "");
        mProjectId = getArguments().getString(PROJECT_ID, "");
        mTid = getArguments().getString(TID, "");
        mProjectName = getArguments().getString(PROJECT_NAME);
        mViewType = getArguments().getString(VIEW_TYPE);
        mTitle = getArguments().getString("title");
        mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        // Null when the overload without batchNum was used to create the fragment.
        batchNum = getArguments().getString("batchNum");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any removal or update of a team pushed by the NIM SDK re-runs setData, so the screen is
        // rebuilt from current data instead of showing stale team state.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                setData();
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                setData();
            }
        };
        // Registration is paired with the removal in onDestroy. The same observer instances must
        // be passed with false there, which is why they are kept in fields rather than created
        // inline.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        return inflater.inflate(R.layout.fragment_approval_basic_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 通过编号得到相应的控件
        mContentView = view.findViewById(R.id.rl_ct_nr);
        mContentLl = view.findViewById(R.id.ll_content);
        mContentLine = view.findViewById(R.id.content_line_view);
        mApprovalOpinionRvLine = view.findViewById(R.id.approval_opinion_rv_line);
        mPreFilesRv = view.findViewById(R.id.pre_files_rv);
        mFilesRv = view.findViewById(R.id.files_rv);
        // The top row of this files list is hidden right after binding, before any data is set.
        mFilesRv.setTopRlVis(false);
        mApprovalTemplateLine1 = view.findViewById(R.id.approval_template_line1);
        mApprovalTemplateRv = view.findViewById(R.id.approval_template_rv);
        mSelectApprovalLayout = view.findViewById(R.id.select_approval_layout);
        mSelectCcLayout = view.findViewById(R.id.select_cc_layout);
        mLocationTagLayout = view.findViewById(R.id.location_tag_layout);
        mTypeTagLayout = view.findViewById(R.id.type_tag_layout);
        approval_layout = view.findViewById(R.id.approval_layout);
        mContentTv = view.findViewById(R.id.content_tv);
        mFilesRl = view.findViewById(R.id.top_rl);
        downPartLine = view.findViewById(R.id.down_part_line);
        statisticsRl = view.findViewById(R.id.statistics_rl);
        statisticsNameTv = view.findViewById(R.id.statistics_name_tv);
        statisticsDelIv = view.findViewById(R.id.statistics_del_iv);
        statisticsFileListView = view.findViewById(R.id.statistics_file_view);
        statisticsCopyIv = view.findViewById(R.id.statistics_copy_iv);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        statisticsCopyIv.setOnClickListener(this);
        mSelectApprovalTv = view.findViewById(R.id.select_approval_tv);
        tv_ct_zx = view.findViewById(R.id.tv_ct_zx);
        mSelctCcTv = view.findViewById(R.id.select_cc_tv);
        tv_ct_wzbq_c = view.findViewById(R.id.project_tag_hint_tv);
        tv_ct_lxbq_c = view.findViewById(R.id.tv_ct_lxbq_c);
        tv_ct_nr_c = view.findViewById(R.id.tv_ct_nr_c);
        arrowLxbqIv = view.findViewById(R.id.arrow_lxbq_iv);
        arrowWzbqIv = view.findViewById(R.id.arrow_wzbq_iv);
        mSelectApprovalIv = view.findViewById(R.id.select_approval_iv);
        mSelectCcIv = view.findViewById(R.id.select_cc_iv);
        rlWorkTemplateIdFuck = view.findViewById(R.id.rlWorkTemplateIdFuck);
        mApprovalListView = view.findViewById(R.id.approval_person_lv);
        mApprovalListViewLine = view.findViewById(R.id.approval_person_lv_line);
        mApprovalOpinionRv = view.findViewById(R.id.approval_opinion_rv);
        mCcListView = view.findViewById(R.id.cc_list_view);
        mCcListViewLine = view.findViewById(R.id.cc_list_view_line);
        mLocationTagListView = view.findViewById(R.id.location_tag_lv);
        mLocationTagListViewLine = view.findViewById(R.id.location_tag_lv_line);
        mTypeTagListView = view.findViewById(R.id.type_tag_lv);
        mTypeTagListViewLine = view.findViewById(R.id.type_tag_lv_line);
        btn_cancle = view.findViewById(R.id.cancle_btn);
        btn_sure = view.findViewById(R.id.confirm_btn);
        otherLl = view.findViewById(R.id.other_ll);
        addAttachmentIv = view.findViewById(R.id.add_attachment_iv);
        addLxbqIv = view.findViewById(R.id.add_lxbq_iv);
        addWzbqIv = view.findViewById(R.id.add_wzbq_iv);
        listView4_down_line = view.findViewById(R.id.listView4_down_line);
        listView3_down_line = view.findViewById(R.id.listView3_down_line);

        // Both tag sections and their divider lines start hidden. They stay hidden until later
        // code shows them.
        mLocationTagLayout.setVisibility(View.GONE);
        mTypeTagLayout.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);

        mApprovalAllOpinionLl = view.findViewById(R.id.approval_all_opinion_ll);
        mShowAllRetrialTemIv = view.findViewById(R.id.show_all_retrial_tem_iv);
        mShowAllApprovalTemIv = view.findViewById(R.id.show_all_approval_tem_iv);
        TextView staticsTv = view.findViewById(R.id.project_tag_tv);
        // Only the exact manage flag "2" swaps the tag title to R.string.manager_tag. Any other
        // value, including null, keeps the layout's own text.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            staticsTv.setText(R.string.manager_tag);
        }
        sh_zx_lv = view.findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);
        sh_cc_lv = view.findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        // onInterceptTouchEvent always returns false, so the list never steals touches and item
        // views receive their events as usual.
        mApprovalOpinionRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated in the fragment lifecycle, so every view bound there is already
        // set. initData is called before setData.
        initData();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These maps are static, so every instance of this fragment shares them and they outlive
        // any single one. Destroying one instance empties them for all others too.
        tempId.clear();
        label_tempId.clear();
        // Drops pending OkGo requests tagged with this fragment, so their callbacks do not touch a
        // destroyed fragment. Only requests whose tag is this instance are cancelled.
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
    }

    public boolean isApprovalTemplate() {
        return isApprovalTemplate;
    }

    /**
     * Null until a work template id is assigned, since the field has no initializer.
     */
    public String getTemId() {
        return mWorkTemplateId;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller are seen here. It is
     * null until something assigns it, since the field has no initializer.
     */
    public List<RelatedInfo> getApprovalListSave() {
        return mApprovalListSave;
    }

    /**
     * Returns the field itself, not a copy. It is null until assigned.
     */
    public List<RelatedInfo> getCcListSave() {
        return mCcListSave;
    }

}
