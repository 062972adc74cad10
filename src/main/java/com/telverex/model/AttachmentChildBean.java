package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentBean, AttachmentBo,
 * AttachmentGridForMergerActivity and others.
 */
public class AttachmentChildBean implements Serializable {
    private String amount;
    private String dirId;
    private String displayName;
    private String filePath;
    private String fileSize;
    private String fileVersionId;
    private String fileVersionName;
    private String id;
    private String localPath;
    private String relatedCounts;
    private String uploadDate;
    private String userId;
    private String userName;
    private boolean canSelect;
    private boolean checked;

    public String getAmount() {
        return amount;
    }

    public String getDirId() {
        return dirId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileVersionId() {
        return fileVersionId;
    }

    public String getFileVersionName() {
        return fileVersionName;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRelatedCounts() {
        return relatedCounts;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
