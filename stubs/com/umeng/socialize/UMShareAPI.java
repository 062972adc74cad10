// Stand-in for the Umeng share SDK's UMShareAPI: tells whether a platform's client app is installed; sign-in can't be had here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private final Context mContext;
    private static UMShareConfig sConfig = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        if (media.getPackageName() == null) {
            return false;
        }
        try {
            mContext.getPackageManager().getPackageInfo(media.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        sConfig = config;
    }

    /**
     * Signing in through a platform's client can't be had on this host: the listener is told it failed.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(media, 0, new IllegalStateException("no " + media + " sign-in service on this device"));
    }

    /** Nothing is held between calls, so there is nothing to free. */
    public void release() {
    }
}
