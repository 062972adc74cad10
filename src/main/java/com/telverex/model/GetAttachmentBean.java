package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalOpinionActivity,
 * ChooseAttachmentModule, CommonWebViewActivity and others.
 */
public class GetAttachmentBean implements Serializable {
    private List<AttachmentBean> attachmentList;

    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }
}
