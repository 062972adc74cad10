package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanAnalysisPercentAdapter,
 * PlanAnalysisPercentAdapter1, PlanAnalysisPercentFragment and others.
 */
public class PlanFeedbackList implements Serializable {
    private String amount;
    private String createDate;
    private String id;
    private String planDate;
    private String plannedAmount;
    private double plannedQuantity;
    private String quantity;
    private String status;
    private String updateDate;

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getPlanDate() {
        return planDate;
    }

    public String getPlannedAmount() {
        return plannedAmount;
    }

    public double getPlannedQuantity() {
        return plannedQuantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
