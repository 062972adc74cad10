/*
 * Holds one SRole and a new-record flag kept as text, not boolean; the field role is exposed
 * through getSRole and setSRole.
 */
package com.telverex.model;

public class SysProjectRole {
    private String isNewRecord;
    private SRole role;

    public String getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(String isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public SRole getSRole() {
        return role;
    }

    public void setSRole(SRole role) {
        this.role = role;
    }
}
