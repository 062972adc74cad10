package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractClassificationAdapter,
 * CostRVAdapter, PlanAdapter and others.
 */
public class PlanMoldBean implements Serializable {
    private int appUnreadCounts;
    private String content;
    private String createDate;
    private String id;
    private String name;
    private String operatorId;
    private String operatorName;
    private List<RelatedInfoVoListBean> relatedInfoVoList;
    private String statusFlag;
    private String yunxinId;

    public int getAppUnreadCounts() {
        return appUnreadCounts;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public List<RelatedInfoVoListBean> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getYunxinId() {
        return yunxinId;
    }
}
