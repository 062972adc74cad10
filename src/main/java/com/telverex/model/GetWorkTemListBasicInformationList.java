/*
 * Holds a list of basic-information records, each with approval-template details, related approval
 * entries and selection state, and can copy the whole graph through Java serialization. deepClone
 * writes the outer object and everything it reaches into an in-memory byte array and reads a fresh
 * graph back, so every reachable object, including the elements of the wildcard lists, must be
 * Serializable. BasicInfoListBean nests the RelatedInfoBean entries and two field-less question
 * beans. No accessor checks or converts values, and getters hand out the stored references, so
 * callers share the lists they read.
 */
package com.telverex.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

/**
 * Its only state is basicInfoList, so a deep clone amounts to copying that list and everything its
 * records reach.
 */
public class GetWorkTemListBasicInformationList implements Serializable {
    /**
     * Null until set; getBasicInfoList returns this same reference, so code that edits the
     * returned list edits this object, and only deepClone yields an independent copy.
     */
    private List<BasicInfoListBean> basicInfoList;

    /**
     * Copies by a full serialization round trip rather than field by field, so nested
     * RelatedInfoBean lists come back as new objects too. An object reached twice, for example one
     * RelatedInfoBean placed in two records' relatedInfo lists, comes back as one shared copy,
     * because a single stream keeps object identity. The result is typed Object and must be cast
     * by the caller; a non-Serializable element, such as one put in planInfo or
     * basicInformationRelated, makes writeObject throw NotSerializableException, which is an
     * IOException.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        //将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // The object stream wraps an in-memory buffer, so nothing touches disk or network, and the
        // byte array grows to the serialized size of the whole graph.
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        // Writing this, not just basicInfoList, means the object read back has the outer type.
        oo.writeObject(this);
        //从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        // readObject does not run the field initializers of these Serializable classes, so values
        // such as isSelected and relatedInfoFlag come from the stream and match the source at the
        // moment it was written.
        return (oi.readObject());
    }

    public List<BasicInfoListBean> getBasicInfoList() {
        return basicInfoList;
    }

    /**
     * Replaces the whole list reference; after passing null, getBasicInfoList returns null and
     * deepClone still works, writing a null field.
     */
    public void setBasicInfoList(List<BasicInfoListBean> basicInfoList) {
        this.basicInfoList = basicInfoList;
    }

    /**
     * One record; it implements Serializable so deepClone can carry it. Its dates are held as
     * strings, except disbandTime, which is a long.
     */
    public static class BasicInfoListBean implements Serializable {

        private String id;
        private boolean isNewRecord;
        private String createDate;
        private String updateDate;
        private String delFlag;
        private String projectId;
        /**
         * Unlike createDate and updateDate, which are strings, this is a long and is 0 when never
         * set.
         */
        private long disbandTime;
        private String infoType;
        private String originFlag;
        private String title;
        private String content;
        private String statusFlag;
        private String readFlag;
        private String createFlag;
        private String operatorId;
        private String operatorName;
        /**
         * Both question fields use field-less nested classes, so whatever structure the source
         * data has, an instance records only that a value is present.
         */
        private NotifyRelatedQuestionBean notifyRelatedQuestion;
        private ReplyRelatedQuestionBean replyRelatedQuestion;
        /**
         * The three paging values are plain ints that default to 0; nothing here relates index,
         * size and number, so callers must keep them consistent.
         */
        private int pageIndexCustome;
        private int pageSizeCustome;
        private int pageNoCustome;
        // 审批模板标题
        private String workTemplateTitle;
        /**
         * Held apart from workTemplateTitle; nothing here checks that the id and the title belong
         * to the same template.
         */
        private String workTemplateId;
        /**
         * Both counts are stored as given; neither is derived from relatedInfo or any other list
         * in this record.
         */
        private int preInfoCount;
        private int relatedTemplateStatisticsInfoCount;
        /**
         * RelatedInfoBean is Serializable, so this list survives deepClone provided the List
         * implementation is serializable as well, as ArrayList is.
         */
        private List<RelatedInfoBean> relatedInfo;
        /**
         * Wildcard element type: any list is accepted, and deepClone succeeds only if every
         * element is Serializable.
         */
        private List<?> basicInformationRelated;
        /**
         * Same wildcard rule as basicInformationRelated; callers see the elements as Object and
         * must cast them on read.
         */
        private List<?> planInfo;
        /**
         * Starts false on a newly constructed record; with accessors named isSelected and
         * setSelected, bean-convention tools call this property selected.
         */
        private boolean isSelected = false;
        /**
         * Starts as "0" on a newly constructed record, so getRelatedInfoFlag returns "0" rather
         * than null until a caller sets another value.
         */
        private String relatedInfoFlag = "0";

        public String getRelatedInfoFlag() {
            return relatedInfoFlag;
        }

        public void setRelatedInfoFlag(String relatedInfoFlag) {
            this.relatedInfoFlag = relatedInfoFlag;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * With accessors named isIsNewRecord and setIsNewRecord, bean-convention tools see a
         * property called isNewRecord, not newRecord.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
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

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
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

        /**
         * Returns 0 when no value was ever set, since long fields default to zero.
         */
        public long getDisbandTime() {
            return disbandTime;
        }

        public void setDisbandTime(long disbandTime) {
            this.disbandTime = disbandTime;
        }

        public int getPageNoCustome() {
            return pageNoCustome;
        }

        public void setPageNoCustome(int pageNoCustome) {
            this.pageNoCustome = pageNoCustome;
        }

        public int getPageSizeCustome() {
            return pageSizeCustome;
        }

        /**
         * Accepts any int, including zero or a negative value; no range is enforced here.
         */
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

        public String getWorkTemplateId() {
            return workTemplateId;
        }

        public void setWorkTemplateId(String workTemplateId) {
            this.workTemplateId = workTemplateId;
        }

        public int getPreInfoCount() {
            return preInfoCount;
        }

        public void setPreInfoCount(int preInfoCount) {
            this.preInfoCount = preInfoCount;
        }

        public int getRelatedTemplateStatisticsInfoCount() {
            return relatedTemplateStatisticsInfoCount;
        }

        public void setRelatedTemplateStatisticsInfoCount(int relatedTemplateStatisticsInfoCount) {
            this.relatedTemplateStatisticsInfoCount = relatedTemplateStatisticsInfoCount;
        }

        /**
         * Returns the stored list itself; adding to it changes this record and any record that
         * shares the list, but not a copy made by deepClone.
         */
        public List<RelatedInfoBean> getRelatedInfo() {
            return relatedInfo;
        }

        public void setRelatedInfo(List<RelatedInfoBean> relatedInfo) {
            this.relatedInfo = relatedInfo;
        }

        public List<?> getBasicInformationRelated() {
            return basicInformationRelated;
        }

        /**
         * Accepts a list of any element type and keeps the same reference, so later additions by
         * the caller appear here.
         */
        public void setBasicInformationRelated(List<?> basicInformationRelated) {
            this.basicInformationRelated = basicInformationRelated;
        }

        public List<?> getPlanInfo() {
            return planInfo;
        }

        public void setPlanInfo(List<?> planInfo) {
            this.planInfo = planInfo;
        }

        /**
         * Declares no fields, so an instance holds no data, and serialization writes only its
         * class description and an empty object.
         */
        public static class NotifyRelatedQuestionBean implements Serializable{


        }

        /**
         * Like NotifyRelatedQuestionBean, it has no fields; being Serializable lets a record that
         * refers to one be deep-cloned.
         */
        public static class ReplyRelatedQuestionBean implements Serializable{
        }

        /**
         * One related entry of a record. Every field is a String except isNewRecord, so dates,
         * flags and status values keep the text form they arrived in, and comparing them means
         * comparing strings.
         */
        public static class RelatedInfoBean implements Serializable{

            private String advice;
            private String adviceRemoteIds;
            /**
             * Dates and times such as approvalDate, cancelTime and completeDate are strings, so
             * sorting them orders text, not time; for example "9" sorts after "10".
             */
            private String approvalDate;
            private String batchNumber;
            private String cancelTime;
            private String completeDate;
            private String completeStatus;
            private String companyName;
            private String createDate;
            private String delFlag;
            private String department;
            private String id;
            private String infoId;
            private String infoType;
            /**
             * isCharge, isDel and isManage are Strings, not booleans, so their getters are
             * getIsCharge and so on, and any test on them must compare text.
             */
            private String isCharge;
            private String isDel;
            private String isManage;
            /**
             * The only boolean in this bean; its accessors isIsNewRecord and setIsNewRecord make
             * the bean property name isNewRecord.
             */
            private boolean isNewRecord;
            private String operatorId;
            private String operatorName;
            private String overruleType;
            private String parId;
            private String parName;
            private String parStatus;
            private String parType;
            private String participantFlag;
            private String projectId;
            private String readFlag;
            /**
             * Though named as lists, relatedAttachmentList, relatedColumnApprovalGroupList and
             * relatedInformationList are single Strings; any structure inside them must be parsed
             * by whoever reads them.
             */
            private String relatedAttachmentList;
            private String relatedColumnApprovalGroupList;
            private String relatedInformationList;
            private String remarks;
            /**
             * Kept as plain text; nothing here parses or validates it as a URL.
             */
            private String signImageUrl;
            private String statusFlag;
            private String syncDate;
            private String taskEnd;
            private String taskStart;
            private String updateDate;
            private String userName;
            private String workTemplateNodeId;
            private String retrialContent;
            private String statisticsValid;
            /**
             * Like the other flags it is a String with no default, so it is null until set.
             */
            private String forbiddenFlag;

            public String getAdvice() {
                return advice;
            }

            public void setAdvice(String advice) {
                this.advice = advice;
            }

            public String getAdviceRemoteIds() {
                return adviceRemoteIds;
            }

            public void setAdviceRemoteIds(String adviceRemoteIds) {
                this.adviceRemoteIds = adviceRemoteIds;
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

            public String getCancelTime() {
                return cancelTime;
            }

            public void setCancelTime(String cancelTime) {
                this.cancelTime = cancelTime;
            }

            public String getCompleteDate() {
                return completeDate;
            }

            public void setCompleteDate(String completeDate) {
                this.completeDate = completeDate;
            }

            public String getCompleteStatus() {
                return completeStatus;
            }

            public void setCompleteStatus(String completeStatus) {
                this.completeStatus = completeStatus;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getDelFlag() {
                return delFlag;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getInfoId() {
                return infoId;
            }

            public void setInfoId(String infoId) {
                this.infoId = infoId;
            }

            public String getInfoType() {
                return infoType;
            }

            public void setInfoType(String infoType) {
                this.infoType = infoType;
            }

            public String getIsCharge() {
                return isCharge;
            }

            public void setIsCharge(String isCharge) {
                this.isCharge = isCharge;
            }

            public String getIsDel() {
                return isDel;
            }

            public void setIsDel(String isDel) {
                this.isDel = isDel;
            }

            public String getIsManage() {
                return isManage;
            }

            public void setIsManage(String isManage) {
                this.isManage = isManage;
            }

            public boolean isIsNewRecord() {
                return isNewRecord;
            }

            public void setIsNewRecord(boolean isNewRecord) {
                this.isNewRecord = isNewRecord;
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

            public String getOverruleType() {
                return overruleType;
            }

            public void setOverruleType(String overruleType) {
                this.overruleType = overruleType;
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

            public String getParStatus() {
                return parStatus;
            }

            public void setParStatus(String parStatus) {
                this.parStatus = parStatus;
            }

            public String getParType() {
                return parType;
            }

            public void setParType(String parType) {
                this.parType = parType;
            }

            public String getParticipantFlag() {
                return participantFlag;
            }

            public void setParticipantFlag(String participantFlag) {
                this.participantFlag = participantFlag;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public String getReadFlag() {
                return readFlag;
            }

            public void setReadFlag(String readFlag) {
                this.readFlag = readFlag;
            }

            public String getRelatedAttachmentList() {
                return relatedAttachmentList;
            }

            public void setRelatedAttachmentList(String relatedAttachmentList) {
                this.relatedAttachmentList = relatedAttachmentList;
            }

            public String getRelatedColumnApprovalGroupList() {
                return relatedColumnApprovalGroupList;
            }

            public void setRelatedColumnApprovalGroupList(String relatedColumnApprovalGroupList) {
                this.relatedColumnApprovalGroupList = relatedColumnApprovalGroupList;
            }

            public String getRelatedInformationList() {
                return relatedInformationList;
            }

            public void setRelatedInformationList(String relatedInformationList) {
                this.relatedInformationList = relatedInformationList;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getSignImageUrl() {
                return signImageUrl;
            }

            public void setSignImageUrl(String signImageUrl) {
                this.signImageUrl = signImageUrl;
            }


            public String getStatusFlag() {
                return statusFlag;
            }

            public void setStatusFlag(String statusFlag) {
                this.statusFlag = statusFlag;
            }

            public String getSyncDate() {
                return syncDate;
            }

            public void setSyncDate(String syncDate) {
                this.syncDate = syncDate;
            }

            public String getTaskEnd() {
                return taskEnd;
            }

            public void setTaskEnd(String taskEnd) {
                this.taskEnd = taskEnd;
            }

            public String getTaskStart() {
                return taskStart;
            }

            public void setTaskStart(String taskStart) {
                this.taskStart = taskStart;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getWorkTemplateNodeId() {
                return workTemplateNodeId;
            }

            public void setWorkTemplateNodeId(String workTemplateNodeId) {
                this.workTemplateNodeId = workTemplateNodeId;
            }

            public String getRetrialContent() {
                return retrialContent;
            }

            public void setRetrialContent(String retrialContent) {
                this.retrialContent = retrialContent;
            }

            public String getStatisticsValid() {
                return statisticsValid;
            }

            public void setStatisticsValid(String statisticsValid) {
                this.statisticsValid = statisticsValid;
            }

            public String getForbiddenFlag() {
                return forbiddenFlag;
            }

            /**
             * Stores the value as given; nothing limits forbiddenFlag to a fixed set of values.
             */
            public void setForbiddenFlag(String forbiddenFlag) {
                this.forbiddenFlag = forbiddenFlag;
            }
        }
    }
}
