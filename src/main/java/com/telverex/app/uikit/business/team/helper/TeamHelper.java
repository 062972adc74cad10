package com.telverex.app.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.telverex.app.nim_demo.config.preference.Preferences;

/**
 * 群成员显示名
 */
public class TeamHelper {

    /**
     * 自己显示“我”，其他人优先用群昵称，没有时用账号
     */
    public static String getTeamMemberDisplayName(String tid, String account) {
        if (account != null && account.equals(Preferences.getUserAccount())) {
            return "我";
        }
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(tid, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return account;
    }
}
