package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddDeficiencyActivity,
 * AllResourcesData, CreateTaskActivity and others.
 */
public class DeficiencyQuestionBean implements Serializable {
    private List<AttachmentBean> attachmentList;
    private List<AttachmentBean> attachmentStandardList;
    private String delFlag;
    private String id;
    private String infoId;
    private String issueGroup;
    private String operatorId;
    private String operatorName;
    private String passDate;
    private String passOperatorName;
    private String qualifiedTitle;
    private ReplyBasicInformation replyBasicInformation;
    private DeficiencyReplyQuestion replyQuestion;
    private String title;
    private String updateDate;

    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public List<AttachmentBean> getAttachmentStandardList() {
        return attachmentStandardList;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getId() {
        return id;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getIssueGroup() {
        return issueGroup;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getPassDate() {
        return passDate;
    }

    public String getPassOperatorName() {
        return passOperatorName;
    }

    public String getQualifiedTitle() {
        return qualifiedTitle;
    }

    public ReplyBasicInformation getReplyBasicInformation() {
        return replyBasicInformation;
    }

    public DeficiencyReplyQuestion getReplyQuestion() {
        return replyQuestion;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
