package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddDeficiencyActivity,
 * DeficiencyContentAdapter.
 */
public class DeficiencyReplyQuestion implements Serializable {
    private List<AttachmentBean> attachmentList;
    private String id;
    private String operatorName;
    private String title;
    private String updateDate;

    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public String getId() {
        return id;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
