/*
 * Shows a project's plan-analysis records as a paged, pull-to-refresh expandable list with a
 * pinned group header, and lets the user filter it from a side drawer. startActivity packs the
 * project and roles into the Intent; onCreate reads them back, wires the views and calls
 * autoRefresh, which reaches initData through onRefresh. initData posts one page request, and its
 * callback either replaces the list (refresh) or appends to it (load-more). The drawer hosts a
 * search form that can swap to a calendar and back; submitting the search reruns initData as a
 * refresh with the entered fields. The request callback, the pinned header and the click handlers
 * all share mOneBeanArrayList, mIsRefresh, pageNos and count.
 */
package com.telverex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.telverex.R;
import com.telverex.app.adapter.CostPlanAnalysisListAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.CalendarFragment;
import com.telverex.app.fragment.CostSearchDrawerLayoutFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.PinnedHeaderExpandableListView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AnalysisListBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 计划分析列表
 */
public class CostPlanAnalysisListActivity extends BaseActivity implements View.OnClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, CostSearchDrawerLayoutFragment.OnSelectTimeClickListener, CostSearchDrawerLayoutFragment.OnSearchClickListener, CalendarFragment.OnSelectFinishListener {
    /**
     * Drives both pull-down refresh and pull-up load-more; finishLoading ends whichever one the
     * latest initData call started.
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Keys for the extras startActivity puts on the Intent; initIntent reads the name, id and
     * roles back with the same keys.
     */
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "map";
    public static final String VIEW_TYPE = "viewType";
    public static final String FROM_TYPE = "fromType";
    /**
     * Header text views, looked up again from the header view on every updatePinnedHeader call.
     */
    private TextView cost_analysis_num_tv;
    private TextView cost_analysis_name_tv;
    /**
     * Both are sent with every list request, so initIntent has to run before the first initData.
     */
    private String mProjectId, mProjectName;
    private TextView mBaseTitleTv;
    private ImageView mBaseBackIv;
    /**
     * The drawer's menu container is also the host that search and calendar fragments replace each
     * other in.
     */
    private DrawerLayout mCostSearchDl;
    private LinearLayout mCostMenuLL;
    /**
     * Mode of the most recent initData call, read later by the success callback and by
     * finishLoading rather than captured per request.
     */
    private boolean mIsRefresh;
    /**
     * One-based page number: reset to 1 on refresh, raised by one on load-more.
     */
    private int pageNos;
    /**
     * This is a running total of rows received since the last refresh, its own page included. It is
     * compared with the server's total count to decide when paging stops.
     */
    private int count;
    /**
     * Search fields of the latest initData call, reused by load-more.
     */
    private String[] mSearchArgs = {"", "", "", "", "", ""};
    /**
     * Its public count field is set to 10 on refresh and raised by 10 on each load-more, in step
     * with the fixed page size of 10.
     */
    CostPlanAnalysisListAdapter mAdapter;
    /**
     * Group rows read by the pinned header, group expand and child click handlers. A refresh
     * points it at the newly received list, and a load-more re-reads it from the adapter.
     */
    private List<AnalysisListBean.PageBean.ListBean> mOneBeanArrayList = new ArrayList<>();
    private PinnedHeaderExpandableListView mListView;
    private MapRoles mMapRoles;
    /**
     * Static launcher; the roles object travels as a Serializable extra, matching the
     * getSerializableExtra read in initIntent.
     */
    public static void startActivity(Context mContext, String projectName, String projectId, MapRoles map, String viewType) {
        Intent intent = new Intent(mContext, CostPlanAnalysisListActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MAP_ROLES, map);
        intent.putExtra(VIEW_TYPE, viewType);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_plan_analysis_list);
        // Order matters: the project id and name must be set before initView's autoRefresh starts
        // the first request.
        initIntent();
        initView();
    }

    private void initIntent() {
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMapRoles= (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
    }

    private void initView() {
        mCostSearchDl = findViewById(R.id.cost_search_dl);
        mCostMenuLL = findViewById(R.id.cost_menu_ll);
        // Mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED: swiping cannot open the drawer, but
        // openDrawer from the search icon still can.
        mCostSearchDl.setDrawerLockMode(1);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mBaseBackIv = findViewById(R.id.base_back_iv);
        ImageView mBaseImage1 = findViewById(R.id.base_image_1);
        // The first toolbar image becomes the search button that toggles the drawer; the second is
        // hidden.
        mBaseImage1.setImageResource(R.drawable.ic_search);
        ImageView mBaseImage2 = findViewById(R.id.base_image_2);
        mBaseImage2.setVisibility(View.GONE);
        mListView = findViewById(R.id.list_view);
        mBaseTitleTv = findViewById(R.id.base_title_tv);
        mBaseTitleTv.setText("计划分析");
        mBaseBackIv.setOnClickListener(this);
        mBaseImage1.setOnClickListener(this);
        mAdapter = new CostPlanAnalysisListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);//绑定点击事件
        // Header display starts on; updatePinnedHeader later switches it off and on, depending on
        // whether the top group is expanded and has children.
        mListView.setShowHeader(true);
        mListView.setOnGroupExpandListener(this);
        mListView.setOnHeaderUpdateListener(this);
        // Only onRefresh and onLoadMore do work; the other callbacks are left empty.
        mRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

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
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down refresh sends all search fields empty, so any filter from the drawer
                // is dropped and mSearchArgs is cleared with it.
                initData(true, "", "", "", "", "", "");//false上拉加载，true下拉刷新,costPlanTitle, materialNum, materialTitle,specification,startTime,endTime
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Repeats the filters of the last initData call, so the next page matches the rows
                // already shown.
                initData(false, mSearchArgs[0], mSearchArgs[1], mSearchArgs[2], mSearchArgs[3], mSearchArgs[4], mSearchArgs[5]);
            }
        });
        // Shows the refresh header and fires onRefresh, which loads page 1 with no filters.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Sends one page request and merges the result by mode. Example: a refresh sets page 1, two
     * load-mores reach page 3, and if the third request fails its onError steps back to page 2.
     */
    private void initData(boolean isRefresh, final String costPlanTitle, String materialNum, String materialTitle, String specification, String startTime, String endTime) {
        mIsRefresh = isRefresh;
        // Stored before the request is sent, so a load-more started later reuses these exact
        // filters.
        mSearchArgs = new String[]{costPlanTitle, materialNum, materialTitle, specification, startTime, endTime};
        if (isRefresh) {
            pageNos = 1;
            count = 0;
        } else {
            // The page number is advanced before the request is sent; a failed load-more steps it
            // back.
            pageNos++;
        }
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", mProjectId);
        params.put("pageNo", pageNos + "");
        // Fixed page size; the 10-step adapter count changes assume this value.
        params.put("pageSize", "10");// 每页需要请求的数量
        params.put("costPlanTitle", costPlanTitle);
        params.put("materialNum", materialNum);
        params.put("materialTitle", materialTitle);
        params.put("specification", specification);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("projectName", mProjectName);
        // Tagged with this activity, the key OkGo uses to cancel requests by tag.
        OkGo.<CommonResponse<AnalysisListBean>>post(Urls.COST_PlAN_ANALYSIS_LIST)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<AnalysisListBean>>(CostPlanAnalysisListActivity.this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AnalysisListBean>> response) {
                        // Dispatches on the server status: INVALID shows the InvalidUtil dialog.
                        // SUCCESS with data updates the list, while SUCCESS with null data or any
                        // other status toasts the server message. Each branch other than list
                        // update calls finishLoading.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CostPlanAnalysisListActivity.this).showDialog();
                                finishLoading();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    if (mIsRefresh) {//刷新
                                        mAdapter.count = 10;
                                        // A refresh restarts the running total at the first page's
                                        // size, e.g. 10, and makes no no-more-data check.
                                        count = response.body().data.getPage().getList().size();
                                        // Empties the old list object before the field is pointed
                                        // at the new one, so anything else still holding the old
                                        // object sees it empty.
                                        mOneBeanArrayList.clear();
                                        mOneBeanArrayList = response.body().data.getPage().getList();
                                        mAdapter.setData(response.body().data.getPage().getList());
                                        mRefreshLayout.finishRefresh();
                                    } else {//加载
                                        // Example with a server total of 23: refresh gives 10, the
                                        // first load-more 20 (below 23, so finishLoadMore), and
                                        // the second 23, which stops paging.
                                        count = count + response.body().data.getPage().getList().size();
                                        mAdapter.count += 10;
                                        // The adapter appends into its list, which after a refresh
                                        // is mOneBeanArrayList itself.
                                        mAdapter.addData(response.body().data.getPage().getList());
                                        // Keeps the field pointing at the adapter's combined list,
                                        // so the header and click handlers index the same rows the
                                        // list shows.
                                        mOneBeanArrayList = mAdapter.getmOneBeanArrayList();
                                        // Once the running total reaches the server's total,
                                        // loading is marked finished with no more data.
                                        if (count >= response.body().data.getPage().getCount()) {
                                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            mRefreshLayout.finishLoadMore();
                                        }
                                    }
                                } else {
                                    setToastText(response.body().message);
                                    finishLoading();
                                }
                            } else {
                                setToastText(response.body().message);
                                finishLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<AnalysisListBean>> response) {
                        super.onError(response);
                        // Tests the captured parameter of this request, not mIsRefresh, so only a
                        // failed load-more rolls the page number back.
                        if (!isRefresh) {
                            pageNos--;
                        }
                        finishLoading();
                    }
                });
    }

    /**
     * Ends the indicator matching the latest request mode; used by every non-list-update path.
     */
    private void finishLoading() {
        if (mIsRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the activity and the search icon toggles the drawer; other ids match no case
        // and do nothing here.
        switch (view.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_image_1:
                openRightLayout();
                break;
        }
    }

    /**
     * Toggles the drawer. Opening clears the static search fields and installs a new search
     * fragment, so the form starts empty each time.
     */
    public void openRightLayout() {
        if (mCostSearchDl.isDrawerOpen(mCostMenuLL)) {
            mCostSearchDl.closeDrawer(mCostMenuLL);
        } else {
            dataReset();
            CostSearchDrawerLayoutFragment costSearchDrawerLayoutFragment = new CostSearchDrawerLayoutFragment();
            costSearchDrawerLayoutFragment.setListener(this, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.cost_menu_ll, costSearchDrawerLayoutFragment).commit();
            mCostSearchDl.openDrawer(mCostMenuLL);
        }
    }

    /**
     * The search fields are static on the fragment class, so this clearing is seen by every
     * instance, and by the calendar arguments built in switchFragment.
     */
    private void dataReset() {
        CostSearchDrawerLayoutFragment.mSearchProjectName = "";
        CostSearchDrawerLayoutFragment.mSearchPlanName = "";
        CostSearchDrawerLayoutFragment.mSearchMaterialNumber = "";
        CostSearchDrawerLayoutFragment.mSearchMaterialName = "";
        CostSearchDrawerLayoutFragment.mSearchModelName = "";
        CostSearchDrawerLayoutFragment.mSearchStartTime = "";
        CostSearchDrawerLayoutFragment.mSearchEndTime = "";
    }

    /**
     * 置顶Group视图
     */
    @Override
    public View getPinnedHeader() {
        // Inflated with no parent, so its layout params are set explicitly; it starts hidden when
        // there are no rows.
        View headerView = getLayoutInflater().inflate(R.layout.item_analysis_list_level_one, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        if (mOneBeanArrayList != null && !mOneBeanArrayList.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if (mOneBeanArrayList != null && !mOneBeanArrayList.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
            cost_analysis_name_tv = (TextView) headerView.findViewById(R.id.cost_analysis_name_tv);
            cost_analysis_num_tv = (TextView) headerView.findViewById(R.id.cost_analysis_num_tv);
            ImageView expandedIv = (ImageView) headerView.findViewById(R.id.expanded_iv);
            // The listener is replaced on every update and toggles whichever group is at the top
            // at that moment.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListView.isGroupExpanded(firstVisibleGroupPos)) {
                        mListView.collapseGroup(firstVisibleGroupPos);
                    } else {
                        mListView.expandGroup(firstVisibleGroupPos);
                    }
                }
            });
            String groupData = "";
            // A negative position skips the lookup, leaving the title empty and the number shown
            // as position plus one, so -1 gives 0.
            if (firstVisibleGroupPos >= 0) {
                Log.d("CostPlanAnalysisListAct", "===1isGroupExpanded:" + mListView.isGroupExpanded(firstVisibleGroupPos));
                if (!mListView.isGroupExpanded(firstVisibleGroupPos)) {
                    mListView.setShowHeader(false);
                    headerView.setVisibility(View.GONE);
                } else {
                    if (mOneBeanArrayList.get(firstVisibleGroupPos).getCostPlanList() != null && mOneBeanArrayList.get(firstVisibleGroupPos).getCostPlanList().size() >= 1) {
                        mListView.setShowHeader(true);
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setShowHeader(false);
                        headerView.setVisibility(View.GONE);
                    }
                }
                groupData = mOneBeanArrayList.get(firstVisibleGroupPos).getProjectName();
            }
            // The arrow is always shown pointing up, since the header is visible only for expanded
            // groups.
            expandedIv.setImageResource(R.drawable.ic_arrow_up);
            cost_analysis_name_tv.setText(groupData);
            cost_analysis_num_tv.setText((firstVisibleGroupPos + 1) + "");
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        showBottomDialogLevelTwo(mOneBeanArrayList, groupPosition, childPosition);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //通过返回true和false来判断是否消耗掉该事件（可展开/收缩的条目）
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (mOneBeanArrayList.get(groupPosition).getCostPlanList() == null || mOneBeanArrayList.get(groupPosition).getCostPlanList().size() < 1) {
            mListView.collapseGroup(groupPosition);
        }
    }

    /**
     * 点击二级item弹出dialog
     *
     * @param groupPosition
     * @param childPosition
     */
    private void showBottomDialogLevelTwo(final List<AnalysisListBean.PageBean.ListBean> bean, final int groupPosition, final int childPosition) {
        final Dialog dialog = new Dialog(this, R.style.position_dialog_theme);//底部显示
        // Inflated against the list's parent for layout params but not attached, since the dialog
        // takes it as content.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_app_child_item, (ViewGroup) mListView.getParent(), false);
        TextView editTv = (TextView) inflate.findViewById(R.id.level_two_edit_tv);
        TextView ganttChartTv = (TextView) inflate.findViewById(R.id.level_two_gantt_chart_tv);
        TextView delTv = (TextView) inflate.findViewById(R.id.level_two_del_tv);
        TextView cancelTv = (TextView) inflate.findViewById(R.id.level_two_cancel_tv);
        View copyLine = inflate.findViewById(R.id.copy_line_view);
        View line1 = inflate.findViewById(R.id.line1);
        delTv.setVisibility(View.GONE);
        copyLine.setVisibility(View.GONE);
        ganttChartTv.setBackground(ContextCompat.getDrawable(this, R.drawable.select_dialog_single_item));
        // Edit, Gantt chart and Delete report to this activity's onClick, which switches on the
        // view id. Cancel dismisses the dialog.
        editTv.setOnClickListener(this);
        ganttChartTv.setOnClickListener(this);
        delTv.setOnClickListener(this);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // The window is adjusted after show and setContentView: bottom gravity, no decor padding,
        // and full screen width with wrap-content height.
        dialog.show();
        dialog.setContentView(inflate);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);//设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    @Override
    public void onSelectTimeClickListener() {
        switchFragment("time");
    }

    @Override
    public void OnSearchClick(String planName, String planCode, String projectName, String roleName, String startTime, String finishTime) {
        initData(true, planName, planCode, projectName, roleName, startTime, finishTime);
        if (mCostSearchDl.isDrawerOpen(mCostMenuLL)) {
            mCostSearchDl.closeDrawer(mCostMenuLL);
        }
    }

    @Override
    public void OnSelectTimeFinish(String startTime, String finishTime) {
        switchFragment("search");
    }

    /**
     * Both cases replace the drawer container's fragment and add to the back stack, so Back
     * returns to the previous panel. The calendar gets the current static start and end times as
     * startDate and endDate. Any other value does nothing.
     */
    private void switchFragment(String position) {
        switch (position) {
            case "search":
                CostSearchDrawerLayoutFragment searchDrawerLayoutFragment = new CostSearchDrawerLayoutFragment();
                searchDrawerLayoutFragment.setListener(this, this);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.cost_menu_ll, searchDrawerLayoutFragment).addToBackStack(null).commit();
                break;
            case "time":
                CalendarFragment calendarFragment = new CalendarFragment();
                calendarFragment.setSelectListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("startDate", CostSearchDrawerLayoutFragment.mSearchStartTime);
                bundle.putString("endDate", CostSearchDrawerLayoutFragment.mSearchEndTime);
                calendarFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.cost_menu_ll, calendarFragment).addToBackStack(null).commit();
                break;
        }
    }

}
