/*
 * Holds a list of work records as plain mutable data. The outer object keeps one `ArrayList` of
 * `BasicInfoListBean` records. Each record holds mostly text fields, three `int` fields, one
 * `boolean`, two references to member-less nested types and its own list of `RelatedInfoBean`
 * entries. Every method either returns one field or replaces it. Nothing is validated, converted,
 * copied or derived, so setters can be called in any order and the state is simply the last value
 * given to each field.
 */
package com.telverex.model;

import java.util.ArrayList;

/**
 * No constructor is declared, so `new FlowAllWorkListBean()` starts with `basicInfoList` null.
 * `getBasicInfoList` returns null until `setBasicInfoList` is called, and code that loops over the
 * result must allow for that.
 */
public class FlowAllWorkListBean {

    /**
     * This is the only state of the outer object. No code here creates an empty list for it, so
     * its value is whatever reference was last passed to the setter, null included.
     */
    private ArrayList<BasicInfoListBean> basicInfoList;

    /**
     * Returns the stored list itself, not a copy. Adding, removing or replacing elements through
     * the returned list changes what this object holds, and every caller sees the same list.
     */
    public ArrayList<BasicInfoListBean> getBasicInfoList() {
        return basicInfoList;
    }

    /**
     * Keeps the caller's list reference as given, with no copy and no null check. If the caller
     * later changes that list, the change shows through `getBasicInfoList`. Passing null puts the
     * object back to its starting state.
     */
    public void setBasicInfoList(ArrayList<BasicInfoListBean> basicInfoList) {
        this.basicInfoList = basicInfoList;
    }

    /**
     * One record with about a hundred and twenty fields, each set and read on its own; no field is
     * computed from another. Being a static nested class, it can be created without an outer
     * instance. With no declared constructor, a new record has every `String` and object field
     * null, the `int` fields at 0 and `isNewRecord` false. It declares no `equals` or `hashCode`,
     * so `List.contains` or `remove` on `basicInfoList` match only the same object, never a
     * different record with the same `id`.
     */
    public static class BasicInfoListBean {
        /**
         * Stored as text with no format check. Nothing here ties it to `RelatedInfoBean.infoId` or
         * any other id field.
         */
        private String id;
        /**
         * A primitive, so it can never be null, and a record that never had it set reads as false.
         * Its accessor is `isIsNewRecord`, not `isNewRecord`, which matters to anything that
         * matches accessors by name.
         */
        private boolean isNewRecord;
        private String remarks;
        private String createDate;
        private String updateDate;
        /**
         * Like the other flag fields, this is a free-form `String`. No value set is enforced here,
         * so any text or null is accepted and kept.
         */
        private String delFlag;
        private String projectId;
        private String costPlanId;
        private String parId;
        private String parName;
        private String ccId;
        private String ccName;
        private String picId;
        private String picName;
        private String ccManage;
        private String ccCharge;
        private String infoType;
        private String originId;
        private String originName;
        private String originFlag;
        private String title;
        private String content;
        private String positionId;
        private String positionName;
        private String labelId;
        private String labelName;
        private String readFlag;
        private String statusFlag;
        private String createFlag;
        private String meetingPlace;
        private String currentType;
        private String operatorId;
        private String operatorName;
        private String timeFlag;
        /**
         * `sTime`, `eTime`, `cTimeFlag`, `csTime` and `ceTime` begin with a single lowercase
         * letter followed by a capital. That gives the accessors below capitalised names such as
         * `getSTime`, so names produced by reflection may not match these field names.
         */
        private String sTime;
        private String eTime;
        private String cTimeFlag;
        private String csTime;
        private String ceTime;
        /**
         * Held as a `String`, apart from the `int` field `pageNoCustome` further down. The two are
         * separate storage; setting one leaves the other unchanged, and nothing here keeps them
         * consistent.
         */
        private String pageNo;
        /**
         * The underscore in this name carries straight into its accessors, `getTask_endTime` and
         * `setTask_endTime`.
         */
        private String task_endTime;
        private String related;
        private String userType;
        private String currType;
        private String currUser;
        private String statusFlagTemp;
        private String ccStatusFlagTemp;
        private String draftId;
        private String cancelTime;
        /**
         * Although it reads like a count, it is stored and returned as text. No number parsing
         * happens here, so a non-numeric value or null passes through unchanged.
         */
        private String notReadNum;
        private String pdelFlag;
        private String cdelFlag;
        private String approvalRelateList;
        private String validCcIds;
        private String unitName;
        private String projectName;
        private String picStatusFlagTemp;
        private String picdelFlag;
        private String validPicIds;
        private String relatedColumnContents;
        private String workTemplateNodeId;
        private String replyReport;
        private String replyReportUserId;
        private String replyReportUserName;
        private String replyReportDate;
        private String issueUserId;
        private String issueUserName;
        private String issueDate;
        private String suggestionUserId;
        private String suggestionUserName;
        private String suggestionDate;
        private String review;
        private String reviewUserId;
        private String reviewUserName;
        private String reviewDate;
        private String originStatusFlag;
        /**
         * Typed as a nested class that declares no fields, so the only thing this reference can
         * carry is whether it is null or set. It is unrelated to the string field
         * `notifyRelatedQuestionId` below, and setting one does not touch the other.
         */
        private NotifyRelatedQuestionBean notifyRelatedQuestion;
        /**
         * Like `notifyRelatedQuestion`, this reference to a member-less type is stored apart from
         * `replyRelatedQuestionId`, with no link kept between them.
         */
        private ReplyRelatedQuestionBean replyRelatedQuestion;
        private String syncDate;
        private String disbandTime;
        private String suggestion;
        private String notifyRelatedQuestionId;
        private String relatedQuestionList;
        private String replyRelatedQuestionId;
        private String operatorPhoto;
        private String originSuggestion;
        /**
         * `pageNoCustome`, `pageSizeCustome` and `pageIndexCustome` are primitives. They read as 0
         * until set and have no range check, so negative values are kept as given.
         */
        private int pageNoCustome;
        private int pageSizeCustome;
        private int pageIndexCustome;
        private String workTemplateTitle;
        private String attachmentDirTitle;
        private String workTemplateId;
        private String batchNumber;
        private String flowChartNodeId;
        private String columnTitles;
        private String columnContents;
        private String myCreate;
        private String myReceive;
        private String myCC;
        private String myTrack;
        private String noTrack;
        private String ongoing;
        private String finish;
        private String draft;
        private String record;
        private String task;
        private String approve;
        private String deficiency;
        private String meeting;
        private String yunxinId;
        private String yunxinCreatorId;
        private String labels;
        private String positionTags;
        private String labelTags;
        private String parIds;
        private String labelNames;
        private String positionNames;
        private String relatedColumnList;
        private String publishFlag;
        /**
         * Null until `setRelatedInfo` is called. As with the outer list, the reference is stored
         * and handed back without copying, so elements added through `getRelatedInfo` go straight
         * into this record's list.
         */
        private ArrayList<RelatedInfoBean> relatedInfo;
        /**
         * Declared after all the other fields, but its accessors come first below. Field order has
         * no effect on behaviour here.
         */
        private String parType;

        /**
         * Returns the record's own `parType`. It is separate from `RelatedInfoBean.parType`, so
         * each related entry can hold a different value.
         */
        public String getParType() {
            return parType;
        }

        public void setParType(String parType) {
            this.parType = parType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The doubled "Is" follows from the field being named `isNewRecord`. Under JavaBeans
         * naming, a `boolean` getter `isIsNewRecord` matched with `setIsNewRecord` describes a
         * property called `isNewRecord`.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        /**
         * Replaces the primitive flag. There is no null case, and the last call wins.
         */
        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getCostPlanId() {
            return costPlanId;
        }

        public void setCostPlanId(String costPlanId) {
            this.costPlanId = costPlanId;
        }

        public String getParId() {
            return parId;
        }

        public void setParId(String parId) {
            this.parId = parId;
        }

        public String getParName() {
            return parName;
        }

        public void setParName(String parName) {
            this.parName = parName;
        }

        public String getCcId() {
            return ccId;
        }

        public void setCcId(String ccId) {
            this.ccId = ccId;
        }

        public String getCcName() {
            return ccName;
        }

        public void setCcName(String ccName) {
            this.ccName = ccName;
        }

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public String getPicName() {
            return picName;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }

        public String getCcManage() {
            return ccManage;
        }

        public void setCcManage(String ccManage) {
            this.ccManage = ccManage;
        }

        public String getCcCharge() {
            return ccCharge;
        }

        public void setCcCharge(String ccCharge) {
            this.ccCharge = ccCharge;
        }

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }

        public String getOriginId() {
            return originId;
        }

        public void setOriginId(String originId) {
            this.originId = originId;
        }

        public String getOriginName() {
            return originName;
        }

        public void setOriginName(String originName) {
            this.originName = originName;
        }

        public String getOriginFlag() {
            return originFlag;
        }

        public void setOriginFlag(String originFlag) {
            this.originFlag = originFlag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPositionId() {
            return positionId;
        }

        public void setPositionId(String positionId) {
            this.positionId = positionId;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public String getLabelId() {
            return labelId;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getStatusFlag() {
            return statusFlag;
        }

        public void setStatusFlag(String statusFlag) {
            this.statusFlag = statusFlag;
        }

        public String getCreateFlag() {
            return createFlag;
        }

        public void setCreateFlag(String createFlag) {
            this.createFlag = createFlag;
        }

        public String getMeetingPlace() {
            return meetingPlace;
        }

        public void setMeetingPlace(String meetingPlace) {
            this.meetingPlace = meetingPlace;
        }

        public String getCurrentType() {
            return currentType;
        }

        public void setCurrentType(String currentType) {
            this.currentType = currentType;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getTimeFlag() {
            return timeFlag;
        }

        public void setTimeFlag(String timeFlag) {
            this.timeFlag = timeFlag;
        }

        /**
         * Under `java.beans.Introspector` rules a name whose first two letters are capitals keeps
         * its case, so this getter, with `setSTime`, describes a property `STime`, not `sTime`.
         * `getETime` and `getCTimeFlag` behave the same way.
         */
        public String getSTime() {
            return sTime;
        }

        public void setSTime(String sTime) {
            this.sTime = sTime;
        }

        public String getETime() {
            return eTime;
        }

        public void setETime(String eTime) {
            this.eTime = eTime;
        }

        /**
         * Describes the bean property `CTimeFlag`. For example, a lookup by the field name
         * `cTimeFlag` will not find this accessor through the `Introspector`.
         */
        public String getCTimeFlag() {
            return cTimeFlag;
        }

        public void setCTimeFlag(String cTimeFlag) {
            this.cTimeFlag = cTimeFlag;
        }

        /**
         * Here only the first letter of "CsTime" is capital, so the property name becomes `csTime`
         * and matches the field, unlike `getSTime` and `getCTimeFlag`.
         */
        public String getCsTime() {
            return csTime;
        }

        public void setCsTime(String csTime) {
            this.csTime = csTime;
        }

        public String getCeTime() {
            return ceTime;
        }

        public void setCeTime(String ceTime) {
            this.ceTime = ceTime;
        }

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        /**
         * Describes the property `task_endTime`, underscore included.
         */
        public String getTask_endTime() {
            return task_endTime;
        }

        public void setTask_endTime(String task_endTime) {
            this.task_endTime = task_endTime;
        }

        public String getRelated() {
            return related;
        }

        public void setRelated(String related) {
            this.related = related;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getCurrType() {
            return currType;
        }

        public void setCurrType(String currType) {
            this.currType = currType;
        }

        public String getCurrUser() {
            return currUser;
        }

        public void setCurrUser(String currUser) {
            this.currUser = currUser;
        }

        public String getStatusFlagTemp() {
            return statusFlagTemp;
        }

        public void setStatusFlagTemp(String statusFlagTemp) {
            this.statusFlagTemp = statusFlagTemp;
        }

        public String getCcStatusFlagTemp() {
            return ccStatusFlagTemp;
        }

        public void setCcStatusFlagTemp(String ccStatusFlagTemp) {
            this.ccStatusFlagTemp = ccStatusFlagTemp;
        }

        public String getDraftId() {
            return draftId;
        }

        public void setDraftId(String draftId) {
            this.draftId = draftId;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(String cancelTime) {
            this.cancelTime = cancelTime;
        }

        /**
         * Returns the stored text as is. A caller that needs a number must parse it and must
         * handle null or non-numeric text itself.
         */
        public String getNotReadNum() {
            return notReadNum;
        }

        public void setNotReadNum(String notReadNum) {
            this.notReadNum = notReadNum;
        }

        public String getPdelFlag() {
            return pdelFlag;
        }

        public void setPdelFlag(String pdelFlag) {
            this.pdelFlag = pdelFlag;
        }

        public String getCdelFlag() {
            return cdelFlag;
        }

        public void setCdelFlag(String cdelFlag) {
            this.cdelFlag = cdelFlag;
        }

        /**
         * Despite the "List" in its name, this field and the other `...List` fields of this record
         * are plain `String` values. Only `relatedInfo` is an actual `ArrayList`.
         */
        public String getApprovalRelateList() {
            return approvalRelateList;
        }

        public void setApprovalRelateList(String approvalRelateList) {
            this.approvalRelateList = approvalRelateList;
        }

        public String getValidCcIds() {
            return validCcIds;
        }

        public void setValidCcIds(String validCcIds) {
            this.validCcIds = validCcIds;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getPicStatusFlagTemp() {
            return picStatusFlagTemp;
        }

        public void setPicStatusFlagTemp(String picStatusFlagTemp) {
            this.picStatusFlagTemp = picStatusFlagTemp;
        }

        public String getPicdelFlag() {
            return picdelFlag;
        }

        public void setPicdelFlag(String picdelFlag) {
            this.picdelFlag = picdelFlag;
        }

        public String getValidPicIds() {
            return validPicIds;
        }

        public void setValidPicIds(String validPicIds) {
            this.validPicIds = validPicIds;
        }

        public String getRelatedColumnContents() {
            return relatedColumnContents;
        }

        public void setRelatedColumnContents(String relatedColumnContents) {
            this.relatedColumnContents = relatedColumnContents;
        }

        public String getWorkTemplateNodeId() {
            return workTemplateNodeId;
        }

        public void setWorkTemplateNodeId(String workTemplateNodeId) {
            this.workTemplateNodeId = workTemplateNodeId;
        }

        public String getReplyReport() {
            return replyReport;
        }

        public void setReplyReport(String replyReport) {
            this.replyReport = replyReport;
        }

        public String getReplyReportUserId() {
            return replyReportUserId;
        }

        public void setReplyReportUserId(String replyReportUserId) {
            this.replyReportUserId = replyReportUserId;
        }

        public String getReplyReportUserName() {
            return replyReportUserName;
        }

        public void setReplyReportUserName(String replyReportUserName) {
            this.replyReportUserName = replyReportUserName;
        }

        public String getReplyReportDate() {
            return replyReportDate;
        }

        public void setReplyReportDate(String replyReportDate) {
            this.replyReportDate = replyReportDate;
        }

        public String getIssueUserId() {
            return issueUserId;
        }

        public void setIssueUserId(String issueUserId) {
            this.issueUserId = issueUserId;
        }

        public String getIssueUserName() {
            return issueUserName;
        }

        public void setIssueUserName(String issueUserName) {
            this.issueUserName = issueUserName;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getSuggestionUserId() {
            return suggestionUserId;
        }

        public void setSuggestionUserId(String suggestionUserId) {
            this.suggestionUserId = suggestionUserId;
        }

        public String getSuggestionUserName() {
            return suggestionUserName;
        }

        public void setSuggestionUserName(String suggestionUserName) {
            this.suggestionUserName = suggestionUserName;
        }

        public String getSuggestionDate() {
            return suggestionDate;
        }

        public void setSuggestionDate(String suggestionDate) {
            this.suggestionDate = suggestionDate;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public String getReviewUserId() {
            return reviewUserId;
        }

        public void setReviewUserId(String reviewUserId) {
            this.reviewUserId = reviewUserId;
        }

        public String getReviewUserName() {
            return reviewUserName;
        }

        public void setReviewUserName(String reviewUserName) {
            this.reviewUserName = reviewUserName;
        }

        public String getReviewDate() {
            return reviewDate;
        }

        public void setReviewDate(String reviewDate) {
            this.reviewDate = reviewDate;
        }

        public String getOriginStatusFlag() {
            return originStatusFlag;
        }

        public void setOriginStatusFlag(String originStatusFlag) {
            this.originStatusFlag = originStatusFlag;
        }

        /**
         * May return null. When it does not, the object has no state of its own, so it tells a
         * caller only that the reference was set.
         */
        public NotifyRelatedQuestionBean getNotifyRelatedQuestion() {
            return notifyRelatedQuestion;
        }

        public void setNotifyRelatedQuestion(NotifyRelatedQuestionBean notifyRelatedQuestion) {
            this.notifyRelatedQuestion = notifyRelatedQuestion;
        }

        /**
         * Same pattern as `getNotifyRelatedQuestion`: the result is null or a member-less
         * instance, regardless of what `replyRelatedQuestionId` holds.
         */
        public ReplyRelatedQuestionBean getReplyRelatedQuestion() {
            return replyRelatedQuestion;
        }

        public void setReplyRelatedQuestion(ReplyRelatedQuestionBean replyRelatedQuestion) {
            this.replyRelatedQuestion = replyRelatedQuestion;
        }

        public String getSyncDate() {
            return syncDate;
        }

        public void setSyncDate(String syncDate) {
            this.syncDate = syncDate;
        }

        public String getDisbandTime() {
            return disbandTime;
        }

        public void setDisbandTime(String disbandTime) {
            this.disbandTime = disbandTime;
        }

        public String getSuggestion() {
            return suggestion;
        }

        public void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }

        public String getNotifyRelatedQuestionId() {
            return notifyRelatedQuestionId;
        }

        public void setNotifyRelatedQuestionId(String notifyRelatedQuestionId) {
            this.notifyRelatedQuestionId = notifyRelatedQuestionId;
        }

        public String getRelatedQuestionList() {
            return relatedQuestionList;
        }

        public void setRelatedQuestionList(String relatedQuestionList) {
            this.relatedQuestionList = relatedQuestionList;
        }

        public String getReplyRelatedQuestionId() {
            return replyRelatedQuestionId;
        }

        public void setReplyRelatedQuestionId(String replyRelatedQuestionId) {
            this.replyRelatedQuestionId = replyRelatedQuestionId;
        }

        public String getOperatorPhoto() {
            return operatorPhoto;
        }

        public void setOperatorPhoto(String operatorPhoto) {
            this.operatorPhoto = operatorPhoto;
        }

        public String getOriginSuggestion() {
            return originSuggestion;
        }

        public void setOriginSuggestion(String originSuggestion) {
            this.originSuggestion = originSuggestion;
        }

        /**
         * Returns 0 on a record where `setPageNoCustome` was never called, so 0 cannot be told
         * apart from an unset value.
         */
        public int getPageNoCustome() {
            return pageNoCustome;
        }

        /**
         * Accepts any `int`. Nothing links it to `pageSizeCustome` or `pageIndexCustome`, or
         * checks it against the `String` field `pageNo`.
         */
        public void setPageNoCustome(int pageNoCustome) {
            this.pageNoCustome = pageNoCustome;
        }

        public int getPageSizeCustome() {
            return pageSizeCustome;
        }

        public void setPageSizeCustome(int pageSizeCustome) {
            this.pageSizeCustome = pageSizeCustome;
        }

        public int getPageIndexCustome() {
            return pageIndexCustome;
        }

        public void setPageIndexCustome(int pageIndexCustome) {
            this.pageIndexCustome = pageIndexCustome;
        }

        public String getWorkTemplateTitle() {
            return workTemplateTitle;
        }

        public void setWorkTemplateTitle(String workTemplateTitle) {
            this.workTemplateTitle = workTemplateTitle;
        }

        public String getAttachmentDirTitle() {
            return attachmentDirTitle;
        }

        public void setAttachmentDirTitle(String attachmentDirTitle) {
            this.attachmentDirTitle = attachmentDirTitle;
        }

        public String getWorkTemplateId() {
            return workTemplateId;
        }

        public void setWorkTemplateId(String workTemplateId) {
            this.workTemplateId = workTemplateId;
        }

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        public String getFlowChartNodeId() {
            return flowChartNodeId;
        }

        public void setFlowChartNodeId(String flowChartNodeId) {
            this.flowChartNodeId = flowChartNodeId;
        }

        public String getColumnTitles() {
            return columnTitles;
        }

        public void setColumnTitles(String columnTitles) {
            this.columnTitles = columnTitles;
        }

        public String getColumnContents() {
            return columnContents;
        }

        public void setColumnContents(String columnContents) {
            this.columnContents = columnContents;
        }

        /**
         * The group from `myCreate` to `meeting` is all `String` fields with plain accessors. Each
         * one is independent; setting one does not clear or change another.
         */
        public String getMyCreate() {
            return myCreate;
        }

        public void setMyCreate(String myCreate) {
            this.myCreate = myCreate;
        }

        public String getMyReceive() {
            return myReceive;
        }

        public void setMyReceive(String myReceive) {
            this.myReceive = myReceive;
        }

        public String getMyCC() {
            return myCC;
        }

        public void setMyCC(String myCC) {
            this.myCC = myCC;
        }

        public String getMyTrack() {
            return myTrack;
        }

        public void setMyTrack(String myTrack) {
            this.myTrack = myTrack;
        }

        public String getNoTrack() {
            return noTrack;
        }

        public void setNoTrack(String noTrack) {
            this.noTrack = noTrack;
        }

        public String getOngoing() {
            return ongoing;
        }

        public void setOngoing(String ongoing) {
            this.ongoing = ongoing;
        }

        public String getFinish() {
            return finish;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }

        public String getDraft() {
            return draft;
        }

        public void setDraft(String draft) {
            this.draft = draft;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public String getApprove() {
            return approve;
        }

        public void setApprove(String approve) {
            this.approve = approve;
        }

        public String getDeficiency() {
            return deficiency;
        }

        public void setDeficiency(String deficiency) {
            this.deficiency = deficiency;
        }

        public String getMeeting() {
            return meeting;
        }

        public void setMeeting(String meeting) {
            this.meeting = meeting;
        }

        public String getYunxinId() {
            return yunxinId;
        }

        public void setYunxinId(String yunxinId) {
            this.yunxinId = yunxinId;
        }

        public String getYunxinCreatorId() {
            return yunxinCreatorId;
        }

        public void setYunxinCreatorId(String yunxinCreatorId) {
            this.yunxinCreatorId = yunxinCreatorId;
        }

        /**
         * `labels`, `labelTags` and `labelNames` are stored separately from the single-valued
         * `labelId` and `labelName`, and none of them is derived from another here.
         */
        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getPositionTags() {
            return positionTags;
        }

        public void setPositionTags(String positionTags) {
            this.positionTags = positionTags;
        }

        public String getLabelTags() {
            return labelTags;
        }

        public void setLabelTags(String labelTags) {
            this.labelTags = labelTags;
        }

        public String getParIds() {
            return parIds;
        }

        public void setParIds(String parIds) {
            this.parIds = parIds;
        }

        public String getLabelNames() {
            return labelNames;
        }

        public void setLabelNames(String labelNames) {
            this.labelNames = labelNames;
        }

        public String getPositionNames() {
            return positionNames;
        }

        public void setPositionNames(String positionNames) {
            this.positionNames = positionNames;
        }

        public String getRelatedColumnList() {
            return relatedColumnList;
        }

        public void setRelatedColumnList(String relatedColumnList) {
            this.relatedColumnList = relatedColumnList;
        }

        public String getPublishFlag() {
            return publishFlag;
        }

        public void setPublishFlag(String publishFlag) {
            this.publishFlag = publishFlag;
        }

        /**
         * Returns the live list or null. Code that walks it must check for null first, and any
         * change made through it changes this record.
         */
        public ArrayList<RelatedInfoBean> getRelatedInfo() {
            return relatedInfo;
        }

        /**
         * Stores the given list reference without copying it. Sharing one list between two records
         * means a change made through either record shows up in both.
         */
        public void setRelatedInfo(ArrayList<RelatedInfoBean> relatedInfo) {
            this.relatedInfo = relatedInfo;
        }

        /**
         * Declares no fields or methods, so every instance is interchangeable apart from object
         * identity.
         */
        public static class NotifyRelatedQuestionBean {
        }

        /**
         * Also declares no members. It is a separate type from `NotifyRelatedQuestionBean`, so a
         * value of one cannot be assigned to a field of the other.
         */
        public static class ReplyRelatedQuestionBean {
        }

        /**
         * One related entry inside a record's `relatedInfo` list. It repeats several of the
         * record's field names, such as `id`, `parType`, `statusFlag` and `batchNumber`, but holds
         * its own copies, so changing an entry never changes the enclosing record or the reverse.
         * Static and without a declared constructor, it starts with all fields null except
         * `isNewRecord`, which starts false. With no `equals` override, list lookups match by
         * identity.
         */
        public static class RelatedInfoBean {

            private String id;
            /**
             * A primitive `boolean`, as in the enclosing record, so an unset entry reads as false,
             * never null.
             */
            private boolean isNewRecord;
            private String remarks;
            private String createDate;
            private String updateDate;
            private String delFlag;
            /**
             * Stored text only. No check here makes it equal the `id` of the enclosing
             * `BasicInfoListBean`.
             */
            private String infoId;
            private String parId;
            private String parName;
            private String parType;
            private String parStatus;
            /**
             * `taskStart` and `taskEnd` are text with no ordering check, so an end earlier than
             * the start is kept as given.
             */
            private String taskStart;
            private String taskEnd;
            private String operatorId;
            private String operatorName;
            private String completeStatus;
            private String projectId;
            private String infoType;
            private String statusFlag;
            private String cancelTime;
            private String readFlag;
            private String syncDate;
            /**
             * Although their names begin with "is", `isManage`, `isCharge` and `isDel` are
             * `String` fields. Their getters are therefore `getIsManage`, `getIsCharge` and
             * `getIsDel`, describing properties `isManage`, `isCharge` and `isDel`, and they can
             * hold null or any text rather than only true or false.
             */
            private String isManage;
            private String isCharge;
            private String participantFlag;
            private String department;
            private String companyName;
            /**
             * A `String`, not a collection, so no element handling happens here.
             */
            private String relatedAttachmentList;
            private String adviceRemoteIds;
            private String workTemplateNodeId;
            private String userName;
            private String isDel;
            private String advice;
            private String approvalDate;
            private String batchNumber;
            /**
             * Held as an opaque string. Nothing here loads it or checks its form.
             */
            private String signImageUrl;
            private String retrialContent;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Same doubled naming as the enclosing record, and it likewise describes the bean
             * property `isNewRecord`.
             */
            public boolean isIsNewRecord() {
                return isNewRecord;
            }

            public void setIsNewRecord(boolean isNewRecord) {
                this.isNewRecord = isNewRecord;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getDelFlag() {
                return delFlag;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag;
            }

            public String getInfoId() {
                return infoId;
            }

            public void setInfoId(String infoId) {
                this.infoId = infoId;
            }

            public String getParId() {
                return parId;
            }

            public void setParId(String parId) {
                this.parId = parId;
            }

            public String getParName() {
                return parName;
            }

            public void setParName(String parName) {
                this.parName = parName;
            }

            public String getParType() {
                return parType;
            }

            public void setParType(String parType) {
                this.parType = parType;
            }

            public String getParStatus() {
                return parStatus;
            }

            public void setParStatus(String parStatus) {
                this.parStatus = parStatus;
            }

            public String getTaskStart() {
                return taskStart;
            }

            public void setTaskStart(String taskStart) {
                this.taskStart = taskStart;
            }

            public String getTaskEnd() {
                return taskEnd;
            }

            public void setTaskEnd(String taskEnd) {
                this.taskEnd = taskEnd;
            }

            public String getOperatorId() {
                return operatorId;
            }

            public void setOperatorId(String operatorId) {
                this.operatorId = operatorId;
            }

            public String getOperatorName() {
                return operatorName;
            }

            public void setOperatorName(String operatorName) {
                this.operatorName = operatorName;
            }

            public String getCompleteStatus() {
                return completeStatus;
            }

            public void setCompleteStatus(String completeStatus) {
                this.completeStatus = completeStatus;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public String getInfoType() {
                return infoType;
            }

            public void setInfoType(String infoType) {
                this.infoType = infoType;
            }

            public String getStatusFlag() {
                return statusFlag;
            }

            public void setStatusFlag(String statusFlag) {
                this.statusFlag = statusFlag;
            }

            public String getCancelTime() {
                return cancelTime;
            }

            public void setCancelTime(String cancelTime) {
                this.cancelTime = cancelTime;
            }

            public String getReadFlag() {
                return readFlag;
            }

            public void setReadFlag(String readFlag) {
                this.readFlag = readFlag;
            }

            public String getSyncDate() {
                return syncDate;
            }

            public void setSyncDate(String syncDate) {
                this.syncDate = syncDate;
            }

            /**
             * Returns the stored string, possibly null. A caller testing it as a condition must
             * compare text, since no boolean conversion is done.
             */
            public String getIsManage() {
                return isManage;
            }

            public void setIsManage(String isManage) {
                this.isManage = isManage;
            }

            public String getIsCharge() {
                return isCharge;
            }

            public void setIsCharge(String isCharge) {
                this.isCharge = isCharge;
            }

            public String getParticipantFlag() {
                return participantFlag;
            }

            public void setParticipantFlag(String participantFlag) {
                this.participantFlag = participantFlag;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getRelatedAttachmentList() {
                return relatedAttachmentList;
            }

            public void setRelatedAttachmentList(String relatedAttachmentList) {
                this.relatedAttachmentList = relatedAttachmentList;
            }

            public String getAdviceRemoteIds() {
                return adviceRemoteIds;
            }

            public void setAdviceRemoteIds(String adviceRemoteIds) {
                this.adviceRemoteIds = adviceRemoteIds;
            }

            public String getWorkTemplateNodeId() {
                return workTemplateNodeId;
            }

            public void setWorkTemplateNodeId(String workTemplateNodeId) {
                this.workTemplateNodeId = workTemplateNodeId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * Like `getIsManage`, it returns raw text, not a `boolean`.
             */
            public String getIsDel() {
                return isDel;
            }

            public void setIsDel(String isDel) {
                this.isDel = isDel;
            }

            public String getAdvice() {
                return advice;
            }

            public void setAdvice(String advice) {
                this.advice = advice;
            }

            public String getApprovalDate() {
                return approvalDate;
            }

            public void setApprovalDate(String approvalDate) {
                this.approvalDate = approvalDate;
            }

            public String getBatchNumber() {
                return batchNumber;
            }

            public void setBatchNumber(String batchNumber) {
                this.batchNumber = batchNumber;
            }

            public String getSignImageUrl() {
                return signImageUrl;
            }

            public void setSignImageUrl(String signImageUrl) {
                this.signImageUrl = signImageUrl;
            }

            public String getRetrialContent() {
                return retrialContent;
            }

            /**
             * Like every setter in this file, it replaces the field with the given value, null
             * included. It has no side effects on other fields.
             */
            public void setRetrialContent(String retrialContent) {
                this.retrialContent = retrialContent;
            }
        }
    }
}
