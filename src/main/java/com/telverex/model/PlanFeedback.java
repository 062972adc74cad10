package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanAnalysisPercentFragment,
 * PlanDataListFragment.
 */
public class PlanFeedback implements Serializable {
    private List<PlanFeedbackList> feedbackList;
    private PlanBean planStaticsInfo;
    private double sumFeedbackQuantity;
    private boolean relatedUser;

    public List<PlanFeedbackList> getFeedbackList() {
        return feedbackList;
    }

    public PlanBean getPlanStaticsInfo() {
        return planStaticsInfo;
    }

    public double getSumFeedbackQuantity() {
        return sumFeedbackQuantity;
    }

    public boolean isRelatedUser() {
        return relatedUser;
    }
}
