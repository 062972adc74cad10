package com.telverex.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyCompanyStaffActivity.
 */
public class OfficeUserRoles implements Serializable {
    private List<OfficeRoleList> officeRoleList;

    public List<OfficeRoleList> getOfficeRoleList() {
        return officeRoleList;
    }
}
