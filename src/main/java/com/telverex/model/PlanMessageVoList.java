package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanMessageCenterFragment,
 * PlanMessageVoActivity, PlanMessageVoAdapter and others.
 */
public class PlanMessageVoList implements Serializable {
    private String attribute;
    private String childCounts;
    private String contractId;
    private long createDate;
    private String instoreId;
    private String mergeUserNames;
    private String moldName;
    private String operatorName;
    private String planId;
    private List<PlanMessageVoList> planMessageVoList;
    private String status;
    private String title;
    private String type;
    private String unreadCounts;

    public String getAttribute() {
        return attribute;
    }

    public String getChildCounts() {
        return childCounts;
    }

    public String getContractId() {
        return contractId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getInstoreId() {
        return instoreId;
    }

    public String getMergeUserNames() {
        return mergeUserNames;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getPlanId() {
        return planId;
    }

    public List<PlanMessageVoList> getPlanMessageVoList() {
        return planMessageVoList;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnreadCounts() {
        return unreadCounts;
    }

    public void setUnreadCounts(String unreadCounts) {
        this.unreadCounts = unreadCounts;
    }
}
