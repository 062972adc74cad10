package com.telverex.model.contract;

import com.telverex.model.AttachmentBean;
import com.telverex.model.RelatedInfoVoListBean;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractBasicInfoFragment.
 */
public class ContractBasicInfoModel implements Serializable {
    private List<AttachmentBean> appFileList;
    private ContractBean contract;
    private List<ContractFeedbackListBean> contractFeedbackList;
    private List<RecordListModel> recordList;
    private boolean companyRelatedUser;
    private boolean moldRelatedUser;
    private boolean projectRelatedUser;
    private boolean projectUserRole;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public ContractBean getContract() {
        return contract;
    }

    public List<ContractFeedbackListBean> getContractFeedbackList() {
        return contractFeedbackList;
    }

    public List<RecordListModel> getRecordList() {
        return recordList;
    }

    public boolean isCompanyRelatedUser() {
        return companyRelatedUser;
    }

    public boolean isMoldRelatedUser() {
        return moldRelatedUser;
    }

    public boolean isProjectRelatedUser() {
        return projectRelatedUser;
    }

    public boolean isProjectUserRole() {
        return projectUserRole;
    }

    public static class ContractBean implements Serializable {
        private String amount;
        private String attribute;
        private String companyProjectId;
        private String content;
        private String contractCompanyName;
        private String contractSigner;
        private String corpore;
        private String costPlanName;
        private long endDate;
        private String id;
        private String moldId;
        private String number;
        private String operatorId;
        private String priceType;
        private String projectId;
        private String projectName;
        private List<ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean> relatedInfoVoList;
        private long signDate;
        private long startDate;
        private String status;
        private String title;
        private String type;
        private String typeDictName;

        public String getAmount() {
            return amount;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getCompanyProjectId() {
            return companyProjectId;
        }

        public String getContent() {
            return content;
        }

        public String getContractCompanyName() {
            return contractCompanyName;
        }

        public String getContractSigner() {
            return contractSigner;
        }

        public String getCorpore() {
            return corpore;
        }

        public String getCostPlanName() {
            return costPlanName;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getId() {
            return id;
        }

        public String getMoldId() {
            return moldId;
        }

        public String getNumber() {
            return number;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getPriceType() {
            return priceType;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public List<ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }

        public long getSignDate() {
            return signDate;
        }

        public long getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getTypeDictName() {
            return typeDictName;
        }

        public static class RelatedInfoVoListBean implements Serializable {
            private String companyName;
            private String type;
            private String userId;
            private String userName;

            public String getCompanyName() {
                return companyName;
            }

            public String getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }
        }
    }

    public static class ContractFeedbackListBean implements Serializable {
        private List<AttachmentBean> appFileListX;
        private String createDate;
        private String operatorName;
        private String planDate;
        private String type;

        public List<AttachmentBean> getAppFileListX() {
            return appFileListX;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getPlanDate() {
            return planDate;
        }

        public String getType() {
            return type;
        }
    }
}
