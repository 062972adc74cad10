// Stand-in for the uni-app mini-program host SDK (DCUniMPSDK): opens mini-programs in-process (their splash view) and takes the app's event callback.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;

import org.json.JSONObject;

public class DCUniMPSDK {
    private static DCUniMPSDK sInstance;
    private IOnUniMPEventCallBack mEventCallBack;

    public static synchronized DCUniMPSDK getInstance() {
        if (sInstance == null) {
            sInstance = new DCUniMPSDK();
        }
        return sInstance;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        mEventCallBack = callBack;
    }

    /** Opens the mini-program: builds its splash view and returns the running instance. */
    public IUniMP openUniMP(Context context, String appid, Class<? extends IDCUniMPAppSplashView> splashClass,
                            String redirectPath, JSONObject arguments) throws Exception {
        UniMP uniMP = new UniMP();
        if (splashClass != null) {
            uniMP.splash = splashClass.newInstance();
            uniMP.splashView = uniMP.splash.getSplashView(context, appid, redirectPath, null);
        }
        return uniMP;
    }

    static class UniMP implements IUniMP {
        IDCUniMPAppSplashView splash;
        View splashView;
        boolean running = true;

        /** No mini-program runs here: an event reaches it only while it is open. */
        @Override
        public boolean sendUniMPEvent(String event, Object data) {
            return running;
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
