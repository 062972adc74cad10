/*
 * Turns the JSON string of a custom message attachment into an attachment object and builds the
 * JSON that attachments send. parse accepts two shapes. An object whose msgType is "CUSTOM" and
 * that carries an attach field becomes a NetFileAttachment fed the whole object. Any other object
 * is read as an envelope {"type": n, "data": {...}}, whose type picks the subclass and whose data
 * object is passed to its fromJson. packData writes the matching outgoing shape: the net-file
 * payload as is, every other type wrapped in the type/data envelope.
 */
package com.telverex.app.nim_demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {


    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            int type = 0;
            JSONObject object = JSON.parseObject(json);
            JSONObject data = null;
            // type becomes NET_FILE only when the attach string parses to a non-null object;
            // otherwise it stays 0 and the default attachment is used, with null data.
            if("CUSTOM".equals(object.getString("msgType"))){
                JSONObject custom = (JSONObject) JSONObject.parse(object.getString("attach"));
                if(custom !=null){
                    type = CustomAttachmentType.NET_FILE;
                }
                data = null;
            }else{
                // getInteger returns an Integer, so a missing type key unboxes null and throws;
                // the catch below then leaves the result null.
                type = object.getInteger(KEY_TYPE);
                data = object.getJSONObject(KEY_DATA);
            }
            switch (type) {
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.SnapChat:
                    // SnapChat returns at once because SnapChatAttachment is not a
                    // CustomAttachment; it loads itself from data in its constructor and skips the
                    // fromJson step below.
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.Guess:
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.RTS:
                    attachment = new RTSAttachment();
                    break;
                case CustomAttachmentType.NET_FILE:
                    attachment = new NetFileAttachment(object);
                    break;

                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            // Net-file fields sit at the top level of the object rather than under a data key, so
            // they get the whole object.
            if (type == CustomAttachmentType.NET_FILE){
                attachment.fromJson(object);
            }else {
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }

        return attachment;
    }

    /**
     * Used by CustomAttachment.toJson and SnapChatAttachment.toJson. Example: type 3 with data
     * {"x":1} gives {"type":3,"data":{"x":1}}. For NET_FILE, data's own JSON is returned, so data
     * must be non-null for that type.
     */
    public static String packData(int type, JSONObject data) {

        if (type == CustomAttachmentType.NET_FILE){
            return data.toJSONString();
        }else {
            JSONObject object = new JSONObject();
            object.put(KEY_TYPE, type);
            if (data != null) {
                object.put(KEY_DATA, data);
            }

            return object.toJSONString();
        }
    }

    /**
     * Builds the same envelope as packData, then sets msgType to CUSTOM on data; because data is
     * nested by reference, that key appears inside the output's data object.
     */
    public static String netFilePackData(int type, JSONObject data) {

        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        data.put("msgType","CUSTOM");

        return object.toJSONString();
    }
}
