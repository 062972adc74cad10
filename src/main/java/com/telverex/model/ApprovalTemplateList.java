package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalBasicInfoFragment,
 * ApprovalColumnAdapter, ApprovalOpinionActivity and others.
 */
public class ApprovalTemplateList implements Serializable {
    private List<ApprovalTemplateList> approvalCommentsWorkTemplateList;
    private String attachmentDirTitle;
    private int ccSelectNum;
    private int ccSelectStatus;
    private List<ApprovalTemplateList> childWorkTemplateList;
    private String createDate;
    private List<RelatedColumnListBean> customColumnList;
    private String id;
    private LabelUserListBean labelUserTemplate;
    private String operatorName;
    private int personSelectNum;
    private int personSelectStatus;
    private List<PreWorkTemplateListBean> preWorkTemplateList;
    private List<WorkTemplateBatch> relatedBatchList;
    private List<RelatedInfo> relatedCCPeopleList;
    private List<RelatedColumnListBean> relatedColumnApprovalList;
    private List<ApprovalTemplateList> relatedColumnGroupList;
    private List<RelatedColumnListBean> relatedColumnList;
    private List<RelatedInfo> relatedInfoVoList;
    private List<RelatedNodeListBean> relatedNodeList;
    private List<ApprovalTemplateList> retrialWorkTemplateList;
    private List<SampleColumnListBean> sampleColumnList;
    private List<Object> subSetList;
    private String title;
    private String type;
    private String updateDate;
    private String updateUserName;
    private List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> workTemplateEnclosureGroupList;
    private String workTemplateId;
    private String workTemplateTitle;
    private boolean templateCheck;
    private boolean personSelected;

    // 可选审批人数：审批人中除类型"1"、"3"以外的人数，与审批人标题行的人数一致
    public int getChildrenCount() {
        int count = 0;
        if (relatedInfoVoList != null) {
            for (RelatedInfo info : relatedInfoVoList) {
                if (!"1".equals(info.getType()) && !"3".equals(info.getType())) {
                    count++;
                }
            }
        }
        return count;
    }

    // 抄送人数
    public int getCCChildrenCount() {
        return relatedCCPeopleList == null ? 0 : relatedCCPeopleList.size();
    }

    public List<ApprovalTemplateList> getApprovalCommentsWorkTemplateList() {
        return approvalCommentsWorkTemplateList;
    }

    public String getAttachmentDirTitle() {
        return attachmentDirTitle;
    }

    public int getCcSelectNum() {
        return ccSelectNum;
    }

    public void setCcSelectNum(int ccSelectNum) {
        this.ccSelectNum = ccSelectNum;
    }

    public int getCcSelectStatus() {
        return ccSelectStatus;
    }

    public void setCcSelectStatus(int ccSelectStatus) {
        this.ccSelectStatus = ccSelectStatus;
    }

    public List<ApprovalTemplateList> getChildWorkTemplateList() {
        return childWorkTemplateList;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<RelatedColumnListBean> getCustomColumnList() {
        return customColumnList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LabelUserListBean getLabelUserTemplate() {
        return labelUserTemplate;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getPersonSelectNum() {
        return personSelectNum;
    }

    public void setPersonSelectNum(int personSelectNum) {
        this.personSelectNum = personSelectNum;
    }

    public int getPersonSelectStatus() {
        return personSelectStatus;
    }

    public void setPersonSelectStatus(int personSelectStatus) {
        this.personSelectStatus = personSelectStatus;
    }

    public List<PreWorkTemplateListBean> getPreWorkTemplateList() {
        return preWorkTemplateList;
    }

    public List<WorkTemplateBatch> getRelatedBatchList() {
        return relatedBatchList;
    }

    public List<RelatedInfo> getRelatedCCPeopleList() {
        return relatedCCPeopleList;
    }

    public void setRelatedCCPeopleList(List<RelatedInfo> relatedCCPeopleList) {
        this.relatedCCPeopleList = relatedCCPeopleList;
    }

    public List<RelatedColumnListBean> getRelatedColumnApprovalList() {
        return relatedColumnApprovalList;
    }

    public List<ApprovalTemplateList> getRelatedColumnGroupList() {
        return relatedColumnGroupList;
    }

    public void setRelatedColumnGroupList(List<ApprovalTemplateList> relatedColumnGroupList) {
        this.relatedColumnGroupList = relatedColumnGroupList;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public List<RelatedInfo> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }

    public void setRelatedInfoVoList(List<RelatedInfo> relatedInfoVoList) {
        this.relatedInfoVoList = relatedInfoVoList;
    }

    public List<RelatedNodeListBean> getRelatedNodeList() {
        return relatedNodeList;
    }

    public void setRelatedNodeList(List<RelatedNodeListBean> relatedNodeList) {
        this.relatedNodeList = relatedNodeList;
    }

    public List<ApprovalTemplateList> getRetrialWorkTemplateList() {
        return retrialWorkTemplateList;
    }

    public List<SampleColumnListBean> getSampleColumnList() {
        return sampleColumnList;
    }

    public void setSampleColumnList(List<SampleColumnListBean> sampleColumnList) {
        this.sampleColumnList = sampleColumnList;
    }

    @SuppressWarnings("unchecked")
    public List<ApprovalTemplateSubset> getSubSetList() {
        return (List<ApprovalTemplateSubset>) (List<?>) subSetList;
    }

    public void setSubSetList(List<Object> subSetList) {
        this.subSetList = subSetList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> getWorkTemplateEnclosureGroupList() {
        return workTemplateEnclosureGroupList;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public String getWorkTemplateTitle() {
        return workTemplateTitle;
    }

    public boolean isTemplateCheck() {
        return templateCheck;
    }

    public void setTemplateCheck(boolean templateCheck) {
        this.templateCheck = templateCheck;
    }

    public void setPersonSelected(boolean personSelected) {
        this.personSelected = personSelected;
    }

    public static class InfoTemplateListBean implements Serializable {
        private String dictBasicValue;
        private String sumIds;
        private String content;

        public String getDictBasicValue() {
            return dictBasicValue;
        }

        public String getSumIds() {
            return sumIds;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class SampleColumnListBean implements Serializable {
        private String delFlagX;
        private String idX;
        private String titleX;

        public void setDelFlagX(String delFlagX) {
            this.delFlagX = delFlagX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public void setTitleX(String titleX) {
            this.titleX = titleX;
        }
    }

    public static class WorkTemplateEnclosureGroupListBean implements Serializable {
        private String enclosureGroupName;
        private String idX;

        public String getEnclosureGroupName() {
            return enclosureGroupName;
        }

        public String getIdX() {
            return idX;
        }
    }
}
