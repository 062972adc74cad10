package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyCompanyProjectActivity.
 */
public class OfficeInvitePersonListModel implements Serializable {
    private List<InvitePersonListBean> invitePersonList;
    private List<OfficeInvitePersonListModel.ProjectUpdateChangesBean> projectUpdateChanges;

    public List<InvitePersonListBean> getInvitePersonList() {
        return invitePersonList;
    }

    public List<OfficeInvitePersonListModel.ProjectUpdateChangesBean> getProjectUpdateChanges() {
        return projectUpdateChanges;
    }

    public static class InvitePersonListBean implements Serializable {
        private String userMobile;
        private String userName;

        public String getUserMobile() {
            return userMobile;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class ProjectUpdateChangesBean implements Serializable {
        private String createDate;
        private String infoType;
        private String operatorName;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }
    }
}
