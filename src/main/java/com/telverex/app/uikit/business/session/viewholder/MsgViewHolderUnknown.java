/*
 * Fallback holder that inflates the unknown-message layout, binds nothing and shows the head image
 * everywhere except in chat rooms.
 */
package com.telverex.app.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;

/**
 * 未知消息展示界面
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    public MsgViewHolderUnknown() {
    }

    @Override
    protected boolean isShowHeadImage() {
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {
        //nothing to do
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

}
