package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalBasicInfoFragment,
 * CreateApprovalActivity, EditDraftTaskActivity and others.
 */
public class GetRelatedColumnList implements Serializable {
    private List<AttachmentBean> attList;
    private List<GetRelatedColumnList.RelatedColumnListBean> relatedColumnList;

    public List<AttachmentBean> getAttList() {
        return attList;
    }

    public List<GetRelatedColumnList.RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public static class RelatedColumnListBean implements Serializable {
        private String content;
        private String sampleColumnId;

        public String getContent() {
            return content;
        }

        public String getSampleColumnId() {
            return sampleColumnId;
        }
    }
}
