package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by FolderBaseInfoFragment,
 * HandOverAdministratorActivity, InformationCenterBo.
 */
public class AttachmentDir implements Serializable {
    private List<AttachmentDir.AdminChangeListBean> adminChangeList;
    private AttachmentDirBean attachmentDir;

    public List<AttachmentDir.AdminChangeListBean> getAdminChangeList() {
        return adminChangeList;
    }

    public AttachmentDirBean getAttachmentDir() {
        return attachmentDir;
    }

    public static class AdminChangeListBean implements Serializable {
        private String createDate;
        private String userId;
        private String userName;

        public String getCreateDate() {
            return createDate;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class AttachmentDirBean implements Serializable {
        private String displayName;
        private List<RelatedInfo> relatedInfoVoList;

        public String getDisplayName() {
            return displayName;
        }

        public List<RelatedInfo> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }
    }
}
