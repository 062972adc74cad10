/*
 * Declares the four request lifecycle events, start, success, error and finish, that BaseBo
 * forwards to a listener.
 */
package com.telverex.rebuild.bo;

import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;

public interface BoCallBack {
    void onStart(IRequest request);

    void onSuccess(IRequest request, IResponse<?> serverResp);

    void onError(IRequest request, String errMsg);

    void onFinish(IRequest request);
}
