package com.telverex.model;

import android.text.TextUtils;

import com.google.gson.Gson;

public class BaseBean<T> {


    //    传过来的是带了一壳的
    public T getThis(String str) {
        // Null or empty input returns null, the unset data of a new response.
        if (TextUtils.isEmpty(str)) {
            return new CommonResponse<T>().data;
        } else {
            return (T) new Gson().fromJson(str, CommonResponse.class).data;
        }
    }


}
