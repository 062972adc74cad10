package com.telverex.model.contract;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractCompanyHistoryFragment,
 * InformationCenterBo.
 */
public class ContractCompanyRelatedListModel implements Serializable {
    private List<ContractCompanyRelatedRecordListBean> contractCompanyRelatedRecordList;

    public List<ContractCompanyRelatedRecordListBean> getContractCompanyRelatedRecordList() {
        return contractCompanyRelatedRecordList;
    }

    public static class ContractCompanyRelatedRecordListBean implements Serializable {
        private String content;
        private String contractCompanyId;
        private String contractId;
        private String contractRelatedUserFlag;
        private String createDate;
        private String id;
        private String number;
        private String operatorId;
        private String projectName;
        private String title;
        private String type;

        public String getContent() {
            return content;
        }

        public String getContractCompanyId() {
            return contractCompanyId;
        }

        public String getContractId() {
            return contractId;
        }

        public String getContractRelatedUserFlag() {
            return contractRelatedUserFlag;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
