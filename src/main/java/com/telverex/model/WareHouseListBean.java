package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by StoreInActivity,
 * StoreInSlidingWebViewLeftMenuFragment, StoreInStoreDetailActivity.
 */
public class WareHouseListBean implements Serializable {
    private List<WarehouseListBean> warehouseList;

    public List<WarehouseListBean> getWarehouseList() {
        return warehouseList;
    }

    public static class WarehouseListBean implements Serializable {
        private String id;
        private String name;
        private String operatorId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOperatorId() {
            return operatorId;
        }
    }
}
