package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreateRecordActivity,
 * EditDraftTaskActivity, PlanListAdapter and others.
 */
public class SelectPlanIdBean implements Serializable {
    private List<String> idList;
    private String modeId;

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public String getModeId() {
        return modeId;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }
}
