package com.telverex.app.uikit.api.model.team;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料与群成员变动的分发：向 SDK 注册一次，转给界面注册的观察者
 */
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();
    private boolean sdkRegistered;

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        ensureSdkObservers();
        if (register) {
            if (!teamObservers.contains(observer)) {
                teamObservers.add(observer);
            }
        } else {
            teamObservers.remove(observer);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        ensureSdkObservers();
        if (register) {
            if (!memberObservers.contains(observer)) {
                memberObservers.add(observer);
            }
        } else {
            memberObservers.remove(observer);
        }
    }

    private void ensureSdkObservers() {
        if (sdkRegistered) {
            return;
        }
        sdkRegistered = true;
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamUpdate(new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                    o.onUpdateTeams(teams);
                }
            }
        }, true);
        service.observeTeamRemove(new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                    o.onRemoveTeam(team);
                }
            }
        }, true);
        service.observeMemberUpdate(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                    o.onUpdateTeamMember(members);
                }
            }
        }, true);
        service.observeMemberRemove(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                    o.onRemoveTeamMember(members);
                }
            }
        }, true);
    }
}
