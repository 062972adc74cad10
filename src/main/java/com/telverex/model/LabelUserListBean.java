package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreateApprovalActivity,
 * CreateRecordActivity, CreateTaskActivity and others.
 */
public class LabelUserListBean implements Serializable {
    private String groupId;
    private String id;
    private String labelId;
    private String labelName;
    private String labelType;
    private String parentId;
    private String parentLabelName;
    private String parentName;
    private String parentPositionName;
    private String positionName;
    private String templateName;
    private String type;
    private String workTemplateId;
    private String createDate;
    private String delFlag;
    private boolean isNewRecord;
    private String moduleFlag;
    private String operatorId;
    private String projectId;
    private String sort;
    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentLabelName() {
        return parentLabelName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentPositionName() {
        return parentPositionName;
    }

    public void setParentPositionName(String parentPositionName) {
        this.parentPositionName = parentPositionName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getType() {
        return type;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public void setModuleFlag(String moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
