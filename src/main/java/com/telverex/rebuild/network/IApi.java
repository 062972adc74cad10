/*
 * Retrofit definitions for generic calls in which the caller supplies the relative path and a
 * parameter map. Each reply arrives as an RxJava Observable of IResponse with untyped data.
 */
package com.telverex.rebuild.network;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IApi {

    // method 以 encoded = true 传入，路径中的特殊符号不再被转义
    @GET("{method}")
    Observable<IResponse<Object>> getRequest(@Path(value = "method", encoded = true) String url,
                                             @QueryMap Map<String, String> paramsMap);

    /**
     * Parameters go into the query string here as well, not into a form body.
     */
    @POST("{method}")
    Observable<IResponse<Object>> postRequest(@Path(value = "method", encoded = true) String url,
                                              @QueryMap Map<String, String> paramsMap);
}
