package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalOpinionActivity,
 * ChooseAttachmentModule, CommonWebViewActivity and others.
 */
public class GetAttachmentBean implements Serializable {
    private ArrayList<AttachmentBean> attachmentList;

    public ArrayList<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }
}
