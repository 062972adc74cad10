package com.telverex.app.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.telverex.R;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;

/**
 * 视频消息：显示视频首帧
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        String thumb = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
        return BitmapDecoder.extractThumbnail(path, thumb) ? thumb : null;
    }
}
