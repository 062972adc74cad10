package com.telverex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.PlanMessageCenterFragment;
import com.telverex.app.fragment.PlanMessageNodeFragment;
import com.telverex.app.fragment.PlanTypeBasicInfoFragment;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.MapRoles;

/**
 * 计划分类详情：基本信息、消息节点、通知中心三页，右上角添加计划（新建、模板、Project文件）和甘特图
 */
public class PlanTypeDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 消息节点第一组的名字（PlanMessageNodeAdapter 读取）
     */
    public static String NODE_NAME = "计划分类";

    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MOLD_ID = "moldId";
    public static final String YUNXIN_ID = "yunxinId";
    public static final String MAP_ROLES = "map";
    public static final String PLAN_TYPE_NAME = "mPlanTypeName";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String MSG_TYPE = "msgType ";
    public static final String VIEW_TYPE = "viewType";

    private TextView mTitleTv;
    private ViewPager mViewPager;
    private RadioButton mBasicIfoBtn, mMessageNodeBtn, mNotificationCenterBtn;
    private ImageView mNotificationUnreadIv, mAddIv;

    private String mProjectName, mProjectId, mMoldId, mYunxinId, mPlanTypeName, mStatusFlag, mMsgType, mViewType;
    private String mCancelTime;
    private MapRoles mMapRoles;

    public static void startActivity(Activity activity, String projectName, String projectId, String moldId, String yunxinId,
                                     MapRoles mapRoles, String planTypeName, String statusFlag, String msgType, String viewType) {
        Intent intent = new Intent(activity, PlanTypeDetailsActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(YUNXIN_ID, yunxinId);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(PLAN_TYPE_NAME, planTypeName);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(MSG_TYPE, msgType);
        intent.putExtra(VIEW_TYPE, viewType);
        activity.startActivityForResult(intent, RequestCode.PLAN_TYPE_DETAILS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_type_details);
        Intent intent = getIntent();
        mProjectName = intent.getStringExtra(PROJECT_NAME);
        mProjectId = intent.getStringExtra(PROJECT_ID);
        mMoldId = intent.getStringExtra(MOLD_ID);
        mYunxinId = intent.getStringExtra(YUNXIN_ID);
        mMapRoles = (MapRoles) intent.getSerializableExtra(MAP_ROLES);
        mPlanTypeName = intent.getStringExtra(PLAN_TYPE_NAME);
        mStatusFlag = intent.getStringExtra(STATUS_FLAG);
        mMsgType = intent.getStringExtra(MSG_TYPE);
        mViewType = intent.getStringExtra(VIEW_TYPE);

        mTitleTv = findViewById(R.id.title_tv);
        mViewPager = findViewById(R.id.view_pager);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        mBasicIfoBtn = findViewById(R.id.basic_info_btn);
        mMessageNodeBtn = findViewById(R.id.message_node_btn);
        mNotificationCenterBtn = findViewById(R.id.notification_center_btn);
        mNotificationUnreadIv = findViewById(R.id.notification_unread_iv);
        mAddIv = findViewById(R.id.add_iv);
        findViewById(R.id.return_iv).setOnClickListener(this);
        findViewById(R.id.chat_history_tv).setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        setPlanTypeName(mPlanTypeName);
        setNotificationUnread(0);

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.basic_info_btn) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.message_node_btn) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.notification_center_btn) {
                    mViewPager.setCurrentItem(2);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                (i == 0 ? mBasicIfoBtn : i == 1 ? mMessageNodeBtn : mNotificationCenterBtn).setChecked(true);
            }
        });
    }

    /**
     * 设置当前页面 基本信息
     */
    public void setCurrentBasicInfo() {
        mViewPager.setCurrentItem(0);
    }

    /**
     * 通知中心的未读数量
     */
    public void setNotificationUnread(int number) {
        mNotificationUnreadIv.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    public void setPlanTypeName(String planTypeName) {
        mPlanTypeName = planTypeName;
        mTitleTv.setText(planTypeName);
    }

    public void setCancelTime(String cancelTime) {
        mCancelTime = cancelTime;
    }

    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }

    /**
     * 只有创建人可以添加计划
     */
    public void setOperatorUser(boolean operatorUser) {
        mAddIv.setVisibility(operatorUser ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_iv:
                finish();
                break;
            case R.id.chat_history_tv:
                // 被移出讨论组后只能看取消之前的历史消息
                if (!TextUtils.isEmpty(mCancelTime) && !"0".equals(mCancelTime)) {
                    MessageHistoryActivity.start(this, mProjectId, mYunxinId, SessionTypeEnum.Team, mCancelTime,
                            mTitleTv.getText().toString(), mMapRoles, mProjectName);
                } else if (!TextUtils.isEmpty(mYunxinId)) {
                    MessageHistoryActivity.start(this, mYunxinId, SessionTypeEnum.Team);
                } else {
                    setToastText("讨论组不存在");
                }
                break;
            case R.id.add_iv:
                showAddMenu();
                break;
        }
    }

    private void showAddMenu() {
        String[] items = {"新建计划", "从模板添加", "导入Project文件", "甘特图"};
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            if (which == 0) {
                CreatePlanActivity.startActivity(this, mProjectName, mProjectId, mMoldId, "", mMapRoles, mViewType);
            } else if (which == 1) {
                AddPlanFromTemplateActivity.startActivity(this, mProjectId, mMoldId, mViewType);
            } else if (which == 2) {
                CreateProjectPlanActivity.startActivity(this, mProjectId, mMoldId, mViewType);
            } else {
                PlanGanttChartActivity.startActivity(this, "projectId=" + mProjectId + "&moldId=" + mMoldId, "1", mPlanTypeName);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加了计划后回到通知中心
        if (resultCode == RESULT_OK && (requestCode == RequestCode.CREATE_PLAN || requestCode == RequestCode.ADD_TEMPLATE_PLAN || requestCode == RequestCode.CREATE_PROJECT_PLAN)) {
            setResult(RESULT_OK);
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NODE_NAME = "计划分类";
    }

    class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return PlanTypeBasicInfoFragment.newInstance(mProjectName, mProjectId, mMoldId, mMapRoles, mPlanTypeName,
                        true, "1", mViewType, "");
            } else if (i == 1) {
                return PlanMessageNodeFragment.newInstance(mMoldId);
            }
            return PlanMessageCenterFragment.newInstance(mMoldId, mProjectId, mMapRoles, mMsgType, mViewType, mProjectName, "");
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
