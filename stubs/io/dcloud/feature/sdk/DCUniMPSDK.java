// Stand-in for the uni-app mini-program host SDK (DCUniMPSDK): opens mini-programs in-process and hands events to the app.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DCUniMPSDK {
    private static DCUniMPSDK sInstance;
    private IOnUniMPEventCallBack mEventCallBack;
    private final List<UniMP> mOpened = new ArrayList<>();

    public static synchronized DCUniMPSDK getInstance() {
        if (sInstance == null) {
            sInstance = new DCUniMPSDK();
        }
        return sInstance;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        mEventCallBack = callBack;
    }

    /** Opens the mini-program: builds its splash view and keeps the running instance. */
    public IUniMP openUniMP(Context context, String appid, Class<? extends IDCUniMPAppSplashView> splashClass,
                            String redirectPath, JSONObject arguments) throws Exception {
        UniMP uniMP = new UniMP(appid, redirectPath, arguments);
        if (splashClass != null) {
            uniMP.splash = splashClass.newInstance();
            uniMP.splashView = uniMP.splash.getSplashView(context, appid, redirectPath, null);
        }
        mOpened.add(uniMP);
        return uniMP;
    }

    /** The mini-program sends an event to the app (uni.sendNativeEvent); the host passes it to the callback. */
    public void sendNativeEvent(String appid, String event, Object data, DCUniMPJSCallback callback) {
        if (mEventCallBack != null) {
            mEventCallBack.onUniMPEventReceive(appid, event, data, callback);
        }
    }

    /** Mini-programs opened so far, oldest first. */
    public List<? extends IUniMP> getOpenedUniMPs() {
        return new ArrayList<>(mOpened);
    }

    static class UniMP implements IUniMP {
        final String appid;
        final String path;
        final JSONObject arguments;
        IDCUniMPAppSplashView splash;
        View splashView;
        boolean running = true;
        final List<Object[]> events = new ArrayList<>();

        UniMP(String appid, String path, JSONObject arguments) {
            this.appid = appid;
            this.path = path;
            this.arguments = arguments;
        }

        @Override
        public String getAppid() {
            return appid;
        }

        @Override
        public String getRedirectPath() {
            return path;
        }

        @Override
        public JSONObject getArguments() {
            return arguments;
        }

        @Override
        public boolean sendUniMPEvent(String event, Object data) {
            if (!running) {
                return false;
            }
            events.add(new Object[]{event, data});
            return true;
        }

        @Override
        public List<Object[]> getReceivedEvents() {
            return events;
        }

        @Override
        public boolean isRuning() {
            return running;
        }

        @Override
        public boolean closeUniMP() {
            if (!running) {
                return false;
            }
            running = false;
            if (splash != null && splashView != null && splashView.getParent() instanceof android.view.ViewGroup) {
                splash.onCloseSplash((android.view.ViewGroup) splashView.getParent());
            }
            return true;
        }
    }
}
