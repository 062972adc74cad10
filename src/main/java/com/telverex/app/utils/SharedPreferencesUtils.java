package com.telverex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telverex.app.base.BaseApplication;

/**
 * 应用内的简单键值存储
 */
public class SharedPreferencesUtils {
    private static final String NAME = "telverex_prefs";
    private static SharedPreferencesUtils sInstance;
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtils(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtils(BaseApplication.getContext());
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
