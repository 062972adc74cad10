package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreateDeficiencyActivity.
 */
public class ProjectUserInfo implements Serializable {
    private String companyName;
    private CurrUserBean currUser;
    private String projectCompanyName;
    private String projectName;

    public String getCompanyName() {
        return companyName;
    }

    public CurrUserBean getCurrUser() {
        return currUser;
    }

    public String getProjectCompanyName() {
        return projectCompanyName;
    }

    public String getProjectName() {
        return projectName;
    }

    public static class CurrUserBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
