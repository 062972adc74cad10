package com.telverex.app.nim_demo.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 白板会话消息附件
 */
public class RTSAttachment extends CustomAttachment {

    private String content;

    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        return data;
    }

    public String getContent() {
        return content;
    }
}
