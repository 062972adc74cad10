package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by SysProjectRole, SysUserRole.
 */
public class SRole implements Serializable {
    private String id;
    private String name;
    private String remarks;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }
}
