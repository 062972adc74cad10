// Stand-in for the IM SDK's TeamService (in-process IM stand-in).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {
    List<Team> queryTeamListBlock();

    Team queryTeamBlock(String tid);

    InvocationFuture<Team> queryTeam(String tid);

    TeamMember queryTeamMemberBlock(String tid, String account);
}
