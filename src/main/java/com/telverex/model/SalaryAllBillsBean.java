package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by SalaryAllBillsActivity,
 * SalaryAllBillsAdapter.
 */
public class SalaryAllBillsBean implements Serializable {
    private List<SalaryListBean> salaryList;

    public List<SalaryListBean> getSalaryList() {
        return salaryList;
    }

    public static class SalaryListBean implements Serializable {
        private String loginName;
        private int nameW;
        private int numberW;
        private List<RelatedColumnListBean> relatedColumnList;
        private String userName;

        public String getLoginName() {
            return loginName;
        }

        public int getNameW() {
            return nameW;
        }

        public void setNameW(int nameW) {
            this.nameW = nameW;
        }

        public int getNumberW() {
            return numberW;
        }

        public void setNumberW(int numberW) {
            this.numberW = numberW;
        }

        public List<RelatedColumnListBean> getRelatedColumnList() {
            return relatedColumnList;
        }

        public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
            this.relatedColumnList = relatedColumnList;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public static class RelatedColumnListBean implements Serializable {
            private String content;
            private String title;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
