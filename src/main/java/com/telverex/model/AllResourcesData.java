/*
 * Carries one resource record: a few fields of its own (to-do count, operator identity, statistics
 * group id, attachment lists and maps, pre-work template ids, statistics settings) plus a
 * SourBasicInfo object that holds most of the record's data. Most getter and setter pairs store
 * nothing in this class; they reach through getSourBasicInfo() and read or write the matching
 * field of that object directly. So the delegating accessors share one state, and a value set
 * through one AllResourcesData is seen by every other holder of the same SourBasicInfo. Every
 * delegating call requires sourBasicInfo to be non-null, or it throws NullPointerException.
 */
package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so each non-null value placed here,
 * including the SourBasicInfo and the list and map elements, must itself be serializable, or
 * writing fails with NotSerializableException.
 */
public class AllResourcesData implements Serializable {

    private Integer toDoCounts;
    /**
     * Maps a String key to a name; this class only stores and returns the map, with no lookups or
     * copies.
     */
    private HashMap<String, String> preInfoNameMap;
    private ArrayList<SourBasicInfo> basicInformationList;
    private ArrayList<AttachmentBean> relatedAttList;
    /**
     * Groups attachment lists by a String key; like the other collections it is stored and
     * returned by reference, so changing the returned map changes this object's state.
     */
    private HashMap<String, List<AttachmentBean>> preAttMap;
    private List<String> preWorkTempIdList;
    private Integer operatorIdentity;
    private String statisticsGroupId;
    /**
     * Backing object for most accessors below; only getSourBasicInfo() reads it directly.
     */
    private SourBasicInfo sourBasicInfo;

    private List<AttachmentBean> attList;
    private RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap;


    public Integer getToDoCounts() {
        return toDoCounts;
    }

    public void setToDoCounts(Integer toDoCounts) {
        this.toDoCounts = toDoCounts;
    }


    public Integer getOperatorIdentity() {
        return operatorIdentity;
    }

    public void setOperatorIdentity(Integer operatorIdentity) {
        this.operatorIdentity = operatorIdentity;
    }

    public String getStatisticsGroupId() {
        return statisticsGroupId;
    }

    public void setStatisticsGroupId(String statisticsGroupId) {
        this.statisticsGroupId = statisticsGroupId;
    }

    public ArrayList<SourBasicInfo> getBasicInformationList() {
        return basicInformationList;
    }

    public void setBasicInformationList(ArrayList<SourBasicInfo> basicInformationList) {
        this.basicInformationList = basicInformationList;
    }

    public ArrayList<AttachmentBean> getRelatedAttList() {
        return relatedAttList;
    }

    public void setRelatedAttList(ArrayList<AttachmentBean> relatedAttList) {
        this.relatedAttList = relatedAttList;
    }


    public void setPreInfoNameMap(HashMap<String, String> preInfoNameMap) {
        this.preInfoNameMap = preInfoNameMap;
    }

    public HashMap<String, String> getPreInfoNameMap() {
        return preInfoNameMap;
    }


    /**
     * Pattern for the delegating pairs: the getter returns the SourBasicInfo field as it is, null
     * included, and the setter writes it with no checks, so those fields must be visible from this
     * package rather than private.
     */
    public String getInstoreId() {
        return getSourBasicInfo().instoreId;
    }

    public void setInstoreId(String instoreId) {
        // Writes into the shared SourBasicInfo, not into this object, so a later getInstoreId() on
        // any AllResourcesData wrapping the same instance returns the new value.
        getSourBasicInfo().instoreId = instoreId;
    }

    public String getId() {
        return getSourBasicInfo().id;
    }

    public void setId(String id) {
        getSourBasicInfo().id = id;
    }

    public String getInfoType() {
        return getSourBasicInfo().infoType;
    }

    public void setInfoType(String infoType) {
        getSourBasicInfo().infoType = infoType;
    }

    /**
     * Returns the list held by the basic info itself; adding to it changes the record without
     * calling the setter.
     */
    public List<PreWorkTemplateListBean> getPreWorkTemplateList() {
        return getSourBasicInfo().preWorkTemplateList;
    }

    public void setPreWorkTemplateList(List<PreWorkTemplateListBean> preWorkTemplateList) {
        getSourBasicInfo().preWorkTemplateList = preWorkTemplateList;
    }

    public List<RelatedColumnListBean> getRelatedCustomColumnVoList() {
        return getSourBasicInfo().relatedCustomColumnVoList;
    }

    public void setRelatedCustomColumnVoList(List<RelatedColumnListBean> relatedCustomColumnVoList) {
        getSourBasicInfo().relatedCustomColumnVoList = relatedCustomColumnVoList;
    }

    public List<RelatedColumnListBean> getSampleColumnList() {
        return getSourBasicInfo().sampleColumnList;
    }

    public void setSampleColumnList(List<RelatedColumnListBean> sampleColumnList) {
        getSourBasicInfo().sampleColumnList = sampleColumnList;
    }

    public List<RelatedColumnListBean> getNormalColumnList() {
        return getSourBasicInfo().normalColumnList;
    }

    public void setNormalColumnList(List<RelatedColumnListBean> normalColumnList) {
        getSourBasicInfo().normalColumnList = normalColumnList;
    }

    /**
     * Typed as ArrayList, so the setter accepts only an ArrayList and the result can be used as
     * one without a cast.
     */
    public ArrayList<PlanBean> getPlanInfo() {
        return getSourBasicInfo().planInfo;
    }

    public void setPlanInfo(ArrayList<PlanBean> planInfo) {
        getSourBasicInfo().planInfo = planInfo;
    }

    public String getOverrule() {
        return getSourBasicInfo().overrule;
    }

    public void setOverrule(String overrule) {
        getSourBasicInfo().overrule = overrule;
    }

    public String getCostPlanId() {
        return getSourBasicInfo().costPlanId;
    }

    public void setCostPlanId(String costPlanId) {
        getSourBasicInfo().costPlanId = costPlanId;
    }

    public String getOperatorId() {
        // Unlike most delegating getters, this one never returns null: a null operatorId is read
        // twice and turned into an empty string, so after setOperatorId(null) the getter gives ""
        // while the stored field stays null.
        return getSourBasicInfo().operatorId == null ? "" : getSourBasicInfo().operatorId;
    }

    public void setOperatorId(String operatorId) {
        getSourBasicInfo().operatorId = operatorId;
    }

    public String getCurrType() {
        return getSourBasicInfo().currType;
    }

    public void setCurrType(String currType) {
        getSourBasicInfo().currType = currType;
    }

    public List<ApprovalRelateList> getApprovalRelateList() {
        return getSourBasicInfo().approvalRelateList;
    }

    public void setApprovalRelateList(List<ApprovalRelateList> approvalRelateList) {
        getSourBasicInfo().approvalRelateList = approvalRelateList;
    }

    public List<RelatedInfo> getRelatedInfo() {
        return getSourBasicInfo().relatedInfo;
    }

    public void setRelatedInfo(List<RelatedInfo> relatedInfo) {
        getSourBasicInfo().relatedInfo = relatedInfo;
    }

    public String getTitle() {
        return getSourBasicInfo().title;
    }

    public void setTitle(String title) {
        getSourBasicInfo().title = title;
    }

    public List<SelectTagInfo> getPositionTags() {
        return getSourBasicInfo().positionTags;
    }

    public void setPositionTags(List<SelectTagInfo> positionTags) {
        getSourBasicInfo().positionTags = positionTags;
    }

    public List<SelectTagInfo> getLabelTags() {
        return getSourBasicInfo().labelTags;
    }

    public void setLabelTags(List<SelectTagInfo> labelTags) {
        getSourBasicInfo().labelTags = labelTags;
    }

    public String getContent() {
        // Follows the same null-to-empty rule as getOperatorId: setContent(null) then getContent()
        // gives "", while a non-null value such as "abc" comes back unchanged.
        return getSourBasicInfo().content == null ? "" : getSourBasicInfo().content;
    }

    public void setContent(String content) {
        getSourBasicInfo().content = content;
    }

    public String getYunxinId() {
        return getSourBasicInfo().yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        getSourBasicInfo().yunxinId = yunxinId;
    }

    public String getCancelTime() {
        // Also maps null to "", so callers testing for a missing cancel time must compare with the
        // empty string, because null never comes back from here.
        return getSourBasicInfo().cancelTime == null ? "" : getSourBasicInfo().cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        getSourBasicInfo().cancelTime = cancelTime;
    }

    public String getProjectId() {
        return getSourBasicInfo().projectId;
    }

    public void setProjectId(String projectId) {
        getSourBasicInfo().projectId = projectId;
    }

    public String getUnitName() {
        return getSourBasicInfo().unitName;
    }

    public void setUnitName(String unitName) {
        getSourBasicInfo().unitName = unitName;
    }


    public String getProjectName() {
        return getSourBasicInfo().projectName;
    }

    public void setProjectName(String projectName) {
        getSourBasicInfo().projectName = projectName;
    }

    public String getOriginId() {
        return getSourBasicInfo().originId;
    }

    public void setOriginId(String originId) {
        getSourBasicInfo().originId = originId;
    }

    /**
     * Returns the bean object itself, not a copy, so its fields can be changed through the result.
     */
    public DeficiencyQuestionBean getNotifyRelatedQuestion() {
        return getSourBasicInfo().notifyRelatedQuestion;
    }

    public void setNotifyRelatedQuestion(DeficiencyQuestionBean notifyRelatedQuestion) {
        getSourBasicInfo().notifyRelatedQuestion = notifyRelatedQuestion;
    }


    public String getOriginStatusFlag() {
        return getSourBasicInfo().originStatusFlag;
    }

    public void setOriginStatusFlag(String originStatusFlag) {
        getSourBasicInfo().originStatusFlag = originStatusFlag;
    }

    public String getOriginSuggestion() {
        return getSourBasicInfo().originSuggestion;
    }

    public void setOriginSuggestion(String originSuggestion) {
        getSourBasicInfo().originSuggestion = originSuggestion;
    }

    public String getSuggestion() {
        return getSourBasicInfo().suggestion;
    }

    public void setSuggestion(String suggestion) {
        getSourBasicInfo().suggestion = suggestion;
    }

    public String getStatusFlag() {
        return getSourBasicInfo().statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        getSourBasicInfo().statusFlag = statusFlag;
    }

    public String getWorkTemplateId() {
        return getSourBasicInfo().workTemplateId;
    }

    public void setWorkTemplateId(String workTemplateId) {
        getSourBasicInfo().workTemplateId = workTemplateId;
    }

    public String getWorkTemplateTitle() {
        return getSourBasicInfo().workTemplateTitle;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        getSourBasicInfo().workTemplateTitle = workTemplateTitle;
    }

    public String getAttachmentDirTitle() {
        return getSourBasicInfo().attachmentDirTitle;
    }

    public void setAttachmentDirTitle(String attachmentDirTitle) {
        getSourBasicInfo().attachmentDirTitle = attachmentDirTitle;
    }

    public String getBatchNumber() {
        return getSourBasicInfo().batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        getSourBasicInfo().batchNumber = batchNumber;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return getSourBasicInfo().relatedColumnList;
    }

    public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
        getSourBasicInfo().relatedColumnList = relatedColumnList;
    }

    /**
     * Single access point for the basic info; every delegating accessor calls it first, so its
     * return value decides whether those calls work or throw.
     */
    public SourBasicInfo getSourBasicInfo() {
        return sourBasicInfo;
    }

    // The argument is ignored; the stored basic info is left unchanged.
    public void setSourBasicInfo(SourBasicInfo info) {
    }

    public HashMap<String, List<AttachmentBean>> getPreAttMap() {
        return preAttMap;
    }

    public void setPreAttMap(HashMap<String, List<AttachmentBean>> preAttMap) {
        this.preAttMap = preAttMap;
    }

    /**
     * This id list is kept separately from the preWorkTemplateList held in the basic info, and
     * nothing here keeps the two in step.
     */
    public List<String> getPreWorkTempIdList() {
        return preWorkTempIdList;
    }

    public void setPreWorkTempIdList(List<String> preWorkTempIdList) {
        this.preWorkTempIdList = preWorkTempIdList;
    }

    public List<AttachmentBean> getAttList() {
        return attList;
    }

    public void setAttList(List<AttachmentBean> attList) {
        this.attList = attList;
    }

    /**
     * Returns the nested statistics bean, which is null until setRelatedTemplateStatisticsMap is
     * called.
     */
    public RelatedTemplateStatisticsMapBean getRelatedTemplateStatisticsMap() {
        return relatedTemplateStatisticsMap;
    }

    public void setRelatedTemplateStatisticsMap(RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap) {
        this.relatedTemplateStatisticsMap = relatedTemplateStatisticsMap;
    }

    /**
     * Serializable holder for statistics settings; being static, it has no link to an enclosing
     * AllResourcesData and can be created and stored on its own.
     */
    public static class RelatedTemplateStatisticsMapBean implements Serializable {

        private String statisticsRelatedBasicFlag;
        /**
         * This field and the next ones have plural names, but each is a single String; no
         * splitting or parsing happens in this class.
         */
        private String statisticsRelatedInfoIds;
        private String statisticsParentWorkTemplateId;
        private String statisticsTypes;
        private String statisticsWorkTemplateIds;
        /**
         * titleList is the only list in this bean and is stored by reference, like the outer
         * collections.
         */
        private List<String> titleList;

        public String getStatisticsRelatedBasicFlag() {
            return statisticsRelatedBasicFlag;
        }

        public void setStatisticsRelatedBasicFlag(String statisticsRelatedBasicFlag) {
            this.statisticsRelatedBasicFlag = statisticsRelatedBasicFlag;
        }

        public String getStatisticsRelatedInfoIds() {
            return statisticsRelatedInfoIds;
        }

        public void setStatisticsRelatedInfoIds(String statisticsRelatedInfoIds) {
            this.statisticsRelatedInfoIds = statisticsRelatedInfoIds;
        }

        public String getStatisticsParentWorkTemplateId() {
            return statisticsParentWorkTemplateId;
        }

        public void setStatisticsParentWorkTemplateId(String statisticsParentWorkTemplateId) {
            this.statisticsParentWorkTemplateId = statisticsParentWorkTemplateId;
        }

        public String getStatisticsTypes() {
            return statisticsTypes;
        }

        public void setStatisticsTypes(String statisticsTypes) {
            this.statisticsTypes = statisticsTypes;
        }

        public String getStatisticsWorkTemplateIds() {
            return statisticsWorkTemplateIds;
        }

        public void setStatisticsWorkTemplateIds(String statisticsWorkTemplateIds) {
            this.statisticsWorkTemplateIds = statisticsWorkTemplateIds;
        }

        public List<String> getTitleList() {
            return titleList;
        }

        public void setTitleList(List<String> titleList) {
            this.titleList = titleList;
        }
    }
}
