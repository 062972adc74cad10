/*
 * Receives BaseDao's events for each request: onStart first, then onSuccess or onError, and
 * onFinish last, each with its request.
 */
package com.telverex.rebuild.dao;

import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;

/**
 * @ClassName DaoCallBack
 * @Description Dao回调接口
 */

public interface DaoCallBack {
    void onStart(IRequest request);

    void onSuccess(IRequest request, IResponse<?> iResponse);

    void onError(IRequest request, String errorInfo);

    void onFinish(IRequest request);
}
