/*
 * Wraps a single list of RelatedInfo entries, which is returned and replaced by reference with no
 * checks.
 */
package com.telverex.model;

import java.util.List;

public class ApprovalAllRelated {

    private List<RelatedInfo> approvalAllRelatedList;

    public List<RelatedInfo> getApprovalAllRelatedList() {
        return approvalAllRelatedList;
    }

    public void setApprovalAllRelatedList(List<RelatedInfo> approvalAllRelatedList) {
        this.approvalAllRelatedList = approvalAllRelatedList;
    }
}
