// Stand-in for the IM SDK's AbortableFuture (in-process IM stand-in).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
