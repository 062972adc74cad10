// Stand-in for the uni-app host's native module base class (UniModule); the host sets mUniSDKInstance.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;

    /** The host forwards its page's activity results here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
