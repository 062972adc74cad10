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
import com.telverex.app.fragment.DeficiencyBasicInfoFragment;
import com.telverex.app.fragment.DeficiencyContentFragment;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.event.TaskInfoEvent;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量问题详情：基本信息页 (DeficiencyBasicInfoFragment) 与问题及隐患页 (DeficiencyContentFragment)。
 * 打开方在 extras 里给 id、tid、infoType、projectId、projectName、title、flag、currType（或 parType）、
 * viewType、fromWhere、map 以及权限标志 isCancel0..2、isPerson1..3、isDelete1..3、cancelTime；
 * 权限标志以粘性 TaskInfoEvent 交给两个页面，页面还读下面的静态字段。
 */
public class DeficiencyDetailsActivity extends BaseActivity implements View.OnClickListener,
        DeficiencyContentFragment.onScrollToDeficiencyDetailsAtyListner {

    // 当前打开的质量问题，两个页面直接读写
    public static String mStatusFlag;
    public static boolean mHasChanged;
    public static List<RelatedInfo> mRelatedInfoList;
    public static String mTid;
    public static String infoType;

    private String mId;
    private String mProjectId;
    private String mProjectName;
    private String mTitle;
    private String mCurrType;
    private String mViewType;
    private String mFromWhere;
    private MapRoles mMapRoles;
    private String mCancelTime;

    private RadioButton mBasicInfoBtn;
    private RadioButton mContentBtn;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        setContentView(R.layout.activity_deficiency_details);
        initView();
    }

    private void initIntent() {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mId = extras.getString("id", "");
        mTid = extras.getString("tid", "");
        infoType = extras.getString("infoType", "");
        mProjectId = extras.getString("projectId", "");
        mProjectName = extras.getString("projectName", "");
        mTitle = extras.getString("title", "");
        mStatusFlag = extras.getString("flag", "");
        mCurrType = extras.containsKey("currType") ? extras.getString("currType") : extras.getString("parType", "");
        mViewType = extras.getString("viewType", "");
        mFromWhere = extras.getString("fromWhere", "");
        mMapRoles = (MapRoles) extras.getSerializable("map");
        mCancelTime = extras.getString("cancelTime", "");
        mHasChanged = false;
        mRelatedInfoList = new ArrayList<>();

        // 当前用户在这条质量问题里的角色，页面创建时收到
        TaskInfoEvent event = new TaskInfoEvent();
        event.setType(extras.getInt("type", 3));
        event.setId(mId);
        event.setTid(mTid);
        event.setInfoType(infoType);
        event.setProjectId(mProjectId);
        event.setTitle(mTitle);
        event.setMapRoles(mMapRoles);
        event.setStatusFlag(mStatusFlag);
        event.setCurrType(mCurrType);
        event.setCancelTime(mCancelTime);
        event.setIsCancel0(extras.getInt("isCancel0", 0));
        event.setIsCancel1(extras.getInt("isCancel1", 0));
        event.setIsCancel2(extras.getInt("isCancel2", 0));
        event.setPerson1(extras.getBoolean("isPerson1", false));
        event.setPerson2(extras.getBoolean("isPerson2", false));
        event.setPerson3(extras.getBoolean("isPerson3", false));
        event.setDelete1(extras.getBoolean("isDelete1", false));
        event.setDelete2(extras.getBoolean("isDelete2", false));
        event.setDelete3(extras.getBoolean("isDelete3", false));
        EventBus.getDefault().postSticky(event);
    }

    private void initView() {
        ((TextView) findViewById(R.id.deficiency_title_tv)).setText(mTitle);
        mBasicInfoBtn = findViewById(R.id.deficiency_basic_info_btn);
        mContentBtn = findViewById(R.id.deficiency_content_btn);
        mViewPager = findViewById(R.id.deficiency_view_pager);
        findViewById(R.id.deficiency_back_iv).setOnClickListener(this);
        findViewById(R.id.deficiency_chat_iv).setOnClickListener(this);
        mBasicInfoBtn.setOnClickListener(this);
        mContentBtn.setOnClickListener(this);

        mViewPager.setAdapter(new DetailsPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBasicInfoBtn.setChecked(position == 0);
                mContentBtn.setChecked(position == 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deficiency_back_iv:
                finish();
                break;
            case R.id.deficiency_basic_info_btn:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.deficiency_content_btn:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.deficiency_chat_iv:
                openChat();
                break;
        }
    }

    /** 下发时没有整改人：回到基本信息页去添加 */
    @Override
    public void onScrollToDeficiencyDetailsAtyListener() {
        mViewPager.setCurrentItem(0, false);
    }

    /** 讨论组：已取消的只看历史消息（截止到取消时间），否则进入群聊 */
    private void openChat() {
        if (TextUtils.isEmpty(mTid)) {
            setToastText("讨论组不存在");
            return;
        }
        if ("null".equals(mCancelTime) || TextUtils.isEmpty(mCancelTime) || "0".equals(mCancelTime)) {
            String type = "2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "1" : "";
            SessionHelper.styleStartTeamSession(this, mTid, mTitle, mProjectId, mProjectName, "", infoType,
                    mStatusFlag, type, true, mMapRoles, true);
        } else {
            String endTime = String.valueOf(Long.parseLong(mCancelTime) + 999);
            NIMClient.getService(MsgService.class).clearChattingHistory(mTid, SessionTypeEnum.Team);
            MessageHistoryActivity.start(this, mProjectId, mTid, SessionTypeEnum.Team, endTime, mTitle, mMapRoles, mProjectName);
        }
    }

    /** 基本信息页加载后给出当前用户的取消时间 */
    public void setCancelTime(String cancelTime) {
        mCancelTime = cancelTime;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().removeStickyEvent(TaskInfoEvent.class);
        super.onDestroy();
    }

    class DetailsPagerAdapter extends FragmentPagerAdapter {

        DetailsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return DeficiencyBasicInfoFragment.newInstance(mProjectId, mId, mCurrType, mStatusFlag,
                        mProjectName, mViewType, null, mTitle, null, mFromWhere);
            }
            return DeficiencyContentFragment.newInstance(DeficiencyDetailsActivity.this, mId, mProjectId, mTid,
                    mMapRoles, mProjectName, mViewType, mFromWhere);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
