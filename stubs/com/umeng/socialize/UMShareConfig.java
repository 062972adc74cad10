// Stand-in for the Umeng share SDK's UMShareConfig: whether getting user info asks to sign in again.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean mNeedAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.mNeedAuthOnGetUserInfo = need;
        return this;
    }

    public boolean needAuthOnGetUserInfo() {
        return mNeedAuthOnGetUserInfo;
    }
}
