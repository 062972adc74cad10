// Stand-in for the Umeng share SDK's UMShareConfig: sign-in can't be had here, so its settings change nothing.
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
