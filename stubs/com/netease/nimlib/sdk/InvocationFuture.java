// Stand-in for the IM SDK's InvocationFuture (in-process IM stand-in).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
