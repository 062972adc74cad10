package com.telverex.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.ApprovalBasicInfoFragment;
import com.telverex.app.fragment.TaskNodeRecordFragment;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.model.MapRoles;

/**
 * 工作详情：基本信息页 (ApprovalBasicInfoFragment) 与节点记录页 (TaskNodeRecordFragment)。
 * 打开方在 extras 里给 id、tid、infoType、projectId、projectName、title、flag、currType（或 parType）、
 * viewType、map；页面里的 fragment 读下面的静态字段。
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {

    // 当前打开的工作，ApprovalBasicInfoFragment 直接读取
    public static String flag;
    public static String currType;
    public static String id;
    public static String tid;
    public static String infoType;
    public static String projectId;

    private String mProjectName;
    private String mTitle;
    private String mViewType;
    private String mBatchNumber;
    private MapRoles mMapRoles;
    private String mCancelTime;

    private TextView mTitleTv;
    private TextView mCombineTv;
    private RadioButton mBasicInfoBtn;
    private RadioButton mNodeRecordBtn;
    private ViewPager mViewPager;
    private ApprovalBasicInfoFragment mBasicInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        setContentView(R.layout.activity_task_details);
        initView();
    }

    private void initIntent() {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        id = extras.getString("id", "");
        tid = extras.getString("tid", "");
        infoType = extras.getString("infoType", "");
        projectId = extras.getString("projectId", "");
        flag = extras.getString("flag", "");
        // 没有 currType 时打开方给的是参与类型 parType
        currType = extras.containsKey("currType") ? extras.getString("currType") : extras.getString("parType", "");
        mProjectName = extras.getString("projectName", "");
        mTitle = extras.getString("title", "");
        mViewType = extras.getString("viewType", "");
        mBatchNumber = extras.getString("currentBatchNumber");
        mMapRoles = (MapRoles) extras.getSerializable("map");
    }

    private void initView() {
        mTitleTv = findViewById(R.id.base_title_tv);
        mCombineTv = findViewById(R.id.task_details_combine_tv);
        mBasicInfoBtn = findViewById(R.id.basic_info_btn);
        mNodeRecordBtn = findViewById(R.id.message_node_btn);
        mViewPager = findViewById(R.id.view_pager);
        mTitleTv.setText(mTitle);
        findViewById(R.id.base_back_iv).setOnClickListener(this);
        findViewById(R.id.task_details_chat_iv).setOnClickListener(this);
        mCombineTv.setOnClickListener(this);
        mBasicInfoBtn.setOnClickListener(this);
        mNodeRecordBtn.setOnClickListener(this);

        mViewPager.setAdapter(new DetailsPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBasicInfoBtn.setChecked(position == 0);
                mNodeRecordBtn.setChecked(position == 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.basic_info_btn:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.message_node_btn:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.task_details_combine_tv:
                // 同项汇总：由基本信息页取匹配的标签再打开汇总页
                if (mBasicInfoFragment != null) {
                    mBasicInfoFragment.getMatchingLabelIds();
                }
                break;
            case R.id.task_details_chat_iv:
                openChat();
                break;
        }
    }

    /** 讨论组：已取消的工作只看历史消息（截止到取消时间），否则进入群聊 */
    private void openChat() {
        if (TextUtils.isEmpty(tid)) {
            setToastText("讨论组不存在");
            return;
        }
        if ("null".equals(mCancelTime) || TextUtils.isEmpty(mCancelTime) || "0".equals(mCancelTime)) {
            String type = "2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "1" : "";
            SessionHelper.styleStartTeamSession(this, tid, mTitle, projectId, mProjectName, "", infoType,
                    flag, type, true, mMapRoles, true);
        } else {
            String endTime = String.valueOf(Long.parseLong(mCancelTime) + 999);
            NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
            MessageHistoryActivity.start(this, projectId, tid, SessionTypeEnum.Team, endTime, mTitle, mMapRoles, mProjectName);
        }
    }

    /** 基本信息页加载后给出当前用户的取消时间 */
    public void setCancelTime(String cancelTime) {
        mCancelTime = cancelTime;
    }

    /** 基本信息页按是否可编辑且有汇总组显示右上角“同项汇总” */
    public void refreshTopRightCombineSameTermsUI(boolean show) {
        mCombineTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 基本信息页取消编辑或保存后关闭详情；保存成功时页面已设 RESULT_OK，打开方据此刷新列表 */
    public void finishThisView() {
        finish();
    }

    class DetailsPagerAdapter extends FragmentPagerAdapter {

        DetailsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                mBasicInfoFragment = ApprovalBasicInfoFragment.newInstance(0, id, projectId, tid, mProjectName,
                        mMapRoles, mViewType, mTitle, mBatchNumber);
                return mBasicInfoFragment;
            }
            return TaskNodeRecordFragment.newInstance(id, infoType);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
