/*
 * Serializable pair of a custom type string and a message string, each with a plain getter and
 * setter; both stay null until set.
 */
package com.telverex.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SystemNotificationCustomMessageBean implements Serializable {
    private String customType;
    private String msg;

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
