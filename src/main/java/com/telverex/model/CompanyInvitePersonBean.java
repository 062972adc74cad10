package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by
 * ShowCompanyInvitePersonListActivity.
 */
public class CompanyInvitePersonBean implements Serializable {
    private List<InvitePersonListBean> invitePersonList;

    public List<InvitePersonListBean> getInvitePersonList() {
        return invitePersonList;
    }

    public static class InvitePersonListBean implements Serializable {
        private String createDate;
        private String department;
        private String job;
        private String operaterName;
        private UserBean user;

        public String getCreateDate() {
            return createDate;
        }

        public String getDepartment() {
            return department;
        }

        public String getJob() {
            return job;
        }

        public String getOperaterName() {
            return operaterName;
        }

        public UserBean getUser() {
            return user;
        }
    }
}
