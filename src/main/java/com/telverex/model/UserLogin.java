package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by MySalaryFragment,
 * SalaryInfoActivity, SlidingPersonalInfoFragment and others.
 */
public class UserLogin implements Serializable {
    private String loginName;
    private String name;
    private String photo;
    private String activateCompany;
    private String companyId;
    private String createDate;
    private String headquarters;
    private String id;
    private String roleNames;
    private String serviceToken;
    private String setting;
    private String token;
    private String updateDate;
    private String userType;
    private String nickName;
    private String unionId;

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getActivateCompany() {
        return activateCompany;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHeadquarters() {
        return headquarters;
    }

    public String getId() {
        return id;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSetting() {
        return setting;
    }

    public String getToken() {
        return token;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUnionId() {
        return unionId;
    }
}
