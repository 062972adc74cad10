/*
 * Attachment for type SnapChat built on the SDK FileAttachment, so it inherits path, md5, url and
 * size instead of extending CustomAttachment. The parser builds it from the envelope's data object
 * through load. toJson writes those fields back and wraps them in the type/data envelope.
 */
package com.telverex.app.nim_demo.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject jsonObject) {
        load(jsonObject);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The local path is included only when send is false, so it is left out of the JSON
            // produced for sending.
            if (!send && !TextUtils.isEmpty(path)) {
                jsonObject.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                jsonObject.put(KEY_MD5, md5);
            }
            jsonObject.put(KEY_URL, url);
            jsonObject.put(KEY_SIZE, size);
        }catch (Exception e){
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, jsonObject);
    }

    private void load(JSONObject json) {
        path = json.getString(KEY_PATH);
        md5 = json.getString(KEY_MD5);
        url = json.getString(KEY_URL);
        // A missing size key reads as 0; a missing string key leaves that field null.
        size = json.containsKey(KEY_SIZE) ? json.getLong(KEY_SIZE) : 0;
    }
}
