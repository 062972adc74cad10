package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by MineCompanyActivity,
 * MyCompanyFragment.
 */
public class MineCompanyPerson implements Serializable {
    private List<InvitePersonLevelOne> inviteList;
    private String isSecondUser;
    private String officeName;
    private int officeUserCounts;

    public List<InvitePersonLevelOne> getInviteList() {
        return inviteList;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }

    public String getOfficeName() {
        return officeName;
    }

    public int getOfficeUserCounts() {
        return officeUserCounts;
    }
}
