package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CostPlanBasicInfoPercentActivity.
 */
public class CostPlanInfo implements Serializable {
    private List<AttachmentBean> appFileList;
    private MaterialPlanBean materialPlan;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public MaterialPlanBean getMaterialPlan() {
        return materialPlan;
    }

    public static class MaterialPlanBean implements Serializable {
        private String content;
        private String number;
        private String specification;
        private List<StageListBean> stageList;
        private String title;
        private String unit;
        private String unitPrice;

        public String getContent() {
            return content;
        }

        public String getNumber() {
            return number;
        }

        public String getSpecification() {
            return specification;
        }

        public List<StageListBean> getStageList() {
            return stageList;
        }

        public String getTitle() {
            return title;
        }

        public String getUnit() {
            return unit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public static class StageListBean implements Serializable {
            private String delFlag;
            private String endTime;
            private String id;
            private String quantity;
            private String startTime;

            public String getDelFlag() {
                return delFlag;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getId() {
                return id;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getStartTime() {
                return startTime;
            }
        }
    }
}
