package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by CreateTimeSearchActivity,
 * UpdateTimeSearchActivity.
 */
public class CheckBoxChoice implements Serializable {
    private String id;
    private String value;
    private String eTime;
    private String sTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }
}
