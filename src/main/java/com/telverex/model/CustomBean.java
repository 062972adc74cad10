package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalBasicInfoFragment,
 * CreateApprovalActivity, CreatePlanActivity and others.
 */
public class CustomBean implements Serializable {
    private String companyName;
    private String userId;
    private String userName;
    private String endTime;
    private String setLabelIds;
    private String sign;
    private String startTime;
    private boolean valid;

    public String getCompanyName() {
        return companyName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSetLabelIds() {
        return setLabelIds;
    }

    public String getSign() {
        return sign;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isValid() {
        return valid;
    }
}
