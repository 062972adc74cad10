package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddAccreditStaffActivity,
 * AddProjectActivity, AddStaffActivity and others.
 */
public class Tips implements Serializable {
    private String realName;
    private String roleFlag;

    public String getRealName() {
        return realName;
    }

    public String getRoleFlag() {
        return roleFlag;
    }
}
