package com.telverex.model.contract;

import com.telverex.model.AttachmentBean;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreatePerformActivity,
 * PaymentPlanActivity.
 */
public class ShowContractFeedbackInfoModel implements Serializable {
    private List<AttachmentBean> appFileList;
    private List<ChangeListBean> changeList;
    private ContractFeedbackBean contractFeedback;
    private List<RecordListModel> recordList;
    private List<SettlementListBean> settlementList;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public List<ChangeListBean> getChangeList() {
        return changeList;
    }

    public ContractFeedbackBean getContractFeedback() {
        return contractFeedback;
    }

    public List<RecordListModel> getRecordList() {
        return recordList;
    }

    public List<SettlementListBean> getSettlementList() {
        return settlementList;
    }

    public static class ChangeListBean implements Serializable {
        private String description;
        private String id;

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }
    }

    public static class SettlementListBean implements Serializable {
        private String description;
        private String id;

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }
    }

    public static class ContractFeedbackBean implements Serializable {
        private String content;
        private String contractChangeDictId;
        private String contractSettlementDictId;
        private String contractStatusFlag;
        private String createDate;
        private String operatorName;
        private String reportDate;
        private String applyAmount;
        private String changeAmount;
        private ContractFeedbackStatisticsVoBean contractFeedbackStatisticsVo;
        private String id;
        private String modifyDate;
        private String money;
        private String planDate;
        private String settlementAmount;

        public String getContent() {
            return content;
        }

        public String getContractChangeDictId() {
            return contractChangeDictId;
        }

        public String getContractSettlementDictId() {
            return contractSettlementDictId;
        }

        public String getContractStatusFlag() {
            return contractStatusFlag;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getApplyAmount() {
            return applyAmount;
        }

        public String getChangeAmount() {
            return changeAmount;
        }

        public ContractFeedbackStatisticsVoBean getContractFeedbackStatisticsVo() {
            return contractFeedbackStatisticsVo;
        }

        public String getId() {
            return id;
        }

        public String getModifyDate() {
            return modifyDate;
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

        public static class ContractFeedbackStatisticsVoBean implements Serializable {
            private String sumApplyAmount;
            private String sumChangeAmount;
            private String sumMoney;
            private String sumSettlementAmount;

            public String getSumApplyAmount() {
                return sumApplyAmount;
            }

            public String getSumChangeAmount() {
                return sumChangeAmount;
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
