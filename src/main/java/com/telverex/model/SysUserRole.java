/*
 * Wraps a single SRole, read and written through getSRole and setSRole.
 */
package com.telverex.model;

public class SysUserRole {
    private SRole role;

    public SRole getSRole() {
        return role;
    }

    public void setSRole(SRole role) {
        this.role = role;
    }
}
