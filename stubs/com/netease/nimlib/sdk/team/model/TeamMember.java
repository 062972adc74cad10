// Stand-in for the IM SDK's TeamMember (in-process IM stand-in).
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface TeamMember extends Serializable {
    String getAccount();

    String getTeamNick();
}
