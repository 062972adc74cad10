package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalOpinionActivity,
 * ApprovalTemplateActivity, ApprovalTemplateAdapter and others.
 */
public class RelatedNodeListBean implements Serializable {
    private String id;
    private List<RelatedInfo> relatedInfoVoList;

    public String getId() {
        return id;
    }

    public List<RelatedInfo> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }

    public void setRelatedInfoVoList(List<RelatedInfo> relatedInfoVoList) {
        this.relatedInfoVoList = relatedInfoVoList;
    }
}
