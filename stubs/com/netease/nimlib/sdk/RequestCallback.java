// Stand-in for the IM SDK's RequestCallback (in-process IM stand-in).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
