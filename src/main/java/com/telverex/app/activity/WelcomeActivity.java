package com.telverex.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.uikit.api.NimUIKit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 启动页：已登录进入主页，否则进入登录页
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
                goNext();
            }
        });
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
