package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalPersonRecordAdapter,
 * CreateStoreInRecordActivity, CreateStoreInStoreActivity and others.
 */
public class StoreInBaseInfoBean implements Serializable {
    private List<AttachmentBean> appFileList;
    private List<ApprovalAdvicesMapListBean> approvalAdvicesMapList;
    private String approvalPerFlag;
    private BasicInformationBean basicInformation;
    private String contractIds;
    private ArrayList<ContractListBean> contractList;
    private ArrayList<StoreInGetPlanBean> costPlanList;
    private InstoreBean instore;
    private ArrayList<InstoreContractRelatedBean> instoreContractRelated;
    private String overruleFlag;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public List<ApprovalAdvicesMapListBean> getApprovalAdvicesMapList() {
        return approvalAdvicesMapList;
    }

    public String getApprovalPerFlag() {
        return approvalPerFlag;
    }

    public BasicInformationBean getBasicInformation() {
        return basicInformation;
    }

    public String getContractIds() {
        return contractIds;
    }

    public ArrayList<ContractListBean> getContractList() {
        return contractList;
    }

    public ArrayList<StoreInGetPlanBean> getCostPlanList() {
        return costPlanList;
    }

    public InstoreBean getInstore() {
        return instore;
    }

    public ArrayList<InstoreContractRelatedBean> getInstoreContractRelated() {
        return instoreContractRelated;
    }

    public String getOverruleFlag() {
        return overruleFlag;
    }

    public static class InstoreContractRelatedBean implements Serializable {
        private String companyName;
        private String contractId;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }
    }

    public static class ApprovalAdvicesMapListBean implements Serializable {
        private String batchNumber;
        private List<RelatedListBean> relatedList;

        public String getBatchNumber() {
            return batchNumber;
        }

        public List<RelatedListBean> getRelatedList() {
            return relatedList;
        }

        public static class RelatedListBean implements Serializable {
            private String companyName;
            private String parStatus;
            private String userName;

            public String getCompanyName() {
                return companyName;
            }

            public String getParStatus() {
                return parStatus;
            }

            public String getUserName() {
                return userName;
            }
        }
    }

    public static class InstoreBean implements Serializable {
        private String content;
        private String createDate;
        private String id;
        private String number;
        private String operatorId;
        private String operatorName;
        private String projectName;
        private List<RelatedInfo> relatedInfoVoList;
        private String status;
        private String title;
        private String warehouseId;
        private String yunxinId;

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getProjectName() {
            return projectName;
        }

        public List<RelatedInfo> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public String getYunxinId() {
            return yunxinId;
        }
    }

    public static class ContractListBean implements Serializable {
        private String contractCompanyName;
        private String id;
        private String title;

        public String getContractCompanyName() {
            return contractCompanyName;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class BasicInformationBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
