/*
 * Serializable holder of approval data delivered together: preset approvals, all approver users
 * and approval advices as RelatedInfo lists, plus a list of WorkTemplateBatch groups. The
 * accessors pass the lists through by reference, with no copying or checks.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.List;

public class ApprovalAllMsg implements Serializable {

    private List<RelatedInfo> presetApprovalList;
    private List<RelatedInfo> allApproverUser;

    public List<RelatedInfo> getPresetApprovalList() {
        return presetApprovalList;
    }

    public void setPresetApprovalList(List<RelatedInfo> presetApprovalList) {
        this.presetApprovalList = presetApprovalList;
    }

    /**
     * Declared after the first accessors, but where a field sits in the source has no effect on
     * how the accessors use it.
     */
    private List<WorkTemplateBatch> workTemplateBatchList;

    private List<RelatedInfo> approvalAdvices;


    public List<WorkTemplateBatch> getWorkTemplateBatchList() {
        return workTemplateBatchList;
    }

    public void setWorkTemplateBatchList(List<WorkTemplateBatch> workTemplateBatchList) {
        this.workTemplateBatchList = workTemplateBatchList;
    }

    public List<RelatedInfo> getAllApproverUser() {
        return allApproverUser;
    }

    public void setAllApproverUser(List<RelatedInfo> allApproverUser) {
        this.allApproverUser = allApproverUser;
    }


    public List<RelatedInfo> getApprovalAdvices() {
        return approvalAdvices;
    }

    public void setApprovalAdvices(List<RelatedInfo> approvalAdvices) {
        this.approvalAdvices = approvalAdvices;
    }

}
