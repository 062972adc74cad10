package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreateStoreInRecordActivity,
 * StoreInRecordBaseInfoFragment, StoreInSelectContractListActivity.
 */
public class StoreInGetPlanBean implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
