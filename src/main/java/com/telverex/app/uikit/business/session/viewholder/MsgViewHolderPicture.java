package com.telverex.app.uikit.business.session.viewholder;

import com.telverex.R;

/**
 * 图片消息
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        return path;
    }
}
