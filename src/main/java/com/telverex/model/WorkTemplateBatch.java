package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalAllMsg,
 * ApprovalOpinionActivity, ApprovalTemplateActivity and others.
 */
public class WorkTemplateBatch implements Serializable {
    private String id;
    private List<RelatedNodeListBean> relatedNodeList;
    private String workTemplateBatchNumber;

    public String getId() {
        return id;
    }

    public List<RelatedNodeListBean> getRelatedNodeList() {
        return relatedNodeList;
    }

    public String getWorkTemplateBatchNumber() {
        return workTemplateBatchNumber;
    }
}
