package com.telverex.model.contract;

import com.telverex.model.AttachmentBean;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreateHistoryRecordActivity.
 */
public class ContractCompanyEditRecordInfoModel implements Serializable {
    private List<AttachmentBean> appFileList;
    private ContractCompanyEditRecordInfoModel.ContractCompanyRelatedRecordBean contractCompanyRelatedRecord;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public ContractCompanyEditRecordInfoModel.ContractCompanyRelatedRecordBean getContractCompanyRelatedRecord() {
        return contractCompanyRelatedRecord;
    }

    public static class ContractCompanyRelatedRecordBean implements Serializable {
        private String content;
        private String number;
        private String projectName;
        private String title;
        private String type;
        private String createDate;
        private String operatorName;

        public String getContent() {
            return content;
        }

        public String getNumber() {
            return number;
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

        public String getCreateDate() {
            return createDate;
        }

        public String getOperatorName() {
            return operatorName;
        }
    }
}
