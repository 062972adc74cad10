package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddFeedbackActivity.
 */
public class PlanFeedbackInfo implements Serializable {
    private List<AttachmentBean> appFileList;
    private String difference;
    private double differenceAmount;
    private FeedbackBean feedback;
    private PlanBean plan;
    private double planSumAmount;
    private double planSumQuantity;
    private String projectName;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public String getDifference() {
        return difference;
    }

    public double getDifferenceAmount() {
        return differenceAmount;
    }

    public FeedbackBean getFeedback() {
        return feedback;
    }

    public PlanBean getPlan() {
        return plan;
    }

    public double getPlanSumAmount() {
        return planSumAmount;
    }

    public double getPlanSumQuantity() {
        return planSumQuantity;
    }

    public String getProjectName() {
        return projectName;
    }

    public static class FeedbackBean implements Serializable {
        private double amount;
        private String completeDate;
        private String content;
        private String createDate;
        private String operatorName;
        private double quantity;
        private String reportDate;
        private String reportUserName;
        private String updateDate;
        private String updateUserName;

        public double getAmount() {
            return amount;
        }

        public String getCompleteDate() {
            return completeDate;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public double getQuantity() {
            return quantity;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getReportUserName() {
            return reportUserName;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUserName() {
            return updateUserName;
        }
    }
}
