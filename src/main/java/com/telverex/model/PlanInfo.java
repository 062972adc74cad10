package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by PlanBasicInfoPercentFragment,
 * PlanBasicInfoQuantityFragment, PlanInfoActivity.
 */
public class PlanInfo implements Serializable {
    private List<AttachmentBean> appFileList;
    private String feedback;
    private PlanInfo.ParentPlanBean parentPlan;
    private PlanBean plan;
    private String projectName;
    private boolean relatedUser;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public String getFeedback() {
        return feedback;
    }

    public PlanInfo.ParentPlanBean getParentPlan() {
        return parentPlan;
    }

    public PlanBean getPlan() {
        return plan;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isRelatedUser() {
        return relatedUser;
    }

    public static class ParentPlanBean implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
