/*
 * Shows a paged tree list of plans for one project and mold, loaded from the server, and lets the
 * user toggle plans into a selection grouped by mold id that is handed back to the caller.
 * onCreate reads the extras and any earlier selection, builds the views and adapter, and loads
 * page one through setData. Pull-to-refresh reloads page one, while load-more appends the page
 * held in mPageNo. Tapping an expand icon either toggles children already in the tree or fetches
 * them through getPlanChildren, which reads the mPlanId that onItemChildClick has just set. Row
 * clicks edit mSelectIDArrayList in place and push it back to the adapter, and the confirm button
 * returns it as the result.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.telverex.R;
import com.telverex.app.adapter.PlanListAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.treelist.Node;
import com.telverex.app.view.treelist.OnTreeNodeClickListener;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.PlanListBean;
import com.telverex.model.PlanMoldBean;
import com.telverex.model.SelectPlanIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择计划列表Activity
 */
public class PlanSelectListActivity extends BaseActivity implements View.OnClickListener,
        PlanListAdapter.OnItemClickListener, PlanListAdapter.OnItemChildClickListener {
    private ImageView mReturnIv;    // 返回
    private TextView mTitle1Tv; // 顶部标题
    public static final String PROJECT_ID = "projectId";
    public static final String MOLD_ID = "moldId";
    public static final String PLAN_ID_LIST = "planIdList";
    public static final String MODE_ID = "ModeID";
    public static final String YUNXIN_ID = "yunxinId";
    public static final String TYPE_ID = "type";
    public static final String VIEW_TYPE = "viewType";
    public static final String MAP_ROLES = "mapRoles";
    private String mAttribute;  // 0 一级（父级）计划 1 节点（业务）计划 2 叶子节点（子级）计划
    private String mProjectId; // 项目ID
    private String mProjectName; // 项目名称
    private String mType;  // 标识
    private String mMoldId;  // 项目模型ID
    private String mPlanId; // 计划ID
    private String mChildCounts;  // 子级数量
    private String mTitle;  // 标题
    private String mItemName;   // 显示序号
    private double mSumQuantity;    // 进度value
    private String mStatus; // 计划状态
    private int mMoldUnreadCounts;  // 模型消息计数
    private RecyclerView mRecyclerView; // 计划列表父级RecyclerView
    private SmartRefreshLayout mRefreshLayout;  // 下拉刷新
    private PlanListAdapter mAdapter;   // 计划列表
    /**
     * Holds only the plan beans of the most recent page response, so each load reuses it as
     * scratch space before turning the beans into nodes.
     */
    private List<PlanBean> mPlanList;
    /**
     * Holds the plan beans of the most recent child request only, and is refilled on each expand
     * fetch.
     */
    private List<PlanBean> mPlanChildrens;
    /**
     * Top-level nodes in display order; their names are plain ordinals like "1", "2", which
     * loadMoreData parses to continue the numbering.
     */
    private List<Node> mDatas;
    /**
     * Nodes built from the latest child request, each named after its parent's ordinal with a
     * sub-index.
     */
    private List<Node> mChildreData;
    /**
     * The live selection, one entry per mold id with that mold's chosen plan ids; it is shared
     * with the adapter for highlighting and returned on confirm.
     */
    private ArrayList<SelectPlanIdBean> mSelectIDArrayList;
    private ArrayList<SelectPlanIdBean> mSelectModePlanIdList;
    private ArrayList<String> mSelectModePlanIdSizeList;
    private ArrayList<String> mPlanIdList;
    private LinearLayoutManager mLayoutManager;
    private PlanMoldBean mPlanMold;
    private String mItemTitle;
    private Dialog mBottomDialog;
    private CustomDialog mDelDialog;
    private CustomDialog mPlanDialog;
    /**
     * Holds the next page loadMoreData will request; setData sets it to 2 after page one arrives
     * and each successful load-more adds one.
     */
    private int mPageNo = 1;  // 当前页
    private int mPageSize = 10; // 分页大小
    private  int mDeltaY;
    private boolean bIsMoved = false;
    private boolean bIsDown = false;
    private int oldFirstVisibleItem=0;
    private Handler mHandler = new Handler();
    private int mLevel;
    private float mMotionY;

    /**
     * Starts the picker for a result under RequestCode.PLAN_SELECT and passes the current
     * selection, which onCreate restores; the cast means the context must be an Activity.
     */
    public static void startActivity(Context context, String projectId, String moldId,
                                     ArrayList<SelectPlanIdBean> planIdList) {
        Intent intent = new Intent(context, PlanSelectListActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(PLAN_ID_LIST, planIdList);
        ((Activity) context).startActivityForResult(intent, RequestCode.PLAN_SELECT);   // 计划选择
    }

    /**
     * 进入计划列表
     */
    public static void startActivity(Context context, String projectId, String moldId,
                                     String yunxinId, MapRoles mapRoles) {
        // Starts the list without asking for a result and without a selection list, so onCreate
        // falls back to an empty selection.
        Intent intent = new Intent(context, PlanSelectListActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(YUNXIN_ID, yunxinId);
        intent.putExtra(MAP_ROLES, mapRoles);
        context.startActivity(intent);
    }


    /**
     * Starts from a fragment so the result reaches that fragment under RequestCode.PLAN_LIST; the
     * type extra becomes mType, which getPlanChildren sends with each child request.
     */
    public static void startActivity(Fragment fragment, String projectId, String moldId,
                                     String yunxinId, MapRoles mapRoles, String type,
                                     String viewType) {
        Intent intent = new Intent(fragment.getContext(), PlanSelectListActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(YUNXIN_ID, yunxinId);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(TYPE_ID, type);
        intent.putExtra(VIEW_TYPE, viewType);
        fragment.startActivityForResult(intent, RequestCode.PLAN_LIST);   // 计划查看
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_select_list);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMoldId = getIntent().getStringExtra(MOLD_ID);
        mType = getIntent().getStringExtra(TYPE_ID);
        mSelectIDArrayList = new ArrayList<>();
        mSelectModePlanIdList = new ArrayList<>();
        mSelectModePlanIdSizeList = new ArrayList<>();
        // The caller's list, when present, becomes the selection object itself, so later toggles
        // change that same list instead of a copy.
        ArrayList<SelectPlanIdBean> planIdList =
                (ArrayList<SelectPlanIdBean>) getIntent().getSerializableExtra(PLAN_ID_LIST);
        if (planIdList != null) {
            mSelectIDArrayList = planIdList;
        }
        // The order matters: initData uses mRecyclerView from initView, and the setData callback
        // uses mTitle1Tv, mAdapter and mRefreshLayout, which must exist before the response
        // arrives.
        initView();
        initData();
        setData();
    }

    private void initView() {
        mReturnIv = (ImageView) findViewById(R.id.return_iv);
        mTitle1Tv = (TextView) findViewById(R.id.title_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Button btnPlanCancel = (Button) findViewById(R.id.plan_select_cancel_btn);
        Button btnPlanSure = (Button) findViewById(R.id.plan_select_sure_btn);
        btnPlanCancel.setOnClickListener(this);
        btnPlanSure.setOnClickListener(this);
        mReturnIv.setOnClickListener(this);
    }

    private void initData() {
        mPlanList = new ArrayList<>();
        mPlanChildrens = new ArrayList<>();
        mDatas = new ArrayList<>();
        mChildreData = new ArrayList<>();
        // The adapter is built on mDatas, with the minus and plus drawables used as the collapse
        // and expand icons.
        mAdapter = new PlanListAdapter(mRecyclerView, this, mDatas, 0,
                R.drawable.ic_minus, R.drawable.ic_plus);

        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
            }
        });
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Of all the listener callbacks, only onRefresh and onLoadMore act; pull-down reloads from
        // page one and pull-up appends the next page.
        mRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                setData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreData(refreshlayout);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel button and the back arrow both land here, and no result is set, so a caller
        // waiting for a result gets the platform's cancelled result and the selection is not
        // returned.
        super.onBackPressed();
    }


    private void setData() {
        // Always requests page one with mPageSize rows, filtered by user, mold and project, and
        // the request is tagged with this activity so onDestroy can cancel it.
        OkGo.<CommonResponse<PlanListBean>>post(Urls.PLANS).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("moldId", mMoldId)
                .params("projectId", mProjectId)
                .params("pageNo", 1)
                .params("pageSize", mPageSize)
                .execute(new JsonDialogCallBack<CommonResponse<PlanListBean>>(PlanSelectListActivity.this) {
                    @Override
                    public void onError(Response<CommonResponse<PlanListBean>> response) {
                        super.onError(response);
                        // The refresh spinner is stopped on failure as well, or it would keep
                        // spinning.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<CommonResponse<PlanListBean>> response) {
                        mRefreshLayout.finishRefresh();
                        if (response != null) {
                            // An "INVALID" status shows the InvalidUtil dialog and leaves the list
                            // as it was; any status other than "INVALID" or "SUCCESS" shows the
                            // server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanSelectListActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mProjectName = response.body().data.getProjectName();
                                mTitle = response.body().data.getMoldName();
                                mPlanMold = response.body().data.getMold();
                                mTitle1Tv.setText(mTitle);
                                if (response.body().data.getPlanPage().getList() != null) {
                                    // The local lists and the adapter's own node list are all
                                    // cleared before the page is added, so a refresh replaces the
                                    // tree instead of adding to it.
                                    mPlanList.clear();
                                    mDatas.clear();
                                    mPlanChildrens.clear();
                                    mAdapter.getAllNodes().clear();
                                    mPlanList.addAll(response.body().data.getPlanPage().getList());
                                    for (int i = 0; i < mPlanList.size(); i++) {
                                        PlanBean planBean = mPlanList.get(i);
                                        // Top-level nodes get parent id "-1" and a 1-based ordinal
                                        // as their name; ten rows become "1" through "10".
                                        Node node = new Node(planBean.getId(), "-1", (i + 1) + "", planBean);
                                        mDatas.add(node);
                                    }
                                    mAdapter.addData(mDatas);
                                    // Page one is now shown, so the next load-more asks for page
                                    // 2; setNoMoreData(false) turns load-more back on in case an
                                    // earlier load had reached the end.
                                    mPageNo = 2;
                                    mRefreshLayout.setNoMoreData(false);
                                    // Compares the loaded root count with the server's total; with
                                    // a total of 8 and ten rows requested, 8 >= 8 and load-more is
                                    // turned off at once.
                                    if (mDatas.size() >= response.body().data.getPlanPage().getCount()) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                    MessageManager.getInstance().getSessionUnreadNum(mPlanMold.getYunxinId());
                                    mMoldUnreadCounts = response.body().data.getMoldUnreadCounts();
                                    // Pushes the selection restored in onCreate to the adapter
                                    // once rows exist to mark.
                                    mAdapter.setSelectPlanIds(mSelectIDArrayList); // 计划/任务id
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    private void loadMoreData(RefreshLayout refreshlayout) {
        // Same query as setData but at page mPageNo; the refresh layout passed in is the one each
        // finishLoadMore call ends.
        OkGo.<CommonResponse<PlanListBean>>post(Urls.PLANS).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("moldId", mMoldId)
                .params("projectId", mProjectId)
                .params("pageNo", mPageNo)
                .params("pageSize", mPageSize)
                .execute(new JsonDialogCallBack<CommonResponse<PlanListBean>>(this) {
                    @Override
                    public void onError(Response<CommonResponse<PlanListBean>> response) {
                        super.onError(response);
                        // Every failure path ends the load with finishLoadMore(false) so the
                        // footer does not stay in its loading state.
                        refreshlayout.finishLoadMore(false);
                    }

                    @Override
                    public void onSuccess(Response<CommonResponse<PlanListBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanSelectListActivity.this);
                                invalidUtil.showDialog();
                                refreshlayout.finishLoadMore(false);
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data.getPlanPage().getList() != null) {
                                    int lastNumber = 0;
                                    if (mDatas != null && !mDatas.isEmpty()) {
                                        // Continues numbering from the last root node; if it is
                                        // "10", lastNumber is 10 and the new rows become "11",
                                        // "12" and so on. Child nodes never enter mDatas, so this
                                        // name is always a plain integer.
                                        lastNumber = Integer.parseInt(mDatas.get(mDatas.size() - 1).getName());
                                    }
                                    mPlanList.clear();
                                    mPlanList.addAll(response.body().data.getPlanPage().getList());
                                    List<Node> nodes = new ArrayList<>();
                                    for (int i = 0; i < mPlanList.size(); i++) {
                                        PlanBean planBean = mPlanList.get(i);
                                        Node node = new Node(planBean.getId(), "-1", (i + 1 + lastNumber) + "", planBean);
                                        nodes.add(node);
                                    }
                                    // The new nodes go to the adapter and are appended to mDatas,
                                    // which keeps the root count used by the end-of-list check.
                                    mAdapter.addData(nodes);
                                    mDatas.addAll(nodes);
                                    mPageNo++;
                                    // With a total of 25 and pages of 10, the root count goes 10,
                                    // then 20 with finishLoadMore, then 25, where loading stops
                                    // with no more data.
                                    if (mDatas.size() >= response.body().data.getPlanPage().getCount()) {
                                        refreshlayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        refreshlayout.finishLoadMore();
                                    }
                                } else {
                                    refreshlayout.finishLoadMore(false);
                                }
                            } else {
                                setToastText(response.body().message);
                                refreshlayout.finishLoadMore(false);
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plan_select_cancel_btn:
                onBackPressed();
                break;
            case R.id.plan_select_sure_btn:
                // Returns the grouped selection under PLAN_ID_LIST; finish delivers it to the
                // activity or fragment that started this screen for a result.
                Intent intent = new Intent();
                intent.putExtra(PLAN_ID_LIST, mSelectIDArrayList);
                setResult(70, intent);
                finish();
                break;
            case R.id.return_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(Node node, int position) {
        // A row click toggles that plan in the selection, keyed by the plan's own mold id, and
        // refreshes the adapter's marks.
        PlanBean planBean = (PlanBean) node.bean;
        mPlanId = planBean.getId();
        mItemTitle = planBean.getTitle();
        String currentModeId = planBean.getMoldId();
        String type = planBean.getAttribute();
        planBean.getTitle();

        if (mSelectIDArrayList.size() > 0) {
            boolean isHave = false;
            int planSize = 0;
            // The scan does not stop at the first match, so planSize ends on the last entry whose
            // mold id equals the plan's mold id.
            for (int i = 0; i < mSelectIDArrayList.size(); i++) {
                if (mSelectIDArrayList.get(i).getModeId().equals(currentModeId)) {
                    isHave = true;
                    planSize = i;

                }
            }
            if (isHave) {
                // Toggling off removes the id; a group left empty is dropped, so clicking the only
                // chosen plan p1 in {moldA:[p1]} leaves an empty selection.
                if (mSelectIDArrayList.get(planSize).getIdList().contains(mPlanId)) {
                    mSelectIDArrayList.get(planSize).getIdList().remove(mPlanId);
                    if (mSelectIDArrayList.get(planSize).getIdList().size() == 0) {
                        mSelectIDArrayList.remove(planSize);
                    }
                } else {
                    mSelectIDArrayList.get(planSize).getIdList().add(mPlanId);
                }
            } else {
                // No group yet for this mold, so a new one is created holding just this plan id.
                final SelectPlanIdBean selectPlanIdBean = new SelectPlanIdBean();
                selectPlanIdBean.setModeId(currentModeId);
                ArrayList<String> idList = new ArrayList<>();
                idList.add(mPlanId);
                selectPlanIdBean.setIdList(idList);
                mSelectIDArrayList.add(selectPlanIdBean);
            }
        } else {
            // On an empty selection the new group is keyed by the activity's mMoldId from the
            // intent, not by the plan's own mold id.
            final SelectPlanIdBean selectPlanIdBean = new SelectPlanIdBean();
            selectPlanIdBean.setModeId(mMoldId);
            ArrayList<String> idList = new ArrayList<>();
            idList.add(mPlanId);
            selectPlanIdBean.setIdList(idList);
            mSelectIDArrayList.add(selectPlanIdBean);
        }

        mAdapter.setSelectPlanIds(mSelectIDArrayList);
        // The attribute and child-count checks below only branch; none of the branches act.
        if ("1".equals(type)) {
            // 	节点（父级）计划，操作节点包含任务
            if ("0".equals(planBean.getChildCounts())) {
            } else {
            }

        } else if ("2".equals(type)) {
            // 子级计划（工序）
            if ("0".equals(planBean.getChildCounts())) {
            }
        }

    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        // Copies the tapped node's plan fields into activity state; getPlanChildren relies on
        // mPlanId being set here before it sends the request.
        mLevel = node.getLevel();
        PlanBean planBean = (PlanBean) node.bean;
        mItemTitle = planBean.getTitle();
        mStatus = planBean.getStatus();
        mPlanId = planBean.getId();
        mAttribute = planBean.getAttribute();
        mTitle = planBean.getTitle();
        mSumQuantity = planBean.getSumQuantity();
        mChildCounts = planBean.getChildCounts();
        mItemName = node.getName();
        switch (view.getId()) {
            case R.id.expanded_plan_iv:
                // Children already in the tree are only expanded or collapsed; otherwise they are
                // fetched, and the fetch callback expands the same position once the nodes are
                // added.
                if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                    mAdapter.expandOrCollapse(position);
                } else {
                    // 请求对应子级计划
                    getPlanChildren(node.getName(), position);
                }
                break;
        }
    }

    /**
     * 获取当前计划的子级计划
     *
     * @param parentName 父级计划显示序号
     */
    private void getPlanChildren(String parentName, int position) {
        // Asks for the direct children of mPlanId in this project, filtered by mType; the parent's
        // display name is kept so children can be numbered under it.
        OkGo.<CommonResponse<List<PlanBean>>>post(Urls.GET_PLAN_CHILDREN).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("parentId", mPlanId)
                .params("projectId", mProjectId)
                .params("type", mType)
                .execute(new JsonDialogCallBack<CommonResponse<List<PlanBean>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PlanBean>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(PlanSelectListActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // mChildreData is cleared rather than replaced, so it holds
                                    // only this request's nodes, which addData receives before the
                                    // expand.
                                    if (mChildreData == null) {
                                        mChildreData = new ArrayList<>();
                                    } else {
                                        mChildreData.clear();
                                    }
                                    mPlanChildrens.clear();
                                    mPlanChildrens.addAll(response.body().data);
                                    for (int i = 0; i < mPlanChildrens.size(); i++) {
                                        PlanBean planBean = mPlanChildrens.get(i);
                                        // Children take their parent id from the bean and names
                                        // like "3.1", "3.2" under parent "3", giving the tree its
                                        // nested numbering.
                                        Node node = new Node(planBean.getId(), planBean.getParentId(), parentName + "." + (i + 1), planBean);
                                        mChildreData.add(node);
                                    }
                                    mAdapter.addData(mChildreData);
                                    mAdapter.expandOrCollapse(position);
                                }
                            } else {
                                // Any status other than "SUCCESS" or "INVALID" shows the server's
                                // message, and the node stays collapsed.
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, so no late callback runs against
        // the destroyed screen's views.
        OkGo.getInstance().cancelTag(this);
    }


}
