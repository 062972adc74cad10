package com.telverex.app.uikit.business.session.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.telverex.R;
import com.telverex.app.activity.AttachmentShowActivity;
import com.telverex.app.uikit.common.ui.imageview.MsgThumbImageView;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;

/**
 * 图片、视频这类带缩略图的消息
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected MsgThumbImageView thumbnail;
    protected View progressCover;
    protected TextView progressLabel;

    /** 从原文件得到缩略图路径，得不到时为 null */
    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String thumbPath = null;
        if (AttachmentStore.isFileExist(attachment.getPath())) {
            thumbPath = thumbFromSourceFile(attachment.getPath());
        } else if (AttachmentStore.isFileExist(attachment.getThumbPathForSave())) {
            thumbPath = attachment.getThumbPathForSave();
        }

        int width = 0;
        int height = 0;
        if (attachment instanceof ImageAttachment) {
            width = ((ImageAttachment) attachment).getWidth();
            height = ((ImageAttachment) attachment).getHeight();
        } else if (attachment instanceof VideoAttachment) {
            width = ((VideoAttachment) attachment).getWidth();
            height = ((VideoAttachment) attachment).getHeight();
        }
        ImageUtil.ImageSize size = ImageUtil.getThumbnailDisplaySize(width, height,
                MsgViewHolderNetPicture.getImageMaxEdge(), MsgViewHolderNetPicture.getImageMinEdge());
        setLayoutParams(size.width, size.height, thumbnail);

        if (thumbPath != null) {
            thumbnail.loadAsPath(thumbPath, size.width, size.height, R.drawable.nim_message_item_round_bg,
                    attachment.getExtension());
        } else {
            thumbnail.loadAsResource(R.drawable.nim_image_default, size.width, size.height,
                    R.drawable.nim_message_item_round_bg);
        }
        refreshStatus();
    }

    private void refreshStatus() {
        boolean busy = message.getStatus() == MsgStatusEnum.sending
                || message.getAttachStatus() == AttachStatusEnum.transferring;
        progressCover.setVisibility(busy ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        progressLabel.setVisibility(busy ? View.VISIBLE : View.GONE);
        progressLabel.setText(StringUtil.getPercentString(getAdapter().getProgress(message)));
    }

    @Override
    protected void onItemClick() {
        AttachmentShowActivity.startAttachmentShowActivity(context, message);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
