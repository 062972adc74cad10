// Stand-in for the IM SDK's NIMClient: hands out the in-process services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.impl.NimStore;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        return NimStore.get().service(clazz);
    }
}
