package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractStoreInInfoActivity.
 */
public class ContractStoreInInfoBean implements Serializable {
    private ContractBean contract;
    private List<StoreInRecordInfoListBean.SupplyInfoVoListBean> contractMaterialRelatedList;

    public ContractBean getContract() {
        return contract;
    }

    public List<StoreInRecordInfoListBean.SupplyInfoVoListBean> getContractMaterialRelatedList() {
        return contractMaterialRelatedList;
    }

    public static class ContractBean implements Serializable {
        private String projectId;

        public String getProjectId() {
            return projectId;
        }
    }
}
