package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by
 * StoreInInfoItemAddFeedbackActivity.
 */
public class StoreInInfoFeedBackBean implements Serializable {
    private List<AttachmentBean> appFileList;
    private CommonContentBean commonContent;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public CommonContentBean getCommonContent() {
        return commonContent;
    }

    public static class CommonContentBean implements Serializable {
        private String content;
        private String createDate;
        private String operatorName;

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }
}
