package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanBasicInfoPercentFragment,
 * PlanBasicInfoQuantityFragment, PlanInfoActivity and others.
 */
public class RelatedInfoVoListBean implements Serializable {
    private String companyName;
    private String isDel;
    private String parName;
    private String type;
    private String userId;
    private String userName;

    public String getCompanyName() {
        return companyName;
    }

    public String getIsDel() {
        return isDel;
    }

    public String getParName() {
        return parName;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
