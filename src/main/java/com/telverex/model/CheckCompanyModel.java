package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyCompanyActivity,
 * EditMyCompanyProjectActivity, MineCompanyActivity.
 */
public class CheckCompanyModel implements Serializable {
    private String companyId;
    private String exist;
    private String isAimCharge;
    private String newCompanyName;
    private String oldCompanyName;
    private String pass;

    public String getCompanyId() {
        return companyId;
    }

    public String getExist() {
        return exist;
    }

    public String getIsAimCharge() {
        return isAimCharge;
    }

    public String getNewCompanyName() {
        return newCompanyName;
    }

    public String getOldCompanyName() {
        return oldCompanyName;
    }

    public String getPass() {
        return pass;
    }
}
