/*
 * Lets uni-app JavaScript signal native pages: the two draft methods each send one broadcast that
 * carries only an action and no extras, and return without invoking their JS callback.
 */
package com.telverex.uniapp.plugin;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * uni-app的通知中心，通过广播通知原生页面
 */
public class UniNotificationCenter extends UniModule {

    /**
     * Broadcasts the createDraftSuccess action; without an instance context nothing is sent.
     */
    @UniJSMethod(uiThread = false)
    public void initSaveDraftGoBack(JSONObject json, UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            mUniSDKInstance.getContext().sendBroadcast(new Intent("com.telverex.action.createDraftSuccess"));
        }
    }

    /**
     * Same broadcast pattern as above. Receivers match on "com.telverex.action.submitDraftSuccess".
     */
    @UniJSMethod(uiThread = false)
    public void saveGoBackResetSearch(JSONObject json, UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            mUniSDKInstance.getContext().sendBroadcast(new Intent("com.telverex.action.submitDraftSuccess"));
        }
    }
    @UniJSMethod(uiThread = false)
    public void createTaskSuccess(JSONObject json, UniJSCallback callback) {

    }



}
