package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanTypeBasicInfoFragment.
 */
public class PlanMoldInfo implements Serializable {
    private List<AttachmentBean> appFileList;
    private String cancelTime;
    private PlanMoldBean mold;
    private String projectName;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public PlanMoldBean getMold() {
        return mold;
    }

    public String getProjectName() {
        return projectName;
    }
}
