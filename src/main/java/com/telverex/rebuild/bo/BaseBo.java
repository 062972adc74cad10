/*
 * Links a BaseDao to a UI listener. Each instance creates its own dao, registers itself as that
 * dao's callback and passes request events on to a listener held by weak reference. The BoCallBack
 * constructor stores a listener for start, success, error and finish. The SuccessCallback
 * constructor stores one for success only.
 */
package com.telverex.rebuild.bo;

import com.telverex.rebuild.dao.BaseDao;
import com.telverex.rebuild.dao.DaoCallBack;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;

import java.lang.ref.WeakReference;

/**
 * 业务逻辑
 */
public class BaseBo implements DaoCallBack {

    public BaseDao dao;

    /**
     * Weak references let a listener be garbage-collected while a request is pending; its events
     * are then dropped.
     */
    private WeakReference<BoCallBack> boCallBack;
    private WeakReference<SuccessCallback> successCallback;

    public BaseBo(BoCallBack boCallBack) {
        dao = new BaseDao();
        this.boCallBack = new WeakReference<>(boCallBack);
        dao.setCallback(this);
    }

    public BaseBo(SuccessCallback callback) {
        dao = new BaseDao();
        successCallback = new WeakReference<>(callback);
        dao.setCallback(this);
    }

    @Override
    public void onStart(IRequest request) {
        // The null check on the reference covers instances built with the SuccessCallback
        // constructor, where this field is never assigned.
        if (boCallBack != null && boCallBack.get() != null) {
            boCallBack.get().onStart(request);
        }
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> serverResp) {
        if (boCallBack != null && boCallBack.get() != null) {
            boCallBack.get().onSuccess(request, serverResp);
        }
        // Success is the only event also sent to a SuccessCallback, after any BoCallBack.
        if (successCallback != null && successCallback.get() != null) {
            successCallback.get().onSuccess(request, serverResp);
        }
    }

    @Override
    public void onError(IRequest request, String errMsg) {
        if (boCallBack != null && boCallBack.get() != null) {
            boCallBack.get().onError(request, errMsg);
        }
    }

    @Override
    public void onFinish(IRequest request) {
        if (boCallBack != null && boCallBack.get() != null) {
            boCallBack.get().onFinish(request);
        }
    }

    public interface SuccessCallback {
        void onSuccess(IRequest request, IResponse<?> serverResp);
    }
}
