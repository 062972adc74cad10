package com.telverex.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telverex.app.base.BaseApplication;

/**
 * 水印相机的本地设置: 当前水印类型和各水印项的文字
 */
public class SpManager {
    private static final String SP_NAME = "water_mark_camera";
    private static final String KEY_WATER_MARK_TYPE = "water_mark_type";

    private final SharedPreferences mSp;

    public SpManager() {
        mSp = BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前水印的类名, 未设置时为空串
     */
    public String getWaterMarkType() {
        return mSp.getString(KEY_WATER_MARK_TYPE, "");
    }

    public void setWaterMarkType(Class<?> cls) {
        mSp.edit().putString(KEY_WATER_MARK_TYPE, cls.getName()).apply();
    }

    public String get(String key) {
        if (TextUtils.isEmpty(key)) return "";
        return mSp.getString(key, "");
    }

    /**
     * key 为空时不保存
     */
    public void save(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        mSp.edit().putString(key, value).apply();
    }
}
