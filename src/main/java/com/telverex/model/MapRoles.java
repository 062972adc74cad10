package com.telverex.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddFeedbackActivity,
 * AllCompanyFragment, ApprovalBasicInfoFragment and others.
 */
public class MapRoles implements Serializable {
    private Map<String, String> map;

    // 是否拥有某个权限（以权限标识为键）
    public boolean hasRoles(String key) {
        return map != null && map.containsKey(key);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
