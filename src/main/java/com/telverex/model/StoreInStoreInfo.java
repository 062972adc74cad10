package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by StoreBasicInfoFragment,
 * StoreInStoreDetailActivity.
 */
public class StoreInStoreInfo implements Serializable {
    private List<AttachmentBean> appFileList;
    private WarehouseBean warehouse;
    private List<WarehouseUpdateChangesBean> warehouseUpdateChanges;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public void setAppFileList(List<AttachmentBean> appFileList) {
        this.appFileList = appFileList;
    }

    public WarehouseBean getWarehouse() {
        return warehouse;
    }

    public List<WarehouseUpdateChangesBean> getWarehouseUpdateChanges() {
        return warehouseUpdateChanges;
    }

    public static class WarehouseBean implements Serializable {
        private int appUnreadCounts;
        private String content;
        private String createDate;
        private String operatorId;
        private String operatorName;
        private List<RelatedInfo> relatedInfoVoList;
        private String yunxinId;

        public int getAppUnreadCounts() {
            return appUnreadCounts;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public List<RelatedInfo> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }

        public String getYunxinId() {
            return yunxinId;
        }
    }

    public static class WarehouseUpdateChangesBean implements Serializable {
        private String createDate;
        private String operatorName;

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }
}
