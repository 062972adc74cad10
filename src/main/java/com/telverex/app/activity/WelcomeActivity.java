package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.ServiceSettings;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.LoginGuideFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 启动页：首次进入先看引导页；协议有新版本时请用户同意；然后已登录进入主页，否则进入登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 先显示启动页，再跳转
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Preferences.getUserFirstEnter())) {
                    showGuide();
                } else {
                    checkAgreement();
                }
            }
        });
    }

    /**
     * 引导页，最后一页点“立即体验”后检查协议
     */
    private void showGuide() {
        setContentView(R.layout.activity_login_guide);
        final int[] pages = {R.layout.guide_page_one, R.layout.guide_page_two, R.layout.guide_page_three};
        final View startBtn = findViewById(R.id.guide_start_btn);
        ViewPager pager = findViewById(R.id.guide_vp);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return LoginGuideFragment.newInstance(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startBtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.saveUserFirstEnter("1");
                checkAgreement();
            }
        });
    }

    /**
     * 服务器的协议版本与已同意的不同时请用户同意，否则继续
     */
    private void checkAgreement() {
        OkGo.<CommonResponse<String>>post(Urls.CHECK_SECRET_AGREEMENT)
                .tag(this)
                .execute(new JsonDialogCallBack<CommonResponse<String>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        String version = response.body() == null ? null : response.body().data;
                        if (!TextUtils.isEmpty(version) && !version.equals(Preferences.getSecretAgreement())) {
                            showAgreement(version);
                        } else {
                            goNext();
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        super.onError(response);
                        goNext();
                    }
                });
    }

    /**
     * 服务协议和隐私政策：同意后保存版本并告知高德地图，不同意则退出
     */
    private void showAgreement(final String version) {
        View links = LayoutInflater.from(this).inflate(R.layout.dialog_secret_agreement, null);
        links.findViewById(R.id.agreement_tv).setOnClickListener(v ->
                startActivity(new Intent(this, AgreementActivity.class)));
        links.findViewById(R.id.privacy_tv).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyClauseActivity.class)));
        new CustomDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setMessage("请您阅读并同意《服务协议》和《隐私政策》后开始使用")
                .addView(links)
                .setCancelable(false)
                .setNegativeButton("不同意", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    Preferences.saveSecretAgreementVersion(version);
                    ServiceSettings.updatePrivacyShow(getApplicationContext(), true, true);
                    ServiceSettings.updatePrivacyAgree(getApplicationContext(), true);
                    goNext();
                })
                .create().show();
    }

    private void goNext() {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(Preferences.getUserID())) {
            LoginActivity.start(this, Preferences.getLastLoginUserMobile(), "");
        } else {
            MainActivity.start(this, "0");
            openNotifiedTeam();
        }
        finish();
    }

    /**
     * 点击通知栏进入时（NotificationBroadcastReceiver）打开消息所在的讨论组
     */
    @SuppressWarnings("unchecked")
    private void openNotifiedTeam() {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages == null || messages.isEmpty() || messages.get(0).getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        String tid = messages.get(0).getSessionId();
        String teamType = "";
        Team team = NimUIKit.getTeamProvider().getTeamById(tid);
        try {
            teamType = new JSONObject(team.getExtServer()).getString("teamType");
        } catch (JSONException | NullPointerException e) {
            // 没有群类型时按普通群打开
        }
        SessionHelper.startStyleTeamSession(this, tid, null, teamType, "", "", "", null, false, "notification");
    }
}
