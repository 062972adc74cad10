package com.telverex.app.uikit.business.session.fragment;

import android.widget.Toast;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群聊 Fragment：已不在群内时不允许发消息
 */
public class TeamMessageFragment extends MessageFragment {

    private Team team;

    public void setTeam(Team team) {
        this.team = team;
    }

    /** 定位到的城市，天气按钮使用 */
    public void setLocalCity(String city) {
        setMessageLocalCity(city);
    }

    @Override
    protected boolean isAllowSendMessage(IMMessage message) {
        if (team == null || !team.isMyTeam()) {
            Toast.makeText(getActivity(), "您已不在该群中，不能发送消息", Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.isAllowSendMessage(message);
    }
}
