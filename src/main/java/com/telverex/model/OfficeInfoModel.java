package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyOfficeActivity.
 */
public class OfficeInfoModel implements Serializable {
    private String address;
    private String createByName;
    private String createDate;
    private String email;
    private String id;
    private String name;
    private String phone;
    private String remarks;

    public String getAddress() {
        return address;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }
}
