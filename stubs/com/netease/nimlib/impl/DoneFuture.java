// Stand-in for the IM SDK's futures: the stand-in answers at once, so the callback runs when it is set.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

class DoneFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;

    DoneFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
