package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyCompanyActivity,
 * MineCompanyActivity, MyCompanyFragment.
 */
public class InviteCompanyInfo implements Serializable {
    private CompanyBean company;
    private String isSecondUser;

    public CompanyBean getCompany() {
        return company;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }

    public static class CompanyBean implements Serializable {
        private String companyAddress;
        private String companyEmail;
        private String companyIntroduction;
        private String companyName;
        private String companyTel;
        private String contractContent;
        private String invitedCompanyId;

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getCompanyEmail() {
            return companyEmail;
        }

        public String getCompanyIntroduction() {
            return companyIntroduction;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyTel() {
            return companyTel;
        }

        public String getContractContent() {
            return contractContent;
        }

        public String getInvitedCompanyId() {
            return invitedCompanyId;
        }
    }
}
