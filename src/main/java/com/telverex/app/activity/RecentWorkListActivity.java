package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telverex.R;
import com.telverex.app.adapter.TaskAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.RecentWorkListFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.TaskBean;
import com.telverex.model.TaskInfo;
import com.telverex.model.WorkTemplateBatch;
import com.telverex.netmonitor.NetObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentWorkListActivity extends BaseActivity implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    private static final String ROLES_MAP = "map";
    private static final String BUNDLE_DATA = "bundleData";

    public static final String LIST_TYPE = "listType";
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    public static final String VIEW_PAGER_POSITION = "viewPagerPosition";
    public static final String VIEW_TYPE = "viewType";
    public static final String LABEL_ID = "labelId";
    public static final String LABEL_TYPE = "labelType";
    public static final String LABEL_BEAN = "labelBean";

    private ImageView backIv;//返回按钮
    private ImageView moreIv;//更多按钮
    private TextView approvalWorkTitleTv;//待审批
    private TextView recentWorkTitleTv;//我的工作
    private ViewPager mViewPager;//滚动Fragment

    private View mView;
    private TaskAdapter mAdapter;

    private String mListType;//工作列表类型
    private String projectId;//项目id
    private String projectName;//项目名称
    private int mViewPagerPos;//记录点击的pager类型
    private String mViewType = "";
    private String mLabelId = "";//Map里标签对应的标记
    private String mLabelType = "";
    private LabelUserListBean mLabelBean;
    private MapRoles mMapRoles = new MapRoles();

    private String operatorId;

    private String userId;//用户Id
    private CommonPopupWindow mPopupWindow;//popupwindow

    private CustomDialog mItemDialog;
    private CustomDialog mDialog;

    private TaskInfo mItemInfo;
    private List<TaskInfo> mTaskInfoList;

    private List<WorkTemplateBatch> mWorkTemplateBatchList;

    private TaskBean mTaskBean;

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout mRefreshLayout;

    private TextView tvDeficiency;

    public int mCount = 0;

    public int createCount = 0;         //我创建的
    public int receiveCount = 0;        //我接收的
    public int ccCount = 0;             //抄送我的
    public int followCount = 0;//已关注的总数
    public int nFollowCount = 0;//未关注的总数
    public int sCount = 0;//未开始
    public int eCount = 0;//进行中
    public int dCount = 0;//已完成
    public int taskCount = 0;
    public int docuCount = 0;
    public int approvalCount = 0;
    public int mDeficiencyCount = 0;//缺陷数量

    private String title = "";
    private String ctimeFlag = "";//创建时间类型（0是不筛选、1是创建时间、2是创建时间段）
    private String csTime = "";//开始时间
    private String ceTime = "";//结束时间
    private String timeFlag = "";//排期时间类型（0是不筛选、1是排期时间、2是排期时间段）
    private String sTime = "";//排期开始时间
    private String eTime = "";//排期结束时间
    private String parId = "";//父Id
    private String positionId = "";//房间Id
    private String workTemplateId = "";//工作模板Id
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private int isCancel2 = 0;
    private String cancelTime = "";

    private String tv_cjrq = "";//创建日期
    private String tv_gxrq = "";//更新日期

    private String myCreate = "1";          //我创建的
    private String myReceive = "1";         //我接收的
    private String myCC = "1";              //抄送我的
    private String myTrack = "1";           //已关注的
    private String noTrack = "1";           //未关注的
    private String ongoing = "1";
    private String finish = "0";
    private String draft = "0";
    private String record = "1";
    private String task = "1";
    private String approve = "1";
    private String deficiency = "1";        //缺陷

    private int mPageNo = 1;
    private int mPageSize = 10;

    private boolean isPerson1 = false;//监听交流次数
    private boolean isPerson2 = false;
    private boolean isPerson3 = false;

    private boolean isDelete1 = false;//监听删除次数
    private boolean isDelete2 = false;
    private boolean isDelete3 = false;


    private boolean showDialog = true;

    private MyPagerAdapter mPagerAdapter;


    //最近联系人列表
    private List<RecentContact> loadedRecents;

    private String tempIdsStr;//模板Id集合（未添加标签）
    private String label_tempIdsStr;//模板id集合（添加标签）

    private String selectYunxinId;
    private List<RelatedInfo> mAllApprovalUserList;

    private NetObserver mNetObserver;

    private Observer<List<Team>> teamUpdateObserver;
    private Observer<Team> teamRemoveObserver;
    private boolean isShowDraw = true;

    private boolean showDeficiency = false;//是否显示'待整改'

    boolean firstRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_woke_list);
        initIntent();
        initView();
        initData();
        if (mViewPager.getCurrentItem() == 0) {
            moreIv.setVisibility(View.GONE);
        } else {
            moreIv.setVisibility(View.VISIBLE);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        mListType = intent.getStringExtra(LIST_TYPE);
        projectId = intent.getStringExtra(PROJECT_ID);
        projectName = intent.getStringExtra(PROJECT_NAME);
        mViewPagerPos = intent.getIntExtra(VIEW_PAGER_POSITION, -1);
        mMapRoles = (MapRoles) intent.getSerializableExtra(ROLES_MAP);
        mViewType = intent.getStringExtra(VIEW_TYPE);
        mLabelId = intent.getStringExtra(LABEL_ID);
        mLabelType = intent.getStringExtra(LABEL_TYPE);
        mLabelBean = (LabelUserListBean) intent.getSerializableExtra(LABEL_BEAN);

        if (mLabelId == null) {
            mLabelId = "";
        }
        if (mLabelType == null) {
            mLabelType = "";
        }

        operatorId = Preferences.getUserID();
        userId = Preferences.getUserID();

        if (mMapRoles == null) {
            mMapRoles = new MapRoles();
        }
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        moreIv = findViewById(R.id.more_iv);
        approvalWorkTitleTv = findViewById(R.id.approval_work_tv);
        recentWorkTitleTv = findViewById(R.id.recent_work_tv);
        approvalWorkTitleTv.setText("待审批");
        recentWorkTitleTv.setText("我的工作");
        approvalWorkTitleTv.setOnClickListener(this);
        recentWorkTitleTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);

        mViewPager = findViewById(R.id.recent_work_vp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {//待审批列表
                    approvalWorkTitleTv.getPaint().setFakeBoldText(true);
                    recentWorkTitleTv.getPaint().setFakeBoldText(false);

                    approvalWorkTitleTv.setTextColor(getResources().getColor(R.color.theme_blue));
                    approvalWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                    recentWorkTitleTv.setTextColor(getResources().getColor(R.color.black));
                    recentWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                    moreIv.setVisibility(View.GONE);

                    if (showDeficiency) {
                        tvDeficiency.setTextColor(getResources().getColor(R.color.black));
                        tvDeficiency.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                        tvDeficiency.getPaint().setFakeBoldText(false);
                    }
                } else if (i == 1 && showDeficiency) {
                    moreIv.setVisibility(View.VISIBLE);

                    recentWorkTitleTv.getPaint().setFakeBoldText(false);
                    approvalWorkTitleTv.getPaint().setFakeBoldText(false);

                    recentWorkTitleTv.setTextColor(getResources().getColor(R.color.black));
                    recentWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                    approvalWorkTitleTv.setTextColor(getResources().getColor(R.color.black));
                    approvalWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                    tvDeficiency.setTextColor(getResources().getColor(R.color.theme_blue));
                    tvDeficiency.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                    tvDeficiency.getPaint().setFakeBoldText(true);

                } else {//我的工作
                    moreIv.setVisibility(View.VISIBLE);

                    recentWorkTitleTv.getPaint().setFakeBoldText(true);
                    approvalWorkTitleTv.getPaint().setFakeBoldText(false);

                    recentWorkTitleTv.setTextColor(getResources().getColor(R.color.theme_blue));
                    recentWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                    approvalWorkTitleTv.setTextColor(getResources().getColor(R.color.black));
                    approvalWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));

                    if (showDeficiency) {
                        tvDeficiency.setTextColor(getResources().getColor(R.color.black));
                        tvDeficiency.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                        tvDeficiency.getPaint().setFakeBoldText(false);
                    }
                }

                if (mPagerAdapter.getFragment(i) != null) {
                    ((RecentWorkListFragment) mPagerAdapter.getFragment(i)).refreshList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tvDeficiency = findViewById(R.id.tvDeficiency);
        tvDeficiency.setOnClickListener(this);
        showDeficiency = getIntent().getBooleanExtra("showDeficiency", false);
        if (showDeficiency) {
            tvDeficiency.setText("待整改");
            pagerTitle = new String[]{"待审批", "待整改", "我的工作"};
        }
    }

    private void initData() {
        mPagerAdapter = new MyPagerAdapter(this.getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.post(new Runnable() {//跳转到指定具体的某一项
            @Override
            public void run() {
                if ("approvalWorkList".equals(mListType)) {//待审批
                    approvalWorkTitleTv.getPaint().setFakeBoldText(true);
                    recentWorkTitleTv.getPaint().setFakeBoldText(false);

                    approvalWorkTitleTv.setTextColor(getResources().getColor(R.color.theme_blue));
                    approvalWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
                    recentWorkTitleTv.setTextColor(getResources().getColor(R.color.black));
                    recentWorkTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                    mViewPager.setCurrentItem(0, false);
                } else if ("deficiency".equals(mListType)) { // 待整改
                    mViewPager.setCurrentItem(1, false);
                } else if ("recentWork".equals(mListType)) {// 我的工作
                    mViewPager.setCurrentItem(showDeficiency ? 2 : 1, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstRefresh && mViewPager != null && mPagerAdapter != null) {
            ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).refreshList();
        }
        firstRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv://返回
                finish();
                break;

            case R.id.approval_work_tv://待审批
                mViewPager.setCurrentItem(0, false);
                break;

            case R.id.recent_work_tv://我的工作
                mViewPager.setCurrentItem(showDeficiency ? 2 : 1, false);
                break;

            case R.id.tvDeficiency: // 待整改
                mViewPager.setCurrentItem(1, false);
                break;

            case R.id.more_iv:
                showPop(view);
                break;

            case R.id.un_approval_tv://待处理
                if ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
                    ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).setListType("1");
                }
                mPopupWindow.dismiss();
                break;

            case R.id.approvaled_tv://已处理
                if ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
                    ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).setListType("2");
                }
                mPopupWindow.dismiss();
                break;

            case R.id.all_work_tv://全部
                if ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
                    ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).setListType("");
                }
                mPopupWindow.dismiss();
                break;

            case R.id.read_tv://全部标记已读
                cleanRecentMessagesCount();
                mPopupWindow.dismiss();
                break;
        }
    }

    public void showPop(View view) {
        if (mViewPager.getCurrentItem() == 1 && showDeficiency) {
            showPopFromDeficiency(view);
        } else {
            showPopFromMyWork(view);
        }
    }

    private void showPopFromDeficiency(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View mPopView = LayoutInflater.from(this).inflate(R.layout.recent_work_deficiency_popup_down, null, false);

        RelativeLayout rlAll = mPopView.findViewById(R.id.rlAll);
        rlAll.setOnClickListener(v -> this.clickMenu(v));
        rlAll.setTag("7");


        RelativeLayout rlDone = mPopView.findViewById(R.id.rlDone);
        rlDone.setOnClickListener(v -> this.clickMenu(v));
        rlDone.setTag("8");

        RelativeLayout rlUndone = mPopView.findViewById(R.id.rlUndone);
        rlUndone.setOnClickListener(v -> this.clickMenu(v));
        rlUndone.setTag("6");

        TextView tvAll = mPopView.findViewById(R.id.tvAll);
        TextView tvDone = mPopView.findViewById(R.id.tvDone);
        TextView tvUndone = mPopView.findViewById(R.id.tvUndone);

        ImageView ivAll = mPopView.findViewById(R.id.ivAll);
        ImageView ivDone = mPopView.findViewById(R.id.ivDone);
        ImageView ivUndone = mPopView.findViewById(R.id.ivUndone);

        if (mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            String listType = ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).getListType();

            if ("6".equals(listType)) {//未完成
                tvUndone.setTextColor(getResources().getColor(R.color.theme_blue));
                ivUndone.setVisibility(View.GONE);
            } else if ("7".equals(listType)) {//全部
                tvAll.setTextColor(getResources().getColor(R.color.theme_blue));
                ivAll.setVisibility(View.VISIBLE);
            } else if ("8".equals(listType)) {//已完成
                tvDone.setTextColor(getResources().getColor(R.color.theme_blue));
                ivDone.setVisibility(View.VISIBLE);
            }

        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(mPopView)
                .setWidthAndHeight(dm.widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)//0.0-1.0,1.0不变暗，0.0全暗
                .setOutsideTouchable(true)
                .create();

        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    public void showPopFromMyWork(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View mPopView = LayoutInflater.from(this).inflate(R.layout.recent_work_popup_down, null, false);


        TextView unApprovalTv = mPopView.findViewById(R.id.un_approval_tv);
        View view2 = mPopView.findViewById(R.id.view2);
        TextView approvaledTv = mPopView.findViewById(R.id.approvaled_tv);
        View view1 = mPopView.findViewById(R.id.view1);
        ImageView unApprovalIv = mPopView.findViewById(R.id.un_approval_iv);
        ImageView approvaledIv = mPopView.findViewById(R.id.approvaled_iv);
        RelativeLayout unApprovalRl = mPopView.findViewById(R.id.un_approval_rl);
        RelativeLayout approvaledRl = mPopView.findViewById(R.id.approvaled_rl);

        RelativeLayout rlCcMe = mPopView.findViewById(R.id.rlCcMe);
        rlCcMe.setTag("3");
        rlCcMe.setOnClickListener(v -> this.clickMenu(v));

        RelativeLayout rlCreate = mPopView.findViewById(R.id.rlCreate);
        rlCreate.setTag("4");
        rlCreate.setOnClickListener(v -> this.clickMenu(v));

        RelativeLayout rlJoin = mPopView.findViewById(R.id.rlJoin);
        rlJoin.setTag("5");
        rlJoin.setOnClickListener(v -> this.clickMenu(v));


        RelativeLayout rlDeficiency = mPopView.findViewById(R.id.rlDeficiency);
        rlDeficiency.setTag("7");
        rlDeficiency.setOnClickListener(v -> this.clickMenu(v));

        unApprovalRl.setTag("1");
        unApprovalRl.setOnClickListener(v -> this.clickMenu(v));

        approvaledRl.setTag("2");
        approvaledRl.setOnClickListener(v -> this.clickMenu(v));

        ImageView ivCcMe = mPopView.findViewById(R.id.ivCcMe);
        ImageView ivCreate = mPopView.findViewById(R.id.ivCreate);
        ImageView ivJoin = mPopView.findViewById(R.id.ivJoin);
        ImageView ivDeficiency = mPopView.findViewById(R.id.ivDeficiency);

        TextView tvCcMe = mPopView.findViewById(R.id.tvCcMe);
        TextView tvCreate = mPopView.findViewById(R.id.tvCreate);
        TextView tvJoin = mPopView.findViewById(R.id.tvJoin);
        TextView tvDeficiency = mPopView.findViewById(R.id.tvDeficiency);

        //全部标记已处理
        TextView read_tv = mPopView.findViewById(R.id.read_tv);
        if (mViewPager.getCurrentItem() == 0) {
            unApprovalTv.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            approvaledTv.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            unApprovalIv.setVisibility(View.GONE);
            approvaledIv.setVisibility(View.GONE);

        } else {
            unApprovalTv.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            approvaledTv.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            unApprovalIv.setVisibility(View.GONE);
            approvaledIv.setVisibility(View.GONE);
            if (mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
                String listType = ((RecentWorkListFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).getListType();

                if ("1".equals(listType)) {//待审批
                    unApprovalTv.setTextColor(getResources().getColor(R.color.theme_blue));
                    unApprovalIv.setVisibility(View.VISIBLE);
                } else if ("2".equals(listType)) {//已审批
                    approvaledTv.setTextColor(getResources().getColor(R.color.theme_blue));
                    approvaledIv.setVisibility(View.VISIBLE);
                } else if ("3".equals(listType)) {//抄送我的
                    tvCcMe.setTextColor(getResources().getColor(R.color.theme_blue));
                    ivCcMe.setVisibility(View.VISIBLE);
                } else if ("4".equals(listType)) {//我创建的
                    tvCreate.setTextColor(getResources().getColor(R.color.theme_blue));
                    ivCreate.setVisibility(View.VISIBLE);
                } else if ("5".equals(listType)) {//我参与的
                    tvJoin.setTextColor(getResources().getColor(R.color.theme_blue));
                    ivJoin.setVisibility(View.VISIBLE);
                } else if ("7".equals(listType)) {//缺陷
                    tvDeficiency.setTextColor(getResources().getColor(R.color.theme_blue));
                    ivDeficiency.setVisibility(View.VISIBLE);
                }
            }
        }


        read_tv.setOnClickListener(new View.OnClickListener() {//点击全部标记已处理
            @Override
            public void onClick(View view) {
                cleanRecentMessagesCount();
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(mPopView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)//0.0-1.0,1.0不变暗，0.0全暗
                .setOutsideTouchable(true)
                .create();

        mPopupWindow.showAsDropDown(view, 0, -20);
    }


    //给view添加其他属性
    @Override
    public void getChildView(View view, int layoutResId) {//对view设置点击事件
        switch (layoutResId) {
            case R.layout.recent_work_popup_down:
                view.findViewById(R.id.un_approval_tv).setOnClickListener(this);
                view.findViewById(R.id.read_tv).setOnClickListener(this);
                view.findViewById(R.id.all_work_tv).setOnClickListener(this);
                view.findViewById(R.id.approvaled_tv).setOnClickListener(this);
                break;
        }

    }



    //标记未读消息
    private void cleanRecentMessagesCount() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        if (code == 200 && result != null && result.size() > 0) {
                            loadedRecents = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                RecentContact recent = result.get(i);
                                if (recent.getSessionType() == SessionTypeEnum.Team) {//群组消息
                                    Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
                                    if (team == null) {
                                        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                                    } else {
                                        String teamType = "";
                                        try {
                                            JSONObject jsonObject = new JSONObject(team.getExtServer());
                                            teamType = jsonObject.getString("teamType");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (recent.getSessionType() == SessionTypeEnum.Team &&
                                                ("21".equals(teamType)
                                                        || "22".equals(teamType)
                                                        || "23".equals(teamType)
                                                        || "24".equals(teamType))) {
                                            loadedRecents.add(result.get(i));
                                        }

                                    }
                                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {//单聊消息
                                    if (recent.getMsgType() == MsgTypeEnum.custom) {
                                        loadedRecents.add(result.get(i));
                                    }
                                    List<String> ids = new ArrayList<>();
                                    ids.add(recent.getRecentMessageId());
                                    List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(ids);
                                    if (messages != null && messages.size() > 0) {
                                        IMMessage message = messages.get(0);
                                    }
                                }
                            }
                            cleanAllUnreadCount();
                        }
                    }
                });
    }

    public void cleanAllUnreadCount() {
        for (RecentContact r : loadedRecents) {
            NIMClient.getService(MsgService.class).clearUnreadCount(r.getContactId(), r.getSessionType());
        }

        int unreadNum = 0;
        for (RecentContact r : loadedRecents) {
            unreadNum += r.getUnreadCount();
        }
        if (unreadNum > 0) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                Fragment f = mPagerAdapter.getFragment(i);
                if (f != null) {
                    ((RecentWorkListFragment) f).refreshList();
                }
            }
        }

    }

    /**
     * 改变数量标题
     */
    public void changeWorkCount(String workCount, String listType) {
        if ("approvalWorkList".equals(listType) && mViewPager.getCurrentItem() == 0) {
            approvalWorkTitleTv.setText("待审批（" + workCount + "）");
            recentWorkTitleTv.setText("我的工作");
            if (showDeficiency) {
                tvDeficiency.setText("待整改");
            }
        } else if ("deficiency".equals(listType) && mViewPager.getCurrentItem() == 1) {
            approvalWorkTitleTv.setText("待审批");
            recentWorkTitleTv.setText("我的工作");
            tvDeficiency.setText("待整改（" + workCount + "）");
        } else if ("recentWork".equals(listType) && ((showDeficiency && mViewPager.getCurrentItem() == 2) || (!showDeficiency && mViewPager.getCurrentItem() == 1))) {
            approvalWorkTitleTv.setText("待审批");
            recentWorkTitleTv.setText("我的工作（" + workCount + "）");
            if (showDeficiency) {
                tvDeficiency.setText("待整改");
            }
        }
    }

    private void clickMenu(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }
        Fragment fragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }

        RecentWorkListFragment fragmentNew = (RecentWorkListFragment) fragment;


        String type = (String) view.getTag();
        String hisType = fragmentNew.getListType();

        //需要处理菜单
        if (mViewPager.getCurrentItem() == 1 && showDeficiency) {
            if (hisType.equals("6")) {
                if (!type.equals("6")) {
                    fragmentNew.setListType(type);
                }
            } else {//选了全部或者已完成
                if (type.equals(hisType)) {
                    fragmentNew.setListType("6");
                } else {
                    fragmentNew.setListType(type);
                }
            }
        } else {
            if (!type.equals(hisType)) {
                fragmentNew.setListType(type);
            } else {
                fragmentNew.setListType("");
            }
        }

        mPopupWindow.dismiss();
    }

    String[] pagerTitle = new String[]{"待审批", "我的工作"};

    class MyPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new RecentWorkListFragment();
            Bundle bundle = new Bundle();
            if (position == 0) {//待我审批列表
                bundle.putString(LIST_TYPE, "approvalWorkList");
                fragment.setArguments(bundle);
            } else if (1 == position && showDeficiency) {
                bundle.putString(LIST_TYPE, "deficiency");
                fragment.setArguments(bundle);
            } else {//我的工作列表
                bundle.putString(LIST_TYPE, "recentWork");
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {

            return pagerTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerTitle[position];
        }
    }
}
