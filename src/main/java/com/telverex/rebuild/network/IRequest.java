package com.telverex.rebuild.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求：地址和表单参数。回调里用地址区分是哪个请求
 */
public class IRequest {

    private String url;
    private Map<String, String> param = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }
}
