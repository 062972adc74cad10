package com.telverex.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.SlidingFragmentActivity;
import com.telverex.app.fragment.SlidingLeftMenuFragment;
import com.telverex.app.fragment.SlidingManageCompanyFragment;
import com.telverex.app.fragment.SlidingMyProjectListFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.greendao.dao.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：左侧滑菜单 + 内容区（项目列表 / 公司管理 / 个人信息 / 设置 / 帮助中心）
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

    public static final int MY_PROJECT_PAGE = 1;
    public static final int MY_COMPANY_PAGE = 2;

    public static final String KICK_OUT = "KICK_OUT";
    public static final String ACTION_MAIN = "com.telverex.MainActivity";

    /** 从工作项进入基础信息的页面，返回时一起关闭 */
    public static List<Activity> contactToBaseInfoActivities = new ArrayList<>();
    /** 选择项目上传文件时打开的页面，上传成功后一起关闭 */
    public static List<Activity> uploadFileActivities = new ArrayList<>();

    /** 聊天推送标题：项目名和标题的第二、三部分 */
    public static String SEND_MESSAGE_PROJECT_NAME;
    public static String SEND_TITLE_PART_TWO;
    public static String SEND_TITLE_PART_THREE;

    private TextView mTitleTv;
    private RadioButton mProjectRb;
    private RadioButton mCompanyRb;
    private MainReceiver mReceiver;

    /**
     * @param type 进入方式，"0" 登录后进入，"1" 离线页返回
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 退出登录：关闭所有页面（exitApp 广播）并打开登录页。调用前由调用方清除登录信息
     *
     * @param kickOut 是否被踢下线
     */
    public static void logout(Context context, boolean kickOut) {
        context.sendBroadcast(new Intent("exitApp"));
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mobile", Preferences.getLastLoginUserMobile());
        intent.putExtra(KICK_OUT, kickOut);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.menu_frame_left);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new SlidingLeftMenuFragment()).commit();
        getSlidingMenu().setBehindOffsetDp(BaseApplication.screenWidth / 4);
        getSlidingMenu().setAboveClickMode(1);

        mTitleTv = findViewById(R.id.main_title_tv);
        mProjectRb = findViewById(R.id.main_project_rb);
        mCompanyRb = findViewById(R.id.main_company_rb);
        TextView userTv = findViewById(R.id.main_user_tv);
        userTv.setText(Preferences.getUserName());
        findViewById(R.id.main_menu_iv).setOnClickListener(this);
        mProjectRb.setOnClickListener(this);
        mCompanyRb.setOnClickListener(this);

        // 只收本应用发出的广播
        mReceiver = new MainReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, new IntentFilter(ACTION_MAIN), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, new IntentFilter(ACTION_MAIN));
        }

        // 从拍照页选择项目上传：带着上传信息进入项目列表
        SlidingMyProjectListFragment projectFragment = new SlidingMyProjectListFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null && "1".equals(extras.getString("MainActivity"))) {
            uploadFileActivities.add(this);
            projectFragment.setArguments(extras);
        }
        switchContent(projectFragment, getString(R.string.xzxm), MY_PROJECT_PAGE);

        // 登录后（含已保存的登录）同步离线数据，并每 10 分钟再同步
        if ("0".equals(getIntent().getStringExtra("type"))) {
            DataBaseUtils.getSingleton().syncData(false);
            DataBaseUtils.getSingleton().syncDataSleep();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_iv:
                toggle();
                break;
            case R.id.main_project_rb:
                switchContent(new SlidingMyProjectListFragment(), getString(R.string.xzxm), MY_PROJECT_PAGE);
                break;
            case R.id.main_company_rb:
                switchContent(new SlidingManageCompanyFragment(), "公司管理", MY_COMPANY_PAGE);
                break;
        }
    }

    /**
     * 切换内容区，并关闭侧滑菜单
     *
     * @param position 1 项目页，2 公司页，0 其他
     */
    public void switchContent(Fragment fragment, String title, int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_frame, fragment).commitAllowingStateLoss();
        mTitleTv.setText(title);
        buttonChecked(position);
        showContent();
    }

    /**
     * 底部按钮选中状态
     */
    public void buttonChecked(int page) {
        mProjectRb.setChecked(page == MY_PROJECT_PAGE);
        mCompanyRb.setChecked(page == MY_COMPANY_PAGE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        uploadFileActivities.remove(this);
        super.onDestroy();
    }

    /**
     * 接口返回 401 时被踢下线
     */
    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (KICK_OUT.equals(intent.getStringExtra("kind"))) {
                Preferences.removeLoginState();
                logout(MainActivity.this, true);
                OkGo.getInstance().cancelAll();
                NIMClient.getService(AuthService.class).logout();
            }
        }
    }
}
