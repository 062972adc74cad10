/*
 * Shows and edits the basic information of one approval item: approvers, copy recipients, location
 * and type tags, content text, the item's own attachments, template columns, approval history and
 * a linked statistics block. onActivityCreated runs initData to build the list adapters and then
 * setData, whose response flows through formatChildColumnAttachment, setUI (plus formatColumnList
 * and setApprovalColumn for template items) and finally setInfoType for the item's own
 * attachments. Picker screens started from here report back through onActivityResult, which edits
 * the shared lists and adapters in place. Submitting goes through checkColumnEmptyBeforeSubmitData
 * and updateFiles, whose upload handler calls submitData to flatten all state into one
 * UPDATE_INFO_NEW post. The static tag maps tempId and label_tempId are shared by every instance
 * and are cleared on cancel, successful submit and destroy.
 */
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
import com.telverex.app.utils.RequestCode;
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
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telverex.app.activity.ApprovalOpinionActivity;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectLocationTagActivity;
import com.telverex.app.activity.SelectNodePersonActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.SelectTypeTagActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import java.util.Calendar;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.adapter.ApprovalAllRelatedAdapter;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MessagePushUtil.PushManager;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalAllRelated;
import com.telverex.model.CommonResponse;
import com.telverex.model.SelectTagInfo;
import java.io.IOException;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.PreWorkTemplateListBean;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.WorkTempIdListActivity;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.camera.utils.Utils;
import com.telverex.model.UpdateInfoModel;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import com.ess.filepicker.model.EssFile;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.view.CaptureCenter;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.GetRelatedColumnList;
import com.telverex.model.MatchingColumnBean;
import java.util.Collections;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.model.eventModels.EventAttachmentListBean;
import org.greenrobot.eventbus.EventBus;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.activity.WorkTemLabelUserListActivity;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.model.StatisticsAttachmentBean;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;
import com.telverex.app.activity.GroupCombineSameTermsListWebViewActivity;
import com.telverex.model.CustomBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * 详情之基本信息
 * fileName：ApprovalBasicInfoFragment
 * describe：审批详情基本信息
 */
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
    /**
     * Request code for the album picker started from the bottom dialog; onActivityResult routes it
     * to onPickedLocal.
     */
    private static final int FROM_PHOTO = 1;
    private static final String PROJECT_NAME = "projectName";
    public static final int ZH = 2;
    public static final int CS = 3;
    /**
     * Window in milliseconds for the submit button: a tap that comes less than 9000 ms after the
     * last accepted tap is ignored, so one submission can't be posted twice by quick taps.
     */
    public static final int MIN_CLICK_DELAY_TIME = 9000;
    /**
     * Selected location tags, keyed by tag id, each value a map with "id", "name" and sometimes
     * "isHaveSon". It is static, so every instance shares it. It is handed to
     * SelectLocationTagActivity and replaced by the map that activity returns. submitData sends
     * only entries whose isHaveSon is absent or "false".
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Selected type tags, with the same layout and the same submit rule as tempId. It is handed to
     * SelectTypeTagActivity and replaced by that screen's result.
     */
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
    /**
     * Work template id and info type of the loaded item, set in setData. When the template id is
     * non-empty and the info type is "3" or "7", approver rows lose their add and delete buttons.
     * infoTypeFuck starts as "" so its equals calls in convert work before the first response.
     */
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

    /**
     * parId through labelId are scratch fields: submitData resets each one to "" and then fills it
     * as a ";"-joined list before posting.
     */
    String parId = "";
    String parName = "";
    String task_endTime = "";// 审批通过截止日期
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    /**
     * The confirm dialog most recently built by checkColumnEmptyBeforeSubmitData; its two button
     * handlers dismiss it through this field.
     */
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
    /**
     * The item's own attachments, without child-group ones. During updateFiles child-group
     * attachments are appended after index mAttachmentBeanSizeSave for the upload, and the handler
     * or the failure path cuts them off again.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Size of attachmentBeen before updateFiles appended child-group attachments; it is the cut
     * point used when uploaded copies are handed back and the extra entries are removed.
     */
    private int mAttachmentBeanSizeSave;
    /**
     * Counts built in setUI from the relations that belong to the current user: parType "2" or an
     * active approver row adds one to both. A count of 0 hides the approver picker (isCancel0) or
     * the copy picker (isCancel1) and the row add and delete buttons.
     */
    private int isCancel0 = 0, isCancel1 = 0;
    /**
     * Set in setUI when the current user has an approver row (1) or a copy row (2), and whether
     * that row is soft-deleted.
     */
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;
    private List<RelatedInfo> mApprovalList = new ArrayList<>(); // 审核列表
    /**
     * Approver rows that came from the server, appended by setUI. delPersonList looks up a row's
     * id here to choose between a soft delete (delFlag "1") and removing the row outright.
     */
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>(); // 审核列表
    /**
     * Deep clones of the approvers as loaded, made at the end of setUI so later edits to the live
     * rows do not reach them; null until the first load.
     */
    private ArrayList<RelatedInfo> mApprovalListSave;
    public List<RelatedInfo> ccList = new ArrayList<>(); // 需要抄送的人(抄送类型)
    /**
     * Copy rows that came from the server; delCcList uses it the same way delPersonList uses
     * mTempApprovalList.
     */
    private List<RelatedInfo> tempCcList = new ArrayList<>();
    private ArrayList<RelatedInfo> mCcListSave;
    private List<XGR> mLocationTagList = new ArrayList<>();
    private List<XGR> mTypeTagList = new ArrayList<>();
    /**
     * History rows grouped by consecutive batch number in setUI; each group is one expandable
     * entry of the opinion list.
     */
    private List<ApprovalRelateBatch> mApprovalRelateBatch; // 审批明细
    private List<RelatedInfo> mApprovalAllRelated; // 审批和复审列表
    /**
     * People picked for a person-picker column, keyed by the column's index in mRelatedColumnList.
     * getColumnContentDetails sends the first person's user id for each column.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    private String mApprovalTypeName;
    private List<ApprovalRelateList> approvalRelateList = new ArrayList<>();
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLine1;
    private TextView mApprovalTemplateTv;
    /**
     * Set to true by setUI once the item has a work template id. It switches on node numbering in
     * the approver list, the node picker, the 500-character check and the template-only submit
     * parameters.
     */
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>(); // 审核模板信息
    private List<String> mColumnTitles; // 列标题列表
    private List<String> mColumnContents; // 列内容列表
    private String mId = "", mProjectId = "", mTid = "", mGroupId;
    private String mProjectName;
    private String batchNum;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private String mViewType = "";
    /**
     * Time in milliseconds of the last accepted submit tap; compared with MIN_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0L;
    /**
     * True when formatColumnList found pre-task templates; submitData only sends preBasicInfoIds
     * and preShowFlags when it is set.
     */
    private boolean hasPreTem = false;
    /**
     * Enclosure group ids in server order; together with mFileNamesMap (id to group name) it is
     * what FilesListView.buildGroupAndData groups attachments by.
     */
    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>(); // 文件file_id-文件名
    private String preBasicInfoIds;
    private String preBasicInfoContents;
    private String preShowFlags;
    private HashMap<String, String> mPreInfoNameMap; // 文档key-名字
    private RelativeLayout mFilesRl;
    String sColumnName = "";
    String sColumnContent = "";
    /**
     * Debounce gate for dictionary lookups typed into columns. The first change schedules one
     * lookup 500 ms later, and changes inside that window only update sColumnName and
     * sColumnContent, so the lookup uses the latest text.
     */
    boolean postDelay = true;
    /**
     * Filled per child template id in formatColumnList with blank copies of a group's columns plus
     * an attachment placeholder.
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
    /**
     * Position in mRelatedColumnList of the column whose picker is open; the picker result
     * handlers and the date picker write back to this position.
     */
    private int mColumnContentAddPosition;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;// 文件fileId-fileBean
    private RelativeLayout otherLl;
    /**
     * Parallel lists built by formatColumnReceiptAmount: the columns that received a receipt
     * amount and their adapter positions, pair for pair at the same index.
     */
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    /**
     * Child-group attachments keyed by related column group id, split by billFlag: "1" goes to the
     * receipt map, "0" to mAttListMap. Built in formatChildColumnAttachment before
     * formatColumnList reads them.
     */
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    private Map<String, List<AttachmentBean>> mAttListMap;
    private MapRoles mMapRoles;
    private AllResourcesData mAllResourcesData;
    /**
     * Snapshot of the matching-label contents built in getMatchingLabelIds: the values in one
     * group are joined by "," and a ";" closes each group. The AUTO_MATCHING_LABELS case compares
     * the returned rows with it to find rows that are new.
     */
    private String mIntentMatchingResult;
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    /**
     * Statistics link fields sent as they are by submitData. setStatisticsAndUI and the delete
     * icon clear all of them together.
     */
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
     * Whether the approver list (isShZxLv) or the copy list (isShCcLv) is expanded; the arrow
     * icons toggle them and ListViewHeight reads them to size the list.
     */
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>(); // 统计的附件列表
    /**
     * Comma-joined attachment ids and owning info ids of the statistics attachments, built in
     * formatStatisticsAtt and sent with the submit.
     */
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private Handler mHandler;
    private String mTitle;
    private TimePickerView mTimePickerView;
    /**
     * Holds the values and ids of the weather sample columns that formatRelatedColumnList pulls
     * out of the column list; submitData asks it for the column id and content JSON.
     */
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;

    /**
     * Only resets the flag and the arrow icon; the caller still has to run
     * ListViewHeight.setBasedOnThreeChildren for the height to change.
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
     * Factory that packs every value onCreate reads into the arguments bundle. The other overload
     * leaves out batchNum, so onCreate then reads null for it.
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
        bundle.putSerializable(ROLES, mapRoles);
        bundle.putString(VIEW_TYPE, viewType);
        bundle.putString("title", title);
        bundle.putString("batchNum", batchNum);
        fragment.setArguments(bundle);
        return fragment;
    }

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

    /**
     * The context kept here is used for dialogs, adapters and layout inflation for the rest of the
     * fragment's life.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments bundle exists, so the fragment has to be made through newInstance;
        // missing ids default to "" and other strings to null.
        mId = getArguments().getString(ID, "");
        mProjectId = getArguments().getString(PROJECT_ID, "");
        mTid = getArguments().getString(TID, "");
        mProjectName = getArguments().getString(PROJECT_NAME);
        mViewType = getArguments().getString(VIEW_TYPE);
        mTitle = getArguments().getString("title");
        mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        batchNum = getArguments().getString("batchNum");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both NIM team observers reload the item through setData, so a change to the linked chat
        // team refreshes this page. They are registered here, removed in onDestroy and detached
        // around a submit.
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
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        return inflater.inflate(R.layout.fragment_approval_basic_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 通过编号得到相应的控件
        mContentView = view.findViewById(R.id.rl_ct_nr);
        // Only finds views and sets listeners; no data is loaded yet. Adapters are attached later
        // in initData.
        mContentLl = view.findViewById(R.id.ll_content);
        mContentLine = view.findViewById(R.id.content_line_view);
        mApprovalOpinionRvLine = view.findViewById(R.id.approval_opinion_rv_line);
        mPreFilesRv = view.findViewById(R.id.pre_files_rv);
        mFilesRv = view.findViewById(R.id.files_rv);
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

        // Tag layouts and their divider lines start hidden; refreshAttachmentLayoutVis shows them
        // once the tag adapters hold rows.
        mLocationTagLayout.setVisibility(View.GONE);
        mTypeTagLayout.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);

        mApprovalAllOpinionLl = view.findViewById(R.id.approval_all_opinion_ll);
        mShowAllRetrialTemIv = view.findViewById(R.id.show_all_retrial_tem_iv);
        mShowAllApprovalTemIv = view.findViewById(R.id.show_all_approval_tem_iv);
        TextView staticsTv = view.findViewById(R.id.project_tag_tv);
        // When the company manage flag is "2" the tag heading shows a different string resource.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            staticsTv.setText(R.string.manager_tag);
        }
        sh_zx_lv = view.findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);
        sh_cc_lv = view.findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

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
        // initData has to run before setData because setUI fills adapters that initData creates.
        super.onActivityCreated(savedInstanceState);
        initData();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag maps are static, so they are cleared here to keep the next instance from
        // starting with this one's selection.
        tempId.clear();
        label_tempId.clear();
        // Cancels pending OkGo requests tagged with this fragment so their callbacks don't reach
        // views that are gone.
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
    }

    /**
     * Whether the loaded item uses a work template; stays false until setUI sees a template id.
     */
    public boolean isApprovalTemplate() {
        return isApprovalTemplate;
    }

    public String getTemId() {
        return mWorkTemplateId;
    }

    /**
     * Returns the deep clones made in setUI, or null before the first load.
     */
    public List<RelatedInfo> getApprovalListSave() {
        return mApprovalListSave;
    }

    public List<RelatedInfo> getCcListSave() {
        return mCcListSave;
    }


    /**
     * Callback of checkColumnEmptyBeforeSubmitData; the check only ever calls it with true, and
     * only when the submit should go on.
     */
    public interface OnCheckColumnContentListener {
        void onCheckColumnContentListener(boolean isOK);
    }

    public void initData() {
        // Receives the outcome of the upload that updateFiles starts. Message 1 hands the uploaded
        // copies back, trims the list and submits; message 2 does the same work without
        // submitting.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 || msg.what == 2) {
                    //对于上传图片的附件需要增加在外部的附件中
                    if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave && mApprovalColumnAdapter != null) {
                        // Copies the uploaded beans back into each child group's attachment
                        // placeholder in adapter order, the same order updateFiles appended them
                        // in. Example: saved size 3 and two groups holding 2 and 1 attachments:
                        // indexes 3 and 4 go to the first group and index 5 to the second.
                        List<?> beanList = mApprovalColumnAdapter.getData();
                        int m = 0;
                        for (int i = 0; i < beanList.size(); i++) {
                            if ("child".equals(((RelatedColumnListBean) beanList.get(i)).getColumnType()) && "1010".equals(((RelatedColumnListBean) beanList.get(i)).getLabelType())) {
                                List<AttachmentBean> childAttachmentList = ((RelatedColumnListBean) beanList.get(i)).getChildAttachmentList();
                                for (int k = 0; k < childAttachmentList.size(); k++) {
                                    childAttachmentList.set(k, attachmentBeen.get(mAttachmentBeanSizeSave + m));
                                    m = m + 1;
                                }
                            }
                        }
                    }
                    //先把上传的图片从附件中删除
                    for (int t = attachmentBeen.size() - 1; t > -1; t--) {
                        // Loop index t follows the shrinking end of the list, so this trims
                        // attachmentBeen back to mAttachmentBeanSizeSave entries, and only for
                        // template items. Example: size 6 and saved 3 removes indexes 5, 4 and 3
                        // and leaves the rest alone.
                        if (attachmentBeen.size() > mAttachmentBeanSizeSave && isApprovalTemplate) {
                            attachmentBeen.remove(t);
                        }
                    }
                }
                // Runs for every message; only message 1 goes on to the submit.
                refreshDownPartLineVis();
                if (msg.what == 1) {
                    submitData();// 提交数据判断
                }
            }
        };
        //区分图片和文件类型
        for (int i = 0; i < attachmentBeen.size(); i++) {
            // customFileType 1 marks images by file extension and 0 everything else, the same
            // marking used by the picker paths and the load paths.
            if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath())))
                attachmentBeen.get(i).setCustomFileType(1);
            else
                attachmentBeen.get(i).setCustomFileType(0);
        }
        mShowAllRetrialTemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page gets typeFlag 2 for the retrial template columns and 3 for the
                // approval comment columns; both need mAllResourcesData, so they only work after
                // setData has loaded.
                CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST + "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() + "&typeFlag=2" + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId, "查看");
            }
        });
        mShowAllApprovalTemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST + "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() + "&typeFlag=3" + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId, "查看");
            }
        });
        mContentTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the content text can scroll, the parent is told not to take the gesture
                // until the finger lifts. Returning false lets ScrollingMovementMethod still
                // handle the touch.
                if (canVerticalScroll(mContentTv)) {
                    mContentTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_ct_zx.setText("审批:");
        mSelectApprovalLayout.setOnClickListener(new View.OnClickListener() {
            // 审批人
            @Override
            public void onClick(View v) {
                // A template item whose current batch has more than one node uses the node picker.
                // Example: "3" opens SelectNodePersonActivity, while "1", an empty value or a
                // non-template item opens SelectPartakerActivity. Integer.parseInt throws on text
                // that is not a number.
                String currentBatchNodeCounts = mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeCounts();
                if (isApprovalTemplate && !TextUtils.isEmpty(currentBatchNodeCounts) && Integer.parseInt(currentBatchNodeCounts) > 1) {
                    SelectNodePersonActivity.startActivity(ApprovalBasicInfoFragment.this, mApprovalList, ccList, false, mWorkTemplateId, mProjectId, mProjectName, mId, batchNum, isApprovalTemplate);
                }else{
                    String type;
                    if (isApprovalTemplate) {
                        type = "approvalTem";
                    } else {
                        type = "approval";
                    }
                    SelectPartakerActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName, type, mApprovalList, ccList, "", mWorkTemplateId);
                }
            }
        });

        mSelectCcLayout.setOnClickListener(new View.OnClickListener() {
            // 抄送人
            @Override
            public void onClick(View v) {
                // Both lists go to the copy picker so it can see who is already an approver; the
                // result comes back under SELECT_CC.
                SelectCCActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName, mApprovalList, ccList, mId, "");
            }
        });

        addWzbqIv.setOnClickListener(new View.OnClickListener() {// 位置标签
            @Override
            public void onClick(View v) {
                // The shared tempId map goes in so the picker starts from the current selection;
                // the LOCATION_TAG case replaces the map with what it returns.
                SelectLocationTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, tempId);
            }
        });

        addLxbqIv.setOnClickListener(new View.OnClickListener() {// 类型标签
            @Override
            public void onClick(View v) {
                SelectTypeTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, label_tempId);
            }
        });

        addAttachmentIv.setOnClickListener(new View.OnClickListener() {
            // 添加附件
            @Override
            public void onClick(View v) {
                // Group id "0" stands for the item's own attachment list rather than a named
                // enclosure group.
                selectAttachment("0");
            }
        });

        // 取消
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the shared tag maps before the host closes, because they would otherwise
                // carry into the next item.
                tempId.clear();
                label_tempId.clear();
                ((TaskDetailsActivity) getActivity()).finishThisView();
            }
        });
        // 提交
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: with lastClickTime 0, a tap at 100000 ms passes and stores 100000; a
                // tap at 105000 is 5000 ms later and is dropped; a tap at 110001 passes. The time
                // is stored before validation, so a rejected check still starts the window.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                } else {
                    // 解决重复提交问题
                    return;
                }

                // Only a confirmed check goes on to updateFiles; when the dialog is cancelled
                // nothing happens.
                checkColumnEmptyBeforeSubmitData(new OnCheckColumnContentListener() {
                    @Override
                    public void onCheckColumnContentListener(boolean isOK) {
                        if (isOK) {
                            updateFiles();
                        }
                    }
                }, false);
            }
        });
        (mApprovalAdapter = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.item_approval_basick_info) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                // convert runs for every bound row, so the divider under the list is re-evaluated
                // from the current row count each time.
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                // Template mode numbers approvers inside each node. Row 0 gets 1; a later row
                // continues from the previous row's stored number while both share a node id,
                // otherwise it restarts at 1. Example: node ids A, A, B give "1.", "2.", "1.". It
                // reads the previous row's stored number, so it relies on rows being bound in
                // order.
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv, false);
                } else {
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, 1 + ".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    } else {
                        if (item.getWorkTemplateNodeId() != null && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null && item.getWorkTemplateNodeId().equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {
                            int nodeNumber = mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber();
                            item.setApprovalNodeNumber(nodeNumber + 1);
                            helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
                            helper.setVisible(R.id.number_tv, true);
                        } else {
                            helper.setText(R.id.number_tv, 1 + ".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // parName is either "company_user", which is split into company [0] and name [1],
                // or just the company, with the name taken from userName.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.par_name1, item.getUserName());
                    helper.setText(R.id.tv_company, item.getParName());
                } else {
                    String[] parNames = item.getParName().split("_");
                    helper.setText(R.id.par_name1, parNames[1]);
                    helper.setText(R.id.tv_company, parNames[0]);
                }
                // The unread marker shows unless readFlag is "1".
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                // A status is shown only for server rows that are not deleted while the item is
                // not finished (flag "2"). parStatus "4" gets the green pass label and "5" the red
                // reject label; the chosen colour is kept for the strike-through painting below.
                int parStatusColor = R.color.theme_green;
                if (item.getIsDB() && item.getDelFlag().equals("0") && !"2".equals(TaskDetailsActivity.flag)) {
                    if ("4".equals(item.getParStatus()) || "5".equals(item.getParStatus())) {
                        if ("4".equals(item.getParStatus())) {
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.theme_green));
                            helper.setText(R.id.tv_receive, "通过");
                            parStatusColor = R.color.theme_green;

                        } else if ("5".equals(item.getParStatus())) {
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.task_default_red));
                            helper.setText(R.id.tv_receive, "驳回");
                            parStatusColor = R.color.task_default_red;
                        }
                        helper.setVisible(R.id.iv_approval, false);
                    } else {
                        // The approve button appears only on the current user's own pending row,
                        // when the item status is not "4" and participantFlag is not "1".
                        if (Preferences.getUserID().equals(item.getParId()) && !"4".equals(mAllResourcesData.getStatusFlag()) && !"1".equals(item.getParticipantFlag())) {
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, true);
                        } else {
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, false);
                        }
                    }
                } else {
                    helper.setVisible(R.id.iv_approval, false);
                    helper.setText(R.id.tv_receive, "");
                }
                // Opens the opinion screen for this approver; its result arrives as
                // APPROVAL_OPINION, which reloads the whole item.
                helper.setOnClickListener(R.id.iv_approval, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(TaskDetailsActivity.flag)) {
                            Toast.makeText(getActivity(), "本审批已经结束", Toast.LENGTH_SHORT).show();
                        } else {
                            // 弹出审批界面
                            ApprovalOpinionActivity.start(ApprovalBasicInfoFragment.this, "1", mProjectId, mProjectName, item.getParId(), mId, mTid, mMapRoles, mViewType, mTitle, mAllResourcesData, true);
                        }
                    }
                });
                // delPersonList either marks the row deleted or removes it; notifyDataSetChanged
                // then repaints the strike-through.
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delPersonList(item);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });
                // Restores a soft-deleted approver and then takes the same person out of the copy
                // list, matched by the row's parId against either the copy row's id or its parId,
                // so nobody is both approver and copy recipient.
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean isExist = false;
                        RelatedInfo del = null;
                        for (RelatedInfo relatedInfo : ccList) {
                            if (relatedInfo == null) {
                                continue;
                            }
                            if (item.getParId().equals(relatedInfo.getId()) || item.getParId().equals(relatedInfo.getParId())) {
                                isExist = true;
                                del = relatedInfo;
                                break;
                            }
                        }

                        if (isExist) {
                            delCcList(del);
                            adapterCc.notifyDataSetChanged();
                        }
                    }
                });
                // Template items of info type "3" or "7" don't allow adding or removing approvers,
                // whatever the row state.
                if (!TextUtils.isEmpty(workTemplateIdFuck) && (infoTypeFuck.equals("3") || infoTypeFuck.equals("7"))) {
                    //此时不能删除或者增加参与人
                    helper.setInVisible(R.id.del, false);
                    helper.setVisible(R.id.add, false);
                } else {
                    // Deleted rows are struck through and greyed. Add shows only for currType "1"
                    // or "2", forbiddenFlag "1" hides both buttons, and a finished item or
                    // isCancel0 of 0 hides both again.
                    if (item.getDelFlag().equals("1")) {
                        int colorGrey = R.color.default_grey_color;
                        helper.setTextPaintFlags(R.id.tv_company, true);
                        helper.setTextPaintFlags(R.id.par_name1, true);
                        helper.setTextPaintFlags(R.id.number_tv, true);
                        helper.setTextPaintFlags(R.id.tv_receive, true, parStatusColor, colorGrey);
                        helper.setVisible(R.id.read_flag, false);
                        if ("1".equals(item.getForbiddenFlag())) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        } else {
                            if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                                helper.setVisible(R.id.del, false);
                                helper.setVisible(R.id.add, true);
                            } else {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                            if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                        }
                    } else if (item.getDelFlag().equals("0")) {
                        // Active rows are painted normally; delete shows under the same currType,
                        // forbidden, finished and isCancel0 rules as the deleted case.
                        int colorGrey = R.color.default_grey_color;
                        helper.setTextPaintFlags(R.id.tv_company, false);
                        helper.setTextPaintFlags(R.id.par_name1, false);
                        helper.setTextPaintFlags(R.id.number_tv, false);
                        helper.setTextPaintFlags(R.id.tv_receive, false, parStatusColor, colorGrey);
                        if ("1".equals(item.getForbiddenFlag())) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        } else {
                            if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                                helper.setVisible(R.id.del, true);
                                helper.setVisible(R.id.add, false);
                            } else {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                            if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                        }
                    }
                }
                // addFlag "1" is set in setUI for rows that were deleted when loaded; such rows
                // never get the approve button.
                if (item.getAddFlag() != null) {
                    if ("1".equals(item.getAddFlag())) {
                        helper.setVisible(R.id.iv_approval, false);
                    }
                }
                // The last row hides its bottom divider view7; view8 stays hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);

        (adapterCc = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.jbxx_child_list_item2) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                // Copy rows use the same name splitting and unread rule as approver rows.
                setLineVisible(mCcListViewLine, adapterCc.getCount());
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    String[] parNames = item.getParName().split("_");
                    helper.setText(R.id.tv_company, parNames[0]);
                    helper.setText(R.id.parName2, parNames[1]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                // Follow state is shown only on server rows. On the current user's own copy row
                // with parType "1", parStatus "2" shows the follow label and the unfollow button,
                // "3" shows the follow button, and anything else shows neither. On other people's
                // rows "2" shows only the label.
                if (item.getIsDB()) {
                    if (item.getParType() != null || item.getParStatus() != null) {
                        if (Preferences.getUserID().equals(item.getParId())) {// 判断是不是自己加的关注
                            if ("1".equals(item.getParType())) {// 关注类型
                                if ("2".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {// 添加关注的人
                                    helper.setText(R.id.tv_receive, "关注");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, true);
                                } else if ("3".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {// 取消关注的人
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, true);
                                    helper.setInVisible(R.id.no_track, false);
                                } else {
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, false);
                                }
                            }
                        } else {
                            if ("2".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "关注");
                                helper.setInVisible(R.id.track, false);
                                helper.setInVisible(R.id.no_track, false);
                            } else if ("3".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);
                                helper.setInVisible(R.id.no_track, false);
                            }
                        }
                    } else {
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track, false);
                        helper.setInVisible(R.id.no_track, false);
                    }
                } else {
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                }
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delCcList(item);
                        setLineVisible(mCcListViewLine, adapterCc.getCount());
                        notifyDataSetChanged();
                    }
                });
                // Restores a soft-deleted copy recipient and removes the same person from the
                // approver list, the mirror of the approver add button.
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean isExist = false;
                        RelatedInfo del = null;
                        for (RelatedInfo relatedInfo : mApprovalList) {
                            if (relatedInfo == null) {
                                continue;
                            }
                            if (item.getParId().equals(relatedInfo.getId()) || item.getParId().equals(relatedInfo.getParId())) {
                                isExist = true;
                                del = relatedInfo;
                                break;
                            }
                        }

                        if (isExist) {
                            delPersonList(del);
                            mApprovalAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Unfollow asks for confirmation first and checks the finished flag again after
                // the tap, because the item may have ended while the dialog was open.
                helper.setOnClickListener(R.id.no_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("提  示").setMessage("确认执行此操作？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if ("2".equals(TaskDetailsActivity.flag)) {
                                    setToastText("本审批已结束");
                                    return;
                                }
                                upadteStatusNotrack(helper, item.getParId(), "1", "notrack");
                            }
                        });
                        builder.create().show();
                    }
                });
                // Follow posts parType "1" with btnName "track" once confirmed; upadteStatusTrack
                // updates this row's buttons when the server agrees.
                helper.setOnClickListener(R.id.track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("提  示").setMessage("确认执行此操作？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if ("2".equals(TaskDetailsActivity.flag)) {
                                    setToastText("本审批已结束");
                                    return;
                                }
                                upadteStatusTrack(helper, item.getParId(), "1", "track");
                            }
                        });
                        builder.create().show();
                    }
                });
                // Same strike-through rules as approvers, except that add on a deleted copy row
                // shows only for currType "1", while delete on an active row accepts "1" or "2".
                if (item.getDelFlag().equals("1")) {
                    int colorGreen = R.color.theme_green;
                    int colorGrey = R.color.default_grey_color;
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.parName2, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, colorGreen, colorGrey);
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                    helper.setVisible(R.id.read_flag, false);
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }
                } else if (item.getDelFlag().equals("0")) {
                    int greenBtn = R.color.theme_green, discolor = R.color.default_grey_color;
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.parName2, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, greenBtn, discolor);
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, true);
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }
                }

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(ccList);
        mCcListView.setAdapter(adapterCc);

        (mLocationTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item3) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                // Tag rows reuse the same divider rule as the person lists.
                setLineVisible(mLocationTagListViewLine, mLocationTagAdapter.getCount());
                helper.setText(R.id.positionName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the tag from the shared tempId map as well keeps submitData
                        // from sending it; the list height and the section visibility are then
                        // recomputed.
                        String del = item.getId();
                        tempId.remove(del);
                        mLocationTagAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationTagListView);
                        refreshAttachmentLayoutVis();
                    }
                });
                // The delete icon shows only for currType "1" while the base info is editable, and
                // never on a finished item.
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }
                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(mLocationTagList);
        mLocationTagListView.setAdapter(mLocationTagAdapter);

        (mTypeTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item4) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());
                helper.setText(R.id.labelName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type tag removal mirrors location tag removal, using label_tempId.
                        String del = item.getId();
                        label_tempId.remove(del);
                        mTypeTagAdapter.remove(item);
                        setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());
                        ListViewHeight.setBasedOnChildren(mTypeTagListView); // 重新计算高度
                        refreshAttachmentLayoutVis();
                    }
                });

                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }
                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(mTypeTagList);
        mTypeTagListView.setAdapter(mTypeTagAdapter);


        // Holds the grouped history batches that the expandable opinion adapter shows.
        mItemEntities = new ArrayList<>();
        // Vertical scrolling is turned off so the list lays out at full height inside the page's
        // own scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalOpinionAdapter = new ApprovalOpinionAdapter(null);
        mApprovalOpinionRv.setItemAnimator(new DefaultItemAnimator());
        mApprovalOpinionRv.setLayoutManager(linearLayoutManager);
        mApprovalOpinionAdapter.setContext(ApprovalBasicInfoFragment.this);
        mApprovalOpinionAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mApprovalOpinionRv.setAdapter(mApprovalOpinionAdapter);
        mApprovalOpinionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the clicked entry is a batch header; the dialog then loads
                // every approver of that batch number.
                ApprovalRelateBatch approvalRelateBatch = (ApprovalRelateBatch) mItemEntities.get(position);
                allApprovalPerson(approvalRelateBatch.getBatchNumber(), (ViewGroup) view.getRootView());
            }
        });

        // The files view gets the project context it needs to open attachments, and reports clicks
        // back to this fragment.
        mFilesRv.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mFilesRv.setOnItemClickListener(this);
    }

    private void updateFiles() {
        // Read-only items skip the upload and submit at once. Editable items add every child
        // group's attachments to the upload so they are uploaded too; the handler copies the
        // uploaded versions back into their groups.
        if (mBaseInfoEditable) {
            if (attachmentBeen != null) {
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> datas = mApprovalColumnAdapter.getData();
                // Appends in adapter order, which is the order the handler uses to copy uploaded
                // beans back.
                for (int i = 0; i < datas.size(); i++) {
                    if ("child".equals(datas.get(i).getColumnType())) {
                        if ("1010".equals(datas.get(i).getLabelType())) {
                            List<AttachmentBean> childAttachmentList = datas.get(i).getChildAttachmentList();
                            if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                attachmentBeen.addAll(childAttachmentList);
                            }
                        }
                    }
                }
            }
            progressDialogOss = ProgressDialog.show(getActivity(), "", "数据提交中，请稍候", true);
            OssUtil ossUtil = new OssUtil(getActivity());

            // onComplete sends message 1, so the copy-back, trim and submitData all run on the
            // handler's thread.
            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    cancelProgressDialog();
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(List<AttachmentBean> data, String jsonString) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                    // Drop the child attachments appended for this upload so they are not added twice.
                    while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        // Trims back to the saved size so a retry doesn't append the child
                        // attachments twice.
                        attachmentBeen.remove(attachmentBeen.size() - 1);
                    }
                    setToastText("附件上传失败");
                }

                @Override
                public void onProgress(int index, int total) {
                    // Swaps the OSS dialog for the base progress dialog with a counter, e.g. index
                    // 2 of total 5 shows item 2 out of 5.
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + index + "张/总" + total + "张");
                }
            });
        } else {
            submitData();
        }
    }

    /**
     * 所有审批人
     */
    private void allApprovalPerson(String approvalId, ViewGroup container) {
        // The dialog is shown at once with an empty list and filled when the response arrives. The
        // request uses the static TaskDetailsActivity.id as the info id together with the clicked
        // batch number.
        mApprovalAllRelated = new ArrayList<>();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_approval_person_info, container, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
        //设置Content见
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();

        //设置宽度为屏宽
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);//可设置dialog的位置
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18)); //设置边距
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());//设置宽度全屏
            // Full screen width and half the screen height.
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", TaskDetailsActivity.id);
        params.put("batchNumber", approvalId);
        PostRequest<CommonResponse<ApprovalAllRelated>> postRequest = OkGo.<CommonResponse<ApprovalAllRelated>>post(Urls.GET_APPROVAL_ALL_RELATED_LIST).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<ApprovalAllRelated>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllRelated>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mApprovalAllRelated = response.body().data.getApprovalAllRelatedList();
                            // Numbers nodes in the full list: a first row without a node id gets
                            // 0, a first row with one gets 1, each row whose node differs from the
                            // row before gets the next number, and a row repeating the node before
                            // gets 0. Example: A, A, B, B, C give 1, 0, 2, 0, 3.
                            int day = 1;
                            //设置节点序号
                            for (int i = 0; i < mApprovalAllRelated.size(); i++) {
                                if(i == 0 && TextUtils.isEmpty(mApprovalAllRelated.get(i).getWorkTemplateNodeId())){
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                }else if (i == 0) {
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(day);
                                } else if (!mApprovalAllRelated.get(i).getWorkTemplateNodeId().equals(mApprovalAllRelated.get(i - 1).getWorkTemplateNodeId())) {
                                    day++;
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(day);
                                } else {
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                }
                            }
                            ApprovalAllRelatedAdapter approvalAllRelatedAdapter = new ApprovalAllRelatedAdapter(mApprovalAllRelated);
                            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            recyclerView.setAdapter(approvalAllRelatedAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 删除审批的相关人
     */
    private void delPersonList(RelatedInfo data) {
        // A row that came from the server is only marked delFlag "1", so it stays visible struck
        // through and submitData leaves it out. A row added in this session is removed from both
        // the list and the adapter.
        boolean isUpdate = false;
        for (RelatedInfo relatedInfo : mTempApprovalList) {
            if (relatedInfo.getId().equals(data.getId())) {
                isUpdate = true;
                data.setDelFlag("1");
                break;
            }
        }
        if (!isUpdate) {
            mApprovalList.remove(data);
            mApprovalAdapter.remove(data);
        }
        // More than 9 rows shows the expand arrow; 9 or fewer hides it and collapses the list.
        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
            hideZxView();
        }
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);
    }

    /**
     * 删除审批的抄送人
     */
    private void delCcList(RelatedInfo data) {

        // Same soft-or-hard removal as delPersonList, for copy recipients, checked against
        // tempCcList.
        boolean isUpdate = false;
        for (RelatedInfo relatedInfo : tempCcList) {
            if (relatedInfo.getId().equals(data.getId())) {
                isUpdate = true;
                data.setDelFlag("1");
                break;
            }
        }
        if (!isUpdate) {
            ccList.remove(data);
            adapterCc.remove(data);
        }
        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
            hideCcView();
        }
        ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
    }

    /**
     * 查询文件
     */
    public void setInfoType() {
        // Loads the item's own attachments (infoType "3") after setUI has cleared them. The
        // response replaces attachmentBeen as a whole, and entries that belong to a child column
        // group are dropped because those live in the column placeholders.
        HttpParams params = new HttpParams();
        params.put("id", mId);
        params.put("infoType", "3");
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<ArrayList<AttachmentBean>>> postRequest = OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            for (AttachmentBean data : response.body().data) {
                                data.setFileSuffix(ToolUtils.getFileSuffix(data.getFilePath()));
                            }
                            attachmentBeen = response.body().data;
                            if (attachmentBeen != null && attachmentBeen.size() != 0) {
                                // Walks backwards so removing an entry doesn't shift the ones not
                                // yet checked.
                                for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                    if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }
                            for (int i = 0; i < attachmentBeen.size(); i++) {
                                if (ImageUtils.isImage(FileUtil.getExtensionName((attachmentBeen.get(i).getFilePath())))) {
                                    attachmentBeen.get(i).setCustomFileType(1);
                                } else {
                                    attachmentBeen.get(i).setCustomFileType(0);
                                }
                            }
                        }
                        // The group header bar is hidden only when the item is editable and has no
                        // enclosure groups.
                        if (mFlieIdsList.size() <= 0 && mBaseInfoEditable) {
                            mFilesRv.setTopRlVis(false);
                        } else {
                            mFilesRv.setTopRlVis(true);
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, mBaseInfoEditable);
                        refreshDownPartLineVis();
                        refreshAttachmentLayoutVis();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 获取基本数据
     */
    public void setData() {
        // Reloads everything. The team observers, the APPROVAL_OPINION result and update() all
        // call it. Inside the response the attachment maps have to be built before setUI, because
        // formatColumnList reads them, and setInfoType has to come after setUI, because setUI
        // clears attachmentBeen.
        HttpParams params = new HttpParams();
        params.put("projectId", mProjectId);
        params.put("id", mId);
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<AllResourcesData>> postRequest = OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            workTemplateIdFuck = response.body().data.getWorkTemplateId();
                            infoTypeFuck = response.body().data.getInfoType();
                            // Template items of info type "3" or "7" hide the template id row.
                            if (!TextUtils.isEmpty(workTemplateIdFuck)) {
                                if (infoTypeFuck.equals("3") || infoTypeFuck.equals("7")) {
                                    rlWorkTemplateIdFuck.setVisibility(View.GONE);
                                }
                            }
                            formatChildColumnAttachment(response.body().data);
                            setUI(response.body().data);
                            setInfoType();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }

            }
        });
    }

    /**
     * 格式化子类附件列表
     */
    private void formatChildColumnAttachment(AllResourcesData mAllResourcesData) {
        // Sorts the attachment list into the two maps by group id and billFlag; entries with
        // another billFlag go into neither. Example: group G with billFlag 0, 0 and 1 gives
        // mAttListMap {G: [a, b]} and mAttListReceiptMap {G: [c]}. The parameter shadows the field
        // of the same name, which setUI sets later.
        List<AttachmentBean> attList = mAllResourcesData.getAttList();
        // With no attachment list, the maps are left empty.
        if (attList == null) {
            mAttListMap = new HashMap<>();
            mAttListReceiptMap = new HashMap<>();
            return;
        }
        for (int i = 0; i < attList.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName((attList.get(i).getFilePath())))) {
                attList.get(i).setCustomFileType(1);
            } else {
                attList.get(i).setCustomFileType(0);
            }
        }
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();
        if (attList != null) {
            for (int i = 0; i < attList.size(); i++) {
                AttachmentBean attachmentBean = attList.get(i);
                if ("0".equals(attachmentBean.getBillFlag())) {
                    if (mAttListMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        List<AttachmentBean> list = new ArrayList<>();
                        list.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    } else {
                        List<AttachmentBean> list = mAttListMap.get(attachmentBean.getRelatedColumnGroupId());
                        list.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    }
                } else if ("1".equals(attachmentBean.getBillFlag())) {
                    if (mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        List<AttachmentBean> list = new ArrayList<>();
                        list.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    } else {
                        List<AttachmentBean> list = mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId());
                        list.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), list);
                    }
                }
            }
        }

    }

    /**
     * 取消关注接口
     */
    public void upadteStatusNotrack(BaseAdapterHelper count, String parId, String parType, String btnName) {
        // Posts the unfollow. On success a push message goes out and this row's buttons flip in
        // place through the helper, without rebinding the list.
        HttpParams params = new HttpParams();
        params.put("id", TaskDetailsActivity.id);
        params.put("parId", parId);
        params.put("parType", parType);
        params.put("btnName", btnName);
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        //发送推送消息
                        PushManager.getInstance().sendTextMessage(mContext, "取消关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        count.setText(R.id.tv_receive, "");
                        count.setInVisible(R.id.track, true);
                        count.setInVisible(R.id.no_track, false);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 关注接口
     */
    public void upadteStatusTrack(BaseAdapterHelper count, String parId, String parType, String btnName) {
        // Posts the follow; on success the row shows the follow label and the unfollow button, or
        // neither when the item has finished meanwhile.
        HttpParams params = new HttpParams();
        params.put("id", TaskDetailsActivity.id);
        params.put("parId", parId);
        params.put("parType", parType);
        params.put("btnName", btnName);
        params.put("operatorId", Preferences.getUserID());
        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS).tag(this);
        postRequest.params(params).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(ApprovalBasicInfoFragment.this.getActivity());
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {
                        //发送推送消息
                        PushManager.getInstance().sendTextMessage(mContext, "确认关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        if ("2".equals(TaskDetailsActivity.flag)) {
                            //无关注，也无取消关注
                            count.setText(R.id.tv_receive, "");
                            count.setInVisible(R.id.track, false);
                            count.setInVisible(R.id.no_track, false);
                        } else {
                            count.setText(R.id.tv_receive, "关注");
                            count.setInVisible(R.id.track, false);
                            count.setInVisible(R.id.no_track, true);
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the whole page from a response. The person and tag lists are cleared and refilled,
     * history is regrouped, template columns are rebuilt, adapters are replaced and list heights
     * recomputed. Attachments are cleared here and refilled by setInfoType.
     */
    private void setUI(AllResourcesData allResourcesData) {
        mApprovalList.clear();
        ccList.clear();
        mTypeTagList.clear();
        mLocationTagList.clear();
        mAllResourcesData = allResourcesData;
        approvalRelateList.clear();
        mApprovalRelateBatch = new ArrayList<>();
        mItemEntities.clear();
        // Editable only when the item was overruled ("1"), its status is not "2", the retrial
        // overrule type is "1" or "3", and the current user is the operator. Example: overrule
        // "1", status "1", type "3" and the user is the operator makes it editable; any other user
        // sees it read-only.
        if (TextUtils.equals("1", mAllResourcesData.getSourBasicInfo().getOverrule())
                && !"2".equals(mAllResourcesData.getSourBasicInfo().getStatusFlag())
                && ("1".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType())
                || "3".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType()))
                && Preferences.getUserID().equals(mAllResourcesData.getOperatorId())) {
            mBaseInfoEditable = true;
        } else {
            mBaseInfoEditable = false;
        }
        mStatisticsGroupId = mAllResourcesData.getStatisticsGroupId();
        AllResourcesData.RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap = allResourcesData.getRelatedTemplateStatisticsMap();
        mStatisticsNames = "";
        // The statistics block shows when the response carries titles. Names are joined with a
        // trailing space, e.g. titles A and B give "A B ".
        if (null != relatedTemplateStatisticsMap && null != relatedTemplateStatisticsMap.getTitleList() && relatedTemplateStatisticsMap.getTitleList().size() > 0) {
            mStatisticsBasicInformationList = allResourcesData.getBasicInformationList();
            // An empty source makes formatStatisticsAtt group the attachments by their
            // relatedInfoId.
            formatStatisticsAtt("");  // 格式化联动统计附件
            for (int i = 0; i < relatedTemplateStatisticsMap.getTitleList().size(); i++) {
                mStatisticsNames += relatedTemplateStatisticsMap.getTitleList().get(i) + " ";
            }
            mStatisticsParentWorkTemplateId = relatedTemplateStatisticsMap.getStatisticsParentWorkTemplateId();
            mStatisticsRelatedInfoIds = relatedTemplateStatisticsMap.getStatisticsRelatedInfoIds();
            mStatisticsBaseInfoFlag = relatedTemplateStatisticsMap.getStatisticsRelatedBasicFlag();
            mStatisticsTypes = relatedTemplateStatisticsMap.getStatisticsTypes();
            mStatisticsWorkTemplateIds = relatedTemplateStatisticsMap.getStatisticsWorkTemplateIds();
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
        } else {
            statisticsRl.setVisibility(View.GONE);
        }

        ((TaskDetailsActivity) getContext()).setCancelTime(mAllResourcesData.getCancelTime());

        // Groups consecutive rows with the same batch number. Example: batches 1, 1, 2 give slot 0
        // = batch "1" with two rows and slot 1 = batch "2" with one row. Because the last batch is
        // "2", an empty batch "1" is added at the end. While a run continues, the same slot is
        // replaced rather than added.
        approvalRelateList = mAllResourcesData.getApprovalRelateList();
        if (!approvalRelateList.isEmpty()) {
            String batchNumber = "-1";
            List<ApprovalRelateList> tempList = new ArrayList<>();
            ApprovalRelateBatch relateBatch = new ApprovalRelateBatch();
            int position = -1;
            for (int i = 0; i < approvalRelateList.size(); i++) {
                if (batchNumber.equals(approvalRelateList.get(i).getBatchNumber())) {
                    tempList.add(approvalRelateList.get(i));
                    relateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    relateBatch.setApprovalRelateList(tempList);
                } else {
                    relateBatch = new ApprovalRelateBatch();
                    tempList = new ArrayList<>();
                    tempList.add(approvalRelateList.get(i));
                    batchNumber = approvalRelateList.get(i).getBatchNumber();
                    relateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    relateBatch.setApprovalRelateList(tempList);
                    position += 1;
                }
                if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() >= position + 1) {
                    mApprovalRelateBatch.set(position, relateBatch);
                } else {
                    mApprovalRelateBatch.add(relateBatch);
                }
                if (i == approvalRelateList.size() - 1) {
                    if ("2".equals(approvalRelateList.get(approvalRelateList.size() - 1).getBatchNumber())) {
                        relateBatch = new ApprovalRelateBatch();
                        relateBatch.setBatchNumber("1");
                        mApprovalRelateBatch.add(relateBatch);
                    }
                }
            }
        }
        mItemEntities.addAll(mApprovalRelateBatch);
        // Tells the opinion adapter whether retrial templates and approval comment templates
        // exist.
        mApprovalOpinionAdapter.setRetrialAndCommentsTem(mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0, mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0);
        // The summary row shows only for a template item with history, and only when at least one
        // of its two view buttons is shown.
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0 && !TextUtils.isEmpty(mAllResourcesData.getWorkTemplateId())) {
            boolean retrialTemIvIsShow = false;
            boolean approvalTemIvIsShow = false;
            if (mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0) {
                mShowAllRetrialTemIv.setVisibility(View.VISIBLE);
                retrialTemIvIsShow = true;
            } else {
                mShowAllRetrialTemIv.setVisibility(View.GONE);
                retrialTemIvIsShow = false;
            }
            if (mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0) {
                mShowAllApprovalTemIv.setVisibility(View.VISIBLE);
                approvalTemIvIsShow = true;
            } else {
                mShowAllApprovalTemIv.setVisibility(View.GONE);
                approvalTemIvIsShow = false;
            }
            if (!(approvalTemIvIsShow || retrialTemIvIsShow)) {
                mApprovalAllOpinionLl.setVisibility(View.GONE);
            } else {
                mApprovalAllOpinionLl.setVisibility(View.VISIBLE);
            }
        } else {
            mApprovalAllOpinionLl.setVisibility(View.GONE);
        }
        mApprovalOpinionAdapter.setDatas(mItemEntities);
        mApprovalOpinionAdapter.setNewData(mItemEntities);
        // The divider shows once there is history; it is not hidden here when history is empty.
        if (this.mApprovalRelateBatch.size() > 0) {
            mApprovalOpinionRvLine.setVisibility(View.VISIBLE);
        }
        mApprovalOpinionAdapter.setBatchNumber(mAllResourcesData.getBatchNumber());
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0) {
            // The first batch starts expanded.
            mApprovalOpinionAdapter.expand(0);
        }
        // Each location tag becomes a list row and a tempId entry. Tags whose id equals their pid
        // also carry isHaveSon "false"; submitData sends both kinds, since it only skips entries
        // whose isHaveSon is set to something other than "false".
        for (SelectTagInfo location_tag : mAllResourcesData.getPositionTags()) {
            XGR xgr = new XGR();
            xgr.setId(location_tag.getId());
            xgr.setPcId(location_tag.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(location_tag.getName());
            mLocationTagList.add(xgr);
            if (!location_tag.getId().equals(location_tag.getPid())) {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", location_tag.getId());
                tagMap.put("name", location_tag.getName());
                tempId.put(location_tag.getId(), tagMap);
            } else {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", location_tag.getId());
                tagMap.put("name", location_tag.getName());
                tagMap.put("isHaveSon", "false");
                tempId.put(location_tag.getId(), tagMap);
            }
        }

        // Type tags fill label_tempId under the same rule.
        for (SelectTagInfo type_tag : mAllResourcesData.getLabelTags()) {
            XGR xgr = new XGR();
            xgr.setId(type_tag.getId());
            xgr.setPcId(type_tag.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(type_tag.getName());
            mTypeTagList.add(xgr);

            if (!type_tag.getId().equals(type_tag.getPid())) {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", type_tag.getId());
                tagMap.put("name", type_tag.getName());
                label_tempId.put(type_tag.getId(), tagMap);
            } else {

                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("id", type_tag.getId());
                tagMap.put("name", type_tag.getName());
                tagMap.put("isHaveSon", "false");
                label_tempId.put(type_tag.getId(), tagMap);
            }
        }


        // Recounted from zero on every load. parType "2" raises both counts, an active approver
        // row ("0" with delFlag "0") raises both, and a deleted approver row only sets isDelete1.
        // Example: the user is an active approver, so isCancel0 = isCancel1 = 1 and the pickers
        // may be enabled, subject to currType.
        isCancel0 = 0;
        isCancel1 = 0;
        for (RelatedInfo relatedInfo : mAllResourcesData.getRelatedInfo()) {
            if (Preferences.getUserID().equals(relatedInfo.getParId())) {
                if ("2".equals(relatedInfo.getParType())) {
                    isCancel0++;
                    isCancel1++;
                } else if ("0".equals(relatedInfo.getParType())) {

                    isPerson1 = true;

                    if (relatedInfo.getDelFlag().equals("0")) {
                        isCancel0++;
                        isDelete1 = false;
                        isCancel1++;
                    } else {
                        isDelete1 = true;
                    }
                }
                if ("1".equals(relatedInfo.getParType())) {

                    isPerson2 = true;

                    if (relatedInfo.getDelFlag().equals("0")) {
                        isDelete2 = false;
                    } else {
                        isDelete2 = true;
                    }

                }

            }
        }
        // Approvers are parType "0" rows; addFlag mirrors whether the row arrived deleted.
        for (RelatedInfo relatedInfo : mAllResourcesData.getRelatedInfo()) {
            if ("0".equals(relatedInfo.getParType())) {

                relatedInfo.setIsDB(true);
                if ("1".equals(relatedInfo.getDelFlag())) {
                    relatedInfo.setAddFlag("1");
                } else {
                    relatedInfo.setAddFlag("0");
                }
                mApprovalList.add(relatedInfo);
                mTempApprovalList.add(relatedInfo);
            }
        }
        // Copy recipients are parType "1" rows.
        for (RelatedInfo relatedInfo : mAllResourcesData.getRelatedInfo()) {
            if (relatedInfo.getParType().equals("1")) {

                relatedInfo.setIsDB(true);
                ccList.add(relatedInfo);
                tempCcList.add(relatedInfo);
            }
        }

        // formatColumnList has to build mRelatedColumnList before setApprovalColumn creates the
        // adapter from it.
        if (!TextUtils.isEmpty(mAllResourcesData.getWorkTemplateId())) {
            isApprovalTemplate = true;
            formatColumnList(mAllResourcesData);
            mWorkTemplateTitle = mAllResourcesData.getWorkTemplateTitle();
            mApprovalTypeName = mAllResourcesData.getAttachmentDirTitle();
            mWorkTemplateId = mAllResourcesData.getWorkTemplateId();
            setApprovalColumn();

        }
        // The pickers are enabled only for currType "1" or "2"; the tag sections only for "1".
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {

            mSelectApprovalIv.setVisibility(View.VISIBLE);
            mSelectApprovalTv.setVisibility(View.VISIBLE);
            mSelectApprovalLayout.setEnabled(true);
        } else {
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);

        }
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {

            mSelectCcIv.setVisibility(View.VISIBLE);
            mSelctCcTv.setVisibility(View.VISIBLE);
            mSelectCcLayout.setEnabled(true);
            if ("1".equals(TaskDetailsActivity.currType)) {

                mTypeTagLayout.setEnabled(true);
                mLocationTagLayout.setEnabled(true);

                tv_ct_wzbq_c.setVisibility(View.VISIBLE);
            } else {
                mTypeTagLayout.setEnabled(false);
                mLocationTagLayout.setEnabled(false);
                tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            }
        } else {
            mSelectCcIv.setVisibility(View.INVISIBLE);
            mSelctCcTv.setVisibility(View.INVISIBLE);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mSelectCcLayout.setEnabled(false);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }

        tv_ct_nr_c.setVisibility(View.INVISIBLE);

        // A finished item, or a user with no count, loses the approver picker and tag editing; the
        // copy check below does the same for the copy picker.
        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }
        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
            mSelectCcIv.setVisibility(View.INVISIBLE);
            mSelctCcTv.setVisibility(View.INVISIBLE);
            mSelectCcLayout.setEnabled(false);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }

        mContentTv.setText(mAllResourcesData.getContent());

        // replaceAll swaps in the rebuilt lists; convert then paints each row from the flags set
        // above.
        mApprovalAdapter.replaceAll(mApprovalList);
        adapterCc.replaceAll(ccList);
        mLocationTagAdapter.replaceAll(mLocationTagList);
        mTypeTagAdapter.replaceAll(mTypeTagList);

        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);

        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

        ListViewHeight.setBasedOnChildren(mLocationTagListView);
        ListViewHeight.setBasedOnChildren(mTypeTagListView);

        // Each row is deep-cloned so getApprovalListSave and getCcListSave keep the loaded state;
        // a row that fails to clone is printed and left out.
        mCcListSave = new ArrayList<>();
        mApprovalListSave = new ArrayList<>();

        for (RelatedInfo user : ccList) {
            try {
                mCcListSave.add((RelatedInfo) user.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (RelatedInfo user : mApprovalList) {
            try {
                mApprovalListSave.add((RelatedInfo) user.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Pre-task attachments are shown only when the item has pre templates and the map has
        // entries; each attachment gets its suffix and its image flag before the adapter takes the
        // map.
        if (mAllResourcesData.getPreWorkTempIdList() != null
                && mAllResourcesData.getPreWorkTempIdList().size() > 0
                && mAllResourcesData.getPreAttMap().entrySet().size() > 0) {
            for (Map.Entry<String, List<AttachmentBean>> entry : mAllResourcesData.getPreAttMap().entrySet()) {
                String mapKey = entry.getKey();
                List<AttachmentBean> mapValue = entry.getValue();
                for (AttachmentBean attachmentBean : mapValue) {
                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                }
                for (int i = 0; i < mapValue.size(); i++) {
                    String extensionName = FileUtil.getExtensionName(mapValue.get(i).getFilePath());
                    if (ImageUtils.isImage(extensionName)) {
                        mapValue.get(i).setCustomFileType(1);
                    } else {
                        mapValue.get(i).setCustomFileType(0);
                    }
                }
                mAllResourcesData.getPreAttMap().put(mapKey, mapValue);
            }
            mPreFilesListAdapter = new PreFilesListAdapter(mBaseContext);
            mPreFilesRv.setVisibility(View.VISIBLE);
            mPreFilesRv.setLayoutManager(new LinearLayoutManager(mBaseContext));
            mPreFilesRv.setAdapter(mPreFilesListAdapter);
            mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
            mPreFilesListAdapter.setData(mAllResourcesData.getPreWorkTempIdList(), mAllResourcesData.getPreInfoNameMap(), mAllResourcesData.getPreAttMap());
        } else {
            mPreFilesRv.setVisibility(View.GONE);
        }

        // Enclosure groups become the id list and the id-to-name map for the files view;
        // attachmentBeen is emptied so setInfoType can refill it.
        List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupListBeans = mAllResourcesData.getSourBasicInfo().getEnclosureGroupList();
        mFlieIdsList = new ArrayList<>();
        mFileNamesMap = new HashMap<>();
        attachmentBeen.clear();

        if (enclosureGroupListBeans != null) {
            for (int i = 0; i < enclosureGroupListBeans.size(); i++) {
                mFlieIdsList.add(enclosureGroupListBeans.get(i).getIdX());
                mFileNamesMap.put(enclosureGroupListBeans.get(i).getIdX(), enclosureGroupListBeans.get(i).getEnclosureGroupName());
            }
        }

        // An editable item builds the files view even without groups; a read-only item only builds
        // it when groups exist.
        if (mBaseInfoEditable) {
            mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, true);
        } else if (enclosureGroupListBeans != null) {
            mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, false);
        }

        ((TaskDetailsActivity) getActivity()).refreshTopRightCombineSameTermsUI(TextUtils.isEmpty(mStatisticsGroupId) || !mBaseInfoEditable ? false : true);
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }


    /*** 刷新下面那条线的显示状态*/
    private void refreshDownPartLineVis() {
        // The divider below shows when pre files, own attachments or the statistics block are
        // visible.
        if (mPreFilesRv.getVisibility() == View.VISIBLE || (attachmentBeen != null && attachmentBeen.size() > 0) || statisticsRl.getVisibility() == View.VISIBLE) {
            downPartLine.setVisibility(View.VISIBLE);
        } else {
            downPartLine.setVisibility(View.GONE);
        }
    }


    /**
     * Flattens all template columns into mRelatedColumnList in this order: pre-task columns,
     * sample columns, main columns, then for each child template a title row, its group columns
     * and one attachment placeholder per group. It then hides child rows, numbers groups and
     * computes the base values of sum columns.
     */
    private void formatColumnList(AllResourcesData allResourcesData) {
        mRelatedColumnList = new ArrayList<>();
        /*** 前置任务*/
        int position;
        // Each pre template contributes its normal columns, or failing that its custom columns,
        // each tagged "pre" with its template id and title. Positions restart at 0 per template,
        // and the last column of each is marked as the bottom one. hasPreTem is set even when a
        // template has no columns.
        if (allResourcesData.getPreWorkTemplateList() != null && allResourcesData.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = allResourcesData.getPreWorkTemplateList();
            for (int j = 0; j < preWorkTemplateList.size(); j++) {
                position = 0;
                List<RelatedColumnListBean> column = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(j);
                if (preWorkTemplateListBean.getNormalColumnList() != null && preWorkTemplateListBean.getNormalColumnList().size() > 0) {
                    for (int i = 0; i < preWorkTemplateListBean.getNormalColumnList().size(); i++, position++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getNormalColumnList().get(i);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getNormalColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        column.add(relatedColumnListBean);
                    }
                } else if (preWorkTemplateListBean.getRelatedCustomColumnVoList() != null && preWorkTemplateListBean.getRelatedCustomColumnVoList().size() > 0) {
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedCustomColumnVoList().size(); i++, position++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedCustomColumnVoList().get(i);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getRelatedCustomColumnVoList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        column.add(relatedColumnListBean);
                    }

                }
                hasPreTem = true;
                mRelatedColumnList.addAll(column);
            }
        } else {
            /*** 没有前置任务*/
            hasPreTem = false;
        }

        // Main column positions count from 0 again; sample columns keep the positions they came
        // with.
        position = 0;
        boolean hasSample = false;
        /*** 范本*/
        if (allResourcesData.getSampleColumnList() != null && allResourcesData.getSampleColumnList().size() > 0) {
            hasSample = true;
            mRelatedColumnList.addAll(allResourcesData.getSampleColumnList());
        }

        /*** 有范本 或者 有普通/自定义的列*/
        boolean hasMainColumn = true;
        // Normal columns win over custom ones. Without a sample each main column gets a running
        // position, with one they all get -1. Example: no sample and three normal columns give
        // positions 0, 1, 2, and the third is flagged as the bottom column.
        if (allResourcesData.getNormalColumnList() != null && allResourcesData.getNormalColumnList().size() > 0) {
            allResourcesData.getNormalColumnList().get(allResourcesData.getNormalColumnList().size() - 1).setBottomColumn(true);
            for (int i = 0; i < allResourcesData.getNormalColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = allResourcesData.getNormalColumnList().get(i);
                if (!hasSample) {
                    relatedColumnListBean.setPosition(position);
                    position++;
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnList.add(relatedColumnListBean);
            }
        } else if (allResourcesData.getRelatedCustomColumnVoList() != null) {
            for (int i = 0; i < allResourcesData.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = allResourcesData.getRelatedCustomColumnVoList().get(i);
                if (!hasSample) {
                    relatedColumnListBean.setPosition(position);
                    position++;
                } else {
                    relatedColumnListBean.setPosition(-1);
                }

                if (i == allResourcesData.getRelatedCustomColumnVoList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnList.add(relatedColumnListBean);
                /*** 判断是否是 指定多人 或者 只有一人*/
                if ("1".equals(relatedColumnListBean.getSelectPersonFlag())) {
                    List<RelatedInfo> relatedList = new ArrayList<>();
                    String content = relatedColumnListBean.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        String[] split = content.split("，");
                        for (String s : split) {
                            RelatedInfo relatedInfo = new RelatedInfo();
                            relatedInfo.setUserName(s);
                            if (split[0] == s) {
                                relatedInfo.setUserId(relatedColumnListBean.getContentDetail());
                                relatedInfo.setId(relatedColumnListBean.getContentDetail());
                            }
                            relatedList.add(relatedInfo);
                        }
                        selectedListMap.put(mRelatedColumnList.indexOf(relatedColumnListBean), relatedList);
                    }
                }
            }
        } else {
            // With no main columns of their own, hasMainColumn follows whether sample columns
            // exist.
            hasMainColumn = hasSample;
        }


        /*** 格式化 前置任务 的 名字*/
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            if ("pre".equals(relatedColumnListBean.getColumnType())) {
                if (allResourcesData.getPreInfoNameMap() != null && allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()) != null) {
                    relatedColumnListBean.setPreTaskTitle(allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()));
                }
            }
        }

        mChildModelSaveMap = new HashMap<>();
        /*** 子任务*/
        if (allResourcesData.getSourBasicInfo().getRelatedColumnGroupList() != null && allResourcesData.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = allResourcesData.getSourBasicInfo().getChildWorkTemplateList();
            int size = 0;
            for (int i = 0; i < childWorkTemplateList.size(); i++) {
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(i);
                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();

                /*** 生成子任务的 标题*/
                RelatedColumnListBean relatedColumnListBean0 = new RelatedColumnListBean();

                // One title row per child template, holding the child template id and its index
                // among the child templates.
                relatedColumnListBean0.setTitle(approvalTemplateList.getTitle());
                relatedColumnListBean0.setColumnType("childTitle");
                relatedColumnListBean0.setChildWorkTemId(approvalTemplateList.getId());
                relatedColumnListBean0.setChildTitlePosition(i);

                /*** 计算子任务 有几个非空的分组*/
                int number = 0;
                for (int j = 0; j < relatedColumnGroupList.size(); j++) {
                    ApprovalTemplateList relatedColumnGroupListBean = relatedColumnGroupList.get(j);
                    List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                    if (relatedColumnGroupListBean.getRelatedColumnList() != null && relatedColumnGroupListBean.getRelatedColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getRelatedColumnList();
                    } else if (relatedColumnGroupListBean.getCustomColumnList() != null && relatedColumnGroupListBean.getCustomColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getCustomColumnList();
                    }

                    if (relatedColumnList.size() > 0) {
                        number++;
                    }
                }

                relatedColumnListBean0.setChildSize(number);

                // Child titles get running positions only when there are pre templates and no main
                // columns; otherwise -1.
                if (!hasMainColumn && hasPreTem) {
                    relatedColumnListBean0.setPosition(size);
                    size++;
                } else {
                    relatedColumnListBean0.setPosition(-1);
                }

                mRelatedColumnList.add(relatedColumnListBean0);

                // Group columns get their index within the group as position and the group's index
                // j as group id, so an empty group that is skipped still uses up its index.
                for (int j = 0; j < relatedColumnGroupList.size(); j++) {
                    ArrayList<RelatedColumnListBean> list = new ArrayList<>();
                    ApprovalTemplateList relatedColumnGroupListBean = relatedColumnGroupList.get(j);
                    List<RelatedColumnListBean> relatedColumnList = new ArrayList<>();
                    if (relatedColumnGroupListBean.getRelatedColumnList() != null && relatedColumnGroupListBean.getRelatedColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getRelatedColumnList();
                    } else if (relatedColumnGroupListBean.getCustomColumnList() != null && relatedColumnGroupListBean.getCustomColumnList().size() > 0) {
                        relatedColumnList = relatedColumnGroupListBean.getCustomColumnList();
                    }
                    if (relatedColumnList == null || relatedColumnList.size() <= 0) {
                        continue;
                    }

                    for (int k = 0; k < relatedColumnList.size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = relatedColumnList.get(k);
                        relatedColumnListBean.setPosition(k);
                        relatedColumnListBean.setTemName(relatedColumnGroupListBean.getTitle());
                        relatedColumnListBean.setColumnType("child");
                        relatedColumnListBean.setChildGroupId(j + "");
                        relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());
                        mRelatedColumnList.add(relatedColumnListBean);
                        /*** 判断是否是 指定多人 或者 只有一人*/
                        if ("1".equals(relatedColumnListBean.getSelectPersonFlag())) {
                            List<RelatedInfo> relatedList = new ArrayList<>();
                            String content = relatedColumnListBean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                String[] split = content.split("，");
                                for (String s : split) {
                                    RelatedInfo relatedInfo = new RelatedInfo();
                                    relatedInfo.setUserName(s);
                                    if (split[0] == s) {
                                        relatedInfo.setUserId(relatedColumnListBean.getContentDetail());
                                        relatedInfo.setId(relatedColumnListBean.getContentDetail());
                                    }
                                    relatedList.add(relatedInfo);
                                }
                                selectedListMap.put(mRelatedColumnList.indexOf(relatedColumnListBean), relatedList);
                            }
                        }
                    }


                    /*** 生成分组末尾的 附件view*/
                    RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                    // The placeholder (labelType "1010", position 999) holds the group's original
                    // and receipt attachments, taken from the maps by group id; the upload handler
                    // and the attachment routing find groups through it.
                    relatedColumnListBean.setColumnType("child");
                    relatedColumnListBean.setPosition(999);
                    relatedColumnListBean.setTemName(relatedColumnGroupListBean.getTitle());
                    relatedColumnListBean.setChildGroupId(j + "");
                    relatedColumnListBean.setLabelType("1010");
                    relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());

                    if (mAttListMap.get(relatedColumnGroupListBean.getId()) != null) {
                        relatedColumnListBean.setChildAttachmentList(mAttListMap.get(relatedColumnGroupListBean.getId()));
                    }
                    if (mAttListReceiptMap.get(relatedColumnGroupListBean.getId()) != null) {
                        relatedColumnListBean.setChildReceiptAttachmentList(mAttListReceiptMap.get(relatedColumnGroupListBean.getId()));
                    }
                    mRelatedColumnList.add(relatedColumnListBean);


                    /*** 生成子任务保存时的数据结构*/
                    for (int k = 0; k < relatedColumnList.size(); k++) {
                        // Clones each column as a blank row: content is cleared except for
                        // textarea columns ("4") of textareaType "2", and every clone is made
                        // editable ("0").
                        RelatedColumnListBean columnListBean = relatedColumnList.get(k);
                        try {
                            RelatedColumnListBean cloneBean = (RelatedColumnListBean) columnListBean.deepClone();
                            /*** 如果是文本域 且 是 详细说明,就保留数据,不是的话,就清空*/
                            if (TextUtils.isEmpty(cloneBean.getLabelType()) || !("4".equals(cloneBean.getLabelType()) && "2".equals(cloneBean.getTextareaType()))) {
                                cloneBean.setContent("");
                            }
                            cloneBean.setReadonlyFlag("0");
                            cloneBean.setChildWorkTemId(approvalTemplateList.getId());
                            list.add(cloneBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // The blank model ends with its own attachment placeholder: position 1, group
                    // id "0", and the group's id stored as its child template id.
                    RelatedColumnListBean relatedColumnListBean1 = new RelatedColumnListBean();
                    relatedColumnListBean1.setColumnType("child");
                    relatedColumnListBean1.setPosition(1);
                    relatedColumnListBean1.setTemName(relatedColumnGroupListBean.getTitle());
                    relatedColumnListBean1.setChildGroupId("0");
                    relatedColumnListBean1.setLabelType("1010");
                    relatedColumnListBean1.setChildWorkTemId(relatedColumnGroupListBean.getId());
                    relatedColumnListBean1.setReadonlyFlag("0");
                    list.add(relatedColumnListBean1);
                    // Stored per child template id, so when a template has several non-empty
                    // groups the map keeps the list built from the last of them.
                    mChildModelSaveMap.put(approvalTemplateList.getId(), list);
                }
            }
        }

        /*** 隐藏 子任务 的列*/
        formatColumnVis();

        // Renumbers the child group ids across the flat list.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);


        //合计列: 自身内容减去所关联列内容之和
        Observable.fromIterable(mRelatedColumnList).filter(new Predicate<RelatedColumnListBean>() {
            @Override
            public boolean test(RelatedColumnListBean bean) throws Exception {
                // Selects the sum columns, whose sumSelfFlag is "1".
                boolean flag = false;
                if ("1".equals(bean.getSumSelfFlag())) {
                    flag = true;
                }
                return flag;


            }
        })
                .subscribe(new Consumer<RelatedColumnListBean>() {
                    @Override
                    public void accept(RelatedColumnListBean bean) throws Exception {
                        // For each sum column the base is its own content minus the total of the
                        // referenced columns, stored in dictBasicValue. Example: content "100"
                        // with references holding "30" and "" gives 100 - 30 - 0 = 70, stored as
                        // "70.0". scan keeps a running total and lastElement takes the final one,
                        // or 0.0 when nothing matches.
                        double subtractionNumber = 0;

                        subtractionNumber = Observable.fromIterable(mRelatedColumnList).filter(new Predicate<RelatedColumnListBean>() {
                            @Override
                            public boolean test(RelatedColumnListBean cmpBean) throws Exception {
                                boolean flag = false;
                                if (!TextUtils.isEmpty(cmpBean.getLabelId())) {
                                    flag = true;
                                }
                                return flag;
                            }
                        }).filter(new Predicate<RelatedColumnListBean>() {
                            @Override
                            public boolean test(RelatedColumnListBean realCmpBean) throws Exception {
                                boolean flag = false;
                                if (bean.getSumIds().contains(realCmpBean.getLabelId())) {
                                    flag = true;
                                }
                                return flag;
                            }
                        })
                                .map(new Function<RelatedColumnListBean, Double>() {
                                    @Override
                                    public Double apply(RelatedColumnListBean realCmpBean) throws Exception {
                                        double subNumber = 0;
                                        subNumber = TextUtils.isEmpty(realCmpBean.getContent()) ? 0 : Double.parseDouble(realCmpBean.getContent());
                                        return subNumber;
                                    }
                                })
                                .scan(new BiFunction<Double, Double, Double>() {
                                    @Override
                                    public Double apply(Double sub1, Double sub2) throws Exception {
                                        return sub1 + sub2;
                                    }
                                }).lastElement().blockingGet(0.0);

                        double selfContent = TextUtils.isEmpty(bean.getContent()) ? 0 : Double.parseDouble(bean.getContent());

                        bean.setDictBasicValue(selfContent - subtractionNumber + "");

                    }
                });

    }

    /*** 隐藏 子任务 的列*/
    private void formatColumnVis() {
        // Child title and child rows start hidden; the adapter shows them when a group is
        // expanded.
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())) {
                relatedColumnListBean.setColumnVisible(false);
            }
        }
    }

    /*** 格式化 子任务中 最后一个的数据显示*/
    private void formatBottomChildColumn() {
        // Walks backwards so the last row of each child template gets the bottom flag and every
        // other row loses it. Example: child rows of T1, T1, T2, T2 get false, true, false, true.
        String childTempId = "";
        for (int i = mRelatedColumnList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            /*** 要求 一个分组里面只有一个队长*/
            if ("child".equals(relatedColumnListBean.getColumnType()) && !childTempId.equals(relatedColumnListBean.getChildWorkTemId())) {
                relatedColumnListBean.setChildBottomColumn(true);
                childTempId = relatedColumnListBean.getChildWorkTemId();
            } else {
                relatedColumnListBean.setChildBottomColumn(false);
            }
        }
    }

    private void setApprovalColumn() {
        // Template items hide the plain content text and show the column list instead.
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mApprovalTemplateLine1.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        // Both arguments point to the same list, and formatRelatedColumnList removes weather rows
        // from it before the constructor runs, so the adapter sees the trimmed list.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, formatRelatedColumnList());
        mApprovalColumnAdapter.setOnColumnChangedListener(bean -> {
            // When a number column ("2") changes, every sum column that references its label is
            // recomputed as its stored base plus the current total of its referenced columns, and
            // its row is refreshed. Example: base "70" with referenced columns now at 40 and 5
            // gives 115, passed through Utils.clearZero.
            if (bean.getLabelType().equals("2")) {
                List<RelatedColumnListBean> mapList = Observable.fromIterable(mRelatedColumnList)
                        .filter(item -> "1".equals(item.getSumSelfFlag()))
                        .filter(bean1 -> bean.getLabelId() != null && bean1.getSumIds().contains(bean.getLabelId())).toList().blockingGet();
                if (mapList.size() == 0) return;
                Observable.fromIterable(mapList)
                        .doAfterNext(changed -> mApprovalColumnAdapter.notifyItemChanged(mRelatedColumnList.indexOf(changed)))
                        .subscribe(map -> {
                            String sumIds = map.getSumIds();
                            double reduce = Observable.fromIterable(mRelatedColumnList)
                                    .filter(relatedColumnListBean -> {
                                        return relatedColumnListBean.getLabelId() != null && sumIds.contains(relatedColumnListBean.getLabelId());
                                    })
                                    .map(relatedColumnListBean -> {
                                        return TextUtils.isEmpty(relatedColumnListBean.getContent()) ? 0 : Double.parseDouble(relatedColumnListBean.getContent());
                                    })
                                    .scan((o1, o2) -> o1 + o2)
                                    .lastElement()
                                    .blockingGet(0.0);
                            map.setContent(Utils.clearZero(reduce + Double.parseDouble(map.getDictBasicValue())));
                        });
            }
        });
        // Column contents can be edited only by the operator while the base info is editable.
        mApprovalColumnAdapter.setContentIsEdit(Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable);
        mApprovalColumnAdapter.setTid(mTid);
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // The change notifications for the given positions are posted 200 ms later instead
                // of being run inside the adapter's callback.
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
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position, final String workTemplateId) {
                // Choosing a linked pre task needs edit rights; the screen gets the pre info id
                // and the whole serialized column list, and answers under REQUEST_SELECT_PRE_TEM.
                if (!mApprovalColumnAdapter.getContentIsEdit()) return;
                Intent intent1 = new Intent(getActivity(), WorkTempIdListActivity.class);
                String preBaseInfoId = mRelatedColumnList.get(position).getPreBasicInformationId();
                intent1.putExtra("preBaseInfoId", preBaseInfoId);
                intent1.putExtra("relatedColumnList", (Serializable) mRelatedColumnList);
                intent1.putExtra("workTemplateId", workTemplateId);
                startActivityForResult(intent1, RequestCode.REQUEST_SELECT_PRE_TEM);
            }
        });
        // Fixed-height layout, like the opinion list, so the column list grows inside the page's
        // own scrolling.
        mApprovalTemLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int columnType) {
                // The position is stored first because every picker result handler writes to
                // mColumnContentAddPosition.
                mColumnContentAddPosition = position;
                switch (columnType) {
                    case RelatedColumnListBean.COLUMN:
                    case RelatedColumnListBean.SINGLE_TEXT:
                    case RelatedColumnListBean.MORE_TEXT:
                        if (mApprovalColumnAdapter == null) return;
                        // Person-picker columns reopen the picker with the people already chosen;
                        // the result arrives under SELECT_PERSON_COLUMN. Other text columns open
                        // DocumentActivity, whose terms are appended under SELECT_CONTENT_COLUMN.
                        if ("1".equals(mApprovalColumnAdapter.getItem(position).getSelectPersonFlag())) {
                            List<RelatedInfo> list = selectedListMap.get(mColumnContentAddPosition);
                            if (list == null) list = new ArrayList<>();
                            Intent intent1 = new Intent(mContext, SelectPartakerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectId", mProjectId);
                            bundle.putString("projectName", mProjectName);
                            bundle.putString("createType", "documentary");
                            intent1.putExtras(bundle);
                            intent1.putExtra("List", (Serializable) list);
                            intent1.putExtra("ccList", new ArrayList());
                            startActivityForResult(intent1, RequestCode.SELECT_PERSON_COLUMN);
                        } else {
                            Intent intent = new Intent(mContext, DocumentActivity.class);
                            intent.putExtra("contentType", "2");
                            intent.putExtra("projectId", mProjectId);
                            intent.putExtra("columnType", columnType);
                            startActivityForResult(intent, RequestCode.SELECT_CONTENT_COLUMN);
                        }
                        break;
                    // Date columns use the wheel picker, which writes its result straight into the
                    // column.
                    case RelatedColumnListBean.DATE:
                        initTimePicker(mColumnContentAddPosition);
                        break;

                    // Dropdown columns look up the dictionary for the current content right away.
                    case RelatedColumnListBean.SELECT_LIST:
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;
                }
            }
        });
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setProjectInfo(mProjectId, mProjectName, mMapRoles, mAllResourcesData.getId());
        mApprovalColumnAdapter.setContextFragment(this);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        // Rolls receipt amounts up into the child title rows once the adapter holds the data.
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String sColumnName1, String sColumnContent1, String childWorkTemId, String childGroupId, int position, EditText editText) {
                sColumnName = sColumnName1;
                sColumnContent = sColumnContent1;
                // Example: three changes within 500 ms send one request carrying the text of the
                // last change; the template id, group id and position come from the change that
                // opened the window.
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
    }

    public void submitData() {
        // Every call starts from empty scratch fields, so a retry after a failed response doesn't
        // append to old values.
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        workTemplateNodeIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        mChildColumnInfo = "";
        boolean contentIsEdit = Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable;

        if (isApprovalTemplate && contentIsEdit) {
            for (RelatedColumnListBean bean : mRelatedColumnList) {
                final String content = bean.getContent() == null ? "" : bean.getContent();
                // Any column longer than 500 characters stops the whole submit with a toast.
                if (content.length() > 500) {
                    ToastUtils.showToast(getActivity(), "栏目内容不能超过500个字！");
                    return;
                }

            }
        }
        if (isApprovalTemplate) {
            for (int i = 0; i < mApprovalList.size(); i++) {
                RelatedInfo relatedInfo = mApprovalList.get(i);
                // Each approver that is neither unmarked nor deleted adds a node id: when the
                // current batch has fewer than 2 nodes it is the batch node id, otherwise the
                // row's own node. Example: batch count "1" with two approvers gives "N,N" once the
                // trailing comma is cut off.
                if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                    if (!TextUtils.isEmpty(mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeCounts()) && Integer.parseInt(mAllResourcesData.getSourBasicInfo()
                            .getCurrentBatchNodeCounts()) < 2) {
                        workTemplateNodeIds += mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeId() + ",";
                    } else {
                        workTemplateNodeIds += relatedInfo.getWorkTemplateNodeId() + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(workTemplateNodeIds)) {
                workTemplateNodeIds = workTemplateNodeIds.substring(0, workTemplateNodeIds.length() - 1);
            }

            ArrayList<String> preBaseInfoList = new ArrayList<>();
            ArrayList<String> preShowFlagsList = new ArrayList<>();
            // Pre columns are sent as two parallel JSON arrays, e.g. ["id1","id2"] and ["0","1"].
            if (isApprovalTemplate && hasPreTem) {
                for (RelatedColumnListBean bean : mRelatedColumnList) {
                    if ("pre".equals(bean.getColumnType())) {
                        preBaseInfoList.add(bean.getPreBasicInformationId());
                        preShowFlagsList.add(bean.getPreShowFlag());
                    }
                }
                if (preBaseInfoList.size() > 0) {
                    preBasicInfoIds = JSONArray.toJSONString(preBaseInfoList);
                }
                if (preShowFlagsList.size() > 0) {
                    preShowFlags = JSONArray.toJSONString(preShowFlagsList);
                }
            }
        }


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String endTime = sdf.format(new Date());
        endTime = endTime.substring(endTime.lastIndexOf(":"));
        //设置审批人信息
        List<RelatedInfo> allApproverList = new ArrayList<>();
        // Only approvers with delFlag "0" count. With none left, the toast below asks the user to
        // pick an approver and nothing is sent.
        for (int i = 0; i < mApprovalList.size(); i++) {
            if (mApprovalList.get(i).getDelFlag().equals("0")) {
                allApproverList.add(mApprovalList.get(i));
            }
        }
        if (allApproverList.size() > 0) {
            for (RelatedInfo relatedInfo : allApproverList) {
                // Example: two approvers give parId "u1;u2" and parName "C1_N1;C2_N2" once the
                // trailing ";" is cut off.
                parId += relatedInfo.getParId() + ";";
                parName += relatedInfo.getCompanyName() + "_" + relatedInfo.getUserName() + ";";
            }
            parId = TextUtils.substring(parId, 0, parId.length() - 1);
            parName = TextUtils.substring(parName, 0, parName.length() - 1);
            if (ccList.size() > 0) {
                for (int i = 0; i < ccList.size(); i++) {
                    RelatedInfo relatedInfo = ccList.get(i);
                    if (relatedInfo.getDelFlag().equals("0")) {
                        ccId += relatedInfo.getParId() + ";";
                        // A copy name that already holds "_" is sent as it is; otherwise the
                        // company part and the user name are joined with "_".
                        if (!TextUtils.isEmpty(relatedInfo.getParName()) && relatedInfo.getParName().contains("_")) {
                            ccName += relatedInfo.getParName() + ";";
                        } else {
                            ccName += relatedInfo.getParName() + "_" + relatedInfo.getUserName() + ";";
                        }
                    }
                }
            }
            if (!"".equals(ccId)) {
                ccId = TextUtils.substring(ccId, 0, ccId.length() - 1);
                ccName = TextUtils.substring(ccName, 0, ccName.length() - 1);
            }
            if (tempId.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = tempId.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next1 = iterator.next();
                    Map<String, String> value = next1.getValue();
                    // An entry is sent unless isHaveSon is present with a value other than
                    // "false". Example: A without the flag, B "true", C "false" give "A;C", in
                    // HashMap order.
                    if (value.get("isHaveSon") != null && !value.get("isHaveSon").equals("false")) {
                        continue;
                    }
                    positionId += value.get("id") + ";";
                }
                positionId = TextUtils.substring(positionId, 0, positionId.length() - 1);
            }
            if (label_tempId.size() > 0) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = label_tempId.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next1 = iterator.next();
                    Map<String, String> value = next1.getValue();
                    if (value.get("isHaveSon") != null && !value.get("isHaveSon").equals("false")) {
                        continue;
                    }
                    labelId += value.get("id") + ";";
                }
                labelId = TextUtils.substring(labelId, 0, labelId.length() - 1);
            }

            // Team observers are detached while the submit is in flight and attached again only
            // when the server rejects it; on success the host finishes.
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
            HttpParams params = new HttpParams();
            params.put("projectId", mProjectId);
            params.put("id", mId);
            params.put("parId", parId);
            params.put("parName", parName);
            params.put("task_endTime", task_endTime);
            params.put("ccId", ccId);
            params.put("ccName", ccName);
            params.put("positionId", positionId);
            params.put("labelId", labelId);
            params.put("operatorId", Preferences.getUserID());
            // The weather bean turns the remaining columns plus its own weather values into the id
            // and content JSON.
            params.put("columnIds", mFormatWeatherBean.getIdJson(mRelatedColumnList));
            params.put("columnContents", mFormatWeatherBean.getJson(mRelatedColumnList));
            params.put("columnContentDetails", getColumnContentDetails());
            params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
            if (isApprovalTemplate) {
                params.put("workTemplateNodeIds", workTemplateNodeIds);
                if (hasPreTem) {
                    params.put("preBasicInfoIds", preBasicInfoIds);
                    params.put("preShowFlags", preShowFlags);
                }
            }
            // Child group rows are serialized together with the people picked in their columns.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList, selectedListMap);
            params.put("groupChildFields", mChildColumnInfo);
            params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);//父模板
            params.put("statisticsTypes", mStatisticsTypes);//工作模板类型
            params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);//工作模板
            params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);//关联信息Id
            params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
            params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);//附件所属信息id
            params.put("attRelatedAttIds", mStatisticsAttachmentIds);//附件id
            OkGo.<CommonResponse<UpdateInfoModel>>post(Urls.UPDATE_INFO_NEW).tag(this).params(params)
                    .execute(new JsonDialogCallBack<CommonResponse<UpdateInfoModel>>(getActivity(), "提交数据中...") {
                        @Override
                        public void onSuccess(Response<CommonResponse<UpdateInfoModel>> response) {
                            if (response != null) {
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(getActivity()).showDialog();
                                } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                    // Success clears the shared tag maps and reports RESULT_OK to
                                    // the host before it finishes.
                                    tempId.clear();
                                    label_tempId.clear();
                                    getActivity().setResult(Activity.RESULT_OK);
                                    ((TaskDetailsActivity) getActivity()).finishThisView();
                                } else {
                                    NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
                                    NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请选择审批人!", Toast.LENGTH_SHORT).show();
        }
    }

    public void update() {
        // Public entry to reload the item from the server.
        setData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CaptureCenter sees every result first, because the camera option of the bottom dialog is
        // driven through it.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Clearing the column attachment target on a non-OK result keeps a later PICTURE_PREVIEW or
        // CHILD_COLUMN_RECEIPT_ATT result from being applied to a stale selection.
        if (resultCode != Activity.RESULT_OK) {
            //重置当前选择附件位置
            if (mApprovalColumnAdapter != null) {
                // The selection is cleared on any non-OK result, so a later add isn't routed to a
                // column the user backed out of.
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }

        List<AttachmentBean> attachmentBeanList;

        switch (requestCode) {
            case FROM_PHOTO:
                // Album picks are turned into image attachments by onPickedLocal.
                if (data != null) {
                    onPickedLocal(data);
                }
                break;

            //带位置水印的照片，转去涂鸦编辑
            case RequestCode.FROM_CAMERA: {
                // Assumes data is present. The photo gets a location watermark through MakeBitmap,
                // and a non-empty result is handed to the graffiti editor for marking.
                String addressInfo = data.getStringExtra("addressInfo");
                String filePath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longitude = data.getDoubleExtra("longitude", 0.0);
                String markedPath = MakeBitmap.bitmapPath(mContext, mProjectName, filePath, addressInfo, latitude, longitude);
                if (!TextUtils.isEmpty(markedPath)) {
                    AttachmentBean markedBean = new AttachmentBean();
                    markedBean.setLocalPath(markedPath);
                    markedBean.setDisplayName(ImageUtils.getFileName(markedPath));
                    markedBean.setUserId(Preferences.getUserID());
                    markedBean.setCustomFileType(1);
                    GraffitiParams params = new GraffitiParams();
                    params.mPaintSize = 6.0F;
                    TestGraffitiActivity.startActivityForResult(getActivity(), params, markedBean, 0.0F);
                }
                break;
            }

            //涂鸦编辑后返回的图片
            case RequestCode.IMAGE_EDIT:

                // The edited image becomes one attachment; an empty path means nothing was saved
                // and the result is ignored.
                if (data == null) {
                    return;
                }

                String picPathHasGraffiti = data.getStringExtra("key_image_path");
                String picNameString = data.getStringExtra("displayName");

                if (TextUtils.isEmpty(picPathHasGraffiti)) {
                    return;
                }

                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(picPathHasGraffiti);
                attachmentBean.setDisplayName(picNameString);
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);

                attachmentBeanList = new ArrayList<>();
                attachmentBeanList.add(attachmentBean);

                // Goes to the selected column group when one is set, otherwise to the item's own
                // list.
                addAttachmentBeanList(attachmentBeanList, false);

                break;

            //点选了类型标签
            case RequestCode.TYPE_TAG:
                // The returned map replaces the shared one. The old map is cleared first, and rows
                // are rebuilt only from entries with no isHaveSon or "false", the same entries
                // submitData sends.
                if (data != null) {
                    mTypeTagAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> mapValue = entry.getValue();
                        if (mapValue.get("isHaveSon") != null && !mapValue.get("isHaveSon").equals("false")) {
                            continue;
                        }

                        XGR xgr = new XGR();
                        xgr.setId(mapValue.get("id"));
                        xgr.setItemCompanyName(mapValue.get("name"));
                        mTypeTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mTypeTagListView);
                    mTypeTagListView.requestFocus();
                }

                refreshAttachmentLayoutVis();
                break;

            //点选了地点标签
            case RequestCode.LOCATION_TAG:
                // Location tags follow the same replace-and-rebuild steps as type tags, with
                // tempId.
                if (data != null) {
                    mLocationTagAdapter.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> mapValue = entry.getValue();
                        if (mapValue.get("isHaveSon") != null && !mapValue.get("isHaveSon").equals("false")) {
                            continue;
                        }

                        XGR xgr = new XGR();
                        xgr.setId(mapValue.get("id"));
                        xgr.setItemCompanyName(mapValue.get("name"));
                        mLocationTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mLocationTagListView);
                    mLocationTagListView.requestFocus();
                }

                refreshAttachmentLayoutVis();
                break;
            case RequestCode.APPROVAL_OPINION:
                // After an approval decision the whole item is reloaded.
                setData();
                break;
            // 用返回的附件信息更新原有附件
            case RequestCode.PICTURE_PREVIEW:
                // Returned beans overwrite fields index by index, so the returned list is expected
                // to be no longer than the list it came from. With a column selected, the first
                // bean's billFlag picks the originals ("0") or the receipts ("1") of that group;
                // otherwise the item's own list is updated.
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> attachmentBeenList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!attachmentBeenList.isEmpty()) {
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            List<AttachmentBean> childAttachmentList = null;

                            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();

                            // The selection is cleared before the loop so later additions go to
                            // the item's own list.
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean entry = mApprovalColumnAdapter.getData().get(i);
                                if (workTemId.equals(entry.getChildWorkTemId())
                                        && groupPos.equals(entry.getChildGroupId())
                                        && "1010".equals(entry.getLabelType())) {

                                    if("0".equals(attachmentBeenList.get(0).getBillFlag())){
                                        childAttachmentList = entry.getChildAttachmentList();
                                    }else if("1".equals(attachmentBeenList.get(0).getBillFlag())){
                                        childAttachmentList = entry.getChildReceiptAttachmentList();
                                    }

                                    //按顺序更新附件信息
                                    if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                        for (int j = 0; j < attachmentBeenList.size(); j++) {
                                            childAttachmentList.get(j).setFilePath(attachmentBeenList.get(j).getFilePath());
                                            childAttachmentList.get(j).setLocalPath(attachmentBeenList.get(j).getLocalPath());
                                            childAttachmentList.get(j).setDisplayName(attachmentBeenList.get(j).getDisplayName());
                                            childAttachmentList.get(j).setFileSize(attachmentBeenList.get(j).getFileSize());
                                            childAttachmentList.get(j).setCustomFileType(attachmentBeenList.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } else {
                            for (int i = 0; i < attachmentBeenList.size(); i++) {
                                attachmentBeen.get(i).setFilePath(attachmentBeenList.get(i).getFilePath());
                                attachmentBeen.get(i).setLocalPath(attachmentBeenList.get(i).getLocalPath());
                                attachmentBeen.get(i).setDisplayName(attachmentBeenList.get(i).getDisplayName());
                                attachmentBeen.get(i).setFileSize(attachmentBeenList.get(i).getFileSize());
                                attachmentBeen.get(i).setCustomFileType(attachmentBeenList.get(i).getCustomFileType());
                            }
                            // A null list just refreshes the files view and visibility.
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshDownPartLineVis();
                refreshAttachmentLayoutVis();
                break;

            //选取的文件
            case RequestCode.ATTACHMENT_DOCUMENT:

                // A picked document is marked as an image from its filePath, or from its localPath
                // when filePath is empty; the two-argument overload then passes true as the
                // refresh flag.
                if (data == null) {
                    return;
                }
                ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> attachmentList = new ArrayList<>();
                for (AttachmentBean attachment : checkedBos) {
                    String path = attachment.getFilePath();
                    if (TextUtils.isEmpty(path)) {
                        path = attachment.getLocalPath();
                    }
                    attachment.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    attachmentList.add(attachment);
                }
                addAttachmentBeanList(attachmentList, true);

                break;
            //追加业务条款内容
            case RequestCode.SELECT_CONTENT_COLUMN:

                // The chosen business terms are appended to the current content, e.g. "abc" plus
                // "def" gives "abcdef", and a labelled column then looks up the dictionary for the
                // new text.
                if (data == null) break;
                String recognitionResult = mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null ?
                        mRelatedColumnList.get(mColumnContentAddPosition).getContent() : "";

                mRelatedColumnList.get(mColumnContentAddPosition).setContent(recognitionResult + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                if (!TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName())) {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(), mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);
                }
                break;
            // Merges the picker result into the approver list. Example: existing A (node "1") and
            // B ("1"), returned A ("2") and C ("1"): A takes node "2" and is flagged for sorting,
            // B is marked deleted, C is appended, the flagged A moves to the end, and
            // formatApprovalList orders them B, C, A.
            case RequestCode.SELECT_PARTAKER:
                //参与人
                if (data != null) {
                    ArrayList<RelatedInfo> relatedInfos = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    ArrayList<String> listIds = new ArrayList<>();
                    for (RelatedInfo r : relatedInfos) {

                        //兼容id变成userId
                        String id = r.getUserId() == null ? r.getParId() : r.getUserId();
                        listIds.add(id);
                    }
                    for (RelatedInfo o : mApprovalList) {
                        //兼容id变成userId
                        String id = o.getUserId() == null ? o.getParId() : o.getUserId();
                        listIds.remove(id);
                    }
                    ArrayList<RelatedInfo> serverList = new ArrayList<>();
                    for (int i = 0; i < mApprovalList.size(); i++) {
                        boolean flange = false;
                        RelatedInfo oldInfo = mApprovalList.get(i);
                        //兼容id变成userId
                        String oldId = oldInfo.getUserId() == null ? oldInfo.getParId() : oldInfo.getUserId();

                        for (RelatedInfo newInfo : relatedInfos) {
                            //兼容id变成userId
                            String newId = newInfo.getUserId() == null ? newInfo.getParId() : newInfo.getUserId();
                            //说明有此对象，检测顺序是否变化
                            if (oldId.equals(newId)) {
                                flange = true;
                                // A person who is still chosen takes over the returned delete and
                                // select state; the user name is the part after "_" in the
                                // returned parName.
                                oldInfo.setDelFlag(newInfo.getDelFlag());
                                oldInfo.setSelect(newInfo.isSelect());
                                oldInfo.setUserId(newInfo.getParId());
                                oldInfo.setUserName(newInfo.getParName().split("_")[1]);
                                if (!oldInfo.getWorkTemplateNodeId().equals(newInfo.getWorkTemplateNodeId())) {
                                    oldInfo.setNeedSort(true);
                                }
                                oldInfo.setWorkTemplateNodeId(newInfo.getWorkTemplateNodeId());
                            } else {
                                //兼容id变成userId
                                String id = newInfo.getUserId() == null ? newInfo.getParId() : newInfo.getUserId();
                                if (listIds.contains(id)) {
                                    serverList.add(newInfo);
                                    listIds.remove(id);
                                }
                            }
                        }
                        //说明原流程中此对象被删除了
                        if (!flange) {
                            // A person the picker no longer returns is soft-deleted, so the row
                            // stays struck through and the submit leaves it out.
                            oldInfo.setDelFlag("1");
                            oldInfo.setSelect(false);
                            oldInfo.setUserId(oldInfo.getParId());
                            oldInfo.setUserName(oldInfo.getParName().split("_")[1]);
                        }
                    }

                    mApprovalList.addAll(serverList);
                    // Walks backwards so moving a flagged row to the end doesn't move it past rows
                    // not yet checked.
                    for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                        if (mApprovalList.get(i).isNeedSort()) {
                            mApprovalList.get(i).setNeedSort(false);
                            RelatedInfo info = mApprovalList.get(i);
                            mApprovalList.add(info);
                            mApprovalList.remove(i);
                        }
                    }
                    mApprovalList = formatApprovalList(mApprovalList);
                    mApprovalAdapter.replaceAll(mApprovalList);
                    if (mApprovalList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                    mApprovalListView.requestFocus();
                }
                break;
            case RequestCode.SELECT_CC:
                //抄送人
                if (data != null) {
                    // The returned list replaces ccList outright; rows removed in the picker are
                    // gone rather than struck through.
                    ccList.clear();
                    ccList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    adapterCc.replaceAll(ccList);
                    if (ccList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                    mCcListView.requestFocus();
                }
                break;
            case RequestCode.REQUEST_SELECT_PRE_TEM:
                //查看选择关联信息的反馈
                List<GetRelatedColumnList.RelatedColumnListBean> relatedColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                List<String> delLinkedbillList = new ArrayList<>();
                GetRelatedColumnList mPreGetRelatedColumn = (GetRelatedColumnList) data.getSerializableExtra("data");
                String sourceId = data.getStringExtra("workTemplateId");
                String preBaseInfoId = data.getStringExtra("preBaseInfoId");
                String preTaskTitle = data.getStringExtra("selectTaskTitle");

                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                setStatisticsAndUI(data);

                // 更新关联表单列表
                int item = 0;
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                    // An empty return sets show flag "1" and resets each non-explain column to its
                    // default value; otherwise flag "0", and the returned contents are taken in
                    // order. Example: columns X, explanation E and Y with returned [x, y] give X =
                    // x and Y = y; E is left alone.
                    if (sourceId.equals(relatedColumnListBean.getTemId())) {
                        if(relatedColumnList.size() == 0){
                            relatedColumnListBean.setPreShowFlag("1");
                        }else{
                            relatedColumnListBean.setPreShowFlag("0");
                        }

                        if (!RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                            if(relatedColumnList.size() == 0){
                                relatedColumnListBean.setContent(TextUtils.isEmpty(relatedColumnListBean.getDefaultValue()) ? "" : relatedColumnListBean.getDefaultValue());
                            }else{
                                relatedColumnListBean.setContent(relatedColumnList.get(item).getContent());
                                item++;
                            }
                        }
                        relatedColumnListBean.setPreBasicInformationId(preBaseInfoId);
                        relatedColumnListBean.setPreTaskTitle(preTaskTitle);
                    }
                }

                // 需要显示pre相关缓存标记
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    String temId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(temId)) {
                        if (!delLinkedbillList.contains(temId)) {
                            delLinkedbillList.add(temId);
                        }
                    }
                }

                // The chosen task's attachments are kept under its template id, named after the
                // first attachment's info name; with no attachments the entry is dropped.
                if (mPreGetRelatedColumn != null && mPreGetRelatedColumn.getAttList() != null && mPreGetRelatedColumn.getAttList().size() > 0) {
                    List<AttachmentBean> attachmentBeans = mPreGetRelatedColumn.getAttList();
                    for (AttachmentBean bean : attachmentBeans) {
                        bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                    }
                    for (int i = 0; i < attachmentBeans.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeans.get(i).getFilePath()))){
                            attachmentBeans.get(i).setCustomFileType(1);
                        }else{
                            attachmentBeans.get(i).setCustomFileType(0);
                        }
                    }

                    mPreInfoNameMap.put(sourceId, attachmentBeans.get(0).getInfoName());
                    mPreAttMap.put(sourceId, attachmentBeans);
                    if (delLinkedbillList.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }

                } else {
                    //清除一下标记
                    delLinkedbillList.remove(sourceId);
                    mPreInfoNameMap.remove(sourceId);
                    mPreAttMap.remove(sourceId);
                }
                // Uses the adapter created in setUI when pre-task attachments existed at load
                // time.
                mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
                mPreFilesListAdapter.setData(delLinkedbillList, mPreInfoNameMap, mPreAttMap);
                refreshDownPartLineVis();
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // mathNormalColumn runs after the list has been laid out with the new data.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });
                break;

            // 回单附件及删除的版本名
            case RequestCode.CHILD_COLUMN_RECEIPT_ATT:
                // The group selection is read before addAttachmentBeanList clears it.
                // formatDeletedFilesVer empties the group's receipt list and the amount columns
                // named in delVerNameList, then the returned receipts are added back and the
                // amounts recomputed.
                ArrayList<AttachmentBean> receiptAtt = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                ArrayList<String> delVerNameList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String selectWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String selectGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                addAttachmentBeanList(receiptAtt,
                        formatDeletedFilesVer(mApprovalColumnAdapter.getData(), receiptAtt, delVerNameList, selectWorkTemId, selectGroupPos, true),
                        delVerNameList == null || delVerNameList.size() == 0 ? new ArrayList<String>() : delVerNameList);
                break;

            case RequestCode.FROM_CHAT_FILE:
                //添加附件
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    // Files picked from the chat record are added like any other pick.
                    addAttachmentBeanList((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen"), false);
                }
                refreshAttachmentLayoutVis();
                break;
            //文件选择器选取的文件
            case RequestCode.REQUEST_CODE_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> files = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachments = new ArrayList<>();
                    for (EssFile file : files) {
                        // Each picked file uses its absolute path as upload, local and file path;
                        // if the size can't be read, the error is printed and the size stays
                        // unset.
                        String filePath = file.getAbsolutePath();
                        AttachmentBean attachment = new AttachmentBean();
                        attachment.setUploadFilePath(filePath);
                        attachment.setLocalPath(filePath);
                        attachment.setFilePath(filePath);
                        attachment.setCustomFileType(ImageUtils.isImage(filePath) ? 1 : 0);
                        try {
                            attachment.setFileSize(FileUtils.getFileSizeFromPath(filePath) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachment.setDisplayName(ImageUtils.getFileName(filePath));
                        attachment.setUserId(Preferences.getUserID());
                        attachments.add(attachment);
                    }
                    addAttachmentBeanList(attachments, false);
                }
                break;
            // The switch matches cases by value, so the cases after default are still reached.
            default:
                break;
            // 记录当前栏位选中的人员
            case RequestCode.SELECT_PERSON_COLUMN:
                // Assumes data is present; the people chosen for a column are stored under the
                // column's position and written into its content.
                ArrayList<RelatedInfo> selectedList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition, selectedList);
                refreshColumnList(selectedList);
                break;

            case RequestCode.TO_WORK_TEM_LIST:
                if (data == null) {
                    return;
                }
                // Only the statistics link is updated.
                setStatisticsAndUI(data);
                break;

            case RequestCode.AUTO_MATCHING_LABELS:
                if (data == null) {
                    return;
                }
                // Reconciles child groups with the rows the matching page returned, e.g. "a,1;b,2"
                // for labels [L1, L2]. Nothing happens when either extra is missing or no matching
                // labels were loaded.
                String autoFillColumns = data.hasExtra("autoFillColumns") ? data.getStringExtra("autoFillColumns") : null;
                String childWorkTemplateId = data.hasExtra("childWorkTemplateId") ? data.getStringExtra("childWorkTemplateId") : null;
                if (TextUtils.isEmpty(autoFillColumns) || TextUtils.isEmpty(childWorkTemplateId)) {
                    return;
                }
                List<String> fileAllString = new ArrayList<>();
                Collections.addAll(fileAllString, autoFillColumns.split(";"));
                // 获取所有要创建时实时填充子模板需要的数据
                if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {
                    return;
                }

                String matchingColumnStr = "";
                List<MatchingColumnBean> totalContents = new ArrayList<>();
                MatchingColumnBean totalContent = new MatchingColumnBean();
                // Builds one entry per existing group from its matching-label columns: values
                // joined by "," until the last label closes the row. Example: L1 = "a" and L2 =
                // "1" give "a,1".
                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                    RelatedColumnListBean bean2 = mApprovalColumnAdapter.getData().get(i);
                    if ("child".equals(bean2.getColumnType())
                            && mMatchingLabelIdsList.contains(bean2.getLabelId())) {
                        //如果是最后一个就添加对象到集合
                        if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(bean2.getLabelId())) {
                            matchingColumnStr = totalContent.getDataStr() + bean2.getContent();
                            totalContent.setDataStr(matchingColumnStr);
                            totalContent.setWorkTemId(bean2.getChildWorkTemId());
                            totalContent.setGroupId(bean2.getChildGroupId());
                            totalContents.add(totalContent);
                            totalContent = new MatchingColumnBean();
                        } else {
                            matchingColumnStr = totalContent.getDataStr() + bean2.getContent() + ",";
                            totalContent.setDataStr(matchingColumnStr);
                        }
                    }
                }
                List<String> deleteWorkTemId = new ArrayList<>();
                List<String> deleteGroupId = new ArrayList<>();

                if (totalContents.size() == 0) {
                    for (int i = 0; i < fileAllString.size(); i++) {
                        // The -1 limit keeps empty trailing fields, so "a," gives ["a", ""] and
                        // every label gets a value. With no existing groups, each returned row
                        // simply becomes a new group.
                        String[] split = fileAllString.get(i).split(",", -1);
                        List<String> strings = new ArrayList<String>();
                        Collections.addAll(strings, split);
                        HashMap<String, String> pullDataMap = new HashMap<>();
                        for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                            pullDataMap.put(mMatchingLabelIdsList.get(j), strings.get(j));
                        }
                        // 添加到子模板
                        mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, pullDataMap);
                    }
                    return;
                }

                // An existing group whose row isn't among the returned rows is scheduled for
                // removal.
                for (int i = 0; i < totalContents.size(); i++) {
                    String totalString = totalContents.get(i).getDataStr();
                    boolean isDelete = true;
                    for (int j = 0; j < fileAllString.size(); j++) {
                        if (totalString.equals(fileAllString.get(j))) {
                            isDelete = false;
                        }
                    }
                    if (isDelete) {
                        deleteWorkTemId.add(totalContents.get(i).getWorkTemId());
                        deleteGroupId.add(totalContents.get(i).getGroupId());
                    }
                }

                // 删除多余数据
                if (deleteGroupId.size() > 0) {
                    for (int i = deleteWorkTemId.size() - 1; i > -1; i--) {
                        mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), deleteWorkTemId.get(i), deleteGroupId.get(i));
                    }
                }

                // 添加数据
                String[] split = mIntentMatchingResult.split(";");
                List<String> strings = new ArrayList<String>();
                Collections.addAll(strings, split);
                List<String> addDataList = new ArrayList<>();
                // Adds the returned rows missing from the snapshot taken before the page opened;
                // walking backwards puts them into addDataList in reverse order.
                for (int i = fileAllString.size() - 1; i > -1; i--) {
                    boolean isAdd = true;
                    for (int j = 0; j < strings.size(); j++) {
                        if (fileAllString.get(i).equals(strings.get(j))) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        addDataList.add(fileAllString.get(i));
                    }
                }

                for (int i = 0; i < addDataList.size(); i++) {
                    String[] list = addDataList.get(i).split(",", -1);
                    List<String> addData = new ArrayList<String>();
                    Collections.addAll(addData, list);
                    HashMap<String, String> pullDataMap = new HashMap<>();
                    for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                        pullDataMap.put(mMatchingLabelIdsList.get(j), addData.get(j));
                    }

                    // 添加到子模板
                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, pullDataMap);
                }
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the list has been laid out, every group of that child template is
                        // expanded.
                        mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                    }
                });
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position,
                                     AttachmentBean model, List<AttachmentBean> models, String fileType) {
        // The viewer receives the item's own list as a sticky EventBus event rather than as an
        // extra.
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        // The result comes back to this fragment under RequestCode.PICTURE_PREVIEW.
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    private void setStatisticsAndUI(Intent statisticsIntent) {
        // An empty parent template id clears every statistics field and hides the block; otherwise
        // the names are shown and the attachments of the related infos are fetched.
        mStatisticsParentWorkTemplateId = statisticsIntent.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = statisticsIntent.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = statisticsIntent.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = statisticsIntent.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = statisticsIntent.getStringExtra("baseInfo");

        mStatisticsNames = statisticsIntent.getStringExtra("names");

        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) {
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds ="";
            statisticsRl.setVisibility(View.GONE);
        } else {
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }

        refreshDownPartLineVis();

    }

    /**
     * Hides the divider when the count is 0 and shows it for any other count.
     */
    private void setLineVisible(View view, int isVisibility) {
        if (isVisibility == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    // Collects the weather sample columns into one bean; all but the first weather row are removed from the list
    private WeatherBean.FormatWeatherBean formatRelatedColumnList() {
        // Only sample columns with sampleColumnId "1" are checked. Six fixed titles map to slots 0
        // to 5 of the bean, each getting the content and the id. The row matched by the first
        // title stays in the list, and the other five kinds are removed. Walking backwards keeps
        // the removals from shifting rows not yet checked.
        for (int i = mRelatedColumnList.size() - 1; i > -1; i--) {
            String columnTypes = mRelatedColumnList.get(i).getSampleColumnId();
            if ("1".equals(columnTypes)) {
                String name = mRelatedColumnList.get(i).getTitle();
                if ("\u5929\u6c14".equals(name)) {
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                } else if ("\u98ce\u529b".equals(name)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u98ce\u5411".equals(name)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u9ad8\u6e29\u5ea6".equals(name)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6700\u4f4e\u6e29\u5ea6".equals(name)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("\u6e7f\u5ea6".equals(name)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }
        return mFormatWeatherBean;
    }

    // Orders the entries by their numeric work template node id; ids that are not numbers map to ""
    public ArrayList<RelatedInfo> formatApprovalList(List<RelatedInfo> relatedInfoList) {
        // Collects the distinct parsed node ids, bubble-sorts them ascending, and then copies the
        // rows bucket by bucket in their original order. A row is copied only when its id text
        // equals the printed number, or "" for the -1 bucket. Example: "3", "1", "", "3" give the
        // "" row, then "1", then both "3" rows.
        ArrayList<Integer> orderList = new ArrayList<>();
        ArrayList<RelatedInfo> resultList = new ArrayList<>();

        for (RelatedInfo relatedInfo : relatedInfoList) {
            String workTemplateNodeId = relatedInfo.getWorkTemplateNodeId();

            int result = -1;
            try {
                result = Integer.parseInt(workTemplateNodeId);
            } catch (Exception e) {
            }
            if (!orderList.contains(result)) {
                orderList.add(result);
            }
        }

        for (int i = 0; i < orderList.size() - 1; i++) {
            for (int j = 0; j < orderList.size() - 1 - i; j++) {
                if (orderList.get(j) > orderList.get(j + 1)) {
                    int temp = orderList.get(j);
                    orderList.set(j, orderList.get(j + 1));
                    orderList.set(j + 1, temp);
                }
            }
        }

        for (Integer result : orderList) {
            String s = String.valueOf(result);

            if ("-1".equals(s)) {
                s = "";
            }

            for (RelatedInfo relatedInfo : relatedInfoList) {
                if (s.equals(relatedInfo.getWorkTemplateNodeId())) {
                    resultList.add(relatedInfo);
                }
            }
        }

        return resultList;
    }

    /**
     * The wheel shows year to minute without seconds, from 2000-01-01 to 2100-12-31 (Calendar
     * months are 0-based, so 0 is January and 11 is December), and starts at now. A null date
     * writes "" into the column, then the column's label is looked up in the dictionary.
     */
    private void initTimePicker(final int position) {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }

                mRelatedColumnList.get(mColumnContentAddPosition).setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                    position);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("\u5e74", "\u6708", "\u65e5", "\u65f6", "\u5206", "")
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
                .setCancelText("\u6e05\u7a7a")
                .build();
        mTimePickerView.show();
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm", the same format the submit uses elsewhere.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Only template items that the operator may edit are checked. Pre, child, child title,
     * explanation custom columns and sample "1" columns are skipped; any other empty column clears
     * the flag. An empty column opens a confirm dialog whose wording depends on isCheckFlag:
     * confirm continues, and cancel just closes it without calling the listener.
     */
    public void checkColumnEmptyBeforeSubmitData(OnCheckColumnContentListener listener, boolean isCheckFlag) {
        // true while no required column is left empty
        boolean emptyFlag = true;
        if (isApprovalTemplate && Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable) {
            for (RelatedColumnListBean bean : mRelatedColumnList) {
                if ("pre".equals(bean.getColumnType()) ||
                    "child".equals(bean.getColumnType()) ||
                    "childTitle".equals(bean.getColumnType())) {
                    continue;
                } else {
                    if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {
                        if (TextUtils.isEmpty(bean.getContent())) {
                            emptyFlag = false;
                        }
                    } else if (RelatedColumnListBean.isCustomColumn(bean)) {
                        continue;
                    } else if ("1".equals(bean.getSampleColumnId())) {
                        continue;
                    } else {
                        if (TextUtils.isEmpty(bean.getContent())) {
                            emptyFlag = false;
                        }
                    }
                }
            }
        }

        if (!emptyFlag && (Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable || isCheckFlag)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
            String appOrLaunch;
            if (isCheckFlag) {
                appOrLaunch = "\u7533\u8bf7";
            } else {
                appOrLaunch = "\u53d1\u5e03";
            }

            builder.setTitle("\u63d0    \u793a")
                   .setMessage("\u6709\u680f\u76ee\u672a\u586b\u5199\uff0c\u786e\u5b9a" + appOrLaunch + "\uff1f").setNegativeButton("\u53d6        \u6d88", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                }
            }).setPositiveButton("\u786e        \u8ba4", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCheckColumnContentListener(true);
                    mDialog.dismiss();
                }
            });
            mDialog = builder.create();
            mDialog.show();
        } else {
            listener.onCheckColumnContentListener(true);
        }

    }

    /**
     * 获取列内容数据字典
     */
    private void getColumnDictionary(String columnName, String columnContent, String templateId, String nowGroupId, int changeColumnPosition) {
        // Asks the dictionary for the changed column's name and content, then copies matching
        // entries into other columns whose labelName equals a dictionary title. Changed rows are
        // refreshed, and for some label types the changed column's edit box gets the focus again.
        String url = Urls.GET_DATA_DICTIONARY;
        PostRequest<CommonResponse<ApprovalColumnDictionaryBean>> postRequest = OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(url)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("workTemplateId", mWorkTemplateId);
        postRequest.params("columnName", columnName);
        postRequest.params("columnContent", columnContent);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            ApprovalColumnDictionaryBean approvalColumnDictionary = response.body().data;
                            Boolean typeFlag = false;
                            boolean columnTypeFlag = false;
                            // A change inside a child group (template id and group id set and not
                            // "-1") updates only columns of that group that are child rows; any
                            // other change updates only non-child columns, because typeFlag has to
                            // equal columnTypeFlag.
                            if (!TextUtils.isEmpty(nowGroupId) && !TextUtils.isEmpty(templateId) && !"-1".equals(templateId) && !"-1".equals(nowGroupId)) {
                                typeFlag = true;
                            }
                            List<Integer> sameColumnNameList = new ArrayList<>();
                            if (approvalColumnDictionary != null && approvalColumnDictionary.getDataDictionaryList() != null && approvalColumnDictionary.getDataDictionaryList().size() > 0) {
                                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                    RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                                    // An empty labelName becomes "" so the equals checks below can
                                    // run on it.
                                    if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                        relatedColumnListBean.setLabelName("");
                                    }
                                    String labelName = relatedColumnListBean.getLabelName();
                                    columnTypeFlag = "child".equals(relatedColumnListBean.getColumnType());
                                    if ((TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) || !"1".equals(relatedColumnListBean.getSampleColumnId()))) {//sampleColumnId 为 "1" 的列不处理
                                        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                            switch (relatedColumnListBean.getLabelType()) {
                                                // Type "1" copies the matching entry as it is.
                                                case "1":
                                                    for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                approvalColumnDictionary.getDataDictionaryList().get(j);
                                                        String stringTxt = dataDictionaryListBean.getTitle();
                                                        if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                            if (!sameColumnNameList.contains(i)) {
                                                                sameColumnNameList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "5":
                                                    // Dropdown columns ("5") only accept a value that is
                                                    // one of their option names.
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionListBeans = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                    if (customTemplateFieldOptionListBeans != null) {
                                                        List<String> customTemplateFieldOptionListStr = new ArrayList<>();
                                                        for (int j = 0; j < customTemplateFieldOptionListBeans.size(); j++) {
                                                            customTemplateFieldOptionListStr.add(customTemplateFieldOptionListBeans.get(j).getOptionName());
                                                        }
                                                        for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                    approvalColumnDictionary.getDataDictionaryList().get(j);
                                                            String stringTxt = dataDictionaryListBean.getTitle();
                                                            if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                                                                    nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                                if (customTemplateFieldOptionListStr.contains(dataDictionaryListBean.getContent())) {
                                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                                    if (!sameColumnNameList.contains(i)) {
                                                                        sameColumnNameList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    break;
                                                case "2":
                                                    for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                approvalColumnDictionary.getDataDictionaryList().get(j);
                                                        String stringTxt = dataDictionaryListBean.getTitle();
                                                        // Number columns only accept numeric values. The
                                                        // value is stored as the base, and if this column is
                                                        // a sum column the current total of its referenced
                                                        // columns is added. Example: dictionary "50" with
                                                        // references at 10 and 5 gives 65, passed through
                                                        // Utils.clearZero.
                                                        if (labelName.equals(stringTxt) && isNumeric00(dataDictionaryListBean.getContent()) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                            double contentDouble = Double.parseDouble(dataDictionaryListBean.getContent());
                                                            relatedColumnListBean.setDictBasicValue(dataDictionaryListBean.getContent());
                                                            //获取字段基础SumIds
                                                            RelatedColumnListBean temp = Observable.fromIterable(mRelatedColumnList)
                                                                    .filter(relatedColumnListBean1 -> relatedColumnListBean1.getLabelId() != null && relatedColumnListBean1.getLabelId().equals(relatedColumnListBean.getLabelId()))
                                                                    .filter(relatedColumnListBean1 -> ("1".equals(relatedColumnListBean1.getSumSelfFlag())))
                                                                    .take(1).firstElement().blockingGet();
                                                            if (temp != null) {
                                                                //获取包含的字段id
                                                                String sumIds = temp.getSumIds();
                                                                Double sum = Observable.fromIterable(mRelatedColumnList)
                                                                        .filter(x -> x.getLabelId() != null && sumIds.contains(x.getLabelId()))
                                                                        .map(x -> {
                                                                            if (TextUtils.isEmpty(x.getContent()))
                                                                                return 0.00;
                                                                            return Double.parseDouble(x.getContent());
                                                                        })
                                                                        .scan((aDouble, aDouble2) -> (aDouble + aDouble2))
                                                                        .lastElement().blockingGet(0.00);
                                                                contentDouble += sum;
                                                            }
                                                            relatedColumnListBean.setContent(Utils.clearZero(contentDouble));
                                                            if (!sameColumnNameList.contains(i)) {
                                                                sameColumnNameList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "4":
                                                    if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                        // Text areas take dictionary values only when
                                                        // textareaType is "1".
                                                        if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                            for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                        approvalColumnDictionary.getDataDictionaryList().get(j);
                                                                String stringTxt = dataDictionaryListBean.getTitle();
                                                                if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                                    if (!sameColumnNameList.contains(i)) {
                                                                        sameColumnNameList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                        }
                                                    }
                                                    break;
                                                case "3":
                                                    for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                approvalColumnDictionary.getDataDictionaryList().get(j);
                                                        String stringTxt = dataDictionaryListBean.getTitle();
                                                        if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                            //判断是否有有效内容
                                                            if (!TextUtils.isEmpty(dataDictionaryListBean.getContent())) {
                                                                relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                                if (!sameColumnNameList.contains(i)) {
                                                                    sameColumnNameList.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //当获取到数据之后,更新内容
                                //更新数据
                                for (int i = 0; i < sameColumnNameList.size(); i++) {
                                    mApprovalColumnAdapter.refreshNotifyItemChanged(sameColumnNameList.get(i));
                                }
                                boolean requestFocus = false;
                                // Focus returns for types "1" and "2", and for "4" only with
                                // textareaType "1"; a progress dialog covers the 800 ms wait until
                                // the row's edit box gets focus and the cursor moves to the end.
                                String labelType = mRelatedColumnList.get(changeColumnPosition).getLabelType();
                                switch (labelType) {
                                    case "1":
                                        requestFocus = true;
                                        break;
                                    case "2":
                                        requestFocus = true;
                                        if (!TextUtils.isEmpty(mRelatedColumnList.get(changeColumnPosition).getTextareaType())
                                                && "1".equals(mRelatedColumnList.get(changeColumnPosition).getTextareaType())) {
                                            requestFocus = true;
                                        }
                                        break;
                                    case "4":
                                        if (!TextUtils.isEmpty(mRelatedColumnList.get(changeColumnPosition).getTextareaType())
                                                && "1".equals(mRelatedColumnList.get(changeColumnPosition).getTextareaType())) {
                                            requestFocus = true;
                                        }
                                        break;
                                }
                                if (requestFocus) {
                                    showDialog(mContext);
                                    //将editText弹出
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View contentView =
                                                    mApprovalTemLayoutManager.findViewByPosition(changeColumnPosition);
                                            EditText editText = contentView.findViewById(R.id.column_content_et);
                                            editText.requestFocus();//获取焦点 光标出现
                                            if (TextUtils.isEmpty(mRelatedColumnList.get(changeColumnPosition).getContent())) {
                                                editText.setSelection(0);
                                            } else {
                                                editText.setSelection(mRelatedColumnList.get(changeColumnPosition).getContent().length());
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * True whenever Double.parseDouble accepts the text, e.g. "12.5" and " 3 "; "1,000", "" and
     * null give false.
     */
    public static boolean isNumeric00(String str) {
        if (str == null) {
            return false;
        }
        try {
            double foo = Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            System.out.println("异常：" + "\"" + str + "\"" + "不是数字/整数...");
            return false;
        }
    }


    public AllResourcesData getApprovalData() {
        return mAllResourcesData;
    }


    /**
     * 选择附件
     *
     * @param itemView
     * @param position
     * @param mdels
     */
    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeGridView, final View itemView, final int position, List<AttachmentBean> mdels, String groupId) {
        // Remembers the files view's group id so the picked files get tagged with it.
        selectAttachment(groupId);
    }

    /**
     * 选择附件
     *
     * @param groupId 所属分组Id
     */
    private void selectAttachment(String groupId) {
        // Builds the bottom menu. The chat record option appears only when a team id exists, so
        // there are 9 titles with it and 8 without, and each icon array lines up with its title
        // list. The fifth option's label depends on the view type, or on the manage flag when the
        // view type is null.
        mGroupId = groupId;
        List<String> list = new ArrayList<>();

        list.add("相册");
        list.add("拍摄");
        if (!TextUtils.isEmpty(mTid)) {
            list.add("沟通记录");
        }
        list.add("工程图纸");
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }

        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        list.add("工作模板");

        int res[] = {};
        int res1[] = {};
        if (!TextUtils.isEmpty(mTid)) {
            res1 = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_chat_file_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,
                    R.drawable.ic_work_tem,};

        } else {
            res = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file
                    , R.drawable.ic_work_tem
            };
        }

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(list);
        bottomDialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? res : res1);
        bottomDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View itemView, int position, AttachmentBean mModel, List<AttachmentBean> mdels, String groupId) {
        // Removes from the item's own list only, then redraws the files view.
        attachmentBeen.remove(mModel);
        mFilesRv.setData(attachmentBeen);
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View itemView, int position, AttachmentBean mModel, List<AttachmentBean> mdels, String groupId) {
        // The group id is stored so that a later addition from the viewer gets tagged with the
        // same group.
        mGroupId = groupId;
        //发送附件列表并跳转图片查看页
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The list is posted as a sticky event so the viewer can still receive it after it starts
        // and subscribes. The result comes back under RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);

    }

    //底部弹窗选项点击
    @Override
    public void onBottomDialogItemsClick(int position) {
        // With a team id the menu has an extra third option, so index 2 becomes 99 and indexes
        // from 3 on shift down by one; both menus then share cases 0 to 7. Example: with a team
        // id, index 4 maps to case 3.
        if (!TextUtils.isEmpty(mTid)) {
            if (position == 2) {
                position = 99;
            } else if (position != 0 && position != 1) {
                position = position - 1;
            }
        }
        switch (position) {
            case 99://沟通记录
                // The current attachments are posted for the picker to mark. The limit is 50 minus
                // the attachments already on the item, e.g. 12 attached leaves 38.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int maxNum = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    maxNum = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                AttachmentGridActivity.startActivity((Activity) mContext, mTid, "2", maxNum);
                break;
            case 0:
                int maxCount = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    maxCount = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false,
                        maxCount, FROM_PHOTO, true);
                break;
            case 1:
                // On a failed capture the group id is cleared; a successful photo becomes one
                // image attachment.
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, (isOk, path) -> {
                    if (!isOk) {
                        mGroupId = "";
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    List<AttachmentBean> beanList = new ArrayList<>();
                    beanList.add(attachmentBean);
                    addAttachmentBeanList(beanList, false);
                });
                break;
            case 2://工程图纸
                int maxSize = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    maxSize = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                // The drawings picker is refused when mMapRoles is null or its role map has
                // neither of the two keys checked here.
                if (mMapRoles == null || (mMapRoles.getMap() != null &&
                        (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")))) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", mProjectId, false, maxSize);
                break;
            case 3://项目文档或全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);

                // Each document source is opened with its own type code and the remaining
                // attachment count.
                int max = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    max = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(this, "11", mProjectId, false, max);
                break;
            case 4://公司文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);

                int maxNum1 = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    maxNum1 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(this, "1", mProjectId, false, maxNum1);
                break;
            case 5://专有文件
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);

                int maxNum2 = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    maxNum2 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(this, "22", mProjectId, false, maxNum2);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                // Opens the work template picker with type "3".
                WorkTemLabelUserListActivity.start(this, mProjectId, mProjectName, "3");
                break;
        }
    }

    private String tempFile() {
        // Returns a write path in temp storage for a random 32-character name ending in ".jpg".
        String name = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(name, StorageType.TYPE_TEMP);
    }


    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeans, boolean isFromChatRemark) {
        // The flag becomes the refresh argument, with no receipt labels to clear.
        addAttachmentBeanList(attachmentBeans, isFromChatRemark, new ArrayList<>());
    }


    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean refresh, List<String> receiptRefreshList) {
        //未选中附件组件时加到自身附件列表，否则加到对应组件的原有附件或回执上
        if (mApprovalColumnAdapter == null || TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {

            // With no column selected, the additions go to the item's own list tagged with
            // mGroupId, and entries marked as deselected are dropped.
            if (attachmentBeanList != null) {
                for (int i = 0; i < attachmentBeanList.size(); i++) {
                    attachmentBeanList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(attachmentBeanList);
                //去除取消选中的附件
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
        } else {
            // The selection is read and then cleared so the next addition goes to the item's own
            // list again.
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");//选择附件标识置空
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");//选择附件重复组的position 置空
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
                if (workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType())) {
                    // The first bean's billFlag decides where the batch goes: "0" to the group's
                    // originals, "1" to its receipts. Receipts with an id that is being added
                    // again are removed first, e.g. [r1, r2] plus a new r2 gives [r1, new r2].
                    if (attachmentBeanList != null && attachmentBeanList.size() > 0) {//原有附件上添加或者 回执上添加
                        if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {//billFlag 0原有附件 1.回执
                            bean.getChildAttachmentList().addAll(attachmentBeanList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildAttachmentList());//去除取消选中的附件
                        } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {
                            List<AttachmentBean> childReceiptAttachmentList = bean.getChildReceiptAttachmentList();
                            if (childReceiptAttachmentList != null) {
                                for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                    AttachmentBean receiptAttachment = childReceiptAttachmentList.get(j);
                                    for (int k = 0; k < attachmentBeanList.size(); k++) {
                                        if (receiptAttachment.getId().equals(attachmentBeanList.get(k).getId())) {
                                            childReceiptAttachmentList.remove(j);
                                        }
                                    }
                                }
                            }
                            if (childReceiptAttachmentList != null) {
                                childReceiptAttachmentList.addAll(attachmentBeanList);
                                AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildReceiptAttachmentList());//去除取消选中的附件
                            }
                        }

                    } else {//无附件
                        // With nothing to add, only the deselected entries are pruned, from the
                        // receipts when AttachmentMarkUtils says the pick was for receipts.
                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (bean.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildReceiptAttachmentList());//去除取消选中的附件
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(bean.getChildAttachmentList());//去除取消选中的附件
                        }
                    }
                    // Without refresh the adapter is redrawn and the method returns, so the line
                    // and visibility refresh at the end is skipped.
                    if (!refresh) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                }
            }

            // Refilled amount columns become read-only ("1") when they have a value and editable
            // ("0") when empty; each is then formatted as a number.
            if (refresh) {//根据附件标记上的回执金额自动填充标签条目
                formatColumnReceiptAmount(receiptRefreshList, workTemId, groupPos);
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean bean = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);
                        if (TextUtils.isEmpty(bean.getContent())) {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);//无回执金额可以编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);//有回执金额不可以编辑
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), bean, pos
                                , RelatedColumnListBean.NUMBER, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        }
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }


    /**
     * Adds up the group's receipt amounts per file version name to two decimals. Example: two
     * "Fee" receipts of 10.5 and 4.25 give "14.75". Then each column of the group with label type
     * 1, 2 or 4 whose name is in the totals or the refresh list is cleared (refresh list) or set
     * to the total, and recorded with its position.
     */
    private void formatColumnReceiptAmount(List<String> receiptRefreshList, String workTemId, String groupPos) {
        //按回执附件的标签名累加回执金额
        Map<String, String> receiptTempMap = new HashMap<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType())) {
                List<AttachmentBean> attachmentList = bean.getChildReceiptAttachmentList();
                for (int j = 0; j < attachmentList.size(); j++) {
                    AttachmentBean attachmentBean = attachmentList.get(j);
                    String title = attachmentBean.getFileVersionName();
                    String amount = attachmentBean.getAmount();
                    if (!TextUtils.isEmpty(title)) {
                        if (receiptTempMap.get(title) == null) {
                            receiptTempMap.put(title, amount);
                        } else {
                            receiptTempMap.put(title, ComputeUtil.addString(amount, receiptTempMap.get(title), 2));
                        }
                    }
                }
                break;
            }
        }
        //整个条目中对应标签填值
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean bean = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId())) {
                boolean isNeedFormat = false;//标签 是否填值
                if (TextUtils.isEmpty(bean.getLabelType())) {
                    //标签类型不能为空
                    isNeedFormat = false;
                } else {
                    switch (bean.getLabelType()) {
                        case "1":
                        case "2":
                            isNeedFormat = true;
                            break;
                        case "4":
                            //文本框类型不影响是否填值
                            isNeedFormat = true;
                            break;
                        default:
                            isNeedFormat = false;
                            break;
                    }
                }
                if (!TextUtils.isEmpty(bean.getLabelName()) && (receiptTempMap.containsKey(bean.getLabelName()) || receiptRefreshList.contains(bean.getLabelName()))
                        && isNeedFormat) {//满足条件
                    if (receiptRefreshList.contains(bean.getLabelName())) {
                        bean.setContent("");
                    } else {
                        bean.setContent(receiptTempMap.get(bean.getLabelName()));
                    }
                    mFormatColumnReceiptColumnList.add(bean);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }

    private void onPickedLocal(Intent intent) {
        // Each picked photo becomes an image attachment with its size; on any failure a toast is
        // shown and the host activity is closed.
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(intent);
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
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> attachmentBeanArrayList, ArrayList<String> labelList) {
        // Called by the column adapter when receipts are deleted; the empty list only triggers the
        // redraw and the amount refresh.
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        boolean needRefreshReceipt = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), attachmentBeanArrayList, labelList, workTemId, groupPos, true);

        List<AttachmentBean> empListAtt = new ArrayList<>();//只用来刷新 不添加附件
        if (labelList == null || labelList.size() == 0) {
            labelList = new ArrayList<>();
        }
        addAttachmentBeanList(empListAtt, needRefreshReceipt, labelList);
    }


    /**
     * In the selected group, amount columns ("2") named in labelList are cleared and made
     * editable, and the receipt list is cleared. The result becomes false when the cleared list
     * held exactly as many receipts as were passed in, e.g. 3 and 3.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> data, ArrayList<AttachmentBean> attachmentBeanArrayList, ArrayList<String> labelList, String workTemId, String groupPos, boolean needRefreshReceipt) {
        for (int i = 0; i < data.size(); i++) {
            RelatedColumnListBean bean = data.get(i);
            if (workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "2".equals(bean.getLabelType())
                    && bean.getLabelName() != null && labelList.contains(bean.getLabelName())) {
                bean.setContent("");//回执删除后 金额与对应column置空
                bean.setReceiptColumnEditable(true);//回执金额可编辑
                bean.setReadonlyFlag("0");
            }
            if (workTemId.equals(bean.getChildWorkTemId()) && groupPos.equals(bean.getChildGroupId()) && "1010".equals(bean.getLabelType())
                    && bean.getChildReceiptAttachmentList() != null && bean.getChildReceiptAttachmentList().size() > 0) {
                if (bean.getChildReceiptAttachmentList().size() == attachmentBeanArrayList.size()) {
                    needRefreshReceipt = false;
                }
                bean.getChildReceiptAttachmentList().clear();
            }
        }
        return needRefreshReceipt;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Clicks from the arrows, the statistics row and the tag hints.
        switch (v.getId()) {
            case R.id.project_tag_hint_tv:
                SelectLocationTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, tempId);//选择工作标签等
                break;
            case R.id.sh_zx_lv:
                // The arrow toggles between expanded and collapsed, and the list height is
                // recomputed from the new state.
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));//变化

                } else {
                    hideZxView();

                }

                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);//高度变化
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));//变化
                } else {
                    hideCcView();
                }

                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);//高度变化
                break;
            case R.id.statistics_copy_iv:
                // The copy screen receives the statistics info list as a sticky event and is
                // started without expecting a result.
                EventAttachmentListBean bean = new EventAttachmentListBean();
                bean.setStatisticsBasicInformationList(mStatisticsBasicInformationList);
                EventBus.getDefault().postSticky(bean);
                intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("statisticsName", statisticsNameTv.getText().toString());
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                intent.putExtra("mapRoles", mMapRoles);
                intent.putExtra("infoId", mId);
                mContext.startActivity(intent);
                break;
            case R.id.statistics_del_iv:
                // Removing the link clears every statistics field, so the next submit sends empty
                // values.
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
                statisticsCopyIv.setVisibility(View.GONE);
                refreshDownPartLineVis();
                break;

            case R.id.statistics_name_tv:
                // The statistics page gets every link field as a query parameter, with module type
                // 1.
                String url = Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds
                        + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1" + "&relatedBasicFlag=" + mStatisticsBaseInfoFlag;
                CommonWebViewLandscapeActivity.startActivity(getActivity(), url, "工作统计");
                break;
            case R.id.tv_ct_lxbq_c://选择标签  类型或者工作等
                SelectTypeTagActivity.startActivity(this, mProjectId, label_tempId);
                break;
        }
    }

    //    获取统计中附件对象
    public void getStatisticsAttachment(String ids) {
        // Fetches attachments for the given info ids; formatting them with "select" groups them by
        // their own infoId.
        PostRequest<CommonResponse<StatisticsAttachmentBean>> request = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("infoIds", ids);
        request.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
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

    /**
     * Gathers every attachment of every linked info into one list, builds the id list and an
     * id-to-title map for grouping, and sets each attachment's group id to infoId ("select") or to
     * relatedInfoId (any other source).
     */
    private void formatStatisticsAtt(String templateSource) {
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> infoIdsList = new ArrayList<>();
        HashMap<String, String> mStatisticsNameMap = new HashMap<>();
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
            }
        }
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            infoIdsList.add(mStatisticsBasicInformationList.get(i).getId());
            mStatisticsNameMap.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean bean = mStatisticsAttachmentList.get(i);
            if ("select".equals(templateSource)) {
                bean.setWorkTemplateEnclosureGroupId(bean.getInfoId());
            } else {
                bean.setWorkTemplateEnclosureGroupId(bean.getRelatedInfoId());
            }
        }
        formatStatisticsAtt(mStatisticsAttachmentList, infoIdsList, mStatisticsNameMap, templateSource);
    }

	/**
	 * Marks images, clears localPath and takes each suffix from filePath, then groups the list in
	 * the statistics view and joins ids into the comma strings sent with the submit, e.g. "a,b,c".
	 */
	private void formatStatisticsAtt(final ArrayList<AttachmentBean> attachmentBeen, ArrayList<String> higherWorkTemIds, HashMap<String, String> attIds, String attachmentType) {
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath()))) {
                attachmentBeen.get(i).setCustomFileType(1);
            } else {
                attachmentBeen.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean item : attachmentBeen) {
            item.setLocalPath(null);
            item.setFileSuffix(ToolUtils.getFileSuffix(item.getFilePath()));
        }
        statisticsFileListView.setProjectInfo(mProjectName,mProjectId,mMapRoles,mId);
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(higherWorkTemIds,attIds,attachmentBeen,false);//传false表示非详情
        if (mBaseInfoEditable){
            statisticsDelIv.setVisibility(View.VISIBLE);
            statisticsCopyIv.setVisibility(View.GONE);

        }else {
            statisticsCopyIv.setVisibility(View.VISIBLE);
            statisticsDelIv.setVisibility(View.GONE);
        }
        statisticsCopyIv.setVisibility(View.VISIBLE);
        //附件ids参数
        for (int i = 0; i < attachmentBeen.size(); i++) {
            // The last id is written without a trailing comma.
            if(i == attachmentBeen.size()-1){
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId());
            }else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId() + ",");
            }
        }
        //附件infoIds参数
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if("select".equals(attachmentType)){
                if(i == attachmentBeen.size()-1){
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId());
                }else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId() + ",");
                }
            }else{
                if(i == attachmentBeen.size()-1){
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getRelatedInfoId());
                }else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getRelatedInfoId() + ",");
                }
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        // A tap opens the viewer on a copy of that group's list; nothing comes back.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void clickItemOnclickListener(FileTypeGridView parent, View itemView, int position, AttachmentBean model, List<AttachmentBean> data, String edit) {
                ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>(data);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeanList));
                intent.putExtra("position", position);
                intent.putExtra("isSelect", false);
                intent.putExtra("edit",false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView parent, View itemView, int position, List<AttachmentBean> data, String model) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView parent, View itemView, int position, AttachmentBean model, List<AttachmentBean> data, String edit) {

            }

            @Override
            public void deleteGroupOnclickListener(String model) {

            }
        });
    }

	/**
	 * The files view shows while there are own attachments or enclosure groups; the tag sections
	 * follow their adapter counts.
	 */
	private void refreshAttachmentLayoutVis() {
        if(attachmentBeen == null || attachmentBeen.size() <= 0){
            if(mFileNamesMap == null || mFileNamesMap.size() <= 0){
                mFilesRv.setVisibility(View.GONE);
            }else{
                mFilesRv.setVisibility(View.VISIBLE);
            }
        }else{
            mFilesRv.setVisibility(View.VISIBLE);
        }

        // The add button hides with the word that lies on it.
        if(mFileNamesMap != null && mFileNamesMap.size() > 0){
            ((View) addAttachmentIv.getParent()).setVisibility(View.GONE);
        }else{
            ((View) addAttachmentIv.getParent()).setVisibility(View.VISIBLE);
        }

        if(mTypeTagAdapter.getCount() > 0){
            mTypeTagLayout.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        }else{
            mTypeTagLayout.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        if(mLocationTagAdapter.getCount() > 0){
            mLocationTagLayout.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        }else{
            mLocationTagLayout.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }

		// Editable items show the extra section and arrows, and make the tag hints clickable
		// through onClick.
		if(mBaseInfoEditable){
			otherLl.setVisibility(View.VISIBLE);
			arrowLxbqIv.setVisibility(View.VISIBLE);
			arrowWzbqIv.setVisibility(View.VISIBLE);
			tv_ct_lxbq_c.setOnClickListener(this);
			tv_ct_wzbq_c.setOnClickListener(this);
		}else{
			otherLl.setVisibility(View.GONE);
			arrowLxbqIv.setVisibility(View.GONE);
			arrowWzbqIv.setVisibility(View.GONE);
			tv_ct_lxbq_c.setOnClickListener(null);
			tv_ct_wzbq_c.setOnClickListener(null);
		}

		// The content divider is turned on when tags or attachments exist; it is never hidden
		// here.
		if(mTypeTagAdapter.getCount() > 0 || mLocationTagAdapter.getCount() > 0 || (attachmentBeen != null && attachmentBeen.size() > 0 )){
			mContentLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取匹配项
	 */
	public void getMatchingLabelIds() {
		// Loads the label ids of the statistics group, snapshots the matching columns' contents
		// and opens the matching page. Example: labels [L1, L2] with groups "a", "1" and "b", "2"
		// give "a,1;b,2;".
		HttpParams params = new HttpParams();
   		params.put("operatorId", Preferences.getUserID());
		params.put("groupId", mStatisticsGroupId);
   		OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)
           .tag(this)
           .params(params)
           .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mContext,false) {
   			@Override
   			public void onSuccess(Response<CommonResponse<CustomBean>> response) {
				if(response != null){
   					if("INVALID".equals(response.body().status)){
						new InvalidUtil(getActivity()).showDialog();
   					}else if("SUCCESS".equals(response.body().status)){
						if(response.body().data != null) {
                            String labelIds = response.body().data.getSetLabelIds();
                            // Arrays.asList gives a fixed-size view, so mMatchingLabelIdsList can
                            // be read but not grown.
                            mMatchingLabelIds = labelIds.split(",");
							mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
							mIntentMatchingResult = "";
							if(mMatchingLabelIds != null && mMatchingLabelIds.length > 0){
								String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
								for(int i = 0; i<mApprovalColumnAdapter.getData().size(); i++){
									RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
									String columnLabelId = item.getLabelId();
									if(mMatchingLabelIdsList.contains(columnLabelId)){
										if(lastLabelId.equals(columnLabelId)){
											mIntentMatchingResult += item.getContent() + ";";
										}else{
											mIntentMatchingResult += item.getContent() + ",";
										}
									}
								}
							}

							try {
								// The snapshot is URL-encoded twice, e.g. ";" turns into "%3B" and
								// then "%253B".
								String encodedResult = URLEncoder.encode(URLEncoder.encode(mIntentMatchingResult,"UTF-8"),"UTF-8");
								//可能会产生重名汇总,进行提示
								GroupCombineSameTermsListWebViewActivity.startActivity(ApprovalBasicInfoFragment.this,
										Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" + mStatisticsGroupId +
												"&projectId=" + mProjectId + "&fromFlag=1" +"&autoFillColumns=" + encodedResult,
										mWorkTemplateTitle,mProjectId,mProjectName,true);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
   					}else {
						setToastText(response.body().message);
   					}
				}
   			}

   			@Override
			public void onFinish() {
   				super.onFinish();
   				// Clears both progress dialogs whatever the outcome.
   				cancelProgressDialog();
   				if (progressDialogOss != null && progressDialogOss.isShowing()) {
					progressDialogOss.dismiss();
				}
   			}
   		});
	}

	/**
	 * Writes the chosen names joined by the full-width comma, e.g. [A, B] gives "A，B"; an empty
	 * choice clears the column. A labelled column then looks up the dictionary for the new text.
	 */
	private void refreshColumnList(List<RelatedInfo> selectedList){
        RelatedColumnListBean rcb = mRelatedColumnList.get(mColumnContentAddPosition);
        if(rcb == null){
            return;
        }
        if(selectedList == null || selectedList.size() == 0){
            rcb.setContent("");
            //刷新该项
            mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
            return;
        }

        StringBuilder content = new StringBuilder();
        for(RelatedInfo item : selectedList){
            content.append(item.getUserName() + "，");
        }
        String contentStr = content.toString();
        if(contentStr.endsWith("，")){
            contentStr = contentStr.substring(0, contentStr.length() - 1);
        }
        rcb.setContent(contentStr);

        //刷新该项
        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

        //是否需要判断列表填额外数据
        if(!TextUtils.isEmpty(rcb.getLabelName()) ){
            getColumnDictionary(rcb.getLabelName(), rcb.getContent(), rcb.getChildWorkTemId(), rcb.getChildGroupId(), mColumnContentAddPosition);
        }
    }

    /**
     * 专财内容获取排序的id
     */
    private String getColumnContentDetails() {
        // Builds one entry per pre column and per plain main column, in list order: the first
        // picked person's user id, or "". Example: ["u1",""]. It is keyed by list index, like
        // selectedListMap.
        List<String> contentDetails = new ArrayList<String>();
        for(int j = 0; j < mRelatedColumnList.size(); j++){
            RelatedColumnListBean rcb = mRelatedColumnList.get(j);
            if("pre".equals(rcb.getColumnType())){
                List<RelatedInfo> tempSelectedList = selectedListMap.get(j);
                if(tempSelectedList != null && tempSelectedList.size() > 0){
                    contentDetails.add(tempSelectedList.get(0).getUserId());
                }else{
                    contentDetails.add("");
                }
            }else if(!"child".equals(rcb.getColumnType())
                    && !"childTitle".equals(rcb.getColumnType())
                    && !"1".equals(rcb.getSampleColumnId())
                    && !RelatedColumnListBean.isExplainColumn(rcb)){
                List<RelatedInfo> tempSelectedList = selectedListMap.get(j);
                if(tempSelectedList != null && tempSelectedList.size() > 0){
                    contentDetails.add(tempSelectedList.get(0).getUserId());
                }else{
                    contentDetails.add("");
                }
            }
        }
        return JSONArray.toJSONString(contentDetails);
    }

	@Override
	public void deleteGroupOnclickListener(String model) {

	}

	@Override
	public void onClickAddNinePhotoItem(FileTypeGridView parent, View itemView, int position, List<AttachmentBean> data, String model) {
	}

	@Override
	public void onClickDeleteNinePhotoItem(FileTypeGridView parent, View itemView, int position, AttachmentBean model, List<AttachmentBean> data, String edit) {
	}
}
