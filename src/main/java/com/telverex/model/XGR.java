package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers.
 */
public class XGR implements Serializable {
    private String id;
    private String itemCompanyName;
    private String flag;
    private String pcId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemCompanyName() {
        return itemCompanyName;
    }

    public void setItemCompanyName(String itemCompanyName) {
        this.itemCompanyName = itemCompanyName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }
}
