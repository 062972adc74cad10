package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by MineCompanyActivity,
 * MyCompanyFragment.
 */
public class InviteCompanyInfos implements Serializable {
    private String companyName;
    private String createDate;
    private String inviterName;

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getInviterName() {
        return inviterName;
    }
}
