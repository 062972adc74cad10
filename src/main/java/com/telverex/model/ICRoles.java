package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddAccreditStaffActivity.
 */
public class ICRoles implements Serializable {
    private RoleBean role;

    public RoleBean getRole() {
        return role;
    }

    public static class RoleBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
