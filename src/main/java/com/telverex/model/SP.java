package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers.
 */
public class SP implements Serializable {
    private DefaultModuleBean defaultModule;
    private InvitePersonBean invitePerson;
    private String isSecondUser;
    private MyOfficeInfoBean myOfficeInfo;
    private String projectName;
    private List<RoleList> roleList;
    private List<LabelUserListBean> labelUserList;
    private String isOfficeProjectUser;

    public DefaultModuleBean getDefaultModule() {
        return defaultModule;
    }

    public InvitePersonBean getInvitePerson() {
        return invitePerson;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }

    public MyOfficeInfoBean getMyOfficeInfo() {
        return myOfficeInfo;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<RoleList> getRoleList() {
        return roleList;
    }

    public void setLabelUserList(List<LabelUserListBean> labelUserList) {
        this.labelUserList = labelUserList;
    }

    public String getIsOfficeProjectUser() {
        return isOfficeProjectUser;
    }

    public static class DefaultModuleBean implements Serializable {
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class InvitePersonBean implements Serializable {
        private String companyId;

        public String getCompanyId() {
            return companyId;
        }
    }

    public static class MyOfficeInfoBean implements Serializable {
        private String companyId;

        public String getCompanyId() {
            return companyId;
        }
    }
}
