/*
 * Custom attachment for a file sent by URL, with type NET_FILE. A parsed instance keeps the
 * received JSON object plus a NetFileCustomMessageBean built from it by Gson. An outgoing instance
 * holds an AttachmentBean and an optional width and height. packData resends the received object
 * when there is no AttachmentBean; otherwise it builds a fresh object from the bean, which
 * CustomAttachParser.packData writes without the type/data envelope.
 */
package com.telverex.app.nim_demo.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.model.NetFileCustomMessageBean;

/**
 * 网络文件消息
 */
public class NetFileAttachment extends CustomAttachment {

    private NetFileCustomMessageBean mNetFileCustomMessageBean;


    AttachmentBean mAttachmentBean;

    private JSONObject mReceivedData;

    //宽
    String width = "";
    //高
    String height="";


    /**
     * Used by CustomAttachParser.parse, which then calls fromJson with the same object; that call
     * fills the received fields through parseData.
     */
    public NetFileAttachment(JSONObject data) {
        super(CustomAttachmentType.NET_FILE);
        loadData(data);

    }
    /**
     * Outgoing constructor. toJson reads mAttachmentBean; parsed instances pack the received data
     * instead. Width and height stay empty and are left out.
     */
    public NetFileAttachment(AttachmentBean bean) {
        super(CustomAttachmentType.NET_FILE);
        this.mAttachmentBean = bean;

    }

    public NetFileAttachment(AttachmentBean bean,String w,String h) {
        super(CustomAttachmentType.NET_FILE);
        this.mAttachmentBean = bean;
        this.width = w;
        this.height = h;

    }

    @Override
    protected void parseData(JSONObject data) {
        // Keeping the raw object lets packData resend exactly what arrived when no AttachmentBean
        // is set.
        mReceivedData = data;
        Gson gson = new Gson();
        // Gson maps the matching keys in the fastjson object's JSON text onto the bean.
        mNetFileCustomMessageBean = gson.fromJson(data.toString(),NetFileCustomMessageBean.class);
        mNetFileCustomMessageBean.getExt();
        mNetFileCustomMessageBean.getName();
        mNetFileCustomMessageBean.getSize();
        mNetFileCustomMessageBean.getUrl();
        mNetFileCustomMessageBean.getCustomType();

    }

    public NetFileCustomMessageBean getNetFileCustomMessageBean(){
        return  mNetFileCustomMessageBean;
    }


    @Override
    protected JSONObject packData() {
        JSONObject object = formatAttachFileJson();
        return object;
    }

    public JSONObject formatAttachFileJson(){
        if (mAttachmentBean == null) {
            return mReceivedData;
        }
        JSONObject object = new JSONObject();
        // customType is the SDK's image type value, as a string, when the suffix counts as an
        // image; otherwise it is the file type value.
        object.put("customType", ImageUtils.isImageSuf(mAttachmentBean.getFileSuffix()) ? MsgTypeEnum.image.getValue()+"" : MsgTypeEnum.file.getValue()+"");
        object.put("ext", mAttachmentBean.getFileSuffix());
        object.put("name",mAttachmentBean.getDisplayName());
        object.put("size", mAttachmentBean.getFileSize());
        object.put("url", mAttachmentBean.getFilePath());

        // w and h are written only when non-empty, which happens only through the three-argument
        // constructor.
        if (!TextUtils.isEmpty(width)){
            object.put("w", width);
        }
        if (!TextUtils.isEmpty(height)){
            object.put("h", height);
        }

        return object;
    }

    private void loadData(JSONObject data){

    }
}
