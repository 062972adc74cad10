// Stand-in for the IM SDK's Team (in-process IM stand-in).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    TeamTypeEnum getType();

    int getMemberCount();

    boolean isMyTeam();

    /** Server-side extension JSON, e.g. {"teamType":"21"}. */
    String getExtServer();
}
