/*
 * Shows a paged list of work items (tasks, records, approvals, deficiencies and drafts) inside
 * RecentWorkListActivity. Pages come from the server when HAVE_NET is set and from the local
 * database through SelectWorkThread otherwise. getData picks the source, and setRefreshView or
 * setLoadMoreView merge each page into mTaskInfoList and the TaskAdapter, while mPageNo and mCount
 * track paging. Most row taps, long-press actions and adapter column callbacks first call
 * getSelectProject, which rebuilds the shared mMapRoles for the item's project, and open the
 * detail, draft, copy, chat or statistics screens only when that succeeds. Team changes from the
 * NIM SDK, a uni-app close callback, a draft broadcast and activity results all lead back to a
 * reload from page 1.
 */
package com.telverex.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.activity.ApprovalOpinionActivity;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.CreateDeficiencyActivity;
import com.telverex.app.activity.DeficiencyDetailsActivity;
import com.telverex.app.activity.EditDraftTaskActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.activity.PourDictionaryListActivity;
import com.telverex.app.activity.RecentWorkListActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.activity.WorkListConnectWorkActivity;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.TaskAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.CollectionUtils.EmptyUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.greendao.thread.SelectWorkThread;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalAllMsg;
import com.telverex.model.AttachmentBean;
import com.telverex.model.BatchMsgList;
import com.telverex.model.CommonResponse;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import com.telverex.model.TaskBean;
import com.telverex.model.TaskInfo;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.netmonitor.NetObserver;
import com.telverex.uniapp.UniAppProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, pull-to-refresh and load-more, TaskAdapter column
 * buttons, unread-count changes, row taps, long presses, child clicks and popup child setup.
 * onClick therefore serves both the long-press dialog and the filter popup, and it tells them
 * apart only by view id.
 */
public class RecentWorkListFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
                                                                    TaskAdapter.ApprovalColumnListener,
                                                                    MessageManager.UnreadNumChangedCallback,
                                                                    BaseQuickAdapter.OnItemClickListener,
                                                                    BaseQuickAdapter.OnItemLongClickListener,CommonPopupWindow.ViewInterface,
                                                                    BaseQuickAdapter.OnItemChildClickListener{

    /**
     * Confirmation dialog built by showDeleteTaskDialog for items linked to other work. Its
     * buttons dismiss this field, so the field must be assigned before the dialog can be clicked.
     */
    CustomDialog deleteTaskDialog;
    /**
     * Argument keys read in initIntent. Both newInstance factories write the same keys, so
     * renaming one side breaks the other.
     */
    public static final String LABEL_ID = "labelId";
    public static final String LABEL_TYPE = "labelType";
    public static final String LABEL_BEAN = "labelBean";
    private RecyclerView mRecyclerView;

    private SmartRefreshLayout mRefreshLayout;

    private TaskBean   mTaskBean;
    private TaskAdapter mAdapter;
    private List<TaskInfo> mTaskInfoList;

    private String selectYunxinId;

    private static final String BUNDLE_DATA = "bundleData";
    private NetObserver mNetObserver;
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public static final String VIEW_PAGER_POSITION = "viewPagerPosition";
    public static final String VIEW_TYPE = "viewType";
    private static final String ROLES_MAP = "map";

    /**
     * Total item count the server reports for the current query, parsed in setRefreshView.
     * setLoadMoreView compares the loaded size against it to detect the last page. Each failed or
     * empty load resets it to 0.
     */
    public int mCount=0;
    public int createCount=0; //我创建的
    public int receiveCount=0;//我接收的
    public int ccCount=0;   //我抄送的
    public int followCount=0;  // 我跟踪的
    public int nFollowCount=0; //非我跟踪的
    public int sCount=0;//已开始
    public int eCount=0;//已结束
    public int dCount=0;//草稿箱
    public int taskCount=0;  // 仅任务
    public int docuCount=0;  // 仅文档
    public int approvalCount=0;//待审批
    public int mDeficiencyCount=0; //仅缺陷
    private String projectId;
    private String projectName;
    private String title="";
    private String mViewType="";
    /**
     * operatorId and userId both hold Preferences.getUserID() from initIntent. Both are sent with
     * each list request, and operatorId is also concatenated into the offline SQL.
     */
    private String operatorId;//操作人
    private String userId;
    private String ctimeFlag="";
    private String csTime="";
    private String ceTime="";
    private String timeFlag = "";
    private String sTime = "";
    private String eTime = "";
    private String parId = "";
    private String positionId="";
    private String workTemplateId="";
    private String mListType;

    /**
     * Scratch values rebuilt by clickItemThings and jumpToDeficiencyDetails. Both methods reset
     * them at the start of each click so nothing carries over from the previously tapped row
     * before they are copied into the bundle.
     */
    private int isCancel0=0;
    private int isCancel1=0;
    private int isCancel2=0;
    private String cancelTime = "";
    private String tv_cjrq = "";
    private String tv_gxrq = "";
    /**
     * Filter flags where "1" means included. Only getSQL reads them, for the offline query, and
     * initData overwrites the four type flags (record, task, approve, deficiency) from the pager
     * position.
     */
    private String myCreate = "1";  // 我创建的
    private String myReceive = "1"; // 我接收的
    private String myCC = "1";      // 我抄送的
    private String myTrack = "1";   // 我跟踪的
    private String noTrack = "1";   // 非我跟踪的
    private String ongoing = "1";   // 进行中（包含已开始、未开始、已超期）
    private String finish = "0";    // 已结束
    private String draft = "0";    // 草稿箱

    private String record = "1";//记录
    private String task = "1";    // 任务
    private String approve = "1"; // 审批
    private String deficiency = "1"; // 缺陷
    /**
     * Row last long-pressed. The dialog actions in onClick and both delete dialogs read it, so it
     * must stay the same row until the action finishes; the next long press replaces it.
     */
    private TaskInfo mItemInfo;

    private int mViewPagerPos;
    /**
     * Role map shared by all navigation. initIntent seeds it from the arguments, and each
     * successful getSelectProject replaces its map with the roles of the item's project. Screens
     * opened after that call therefore receive that project's roles.
     */
    private MapRoles mMapRoles = new MapRoles();
    /**
     * Next page to request, counting from 1. Each successful page increments it, and every full
     * reload sets it back to 1 first.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private View  mView;
    private boolean isPerson1=false;
    private boolean isPerson2=false;
    private boolean isPerson3=false;
    private boolean isDelete1=false;
    private boolean isDelete2=false;
    private boolean isDelete3=false;
    private boolean showDialog=true;
    private LabelUserListBean mLabelBean;
    private String mLabelId="";
    private String mLabelType="";
    private String mWorkTemId="";
    private CustomDialog mItemDialog;
    private CustomDialog mDialog;
    private String tempIdsStr;
    private String label_tempIdsStr;
    private List<RelatedInfo> mAllApprovalMsg;
    private List<RelatedInfo> mAllApprovalUserList;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    /**
     * Passed to team chat sessions. onChatClickThings recomputes it from the role map, while the
     * offline path of clickItemThings reuses whatever value it last had (true at start).
     */
    private boolean isShowDraw = true;
    private CommonPopupWindow mPopupWindow;
    /**
     * Created and registered only when mViewPagerPos is -1.
     */
    private RefreshDraftListBroadcastReceiver mRefreshDraftListBroadcastReceiver;
    private Observer<Team>                teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;
    /**
     * Filled by cleanRecentMessagesCount and stays null until its first successful query;
     * cleanAllUnreadCount iterates it.
     */
    private List<RecentContact> loadedRecents;
    /**
     * Sent as approvalSelectFlag with each server list request. initIntent sets it from listType,
     * and the popup filters and setListType change it before reloading.
     */
    String mApprovalSelectFlag = "";
    /**
     * Becomes true after the first successful server page; nothing shown here resets it.
     */
    boolean firstRefreshed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_woke_list,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView reads mViewPagerPos set by initIntent, and initData needs the
        // RecyclerView and refresh layout found by initView.
        initIntent();
        initView(view);
        initData();
        //注册uniApp回调
        UniAppProvider.registerUniAppCloseCallback((action, json) -> {
            // Only the refreshList action reloads. autoRefresh shows the header and calls
            // onRefresh, which restarts from page 1.
            if ("refreshList".equals(action)) {
                mRefreshLayout.autoRefresh();
            }
        });

    }


    private void initIntent() {
        Bundle bundle = getArguments();
        // The arguments bundle must be set, or reading it throws NullPointerException.
        projectId = bundle.getString(PROJECT_ID);
        projectName = bundle.getString(PROJECT_NAME);
        // Defaults to -1 when absent. -1 marks the standalone list that registers the draft
        // broadcast receiver and gets the all-"0" type filters in initData.
        mViewPagerPos = bundle.getInt(VIEW_PAGER_POSITION,-1);

        // A null roles map is replaced at the end of this method, so later code can call setMap
        // and getMap on mMapRoles without checking the holder itself.
        mMapRoles = (MapRoles) bundle.getSerializable(ROLES_MAP);
        mViewType = bundle.getString(VIEW_TYPE);
        mLabelId = bundle.getString(LABEL_ID);
        mLabelType = bundle.getString(LABEL_TYPE);
        mLabelBean = (LabelUserListBean) bundle.getSerializable(LABEL_BEAN);
        mListType = bundle.getString("listType");
        // Maps listType to the server filter: approvalWorkList sends "1", deficiency sends "6",
        // and recentWork or any other value keeps the empty string.
        if("approvalWorkList".equals(mListType)){
            mApprovalSelectFlag = "1";
        }else if("recentWork".equals(mListType)){
            mApprovalSelectFlag = "";
        }else if("deficiency".equals(mListType)){
            mApprovalSelectFlag = "6";
        }
        // Null label id and type become empty strings, so the offline SQL builder and later string
        // use never see null.
        if(mLabelId==null){
            mLabelId="";
        }if(mLabelType==null){
            mLabelType="";
        }
        operatorId = Preferences.getUserID();
        userId = Preferences.getUserID();
        if(mMapRoles==null){
            mMapRoles = new MapRoles();
        }
    }
    private void initView(View view) {
        mRecyclerView=  view.findViewById(R.id.recycler_view);
        mRefreshLayout =  view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // The receiver is registered only for position -1, and onDestroy unregisters it under the
        // same test. The two conditions must stay in step, or unregisterReceiver throws for a
        // receiver that was never registered.
        if(mViewPagerPos==-1){
            mRefreshDraftListBroadcastReceiver = new RefreshDraftListBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.telverex.RefreshDraftListBroadcastReceiver");
            getActivity().registerReceiver(mRefreshDraftListBroadcastReceiver,filter);
        }

    }

    private void initData() {
        // Pager position picks the info types the offline SQL includes: 0 takes all four, 1
        // records only, 2 tasks only, 3 approvals only, 4 deficiencies only, and any other
        // position (including -1) none of them.
        switch (mViewPagerPos){
            case 0:
                record = "1";
                task = "1";
                approve = "1";
                deficiency = "1";//缺陷的筛选状态
                break;
            case 1:
                record = "1";
                task = "0";
                approve = "0";
                deficiency = "0";
                break;
            case 2:
                record = "0";
                task = "1";
                approve = "0";
                deficiency = "0";
                break;
            case 3:
                record = "0";
                task = "0";
                approve = "1";
                deficiency = "0";
                break;
            case 4:
                record = "0";
                task = "0";
                approve = "0";
                deficiency = "1";
                break;
            default:
                record = "0";
                task = "0";
                approve = "0";
                deficiency = "0";
                break;
        }
        mTaskInfoList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts empty; the first page arrives through setNewData in setRefreshView.
        mAdapter = new TaskAdapter(null);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setRecentList(true);
        mAdapter.setApprovalColumnListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas("","","",null);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // Both team observers reload page 1 without the progress dialog whenever a team is removed
        // or updated, so rows tied to team sessions follow the change.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                mPageNo = 1;
                getData(false,true,false);
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> team) {
                mPageNo = 1;
                getData(false,true,false);
            }
        };
        // Registered with true here; onDestroy passes the same two instances with false, so these
        // fields must not be replaced in between.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver,true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver,true);
        registerMsgUnreadInfoObserver(true);

        mPageNo = 1;
        // First load: page 1, replace mode, progress dialog shown.
        getData(true,true,true);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Message notifications are off while this list is resumed. onPause turns them back on, so
        // the two calls stay paired.
        MessageManager.getInstance().enableMsgNotification(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().enableMsgNotification(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment; every OkGo request built in this
        // class uses tag(this).
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        registerMsgUnreadInfoObserver(false);
        // Same condition as the registration in initView.
        if(mViewPagerPos==-1){
            getActivity().unregisterReceiver(mRefreshDraftListBroadcastReceiver);
        }
    }

    /**
     * Builds a TaskFragment whose arguments use this class's keys. The extra bundle is stored
     * under BUNDLE_DATA.
     */
    public static TaskFragment newInstance(String projectName, String projectId, MapRoles mapRoles,String viewType, Bundle bundleData, int viewPagerPosition) {
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_NAME,projectName);
        bundle.putString(PROJECT_ID,projectId);
        bundle.putString(VIEW_TYPE,viewType);
        bundle.putSerializable(ROLES_MAP,mapRoles);
        bundle.putInt(VIEW_PAGER_POSITION,viewPagerPosition);
        bundle.putBundle(BUNDLE_DATA,bundleData);

        TaskFragment taskFragment = new TaskFragment();
        taskFragment.setArguments(bundle);
        return taskFragment;
    }
    /**
     * Variant that stores the label id, type and bean instead of the extra bundle.
     */
    public static TaskFragment newInstance(String projectName, String projectId, MapRoles mapRoles, int viewPagerPosition, String viewType, String labelId,String labelType, LabelUserListBean labelBean) {
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_NAME,projectName);
        bundle.putString(PROJECT_ID,projectId);
        bundle.putSerializable(ROLES_MAP,mapRoles);
        bundle.putInt(VIEW_PAGER_POSITION,viewPagerPosition);
        bundle.putString(VIEW_TYPE,viewType);
        bundle.putString(LABEL_ID,labelId);
        bundle.putString(LABEL_TYPE,labelType);
        bundle.putSerializable(LABEL_BEAN,labelBean);
        TaskFragment taskFragment = new TaskFragment();
        taskFragment.setArguments(bundle);
        return taskFragment;
    }

    /**
     * Adds or removes this fragment as the MessageManager unread callback. initData calls it with
     * true and onDestroy with false.
     */
    private void registerMsgUnreadInfoObserver(boolean register) {

        if (register) {
            MessageManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            MessageManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }
    /**
     * 未读消息数量观察者实现
     */
    @Override
    public void onUnreadNumChanged() {
        // Rebinds every row so each picks up the changed unread numbers.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新工作列表
     */
    public void refreshList(){
        // autoRefresh runs onRefresh, which resets mPageNo to 1 and reloads with the current
        // filters.
        mRefreshLayout.autoRefresh();
    }

    /**
     * 点击回调
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TaskInfo taskInfo = (TaskInfo) adapter.getData().get(position);
        // Builds the strings "4" to "8" (range start 4, count 5). Items of those types load the
        // project roles and open native screens through clickItemThings. Any other type, for
        // example "1", opens the uni-app details page directly without loading roles.
        List<String> infoTypeList = Observable.range(4,5).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer integer) {
                return integer + "";
            }
        }).toList().blockingGet();
        if(!infoTypeList.contains(taskInfo.getInfoType())) {
            UniAppProvider.startUniAppForDetails(getContext(), taskInfo, taskInfo.getProjectId(), taskInfo.getProjectName());
        }else {
            getSelectProject(taskInfo, success -> {
                // Role loading failed or was rejected, so the tap does nothing further.
                if (!success)return;
                clickItemThings(adapter, position);
            });
        }
    }

    private void clickItemThings(BaseQuickAdapter adapter, int position) {
        isCancel0 =0;
        isCancel1 =0;
        isCancel2 =0;
        cancelTime = "";
        isPerson1=false;
        isPerson2=false;
        isPerson3=false;
        isDelete1=false ;
        isDelete2=false;
        isDelete3=false;
        TaskInfo taskInfo = (TaskInfo) adapter.getData().get(position);
        // HAVE_NET decides the target. Online, a detail or draft screen opens with the user's role
        // flags. Offline, the team chat or its history opens instead.
        if (HAVE_NET) {

            Bundle bundle;
            Intent intent=null;
            int requestCode=0;
            // Draft types 5 to 7 open the draft editor and type 8 opens the deficiency editor.
            // Both use TASK_DRAFT_INFO, so onActivityResult applies the draft rules to them.
            if ("5".equals(taskInfo.getInfoType()) ||
                    "6".equals(taskInfo.getInfoType()) ||
                    "7".equals(taskInfo.getInfoType())) {
                intent = new Intent(getActivity(), EditDraftTaskActivity.class);
                bundle = new Bundle();
                bundle.putString("fromType","draftTaskList");
                bundle.putInt("type", 2);
                requestCode = RequestCode.TASK_DRAFT_INFO;
            }else if ("8".equals(taskInfo.getInfoType())) {
                intent = new Intent(getActivity(), CreateDeficiencyActivity.class);
                bundle = new Bundle();
                bundle.putString("fromType","draftTaskList");
                bundle.putInt("type", 2);
                requestCode = RequestCode.TASK_DRAFT_INFO;
            }else {
                // Published items: type 4 opens deficiency details, and every other type opens
                // task details with the current batch number. Both return with request code 3,
                // which onActivityResult treats as a plain reload.
                if ("4".equals(taskInfo.getInfoType())) {
                    intent = new Intent(getActivity(), DeficiencyDetailsActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putString("viewType",getOfficeProjectFlag(taskInfo));
                } else {
                    intent = new Intent(getActivity(), TaskDetailsActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putString("viewType",getOfficeProjectFlag(taskInfo));
                    bundle.putString("currentBatchNumber",taskInfo.getCurrentBatchNumber());
                }
                requestCode = 3;
            }
            // Extras shared by all three target screens; viewType comes from getOfficeProjectFlag.
            bundle.putString("viewType",getOfficeProjectFlag(taskInfo));
            bundle.putString("tid", taskInfo.getYunxinId());
            bundle.putString("infoType", taskInfo.getInfoType());
            bundle.putString("projectId", taskInfo.getProjectId());
            bundle.putString("projectName", taskInfo.getProjectName());
            bundle.putString("id", taskInfo.getId());
            bundle.putString("title", taskInfo.getTitle());
            bundle.putString("flag", taskInfo.getStatusFlag());
            bundle.putString("currType", taskInfo.getCurrType());
            bundle.putString("fromWhere", "recentContact");


            // Scans the item's related people for the current user. parType "2" bumps all three
            // isCancel counters and skips the rest. parType 0, 1 and 3 set isPerson1, isPerson2
            // and isPerson3, count as not cancelled when delFlag is "0", and set the matching
            // isDelete flag otherwise. Example: records (0, delFlag "0") and (3, delFlag "1") give
            // isCancel0 1, isPerson1 true, isPerson3 true and isDelete3 true. cancelTime ends as
            // the value from the last matching record that is not type "2".
            for (RelatedInfo relatedInfo : taskInfo.getRelatedInfo()) {
                if(Preferences.getUserID().equals(relatedInfo.getParId())){
                    if ("2".equals(relatedInfo.getParType())){//抄送人显示取消跟踪
                        isCancel0++;
                        isCancel1++;
                        isCancel2++;
                        continue;
                    }else {
                        if ("0".equals(relatedInfo.getParType())) {
                            isPerson1 = true;
                            // delFlag must be non-null on the user's own records, because equals
                            // is called on it.
                            if (relatedInfo.getDelFlag().equals("0")) {
                                isCancel0++;
                                isDelete1 = false;
                            } else {
                                isDelete1 = true;
                            }
                        }
                        if ("1".equals(relatedInfo.getParType())) {
                            isPerson2 = true;
                            if (relatedInfo.getDelFlag().equals("0")) {
                                isCancel1++;
                                isDelete2 = false;
                            } else {
                                isDelete2 = true;
                            }
                        }
                        if ("3".equals(relatedInfo.getParType())) {
                            isPerson3 = true;
                            if (relatedInfo.getDelFlag().equals("0")) {
                                isCancel2++;
                                isDelete3 = false;
                            } else {
                                isDelete3 = true;
                            }
                        }
                    }
                    cancelTime = relatedInfo.getCancelTime();
                }
            }

            bundle.putInt("isCancel0", isCancel0);
            bundle.putInt("isCancel1", isCancel1);
            bundle.putInt("isCancel2", isCancel2);
            bundle.putString("cancelTime", cancelTime);
            bundle.putBoolean("isPerson1", isPerson1);
            bundle.putBoolean("isPerson2", isPerson2);
            bundle.putBoolean("isPerson3", isPerson3);
            bundle.putBoolean("isDelete1", isDelete1);
            bundle.putBoolean("isDelete2", isDelete2);
            bundle.putBoolean("isDelete3", isDelete3);
            // A new MapRoles holder is passed. It stays empty when no role map has been loaded
            // yet.
            MapRoles roles = new MapRoles();
            if(mMapRoles != null && mMapRoles.getMap() != null) {
                roles.setMap(mMapRoles.getMap());
            }
            bundle.putSerializable("map", roles);

            intent.putExtras(bundle);
            // Drafts return with TASK_DRAFT_INFO and published items with 3; onActivityResult
            // branches on this code.
            startActivityForResult(intent, requestCode);
            cancelTime = taskInfo.getCancelTime();
            String tid = taskInfo.getYunxinId();
        } else {
            cancelTime = taskInfo.getCancelTime();
            String team = taskInfo.getYunxinId();
            // A cancelTime that is set and not "0" or "null" means the user's team link was
            // cancelled. Local team history is cleared and the history screen opens up to that
            // moment instead of a live session. The value must parse as a long, or parseLong
            // throws. 999 is added, so "5000" becomes "5999".
            if (!("null".equals(cancelTime)) && cancelTime != null && !cancelTime.isEmpty() && !"0".equals(cancelTime)) {
                long time = (Long.parseLong(cancelTime) + 1000 - 1);
                cancelTime = String.valueOf(time);
                NIMClient.getService(MsgService.class).clearChattingHistory(team, SessionTypeEnum.Team);
                MessageHistoryActivity.start(getActivity(), taskInfo.getProjectId(), team, SessionTypeEnum.Team, cancelTime, title, mMapRoles, projectName, "recentContact");
            } else {
                if (team != null && !TextUtils.isEmpty(team)) {
                    String tSign;
                    // tSign is "1" only when the company manage flag is "2".
                    if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
                        tSign = "1";
                    } else {
                        tSign = "";
                    }
                    // teamType follows infoType: "1" gives "22", "2" gives "21", "3" gives "23",
                    // and any other type leaves it empty.
                    String teamType = "";
                    if ("1".equals(taskInfo.getInfoType())) {
                        teamType = "22";
                    } else if ("2".equals(taskInfo.getInfoType())) {
                        teamType = "21";
                    } else if ("3".equals(taskInfo.getInfoType())) {
                        teamType = "23";
                    }
                    SessionHelper.startStyleTeamSession(getActivity(), team, taskInfo.getProjectId(), teamType, taskInfo.getInfoType(), tSign, taskInfo.getProjectName(), mMapRoles, isShowDraw,"recentContact");
                } else {
                    // No team id on the item, so the user is told the discussion group does not
                    // exist.
                    setToastText("讨论组不存在");
                }
            }
        }
    }

    /**
     * 长按回调
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Builds the action dialog for this row and records the row in mItemInfo and its team id
        // in selectYunxinId for later actions. The rules that follow decide which actions are
        // visible.
        mItemInfo = (TaskInfo) adapter.getItem(position);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_copy_del_task, null);
        TextView pourText = inflate.findViewById(R.id.pour_text);
        View pourLineView = inflate.findViewById(R.id.pour_line_view);
        TextView workConnectText = inflate.findViewById(R.id.work_connect_text);
        View workConnectView = inflate.findViewById(R.id.work_connect_view);
        TextView mSaveBaseinfoText = inflate.findViewById(R.id.save_baseinfo_text);
        View mSaveBaseinfoView = inflate.findViewById(R.id.save_baseinfo_view);
        TextView copyTask = inflate.findViewById(R.id.copy_task);
        TextView delTask = inflate.findViewById(R.id.del_task);
        View line1 = inflate.findViewById(R.id.line1);
        View copyLineView = inflate.findViewById(R.id.copy_line_view);
        View delLineView = inflate.findViewById(R.id.del_line_view);
        pourText.setOnClickListener(this);
        copyTask.setOnClickListener(this);
        workConnectText.setOnClickListener(this);
        mSaveBaseinfoText.setOnClickListener(this);
        delTask.setOnClickListener(this);
        selectYunxinId = mItemInfo.getYunxinId();
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("操作")
                .addView(inflate)
                .setCancelableOut(true);
        // Pour is shown only when the item is type 2 or 3, the current user is its operator, and
        // it has a work template id.
        if(!("2".equals(mItemInfo.getInfoType()) || "3".equals(mItemInfo.getInfoType())) || !Preferences.getUserID().equals(mItemInfo.getOperatorId())
                || TextUtils.isEmpty(mItemInfo.getWorkTemplateId())){
            pourText.setVisibility(View.GONE);
            pourLineView.setVisibility(View.GONE);
        }else {
            pourText.setVisibility(View.VISIBLE);
            pourLineView.setVisibility(View.VISIBLE);
        }
        // Drafts and deficiency drafts (types 5 to 8) cannot be saved to basic info.
        if("5".equals(mItemInfo.getInfoType()) || "6".equals(mItemInfo.getInfoType()) || "7".equals(mItemInfo.getInfoType()) || "8".equals(mItemInfo.getInfoType())){
            mSaveBaseinfoText.setVisibility(View.GONE);
            mSaveBaseinfoView.setVisibility(View.GONE);
        }else {
            mSaveBaseinfoText.setVisibility(View.VISIBLE);
            mSaveBaseinfoView.setVisibility(View.VISIBLE);
        }
        // Connect-work is offered only for items already linked to other work (relatedInfoFlag
        // "1") that are not drafts 5 to 7. onClick checks the same condition to choose the delete
        // warning.
        boolean show = ("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType()));
        if (show) {
            workConnectText.setVisibility(View.VISIBLE);
            workConnectView.setVisibility(View.VISIBLE);
        } else {
            workConnectText.setVisibility(View.GONE);
            workConnectView.setVisibility(View.GONE);
        }

        // Deficiencies and all draft types never offer copy.
        if("4".equals(mItemInfo.getInfoType()) || "5".equals(mItemInfo.getInfoType()) ||
                "6".equals(mItemInfo.getInfoType()) || "7".equals(mItemInfo.getInfoType()) ||
                "8".equals(mItemInfo.getInfoType())){
            copyTask.setVisibility(View.GONE);
            copyLineView.setVisibility(View.GONE);
            // A linked deficiency or type-8 item cannot be deleted here; drafts 5 to 7 keep the
            // delete action.
            if("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType())){
                delTask.setVisibility(View.GONE);
                delLineView.setVisibility(View.GONE);
            }
            final boolean isDeficiency = "4".equals(mItemInfo.getInfoType());
            // isOpen is true for every non-deficiency type and for deficiencies with status "0" or
            // "2". Delete is hidden when the deficiency is owned by the user, has no origin (empty
            // or "0") and is not open.
            final boolean isOpen = !"4".equals(mItemInfo.getInfoType()) || "0".equals(mItemInfo.getStatusFlag()) || "2".equals(mItemInfo.getStatusFlag());
            if(Preferences.getUserID().equals(mItemInfo.getOperatorId())&&(TextUtils.isEmpty(mItemInfo.getOriginId())||"0".equals(mItemInfo.getOriginId()))){
                if(isDeficiency){
                    if(!isOpen){
                        delTask.setVisibility(View.GONE);
                        delLineView.setVisibility(View.GONE);
                    }
                }
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        }else if("3".equals(mItemInfo.getInfoType())){
            if("3".equals(mItemInfo.getInfoType())){
                if(!TextUtils.isEmpty(mItemInfo.getInstoreId())||!TextUtils.isEmpty(mItemInfo.getCostPlanId())||!TextUtils.isEmpty(mItemInfo.getContractId())){
                    delTask.setVisibility(View.GONE);
                    delLineView.setVisibility(View.GONE);
                }
            }
            if(!Preferences.getUserID().equals(mItemInfo.getOperatorId())){
                copyTask.setVisibility(View.GONE);
                copyLineView.setVisibility(View.GONE);
                delTask.setVisibility(View.GONE);
                delLineView.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        }else {
            // Other types: delete is hidden unless the user is the operator and the item has no
            // origin (empty or "0"). Items linked to other work also lose delete.
            if(!Preferences.getUserID().equals(mItemInfo.getOperatorId())||
                    !("0".equals(mItemInfo.getOriginId()) || TextUtils.isEmpty(mItemInfo.getOriginId()))||
                    ("4".equals(mItemInfo.getInfoType())&&!"0".equals(mItemInfo.getStatusFlag()))){
                delTask.setVisibility(View.GONE);
                copyLineView.setVisibility(View.GONE);
            }
            if("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType())){
                delTask.setVisibility(View.GONE);
                copyLineView.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The long-press dialog ids and the filter popup ids share this one switch.
        switch (v.getId()) {
            case R.id.work_connect_text:
                // Connect-work leaves the action dialog open and starts the screen only after the
                // roles for the item's project load.
                getSelectProject(mItemInfo, new OnMapRolesLoaded() {
                    @Override
                    public void onMapRolesLoaded(boolean success) {
                        if (!success) return;
                        WorkListConnectWorkActivity.start(mBaseContext, mItemInfo.getId(), getOfficeProjectFlag(mItemInfo), mItemInfo.getProjectId(), mItemInfo.getProjectName(), mMapRoles);
                    }
                });
                break;
            case R.id.pour_text:
                mItemDialog.dismiss();
                pourAction(mItemInfo);
                break;
            case R.id.copy_task:
                mItemDialog.dismiss();
                getSelectProject(mItemInfo, new OnMapRolesLoaded() {
                    @Override
                    public void onMapRolesLoaded(boolean success) {
                        if (!success) return;
                        copyTask(mItemInfo);
                    }
                });
                break;
            case R.id.save_baseinfo_text:
                getSelectProject(mItemInfo, new OnMapRolesLoaded() {
                    @Override
                    public void onMapRolesLoaded(boolean success) {
                        if (!success) return;
                        saveWorkClickListener(mItemInfo);
                    }
                });
                break;
            case R.id.del_task:
                mItemDialog.dismiss();
                // Items linked to other work get an extra warning dialog; all others get the plain
                // confirmation. Both end in deleteBasicInformation.
                boolean show = ("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType()));
                if (show) {
                    showDeleteTaskDialog();
                } else {
                    deleteTask();
                }
                break;
            case R.id.btn_actionbar_r0:
                // The popup is anchored to the clicked action bar button.
                showPop(v.findViewById(R.id.btn_actionbar_r0));
                break;
            case R.id.un_approval_tv:
                mPopupWindow.dismiss();
                // un_approval sets filter "1" and approvaled sets "2"; refreshList then reloads
                // page 1 with the new filter.
                mApprovalSelectFlag = "1";
                refreshList();
                break;
            case R.id.read_tv:
                mPopupWindow.dismiss();
                cleanRecentMessagesCount();
                break;
            case R.id.approvaled_tv:
                mPopupWindow.dismiss();
                mApprovalSelectFlag = "2";
                refreshList();
                break;
        }
    }

    private void pourAction(TaskInfo mItemInfo) {
        // Opens the pour summary list for the item, passing its project id and item id.
        Intent intent = new Intent(mBaseContext, PourDictionaryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", mItemInfo.getProjectId());//项目ID
        bundle.putString("infoId", mItemInfo.getId());//事项ID
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the deficiency editor for type 4 and the draft editor otherwise, with type 2 and the
     * item's id. mMapRoles must already hold the item's project roles, so callers run
     * getSelectProject first. The result returns as CREATE_TASK, which onActivityResult handles as
     * a reload with the dialog.
     */
    private void copyTask(TaskInfo mItemInfo) {
        Intent intent;
        Bundle bundle = new Bundle();
        if("4".equals(mItemInfo.getInfoType())){
            intent = new Intent(mBaseContext, CreateDeficiencyActivity.class);
        }else {
            intent = new Intent(mBaseContext, EditDraftTaskActivity.class);
        }
        bundle.putString("viewType",getOfficeProjectFlag(mItemInfo));
        bundle.putString("projectId",mItemInfo.getProjectId());
        bundle.putString("id",mItemInfo.getId());
        bundle.putSerializable("map", mMapRoles);
        bundle.putInt("type",2);
        bundle.putString("infoType",mItemInfo.getInfoType());
        bundle.putString("projectName",mItemInfo.getProjectName());
        intent.putExtras(bundle);
        startActivityForResult(intent, RequestCode.CREATE_TASK);
    }

    /**
     * Plain confirmation before deleting mItemInfo. The positive button reads mItemInfo when
     * clicked, not when the dialog is built.
     */
    private void deleteTask() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("提  示")
                .setMessage("此事项被删除后将无法恢复，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();

                    }
                }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                deleteBasicInformation(mItemInfo.getId());
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Sends the delete with the current user as operator and shows a progress dialog while it
     * runs.
     */
    public void deleteBasicInformation(String id) {
        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(Urls.DELETE_BASIC_INFORMATION).tag(this)
                .params("infoId", id)
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(mBaseContext,"提交数据中...") {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // INVALID only shows the InvalidUtil dialog. SUCCESS reloads from page 1, then
                    // removes the team's recent contact, local history and roaming recent contact
                    // by selectYunxinId, which the long press set for the same row. Other statuses
                    // only show the server message.
                    if("INVALID".equals(response.body().status)){
                        new InvalidUtil(getActivity()).showDialog();
                    }else {
                        if ("SUCCESS".equals(response.body().status)) {
                            mPageNo = 1;
                            mRefreshLayout.autoRefresh();
                            setToastText(response.body().message);
                            NIMClient.getService(MsgService.class).deleteRecentContact2(selectYunxinId, SessionTypeEnum.Team);
                            NIMClient.getService(MsgService.class).clearChattingHistory(selectYunxinId, SessionTypeEnum.Team);
                            NIMClient.getService(MsgService.class).deleteRoamingRecentContact(selectYunxinId, SessionTypeEnum.Team);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results change nothing.
        if(resultCode!= getActivity().RESULT_OK){
            return;
        }
        switch (requestCode){
            case RequestCode.TASK_DRAFT_INFO:
                boolean isDraft = false;
                if(data != null){
                    isDraft = data.getBooleanExtra("isDraft",false);
                }
                // A result flagged isDraft reloads the list. Otherwise the host activity finishes
                // with RESULT_OK.
                if(isDraft){
                    onRefresh(mRefreshLayout);
                }else {
                    getActivity().setResult(getActivity().RESULT_OK);
                    getActivity().finish();
                }
                break;
            // Request code 3 (details), CREATE_TASK (copy) and any other code reload from page 1
            // with the progress dialog shown.
            default:
                mPageNo = 1;
                getData(true,true,true);
                break;
        }

    }

    public void getData(boolean refresh, boolean isRefresh, boolean isShowDialog){
        // isRefresh chooses replace (true) or append (false). isShowDialog controls the progress
        // dialog on the server path only.
        if(HAVE_NET){
            getDataFormAPI(refresh,isRefresh,isShowDialog);
        }else {
            getDataFromDB(isRefresh);
        }

    }


    private void getDataFormAPI(boolean refresh, boolean isRefresh, boolean isShowDialog) {
        // Paging and filter parameters for the server; mPageNo is read at send time, so callers
        // reset it before a full reload.
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId",userId);
        httpParams.put("pageNo",mPageNo);
        httpParams.put("pageSize",mPageSize);
        httpParams.put("operatorId",operatorId);
        httpParams.put("approvalSelectFlag", mApprovalSelectFlag);

        PostRequest<CommonResponse<TaskBean>> postRequest = OkGo.<CommonResponse<TaskBean>>post(Urls.GET_ALL_BASICINFO_LIST).tag(this)
                .params(httpParams);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<TaskBean>>(mBaseContext, isShowDialog) {

            @Override
            public void onSuccess(Response<CommonResponse<TaskBean>> response) {
                if (response != null) {
                    // INVALID clears mCount and shows the InvalidUtil dialog; the list is left as
                    // it was.
                    if("INVALID".equals(response.body().status)){
                        mCount =0;
                        new InvalidUtil(getActivity()).showDialog();
                    }else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                mTaskBean = response.body().data;
                                // Replace on refresh, append on load-more; both advance mPageNo.
                                if (isRefresh) {
                                    setRefreshView(response.body().data);
                                } else {
                                    setLoadMoreView(response.body().data);
                                }
                                firstRefreshed = true;
                                // The host must be RecentWorkListActivity, or this cast throws
                                // ClassCastException. The deficiency list reports
                                // relatedQuestionNum as its count; other lists report the page's
                                // countX.
                                if("deficiency".equals(mListType)){
                                    ((RecentWorkListActivity) getActivity()).changeWorkCount(mTaskBean.getRelatedQuestionNum()+"",mListType);
                                }else {
                                    ((RecentWorkListActivity) getActivity()).changeWorkCount(mTaskBean.getPage().getCountX(),mListType);
                                }

                            } else {
                                // SUCCESS without data counts as empty.
                                mCount =0;
                                mRefreshLayout.finishLoadMore();
                            }
                        } else {
                            mCount =0;
                            mRefreshLayout.finishLoadMore(false);
                            setToastText(response.body().message);
                        }
                    }
                }else {
                    mCount =0;
                    mRefreshLayout.finishLoadMore(false);
                }
                // Runs on every success path, so the refresh header and load-more footer stop
                // whatever the status was.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Response<CommonResponse<TaskBean>> response) {
                // Network or parse errors stop both spinners, mark load-more as failed and clear
                // mCount.
                super.onError(response);
                mCount =0;
                mRefreshLayout.finishLoadMore(false);
                mRefreshLayout.finishRefresh();
            }
        });

    }

    private void getDataFromDB(final boolean isRefresh) {
        // Bound to the looper of the calling thread. It expects what 0 with a message text for
        // failure and what 1 with a TaskBean page, which it merges the same way as the server
        // path.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        setToastText((CharSequence) msg.obj);
                        mCount =0;
                        mRefreshLayout.finishLoadMore(false);
                        mRefreshLayout.finishRefresh();
                        break;
                    }
                    case 1: {
                        TaskBean taskBean = (TaskBean) msg.obj;
                        if(isRefresh){
                            setRefreshView(taskBean);
                        }else{
                            setLoadMoreView(taskBean);
                        }
                        break;
                    }
                }
            };
        };
        // Counts items rather than joined rows, because getSQL ends with group by b.id and the
        // outer query counts the grouped rows.
        String sql = "SELECT Count(*) from ( SELECT * " +
                "FROM t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id " +
                "LEFT JOIN sys_user su on b.operator_id = su.id " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id " +
                "WHERE b.del_flag = 0"+getSQL()+")";
        // One row per item. The related people are concatenated by group_concat into a bracketed
        // text in the related column. notReadNum counts the operator's unread related rows for
        // this project. getLimit adds the page window at the end.
        String sql2 = "SELECT b.id AS id," +
                "b.project_id AS projectId," +
                "b.info_type AS infoType," +
                "b.origin_id AS originId," +
                "b.origin_name AS originName," +
                "b.origin_flag AS originFlag," +
                "b.title AS title," +
                "b.content AS content," +
                "b.create_date AS createDate, " +
                "b.update_date AS updateDate,"+
                "b.read_flag AS readFlag,"+
                "b.status_flag AS statusFlag,"+
                "b.create_flag AS createFlag,"+
                "b.position_name AS positionName,"+
                "b.label_name AS labelName,"+
                "b.meeting_place AS meetingPlace,"+
                "b.current_type AS currentType,"+
                "b.operator_id AS operatorId,"+
                "su.name AS operatorName,"+
                "b.del_flag AS delFlag,"+
                "b.yunxin_id AS yunxinId,"+
                "su.photo as operatorPhoto,"+
                "(select count(1) from t_related_information ri where ri.par_id = " + operatorId + " AND (ri.read_flag = '0' or ri.read_flag is null) " +
                "AND ri.project_id = " + projectId + " AND info_id = b.id) as notReadNum, " +
                "('['||CAST(group_concat((" +
                "'{\"id\":\"'||r.id||'\"||" +
                "\"parId\":\"'||r.par_id||'\"||" +
                "\"parName\":\"'||(r.par_name||'_'||su1.name)||'\"||" +
                "\"parType\":\"'||r.par_type||'\"||" +
                "\"delFlag\":\"'||r.del_flag||'\"||" +
                "\"cancelTime\":\"'||ifnull(r.cancel_time,'')||'\"||" +
                "\"parStatus\":\"'||r.par_status||'\"||" +
                "\"completeStatus\":\"'||r.complete_status||'\"||" +
                "\"statusFlag\":\"'||ifnull(r.status_flag,'')||'\"||" +
                "\"taskStart\":\"'||r.task_start||'\"||" +
                "\"taskEnd\":\"'||ifnull(r.task_end,'')||'\"||" +
                "\"operatorId\":\"'||r.operator_id||'\"||" +
                "\"operatorName\":\"'||su2.name||'\"}')) as char)||']') as related " +
                "FROM t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id " +
                "LEFT JOIN sys_user su on b.operator_id = su.id " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id " +
                "WHERE b.del_flag = 0 "+
                getSQL()+getLimit();
        // Both queries are handed to the worker thread. This notify only redraws the current rows;
        // the page itself arrives later through the handler.
        new SelectWorkThread(sql,sql2,handler).start();
        mAdapter.notifyDataSetChanged();
    }

    private void setRefreshView(TaskBean taskBean) {
        // setPerson runs first so the new rows already carry their name strings when the adapter
        // binds them.
        setPerson(taskBean);
        mTaskInfoList.clear();
        mTaskInfoList.addAll(taskBean.getList());
        mAdapter.setNewData(taskBean.getList());
        // After page 1 loads, mPageNo is 2, so the next onLoadMore asks for page 2.
        mPageNo++;

        mRefreshLayout.finishRefresh();
        // Clears the no-more-data state left by an earlier last page before testing again.
        mRefreshLayout.setNoMoreData(false);
        // count must be numeric, or Integer.valueOf throws. Example: count 25 after page 1 gives
        // 10 < 25, so load-more stays enabled; after page 3 the list holds 25 items and 25 >= 25,
        // so the footer shows no more data.
        mCount = Integer.valueOf(taskBean.getCount());
        if (mTaskInfoList.size() >= mCount) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void setLoadMoreView(TaskBean taskBean) {
        List<TaskInfo> list = taskBean.getList();
        // A null list leaves the rows, mPageNo and the footer state untouched.
        if(list!=null){
            setPerson(taskBean);
            mAdapter.addData(list);
            mTaskInfoList.addAll(list);
            mPageNo++;
            if (mTaskInfoList.size() >= mCount) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();

            }
        }

    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1 without the progress dialog.
        mPageNo = 1;
        getData(true,true,false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more uses the current mPageNo and appends.
        getData(false,false,false);

    }

    /**
     * Builds the three name strings each row shows from its related people. Deleted people
     * (delFlag "1") are greyed with a colour span, and each name is followed by a space. parType 0
     * goes to person1, parType 3 to person2 and parType 1 to person3; other types are ignored.
     */
    private void setPerson(TaskBean taskBean) {
        for (TaskInfo taskInfo : taskBean.getList()) {
            String parType_;
            String parName_;
            String delFlag_;
            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder();
            SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder();
            SpannableStringBuilder stringBuilder3 = new SpannableStringBuilder();
            String parName;
            for (RelatedInfo relatedInfo : taskInfo.getRelatedInfo()) {
                parType_ = relatedInfo.getParType();
                parName_ = relatedInfo.getParName();
                delFlag_ = relatedInfo.getDelFlag();
                // Only the part after the first underscore is shown, so "A_B" shows "B". A parName
                // without an underscore makes index 1 throw.
                parName = parName_.split("_")[1];
                //0	执行人1抄送人2审核人3知会人9创建人4更新人
                if ("0".equals(parType_)) {
                    //是否删除(0未删除、1已删除)
                    if ("1".equals(delFlag_)) {
                        SpannableString spannableString = new SpannableString(parName);
                        ForegroundColorSpan colorOfPerson = new ForegroundColorSpan(getResources().getColor(R.color.default_grey_color));
                        spannableString.setSpan(colorOfPerson, 0, parName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder1.append(spannableString).append(" ");
                    } else {
                        stringBuilder1.append(parName).append(" ");
                    }
                } else if ("1".equals(parType_)) {
                    if ("1".equals(delFlag_)) {
                        SpannableString spannableString = new SpannableString(parName);
                        ForegroundColorSpan colorOfPerson = new ForegroundColorSpan(getResources().getColor(R.color.default_grey_color));
                        spannableString.setSpan(colorOfPerson, 0, parName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder2.append(spannableString).append(" ");
                    } else {
                        stringBuilder2.append(parName).append(" ");
                    }
                } else if ("3".equals(parType_)) {
                    if ("1".equals(delFlag_)) {
                        SpannableString spannableString = new SpannableString(parName);
                        ForegroundColorSpan colorOfPerson = new ForegroundColorSpan(getResources().getColor(R.color.default_grey_color));
                        spannableString.setSpan(colorOfPerson, 0, parName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        stringBuilder3.append(spannableString).append(" ");
                    } else {
                        stringBuilder3.append(parName).append(" ");
                    }
                }
            }
            taskInfo.setPerson1(stringBuilder1);
            taskInfo.setPerson2(stringBuilder3);
            taskInfo.setPerson3(stringBuilder2);
        }
    }



    /**
     * Builds the WHERE tail shared by the offline count and row queries: project, participation,
     * draft or status and type lists, then optional person, title, date and label filters, then
     * grouping and order. Values are concatenated straight into the text, so ids must be plain
     * numbers.
     */
    private String getSQL(){
        String sql = "";
        sql += " AND b.project_id =" + projectId;
        if(XCheckUtils.isNotNull(operatorId)){
                sql += " AND exists(select 1 from t_related_information t " +
                        " WHERE b.id = t.info_id " +
                        " AND t.par_id= " + operatorId;
                // Outside the draft box, the user's row in t_related_information must have one of
                // the chosen par_type values. Each list ends with 9 so the trailing comma left by
                // optional entries stays valid SQL, and the list is never empty. With myCreate and
                // myReceive both "1" the list reads "in( 2, 0,3, 9)".
                if(XCheckUtils.isNotNull(draft)&&"0".equals(draft)) {
                    sql += " AND " +
                            "(t.par_type " +
                            "in(";
                    if (XCheckUtils.isNotNull(myCreate) && "1".equals(myCreate)) {
                        sql += " 2,";
                    }
                    if (XCheckUtils.isNotNull(myReceive) && "1".equals(myReceive)) {
                        sql += " 0,3,";
                    }
                    sql += " 9)";
                    // Followed cc rows (par_status 2) and unfollowed cc rows (par_status 3) are
                    // added as OR branches inside the same parenthesis.
                    if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC) && "1".equals(myTrack)) {
                        sql += " OR (t.par_type = 1 and t.par_status = 2)";  //跟踪状态     0:未跟踪        1:取消跟踪                   2:跟踪
                    }
                    if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC) && "1".equals(noTrack)) {
                        sql += " OR (t.par_type = 1 and t.par_status = 3)";
                    }
                    sql += " )";
                }
            // Closes the exists subquery opened for operatorId.
            sql += ")";
            // Draft box: only draft types 5 to 8 picked by the type flags, and only the user's own
            // drafts.
            if(XCheckUtils.isNotNull(draft)&&"1".equals(draft)){
                sql += " AND b.info_type in(";
                if(XCheckUtils.isNotNull(task)&&"1".equals(task)){
                    sql += " 5,";
                }
                if(XCheckUtils.isNotNull(record)&&"1".equals(record)){
                    sql += " 6,";
                }
                if(XCheckUtils.isNotNull(approve)&&"1".equals(approve)){
                    sql += " 7,";
                }
                if(XCheckUtils.isNotNull(deficiency)&&"1".equals(deficiency)){
                    sql += " 8,";
                }
                sql += " 9)"+"and b.operator_id = "+operatorId;
            }

            // Outside the draft box, status and type lists end with 9 in the same way. With
            // ongoing "1", finish "0" and pager position 2 the result is "status_flag in( 0, 1, 3,
            // 4,  9) and info_type in(  1, 9)".
            if(XCheckUtils.isNotNull(draft)&&"0".equals(draft)) {
                sql += " AND b.status_flag in(";
                if (XCheckUtils.isNotNull(ongoing) && "1".equals(ongoing)) {
                    sql += " 0, 1, 3, 4, ";
                }
                if (XCheckUtils.isNotNull(finish) && "1".equals(finish)) {
                    sql += " 2,";
                }
                sql += " 9)";

                //		信息类型(1:任务、2:记录、3:审批、4:缺陷)
                sql += " and b.info_type in( ";
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    sql += " 1,";
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    sql += " 2,";
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    sql += " 3,";
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    sql += " 4,";
                }
                sql += " 9)";
            }
        }
        if(XCheckUtils.isNotNull(parId)){
            sql += " AND exists(select 1 from t_related_information ri " +
                    " where b.id = ri.info_id " +
                    " and find_in_set(ri.par_id, " + parId + "))";
        }
        if(XCheckUtils.isNotNull(title)){
            sql += " AND (b.title = '%" + title + "%' OR b.title LIKE '%" + title + "%') ";
        }
        if(XCheckUtils.isNotNull(timeFlag) && XCheckUtils.isNotNull(sTime) && XCheckUtils.isNotNull(eTime)){
            sql += " AND b.create_date >= '" + sTime + "' AND b.create_date <= '" + eTime + "'";
        }
        if(XCheckUtils.isNotNull(ctimeFlag) && XCheckUtils.isNotNull(csTime) && XCheckUtils.isNotNull(ceTime)){
            sql += " AND b.update_date >= '" + csTime + "' AND b.update_date <= '" + ceTime + "'";
        }
        if(XCheckUtils.isNotNull(positionId)){
            sql += " AND exists(select 1 from t_related_label r1 " +
                    "WHERE b.id = r1.info_id " +
                    "and r1.label_type = 1 " +
                    " AND find_in_set(r1.label_id, "+positionId+"))";
        }
        if(XCheckUtils.isNotNull(mLabelId)){
            sql += " AND exists(select 1 from t_related_label r2 " +
                    " WHERE b.id = r2.info_id and r2.label_type = 2 " +
                    "AND find_in_set(r2.label_id, "+mLabelId+"))";
        }
        // Grouping keeps one row per item for both queries, and getLimit is appended after this
        // ordering.
        sql += " group by b.id order by b.update_date DESC ";
        return sql;
    }
    private String getLimit() {
        // Fixed window of 10 rows: page 1 gives "LIMIT 0,10" and page 3 gives "LIMIT 20,10".
        return " LIMIT "+(mPageNo-1)* 10 +",10 ";
    }
    /**
     * Warns that the item is linked to other work before deleting mItemInfo.
     */
    private void showDeleteTaskDialog() {

        CustomDialog .Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("提    示")
                .setMessage("当前工作已与其它工作相关联，确认删除此工作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTaskDialog.dismiss();
                    }
                }).setPositiveButton("删        除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteTaskDialog.dismiss();
                deleteBasicInformation(mItemInfo.getId());
            }
        });
        deleteTaskDialog = builder.create();
        deleteTaskDialog.show();
    }

    /**
     * 查看审批意见
     */
    @Override
    public void onApprovalOpinionListClickListener(TaskInfo item) {
        allApprovalPerson(item);
    }
    /**
     * 点击倾倒数据汇总列表回调
     */
    @Override
    public void onPourClickListener(TaskInfo item) {
        pourAction(item);
    }

    /**
     * 点击复制
     */
    @Override
    public void onCopyTaskClickListener(TaskInfo item) {
        getSelectProject(item, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean success) {
                if (!success) return;
                copyTask(item);
            }
        });
    }

    /**
     * 申请复审跳转
     */
    @Override
    public void onApprovalRetrialClickListener(TaskInfo item) {
        // Opens the uni-app approval flow with this fragment's project, passing false for retrial.
        UniAppProvider.startUniAppForApproval(getContext(), item, projectId, projectName, false);
    }

    /**
     *文件批准跳转
     */
    @Override
    public void onApprovalOpinionActivityClickListener(TaskInfo item) {
        // Same uni-app entry as retrial, passing true.
        UniAppProvider.startUniAppForApproval(getContext(), item, projectId, projectName, true);

    }



    /**
     * 工作统计
     */
    @Override
    public void onWorkStatisticsClickListener(TaskInfo item) {
        // Deficiency types 4 and 8 open the landscape deficiency statistics page for the item's
        // project. Other types open the work template statistics page.
        if(("4".equals(item.getInfoType()) || "8".equals(item.getInfoType()))){//缺陷统计
            CommonWebViewLandscapeActivity.startActivity(getContext(),
                    Urls.DEFICIENCY_LIST_BUTTON_STATISTICS + "?operatorId="+ Preferences.getUserID() +"&pageNo=&model=&startTime=&endTime=&selectFlag=3&projectId="+ item.getProjectId(), item.getTitle(), "work",item.getWorkTemplateId(), true,true, true);
        }else {
            // Finished items (status "2") open with finish_work; all others open with work.
            String typeFlag = "2".equals(item.getStatusFlag()) ? "finish_work" : "work";
            CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.WORK_STATISTICS + "?workTemplateId=" + item.getWorkTemplateId() + "&operatorId=" + Preferences.getUserID() + "&projectId=" + item.getProjectId(), item.getWorkTemplateTitle(), typeFlag, item.getWorkTemplateId(), true,true);
        }
    }

    /**
     * 基础信息
     */
    @Override
    public void onSaveWorkClickListener(TaskInfo item) {
        getSelectProject(item, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean success) {
                if (!success) return;
                saveWorkClickListener(item);
            }
        });
    }

    /**
     * 聊天按钮回调
     */
    @Override
    public void onChatClickListener(TaskInfo taskInfo) {
        getSelectProject(taskInfo, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean success) {
                if (!success) return;
                onChatClickThings(taskInfo);
            }
        });
    }

    private void onChatClickThings(TaskInfo taskInfo) {
        // cancelTime is normalised to "" when the item has none, so the check below only tests
        // real values.
        if (!TextUtils.isEmpty(taskInfo.getCancelTime())) {
            cancelTime = taskInfo.getCancelTime();
        } else {
            cancelTime = "";
        }
        String team = taskInfo.getYunxinId();
        // Same cancelTime rule as the offline click path: a set, non-zero value opens history up
        // to cancelTime plus 999.
        if (!("null".equals(cancelTime)) && cancelTime != null && !cancelTime.isEmpty() && !"0".equals(cancelTime)) {
            long time = (Long.parseLong(cancelTime) + 1000 - 1);
            cancelTime = String.valueOf(time);
            NIMClient.getService(MsgService.class).clearChattingHistory(team, SessionTypeEnum.Team);
            MessageHistoryActivity.start(mBaseContext, taskInfo.getProjectId(), team, SessionTypeEnum.Team, cancelTime, taskInfo.getTitle(), mMapRoles, taskInfo.getProjectName(), "recentContact");
        } else {
            if (team != null && !TextUtils.isEmpty(team)) {
                String tSign;
                if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
                    tSign = "1";
                } else {
                    tSign = "";
                }
                String teamType = "";
                if ("1".equals(taskInfo.getInfoType())) {
                    teamType = "22";
                } else if ("2".equals(taskInfo.getInfoType())) {
                    teamType = "21";
                } else if ("3".equals(taskInfo.getInfoType())) {
                    teamType = "23";
                }
                // The drawing option is hidden when a role map exists but holds neither dygctz nor
                // scgctz, and when mMapRoles is null. A non-null holder with a null map shows it.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    isShowDraw = false;
                } else {
                    if(mMapRoles == null){
                        isShowDraw = false;
                    }else {
                        isShowDraw = true;
                    }
                }
                SessionHelper.startStyleTeamSession(mBaseContext, team, taskInfo.getProjectId(), teamType, taskInfo.getInfoType(), tSign, taskInfo.getProjectName(), mMapRoles, isShowDraw,"recentContact");
            } else {
                setToastText("讨论组不存在");
            }
        }
    }

    /**
     * 点击展示子工作子事项统计view回调
     */
    @Override
    public void onShowChildTemWebClickListener(TaskInfo item) {
        // Deficiency types 4 and 8 open the deficiency question page. Others open the column
        // statistics page with typeFlag 1.
        if((("4".equals(item.getInfoType())|| "8".equals(item.getInfoType())))){
            CommonWebViewActivity.startActivity(getContext(),Urls.DEFICIENCY_LIST_BUTTON_QUESTION+"?id="+item.getId()+"&projectId="+item.getProjectId()+"&operatorId="+Preferences.getUserID()+"&model=",
                    item.getTitle());
        }else {
            int typeFlag = 1;
            String statisticsUrl = Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID() + "&infoId=" + item.getId() + "&typeFlag=" + typeFlag +"&projectId="+item.getProjectId();
            CommonWebViewActivity.startActivity(mBaseContext,statisticsUrl,item.getTitle());
        }

    }

    /**
     * 点击展示复审view回调
     */
    @Override
    public void onShowRetrialTemWebClickListener(TaskInfo item) {
        // Same statistics page as the child view, with typeFlag 2.
        int typeFlag = 2;
        String statisticsUrl = Urls.WORK_TEM_COLUMN_STATISTICS_WEB+"?operatorId="+Preferences.getUserID()+"&infoId="+item.getId()+"&typeFlag="+typeFlag+"&projectId="+item.getProjectId();
        CommonWebViewActivity.startActivity(mBaseContext,statisticsUrl,item.getTitle());
    }

    /**
     * 点击展示审批意见view回调
     */
    @Override
    public void onShowOpinionTemWebClickListener(TaskInfo item) {
        // Same statistics page, with typeFlag 3.
        int typeFlag = 3;
        String statisticsUrl = Urls.WORK_TEM_COLUMN_STATISTICS_WEB+"?operatorId="+Preferences.getUserID()+"&infoId="+item.getId()+"&typeFlag="+typeFlag+"&projectId="+item.getProjectId();
        CommonWebViewActivity.startActivity(mBaseContext,statisticsUrl,item.getTitle());
    }


    /**
     * 同步到基础信息
     */
    protected void saveWorkClickListener(TaskInfo itemInfo) {
        // Hands the item to MyProjectInfoActivity as a one-entry attachment list marked
        // saveBaseInfo with the item's id. It is posted as a sticky EventBus event, so a
        // subscriber that registers after the activity starts still receives it.
        ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
        AttachmentBean bean = new AttachmentBean();
        bean.setSaveBaseInfo(true);
        bean.setSaveInfoId(itemInfo.getId());
        bean.setIntentFileType("saveBaseInfo");
        attachmentBeanList.add(bean);
        EventAttachmentListBean eventAttachmentListBean = new EventAttachmentListBean();
        eventAttachmentListBean.setAttachmentBeen(attachmentBeanList);
        // Posted before startActivity so the event is already waiting when the opened screen
        // registers.
        EventBus.getDefault().postSticky(eventAttachmentListBean);
        Intent intent = new Intent();
        intent.putExtra("projectId", itemInfo.getProjectId());
        intent.putExtra("map", mMapRoles);
        intent.putExtra("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
        intent.putExtra("fragmentID", "1");
        intent.putExtra("fromType", "2");
        intent.putExtra("priject", itemInfo.getProjectId());
        intent.putExtra("projectName",itemInfo.getProjectName());
        intent.putExtra("isToView",true);

        intent.putExtra("relatedIdArr", "");
        intent.putExtra("actionType", "2");
        intent.putExtra("currentProjectId", itemInfo.getProjectId());
        // actionType 2, sourceDirId -999 and copyFileInfoId describe the copy request to the
        // opened screen.
        intent.putExtra("sourceDirId","-999");
        intent.putExtra("copyFileInfoId", itemInfo.getId());
        intent.setClass(mBaseContext, MyProjectInfoActivity.class);
        startActivity(intent);
    }
    /**
     * Shows the approval record dialog. The header icon opens the full list of approvers per
     * template batch.
     */
    private void allApprovalPerson(final TaskInfo item) {
        mAllApprovalMsg = new ArrayList<>();
        final View contentView = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_approval_person_info, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        TextView           tvTitle      = contentView.findViewById(R.id.textView3);
        ImageView allNodePersonView = contentView.findViewById(R.id.approval_all_node_person_iv);
        tvTitle.setText("审批记录");
        allNodePersonView.setVisibility(View.VISIBLE);
        allNodePersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllApprovalNodePersonDialog(item.getId(), item.getWorkTemplateId(), item.getProjectId());
            }
        });
        Dialog dialog = new Dialog(mBaseContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
        Window window = dialog.getWindow();
        // Dialog is full screen width and half the screen height, centred with side and bottom
        // padding.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ImageUtils.getScreenWidthPixels(getActivity());
            attributes.height = (getResources().getDisplayMetrics().heightPixels / 2);
            window.setAttributes(attributes);
        }
        // 带工作模板的审批按批次获取审批记录
        if("3".equals(item.getInfoType()) && !TextUtils.isEmpty(item.getWorkTemplateId())){
            getAllApprovalMsgList(item,recyclerView);
        }else {
            getApprovalMsgList(item, recyclerView);
        }
    }

    /**
     * Fills rv with the approval advices once they arrive; failures other than INVALID only show a
     * toast and leave the list empty.
     */
    public void getApprovalMsgList(TaskInfo item, final RecyclerView rv){
        PostRequest<CommonResponse<ApprovalAllMsg>> postRequest = OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_APPROVAL_MSG_LIST).tag(this)
                .params("infoId", item.getId())
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mBaseContext,false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if("INVALID".equals(response.body().status)){
                        new InvalidUtil(getActivity()).showDialog();
                    }else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if(response.body().data != null){
                                ApprovalAllMsg approvalMsg = response.body().data;
                                mAllApprovalMsg = approvalMsg.getApprovalAdvices();
                                ApprovalBatchMsgListAdapter approvalAllMsgAdapter = new ApprovalBatchMsgListAdapter(mAllApprovalMsg);
                                rv.setLayoutManager(new LinearLayoutManager(mBaseContext));
                                rv.setAdapter(approvalAllMsgAdapter);

                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }
    /**
     * Batch version: the response is flattened by handlerBatchList before it is shown in the same
     * adapter type.
     */
    public void getAllApprovalMsgList(TaskInfo item, RecyclerView rv){
        PostRequest<CommonResponse<BatchMsgList>> postRequest = OkGo.<CommonResponse<BatchMsgList>>post(Urls.GET_ALL_APPROVAL_MSG_LIST).tag(this)
                .params("infoId", item.getId())
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<BatchMsgList>>(mBaseContext,false) {
            @Override
            public void onSuccess(Response<CommonResponse<BatchMsgList>> response) {
                if (response != null) {
                    if("INVALID".equals(response.body().status)){
                        new InvalidUtil(getActivity()).showDialog();
                    }else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if(response.body().data != null){
                                BatchMsgList approvalMsg = response.body().data;
                                List<RelatedInfo> allApprovalMsg = handlerBatchList(approvalMsg.getApprovalBatchMsgList());
                                ApprovalBatchMsgListAdapter approvalAllMsgAdapter = new ApprovalBatchMsgListAdapter(allApprovalMsg);
                                rv.setLayoutManager(new LinearLayoutManager(mBaseContext));
                                rv.setAdapter(approvalAllMsgAdapter);

                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Flattens approval batches into one list of RelatedInfo. A null input gives an empty list. A
     * batch's relatedInformationList is used when it is not empty, and its node lists are read
     * only otherwise.
     */
    private List<RelatedInfo> handlerBatchList(List<BatchMsgList.ApprovalBatchMsgListBean> approvalBatchMsgList) {
        List<RelatedInfo> data = new ArrayList<>();
        if(approvalBatchMsgList == null){
            return data;
        }
        for (BatchMsgList.ApprovalBatchMsgListBean approvalBatchMsgListBean : approvalBatchMsgList) {
            if(!EmptyUtils.isNullOrEmpty(approvalBatchMsgListBean.getRelatedInformationList())){
                for (RelatedInfo relatedInformation : approvalBatchMsgListBean.getRelatedInformationList()) {
                    // Every record is stamped with its batch number so the adapter can group rows
                    // by batch.
                    relatedInformation.setWorkTemplateBatchNumber(String.valueOf(approvalBatchMsgListBean.getWorkTemplateBatchNumber()));
                }
                data.addAll(approvalBatchMsgListBean.getRelatedInformationList());
            }else {
                if(!EmptyUtils.isNullOrEmpty(approvalBatchMsgListBean.getRelatedNodeList())){

                    for (BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean relatedNodeListBean : approvalBatchMsgListBean.getRelatedNodeList()) {

                        if(relatedNodeListBean.getRelatedInfoVoList() == null){
                            continue;
                        }
                        // Within each node, records get a countdown batchNum: a node with 3
                        // records gives "3", "2", "1" in list order. Nodes with a null list are
                        // skipped.
                        int relatedInfoVoListSize = relatedNodeListBean.getRelatedInfoVoList().size();
                        for (RelatedInfo relatedInfo : relatedNodeListBean.getRelatedInfoVoList()) {
                            relatedInfo.setWorkTemplateBatchNumber(String.valueOf(approvalBatchMsgListBean.getWorkTemplateBatchNumber()));
                            relatedInfo.setBatchNum(String.valueOf(relatedInfoVoListSize));
                            relatedInfoVoListSize --;
                        }
                        data.addAll(relatedNodeListBean.getRelatedInfoVoList());
                    }
                }

            }
        }
        return data;
    }

    /**
     *
     * @param item
     * @param type   type : retrial 为 申请复审  type : opinion 为 查看审批意见
     */
    private void getSampleBaseInfo(final TaskInfo item, final String type) {
        // Loads the item's full data, splits its related people, then loads project roles before
        // opening ApprovalOpinionActivity.
        PostRequest<CommonResponse<AllResourcesData>> postRequest = OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_SAMPLE_BASEINFO).tag(this)
                .params("id", item.getId())
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(),true) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                String operatorId = Preferences.getUserID();
                                ArrayList<RelatedInfo> list = new ArrayList<>();
                                ArrayList<RelatedInfo> ccList = new ArrayList<>();
                                AllResourcesData allResourcesData = response.body().data;
                                // parType "0" records are marked as from the database and get
                                // addFlag "1" when deleted and "0" otherwise. parType "1" records
                                // go to the cc list.
                                for (RelatedInfo relatedInfo : allResourcesData.getRelatedInfo()) {
                                    if ("0".equals(relatedInfo.getParType())) {
                                        relatedInfo.setIsDB(true);
                                        if ("1".equals(relatedInfo.getDelFlag())) {
                                            relatedInfo.setAddFlag("1");
                                        } else {
                                            relatedInfo.setAddFlag("0");
                                        }
                                        list.add(relatedInfo);
                                    }
                                }
                                for (RelatedInfo relatedInfo : allResourcesData.getRelatedInfo()) {
                                    if (relatedInfo.getParType().equals("1")) {
                                        relatedInfo.setIsDB(true);
                                        ccList.add(relatedInfo);
                                    }
                                }
                                getSelectProject(item, new OnMapRolesLoaded() {
                                    @Override
                                    public void onMapRolesLoaded(boolean success) {
                                        if (!success) return;

                                        if ("retrial".equals(type)) {//type  (2是单次审批的复审，3是多次审批的复审)
                                            // Items with a work template open retrial type "3",
                                            // others type "2".
                                            String approvalType = TextUtils.isEmpty(item.getWorkTemplateId()) ? "2" : "3";
                                            ApprovalOpinionActivity.start(getActivity(), approvalType,
                                                    item.getProjectId(), item.getProjectName(),
                                                    item.getId(), item.getYunxinId(), mMapRoles,
                                                    getOfficeProjectFlag(item), title, ccList, item.getWorkTemplateId(), list, allResourcesData, item.getCurrentBatchNumber(),false
                                            );
                                        } else if ("opinion".equals(type)) {  //1为查看审批意见
                                            ApprovalOpinionActivity.start(getActivity(), "1",
                                                    item.getProjectId(), item.getProjectName(),
                                                    operatorId, item.getId(), item.getYunxinId(),
                                                    mMapRoles, getOfficeProjectFlag(item), item.getTitle(), allResourcesData,true);
                                        }


                                    }
                                });
                            }

                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });
    }


    /**
     * 根据项目的officeProjectFlag返回viewType标识
     */
    private String getOfficeProjectFlag(TaskInfo item) {
        // "0" maps to "1"; any other value, including null, maps to "2".
        return "0".equals(item.getOfficeProjectFlag()) ? "1" : "2";
    }

    /**
     * Shows every approver of the item's work template grouped by batch in a dialog sized like the
     * approval record dialog.
     */
    private void showAllApprovalNodePersonDialog(final String id, String workTemplateId, String projectId) {
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        final View contentView = View.inflate(mBaseContext, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        TextView tvTitle = contentView.findViewById(R.id.textView3);
        tvTitle.setText("审批人");
        final Dialog dialog = new Dialog(mBaseContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ImageUtils.getScreenWidthPixels(getActivity());
            attributes.height = (getResources().getDisplayMetrics().heightPixels / 2);
            window.setAttributes(attributes);
        }
        PostRequest<CommonResponse<ApprovalAllMsg>> postRequest = OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", id)
                .params("workTemplateId", workTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                ApprovalAllMsg approvalMsg = response.body().data;
                                mWorkTemplateBatchList = approvalMsg.getWorkTemplateBatchList();
                                // Each record is stamped with its node id, batch id and batch
                                // number before it is added, so the adapter can group the rows.
                                if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                    for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                        List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                        boolean isExistsBatch = false;
                                        if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                            for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                                List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                                if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                    for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                        relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                        relatedInfo.setBatchId(workTemplateBatch.getId());
                                                        relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                        relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                        mAllApprovalUserList.add(relatedInfo);
                                                        isExistsBatch = true;
                                                    }
                                                }
                                            }
                                        }
                                        // A batch with no approvers still shows as a title-only
                                        // row, so every batch appears in order.
                                        if (!isExistsBatch) {
                                            RelatedInfo workTemplateBatchTitle = new RelatedInfo();
                                            workTemplateBatchTitle.setIsJustBatchTitle(true);
                                            workTemplateBatchTitle.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                            mAllApprovalUserList.add(workTemplateBatchTitle);
                                        }
                                    }

                                }
                                ApprovalAllMsgAdapter approvalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
                                recyclerView.setAdapter(approvalAllMsgAdapter);

                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                }
            }
        });

    }


    /**
     * 判断选择组织
     */
    public void getSelectProject(TaskInfo item, OnMapRolesLoaded onMapRolesLoaded) {
        // Loads the user's roles for the item's project and replaces mMapRoles' map, then reports
        // through the callback: true on SUCCESS with data, false with a toast otherwise. An
        // INVALID status or a null response never calls the callback, so the pending action is
        // dropped.
        PostRequest<CommonResponse<SP>> postRequest = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", item.getProjectId());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<SP>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        SP projectInfoDetail = response.body().data;
                        Intent intent = new Intent(mBaseContext, MyProjectInfoActivity.class);
                        Bundle bundle = new Bundle();
                        Map<String, String> calendarRoleMap = new HashMap<>();
                        // The map uses each role's enname as both key and value, so callers test
                        // roles with containsKey.
                        for (RoleList list : projectInfoDetail.getRoleList()) {
                            calendarRoleMap.put(list.getEnname(), list.getEnname());
                        }
                        mMapRoles.setMap(calendarRoleMap);
                        onMapRolesLoaded.onMapRolesLoaded(true);
                    } else {
                        setToastText(response.body().message);
                        onMapRolesLoaded.onMapRolesLoaded(false);
                    }
                }
            }
        });
    }

    public void showPop(View view) {
        // A second tap while the popup is showing is ignored, so only one popup exists.
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            return;
        }
        mPopupWindow = new CommonPopupWindow.Builder(mBaseContext)
                .setView(R.layout.recent_work_popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // Shown just below the anchor, lifted by 20 pixels.
        mPopupWindow.showAsDropDown(view,0, -20);
    }

    @Override
    public void  getChildView(View view, int layoutResId) {
        // Called by CommonPopupWindow with the inflated layout; wires the three filter entries to
        // onClick.
        if(layoutResId == R.layout.recent_work_popup_down){
            View approval = view.findViewById(R.id.un_approval_tv);
            approval.setOnClickListener(this);
            View read = view.findViewById(R.id.read_tv);
            read.setOnClickListener(this);
            View approvaled = view.findViewById(R.id.approvaled_tv);
            approvaled.setOnClickListener(this);
        }
    }

    /**
     全部设为已读：
     取出工作群组及自定义消息的最近联系人，清空其未读标记
     */
    private void cleanRecentMessagesCount() {
        // Marks work messages read. Recent contacts are queried asynchronously, filtered to work
        // teams and custom P2P messages, and then cleanAllUnreadCount clears them.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // Any code other than 200, or no recent contacts, leaves everything unread and
                // loadedRecents unchanged.
                if (code != 200 || recents == null || recents.size()<=0) {
                    return;
                }
                loadedRecents = new ArrayList<>();
                for (int i = 0; i < recents.size(); i++) {
                    RecentContact recent = recents.get(i);
                    if(recent.getSessionType() == SessionTypeEnum.Team){
                        //从群组中，获取到这个群的自定义字段
                        Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
                        // A team session whose team is not known locally has its recent contact
                        // deleted and is skipped.
                        if(team == null){
                            NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                            continue;
                        }
                        String extServer = team.getExtServer();
                        String teamType = "";
                        try {
                            // teamType is read from the team's extServer JSON. An empty field or
                            // invalid JSON leaves it empty, and the session is not cleared.
                            if (!TextUtils.isEmpty(extServer)) {
                                JSONObject jsonObject = new JSONObject(extServer);
                                teamType = jsonObject.getString("teamType");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only teams of type 21 to 24 are cleared.
                        if( recent.getSessionType() == SessionTypeEnum.Team && ("21".equals(teamType) || "22".equals(teamType) || "23".equals(teamType)|| "24".equals(teamType))) {
                            loadedRecents.add(recent);
                        }
                    }else if(recent.getSessionType() == SessionTypeEnum.P2P){
                        // P2P sessions are cleared only when their last message type is custom.
                        if(recent.getMsgType() == MsgTypeEnum.custom){
                            loadedRecents.add(recent);
                        }
                        List<String> uuidList = new ArrayList<>();
                        uuidList.add(recent.getRecentMessageId());
                        List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuidList);
                        if(messageList != null && messageList.size() >0){
                            IMMessage iMMessage = messageList.get(0);
                        }
                    }
                }
                cleanAllUnreadCount();
            }
        });
    }
    /**
     * clear all recent unread count
     */
    public void cleanAllUnreadCount() {

        for (RecentContact recent : loadedRecents) {
            NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
        }
        // Sums the unread counts read from the RecentContact objects returned by the query. A
        // positive sum reloads the list; zero leaves it as it is.
        int unreadNum = 0;

        for (RecentContact recent : loadedRecents) {
            unreadNum = unreadNum + recent.getUnreadCount();
        }
        if (unreadNum > 0) {
            refreshList();
        }
    }

    /**
     * Replaces the approval filter and reloads from page 1.
     */
    public void setListType(String approvalFlag){
        mApprovalSelectFlag = approvalFlag;
        refreshList();
    }
    public String getListType(){
        return mApprovalSelectFlag;
    }

    //=================================任务界面参照缺陷Item开始==========================================

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the reference block of a row reacts; it opens the referenced deficiency.
        switch (view.getId()){
            case R.id.reference_rl:
                jumpToDeficiencyDetails((TaskInfo) adapter.getData().get(position));
                break;
        }
    }

    /**
     * 参照缺陷并跳转到缺陷详情页
     */
    private void jumpToDeficiencyDetails(TaskInfo taskInfo) {
        // Same role flag scan as clickItemThings, but it always targets deficiency details and
        // uses this fragment's mViewType. jumpType is set to 1. Offline it does nothing.
        isCancel0 =0;
        isCancel1 =0;
        isCancel2 =0;
        cancelTime = "";
        isPerson1=false;
        isPerson2=false;
        isPerson3=false;
        isDelete1=false ;
        isDelete2=false;
        isDelete3=false;
        if (HAVE_NET) {
            Intent intent = new Intent(getActivity(),DeficiencyDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putString("viewType",mViewType);
            bundle.putString("tid", taskInfo.getYunxinId());
            bundle.putString("infoType", taskInfo.getInfoType());
            bundle.putString("projectId", taskInfo.getProjectId());
            bundle.putString("projectName", taskInfo.getProjectName());
            bundle.putString("id", taskInfo.getId());
            bundle.putString("title", taskInfo.getTitle());
            bundle.putString("flag", taskInfo.getStatusFlag());
            bundle.putString("currType", taskInfo.getCurrType());

            List<RelatedInfo> rList = taskInfo.getRelatedInfo();
            for (RelatedInfo r : rList) {
                if(Preferences.getUserID().equals(r.getParId())){
                    if ("2".equals(r.getParType())){//抄送人显示取消跟踪
                        isCancel0++;
                        isCancel1++;
                        isCancel2++;
                        continue;
                    }else {
                        if ("0".equals(r.getParType())) {
                            isPerson1 = true;
                            if (r.getDelFlag().equals("0")) {
                                isCancel0++;
                                isDelete1 = false;
                            } else {
                                isDelete1 = true;
                            }
                        }
                        if ("1".equals(r.getParType())) {
                            isPerson2 = true;
                            if (r.getDelFlag().equals("0")) {
                                isCancel1++;
                                isDelete2 = false;
                            } else {
                                isDelete2 = true;
                            }
                        }
                        if ("3".equals(r.getParType())) {
                            isPerson3 = true;
                            if (r.getDelFlag().equals("0")) {
                                isCancel2++;
                                isDelete3 = false;
                            } else {
                                isDelete3 = true;
                            }
                        }
                    }
                    cancelTime = r.getCancelTime();
                }
            }
            bundle.putInt("isCancel0", isCancel0);
            bundle.putInt("isCancel1", isCancel1);
            bundle.putInt("isCancel2", isCancel2);
            bundle.putString("cancelTime", cancelTime);
            bundle.putBoolean("isPerson1", isPerson1);
            bundle.putBoolean("isPerson2", isPerson2);
            bundle.putBoolean("isPerson3", isPerson3);
            bundle.putBoolean("isDelete1", isDelete1);
            bundle.putBoolean("isDelete2", isDelete2);
            bundle.putBoolean("isDelete3", isDelete3);
            bundle.putInt("jumpType", 1);
            MapRoles roles = new MapRoles();
            if(mMapRoles != null && mMapRoles.getMap() != null){
                roles.setMap(mMapRoles.getMap());
            }
            bundle.putSerializable("map", roles);
            intent.putExtras(bundle);
            // Returns with request code 3, which onActivityResult handles as a reload.
            startActivityForResult(intent, 3);
            cancelTime = taskInfo.getCancelTime();
        }
    }

    /**
     * Draft list receiver for the standalone list: any broadcast it receives reloads from page 1.
     */
    class RefreshDraftListBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }

    /**
     * Result of getSelectProject: true once mMapRoles holds the item's project roles, false when
     * the server refused.
     */
    public interface OnMapRolesLoaded {
        void onMapRolesLoaded(boolean success);
    }

}
