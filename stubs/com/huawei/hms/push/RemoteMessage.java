// Stand-in for Huawei push's RemoteMessage: carries the data a run gives it to the app's push service.
package com.huawei.hms.push;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
    }

    public Map<String, String> getDataOfMap() {
        return Collections.unmodifiableMap(mData);
    }
}
