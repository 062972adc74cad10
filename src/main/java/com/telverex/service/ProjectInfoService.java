package com.telverex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telverex.aidl.IProjectInfo;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;

import java.lang.reflect.Field;

/**
 * 供 uni 小程序绑定（action com.telverex.aidlService），提供当前项目信息和带操作人的接口地址
 */
public class ProjectInfoService extends Service {

    private final IProjectInfo.Stub mBinder = new IProjectInfo.Stub() {
        @Override
        public String getUrlWithOperator(String urlFieldName) {
            return urlWithOperator(urlFieldName);
        }

        @Override
        public ProjectBaseInfo getProjectInfo() {
            return UserData.getProjectInfo();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Urls 中名为 urlFieldName 的常量加上 "?operatorId=当前用户"；没有该常量时返回 null
     */
    static String urlWithOperator(String urlFieldName) {
        if (urlFieldName == null) {
            return null;
        }
        try {
            Field field = Urls.class.getField(urlFieldName);
            Object url = field.get(null);
            if (!(url instanceof String)) {
                return null;
            }
            return url + "?operatorId=" + Preferences.getUserID();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
