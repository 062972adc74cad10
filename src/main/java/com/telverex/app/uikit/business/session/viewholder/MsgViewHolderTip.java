package com.telverex.app.uikit.business.session.viewholder;

import android.widget.TextView;

import com.telverex.R;

/**
 * 提醒消息（如系统提醒）：居中显示消息文字
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        ((TextView) findViewById(R.id.nim_message_item_text_body)).setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
