// Stand-in for the uni-app host's page instance that modules reach their Context through (UniSDKInstance).
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
