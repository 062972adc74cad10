package com.telverex.app.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.telverex.R;

/**
 * 位置消息：显示地址
 */
public class MsgViewHolderLocation extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        TextView body = (TextView) findViewById(R.id.nim_message_item_text_body);
        body.setText("[位置] " + attachment.getAddress());
    }
}
