/*
 * Sends HTTP requests through Retrofit and OkHttp, converts each response's data field into the
 * caller's model class, and reports every step to a single DaoCallBack. The constructor builds a
 * client with 10-second connect, read and write timeouts, an interceptor that adds an encrypt
 * parameter, and the response cache. httpPost and httpGet strip the server prefix from the request
 * URL, run the call on the io scheduler and handle the result on the Android main thread. For each
 * request the callback sees onStart, then onSuccess or onError, then onFinish. setCallback must be
 * called before a request for its events to be seen.
 */
package com.telverex.rebuild.dao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.LinkedTreeMap;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.rebuild.network.CommonParamInterceptor;
import com.telverex.rebuild.network.IApi;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @ClassName BaseDao
 * @Description 网络请求基类
 */

public class BaseDao {

    /**
     * One listener serves every request this instance sends, and it is read each time an event
     * fires. Replacing it while a request is running sends that request's remaining events to the
     * new listener, and null drops them.
     */
    private DaoCallBack callback;
    /**
     * Built once in the constructor, so every request from this instance shares one client,
     * interceptor and cache.
     */
    private final Retrofit retrofit;
    // One response cache for all instances: OkHttp allows only one Cache on a directory. The limit
    // 10 * 1024 * 1024 is 10,485,760 bytes in the app cache directory.
    private static final Cache cache = new Cache(BaseApplication.getContext().getCacheDir(), 10 * 1024 * 1024);

    /**
     * The encrypt value is read from Preferences here, only once. A token saved later is not seen
     * by this instance; a new BaseDao is needed to pick it up.
     */
    public BaseDao() {
        //OkHttp设置
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new CommonParamInterceptor().addParam("encrypt", Preferences.getServiceToken()));
        //设置OkHttp缓存
        builder.cache(cache);
        OkHttpClient client = builder.build();
        //Retrofit设置
        retrofit = new Retrofit.Builder()
                .baseUrl(Urls.SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public void setCallback(DaoCallBack callback) {
        this.callback = callback;
    }

    /**
     * Retrofit creates a new IApi proxy on every call. Nothing is cached between requests.
     */
    private IApi getApi() {
        return retrofit.create(IApi.class);
    }

    public <T> void httpPost(final IRequest request, final Class<T> clazz) {
        // Removes every occurrence of the server prefix so the path resolves against baseUrl; for
        // example, SERVER + "x/y" becomes "x/y". A URL without the prefix is passed on unchanged.
        String url = request.getUrl().replace(Urls.SERVER, "");
        getApi().postRequest(url, request.getParam())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs on the thread that called httpPost, before the network call starts.
                        if (callback != null) {
                            callback.onStart(request);
                        }
                    }

                    @Override
                    public void onNext(IResponse<Object> iResponse) {
                        Object data;
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // With this setting, Long values are written as JSON strings when an
                        // element is re-serialized below.
                        gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
                        Gson gson = gsonBuilder.create();
                        try {
                            // A JSON array arrives as a List. Only object elements (LinkedTreeMap)
                            // are kept, and each one is re-serialized and parsed into clazz:
                            // [{..}, 3, {..}] gives a two-item list and [] an empty list.
                            // blockingGet runs synchronously on this thread.
                            if (iResponse.data instanceof List) {
                                data = Observable.fromIterable((List<?>) iResponse.data)
                                        .filter(element -> element instanceof LinkedTreeMap)
                                        .map(element -> ((LinkedTreeMap<?, ?>) element))
                                        .map(element -> gson.fromJson(gson.toJson(element), clazz))
                                        .toList()
                                        .blockingGet();
                            } else if (iResponse.data instanceof LinkedTreeMap) {
                                String json = gson.toJson(((LinkedTreeMap<?, ?>) iResponse.data));
                                // The check is true for String and for its supertypes, such as
                                // Object or CharSequence. Any of these gets the JSON text itself
                                // instead of a parsed object.
                                if (clazz.isAssignableFrom(String.class)) {
                                    data = json;
                                } else {
                                    data = gson.fromJson(json, clazz);
                                }
                            } else {
                                // Other values, such as numbers, strings or booleans, reach the
                                // callback in their toString form; no data stays null.
                                data = iResponse.data == null ? null : iResponse.data.toString();
                            }
                        } catch (JsonParseException e) {
                            // onComplete still follows and calls onFinish.
                            if (callback != null) {
                                callback.onError(request, e.getMessage());
                            }
                            // Skips onSuccess, so a parse failure produces onError followed by
                            // onFinish.
                            return;
                        }
                        if (callback != null) {
                            // The converted data goes into iResponse.copy, and its result is what
                            // onSuccess receives.
                            callback.onSuccess(request, iResponse.copy(data));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Rx never calls onComplete after onError, so onFinish is called here
                            // to close the sequence. errorInfo may be null when the exception has
                            // no message.
                            callback.onError(request, e.getMessage());
                            callback.onFinish(request);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reached after a normal onNext, including one that reported a parse
                        // error.
                        if (callback != null) {
                            callback.onFinish(request);
                        }
                    }
                });
    }

    /**
     * Follows the same event flow as httpPost but over getRequest. The data is converted in one
     * step with a default Gson: there is no list filtering, no String pass-through and no Long
     * policy.
     */
    public <T> void httpGet(final IRequest request, final Class<T> clazz) {
        String url = request.getUrl().replace(Urls.SERVER, "");
        getApi().getRequest(url, request.getParam())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onStart(request);
                        }
                    }

                    @Override
                    public void onNext(IResponse<Object> iResponse) {
                        Gson gson = new Gson();
                        Object data;
                        try {
                            // Null data becomes "null" and parses back to null. An array converts
                            // only when clazz can hold one; otherwise Gson throws and onError is
                            // reported.
                            data = gson.fromJson(gson.toJson(iResponse.data), clazz);
                        } catch (JsonParseException e) {
                            // onComplete still follows and calls onFinish.
                            if (callback != null) {
                                callback.onError(request, e.getMessage());
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(request, iResponse.copy(data));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(request, e.getMessage());
                            callback.onFinish(request);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onFinish(request);
                        }
                    }
                });
    }
}
