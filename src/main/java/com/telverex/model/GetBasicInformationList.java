package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ConnectApprovalWorkListActivity,
 * WorkTempIdListActivity, WorkTempLabelUserWorkListActivity.
 */
public class GetBasicInformationList implements Serializable {
    private List<BasicInformationListBean> basicInformationList;

    public List<BasicInformationListBean> getBasicInformationList() {
        return basicInformationList;
    }

    public static class BasicInformationListBean implements Serializable {
        private String createDate;
        private String id;
        private String operatorName;
        private List<RelatedInfoBean> relatedInfo;
        private String title;
        private boolean selected;

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public List<RelatedInfoBean> getRelatedInfo() {
            return relatedInfo;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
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
