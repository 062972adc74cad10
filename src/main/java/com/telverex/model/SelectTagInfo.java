package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AllResourcesData,
 * ApprovalBasicInfoFragment, DeficiencyBasicInfoFragment and others.
 */
public class SelectTagInfo implements Serializable {
    private String id;
    private String name;
    private String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }
}
