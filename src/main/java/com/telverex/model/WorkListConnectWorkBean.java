package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by WorkListConnectWorkActivity.
 */
public class WorkListConnectWorkBean implements Serializable {
    private List<BasicInfoListBean> basicInfoList;

    public List<BasicInfoListBean> getBasicInfoList() {
        return basicInfoList;
    }

    public static class BasicInfoListBean implements Serializable {
        private String cancelTime;
        private String createDate;
        private String currType;
        private String id;
        private String infoType;
        private String operatorName;
        private List<RelatedInfoBean> relatedInfo;
        private String relatedPersonFlag;
        private String statusFlag;
        private String title;
        private String yunxinId;

        public String getCancelTime() {
            return cancelTime;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCurrType() {
            return currType;
        }

        public String getId() {
            return id;
        }

        public String getInfoType() {
            return infoType;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public List<RelatedInfoBean> getRelatedInfo() {
            return relatedInfo;
        }

        public String getRelatedPersonFlag() {
            return relatedPersonFlag;
        }

        public String getStatusFlag() {
            return statusFlag;
        }

        public String getTitle() {
            return title;
        }

        public String getYunxinId() {
            return yunxinId;
        }

        public static class RelatedInfoBean implements Serializable {
            private String delFlag;
            private String parStatus;
            private String parType;
            private String userName;

            public String getDelFlag() {
                return delFlag;
            }

            public String getParStatus() {
                return parStatus;
            }

            public String getParType() {
                return parType;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
