// Stand-in for the IM SDK's NIMClient: hands out the in-process services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;

public class NIMClient {

    /** Keeps downloads under the app's files dir and, with a saved login, signs that account in. */
    public static void init(Context context, LoginInfo info, Object options) {
        NimStore.get().setRoot(new File(context.getFilesDir(), "nim"));
        if (info != null) {
            NimStore.get().login(info.getAccount());
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return NimStore.get().service(clazz);
    }
}
