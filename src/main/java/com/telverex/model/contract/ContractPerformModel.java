package com.telverex.model.contract;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractPerformFragment.
 */
public class ContractPerformModel implements Serializable {
    private List<ContractPerformModel.ConFeedbackListBean> conFeedbackList;
    private boolean isRelatedUser;

    public List<ContractPerformModel.ConFeedbackListBean> getConFeedbackList() {
        return conFeedbackList;
    }

    public boolean isIsRelatedUser() {
        return isRelatedUser;
    }

    public static class ConFeedbackListBean implements Serializable {
        private String applyAmount;
        private String changeAmount;
        private ContractFeedbackStatisticsVo contractFeedbackStatisticsVo;
        private String contractStatusFlagStr;
        private String createDate;
        private String id;
        private String instoreAmount;
        private String instoreMaterialRelatedId;
        private String instoreMaterialRelatedMark;
        private String money;
        private String planDate;
        private String settlementAmount;
        private String status;
        private String type;

        public String getApplyAmount() {
            return applyAmount;
        }

        public String getChangeAmount() {
            return changeAmount;
        }

        public ContractFeedbackStatisticsVo getContractFeedbackStatisticsVo() {
            return contractFeedbackStatisticsVo;
        }

        public String getContractStatusFlagStr() {
            return contractStatusFlagStr;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getInstoreAmount() {
            return instoreAmount;
        }

        public String getInstoreMaterialRelatedId() {
            return instoreMaterialRelatedId;
        }

        public String getInstoreMaterialRelatedMark() {
            return instoreMaterialRelatedMark;
        }

        public String getMoney() {
            return money;
        }

        public String getPlanDate() {
            return planDate;
        }

        public String getSettlementAmount() {
            return settlementAmount;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public static class ContractFeedbackStatisticsVo implements Serializable {
            private String sumApplyAmount;
            private String sumChangeAmount;
            private String sumInstoreAmount;
            private String sumMoney;
            private String sumSettlementAmount;

            public String getSumApplyAmount() {
                return sumApplyAmount;
            }

            public String getSumChangeAmount() {
                return sumChangeAmount;
            }

            public String getSumInstoreAmount() {
                return sumInstoreAmount;
            }

            public String getSumMoney() {
                return sumMoney;
            }

            public String getSumSettlementAmount() {
                return sumSettlementAmount;
            }
        }
    }
}
