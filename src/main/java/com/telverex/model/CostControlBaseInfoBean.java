package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostBaseInfoFragment,
 * CostPlanDetailActivity.
 */
public class CostControlBaseInfoBean implements Serializable {
    private String basicInfoStatusFlag;
    private CostplanBean costplan;
    private PreCostPlanListBean preCostPlanList;
    private List<RecordListBean> recordList;
    private String basicInfoInfoType;
    private List<AttachmentBean> appFileList;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public String getBasicInfoStatusFlag() {
        return basicInfoStatusFlag;
    }

    public CostplanBean getCostplan() {
        return costplan;
    }

    public PreCostPlanListBean getPreCostPlanList() {
        return preCostPlanList;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public String getBasicInfoInfoType() {
        return basicInfoInfoType;
    }

    public static class CostplanBean implements Serializable {
        private String attribute;
        private String content;
        private String endTime;
        private String infoId;
        private String number;
        private String parentAttribute;
        private String parentId;
        private String parentName;
        private String projectName;
        private List<RelatedInfoVoListBean> relatedInfoVoList;
        private String startTime;
        private String status;
        private String title;

        public String getAttribute() {
            return attribute;
        }

        public String getContent() {
            return content;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getNumber() {
            return number;
        }

        public String getParentAttribute() {
            return parentAttribute;
        }

        public String getParentId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public String getProjectName() {
            return projectName;
        }

        public List<RelatedInfoVoListBean> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public static class RelatedInfoVoListBean implements Serializable {
            private String companyName;
            private String type;
            private String userName;

            public String getCompanyName() {
                return companyName;
            }

            public String getType() {
                return type;
            }

            public String getUserName() {
                return userName;
            }
        }
    }

    public static class RecordListBean implements Serializable {
        private String createDate;
        private String operatorName;
        private String statusFlag;

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getStatusFlag() {
            return statusFlag;
        }
    }

    public static class PreCostPlanListBean implements Serializable {
        private List<String> costPlanTitleList;
        private String title;

        public List<String> getCostPlanTitleList() {
            return costPlanTitleList;
        }

        public String getTitle() {
            return title;
        }
    }
}
