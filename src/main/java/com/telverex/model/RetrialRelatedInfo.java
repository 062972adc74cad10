/*
 * Carries two separate lists of RelatedInfo side by side. The setters keep the caller's list
 * references, so later changes to those lists show through the getters. Both lists start null, and
 * unlike RelatedInfo this class is not Serializable.
 */
package com.telverex.model;

import java.util.List;

/**复审时的审批流中人员信息的封装实体
 */

public class RetrialRelatedInfo {

    private List<RelatedInfo> relationInformationList;
    private List<RelatedInfo> relatedWorkTemplateUserList;

    public List<RelatedInfo> getRelationInformationList() {
        return relationInformationList;
    }

    public void setRelationInformationList(List<RelatedInfo> relationInformationList) {
        this.relationInformationList = relationInformationList;
    }

    public List<RelatedInfo> getRelatedWorkTemplateUserList() {
        return relatedWorkTemplateUserList;
    }

    public void setRelatedWorkTemplateUserList(List<RelatedInfo> relatedWorkTemplateUserList) {
        this.relatedWorkTemplateUserList = relatedWorkTemplateUserList;
    }
}
