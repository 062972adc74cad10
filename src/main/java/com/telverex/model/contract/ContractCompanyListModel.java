package com.telverex.model.contract;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by InformationCenterBo,
 * MessageContractCompanyListActivity.
 */
public class ContractCompanyListModel implements Serializable {
    private List<ContractCompanyListBean> contractCompanyList;

    public List<ContractCompanyListBean> getContractCompanyList() {
        return contractCompanyList;
    }

    public static class ContractCompanyListBean implements Serializable {
        private String chargeName;
        private String id;
        private String legalPersonName;
        private String name;

        public String getChargeName() {
            return chargeName;
        }

        public String getId() {
            return id;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public String getName() {
            return name;
        }
    }
}
