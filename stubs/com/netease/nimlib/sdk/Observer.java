// Stand-in for the IM SDK's Observer (in-process IM stand-in).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
