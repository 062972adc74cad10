package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by ActivateCompanyActivity,
 * AddProjectActivity.
 */
public class CheckCompanyInfoModel implements Serializable {
    private String companyId;
    private String isAimCharge;
    private List<CheckCompanyInfoModel.ProjectList> projectList;

    public String getCompanyId() {
        return companyId;
    }

    public String getIsAimCharge() {
        return isAimCharge;
    }

    public List<CheckCompanyInfoModel.ProjectList> getProjectList() {
        return projectList;
    }

    public static class ProjectList implements Serializable {
        private String officeProjectFlag;
        private String projectName;

        public String getOfficeProjectFlag() {
            return officeProjectFlag;
        }

        public String getProjectName() {
            return projectName;
        }
    }
}
