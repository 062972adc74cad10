/*
 * Carries one record as plain mutable objects: an outer holder wraps a BasicInformationBean and a
 * String, and that bean carries many String values, one boolean, three ints, two empty marker
 * objects and four lists, two of them typed to the nested RelatedInfoBean and
 * RelatedColumnListBean. Data goes in only through setters or direct field population and comes
 * out through getters; no method computes across fields, validates input or needs calls in any
 * order. Instances share nothing except the object and list references a caller hands to more than
 * one of them. The two getContent methods are the only accessors that change a value on the way
 * out, mapping a null field to an empty string.
 */
package com.telverex.model;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument constructor is the only one and both
 * fields start as null; a caller or mapper must create the holder first and then fill it through
 * the setters.
 */
public class PreBaseInfoBean {

    /**
     * Stays null until setBasicInformation is called, so a chain such as
     * getBasicInformation().getTitle() on a fresh holder throws NullPointerException; callers must
     * check the intermediate result.
     */
    private BasicInformationBean basicInformation;
    /**
     * Kept as a single String with no link to the nested bean; nothing here keeps it consistent
     * with basicInformation's projectId or projectName, so the two can disagree.
     */
    private String officeProject;

    /**
     * Returns the stored instance itself, not a copy, so changes made through the returned bean
     * change this holder's data too; two holders given the same bean see each other's edits.
     */
    public BasicInformationBean getBasicInformation() {
        return basicInformation;
    }

    /**
     * Replaces any earlier bean outright and accepts null, which puts the holder back into its
     * initial unset state.
     */
    public void setBasicInformation(BasicInformationBean basicInformation) {
        this.basicInformation = basicInformation;
    }

    public String getOfficeProject() {
        return officeProject;
    }

    public void setOfficeProject(String officeProject) {
        this.officeProject = officeProject;
    }

    /**
     * Static nested, so it can be built without an outer instance as new
     * PreBaseInfoBean.BasicInformationBean(). It declares no equals or hashCode, so two beans with
     * identical field values still compare unequal; only the same reference is equal.
     */
    public static class BasicInformationBean {
        /**
         * id, isNewRecord, remarks, createDate, updateDate and delFlag recur in RelatedInfoBean,
         * and id, isNewRecord and delFlag in RelatedColumnListBean; each copy is a separate field,
         * so setting one object's delFlag leaves the others unchanged.
         */
        private String id;
        /**
         * A primitive, so an unset value reads as false and cannot be told apart from an explicit
         * false, unlike the String fields, where null marks a value never set.
         */
        private boolean isNewRecord;
        private String remarks;
        /**
         * Timestamps are held as raw text with no parsing, so their format is whatever the caller
         * supplies. Ordering them with String.compareTo is character by character: "9" sorts after
         * "10" because '9' is greater than '1', so only fixed-width text compares in time order.
         */
        private String createDate;
        private String updateDate;
        /**
         * Any text is accepted, including null and the empty string; no set of allowed values is
         * defined or checked in this class.
         */
        private String delFlag;
        /**
         * projectId, costPlanId, instoreId and contractId are references held as text only; the
         * bean never looks up or loads what they point to.
         */
        private String projectId;
        private String costPlanId;
        private String instoreId;
        private String contractId;
        /**
         * parId/parName, ccId/ccName and picId/picName are separate fields, so setting an id
         * leaves its name untouched; keeping each pair in step is the caller's job.
         */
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
        /**
         * Only content has a null fallback in its getter; title and every other String getter here
         * hand back null when unset.
         */
        private String title;
        private String content;
        private String positionId;
        private String positionName;
        private String labelId;
        private String labelName;
        /**
         * readFlag, statusFlag and createFlag are free text with no transitions enforced; a setter
         * can move any flag to any value in any order.
         */
        private String readFlag;
        private String statusFlag;
        private String createFlag;
        private String meetingPlace;
        private String currentType;
        private String operatorId;
        private String operatorName;
        /**
         * getSTime, getETime and getCTimeFlag follow JavaBeans naming, under which Introspector
         * keeps a name whose first two letters are capitals as is, so accessor-based tools see the
         * properties STime, ETime and CTimeFlag, while the fields are sTime, eTime and cTimeFlag.
         * A tool reading fields and one reading accessors therefore use different names for the
         * same value; csTime and ceTime do not differ this way.
         */
        private String timeFlag;
        private String sTime;
        private String eTime;
        private String cTimeFlag;
        private String csTime;
        private String ceTime;
        /**
         * Held as a String, so an unset page number is null, whereas the three int paging fields
         * further down read as 0 when unset; the two kinds are not converted into one another
         * here.
         */
        private String pageNo;
        /**
         * The underscore carries into the accessors getTask_endTime and setTask_endTime, so
         * accessor-based tools also see the property name task_endTime, the same as the field.
         */
        private String task_endTime;
        private String related;
        private String userType;
        private String currType;
        private String currUser;
        /**
         * statusFlagTemp, ccStatusFlagTemp and picStatusFlagTemp are independent of statusFlag and
         * of each other; nothing copies a value between them.
         */
        private String statusFlagTemp;
        private String ccStatusFlagTemp;
        private String draftId;
        private String cancelTime;
        /**
         * A count kept as text, so arithmetic needs parsing by the caller; Integer.parseInt throws
         * NumberFormatException for null, for "" and for text such as "3a", and accepts "3",
         * giving 3.
         */
        private String notReadNum;
        /**
         * pdelFlag, cdelFlag and later picdelFlag stand apart from delFlag; setting one does not
         * change the others.
         */
        private String pdelFlag;
        private String cdelFlag;
        /**
         * Despite its name this is a single String, not a list; like relatedQuestionList and
         * relatedColumnContents, any structure inside it is whatever encoding the caller used, and
         * nothing here splits it.
         */
        private String approvalRelateList;
        /**
         * validCcIds and validPicIds are single Strings; no splitting, trimming or deduplication
         * happens here, so any separator and repeated entries are kept exactly as given.
         */
        private String validCcIds;
        private String unitName;
        private String projectName;
        private String picStatusFlagTemp;
        private String picdelFlag;
        private String validPicIds;
        private String relatedColumnContents;
        private String workTemplateNodeId;
        /**
         * replyReport, issue, suggestion and review each form a group of content, user id, user
         * name and date fields; nothing fills the name from the id or stamps the date when the
         * content is set.
         */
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
         * Typed to classes that declare no fields, so these two objects can carry no values; the
         * separate String ids notifyRelatedQuestionId and replyRelatedQuestionId are not
         * synchronised with them.
         */
        private NotifyRelatedQuestionBean notifyRelatedQuestion;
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
         * The three paging ints default to 0 and take any int, including negative values; there is
         * no check that page size is positive or that the index lies within any range.
         */
        private int pageNoCustome;
        private int pageSizeCustome;
        private int pageIndexCustome;
        /**
         * workTemplateTitle, workTemplateId, workTemplateNodeId and the later workTemplateNodeIds
         * are stored independently; a single id and a multi-id String can coexist with different
         * contents.
         */
        private String workTemplateTitle;
        private String attachmentDirTitle;
        private String workTemplateId;
        private String batchNumber;
        private String flowChartNodeId;
        /**
         * columnTitles, columnContents and the sample pair are plain Strings kept apart from
         * relatedColumnList; nothing keeps the String forms and the list entries consistent.
         */
        private String columnTitles;
        private String columnContents;
        private String sampleColumnTitles;
        private String sampleColumnContents;
        private String relatedColumnIdArr;
        private String relatedColumnContentArr;
        private String sampleColumnFlag;
        /**
         * From myCreate through meeting each value is a String rather than a boolean, so null, ""
         * and any text can all be stored, and interpreting them is left to callers.
         */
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
        /**
         * labels, positionTags, labelTags, labelNames and positionNames hold combined text beside
         * the single labelId, labelName, positionId and positionName; none is derived from
         * another.
         */
        private String labels;
        private String positionTags;
        private String labelTags;
        private String parIds;
        private String labelNames;
        private String positionNames;
        private String workTemplateNodeIds;
        private String publishFlag;
        private String overrule;
        /**
         * Starts as null, not as an empty list, so looping over getRelatedInfo() on a bean that
         * was never given a list throws NullPointerException.
         */
        private List<RelatedInfoBean> relatedInfo;
        /**
         * The wildcard lets the setter take a list of any element type, such as List<String> or
         * List<Integer>; elements read back only as Object, and nothing but null can be added
         * through this reference.
         */
        private List<?> basicInformationRelated;
        private List<RelatedColumnListBean> relatedColumnList;
        private List<?> planInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Under JavaBeans naming the is-prefix on a boolean getter is removed, so this pair
         * exposes a property named isNewRecord, matching the field name.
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

        public String getInstoreId() {
            return instoreId;
        }

        public void setInstoreId(String instoreId) {
            this.instoreId = instoreId;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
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

        /**
         * Maps an unset or null content to "", so after setContent(null) this returns "" and never
         * null; code reading the field directly still sees null, and a round trip through the
         * getter turns null into the empty string.
         */
        public String getContent() {
            return content==null ? "" : content;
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
         * Accessor-based tools report this as property STime, not sTime, because Introspector
         * leaves names starting with two capitals unchanged.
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
         * Reported by accessor-based tools as CTimeFlag, while the field is cTimeFlag.
         */
        public String getCTimeFlag() {
            return cTimeFlag;
        }

        public void setCTimeFlag(String cTimeFlag) {
            this.cTimeFlag = cTimeFlag;
        }

        /**
         * Here the second letter is lower case, so Introspector lower-cases the first letter and
         * the property name csTime matches the field.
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
         * Returns the stored text unchanged; see the field note for what parsing it as a number
         * does with empty or mixed input.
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

        public NotifyRelatedQuestionBean getNotifyRelatedQuestion() {
            return notifyRelatedQuestion;
        }

        public void setNotifyRelatedQuestion(NotifyRelatedQuestionBean notifyRelatedQuestion) {
            this.notifyRelatedQuestion = notifyRelatedQuestion;
        }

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
         * Returns 0 on a bean where the setter was never called, which reads the same as an
         * explicit 0.
         */
        public int getPageNoCustome() {
            return pageNoCustome;
        }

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

        public String getSampleColumnTitles() {
            return sampleColumnTitles;
        }

        public void setSampleColumnTitles(String sampleColumnTitles) {
            this.sampleColumnTitles = sampleColumnTitles;
        }

        public String getSampleColumnContents() {
            return sampleColumnContents;
        }

        public void setSampleColumnContents(String sampleColumnContents) {
            this.sampleColumnContents = sampleColumnContents;
        }

        public String getRelatedColumnIdArr() {
            return relatedColumnIdArr;
        }

        public void setRelatedColumnIdArr(String relatedColumnIdArr) {
            this.relatedColumnIdArr = relatedColumnIdArr;
        }

        public String getRelatedColumnContentArr() {
            return relatedColumnContentArr;
        }

        public void setRelatedColumnContentArr(String relatedColumnContentArr) {
            this.relatedColumnContentArr = relatedColumnContentArr;
        }

        public String getSampleColumnFlag() {
            return sampleColumnFlag;
        }

        public void setSampleColumnFlag(String sampleColumnFlag) {
            this.sampleColumnFlag = sampleColumnFlag;
        }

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

        /**
         * Introspector lower-cases only the first letter of MyCC, giving the property name myCC,
         * matching the field.
         */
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

        public String getWorkTemplateNodeIds() {
            return workTemplateNodeIds;
        }

        public void setWorkTemplateNodeIds(String workTemplateNodeIds) {
            this.workTemplateNodeIds = workTemplateNodeIds;
        }

        public String getPublishFlag() {
            return publishFlag;
        }

        public void setPublishFlag(String publishFlag) {
            this.publishFlag = publishFlag;
        }

        public String getOverrule() {
            return overrule;
        }

        public void setOverrule(String overrule) {
            this.overrule = overrule;
        }

        /**
         * Hands out the stored list itself, so a caller's add or remove changes this bean's
         * contents; returns null if no list was ever set.
         */
        public List<RelatedInfoBean> getRelatedInfo() {
            return relatedInfo;
        }

        /**
         * Stores the caller's reference without copying, so later changes the caller makes to that
         * list show up through getRelatedInfo; null is accepted.
         */
        public void setRelatedInfo(List<RelatedInfoBean> relatedInfo) {
            this.relatedInfo = relatedInfo;
        }

        /**
         * Element types are unknown to this code, so readers must cast each Object they take out,
         * and a wrong cast fails with ClassCastException at that point.
         */
        public List<?> getBasicInformationRelated() {
            return basicInformationRelated;
        }

        public void setBasicInformationRelated(List<?> basicInformationRelated) {
            this.basicInformationRelated = basicInformationRelated;
        }

        public List<RelatedColumnListBean> getRelatedColumnList() {
            return relatedColumnList;
        }

        public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
            this.relatedColumnList = relatedColumnList;
        }

        /**
         * Like basicInformationRelated, returns the stored wildcard list itself or null, with no
         * element type known here.
         */
        public List<?> getPlanInfo() {
            return planInfo;
        }

        public void setPlanInfo(List<?> planInfo) {
            this.planInfo = planInfo;
        }

        /**
         * Declares no members, so an instance carries no data; only whether the field holding it
         * is null or not can be observed.
         */
        public static class NotifyRelatedQuestionBean {
        }

        /**
         * Also empty, yet a separate type, so an instance of it cannot be assigned to the
         * notifyRelatedQuestion field, nor the reverse.
         */
        public static class ReplyRelatedQuestionBean {
        }

        /**
         * Element type of relatedInfo. Being static, an entry holds no reference to the
         * BasicInformationBean that lists it, so the same entry can sit in the lists of several
         * beans and there is no way back from an entry to its owner.
         */
        public static class RelatedInfoBean {
            private String id;
            /**
             * Defaults to false exactly as the enclosing bean's flag does; the two are independent
             * fields.
             */
            private boolean isNewRecord;
            private String remarks;
            private String createDate;
            private String updateDate;
            private String delFlag;
            /**
             * Held as text; nothing checks that it equals the id of the bean whose list contains
             * this entry.
             */
            private String infoId;
            /**
             * parId, parName, statusFlag, readFlag, operatorId, operatorName and infoType repeat
             * names from the enclosing bean but are separate fields, so the entry's values can
             * differ from the bean's.
             */
            private String parId;
            private String parName;
            /**
             * parType, parStatus and participantFlag accept any text; no allowed values are
             * defined in this class.
             */
            private String parType;
            private String parStatus;
            private String participantFlag;
            private String statusFlag;
            private String readFlag;
            /**
             * Both are plain text with no check that taskEnd comes after taskStart, and comparing
             * them as Strings orders character by character rather than by time.
             */
            private String taskStart;
            private String taskEnd;
            private String operatorId;
            private String operatorName;
            private String syncDate;
            private String advice;
            private String approvalDate;
            private String batchNumber;
            /**
             * completeStatus and completeDate are stored separately; setting a status does not
             * stamp a date.
             */
            private String completeStatus;
            private String infoType;
            private String projectId;
            private String workTemplateNodeId;
            private String userName;
            /**
             * isDel, isManage and isCharge are Strings, so their getters are getIsDel, getIsManage
             * and getIsCharge and the property names keep the is-prefix, unlike the boolean
             * isNewRecord, whose prefix is removed.
             */
            private String isDel;
            /**
             * Stored as text only; the bean never fetches or checks the resource it names.
             */
            private String signImageUrl;
            private String retrialContent;
            private String isManage;
            private String isCharge;
            private String completeDate;
            private String department;
            private String companyName;
            /**
             * A single String; any list inside it is left unsplit here, as with
             * relatedAttachmentList below, which is also a String despite its name.
             */
            private String adviceRemoteIds;
            private String cancelTime;
            private String relatedAttachmentList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Boolean accessor pair whose property name becomes isNewRecord, the same as in the
             * enclosing bean.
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
             * Returns the text as stored, so "1", "true" and "" are all possible and callers must
             * decide which counts as set; null comes back when unset.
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

            public String getCompleteDate() {
                return completeDate;
            }

            public void setCompleteDate(String completeDate) {
                this.completeDate = completeDate;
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

            /**
             * Returns the raw String; no parsing into a collection happens here.
             */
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
             * Like getIsManage, returns text rather than a boolean, so any truth test on it is the
             * caller's.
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

            public void setRetrialContent(String retrialContent) {
                this.retrialContent = retrialContent;
            }
        }

        /**
         * Element type of relatedColumnList: an id, a boolean, a delete flag, a sample column
         * reference and a title/content pair. Like RelatedInfoBean it is static and holds no link
         * back to its owning bean.
         */
        public static class RelatedColumnListBean {
            private String id;
            private boolean isNewRecord;
            private String delFlag;
            /**
             * Kept as text; nothing checks it against the enclosing bean's sampleColumnTitles or
             * sampleColumnContents.
             */
            private String sampleColumnId;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public boolean isIsNewRecord() {
                return isNewRecord;
            }

            public void setIsNewRecord(boolean isNewRecord) {
                this.isNewRecord = isNewRecord;
            }

            public String getDelFlag() {
                return delFlag;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag;
            }

            public String getSampleColumnId() {
                return sampleColumnId;
            }

            public void setSampleColumnId(String sampleColumnId) {
                this.sampleColumnId = sampleColumnId;
            }

            /**
             * Unlike getContent below, returns null when unset, so callers formatting both should
             * guard this one.
             */
            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Same null-to-empty mapping as the enclosing bean's getContent: an entry whose
             * content was never set, or set to null, reads as "".
             */
            public String getContent() {
                return content==null ? "" : content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
