package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by FolderNodeFragment,
 * InformationCenterBo.
 */
public class FolderNodeRecordBean implements Serializable {
    private List<List<FolderNodeRecordBean.RelatedStatusListBean>> relatedStatusList;
    private List<RelatedStatusListBean> allRelatedStatusList;

    public List<List<FolderNodeRecordBean.RelatedStatusListBean>> getRelatedStatusList() {
        return relatedStatusList;
    }

    public List<RelatedStatusListBean> getAllRelatedStatusList() {
        return allRelatedStatusList;
    }

    public void setAllRelatedStatusList(List<RelatedStatusListBean> allRelatedStatusList) {
        this.allRelatedStatusList = allRelatedStatusList;
    }

    public static class RelatedStatusListBean implements Serializable {
        private String operatorName;
        private String content;
        private String createDate;

        public String getOperatorName() {
            return operatorName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
