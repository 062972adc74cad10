/*
 * Fallback for unknown type codes. It stores the data object as a JSON string and parses that
 * string back when sending, under type 0.
 */
package com.telverex.app.nim_demo.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 默认AttachFile
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        // If parsing fails or yields null, packData receives null and the envelope is sent with
        // only its type key.
        JSONObject object = null;
        try {
            object = JSONObject.parseObject(content);
        } catch (Exception e) {
        }

        return object;
    }

    /**
     * Returns "" until parseData has run.
     */
    public String getContent() {
        return content == null ? "" : content;
    }
}
