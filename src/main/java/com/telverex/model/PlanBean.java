package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AllResourcesData,
 * EditDraftTaskActivity, PlanAnalysisPercentFragment and others.
 */
public class PlanBean implements Serializable {
    private String attribute;
    private String chargeName;
    private String childCounts;
    private String content;
    private String createDate;
    private String id;
    private String maxEndTime;
    private String minStartTime;
    private String moldId;
    private String operatorId;
    private String operatorName;
    private String parentId;
    private PlanProgenitorVoBean planProgenitorVo;
    private List<RelatedInfoVoListBean> relatedInfoVoList;
    private String stage;
    private List<PlanSubsection> stageList;
    private String status;
    private String sumAmount;
    private String sumFeedbackAmount;
    private String sumFeedbackPrice;
    private double sumFeedbackQuantity;
    private double sumQuantity;
    private String title;
    private String unCompleteCounts;
    private String unit;
    private double unitPrice;
    private String yunxinId;
    private String duration;

    public String getAttribute() {
        return attribute;
    }

    public String getChargeName() {
        return chargeName;
    }

    public String getChildCounts() {
        return childCounts;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getMaxEndTime() {
        return maxEndTime;
    }

    public String getMinStartTime() {
        return minStartTime;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getParentId() {
        return parentId;
    }

    public PlanProgenitorVoBean getPlanProgenitorVo() {
        return planProgenitorVo;
    }

    public List<RelatedInfoVoListBean> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }

    public String getStage() {
        return stage;
    }

    public List<PlanSubsection> getStageList() {
        return stageList;
    }

    public String getStatus() {
        return status;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public String getSumFeedbackAmount() {
        return sumFeedbackAmount;
    }

    public String getSumFeedbackPrice() {
        return sumFeedbackPrice;
    }

    public double getSumFeedbackQuantity() {
        return sumFeedbackQuantity;
    }

    public double getSumQuantity() {
        return sumQuantity;
    }

    public String getTitle() {
        return title;
    }

    public String getUnCompleteCounts() {
        return unCompleteCounts;
    }

    public String getUnit() {
        return unit;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getYunxinId() {
        return yunxinId;
    }

    public String getDuration() {
        return duration;
    }

    public static class PlanProgenitorVoBean implements Serializable {
        private String maxEndTime;
        private String minStartTime;
        private String sumPrice;

        public String getMaxEndTime() {
            return maxEndTime;
        }

        public String getMinStartTime() {
            return minStartTime;
        }

        public String getSumPrice() {
            return sumPrice;
        }
    }
}
