package com.telverex.uniapp;

import com.telverex.uniapp.plugin.ChooseAttachmentModule;
import com.telverex.uniapp.plugin.LocationPlugin;
import com.telverex.uniapp.plugin.NIMPlugin;
import com.telverex.uniapp.plugin.UniNotificationCenter;
import com.telverex.uniapp.plugin.WorkLogicPlugin;

import io.dcloud.feature.uniapp.UniSDKEngine;

/**
 * 向小程序宿主注册原生插件（应用启动时调用一次），名称即小程序中 requireNativePlugin 的名称
 */
public class UniAppModules {

    public static void register() {
        UniSDKEngine.registerUniModule("ChooseAttachmentModule", ChooseAttachmentModule.class);
        UniSDKEngine.registerUniModule("WorkLogicPlugin", WorkLogicPlugin.class);
        UniSDKEngine.registerUniModule("NIMPlugin", NIMPlugin.class);
        UniSDKEngine.registerUniModule("LocationPlugin", LocationPlugin.class);
        UniSDKEngine.registerUniModule("UniNotificationCenter", UniNotificationCenter.class);
    }
}
