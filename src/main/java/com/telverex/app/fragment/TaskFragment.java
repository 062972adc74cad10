/*
 * Shows one project's work items (records, tasks, approvals, quality problems and drafts) as a
 * paged, pull-to-refresh list. When HAVE_NET is set, it loads pages from the server with OkGo;
 * otherwise it runs SQL built by getSQL and getLimit on a SelectWorkThread and gets the result
 * back through a Handler. The filter fields start from the fragment arguments and workType in
 * onActivityCreated. onRefresh then overwrites them from the parent MyWorkFragment's search bundle
 * before it reloads page 1, and mPageNo is shared by refresh and load-more. Taps open detail
 * screens, uni-app pages or NIM chat sessions, and a long-press opens an action dialog for copy,
 * delete, pour, save or link. NIM team observers, the unread callback and a broadcast receiver are
 * registered during creation and removed again in onDestroy.
 */
package com.telverex.app.fragment;

import android.app.Activity;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.activity.ApprovalOpinionActivity;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.CreateDeficiencyActivity;
import com.telverex.app.activity.DeficiencyDetailsActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.activity.PourDictionaryListActivity;
import com.telverex.app.activity.WorkListConnectWorkActivity;
import com.telverex.app.adapter.ApprovalAllMsgAdapter;
import com.telverex.app.adapter.TaskAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.CollectionUtils.EmptyUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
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
import com.telverex.model.TaskBean;
import com.telverex.model.TaskInfo;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.netmonitor.NetObserver;
import com.telverex.uniapp.UniAppProvider;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 事项
 */
public class TaskFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener
        , OnLoadMoreListener, BaseQuickAdapter.OnItemLongClickListener, View.OnClickListener, MessageManager.UnreadNumChangedCallback, TaskAdapter.ApprovalColumnListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Inflated root view, kept across onCreateView calls so a recreated view hierarchy reuses the
     * same layout and its list state.
     */
    private View mView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private String projectId;
    private String projectName;

    /**
     * Mirror of the rows shown in the adapter; its size is compared with mCount to decide when
     * load-more has reached the end.
     */
    private List<TaskInfo> mTaskInfoList;
    private TaskAdapter mAdapter;
    /**
     * Confirmation dialog built by deleteTask; its button listeners read this field, so it must be
     * assigned before show().
     */
    private CustomDialog mDialog;
    /**
     * Action dialog opened by a long-press; onClick dismisses it for copy, delete and pour.
     */
    private CustomDialog mItemDialog;
    /**
     * Body of the last successful server reply, written only on the network path.
     */
    private TaskBean mTaskBean;
    /**
     * Created in onActivityCreated, registered with the NIM team service there and unregistered
     * with the same instance in onDestroy.
     */
    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;
    private NetObserver mNetObserver;
    /**
     * Item that was last long-pressed. onClick, deleteTask and showDeleteTaskDialog all act on it,
     * so it stays valid until the next long-press.
     */
    private TaskInfo mItemInfo;
    /**
     * Values of VIEW_PAGER_POSITION. onActivityCreated also accepts -1, which takes the whole
     * filter from the "bundleData" bundle.
     */
    public static final int WORK_ALL = 0;
    public static final int WORK_RECORD = 1;
    public static final int WORK_TASK = 2;
    public static final int WORK_APPROVAL = 3;
    public static final int WORK_DEFICIENCY = 4;
    @IntDef({WORK_ALL, WORK_RECORD, WORK_TASK, WORK_APPROVAL, WORK_DEFICIENCY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkType {
    }

    /**
     * Chosen tab. It picks the record/task/approve/deficiency flags, decides whether onRefresh may
     * overwrite them, and enables the relatedQuestion parameter for WORK_DEFICIENCY.
     */
    private int workType = WORK_ALL; //1、工作记录 2、工作任务 3、审批管理 4质量问题 0综合列表
    private String userId;

    /**
     * Passed on unchanged to the adapter and to the detail screens; null if the argument is
     * absent.
     */
    private String mViewType = "";

    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    /**
     * Private key, because only the two factories below write the roles map into the arguments.
     */
    private static final String ROLES_MAP = "map";
    public static final String VIEW_PAGER_POSITION = "viewPagerPosition";
    public static final String LABEL_BEAN = "labelBean";
    public static final String VIEW_TYPE = "viewType";
    public static final String LABEL_ID = "labelId";
    public static final String LABEL_TYPE = "labelType";

    /**
     * Total item count reported by the server. Every failure path resets it to 0, and
     * setRefreshView and setLoadMoreView compare the list size with it.
     */
    public int mCount = 0;

    public int createCount = 0;
    public int receiveCount = 0;
    public int ccCount = 0;
    public int followCount = 0;
    public int nFollowCount = 0;
    public int sCount = 0;

    public int eCount = 0;
    public int dCount = 0;
    public int taskCount = 0;
    public int docuCount = 0;
    public int approvalCount = 0;

    public int mDeficiencyCount = 0;//质量问题统计数量

    /**
     * 我的list页面
     */
    private String title = "";
    /**
     * Filter fields sent as request parameters and read by getSQL. Flag fields hold "1" or "0",
     * and Bundle.getString can set any of them to null, which getSQL screens with
     * XCheckUtils.isNotNull.
     */
    private String ctimeFlag = "";
    private String csTime = "";
    private String ceTime = "";
    private String timeFlag = "";
    private String sTime = "";
    private String eTime = "";
    private String parId = "";
    private String positionId = "";
    private String workTemplateId = "";
    private String labelId = "";
    private String xiangguanren = "";
    private String yijiTag = "";
    private String erjiTag = "";
    /**
     * Counters and flags describing the current user's role on the item just tapped. They are
     * fields, so onItemClick and jumpToDeficiencyDetails reset them before recounting.
     */
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private int isCancel2 = 0;
    private String cancelTime = "";
    private String tv_cjrq = "";
    private String tv_gxrq = "";
    /**
     * Defaults: all participation kinds are on, in-progress items are shown, finished items and
     * drafts are hidden.
     */
    private String myCreate = "1";
    private String myReceive = "1";
    private String myCC = "1";
    private String myTrack = "1";
    private String noTrack = "1";
    private String ongoing = "1";
    private String finish = "0";
    private String draft = "0";
    private String record = "1";
    private String task = "1";
    private String approve = "1";
    private String deficiency = "1";
    /**
     * Current user id as read in onCreate; it is embedded directly in the offline SQL.
     */
    private String operatorId;
    /**
     * Next page to request, 1-based. Refresh resets it to 1, and each applied page adds 1.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Team id of the long-pressed item. After a delete succeeds, it decides which NIM session and
     * history are removed.
     */
    private String selectYunxinId;
    private LabelUserListBean mLabelBean;
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isPerson3 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;
    private boolean isDelete3 = false;
    private MapRoles mMapRoles;
    private boolean showDialog = true;
    /**
     * Label id, label type and work-template id. setLabelId keeps exactly one of mLabelId and
     * mWorkTemId non-empty when a label bean is known. onCreate replaces a null id or type with
     * "".
     */
    private String mLabelId = "";
    private String mLabelType = "";
    private String mWorkTemId = "";
    /**
     * Decides whether the chat session opened from a row may show the drawing entry;
     * onChatClickListener recomputes it from the roles map on each call.
     */
    private boolean isShowDraw = true;
    private RefreshDraftListBroadcastReceiver mRefreshDraftListBroadcastReceiver;

    /**
     * Set by toggleProblemState; sent as relatedQuestion "1" or "0", but only on the deficiency
     * tab.
     */
    private boolean searchLeaveProblem = false;

    /**
     * Backing lists for the approval dialogs; each dialog request replaces them.
     */
    private List<RelatedInfo> mAllApprovalMsg;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    private List<RelatedInfo> mAllApprovalUserList;
    /**
     * Approval filter sent as a request parameter; copied from the argument bundle for -1 and from
     * the parent's search bundle on each refresh.
     */
    private String approvalSelectFlag = "";
    private IUniMP uniMP;




    /**
     * Stores the host context; onAttach runs before onCreate, so the adapter, dialogs and
     * inflaters can use it later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            projectId = getArguments().getString(PROJECT_ID);
            projectName = getArguments().getString(PROJECT_NAME);
            workType = getArguments().getInt(VIEW_PAGER_POSITION, WORK_ALL);
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES_MAP);
            mViewType = getArguments().getString(VIEW_TYPE);
            mLabelId=getArguments().getString(LABEL_ID);
            mLabelType = getArguments().getString(LABEL_TYPE);
            mLabelBean = (LabelUserListBean) getArguments().getSerializable(LABEL_BEAN);
            // getSQL and the label branch of getDataFormAPI use these values as strings, so a
            // missing argument becomes "" instead of null.
            if(mLabelId==null){
                mLabelId = "";
            }
            if(mLabelType==null){
                mLabelType = "";
            }
        }
        operatorId = Preferences.getUserID();
        userId = Preferences.getUserID();
        // Receiver for the unread-count broadcast; it forwards counts to the running uni-app mini
        // program.
        IntentFilter filter = new IntentFilter("com.bjzoo.action.getUnReadNum");
        getContext().registerReceiver(unReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned; adding a view that still has a parent throws
        // IllegalStateException.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_task, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the list and refresh views, makes this fragment handle both refresh and load-more,
        // and lets setLabelId resolve the label ids and start the first autoRefresh.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        setLabelId(mLabelId, mLabelBean, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the four type flags from workType. For example, WORK_TASK (2) gives record=0,
        // task=1, approve=0, deficiency=0, which becomes "b.info_type in( 1, 9)" in getSQL when
        // drafts are off.
        Log.e("sendEvent", workType + "");
        switch (workType) {
            case -1: //筛选条件由参数传入
                if (getArguments() != null) {
                    // For -1 the filter arrives ready-made. A key missing from the bundle sets its
                    // field to null rather than keeping the default.
                    Bundle bundle = getArguments().getBundle("bundleData");
                    if (bundle != null) {
                        title = bundle.getString("title");
                        ctimeFlag = bundle.getString("ctimeFlag");
                        csTime = bundle.getString("csTime");
                        ceTime = bundle.getString("ceTime");
                        timeFlag = bundle.getString("timeFlag");
                        sTime = bundle.getString("sTime");
                        eTime = bundle.getString("eTime");
                        parId = bundle.getString("parId");
                        mLabelId = bundle.getString("labelId");
                        positionId = bundle.getString("positionId");

                        tv_cjrq = bundle.getString("tv_cjrq");
                        tv_gxrq = bundle.getString("tv_gxrq");
                        myCreate = bundle.getString("myCreate");
                        myReceive = bundle.getString("myReceive");
                        myCC = bundle.getString("myCC");
                        myTrack = bundle.getString("myTrack");
                        noTrack = bundle.getString("noTrack");
                        ongoing = bundle.getString("ongoing");
                        finish = bundle.getString("finish");
                        draft = bundle.getString("draft");
                        record = bundle.getString("record");
                        task = bundle.getString("task");
                        approve = bundle.getString("approve");
                        deficiency = bundle.getString("deficiency");
                        approvalSelectFlag = bundle.getString("approvalSelectFlag");
                        positionId = bundle.getString("positionId");
                        mLabelId = bundle.getString("labelId");
                        mWorkTemId = bundle.getString("workTemplateId");
                    }
                }
                break;
            case WORK_ALL: //综合列表
                record = "1";
                task = "1";
                approve = "1";
                deficiency = "1";
                break;
            case WORK_RECORD:  //工作记录
                record = "1";
                task = "0";
                approve = "0";
                deficiency = "0";
                break;
            case WORK_TASK:  //工作任务
                record = "0";
                task = "1";
                approve = "0";
                deficiency = "0";
                break;
            case WORK_APPROVAL:  //审批管理
                record = "0";
                task = "0";
                approve = "1";
                deficiency = "0";
                break;
            case WORK_DEFICIENCY:
                record = "0";
                task = "0";
                approve = "0";
                deficiency = "1";
                break;
            // Any other position turns all four type flags off, so only the placeholder type 9
            // stays in the offline type filters.
            default:
                record = "0";
                task = "0";
                approve = "0";
                deficiency = "0";
                break;
        }



        // The adapter starts with no data; setRefreshView later supplies the rows through
        // setNewData. This fragment handles the adapter's row clicks, long-presses, child clicks
        // and approval-column callbacks.
        mTaskInfoList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new TaskAdapter(null);
        mAdapter.setApprovalColumnListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(mViewType, projectId, projectName, mMapRoles);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        // When a team is removed or updated in NIM, the list reloads from page 1 without a loading
        // dialog so team-linked rows stay current.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                mPageNo = 1;
                getData(false, true, false);
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                mPageNo = 1;
                getData(false, true, false);
            }
        };

        // The second argument true registers the observer; onDestroy passes false with the same
        // instances.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        registerMsgUnreadInfoObserver(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message notifications are turned off while this list is in the foreground and back on in
        // onPause. Each resume also refreshes, so returning from any screen reloads page 1.
        MessageManager.getInstance().enableMsgNotification(false);

        refreshList();


    }

    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().enableMsgNotification(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request in this class is tagged with this fragment, so cancelTag drops all of its
        // pending replies before the views go away.
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        registerMsgUnreadInfoObserver(false);
        // The receiver is unregistered only when a context is still available.
        if (getContext() != null) {
            getContext().unregisterReceiver(unReceiver);
        }
    }

    /**
     * 综合列表
     *
     * @param projectName   工程名称
     * @param projectId     工程id
     * @param mapRoles      map roles
     * @param viewPagerPosition 全部 0，日志 1，事项 2，审批 3, 问题 4
     * @return TaskFragment
     */
    public static TaskFragment newInstance(String projectName, String projectId, MapRoles mapRoles, String viewType, Bundle bundle,int viewPagerPosition) {
        // Factory for the combined list. The bundle is stored under "bundleData" and read only
        // when viewPagerPosition is -1.
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        args.putString(PROJECT_ID, projectId);
        args.putString(VIEW_TYPE, viewType);
        args.putSerializable(ROLES_MAP, mapRoles);
        args.putInt(VIEW_PAGER_POSITION, viewPagerPosition);
        args.putBundle("bundleData", bundle);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 其他列表
     *
     * @param projectName   工程名称
     * @param projectId     工程id
     * @param mapRoles      map roles
     * @param viewPagerPosition 全部 0，日志 1，事项 2，审批 3, 问题 4
     * @return TaskFragment
     */
    public static TaskFragment newInstance(String projectName, String projectId, MapRoles mapRoles, int viewPagerPosition, String viewType, String labelId, String labelType, LabelUserListBean labelUserListBean) {
        // Factory for label-scoped lists; onCreate reads LABEL_ID, LABEL_TYPE and LABEL_BEAN back
        // out of these arguments.
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(ROLES_MAP, mapRoles);
        args.putInt(VIEW_PAGER_POSITION, viewPagerPosition);
        args.putString(VIEW_TYPE, viewType);
        args.putString(LABEL_ID, labelId);
        args.putString(LABEL_TYPE,labelType);
        args.putSerializable(LABEL_BEAN, labelUserListBean);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * true registers this fragment with MessageManager for unread-count changes and false removes
     * it; onActivityCreated and onDestroy call it as a pair.
     */
    private void registerMsgUnreadInfoObserver(boolean register) {
        if (register) {
            MessageManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            MessageManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    @Override
    public void onUnreadNumChanged() {
        // Rebinds every row so that unread badges drawn by the adapter show the new counts.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the visibility hint.
        showDialog = isVisibleToUser;
    }

    /**
     * 手动刷新
     */
    public void refreshList() {
        // autoRefresh plays the header animation and then calls onRefresh, which resets mPageNo to
        // 1 and reloads.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The role counters are fields, so they are cleared first; otherwise counts from the
        // previous tap would add to this one.
        isCancel0 = 0;
        isCancel1 = 0;
        isCancel2 = 0;
        cancelTime = "";
        isPerson1 = false;
        isPerson2 = false;
        isPerson3 = false;
        isDelete1 = false;
        isDelete2 = false;
        isDelete3 = false;
        TaskInfo item = (TaskInfo) adapter.getData().get(position);
        if (HAVE_NET) {
            Intent intent;
            Bundle b = new Bundle();
            // Request code used for the detail screen; onActivityResult refreshes for it whenever
            // the result is RESULT_OK.
            int requestCode = 3;

            /**
             * 跳转uni 工作记录和事项
             */
            if ("5".equals(item.getInfoType()) || "6".equals(item.getInfoType()) || "7".equals(item.getInfoType())) {

                // Types 5, 6 and 7 are handed to the uni-app draft page and return at once, so no
                // result comes back and nothing is refreshed here.
                UniAppProvider.startUniAppForDraft(getContext(),item,projectId,projectName);
                return;

            } else if ("8".equals(item.getInfoType())) {
                /**
                 * 质量问题草稿编辑
                 */
                intent = new Intent(getActivity(), CreateDeficiencyActivity.class);
                // TASK_DRAFT_INFO tells onActivityResult to refresh only when the editor reports a
                // saved draft.
                requestCode = RequestCode.TASK_DRAFT_INFO;
                // The editor is told it was opened from the draft list, in mode 2.
                b.putString("fromType", "draftTaskList");
                b.putInt("type", 2);
            } else if ("4".equals(item.getInfoType())) {
                /**
                 * 质量问题详情
                 */
                intent = new Intent(getActivity(), DeficiencyDetailsActivity.class);
                // Type 4 opens the deficiency detail screen in mode 3; all other types not matched
                // above go to the uni-app detail page below.
                b.putInt("type", 3);
                b.putString("viewType", mViewType);
            } else {
                /**
                 * 跳转uniapp事项详情
                 */
                UniAppProvider.startUniAppForDetails(getContext(),item,projectId,projectName);
                return;
            }
            // Common extras for both native screens: ids, title, status and type of the tapped
            // item.
            b.putString("viewType", mViewType);
            b.putString("tid", item.getYunxinId());
            b.putString("infoType", item.getInfoType());
            b.putString("projectId", projectId);
            b.putString("projectName", projectName);
            b.putString("id", item.getId());
            b.putString("title", item.getTitle());
            b.putString("flag", item.getStatusFlag());
            b.putString("currType", item.getCurrType());
            //控制增删成员
            for (RelatedInfo ri : item.getRelatedInfo()) {
                // Only the current user's own related rows count. A parType "2" row raises all
                // three isCancel counters and skips the rest. For parType 0, 1 and 3, an active
                // row (delFlag "0") raises isCancel0, isCancel1 or isCancel2 respectively, and any
                // other delFlag sets the matching isDelete flag. Example: one active "0" row plus
                // one "2" row gives isCancel0=2, isCancel1=1 and isCancel2=1.
                if (Preferences.getUserID().equals(ri.getParId())) {
                    if ("2".equals(ri.getParType())) {//通知组
                        isCancel0 += 1;
                        isCancel1 += 1;
                        isCancel2 += 1;
                        continue;
                    }
                    if ("0".equals(ri.getParType())) {
                        isPerson1 = true;
                        // delFlag is dereferenced here, so a matching row with a null delFlag
                        // throws NullPointerException.
                        if (ri.getDelFlag().equals("0")) {
                            isCancel0 = isCancel0 + 1;
                            isDelete1 = false;
                        } else {
                            isDelete1 = true;
                        }
                    }
                    if ("1".equals(ri.getParType())) {
                        isPerson2 = true;
                        if (ri.getDelFlag().equals("0")) {
                            isCancel1 = isCancel1 + 1;
                            isDelete2 = false;
                        } else {
                            isDelete2 = true;
                        }
                    }
                    if ("3".equals(ri.getParType())) {
                        isPerson3 = true;
                        if (ri.getDelFlag().equals("0")) {
                            isCancel2 = isCancel2 + 1;
                            isDelete3 = false;
                        } else {
                            isDelete3 = true;
                        }
                    }
                    // cancelTime ends up as the value from the last matching row that is not
                    // parType "2".
                    cancelTime = ri.getCancelTime();
                }
            }//用于判断权限
            b.putInt("isCancel0", isCancel0);
            b.putInt("isCancel1", isCancel1);
            b.putInt("isCancel2", isCancel2);
            b.putString("cancelTime", cancelTime);
            b.putBoolean("isPerson1", isPerson1);
            b.putBoolean("isPerson2", isPerson2);
            b.putBoolean("isPerson3", isPerson3);
            b.putBoolean("isDelete1", isDelete1);
            b.putBoolean("isDelete2", isDelete2);
            b.putBoolean("isDelete3", isDelete3);
            // Only the map is copied into a fresh MapRoles, which is what the detail screen
            // receives under "map".
            MapRoles mapRoles = new MapRoles();
            if (mMapRoles != null && mMapRoles.getMap() != null) {

                mapRoles.setMap(mMapRoles.getMap());

            }
            b.putSerializable("map", mapRoles);
            intent.putExtras(b);
            startActivityForResult(intent, requestCode);

            // Overwritten after the intent is built, so this item-level value does not affect the
            // extras already sent.
            cancelTime = item.getCancelTime();

        } else {

            // Offline, a tap opens chat instead. With a usable cancel time it opens the read-only
            // history; otherwise it opens the live team session, or shows a toast when the item
            // has no team id.
            cancelTime = item.getCancelTime();
            String selectYunxinId = item.getYunxinId();//讨论组id
            // The value counts as usable only if it is non-null, non-empty and neither "null" nor
            // "0"; Long.parseLong then requires it to be numeric.
            if (!"null".equals(cancelTime) && cancelTime != null && !cancelTime.isEmpty() && !"0".equals(cancelTime)) {
                long time = Long.parseLong(cancelTime);
                // The bound passed on is cancelTime plus 999, for example 5000 becomes 5999.
                long newTime = time + 999;
                cancelTime = String.valueOf(newTime);
                //存歷史，只能看到cancel之前的

                NIMClient.getService(MsgService.class).clearChattingHistory(selectYunxinId, SessionTypeEnum.Team);
                MessageHistoryActivity.start(mContext, projectId, selectYunxinId, SessionTypeEnum.Team, cancelTime, item.getTitle(), mMapRoles, projectName);
            } else if (selectYunxinId != null && !TextUtils.isEmpty(selectYunxinId)) {

                // A manage flag of "2" becomes circlePermit "1"; any other value becomes "".
                String circlePermit = ManageCompanyUtils.getSingleton().getManageFlag();
                if ("2".equals(circlePermit)) {//企业管理员
                    circlePermit = "1";
                } else {
                    circlePermit = "";
                }

                // Only info types 1, 2 and 3 map to a session type; all other types open the
                // session with "".
                String sessionType = "";
                if ("1".equals(item.getInfoType())) {
                    sessionType = "22";
                } else if ("2".equals(item.getInfoType())) {
                    sessionType = "21";
                } else if ("3".equals(item.getInfoType())) {
                    sessionType = "23";
                }

                SessionHelper.styleStartTeamSession(mContext, selectYunxinId, item.getTitle(), projectId, projectName, sessionType, item.getInfoType(), item.getStatusFlag(), circlePermit, false, false);

            } else {
                setToastText("讨论组不存在");
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Builds the action sheet for the pressed row. Each option's visibility depends on the
        // item's type, owner, origin and link state, and all visible options route to onClick.
        mItemInfo = (TaskInfo) adapter.getItem(position);
        View longClickDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_copy_del_task, null);
        TextView tvPour = longClickDialog.findViewById(R.id.pour_text);
        View lineTwo = longClickDialog.findViewById(R.id.pour_line_view);
        TextView tvConnect = longClickDialog.findViewById(R.id.work_connect_text);
        View lineConnect = longClickDialog.findViewById(R.id.work_connect_view);
        TextView tvSave = longClickDialog.findViewById(R.id.save_baseinfo_text);
        View viewSave = longClickDialog.findViewById(R.id.save_baseinfo_view);
        TextView tvCopyTask = longClickDialog.findViewById(R.id.copy_task);
        TextView tvDelTask = longClickDialog.findViewById(R.id.del_task);
        View lineOne = longClickDialog.findViewById(R.id.line1);
        View lineCopy = longClickDialog.findViewById(R.id.copy_line_view);
        View lineDel = longClickDialog.findViewById(R.id.del_line_view);
        tvPour.setOnClickListener(this);
        tvCopyTask.setOnClickListener(this);
        tvConnect.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvDelTask.setOnClickListener(this);
        // Kept so that deleteBasicInformation can clean up this item's NIM session after the
        // server confirms the delete.
        selectYunxinId = mItemInfo.getYunxinId();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("操作")
                .addView(longClickDialog)
                .setCancelableOut(true);

        // Pour is offered only for types 2 and 3 owned by the current user that have a work
        // template id.
        if (("2".equals(mItemInfo.getInfoType()) || "3".equals(mItemInfo.getInfoType())) && Preferences.getUserID().equals(mItemInfo.getOperatorId()) && !TextUtils.isEmpty(mItemInfo.getWorkTemplateId())) {
            tvPour.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.VISIBLE);
        } else {
            tvPour.setVisibility(View.GONE);
            lineTwo.setVisibility(View.GONE);
        }
        // Draft types 5 to 8 cannot be saved to project information, so that option is hidden for
        // them.
        if ("5".equals(mItemInfo.getInfoType()) || "6".equals(mItemInfo.getInfoType())  || "7".equals(mItemInfo.getInfoType())  || "8".equals(mItemInfo.getInfoType())) {
            tvSave.setVisibility(View.GONE);
            viewSave.setVisibility(View.GONE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
            viewSave.setVisibility(View.VISIBLE);
        }
        // True when the item is linked to other work and is not a 5, 6 or 7 draft; onClick
        // recomputes the same test to choose the delete dialog.
        boolean relatedInfoFlag = "1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType()) ? true : false;
        if (relatedInfoFlag) { //如果事项关联0代表未关联，1代表已关联
            tvConnect.setVisibility(View.VISIBLE);
            lineConnect.setVisibility(View.VISIBLE);
        } else {
            tvConnect.setVisibility(View.GONE);
            lineConnect.setVisibility(View.GONE);
        }
        // Quality problems and drafts never offer copy. A linked item also loses delete.
        if ("4".equals(mItemInfo.getInfoType()) || "5".equals(mItemInfo.getInfoType()) || "6".equals(mItemInfo.getInfoType()) || "7".equals(mItemInfo.getInfoType()) || "8".equals(mItemInfo.getInfoType())) { //质量问题
            tvCopyTask.setVisibility(View.GONE);
            lineCopy.setVisibility(View.GONE);

            if ("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType())) { //如果事项关联0代表未关联，1代表已关联
                tvDelTask.setVisibility(View.GONE);
                lineDel.setVisibility(View.GONE);
            }

            // A type 4 item whose status is neither "0" nor "2", created by the current user with
            // no origin (empty or "0"), also loses delete.
            if ("4".equals(mItemInfo.getInfoType()) && !"0".equals(mItemInfo.getStatusFlag()) && !"2".equals(mItemInfo.getStatusFlag())) {  //断面问题隐藏删除功能
                if (Preferences.getUserID().equals(mItemInfo.getOperatorId()) && (TextUtils.isEmpty(mItemInfo.getOriginId()) || "0".equals(mItemInfo.getOriginId()))) {
                    tvDelTask.setVisibility(View.GONE);
                    lineDel.setVisibility(View.GONE);
                }
            }
            mItemDialog = builder.create();
            mItemDialog.show();

        } else if ("3".equals(mItemInfo.getInfoType())) {  //审批管理
            // Approvals tied to an in-store record, cost plan or contract cannot be deleted, and
            // an approval created by someone else loses both copy and delete.
            if ("3".equals(mItemInfo.getInfoType()) && (!TextUtils.isEmpty(mItemInfo.getInstoreId()) || !TextUtils.isEmpty(mItemInfo.getCostPlanId()) || !TextUtils.isEmpty(mItemInfo.getContractId()))) {
                tvDelTask.setVisibility(View.GONE);
                lineDel.setVisibility(View.GONE);
            }
            if (!Preferences.getUserID().equals(mItemInfo.getOperatorId())) {
                tvCopyTask.setVisibility(View.GONE);
                lineCopy.setVisibility(View.GONE);
                tvDelTask.setVisibility(View.GONE);
                lineDel.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        } else {  //工作记录和工作任务
            // Delete is hidden when the current user is not the creator or the item has a non-zero
            // origin, and again when the item is linked.
            if (!Preferences.getUserID().equals(mItemInfo.getOperatorId()) || !("0".equals(mItemInfo.getOriginId()) || TextUtils.isEmpty(mItemInfo.getOriginId())) || ("4".equals(mItemInfo.getInfoType()) && !"0".equals(mItemInfo.getStatusFlag()))) {
                tvDelTask.setVisibility(View.GONE);
                lineCopy.setVisibility(View.GONE);
            }
            if (relatedInfoFlag) { //如果事项关联0代表未关联，1代表已关联
                tvDelTask.setVisibility(View.GONE);
                lineCopy.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        }

        // Returning true consumes the long-press, so onItemClick does not also run for the same
        // gesture.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the action-sheet buttons for mItemInfo. Copy, delete and pour dismiss the
        // sheet first; save and link leave it open behind the new screen.
        switch (v.getId()) {
            case R.id.copy_task:
                mItemDialog.dismiss();
                copyTask(mItemInfo);
                break;
            case R.id.del_task:
                mItemDialog.dismiss();
                // A linked item gets an extra warning dialog; both paths end in
                // deleteBasicInformation for mItemInfo.
                boolean relatedInfoFlag = "1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType()) ? true : false;
                if (relatedInfoFlag) { //如果事项关联0代表未关联，1代表已关联
                    showDeleteTaskDialog();
                } else {
                    deleteTask();
                }
                break;
            case R.id.pour_text:
                mItemDialog.dismiss();
                pourAction(mItemInfo);
                break;
            case R.id.save_baseinfo_text:
                saveWorkClickListener(mItemInfo);
                break;
            case R.id.work_connect_text:
                WorkListConnectWorkActivity.start(mContext, mItemInfo.getId(), mViewType, projectId, projectName, mMapRoles);
                break;
        }
    }

    /**
     * 灌库
     *
     * @param taskInfo
     */
    private void pourAction(TaskInfo taskInfo) {
        // Opens the pour screen with the project and the item id.
        Intent intent = new Intent(getActivity(), PourDictionaryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId); //工程
        bundle.putString("infoId", taskInfo.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 复制模板
     *
     * @param taskInfo
     */
    private void copyTask(TaskInfo taskInfo) {
        // Copy is done by the uni-app page.
        UniAppProvider.startUniAppForCopy(getContext(),taskInfo,projectId,projectName);
    }

    /**
     * 删除事项确认
     */
    private void deleteTask() {
        // Both buttons dismiss mDialog, which is assigned below before show(); only the confirm
        // button starts the server delete.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage("此事项被删除后将无法恢复，确认执行此操作？")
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
                        deleteBasicInformation(mItemInfo.getId());
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 删除事项
     *
     * @param id 事项id
     */
    public void deleteBasicInformation(final String id) {
        // Posts the delete with a progress dialog. SUCCESS resets paging, refreshes, shows the
        // server message, and removes the NIM recent contact, local history and roaming contact
        // for selectYunxinId. INVALID shows the invalid-session dialog, and any other status shows
        // the message.
        PostRequest postRequest = OkGo.post(Urls.DELETE_BASIC_INFORMATION);
        postRequest.tag(this);
        postRequest.params("infoId", id, new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            // response.body() is read without a null check, so a non-null response
                            // must carry a body.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mPageNo = 1;
                                mRefreshLayout.autoRefresh();
                                setToastText(response.body().message);

                                //删除讨论组会话
                                NIMClient.getService(MsgService.class).deleteRecentContact2(selectYunxinId, SessionTypeEnum.Team);
                                //删除这条聊天记录
                                NIMClient.getService(MsgService.class).clearChattingHistory(selectYunxinId, SessionTypeEnum.Team);
                                //删漫游的最近联系人
                                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(selectYunxinId, SessionTypeEnum.Team);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes. TASK_DRAFT_INFO refreshes only when the result says a draft was
        // saved, and any other request always refreshes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RequestCode.TASK_DRAFT_INFO) {
            // A missing result intent counts as "not a draft", so that case does not refresh.
            boolean isDraft = false;
            if (data != null) {
                isDraft = data.getBooleanExtra("isDraft", false);
            }
            if (isDraft) {
                onRefresh(mRefreshLayout);
            }
        } else {
            onRefresh(mRefreshLayout);
        }
    }

    /**
     * 请求数据
     *
     * @param refresh     是否刷新数据
     * @param isRefresh   如果是刷新数据，就只有一页数据，如果是加载更多，界面对应的方法也要变化
     * @param showLoading 网络请求时 是否弹框 loading
     */
    public void getData(boolean refresh, boolean isRefresh, boolean showLoading) {
        // isRefresh decides whether the rows are replaced or appended, and showLoading controls
        // the loading dialog on the network path.
        if (HAVE_NET) {
            getDataFormAPI(refresh, isRefresh, showLoading);
        } else {
            getDataFromDB(isRefresh);
        }
    }

    /**
     * 请求接口获取数据
     *
     * @param refresh     是否刷新数据
     * @param isRefresh   如果是刷新数据，就只有一页数据，如果是加载更多，界面对应的方法也要变化
     * @param showLoading 网络请求时 是否弹框 loading
     */
    private void getDataFormAPI(final boolean refresh, final boolean isRefresh, final boolean showLoading) {
        // Sends the whole filter plus paging. mPageNo is read here, so callers must set it before
        // calling: 1 for a refresh, the current value for load-more.
        HttpParams params = new HttpParams();
        params.put("projectId", projectId, new boolean[0]);
        params.put("userId", userId, new boolean[0]);
        params.put("title", title, new boolean[0]);
        params.put("cTimeFlag", ctimeFlag, new boolean[0]);
        params.put("csTime", csTime, new boolean[0]);
        params.put("ceTime", ceTime, new boolean[0]);
        params.put("timeFlag", timeFlag, new boolean[0]);
        params.put("sTime", sTime, new boolean[0]);
        params.put("eTime", eTime, new boolean[0]);
        params.put("parId", parId, new boolean[0]);
        params.put("positionId", positionId, new boolean[0]);

        // For label type "4" the label id goes in as positionId, falling back to mWorkTemId when
        // mLabelId is empty; any other type sends workTemplateId and labelId.
        if ("4".equals(mLabelType)) {
            params.put("positionId", TextUtils.isEmpty(mLabelId) ? mWorkTemId : mLabelId, new boolean[0]);
        } else {
            params.put("workTemplateId", mWorkTemId, new boolean[0]);
            params.put("labelId", mLabelId, new boolean[0]);
        }
        params.put("myCreate", myCreate, new boolean[0]);
        params.put("myReceive", myReceive, new boolean[0]);
        params.put("myCC", myCC, new boolean[0]);
        params.put("myTrack", myTrack, new boolean[0]);
        params.put("noTrack", noTrack, new boolean[0]);
        params.put("ongoing", ongoing, new boolean[0]);
        params.put("finish", finish, new boolean[0]);
        params.put("draft", draft, new boolean[0]);
        params.put("record", record, new boolean[0]);
        params.put("task", task, new boolean[0]);
        params.put("approve", approve, new boolean[0]);
        params.put("deficiency", deficiency, new boolean[0]);
        params.put("pageNo", mPageNo, new boolean[0]);
        params.put("pageSize", mPageSize, new boolean[0]);
        params.put("operatorId", Preferences.getUserID(), new boolean[0]);
        params.put("xiangguanren", xiangguanren, new boolean[0]);
        params.put("yijiTag", yijiTag, new boolean[0]);
        params.put("erjiTag", erjiTag, new boolean[0]);

        if (workType == WORK_DEFICIENCY) {
            // 0 默认 1 离岗
            params.put("relatedQuestion", searchLeaveProblem ? "1" : "0", new boolean[0]);
        }

        params.put("approvalSelectFlag", approvalSelectFlag, new boolean[0]);


        // The reply is handed to setRefreshView or setLoadMoreView depending on isRefresh.
        PostRequest<CommonResponse<TaskBean>> request = OkGo.post(Urls.GET_BASIC_INFO_BY_SELECT_NEW);
        request.tag(this);
        request.params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskBean>>(getActivity(), showLoading) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskBean>> response) {


                        if (response != null) {


                            // onRefresh disables the parent's tags. Here they are enabled again
                            // one second after any reply, and the error path enables them at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyWorkFragment myWorkFragment = (MyWorkFragment) getParentFragment();
                                    if (myWorkFragment != null) {
                                        myWorkFragment.setTagClickable(true);
                                    }
                                }
                            }, 1000);


                            // INVALID resets the count and shows the invalid-session dialog.
                            if ("INVALID".equals(response.body().status)) {
                                mCount = 0;
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // SUCCESS with no data also resets mCount to 0 and stops the
                                // load-more footer.
                                if (response.body().data != null) {
                                    mTaskBean = response.body().data;
                                    if (isRefresh) {
                                        setRefreshView(response.body().data);
                                    } else {
                                        setLoadMoreView(response.body().data);
                                    }
                                } else {
                                    mCount = 0;
                                    mRefreshLayout.finishLoadMore();
                                }
                            } else {
                                mCount = 0;
                                mRefreshLayout.finishLoadMore(false);
                                setToastText(response.body().message);
                            }
                        } else {
                            mCount = 0;
                            mRefreshLayout.finishLoadMore(false);
                        }
                        // Runs after every branch, so the load-more footer always stops and the
                        // list is rebound once per reply.
                        mRefreshLayout.finishLoadMore();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<CommonResponse<TaskBean>> response) {
                        // Network failure resets the count, stops both the header and the footer,
                        // and re-enables the parent's tags at once instead of after the one-second
                        // delay.
                        super.onError(response);
                        mCount = 0;
                        mRefreshLayout.finishLoadMore(false);
                        mRefreshLayout.finishRefresh();
                        MyWorkFragment myWorkFragment = (MyWorkFragment) getParentFragment();
                        if (myWorkFragment != null) {
                            myWorkFragment.setTagClickable(true);
                        }
                    }
                });
    }

    /**
     * 从数据库获取数据
     *
     * @param isRefresh 如果是刷新数据，就只有一页数据，如果是加载更多，界面对应的方法也要变化
     */
    private void getDataFromDB(final boolean isRefresh) {
        // Created on the calling thread, so results from SelectWorkThread are handled there. what
        // 1 carries a TaskBean for the rows, and what 0 carries a CharSequence message and fails
        // load-more.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: //查询成功
                        if (isRefresh) {
                            setRefreshView((TaskBean) msg.obj);
                        } else {
                            setLoadMoreView((TaskBean) msg.obj);
                        }
                        break;
                    case 0: //查询失败
                        setToastText((CharSequence) msg.obj);
                        mCount = 0;
                        mRefreshLayout.finishLoadMore(false);
                        break;
                    default:
                        break;
                }
            }
        };
        // Counts the rows of the full filtered query. Because getSQL ends with "group by b.id",
        // this is the number of distinct items, not joined rows.
        String countSql = "SELECT Count(*) from ( SELECT * FROM t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id" + " " +
                "LEFT JOIN sys_user su on b.operator_id = su.id" + " " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id" + " " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id" + " " +
                "WHERE b.del_flag = 0" + getSQL() + ")";
        // Selects item columns aliased to TaskInfo field names, adds notReadNum (the current
        // user's unread related rows for the item), and uses group_concat to fold each item's
        // related rows into one bracketed JSON-style text field. getLimit then picks the page.
        String querySql = "SELECT b.id AS id,b.project_id AS projectId,b.info_type AS infoType," +
                "b.origin_id AS originId,b.origin_name AS originName," +
                "b.origin_flag AS originFlag,b.title AS title,b.content AS content,b.create_date AS createDate, " +
                "b.update_date AS updateDate,b.read_flag AS readFlag,b.status_flag AS statusFlag,b.create_flag AS createFlag," +
                "b.position_name AS positionName,b.label_name AS labelName,b.meeting_place AS meetingPlace,b.current_type AS currentType," +
                "b.operator_id AS operatorId,su.name AS operatorName,b.del_flag AS delFlag,b.yunxin_id AS yunxinId," +
                "su.photo as operatorPhoto," +
                "(select count(1) from t_related_information ri where ri.par_id = " + operatorId + " AND (ri.read_flag = '0' or ri.read_flag is null) AND ri.project_id = " + projectId + " AND info_id = b.id) as notReadNum, " +
                "('['||CAST(group_concat(('{\"id\":\"'||r.id||'\"||\"parId\":\"'||r.par_id||'\"||\"parName\":\"'||(r.par_name||'_'||su1.name)||'\"||\"parType\":\"'||r.par_type||'\"" +
                "||\"delFlag\":\"'||r.del_flag||'\"||\"cancelTime\":\"'||ifnull(r.cancel_time,'')||'\"||\"parStatus\":\"'||r.par_status||'\"" +
                "||\"completeStatus\":\"'||r.complete_status||'\"||\"statusFlag\":\"'||ifnull(r.status_flag,'')||'\"||\"taskStart\":\"'||r.task_start||'\"" +
                "||\"taskEnd\":\"'||ifnull(r.task_end,'')||'\"||\"operatorId\":\"'||r.operator_id||'\"||\"operatorName\":\"'||su2.name||'" +
                "\"}')) as char)||']') as related FROM t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id" + " " +
                "LEFT JOIN sys_user su on b.operator_id = su.id" + " " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id" + " " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id" + " " +
                "WHERE b.del_flag = 0 " + getSQL() + getLimit();
        SelectWorkThread thread = new SelectWorkThread(countSql, querySql, handler);
        thread.start();
        // Runs immediately, before the query thread answers; the rows change only when the Handler
        // applies the result.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据完成 刷新列表
     *
     * @param taskBean 界面数据
     */
    private void setRefreshView(TaskBean taskBean) {
        // Replies can arrive after the fragment is detached, so nothing is applied then; setPerson
        // needs the attached context for colours.
        if (!isAdded()) return;
        setPerson(taskBean);
        mTaskInfoList.clear();
        mTaskInfoList.addAll(taskBean.getList());
        mAdapter.setNewData(taskBean.getList());
        // After page 1 is applied, mPageNo becomes 2 for the next load-more.
        mPageNo++;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setNoMoreData(false);
        // The count must be numeric, or Integer.valueOf throws. Example with 23 items and pages of
        // 10: sizes 10 and 20 keep load-more open, and 23 reaches 23 and ends it.
        mCount = Integer.valueOf(taskBean.getCount());
        if (mTaskInfoList.size() >= mCount) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        //在质量问题列表中 刷新离岗问题的数量
        if (workType == WORK_DEFICIENCY) {
            // Only on the deficiency tab inside MyWorkFragment, the parent's count of related
            // problems is updated from this reply.
            if (getParentFragment() instanceof MyWorkFragment) {
                MyWorkFragment myWorkFragment = (MyWorkFragment) getParentFragment();
                myWorkFragment.refreshLeaveCount(taskBean.getRelatedQuestionNum());
            }
        }
    }

    /**
     * 加载更多完成 刷新列表
     *
     * @param taskBean 加载的界面数据
     */
    private void setLoadMoreView(TaskBean taskBean) {
        // Appends a page. A reply with a null list changes nothing here, including mPageNo.
        if (!isAdded()) return;
        List<TaskInfo> taskList = taskBean.getList();
        if (taskList != null) {
            setPerson(taskBean);
            mAdapter.addData(taskList);
            mTaskInfoList.addAll(taskList);
            mPageNo++;
            // Once the shown rows reach the server total, load-more is disabled; otherwise the
            // footer simply stops.
            if (mTaskInfoList.size() >= mCount) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A parent, if present, must be a MyWorkFragment, since it is cast before the type check.
        // Its tags stay disabled until the reply or error re-enables them.
        mPageNo = 1;
        MyWorkFragment myWorkFragment = (MyWorkFragment) getParentFragment();
        if (myWorkFragment != null) {
            myWorkFragment.setTagClickable(false);
        }
        if (getParentFragment() != null && getParentFragment() instanceof MyWorkFragment) {
            // The parent's search bundle overwrites the filter on every refresh. Type flags are
            // copied only on WORK_ALL, so a single-type tab keeps its fixed type.
            Bundle bundle = ((MyWorkFragment) getParentFragment()).searchKeyBundle;
            if ( bundle != null) {
                title = bundle.getString("title");
                timeFlag = bundle.getString("timeFlag");
                sTime = bundle.getString("sTime");
                eTime = bundle.getString("eTime");
                ctimeFlag = bundle.getString("ctimeFlag");
                csTime = bundle.getString("csTime");
                ceTime = bundle.getString("ceTime");
                tv_cjrq = bundle.getString("tv_cjrq");
                tv_gxrq = bundle.getString("tv_gxrq");
                myCreate = bundle.getString("myCreate");
                myReceive = bundle.getString("myReceive");
                myCC = bundle.getString("myCC");
                myTrack = bundle.getString("myTrack");
                noTrack = bundle.getString("noTrack");
                ongoing = bundle.getString("ongoing");
                finish = bundle.getString("finish");
                draft = bundle.getString("draft");
                if (workType == WORK_ALL) {
                    record = bundle.getString("record");
                    task = bundle.getString("task");
                    approve = bundle.getString("approve");
                    deficiency = bundle.getString("deficiency");
                }
                parId = bundle.getString("parId");
                positionId = bundle.getString("positionId");
                xiangguanren = bundle.getString("xiangguanren");
                yijiTag = bundle.getString("yijiTag");
                erjiTag = bundle.getString("erjiTag");
                approvalSelectFlag = bundle.getString("approvalSelectFlag");
            }
        }
        // Always a page-1 refresh without the loading dialog.
        getData(true, true, false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the current mPageNo, which the previous successful page already advanced.
        getData(false, false, false);
    }

    /**
     * 分类显示参与人
     *
     * @param taskBean
     */
    private void setPerson(TaskBean taskBean) {
        //参与人
        for (TaskInfo taskInfo : taskBean.getList()) {
            // Builds three name lists per item. parType 0 goes to person1, 3 to person2 and 1 to
            // person3, and deleted participants (delFlag "1") are drawn grey. Each name is
            // followed by a space.
            SpannableStringBuilder person1 = new SpannableStringBuilder();
            SpannableStringBuilder person2 = new SpannableStringBuilder();
            SpannableStringBuilder person3 = new SpannableStringBuilder();
            for (RelatedInfo relatedInfo : taskInfo.getRelatedInfo()) {
                String parType = relatedInfo.getParType();
                String parName = relatedInfo.getParName();
                String delFlag = relatedInfo.getDelFlag();
                // parName must be non-null and contain "_"; only the part after the first "_" is
                // shown, for example "a_b" shows "b".
                String[] names = parName.split("_");
                if ("0".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString ss = new SpannableString(names[1]);
                        // Grey names are added only while the fragment is attached, because the
                        // colour comes from its resources.
                        if (isAdded()) {
                            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color)), 0, names[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            person1.append(ss).append(" ");
                        }
                    } else {
                        person1.append(names[1]).append(" ");
                    }
                } else if ("1".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString ss = new SpannableString(names[1]);
                        if (isAdded()) {
                            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color)), 0, names[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            person3.append(ss).append(" ");
                        }
                    } else {
                        person3.append(names[1]).append(" ");
                    }
                } else if ("3".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString ss = new SpannableString(names[1]);
                        if (isAdded()) {
                            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color)), 0, names[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            person2.append(ss).append(" ");
                        }
                    } else {
                        person2.append(names[1]).append(" ");
                    }
                }
            }
            taskInfo.setPerson1(person1);
            taskInfo.setPerson2(person2);
            taskInfo.setPerson3(person3);

        }
    }

    /**
     * 构建查询参数
     *
     * @return SQL
     */
    private String getSQL() {
        // Builds the tail of the WHERE clause for the offline queries, always scoped to the
        // project and ending with grouping and newest-update-first order.
        String sql = new String(" AND b.project_id =" + projectId);
        if (XCheckUtils.isNotNull(operatorId)) {
            String temp;
            // Keeps only items where the current user has a related row, optionally narrowed by
            // participation kind below.
            sql += " AND exists(select 1 from t_related_information t  WHERE b.id = t.info_id  AND t.par_id= " + operatorId;
            /**
             * 非草稿时按参与类型筛选
             */
            if (XCheckUtils.isNotNull(draft) && "0".equals(draft)) {
                // Outside drafts, myCreate admits par_type 2, myReceive admits 0 and 3, and myCC
                // adds par_type 1 rows with par_status 2 or 3 according to the track flags. The
                // closing 9 keeps the list valid after a trailing comma. Example: myCreate=1,
                // myReceive=0, myCC=1, myTrack=1, noTrack=0 gives " AND (t.par_type in( 2, 9) OR
                // (t.par_type = 1 and t.par_status = 2) )".
                temp = " AND (t.par_type in(";
                if (XCheckUtils.isNotNull(myCreate) && "1".equals(myCreate)) {
                    temp += " 2,";
                }
                if (XCheckUtils.isNotNull(myReceive) && "1".equals(myReceive)) {
                    temp += " 0,3,";
                }
                temp += " 9)";
                if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC)) {
                    if ("1".equals(myTrack)) {
                        temp += " OR (t.par_type = 1 and t.par_status = 2)";
                    }
                    if ("1".equals(noTrack)) {
                        temp += " OR (t.par_type = 1 and t.par_status = 3)";
                    }
                }
                temp += " )";
                sql += temp;
            }


            // Closes the exists subquery whether or not the participation filter was added.
            sql += ")";
            // In draft mode only draft types 5 to 8 chosen by the type flags, created by the
            // current user, are listed.
            if (XCheckUtils.isNotNull(draft) && "1".equals(draft)) {
                temp = " AND b.info_type in(";
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    temp += " 5,";
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    temp += " 6,";
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    temp += " 7,";
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    temp += " 8,";
                }
                temp += " 9)";
                String temp1 = temp + "and b.operator_id = " + operatorId;
                sql += temp1;
            }
            // Outside drafts, ongoing admits statuses 0, 1, 3 and 4, finish admits 2, and the type
            // flags admit types 1 to 4. Example: ongoing=1, finish=0, task=1, record=1 gives
            // "status_flag in( 0, 1, 3, 4,  9) and b.info_type in(  1, 2, 9)". If draft is neither
            // "0" nor "1", no status or type filter is added.
            if (XCheckUtils.isNotNull(draft) && "0".equals(draft)) {
                temp = " AND b.status_flag in(";
                if (XCheckUtils.isNotNull(ongoing) && "1".equals(ongoing)) {
                    temp += " 0, 1, 3, 4, ";
                }

                if (XCheckUtils.isNotNull(finish) && "1".equals(finish)) {
                    temp += " 2,";
                }
                temp += " 9)";
                String temp1 = temp + " and b.info_type in( ";
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    temp1 += " 1,";
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    temp1 += " 2,";
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    temp1 += " 3,";
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    temp1 += " 4,";
                }
                temp1 += " 9)";
                sql += temp1;
            }
        }
        // parId, positionId and mLabelId are comma-separated id lists matched with find_in_set
        // against a quoted literal.
        if (XCheckUtils.isNotNull(parId))
            sql += " AND exists(select 1 from t_related_information ri  where b.id = ri.info_id  and find_in_set(ri.par_id, " + sqlLiteral(parId) + "))";
        if (XCheckUtils.isNotNull(title)) {
            // 转义单引号，避免搜索词破坏拼接的SQL
            String safeTitle = title.replace("'", "''");
            sql += " AND (b.title = '%" + safeTitle + "%' OR b.title LIKE '%" + safeTitle + "%') ";
        }
        // A date range applies only when its flag and both ends are all set; the create-date and
        // update-date ranges are independent.
        if (XCheckUtils.isNotNull(timeFlag) && XCheckUtils.isNotNull(sTime) && XCheckUtils.isNotNull(eTime))
            sql += " AND b.create_date >= " + sqlLiteral(sTime) + " AND b.create_date <= " + sqlLiteral(eTime);
        if (XCheckUtils.isNotNull(ctimeFlag) && XCheckUtils.isNotNull(csTime) && XCheckUtils.isNotNull(ceTime))
            sql += " AND b.update_date >= " + sqlLiteral(csTime) + " AND b.update_date <= " + sqlLiteral(ceTime);
        // positionId matches labels of type 1 and mLabelId matches labels of type 2.
        if (XCheckUtils.isNotNull(positionId))
            sql += " AND exists(select 1 from t_related_label r1 WHERE b.id = r1.info_id and r1.label_type = 1  AND find_in_set(r1.label_id, " + sqlLiteral(positionId) + "))";
        if (XCheckUtils.isNotNull(mLabelId))
            sql += " AND exists(select 1 from t_related_label r2  WHERE b.id = r2.info_id and r2.label_type = 2 AND find_in_set(r2.label_id, " + sqlLiteral(mLabelId) + "))";
        sql += " group by b.id order by b.update_date DESC ";
        return sql;
    }

    /**
     * 将值转为SQL字符串常量（单引号转义）
     */
    private static String sqlLiteral(String value) {
        // Wraps a value in single quotes and doubles any quote inside, for example a'b becomes
        // 'a''b'. A null value throws, so callers check isNotNull first.
        return "'" + value.replace("'", "''") + "'";
    }

    private String getLimit() {
        // Offset is (mPageNo - 1) * 10 with 10 rows per page; page 3 gives " LIMIT 20,10 ".
        return " LIMIT " + (mPageNo - 1) * 10 + ",10 ";
    }

    /**
     * 根据选择的分类，改变筛选提供的id
     */
    public void setLabelId(String id, LabelUserListBean labelBean, boolean isTag) {
        // With a parent, the parent's label and bean win. Label type "0" uses id as the label id,
        // any other type uses it as the work-template id, and with no bean only the parent's label
        // id remains.
        if (getParentFragment() != null) {
            mLabelId = ((MyWorkFragment) getParentFragment()).getAllPageLabelId();
            mLabelBean = ((MyWorkFragment) getParentFragment()).getAllPageLabelUserListBean();
            if(mLabelBean!=null){
                mLabelType = mLabelBean.getLabelType();
                if("0".equals(mLabelType)){
                    mLabelId = id;
                    mWorkTemId = "";
                }else{
                    mLabelId = "";
                    mWorkTemId = id;
                }
            }else{
                mWorkTemId = "";
            }
        } else {
            // Without a parent, an empty id clears all three fields; otherwise labelBean must be
            // non-null.
            if (TextUtils.isEmpty(id)) {
                mLabelType = "";
                mWorkTemId = "";
                mLabelId = "";
            }else{
                mLabelType = labelBean.getLabelType();
                if ("0".equals(labelBean.getLabelType())) {
                    if(isTag){
                        mLabelId.equals(id);
                    }
                    mLabelId = id;
                    mWorkTemId = "";
                } else {
                    mLabelId = "";
                    mWorkTemId = id;

                }
            }
        }

        // A refresh already in progress is finished first, so the new autoRefresh reloads with the
        // ids set above.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.autoRefresh();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 二次确认删除关联事项
     */
    CustomDialog deleteTaskDialog;

    /**
     * Second confirmation for linked items. Both buttons dismiss deleteTaskDialog, which is
     * assigned before show(); "delete" then removes mItemInfo through deleteBasicInformation.
     */
    private void showDeleteTaskDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

        builder.setTitle("提    示").
                setMessage("当前工作已与其它工作相关联，确认删除此工作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTaskDialog.dismiss();
                    }
                })
                .setPositiveButton("删        除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTaskDialog.dismiss();
                        deleteBasicInformation(mItemInfo.getId());
                    }
                });
        deleteTaskDialog = builder.create();
        deleteTaskDialog.show();
    }

    @Override
    public void onApprovalOpinionListClickListener(TaskInfo taskInfo) {
        // The approval-record button opens the record dialog for the row.
        allApprovalPerson(taskInfo);
    }

    @Override
    public void onPourClickListener(TaskInfo taskInfo) {
        pourAction(taskInfo);
    }

    @Override
    public void onCopyTaskClickListener(TaskInfo taskInfo) {
        copyTask(taskInfo);
    }

    @Override
    public void onApprovalRetrialClickListener(TaskInfo taskInfo) {
        // Opens the uni-app approval page with false; the opinion callback below opens the same
        // page with true.
        UniAppProvider.startUniAppForApproval(getContext(),taskInfo,projectId,projectName,false);

    }

    @Override
    public void onApprovalOpinionActivityClickListener(TaskInfo taskInfo) {
        UniAppProvider.startUniAppForApproval(getContext(),taskInfo,projectId,projectName,true);


    }

    @Override
    public void onWorkStatisticsClickListener(TaskInfo taskInfo) {
        // Types 4 and 8 open the deficiency statistics page in landscape; all other types open the
        // work-template statistics page.
        if ("4".equals(taskInfo.getInfoType()) || "8".equals(taskInfo.getInfoType())) {
            CommonWebViewLandscapeActivity.startActivity(mContext,
                    Urls.DEFICIENCY_LIST_BUTTON_STATISTICS + "?operatorId=" + Preferences.getUserID() + "&pageNo=&model=&startTime=&endTime=&selectFlag=3&projectId=" + projectId,
                    taskInfo.getTitle(),
                    "work",
                    taskInfo.getWorkTemplateId(),
                    true,
                    true,
                    true);
            return;
        }
        // An item with status "2" opens the statistics page in its finished mode.
        String statusType = "work";
        if ("2".equals(taskInfo.getStatusFlag())) { // 2 工作已完成
            statusType = "finish_work";
        }
        CommonWebViewLandscapeActivity.startActivity(mContext, Urls.WORK_STATISTICS + "?workTemplateId=" + taskInfo.getWorkTemplateId() + "&operatorId="
                        + Preferences.getUserID() + "&projectId=" + projectId,
                taskInfo.getWorkTemplateTitle(), statusType, taskInfo.getWorkTemplateId(), true, true);
    }

    @Override
    public void onSaveWorkClickListener(TaskInfo taskInfo) {
        saveWorkClickListener(taskInfo);
    }

    @Override
    public void onChatClickListener(TaskInfo taskInfo) {
        //首先拿cancel后的记录，cancelTime之前的都不能看
        cancelTime = (taskInfo.getCancelTime() == null
                || TextUtils.isEmpty(taskInfo.getCancelTime())) ? ("") : (taskInfo
                .getCancelTime());
        String selectYunxinId = taskInfo.getYunxinId();//讨论组id
        if (!"null".equals(cancelTime) && cancelTime != null && !cancelTime.isEmpty() && !"0".equals(cancelTime)) {
            long time = Long.parseLong(cancelTime);
            long newTime = time + 999;
            cancelTime = String.valueOf(newTime);
            //存歷史，只能看到cancel之前的

            NIMClient.getService(MsgService.class).clearChattingHistory(selectYunxinId, SessionTypeEnum.Team);
            MessageHistoryActivity.start(mContext, projectId, selectYunxinId, SessionTypeEnum.Team, cancelTime, taskInfo.getTitle(), mMapRoles, projectName);
        } else {
            if (selectYunxinId != null && !TextUtils.isEmpty(selectYunxinId)) {
                String circlePermit = ManageCompanyUtils.getSingleton().getManageFlag();
                if ("2".equals(circlePermit)) {//企业管理员
                    circlePermit = "1";
                } else {
                    circlePermit = "";
                }

                String sessionType = "";
                if ("1".equals(taskInfo.getInfoType())) {
                    sessionType = "22";
                } else if ("2".equals(taskInfo.getInfoType())) {
                    sessionType = "21";
                } else if ("3".equals(taskInfo.getInfoType())) {
                    sessionType = "23";
                }
                // With a roles map, drawing is shown only if the map has either of two role keys;
                // with no roles it is hidden; roles without a map show it.
                if (mMapRoles != null && mMapRoles.getMap() != null) {
                    isShowDraw = mMapRoles.getMap().containsKey("dygctz") || mMapRoles.getMap().containsKey("scgctz");
                } else if (mMapRoles == null) {
                    isShowDraw = false;
                } else {
                    isShowDraw = true;
                }
                // Unlike the offline path in onItemClick, this passes the drawing flag and the
                // roles, and true as the last argument.
                SessionHelper.styleStartTeamSession(mContext, selectYunxinId, taskInfo.getTitle(), projectId, projectName, sessionType, taskInfo.getInfoType(), taskInfo.getStatusFlag(), circlePermit, isShowDraw, mMapRoles, true);
            } else {
                setToastText("讨论组不存在");
            }
        }
    }

    @Override
    public void onShowChildTemWebClickListener(TaskInfo taskInfo) {
        // Types 4 and 8 open the question page for the item; other types open the column
        // statistics page with typeFlag 1. The two callbacks below use typeFlag 2 and 3.
        if ("4".equals(taskInfo.getInfoType()) || "8".equals(taskInfo.getInfoType())) {
            CommonWebViewActivity.startActivity(mContext, Urls.DEFICIENCY_LIST_BUTTON_QUESTION + "?id=" + taskInfo.getId() + "&projectId=" + projectId + "&operatorId=" + Preferences.getUserID() + "&model=", taskInfo.getTitle());
            return;
        }
        CommonWebViewActivity.startActivity(mContext, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID() + "&infoId=" + taskInfo.getId() + "&typeFlag=" + 1 + "&projectId=" + projectId, taskInfo.getTitle());
    }

    @Override
    public void onShowRetrialTemWebClickListener(TaskInfo taskInfo) {
        CommonWebViewActivity.startActivity(mContext, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID() + "&infoId=" + taskInfo.getId() + "&typeFlag=" + 2 + "&projectId=" + projectId, taskInfo.getTitle());
    }

    @Override
    public void onShowOpinionTemWebClickListener(TaskInfo taskInfo) {
        CommonWebViewActivity.startActivity(mContext, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID() + "&infoId=" + taskInfo.getId() + "&typeFlag=" + 3 + "&projectId=" + projectId, taskInfo.getTitle());
    }

    protected void saveWorkClickListener(TaskInfo taskInfo) {

        // Posts a sticky EventBus event with one attachment marked to save this item's base info.
        // Because it is sticky, the event stays available to the screen started below even though
        // it is posted first.
        ArrayList<AttachmentBean> mSelectList = new ArrayList<>();
        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setSaveBaseInfo(true);
        attachmentBean.setSaveInfoId(taskInfo.getId());
        attachmentBean.setIntentFileType("saveBaseInfo");
        mSelectList.add(attachmentBean);
        EventAttachmentListBean eventAttachmentListBean = new EventAttachmentListBean();
        eventAttachmentListBean.setAttachmentBeen(mSelectList);
        EventBus.getDefault().postSticky(eventAttachmentListBean);

        // Opens MyProjectInfoActivity with the project, roles and manage flag, plus this item's id
        // as copyFileInfoId; keys such as "priject" are read under these exact names.
        Intent directIntent = new Intent();
        directIntent.putExtra("projectId", projectId);
        directIntent.putExtra("map", mMapRoles);
        directIntent.putExtra("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
        directIntent.putExtra("fragmentID", "1");//文件数据ID  标签ID
        directIntent.putExtra("fromType", "2");//文件夹数据 --- 1   标签数据 ---  2    文件数据 ----- 3

        directIntent.putExtra("priject", projectId);
        directIntent.putExtra("projectName", projectName);//项目名称
        directIntent.putExtra("isToView", true);//是否跳转查看
        directIntent.putExtra("relatedIdArr", "");//关联基础信息数组
        directIntent.putExtra("actionType", "2");//标识从这里进
        directIntent.putExtra("currentProjectId", projectId);

        directIntent.putExtra("sourceDirId", "-999");
        directIntent.putExtra("copyFileInfoId", taskInfo.getId());
        directIntent.setClass(mContext, MyProjectInfoActivity.class);
        startActivity(directIntent);
    }

    /**
     * 每个事项 审批意见列表
     *
     * @param taskInfo
     */
    private void allApprovalPerson(TaskInfo taskInfo) {
        // Opens a centred dialog sized to the screen width and half the screen height, then fills
        // its list from the server. getView() must be non-null when this runs.
        mAllApprovalMsg = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_approval_person_info, (ViewGroup) getView().getRootView(), false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView tv = view.findViewById(R.id.textView3);
        ImageView iv = (ImageView) view.findViewById(R.id.approval_all_node_person_iv);
        tv.setText("审批记录");
        iv.setVisibility(View.VISIBLE);
        // The header icon opens a second dialog listing every approver of the item's work
        // template.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllApprovalNodePersonDialog(taskInfo.getId(), taskInfo.getWorkTemplateId(), projectId);
            }
        });
        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            View decorView = dialogWindow.getDecorView();
            decorView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            dialogWindow.setAttributes(lp); // 为窗口设置布局参数
        }


        // Approvals with a work template load opinions grouped by batch; all other items load the
        // flat opinion list.
        if ("3".equals(taskInfo.getInfoType()) && !TextUtils.isEmpty(taskInfo.getWorkTemplateId())) {  //如果是审批事项
            getAllApprovalMsgList(taskInfo, recyclerView);
        } else {
            getApprovalMsgList(taskInfo, recyclerView);

        }
    }


    /**
     * 获取审批本事项的审批意见
     *
     * @param taskInfo
     * @param recyclerView1
     */
    public void getApprovalMsgList(TaskInfo taskInfo, RecyclerView recyclerView1) {
        // On SUCCESS it stores the opinions and installs a new adapter on the dialog's list;
        // INVALID and other statuses are reported as in the other requests.
        PostRequest postRequest = OkGo.post(Urls.GET_APPROVAL_MSG_LIST);
        postRequest.tag(this);
        postRequest.params("infoId", taskInfo.getId(), new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
        ;

        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mAllApprovalMsg = response.body().data.getApprovalAdvices();
                            ApprovalBatchMsgListAdapter mAdapter = new ApprovalBatchMsgListAdapter(mAllApprovalMsg);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(mBaseContext));
                            recyclerView1.setAdapter(mAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 获取按批次分组的审批意见
     *
     * @param taskInfo
     * @param recyclerView1
     */
    public void getAllApprovalMsgList(TaskInfo taskInfo, RecyclerView recyclerView1) {
        // Same flow as getApprovalMsgList, but the batches are flattened by handlerBatchList
        // first.
        PostRequest postRequest = OkGo.post(Urls.GET_ALL_APPROVAL_MSG_LIST);
        postRequest.tag(this);
        postRequest.params("infoId", taskInfo.getId(), new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
        ;

        postRequest.execute(new JsonDialogCallBack<CommonResponse<BatchMsgList>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<BatchMsgList>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            List<RelatedInfo> mAllApprovalMsg = handlerBatchList(response.body().data.getApprovalBatchMsgList());
                            ApprovalBatchMsgListAdapter mAdapter = new ApprovalBatchMsgListAdapter(mAllApprovalMsg);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(mBaseContext));
                            recyclerView1.setAdapter(mAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Flattens batches into one list. A batch with related rows tags each with its batch number;
     * otherwise each node's approvers are tagged and given a countdown batchNum. Example: a node
     * with 3 approvers gets "3", "2", "1". A null input gives an empty list, and a batch with
     * neither list adds nothing.
     */
    private List<RelatedInfo> handlerBatchList(List<BatchMsgList.ApprovalBatchMsgListBean> approvalBatchMsgList) {
        List<RelatedInfo> mAllApprovalMsg = new ArrayList<>();
        if (approvalBatchMsgList == null) {
            return mAllApprovalMsg;
        }
        for (BatchMsgList.ApprovalBatchMsgListBean bean : approvalBatchMsgList) {
            if (!EmptyUtils.isNullOrEmpty(bean.getRelatedInformationList())) {

                for (RelatedInfo ri : bean.getRelatedInformationList()) {
                    ri.setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                }
                mAllApprovalMsg.addAll(bean.getRelatedInformationList());
            } else if (!EmptyUtils.isNullOrEmpty(bean.getRelatedNodeList())) {
                for (BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean nodeBean : bean.getRelatedNodeList()) {
                    if (nodeBean.getRelatedInfoVoList() == null) {
                        continue;
                    }
                    int size = nodeBean.getRelatedInfoVoList().size();
                    for (RelatedInfo ri : nodeBean.getRelatedInfoVoList()) {
                        ri.setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                        //batchNum 从该节点审批人个数开始逐个递减
                        ri.setBatchNum(String.valueOf(size));
                        size--;
                    }
                    mAllApprovalMsg.addAll(nodeBean.getRelatedInfoVoList());
                }
            }

        }
        return mAllApprovalMsg;

    }


    /**
     * 获取事项基本信息后进入审批意见页
     */
    private void getSampleBaseInfo(final TaskInfo taskInfo, final String operate) {
        PostRequest postRequest = OkGo.post(Urls.GET_SAMPLE_BASEINFO);
        postRequest.tag(this);
        postRequest.params("id", taskInfo.getId(), new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
        ;
        postRequest.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(mContext, true) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            ArrayList<RelatedInfo> itemPersonList;
                            ArrayList<RelatedInfo> copyPersonList;
                            // 报批人、抄送人
                            String currentPerson = Preferences.getUserID();
                            itemPersonList = new ArrayList<>();
                            copyPersonList = new ArrayList<>();
                            AllResourcesData allResourcesData = response.body().data;
                            for (RelatedInfo helpPerson : allResourcesData.getRelatedInfo()) {
                                if ("0".equals(helpPerson.getParType())) {
                                    helpPerson.setIsDB(true);
                                    if ("1".equals(helpPerson.getDelFlag())) { //0代表更新，1代表删除
                                        helpPerson.setAddFlag("1");
                                    } else {
                                        helpPerson.setAddFlag("0");
                                    }
                                    itemPersonList.add(helpPerson);
                                }
                            }

                            for (RelatedInfo person : allResourcesData.getRelatedInfo()) {
                                if (person.getParType().equals("1")) {
                                    person.setIsDB(true);
                                    copyPersonList.add(person);
                                }
                            }
                            if ("retrial".equals(operate)) {
                                String todoType;
                                if (!TextUtils.isEmpty(taskInfo.getWorkTemplateId())) {
                                    todoType = "3";
                                } else {
                                    todoType = "2";
                                }
                                ApprovalOpinionActivity.start(TaskFragment.this, todoType, projectId, projectName, taskInfo.getId(), taskInfo.getYunxinId(), mMapRoles, mViewType, title, copyPersonList, taskInfo.getWorkTemplateId(), itemPersonList, allResourcesData, taskInfo.getCurrentBatchNumber(), false);
                            } else if ("opinion".equals(operate)) {
                                ApprovalOpinionActivity.start(TaskFragment.this, "1", projectId, projectName, currentPerson, taskInfo.getId(), taskInfo.getYunxinId(), mMapRoles, mViewType, taskInfo.getTitle(), allResourcesData, true);
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * 审批意见审批人信息
     */
    private void showAllApprovalNodePersonDialog(String id, String workTemplateId, String projectId) {
        // Flattens batches, nodes and approvers into one list, stamping each approver with its
        // node id, batch id and batch number. A batch with no approvers gets one title-only row,
        // so batches A (2 approvers) and B (none) give 3 rows.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        View view = View.inflate(mContext, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView1 = view.findViewById(R.id.recycler_view);
        TextView tv = view.findViewById(R.id.textView3);
        tv.setText("审批人");
        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            View decorView = dialogWindow.getDecorView();
            decorView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            dialogWindow.setAttributes(lp); // 为窗口设置布局参数
        }
        PostRequest postRequest = OkGo.post(Urls.GET_ALL_TEMPLATE_USER);
        postRequest.tag(this);
        postRequest.params("infoId", id, new boolean[0])
                .params("workTemplateId", workTemplateId, new boolean[0])
                .params("projectId", projectId, new boolean[0])
                .params("operatorId", Preferences.getUserID(), new boolean[0])
        ;
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                            if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                    boolean hasAddInfos = false;
                                    List<RelatedNodeListBean> relatedNodeListBeans = workTemplateBatch.getRelatedNodeList();
                                    if (relatedNodeListBeans != null && relatedNodeListBeans.size() > 0) {
                                        for (RelatedNodeListBean relatedNodeListBean : relatedNodeListBeans) {
                                            List<RelatedInfo> alls = relatedNodeListBean.getRelatedInfoVoList();
                                            if (alls != null && alls.size() > 0) {
                                                hasAddInfos = true;
                                                for (RelatedInfo relatedInfo : alls) {
                                                    relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                    relatedInfo.setBatchId(workTemplateBatch.getId());
                                                    relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                    relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                    mAllApprovalUserList.add(relatedInfo);
                                                }
                                            }
                                        }

                                    }
                                    if (!hasAddInfos) {
                                        RelatedInfo batchTitle = new RelatedInfo();
                                        batchTitle.setIsJustBatchTitle(true);
                                        batchTitle.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                        mAllApprovalUserList.add(batchTitle);
                                    }
                                }
                            }
                            // The adapter is installed on any SUCCESS with data, including when
                            // the list stayed empty.
                            ApprovalAllMsgAdapter mAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
                            recyclerView1.setAdapter(mAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    BroadcastReceiver unReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must be non-null, which the registered filter provides. The count for the
            // session named in the intent is forwarded to a running uni-app mini program as
            // sessionId and unReadNum; with none running, nothing is sent.
            if (intent.getAction().equals("com.bjzoo.action.getUnReadNum")) {
                String yunxinId = intent.getStringExtra("yunxinId");
                int num = MessageManager.getInstance().getSessionUnreadNum(yunxinId);
                if (UniAppProvider.uniMP != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sessionId", yunxinId);
                        jsonObject.put("unReadNum", num);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UniAppProvider.uniMP.sendUniMPEvent("notifyApnsChange", jsonObject);
                }
            }

        }
    };

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the reference area open the linked quality problem.
        if (view.getId() == R.id.reference_rl) {
            TaskInfo t = (TaskInfo) adapter.getData().get(position);
            jumpToDeficiencyDetails(t);
        }
    }

    /**
     * 质量问题关联的事项 仅显示离岗问题 而不显示所有问题
     *
     * @param toggle true 为仅显示离岗问题 false 为显示所有问题
     */
    public void toggleProblemState(boolean toggle) {
        // Stores the leave-problem filter and reloads from page 1, finishing any refresh in
        // progress first so the new value is used.
        this.searchLeaveProblem = toggle;

        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        mRefreshLayout.autoRefresh();
    }

    /**
     * 跳转至任务关联的质量问题
     *
     * @param ti
     */
    private void jumpToDeficiencyDetails(TaskInfo ti) {
        // Same role counting as onItemClick, but it always opens the deficiency detail screen with
        // jumpType 1 and does nothing offline. Request code 3 makes a RESULT_OK reply refresh the
        // list.
        isCancel0 = 0;
        isCancel1 = 0;
        isCancel2 = 0;
        cancelTime = "";
        isPerson1 = false;
        isPerson2 = false;
        isPerson3 = false;
        isDelete1 = false;
        isDelete2 = false;
        isDelete3 = false;
        if (HAVE_NET) {
            Bundle b = new Bundle();
            Intent intent = new Intent(getActivity(), DeficiencyDetailsActivity.class);
            b.putInt("type", 3);
            b.putString("viewType", mViewType);
            b.putString("viewType", mViewType);
            b.putString("tid", ti.getYunxinId());
            b.putString("infoType", ti.getInfoType());
            b.putString("projectId", projectId);
            b.putString("projectName", projectName);
            b.putString("id", ti.getId());
            b.putString("title", ti.getTitle());
            b.putString("flag", ti.getStatusFlag());
            b.putString("currType", ti.getCurrType());
            //控制增删成员
            for (RelatedInfo ri : ti.getRelatedInfo()) {
                if (Preferences.getUserID().equals(ri.getParId())) {
                    if ("2".equals(ri.getParType())) {//通知组
                        isCancel0 += 1;
                        isCancel1 += 1;
                        isCancel2 += 1;
                        continue;
                    }
                    if ("0".equals(ri.getParType())) {
                        isPerson1 = true;
                        if (ri.getDelFlag().equals("0")) {
                            isCancel0 = isCancel0 + 1;
                            isDelete1 = false;
                        } else {
                            isDelete1 = true;
                        }
                    }
                    if ("1".equals(ri.getParType())) {
                        isPerson2 = true;
                        if (ri.getDelFlag().equals("0")) {
                            isCancel1 = isCancel1 + 1;
                            isDelete2 = false;
                        } else {
                            isDelete2 = true;
                        }
                    }
                    if ("3".equals(ri.getParType())) {
                        isPerson3 = true;
                        if (ri.getDelFlag().equals("0")) {
                            isCancel2 = isCancel2 + 1;
                            isDelete3 = false;
                        } else {
                            isDelete3 = true;
                        }
                    }
                    cancelTime = ri.getCancelTime();
                }
            }//用于判断权限
            b.putInt("isCancel0", isCancel0);
            b.putInt("isCancel1", isCancel1);
            b.putInt("isCancel2", isCancel2);
            b.putString("cancelTime", cancelTime);
            b.putBoolean("isPerson1", isPerson1);
            b.putBoolean("isPerson2", isPerson2);
            b.putBoolean("isPerson3", isPerson3);
            b.putBoolean("isDelete1", isDelete1);
            b.putBoolean("isDelete2", isDelete2);
            b.putBoolean("isDelete3", isDelete3);
            b.putInt("jumpType", 1);
            MapRoles mapRoles = new MapRoles();
            if (mMapRoles != null && mMapRoles.getMap() != null) {

                mapRoles.setMap(mMapRoles.getMap());

            }
            b.putSerializable("map", mapRoles);
            intent.putExtras(b);
            startActivityForResult(intent, 3);
            cancelTime = ti.getCancelTime();
        }
    }

    class RefreshDraftListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }

}
