/*
 * Holds the basic information of one record as a serializable bean: ids, titles, project, status
 * and suggestion text, plus lists of nested beans for templates, related columns, tags, plans and
 * attachments. Most fields are public and also have a getter and setter that read and write the
 * same field. Direct access and the accessors therefore share one state, and no accessor does more
 * than read or assign. Two non-static inner classes model template entries and picture or
 * attachment groups. Gson's @SerializedName matches some JSON keys to inner-class fields whose
 * Java names differ, while images and file addresses are held as fastjson JSONArray values.
 */
package com.telverex.model;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Serializable makes Java serialization write every non-transient field, so any
 * object stored in these fields must itself be serializable, or writing fails with
 * NotSerializableException.
 */
@SuppressWarnings("unused")
public class SourBasicInfo implements Serializable {

    /**
     * suggestion, originSuggestion and originStatusFlag keep a current value and an origin value
     * in separate fields; the setters only assign their own field and never copy one value into
     * the other.
     */
    public String suggestion;
    public String originSuggestion;
    public String originStatusFlag;
    /**
     * 意见审批
     */
    private List<WorkTemplateListBean> approvalCommentsWorkTemplateList;
    /**
     * Ids and other values are kept as plain strings exactly as given; no field is checked for
     * format, and a key missing from the source simply leaves its field null.
     */
    public String instoreId;
    public String id;
    public String title;
    public String projectId;
    public String projectName;
    public String currType;
    public String operatorId;
    public String costPlanId;
    public String salaryBillId;
    public String attachmentDirTitle;
    public String batchNumber;
    public String statusFlag;
    public String workTemplateId;
    public String workTemplateTitle;
    public String cancelTime;
    public String originId;
    /**
     * notifyRelatedQuestion holds a single nested DeficiencyQuestionBean rather than a list, and
     * it stays null when none is supplied.
     */
    public DeficiencyQuestionBean notifyRelatedQuestion;
    public String unitName;
    /**
     * These two lists are package-private, unlike their neighbours. Other classes in
     * com.telverex.model can read and replace them without going through the accessors.
     */
    List<ApprovalTemplateList> childWorkTemplateList;
    List<ApprovalTemplateList> relatedColumnGroupList;
    /**
     * The retrial and approval-comment template lists use the inner WorkTemplateListBean type;
     * because that class is non-static, code outside SourBasicInfo needs an enclosing instance to
     * build one, as in outer.new WorkTemplateListBean().
     */
    private List<WorkTemplateListBean> retrialWorkTemplateList;
    public String retrialOverruleType;
    public  String  yunxinId;
    public List<RelatedInfo> relatedInfo;
    public String infoType;
    /**
     * retrialFlag is private, unlike retrialOverruleType beside it, so other classes reach it only
     * through setRetrialFlag and getRetrialFlag.
     */
    private String retrialFlag;
    public List<SelectTagInfo> positionTags;
    public List<SelectTagInfo> labelTags;
    public List<ApprovalRelateList> approvalRelateList;
    /**
     * planInfo is typed as ArrayList, not List, so setPlanInfo accepts only an ArrayList; a list
     * from Arrays.asList or List.of must first be copied into a new ArrayList.
     */
    public ArrayList<PlanBean> planInfo;
    public String content;
    /**
     * relatedColumnList, relatedCustomColumnVoList, sampleColumnList and normalColumnList share
     * the RelatedColumnListBean element type but are separate lists; filling one leaves the other
     * three unchanged.
     */
    public List<RelatedColumnListBean> relatedColumnList;
    public List<PreWorkTemplateListBean> preWorkTemplateList;
    public List<RelatedColumnListBean> relatedCustomColumnVoList;
    public List<RelatedColumnListBean> sampleColumnList;
    public String overrule;
    private String currentBatchNodeId;
    /**
     * currentBatchNodeCounts is a String, so a caller doing arithmetic must parse it, and
     * Integer.parseInt throws NumberFormatException for null or non-numeric text.
     */
    private String currentBatchNodeCounts;
    private String subTitle;
    public List<RelatedColumnListBean> normalColumnList;
    // 图片 附件
    private List<EnclosureGroupListBean> enclosureGroupList;
    /**
     * attachmentList, picArray and fileArray are set independently; no accessor builds one from
     * another, so each must be filled on its own.
     */
    private List<AttachmentBean> attachmentList;
    private JSONArray picArray;  //保存图片数组
    private JSONArray fileArray; //保存地址数组

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCurrentBatchNodeId() {
        return currentBatchNodeId;
    }

    public void setCurrentBatchNodeId(String currentBatchNodeId) {
        this.currentBatchNodeId = currentBatchNodeId;
    }

    public String getCurrentBatchNodeCounts() {
        return currentBatchNodeCounts;
    }

    public void setCurrentBatchNodeCounts(String currentBatchNodeCounts) {
        this.currentBatchNodeCounts = currentBatchNodeCounts;
    }

    /**
     * List getters return the stored list itself, not a copy, so adding to or clearing the
     * returned list changes this object; they return null until a list is set.
     */
    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getRetrialOverruleType() {
        return retrialOverruleType;
    }

    public void setRetrialOverruleType(String retrialOverruleType) {
        this.retrialOverruleType = retrialOverruleType;
    }

    public List<ApprovalTemplateList> getRelatedColumnGroupList() {
        return relatedColumnGroupList;
    }

    public void setRelatedColumnGroupList(List<ApprovalTemplateList> relatedColumnGroupList) {
        this.relatedColumnGroupList = relatedColumnGroupList;
    }

    public List<ApprovalTemplateList> getChildWorkTemplateList() {
        return childWorkTemplateList;
    }

    public void setChildWorkTemplateList(List<ApprovalTemplateList> childWorkTemplateList) {
        this.childWorkTemplateList = childWorkTemplateList;
    }

    public String getSalaryBillId() {
        return salaryBillId;
    }

    public void setSalaryBillId(String salaryBillId) {
        this.salaryBillId = salaryBillId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SelectTagInfo> getPositionTags() {
        return positionTags;
    }

    public void setPositionTags(List<SelectTagInfo> positionTags) {
        this.positionTags = positionTags;
    }

    public void setRetrialFlag(String retrialFlag) {
        this.retrialFlag = retrialFlag;
    }

    public String getRetrialFlag() {
        return retrialFlag;
    }

    public List<SelectTagInfo> getLabelTags() {
        return labelTags;
    }

    public void setLabelTags(List<SelectTagInfo> labelTags) {
        this.labelTags = labelTags;
    }

    public List<RelatedInfo> getRelatedInfo() {
        return relatedInfo;
    }

    public void setRelatedInfo(List<RelatedInfo> relatedInfo) {
        this.relatedInfo = relatedInfo;
    }

    public List<ApprovalRelateList> getApprovalRelateList() {
        return approvalRelateList;
    }

    public void setApprovalRelateList(List<ApprovalRelateList> approvalRelateList) {
        this.approvalRelateList = approvalRelateList;
    }

    public String getYunxinId() {
        return yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        this.yunxinId = yunxinId;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public DeficiencyQuestionBean getNotifyRelatedQuestion() {
        return notifyRelatedQuestion;
    }

    public void setNotifyRelatedQuestion(DeficiencyQuestionBean notifyRelatedQuestion) {
        this.notifyRelatedQuestion = notifyRelatedQuestion;
    }

    public String getOriginStatusFlag() {
        return originStatusFlag;
    }

    public void setOriginStatusFlag(String originStatusFlag) {
        this.originStatusFlag = originStatusFlag;
    }

    public String getOriginSuggestion() {
        return originSuggestion;
    }

    public void setOriginSuggestion(String originSuggestion) {
        this.originSuggestion = originSuggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public void setWorkTemplateId(String workTemplateId) {
        this.workTemplateId = workTemplateId;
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

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getCurrType() {
        return currType;
    }

    public void setCurrType(String currType) {
        this.currType = currType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getCostPlanId() {
        return costPlanId;
    }

    public void setCostPlanId(String costPlanId) {
        this.costPlanId = costPlanId;
    }

    public String getOverrule() {
        return overrule;
    }

    public void setOverrule(String overrule) {
        this.overrule = overrule;
    }

    public ArrayList<PlanBean> getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(ArrayList<PlanBean> planInfo) {
        this.planInfo = planInfo;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
        this.relatedColumnList = relatedColumnList;
    }

    public List<PreWorkTemplateListBean> getPreWorkTemplateList() {
        return preWorkTemplateList;
    }

    public void setPreWorkTemplateList(List<PreWorkTemplateListBean> preWorkTemplateList) {
        this.preWorkTemplateList = preWorkTemplateList;
    }

    public List<RelatedColumnListBean> getRelatedCustomColumnVoList() {
        return relatedCustomColumnVoList;
    }

    public void setRelatedCustomColumnVoList(List<RelatedColumnListBean> relatedCustomColumnVoList) {
        this.relatedCustomColumnVoList = relatedCustomColumnVoList;
    }

    public List<RelatedColumnListBean> getSampleColumnList() {
        return sampleColumnList;
    }

    public void setSampleColumnList(List<RelatedColumnListBean> sampleColumnList) {
        this.sampleColumnList = sampleColumnList;
    }

    public List<RelatedColumnListBean> getNormalColumnList() {
        return normalColumnList;
    }

    public void setNormalColumnList(List<RelatedColumnListBean> normalColumnList) {
        this.normalColumnList = normalColumnList;
    }

    public String getInstoreId() {
        return instoreId;
    }

    public void setInstoreId(String instoreId) {
        this.instoreId = instoreId;
    }

    public List<EnclosureGroupListBean> getEnclosureGroupList() {
        return enclosureGroupList;
    }

    public void setEnclosureGroupList(List<EnclosureGroupListBean> enclosureGroupList) {
        this.enclosureGroupList = enclosureGroupList;
    }

    public List<WorkTemplateListBean> getApprovalCommentsWorkTemplateList() {
        return approvalCommentsWorkTemplateList;
    }

    public void setApprovalCommentsWorkTemplateList(List<WorkTemplateListBean> approvalCommentsWorkTemplateList) {
        this.approvalCommentsWorkTemplateList = approvalCommentsWorkTemplateList;
    }

    public List<WorkTemplateListBean> getRetrialWorkTemplateList() {
        return retrialWorkTemplateList;
    }

    public void setRetrialWorkTemplateList(List<WorkTemplateListBean> retrialWorkTemplateList) {
        this.retrialWorkTemplateList = retrialWorkTemplateList;
    }

    /**
     * Returns the fastjson JSONArray held here; JSONArray implements List<Object>, so its elements
     * come back untyped and must be cast or converted by the caller.
     */
    public JSONArray getPicArray() {
        return picArray;
    }

    public void setPicArray(JSONArray picArray) {
        this.picArray = picArray;
    }

    public JSONArray getFileArray() {
        return fileArray;
    }

    public void setFileArray(JSONArray fileArray) {
        this.fileArray = fileArray;
    }

    /**
     * One template entry with id, title, type, a text delete flag, a custom template id and a
     * new-record flag. The boolean getter is named isIsNewRecord, so bean introspection sees a
     * property called isNewRecord. Gson binds the JSON key isNewRecord directly to the field,
     * because it works on fields, not accessors.
     */
    public class WorkTemplateListBean implements Serializable {

        private String id;
        private boolean isNewRecord;
        /**
         * delFlag is text rather than a boolean, so callers compare its string value instead of
         * testing it as a flag.
         */
        private String delFlag;
        private String title;
        private String type;
        private String customTemplateId;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCustomTemplateId() {
            return customTemplateId;
        }

        public void setCustomTemplateId(String customTemplateId) {
            this.customTemplateId = customTemplateId;
        }
    }



    /********************************************************** 图片-附件-start **************************************************/

    public class EnclosureGroupListBean implements Serializable {

        /**
         * Gson fills idX from the JSON key "id", so {"id":"7"} leaves getIdX() returning "7"; the
         * same holds for workTemplateIdX and operatorIdX with their keys. Renaming the field keeps
         * the binding, but changing the annotation value breaks it. Because these fields are not
         * named id, workTemplateId or operatorId, a bare use of those names inside this inner
         * class still refers to the enclosing SourBasicInfo's fields.
         */
        @SerializedName("id")
        private String idX;
        private boolean isNewRecord;
        private String delFlag;
        @SerializedName("workTemplateId")
        private String workTemplateIdX;
        private String enclosureGroupName;
        /**
         * sort is text, so comparing groups by it as strings puts "10" before "9"; numeric
         * ordering needs parsing first.
         */
        private String sort;
        @SerializedName("operatorId")
        private String operatorIdX;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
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

        public String getWorkTemplateIdX() {
            return workTemplateIdX;
        }

        public void setWorkTemplateIdX(String workTemplateIdX) {
            this.workTemplateIdX = workTemplateIdX;
        }

        public String getEnclosureGroupName() {
            return enclosureGroupName;
        }

        public void setEnclosureGroupName(String enclosureGroupName) {
            this.enclosureGroupName = enclosureGroupName;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getOperatorIdX() {
            return operatorIdX;
        }

        public void setOperatorIdX(String operatorIdX) {
            this.operatorIdX = operatorIdX;
        }

    }

    /********************************************************** 图片-附件-end *****************************************************/



}
