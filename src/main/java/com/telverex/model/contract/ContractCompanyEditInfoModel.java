package com.telverex.model.contract;

import com.telverex.model.AttachmentBean;
import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ContractCompanyBasicInfoFragment,
 * InformationCenterBo.
 */
public class ContractCompanyEditInfoModel implements Serializable {
    private List<AttachmentBean> appFileList;
    private ContractCompanyBean contractCompany;
    private List<RecordListModel> recordList;

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public ContractCompanyBean getContractCompany() {
        return contractCompany;
    }

    public List<RecordListModel> getRecordList() {
        return recordList;
    }

    public static class ContractCompanyBean implements Serializable {
        private String address;
        private String businessLicense;
        private String chargeId;
        private String chargeName;
        private String chargePhone;
        private String legalPersonId;
        private String legalPersonName;
        private String legalPersonPhone;
        private String name;
        private String openingBankAddress;
        private String openingBankNumber;
        private String phone;
        private String qualificationCertificateLevel;
        private String qualificationCertificateNumber;

        public String getAddress() {
            return address;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getChargeId() {
            return chargeId;
        }

        public String getChargeName() {
            return chargeName;
        }

        public String getChargePhone() {
            return chargePhone;
        }

        public String getLegalPersonId() {
            return legalPersonId;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public String getLegalPersonPhone() {
            return legalPersonPhone;
        }

        public String getName() {
            return name;
        }

        public String getOpeningBankAddress() {
            return openingBankAddress;
        }

        public String getOpeningBankNumber() {
            return openingBankNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getQualificationCertificateLevel() {
            return qualificationCertificateLevel;
        }

        public String getQualificationCertificateNumber() {
            return qualificationCertificateNumber;
        }
    }
}
