/*
 * Renders an SDK file-attachment message in a chat row. The row shows an icon chosen from the
 * extension, the display name, and either a status line or a progress bar. bindContentView reads
 * the attachment, then sets the icon and name. A non-empty local path shows only the size;
 * otherwise the message's attach status chooses between the size-plus-download-state label and the
 * transfer progress. inflateContentView must run before binding, because binding uses the views it
 * finds. Tapping the row opens AttachmentShowActivity for the message.
 */
package com.telverex.app.nim_demo.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.telverex.R;
import com.telverex.app.activity.AttachmentShowActivity;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderBase;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.view.SDAdaptiveTextView;

/**
 * 文件消息展示
 */
public class MsgViewHolderFile extends MsgViewHolderBase {

    private FileAttachment msgAttachment;

    private ImageView fileIcon;
    private SDAdaptiveTextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar progressBar;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected void inflateContentView() {
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (SDAdaptiveTextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    protected void bindContentView() {
        // The message's attachment must be a FileAttachment, or this cast throws.
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();

        initDisplay();

        // When a local path is set, only the size is shown and the attach status is not consulted.
        if (!TextUtils.isEmpty(path)) {
            loadImageView();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case def:
                    updateFileStatusLabel();
                    break;
                case transferring:
                    fileStatusLabel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // progress is scaled by 100 and truncated, so 0.429 sets the bar to 42.
                    float progress = getAdapter().getProgress(message);
                    progressBar.setProgress((int) (progress * 100));
                    break;
                // Finished and failed transfers show the same label. Its downloaded or
                // not-downloaded part comes from checking the file on disk, not from this status.
                case transferred:
                case fail:
                    updateFileStatusLabel();
                    break;
            }
        }
    }

    /**
     * 显示文件大小
     */
    private void loadImageView() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        String formatSize = FileUtil.formatFileSize(msgAttachment.getSize());
        fileStatusLabel.setText(formatSize + "");
        progressBar.setVisibility(View.GONE);
    }


    private void initDisplay() {
        int bigIcon = FileIcons.bigIcon("." + msgAttachment.getExtension());
        fileIcon.setImageResource(bigIcon);
        // The name is applied later from the label's message queue, after binding returns. Because
        // it reads msgAttachment at that point, a rebind that happens first shows the newer
        // message's name.
        fileNameLabel.post(new Runnable() {
            @Override
            public void run() {
                fileNameLabel.setAdaptiveText(msgAttachment.getDisplayName());
            }
        });
    }


    private void updateFileStatusLabel() {

        fileStatusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        StringBuilder statusSb = new StringBuilder();
        statusSb.append(FileUtil.formatFileSize(msgAttachment.getSize()));
        statusSb.append("  ");
        // Downloaded means a file exists at the save path, with the extension appended when it is
        // missing.
        if (AttachmentStore.isFileExist(formatPathForFileType(msgAttachment))) {
            statusSb.append(context.getString(R.string.file_transfer_state_downloaded));
        } else {
            statusSb.append(context.getString(R.string.file_transfer_state_undownload));
        }
        fileStatusLabel.setText(statusSb.toString());
    }

    @Override
    protected void onItemClick() {
        //启动预览界面
        AttachmentShowActivity.startAttachmentShowActivity(context, message);
    }

    /**
     * Example: save path "/x/abc" with extension "pdf" gives "/x/abc.pdf". Nothing is appended
     * when "pdf" already occurs anywhere in the path, as in "/pdf/abc".
     */
    private String formatPathForFileType(FileAttachment attachment) {
        String path = attachment.getPathForSave();
        String extension = attachment.getExtension();
        if (!path.contains(extension)) {
            path += "." + extension;
        }
        return path;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg_6;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_white_6;
    }
}
