package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.telverex.R;
import com.telverex.app.adapter.CostControlPlanListAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.CalendarFragment;
import com.telverex.app.fragment.CostFragment;
import com.telverex.app.fragment.CostSearchDrawerLayoutFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.RequestCode;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.CostPlansListBean;
import com.telverex.model.MapRoles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CostPlanListActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener, CalendarFragment.OnSelectFinishListener, CostSearchDrawerLayoutFragment.OnSelectTimeClickListener, CostSearchDrawerLayoutFragment.OnSearchClickListener,BaseQuickAdapter.OnItemChildClickListener {
    //控制计划列表
    public static final String CONTROL_PLAN_VIEW = "1";
    //申请计划列表
    public static final String APPLY_PLAN_VIEW = "2";
    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    public static final String FROM_TYPE = "fromType";
    public static final String VIEW_TYPE = "viewType";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "map";
    private ArrayList<CostPlansListBean> beansList;
    private String mProjectId;
    private String mProjectName;
    private MapRoles mMapRoles;
    private String mCompanyViewType;
    private String mViewType = "";
    private DrawerLayout mCostSearchDl;
    private LinearLayout mCostMenuLL;
    private RecyclerView mRecyclerView;
    private int pageNos = 1;
    private SmartRefreshLayout mRefreshLayout;
    //当前获得列表数量
    private int count = 0;
    private RelativeLayout mCostSelectTimeRl;
    private ImageView mApplicationStatusIv;
    private CostControlPlanListAdapter mAdapter;
    /**
     * 收到本地消息的变化
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
   private String relatedId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_control_plan_list);
        initIntent();
        initView();
        initData();

        incomingMessageObserver = new Observer<List<IMMessage>>() {

            @Override
            public void onEvent(List<IMMessage> imMessageList) {


                if (imMessageList != null && !imMessageList.isEmpty()) {
                    for (IMMessage message : imMessageList) {
                        Map<String,Object>pushPayload=message.getPushPayload();
                        if (message.getDirect().equals(MsgDirectionEnum.In) && pushPayload != null && !TextUtils.isEmpty((String)pushPayload.get("relatedId"))) {

                            relatedId= (String) pushPayload.get("relatedId");
                            for (int i = 0; i <mAdapter.getData().size() ; i++) {
                                String id=mAdapter.getData().get(i).getId();
                                if (relatedId.equals(id)){
                                    mAdapter.getData().get(i).setUnreadFlag("1");
                                    mAdapter.notifyDataSetChanged();
                                }
                            }


                        }
                    }
                }

            }

        };
        registerObservers(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    public static void startActivity(CostFragment costFragment, String projectName, String projectId, MapRoles mapRoles, String viewType, String companyViewType) {
        Intent intent = new Intent(costFragment.getActivity(), CostPlanListActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(COMPANY_VIEW_TYPE, companyViewType);
        costFragment.startActivityForResult(intent, RequestCode.COST_COST_FRAGMENT);
    }

    private void initIntent() {
        dataReset();
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        mCompanyViewType = getIntent().getStringExtra(COMPANY_VIEW_TYPE);
    }

    private void initView() {
        mCostSearchDl = findViewById(R.id.cost_search_dl);
        mCostMenuLL = findViewById(R.id.cost_menu_ll);
        mCostSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//关闭下拉菜单
        ImageView returnIv = findViewById(R.id.return_iv);
        TextView titleTv = findViewById(R.id.title_tv);
        ConstraintLayout messageCenterLayout = findViewById(R.id.message_center_layout);
        mRecyclerView= findViewById(R.id.recycler_view);
        ImageView messageCenterIv = findViewById(R.id.message_center_iv);
        mApplicationStatusIv = findViewById(R.id.application_status_iv);
        mRefreshLayout=findViewById(R.id.refresh_layout);
        titleTv.setText(CONTROL_PLAN_VIEW.equals(mViewType) ? "控制计划" : "申请计划");
        returnIv.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
    }

    private void initData() {

        //recyclerView绑定Adapter
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layout);
        mAdapter = new CostControlPlanListAdapter(null, mProjectName);
        mRecyclerView.setAdapter(mAdapter);
        //点击监听
        mAdapter.setOnItemChildClickListener(this);
        mRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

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
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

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
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataFormAPI(mViewType, true,"","","","","","");
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDataFormAPI(mViewType, false,"","","","","","");
            }
        });

        mRecyclerView.setOnTouchListener(this);

        mRefreshLayout.autoRefresh();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_iv:
                //返回
                finish();
                break;
            case R.id.message_center_layout:
                openRightLayout();
                break;
            default:
                break;
        }
    }

    public void openRightLayout() {

        if (mCostSearchDl.isDrawerOpen(mCostMenuLL)) {

            mCostSearchDl.closeDrawer(mCostMenuLL);

        } else {

            CostSearchDrawerLayoutFragment costSearchFra = new CostSearchDrawerLayoutFragment();

            //先清空初始值
            dataReset();
            costSearchFra.setListener(this, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.cost_menu_ll, costSearchFra).commit();
            mCostSearchDl.openDrawer(mCostMenuLL);
        }

    }

    /**
     * 清空搜索框初始值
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



    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_cost_layout_rl:
                CostPlansListBean.PageBean.ListBean bean =  (CostPlansListBean.PageBean.ListBean) adapter.getData().get(position);
                ((CostPlansListBean.PageBean.ListBean) adapter.getData().get(position)).setUnreadFlag("");
                Intent intent = new Intent(this, CostPlanDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra(PROJECT_NAME, mProjectName);
                intent.putExtra(PROJECT_ID, mProjectId);
                intent.putExtra(MAP_ROLES, mMapRoles);
                intent.putExtra(VIEW_TYPE, mViewType);
                intent.putExtra(COMPANY_VIEW_TYPE, mCompanyViewType);
                startActivityForResult(intent, 0x3E9);
                break;

            default:
                break;
        }
    }


    /**
     * 请求接口获取数据
     * @param viewType  页面类型 1控制计划列表 2 申请计划列表
     * @param isRefresh
     * @param costPlanTitle  计划名称
     * @param materialNum   物料编码
     * @param materialTitle  物料名称
     * @param specification  规格型号
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private void getDataFormAPI(String viewType, boolean isRefresh, String costPlanTitle, String materialNum, String materialTitle, String specification, String startTime, String endTime) {

        if (isRefresh) {
            pageNos = 1;
            count = 0;
        } else {
            pageNos = pageNos + 1;
        }

       HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());//操作人Id
        params.put("projectId", mProjectId);//项目id
        params.put("pageNo", "" + pageNos);//查询页：默认第一页
        params.put("pageSize", "10");
        params.put("attribute", viewType);//1控制计划列表  2申请计划列表
        params.put("costPlanTitle", costPlanTitle);//计划名称
        params.put("materialNum", materialNum);//物料编码
        params.put("materialTitle", materialTitle);//物料名称
        params.put("specification", specification);//规格型号
        params.put("startTime", startTime);//开始时间
        params.put("endTime", endTime);//结束时间
        params.put("projectName", mProjectName);//项目名称

        OkGo.<CommonResponse<CostPlansListBean>>post(Urls.COST_PLAN_LIST)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<CostPlansListBean>>(this, isRefresh) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CostPlansListBean>> response) {
                        if ("INVALID".equals(response.body().status)) {

                            new InvalidUtil(CostPlanListActivity.this).showDialog();

                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {

                                if (isRefresh) {
                                    count = 0;
                                    mAdapter.setNewData(response.body().data.getPage().getList());
                                    mAdapter.notifyDataSetChanged();
                                    mRefreshLayout.finishRefresh();

                                } else {

                                    count = count + response.body().data.getPage().getList().size();

                                    if (count >= response.body().data.getPage().getCount()) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {

                                        mAdapter.addData(response.body().data.getPage().getList());
                                        mAdapter.notifyDataSetChanged();
                                        mRefreshLayout.finishLoadMore();

                                    }

                                }

                            } else {

                                setToastText(response.body().message);

                            }

                        } else {
                            setToastText(response.body().message);
                        }


                    }

                    @Override
                    public void onError(Response<CommonResponse<CostPlansListBean>> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * 时间选择完毕回调
     *
     * @param startTime
     * @param endTime
     */
    @Override
    public void OnSelectTimeFinish(String startTime, String endTime) {
        //切换到selectOptions布局
        switchFragment("search");
    }

    /**
     * 起止时间点击回调
     */
    @Override
    public void onSelectTimeClickListener() {
        //跳出日历布局
        switchFragment("time");
    }

    /**
     * 执行查询回调
     *
     * @param searchProjectName       项目名称
     * @param searchPlanName          计划名称
     * @param searchMaterialNumber    物料编码
     * @param searchMaterialName      物料名称
     * @param searchModel             规格型号
     * @param searchTimePeriodContent 时间段
     */
    @Override
    public void OnSearchClick(String searchProjectName, String searchPlanName, String searchMaterialNumber, String searchMaterialName, String searchModel, String searchTimePeriodContent) {
        getDataFormAPI(mViewType, true,searchProjectName,searchPlanName,searchMaterialNumber,searchMaterialName,searchModel,searchTimePeriodContent);
        if (mCostSearchDl.isDrawerOpen(mCostMenuLL)) {
            mCostSearchDl.closeDrawer(mCostMenuLL);
        }

    }

    /**
     * 按下返回建时若search抽屉已打开则关闭
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mCostSearchDl.isDrawerOpen(mCostMenuLL)) {
            mCostSearchDl.closeDrawer(mCostMenuLL);
        }
    }

    /**
     * 根据节点Key跳转指定的Fragment
     *
     * @param key
     */
    private void switchFragment(String key) {

        switch (key) {
            //切入日历布局
            case "time":

                CalendarFragment calendarFragment = new CalendarFragment();

                calendarFragment.setSelectListener(this);

                Bundle bundle = new Bundle();
                bundle.putString("startDate", CostSearchDrawerLayoutFragment.mSearchStartTime);
                bundle.putString("endDate", CostSearchDrawerLayoutFragment.mSearchEndTime);
                calendarFragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, calendarFragment)
                        .addToBackStack(null)
                        .commit();

                break;
            //切到search布局
            case "search":

                CostSearchDrawerLayoutFragment costSearchDrawerLayoutFra = new CostSearchDrawerLayoutFragment();
                costSearchDrawerLayoutFra.setListener(this, this);

                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, costSearchDrawerLayoutFra)
                        .addToBackStack(null)
                        .commit();

                break;

            default:
                break;
        }
    }


    /**
     * 注册本地消息通知
     *
     * @param register
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //刷新数据
        if (requestCode == 0x3E9) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
