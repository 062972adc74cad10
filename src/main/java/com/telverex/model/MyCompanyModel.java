package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by MyCompanyListAdapter,
 * SlidingMyCompanyListFragment.
 */
public class MyCompanyModel implements Serializable {
    private String companyName;
    private String hasOfficeProject;
    private String headquarters;

    public String getCompanyName() {
        return companyName;
    }

    public String getHasOfficeProject() {
        return hasOfficeProject;
    }

    public String getHeadquarters() {
        return headquarters;
    }
}
