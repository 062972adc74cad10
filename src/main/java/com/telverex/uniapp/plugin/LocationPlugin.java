/*
 * Reports the device's current city to uni-app JavaScript. It requests fine location permission,
 * then activates a location manager whose listener invokes the JS callback with a JSON object
 * holding city.
 */
package com.telverex.uniapp.plugin;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.permissionUtils.PermissionUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class LocationPlugin extends UniModule {

    @UniJSMethod(uiThread = true)
    public void passLocationToUniapp(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Context context = mUniSDKInstance.getContext();
            PermissionUtils.requestPermission((FragmentActivity) context, false,
                    null, Manifest.permission.ACCESS_FINE_LOCATION);
            // Null locations are skipped, and a location without a city name is reported as an
            // empty string, so JavaScript always receives a city key.
            new NimLocationManager(context, location -> {
                //拿到了当前的位置
                if (location == null) {
                    return;
                }

                JSONObject json = new JSONObject();
                json.put("city", location.getCityName() == null ? "" : location.getCityName());
                callback.invoke(json);
            }).activate();
        }
    }

}
