package com.telverex.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lzy.okgo.OkGo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telverex.app.nim_demo.DemoCache;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.extension.CustomAttachParser;
import com.telverex.service.CronService;
import com.telverex.uniapp.UniAppModules;
import com.telverex.uniapp.UniAppRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用入口：保存屏幕尺寸、打开的 Activity 列表、通知会话表，并初始化网络、云信和图片加载
 */
public class BaseApplication extends Application {

    private static BaseApplication mApplication;

    public static int screenWidth;

    public static int screenHeight;

    /**
     * 通知栏中尚未点击的会话 id
     */
    public static Map<String, Object> sessionIdMap = new ConcurrentHashMap<>();

    private final List<Activity> mActivityList = new ArrayList<>();

    public static BaseApplication getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        DemoCache.setContext(this);
        // 网络请求
        OkGo.getInstance().init(this);
        // 云信：有保存的登录时自动登录；注册自定义消息解析
        NIMClient.init(this, loginInfo(), null);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 图片加载
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // 小程序原生插件与其广播
        UniAppModules.register();
        UniAppRegister.getRegister().register(this);
        // 常驻服务（提醒与云信服务）
        startService(new Intent(this, CronService.class));
    }

    /**
     * 已保存的登录用户（云信账号为用户 id），没有时返回 null
     */
    private LoginInfo loginInfo() {
        String account = Preferences.getUserID();
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return new LoginInfo(account, Preferences.getUserToken());
    }

    public void pushActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }
}
