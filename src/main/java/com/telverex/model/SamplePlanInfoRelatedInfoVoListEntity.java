package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreatePlanActivity.
 */
public class SamplePlanInfoRelatedInfoVoListEntity implements Serializable {
    private String companyName;
    private String type;
    private String userId;
    private String userName;

    public String getCompanyName() {
        return companyName;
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
