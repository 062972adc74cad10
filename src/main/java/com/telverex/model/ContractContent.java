package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreatePerformActivity,
 * CreatePlanActivity, EditMyCompanyActivity and others.
 */
public class ContractContent implements Serializable {
    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
