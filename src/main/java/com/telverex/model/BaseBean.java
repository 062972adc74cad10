/*
 * Parses a JSON string shaped as a CommonResponse whose data type is built with Gson from the
 * given Type, and returns only its data; null or empty input returns null without parsing.
 */
package com.telverex.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseBean<T> {


    //    传过来的是带了一壳的
    public T getThis(String str, Type type) {
        if (TextUtils.isEmpty(str)) {
            return new CommonResponse<T>().data;
        } else {
            return new Gson().<CommonResponse<T>>fromJson(str, TypeToken.getParameterized(CommonResponse.class, type).getType()).data;
        }
    }


}
