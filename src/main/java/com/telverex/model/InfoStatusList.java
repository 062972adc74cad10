package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AppRecordChangeList,
 * PlanMessageNodeAdapter, PlanMessageNodeFragment and others.
 */
public class InfoStatusList implements Serializable {
    private String companyName;
    private String createDate;
    private String infoEndTime;
    private String labelNames;
    private String operatorName;
    private String status;
    private String userId;
    private String userName;

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getInfoEndTime() {
        return infoEndTime;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
