package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ApprovalOpinionActivity,
 * RecentWorkListFragment, TaskFragment.
 */
public class BatchMsgList implements Serializable {
    private List<ApprovalBatchMsgListBean> approvalBatchMsgList;

    public List<ApprovalBatchMsgListBean> getApprovalBatchMsgList() {
        return approvalBatchMsgList;
    }

    public static class ApprovalBatchMsgListBean implements Serializable {
        private List<RelatedInfo> relatedInformationList;
        private List<BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean> relatedNodeList;
        private String workTemplateBatchNumber;

        public List<RelatedInfo> getRelatedInformationList() {
            return relatedInformationList;
        }

        public List<BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean> getRelatedNodeList() {
            return relatedNodeList;
        }

        public String getWorkTemplateBatchNumber() {
            return workTemplateBatchNumber;
        }

        public static class RelatedNodeListBean implements Serializable {
            private List<RelatedInfo> relatedInfoVoList;

            public List<RelatedInfo> getRelatedInfoVoList() {
                return relatedInfoVoList;
            }
        }
    }
}
