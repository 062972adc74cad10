package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalOpinionActivity.
 */
public class RetrialContentBean implements Serializable {
    private List<ApprovalTemplateList> relatedColumnApprovalGroupList;
    private RelatedInformationBean relatedInformation;

    public List<ApprovalTemplateList> getRelatedColumnApprovalGroupList() {
        return relatedColumnApprovalGroupList;
    }

    public RelatedInformationBean getRelatedInformation() {
        return relatedInformation;
    }

    public static class RelatedInformationBean implements Serializable {
        private ArrayList<AttachmentBean> relatedAttachmentList;
        private String retrialContent;

        public ArrayList<AttachmentBean> getRelatedAttachmentList() {
            return relatedAttachmentList;
        }

        public String getRetrialContent() {
            return retrialContent;
        }
    }
}
