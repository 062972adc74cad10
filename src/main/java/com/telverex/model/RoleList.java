/*
 * Serializable holder of a single string, enname, which stays null until setEnname is called.
 */
package com.telverex.model;

import java.io.Serializable;

public class RoleList implements Serializable {
    private String enname;

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }
}
