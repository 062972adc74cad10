package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ActivateCompanyActivity.
 */
public class ActivateCompanyModel implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
