package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyIntroductionActivity,
 * MyIntroductionFragment.
 */
public class UserInfo implements Serializable {
    private String department;
    private String job;
    private UserBean user;

    public String getDepartment() {
        return department;
    }

    public String getJob() {
        return job;
    }

    public UserBean getUser() {
        return user;
    }
}
