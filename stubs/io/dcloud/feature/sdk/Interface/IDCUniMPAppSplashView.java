// Stand-in for the uni-app host's splash-view interface (IDCUniMPAppSplashView).
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String path, String mergeVersion);

    void onCloseSplash(ViewGroup viewGroup);
}
