package com.telverex.app.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.app.uikit.api.model.SimpleCallback;

/**
 * 群资料查询：本地已有的直接返回，否则向 SDK 请求
 */
public class TeamDataCache {

    private static final TeamDataCache sInstance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return sInstance;
    }

    /** 本地已有的群，没有时为 null */
    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (callback != null) {
                    callback.onResult(true, team, 200);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onResult(false, null, code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onResult(false, null, -1);
                }
            }
        });
    }
}
