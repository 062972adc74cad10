package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CompanyProjectListInfo,
 * EditMyCompanyStaffActivity, MyCompanyProjectHideFragment and others.
 */
public class OfficeRoleList implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
