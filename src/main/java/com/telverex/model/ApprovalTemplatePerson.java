package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalTemplateActivity,
 * ApprovalTemplateAdapter.
 */
public class ApprovalTemplatePerson implements Serializable, ApprovalTemplateSubset {
    private String batchId;
    private String batchNumber;
    private int childCount;
    private boolean allApprovalTitle;
    private boolean expand;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isAllApprovalTitle() {
        return allApprovalTitle;
    }

    public void setAllApprovalTitle(boolean allApprovalTitle) {
        this.allApprovalTitle = allApprovalTitle;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    // 模板子行类型，ApprovalTemplateAdapter 按它选行布局
    @Override
    public int getSubSetType() {
        return 1;
    }
}
