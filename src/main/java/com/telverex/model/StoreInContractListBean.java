package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by StoreInSelectContractListActivity.
 */
public class StoreInContractListBean implements Serializable {
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean implements Serializable {
        private List<StoreInContractListBean.PageBean.ListBean> list;

        public List<StoreInContractListBean.PageBean.ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String contractCompanyId;
            private String contractCompanyName;
            private String contractSigner;
            private String corpore;
            private String id;
            private String number;
            private String projectName;
            private long signDate;
            private String title;

            public String getContractCompanyId() {
                return contractCompanyId;
            }

            public String getContractCompanyName() {
                return contractCompanyName;
            }

            public String getContractSigner() {
                return contractSigner;
            }

            public String getCorpore() {
                return corpore;
            }

            public String getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getProjectName() {
                return projectName;
            }

            public long getSignDate() {
                return signDate;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
