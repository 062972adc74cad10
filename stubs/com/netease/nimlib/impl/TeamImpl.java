// Stand-in for the IM SDK's team object (in-process IM stand-in).
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

class TeamImpl implements Team {
    final String id;
    String name;
    String extServer;
    final List<TeamMember> members = new ArrayList<>();

    TeamImpl(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TeamTypeEnum getType() {
        return TeamTypeEnum.Advanced;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public boolean isMyTeam() {
        String me = NimStore.get().getAccount();
        for (TeamMember member : members) {
            if (member.getAccount().equals(me)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    static class Member implements TeamMember {
        final String account;
        final String nick;

        Member(String account, String nick) {
            this.account = account;
            this.nick = nick;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getTeamNick() {
            return nick;
        }
    }
}
