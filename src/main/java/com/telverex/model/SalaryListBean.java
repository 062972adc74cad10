package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by MySalaryFragment.
 */
public class SalaryListBean implements Serializable {
    private List<SalaryList> salaryList;

    public List<SalaryList> getSalaryList() {
        return salaryList;
    }

    public static class SalaryList implements Serializable {
        private String actualAmount;
        private String operatorName;
        private String readFlag;
        private String salaryBillId;
        private String salaryBillTitle;
        private String sendDate;

        public String getActualAmount() {
            return actualAmount;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public String getSalaryBillId() {
            return salaryBillId;
        }

        public String getSalaryBillTitle() {
            return salaryBillTitle;
        }

        public String getSendDate() {
            return sendDate;
        }
    }
}
