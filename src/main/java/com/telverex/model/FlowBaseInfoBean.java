package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by FlowChartBaseInfoFragment.
 */
public class FlowBaseInfoBean implements Serializable {
    private ArrayList<AttachmentBean> appFileList;
    private FlowChartNodeBean flowChartNode;

    public ArrayList<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public FlowChartNodeBean getFlowChartNode() {
        return flowChartNode;
    }

    public static class FlowChartNodeBean implements Serializable {
        private String afterWarningDuration;
        private String afterWarningRate;
        private String afterWarningUnit;
        private String cancelTime;
        private String content;
        private String createDate;
        private String endDate;
        private String finishWarningDuration;
        private String finishWarningRate;
        private String finishWarningUnit;
        private String flowChartId;
        private String operatorName;
        private String preWarningDuration;
        private String preWarningRate;
        private String preWarningUnit;
        private String publishDate;
        private String publisherId;
        private String publisherName;
        private List<RelatedInfo> relatedInfo;
        private List<FlowBaseInfoBean.RealtedLabelBean> relatedLabelList;
        private String remindFlag;
        private String startDate;
        private String statusFlag;
        private String title;
        private String yunxinId;

        public String getAfterWarningDuration() {
            return afterWarningDuration;
        }

        public String getAfterWarningRate() {
            return afterWarningRate;
        }

        public String getAfterWarningUnit() {
            return afterWarningUnit;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getFinishWarningDuration() {
            return finishWarningDuration;
        }

        public String getFinishWarningRate() {
            return finishWarningRate;
        }

        public String getFinishWarningUnit() {
            return finishWarningUnit;
        }

        public String getFlowChartId() {
            return flowChartId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getPreWarningDuration() {
            return preWarningDuration;
        }

        public String getPreWarningRate() {
            return preWarningRate;
        }

        public String getPreWarningUnit() {
            return preWarningUnit;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getPublisherId() {
            return publisherId;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public List<RelatedInfo> getRelatedInfo() {
            return relatedInfo;
        }

        public List<FlowBaseInfoBean.RealtedLabelBean> getRelatedLabelList() {
            return relatedLabelList;
        }

        public String getRemindFlag() {
            return remindFlag;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatusFlag() {
            return statusFlag;
        }

        public String getTitle() {
            return title;
        }

        public String getYunxinId() {
            return yunxinId;
        }
    }

    public static class RealtedLabelBean implements Serializable {
        private String labelAllName;
        private String labelId;
        private String labelType;
        private String parentId;
        private String positionAllName;

        public String getLabelAllName() {
            return labelAllName;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLabelType() {
            return labelType;
        }

        public String getParentId() {
            return parentId;
        }

        public String getPositionAllName() {
            return positionAllName;
        }
    }
}
