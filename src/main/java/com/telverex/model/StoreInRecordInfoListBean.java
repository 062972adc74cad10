package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractStoreInInfoActivity,
 * StoreInInfoActivity, StoreInInfoListAdapter and others.
 */
public class StoreInRecordInfoListBean implements Serializable {
    private InstoreBean instore;
    private String instoreId;
    private String overruleFlag;
    private List<SupplyInfoVoListBean> supplyInfoVoList;

    public InstoreBean getInstore() {
        return instore;
    }

    public String getInstoreId() {
        return instoreId;
    }

    public String getOverruleFlag() {
        return overruleFlag;
    }

    public List<SupplyInfoVoListBean> getSupplyInfoVoList() {
        return supplyInfoVoList;
    }

    public static class InstoreMaterialRelatedListBean implements Serializable {
        private String createDate;
        private String id;
        private String operatorName;
        private String quantity;
        private String relatedMark;
        private String status;
        private String unitPrice;
        private String warehouseName;

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRelatedMark() {
            return relatedMark;
        }

        public String getStatus() {
            return status;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getWarehouseName() {
            return warehouseName;
        }
    }

    public static class SupplyInfoVoListBean implements Serializable {
        private String contractId;
        private List<ContractMaterialListBean> contractMaterialList;
        private String controlQuantity;
        private String costPlanAttribute;
        private String createDate;
        private String instoreId;
        private List<StoreInRecordInfoListBean.InstoreMaterialRelatedListBean> instoreMaterialRelatedList;
        private String materialId;
        private List<StoreInRecordInfoListBean.SupplyInfoVoListBean.MaterialStageListBean> materialStageList;
        private String number;
        private String operatorName;
        private String preApplyCount;
        private String quantity;
        private String relatedMark;
        private String specification;
        private String status;
        private String sumPreApplyQuantity;
        private String title;
        private String unit;
        private String unitPrice;
        private String addTags;

        public String getContractId() {
            return contractId;
        }

        public List<ContractMaterialListBean> getContractMaterialList() {
            return contractMaterialList;
        }

        public String getControlQuantity() {
            return controlQuantity;
        }

        public String getCostPlanAttribute() {
            return costPlanAttribute;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getInstoreId() {
            return instoreId;
        }

        public List<StoreInRecordInfoListBean.InstoreMaterialRelatedListBean> getInstoreMaterialRelatedList() {
            return instoreMaterialRelatedList;
        }

        public String getMaterialId() {
            return materialId;
        }

        public List<StoreInRecordInfoListBean.SupplyInfoVoListBean.MaterialStageListBean> getMaterialStageList() {
            return materialStageList;
        }

        public String getNumber() {
            return number;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getPreApplyCount() {
            return preApplyCount;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRelatedMark() {
            return relatedMark;
        }

        public String getSpecification() {
            return specification;
        }

        public String getStatus() {
            return status;
        }

        public String getSumPreApplyQuantity() {
            return sumPreApplyQuantity;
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

        public String isAddTags() {
            return addTags;
        }

        public static class MaterialStageListBean implements Serializable {
            private String createDate;
            private String operatorName;
            private String quantity;
            private String unitPrice;

            public String getCreateDate() {
                return createDate;
            }

            public String getOperatorName() {
                return operatorName;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getUnitPrice() {
                return unitPrice;
            }
        }

        public static class ContractMaterialListBean implements Serializable {
            private String createDate;
            private List<StoreInRecordInfoListBean.InstoreMaterialRelatedListBean> instoreMaterialRelatedList;
            private String operatorName;
            private String quantity;
            private String relatedMark;
            private String status;
            private String unitPrice;

            public String getCreateDate() {
                return createDate;
            }

            public List<StoreInRecordInfoListBean.InstoreMaterialRelatedListBean> getInstoreMaterialRelatedList() {
                return instoreMaterialRelatedList;
            }

            public String getOperatorName() {
                return operatorName;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getRelatedMark() {
                return relatedMark;
            }

            public String getStatus() {
                return status;
            }

            public String getUnitPrice() {
                return unitPrice;
            }
        }
    }

    public static class InstoreBean implements Serializable {
        private String operatorId;
        private String projectId;
        private String status;

        public String getOperatorId() {
            return operatorId;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getStatus() {
            return status;
        }
    }
}
