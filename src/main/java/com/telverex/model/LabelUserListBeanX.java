package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ModelLabelListFragment,
 * ProjectListModel.
 */
public class LabelUserListBeanX implements Serializable {
    private String createDate;
    private String delFlag;
    private String id;
    private String labelId;
    private String labelName;
    private String labelType;
    private List<LabelUserListBean> labelUserList;
    private String moduleFlag;
    private String operatorId;
    private String parentId;
    private String parentName;
    private String parentPositionName;
    private String positionName;
    private String sort;
    private String templateName;
    private String userId;
    private boolean expand;
    private boolean isNewRecord;

    public String getCreateDate() {
        return createDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getId() {
        return id;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public List<LabelUserListBean> getLabelUserList() {
        return labelUserList;
    }

    public String getModuleFlag() {
        return moduleFlag;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentPositionName() {
        return parentPositionName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getSort() {
        return sort;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isIsNewRecord() {
        return isNewRecord;
    }
}
