/*
 * Renders a video message through the thumbnail base holder, using the video item layout. A click
 * opens AttachmentShowActivity for the message. Thumbnails are extracted from the source file.
 */
package com.telverex.app.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.telverex.R;
import com.telverex.app.activity.AttachmentShowActivity;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;

public class MsgViewHolderNetFileVideo extends MsgViewHolderThumbBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void onItemClick() {
        AttachmentShowActivity.startAttachmentShowActivity(context,message);
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // The thumbnail is written to the video attachment's save path. Null is returned when
        // BitmapDecoder cannot extract a frame.
        String thumb = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
        if (BitmapDecoder.extractThumbnail(path, thumb)) {
            return thumb;
        }

        return null;
    }
}
