package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ActivateCompanyActivity,
 * AddAccreditStaffActivity, AddProjectActivity and others.
 */
public class Common implements Serializable {
    private String id;
    private String name;

    public Common() {
    }

    public Common(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
