package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalBasicInfoFragment,
 * CreateApprovalActivity, EditDraftTaskActivity.
 */
public class MatchingColumnBean implements Serializable {
    private String dataStr;
    private String groupId;
    private String workTemId;

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getWorkTemId() {
        return workTemId;
    }

    public void setWorkTemId(String workTemId) {
        this.workTemId = workTemId;
    }
}
