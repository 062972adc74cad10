package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by SalaryInfoActivity.
 */
public class SalaryInfoBean implements Serializable {
    private SalaryBean salary;
    private String unreadCounts;

    public SalaryBean getSalary() {
        return salary;
    }

    public String getUnreadCounts() {
        return unreadCounts;
    }

    public static class SalaryBean implements Serializable {
        private String actualAmount;
        private String operatorName;
        private List<SalaryInfoBean.SalaryBean.RelatedColumnListBean> relatedColumnList;
        private String salaryBillTitle;
        private String salaryDate;
        private String sendDate;

        public String getActualAmount() {
            return actualAmount;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public List<SalaryInfoBean.SalaryBean.RelatedColumnListBean> getRelatedColumnList() {
            return relatedColumnList;
        }

        public String getSalaryBillTitle() {
            return salaryBillTitle;
        }

        public String getSalaryDate() {
            return salaryDate;
        }

        public String getSendDate() {
            return sendDate;
        }

        public static class RelatedColumnListBean implements Serializable {
            private String content;
            private String title;
            private String type;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
