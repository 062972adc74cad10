// Stand-in for OkGo 3's com.lzy.okgo.callback.AbsCallback: request callbacks, run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * convertResponse runs on okhttp's thread; onStart, onSuccess, onError and onFinish on the main
 * thread, onFinish last.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    public void onFinish() {
    }

    /** 把 okhttp 的响应转成 T，在子线程调用 */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
