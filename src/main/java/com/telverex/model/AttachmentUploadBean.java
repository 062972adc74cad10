package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AttachmentUtils.
 */
public class AttachmentUploadBean implements Serializable {
    private String amount;
    private String fileName;
    private String filePath;
    private String fileSize;
    private String fileVersionId;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileVersionId(String fileVersionId) {
        this.fileVersionId = fileVersionId;
    }

    // fastjson writes the upload list through these getters
    public String getAmount() {
        return amount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileVersionId() {
        return fileVersionId;
    }
}
