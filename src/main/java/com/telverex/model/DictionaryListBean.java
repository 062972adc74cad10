package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by InformationCenterBo,
 * MessageExclusiveDictionaryFragment, ProjectExclusiveDictionaryInformationAdapter.
 */
public class DictionaryListBean implements Serializable {
    private List<AttachmentDirListBean> attachmentDirList;

    public List<AttachmentDirListBean> getAttachmentDirList() {
        return attachmentDirList;
    }

    public static class AttachmentDirListBean implements Serializable {
        private String childCounts;
        private String childUnreadFlag;
        private String contentType;
        private String createDate;
        private String displayName;
        private String folderCounts;
        private String id;
        private String operatorName;
        private String unreadFlag;

        public String getChildCounts() {
            return childCounts;
        }

        public String getChildUnreadFlag() {
            return childUnreadFlag;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getFolderCounts() {
            return folderCounts;
        }

        public String getId() {
            return id;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getUnreadFlag() {
            return unreadFlag;
        }
    }
}
