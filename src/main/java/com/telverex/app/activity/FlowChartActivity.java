package com.telverex.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.FlowChartBaseInfoFragment;
import com.telverex.app.fragment.FlowChartMessageNodeFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程图节点：基本信息页 (FlowChartBaseInfoFragment) 与节点记录页 (FlowChartMessageNodeFragment)。
 * webMsg 是流程图页面点中节点时给出的 JSON（含 keyId）；基本信息页加载后回填标题、讨论组与开始/结束按钮。
 */
public class FlowChartActivity extends BaseActivity implements View.OnClickListener {

    private static final String WEB_MSG = "webMsg";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String VIEW_TYPE = "viewType";
    private static final String TYPE = "type";
    private static final String ROLES_MAP = "map";

    private String mWebMsg;
    private String mKeyId = "";
    private String mProjectId;
    private String mProjectName;
    private String mViewType;
    private String mType;
    private MapRoles mMapRoles;

    private String mCancelTime;
    private String mYunxinId;
    private String mStatusFlag;

    private TextView mTitleTv;
    private TextView mStatusTv;
    private TextView mCreateWorkTv;
    private View mChatIv;
    private RadioButton mBaseInfoBtn;
    private RadioButton mNodeBtn;
    private ViewPager mViewPager;

    /**
     * @param type "draft" 为草稿节点，其余为已发布节点
     */
    public static void start(Context context, String webMsg, String projectId, String projectName, MapRoles map,
                             String viewType, String type) {
        Intent intent = new Intent(context, FlowChartActivity.class);
        intent.putExtra(WEB_MSG, webMsg);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, map);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mWebMsg = intent.getStringExtra(WEB_MSG);
        mProjectId = intent.getStringExtra(PROJECT_ID);
        mProjectName = intent.getStringExtra(PROJECT_NAME);
        mViewType = intent.getStringExtra(VIEW_TYPE);
        mType = intent.getStringExtra(TYPE);
        mMapRoles = (MapRoles) intent.getSerializableExtra(ROLES_MAP);
        try {
            mKeyId = String.valueOf(new JSONObject(mWebMsg).get("keyId"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_flow_chart);
        initView();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.flow_chart_title_tv);
        mStatusTv = findViewById(R.id.flow_chart_status_tv);
        mCreateWorkTv = findViewById(R.id.flow_chart_create_work_tv);
        mChatIv = findViewById(R.id.flow_chart_chat_iv);
        mBaseInfoBtn = findViewById(R.id.flow_chart_base_info_btn);
        mNodeBtn = findViewById(R.id.flow_chart_node_btn);
        mViewPager = findViewById(R.id.flow_chart_view_pager);
        findViewById(R.id.flow_chart_back_iv).setOnClickListener(this);
        mStatusTv.setOnClickListener(this);
        mCreateWorkTv.setOnClickListener(this);
        mChatIv.setOnClickListener(this);
        mBaseInfoBtn.setOnClickListener(this);
        mNodeBtn.setOnClickListener(this);
        // 草稿节点还不能新建工作，也没有节点记录
        if ("draft".equals(mType)) {
            mCreateWorkTv.setVisibility(View.GONE);
            mNodeBtn.setVisibility(View.GONE);
        }

        mViewPager.setAdapter(new FlowPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBaseInfoBtn.setChecked(position == 0);
                mNodeBtn.setChecked(position == 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flow_chart_back_iv:
                finish();
                break;
            case R.id.flow_chart_base_info_btn:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.flow_chart_node_btn:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.flow_chart_status_tv:
                String text = mStatusTv.getText().toString();
                if ("开始".equals(text)) {
                    updateNodeStatus(Urls.FLOW_CHART_START, "确定开始该节点？", "结束");
                } else if ("结束".equals(text) && mStatusTv.isClickable()) {
                    updateNodeStatus(Urls.FLOW_CHART_END, "确定结束该节点？", null);
                }
                break;
            case R.id.flow_chart_create_work_tv:
                showCreateWorkDialog();
                break;
            case R.id.flow_chart_chat_iv:
                openChat();
                break;
        }
    }

    /** 节点下新建工作，新工作带上节点 keyId */
    private void showCreateWorkDialog() {
        final String[] items = {"新建记录", "新建任务", "新建审批", "新建质量问题"};
        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            CreateRecordActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mKeyId);
                            break;
                        case 1:
                            CreateTaskActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mKeyId);
                            break;
                        case 2:
                            CreateApprovalActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mKeyId, true);
                            break;
                        default:
                            CreateDeficiencyActivity.startActivity(this, mProjectId, mProjectName, mMapRoles, mViewType, mKeyId);
                            break;
                    }
                })
                .show();
    }

    /** 开始或结束节点；成功后流程图页返回时刷新 */
    private void updateNodeStatus(final String url, String message, final String nextText) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> OkGo.<CommonResponse<Void>>post(url)
                        .tag(this)
                        .params("id", mKeyId)
                        .params("operatorId", Preferences.getUserID())
                        .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(FlowChartActivity.this).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {
                                    FlowChartWebViewActivity.NEED_REFRESH = true;
                                    if (nextText == null) {
                                        setEndStatus("结束");
                                        setCreateWork(false);
                                    } else {
                                        setStartOrEnd(nextText);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }))
                .show();
    }

    /** 讨论组：已取消的只看历史消息（截止到取消时间），否则进入群聊 */
    private void openChat() {
        if (TextUtils.isEmpty(mYunxinId)) {
            setToastText("讨论组不存在");
            return;
        }
        String title = mTitleTv.getText().toString();
        if ("null".equals(mCancelTime) || TextUtils.isEmpty(mCancelTime) || "0".equals(mCancelTime)) {
            String type = "2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "1" : "";
            SessionHelper.styleStartTeamSession(this, mYunxinId, title, mProjectId, mProjectName, "", "",
                    mStatusFlag, type, true, mMapRoles, true);
        } else {
            String endTime = String.valueOf(Long.parseLong(mCancelTime) + 999);
            NIMClient.getService(MsgService.class).clearChattingHistory(mYunxinId, SessionTypeEnum.Team);
            MessageHistoryActivity.start(this, mProjectId, mYunxinId, SessionTypeEnum.Team, endTime, title, mMapRoles, mProjectName);
        }
    }

    /** 节点标题 */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /** 节点讨论组 */
    public void setTeamChatInfo(String cancelTime, String yunxinId, String statusFlag) {
        mCancelTime = cancelTime;
        mYunxinId = yunxinId;
        mStatusFlag = statusFlag;
        mChatIv.setVisibility(TextUtils.isEmpty(yunxinId) ? View.GONE : View.VISIBLE);
    }

    /** 管理者可开始（未开始时）或结束（已开始时）节点 */
    public void setStartOrEnd(String text) {
        mStatusTv.setText(text);
        mStatusTv.setClickable(true);
        mStatusTv.setVisibility(View.VISIBLE);
    }

    /** 节点已结束：只显示状态 */
    public void setEndStatus(String text) {
        mStatusTv.setText(text);
        mStatusTv.setClickable(false);
        mStatusTv.setVisibility(View.VISIBLE);
    }

    public void setCreateWork(boolean enable) {
        mCreateWorkTv.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 草稿节点不显示状态 */
    public void hideStatus() {
        mStatusTv.setVisibility(View.GONE);
    }

    class FlowPagerAdapter extends FragmentPagerAdapter {

        FlowPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FlowChartBaseInfoFragment.start(mWebMsg, mProjectId, mProjectName, mMapRoles, mViewType, mType);
            }
            return FlowChartMessageNodeFragment.start(mWebMsg, mViewType);
        }

        @Override
        public int getCount() {
            return "draft".equals(mType) ? 1 : 2;
        }
    }
}
