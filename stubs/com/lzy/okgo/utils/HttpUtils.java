// Stand-in for OkGo 3's com.lzy.okgo.utils.HttpUtils: main-thread helper.
package com.lzy.okgo.utils;

import android.os.Looper;

import com.lzy.okgo.OkGo;

public class HttpUtils {

    /** 在主线程上运行：已在主线程时立即运行，否则投递到主线程 */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            OkGo.getInstance().getDelivery().post(runnable);
        }
    }
}
