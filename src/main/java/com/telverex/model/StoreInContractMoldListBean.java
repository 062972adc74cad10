package com.telverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by StoreInSelectContractListActivity,
 * StoreInSelectContractMoldSlidingLeftMenuFragment.
 */
public class StoreInContractMoldListBean implements Serializable {
    private ArrayList<ContractCompanySupplierListBean> contractCompanySupplierList;

    public ArrayList<ContractCompanySupplierListBean> getContractCompanySupplierList() {
        return contractCompanySupplierList;
    }

    public static class ContractCompanySupplierListBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
