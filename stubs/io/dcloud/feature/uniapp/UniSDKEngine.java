// Stand-in for the uni-app host's engine where the app registers its native modules (UniSDKEngine).
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> sModules = new LinkedHashMap<>();

    public static synchronized void registerUniModule(String moduleName, Class<? extends UniModule> moduleClass) {
        sModules.put(moduleName, moduleClass);
    }
}
