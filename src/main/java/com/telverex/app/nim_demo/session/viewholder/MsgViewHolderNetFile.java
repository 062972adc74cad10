/*
 * Renders a net-file custom message in the same row layout as file messages. Instead of reading an
 * attachment object, bindContentView parses the message's raw attachment string with Gson into a
 * NetFileCustomMessageBean. It copies the extension, type, name, size and URL into fields that the
 * helper methods read. A non-empty URL shows the size and then the download-state label; without a
 * URL, the attach status chooses between that label and a progress bar. Download state comes from
 * checking a file in a fixed folder on external storage, named after the URL.
 */
package com.telverex.app.nim_demo.session.viewholder;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.telverex.R;
import com.telverex.app.activity.AttachmentShowActivity;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderBase;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.view.SDAdaptiveTextView;
import com.telverex.model.NetFileCustomMessageBean;

/**
 * 网络文件
 */
public class MsgViewHolderNetFile extends MsgViewHolderBase {

    private ImageView fileIcon;
    private SDAdaptiveTextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar progressBar;

    /**
     * Filled by bindContentView from the parsed bean and read by the helpers, so they always
     * reflect the last bound message.
     */
    private String mExt,mName,mSize,mUrl,mMd5;
    private int mCustomType;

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
        Gson gson = new Gson();
        // Gson maps keys in the raw attachment string, such as the ext, name, size and url written
        // by NetFileAttachment, onto the bean.
        NetFileCustomMessageBean bean = gson.fromJson(message.getAttachStr(), NetFileCustomMessageBean.class);

         mExt = bean.getExt();
         mCustomType = bean.getCustomType();
         mName = bean.getName();
         mSize = bean.getSize();
         mUrl = bean.getUrl();

         initDisplay();

        // With a URL both calls run. loadImageView sets the size text, and updateFileStatusLabel
        // then replaces it with size plus download state.
        if (!TextUtils.isEmpty(mUrl)) {
            loadImageView();
            updateFileStatusLabel();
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
        // mSize is a string. Long.parseLong needs plain decimal digits such as "2048" and throws
        // on null or on text such as "2 KB".
        String formatSize = FileUtil.formatFileSize(Long.parseLong(mSize));
        fileStatusLabel.setText(formatSize + "");
        progressBar.setVisibility(View.GONE);
    }


    private void initDisplay() {
        int bigIcon = FileIcons.bigIcon("." + mExt);
        fileIcon.setImageResource(bigIcon);
        // mName is read when the Runnable runs, after binding returns, so a rebind that happens
        // first shows the newer name.
        fileNameLabel.post(new Runnable() {
            @Override
            public void run() {
                fileNameLabel.setAdaptiveText(mName);
            }
        });
    }


    private void updateFileStatusLabel() {

        fileStatusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        StringBuilder statusSb = new StringBuilder();
        // Parses mSize the same way as loadImageView, with the same input limits.
        statusSb.append(FileUtil.formatFileSize(Long.parseLong(mSize)));
        statusSb.append("  ");
        // Checks for the expected local copy that formatPathForFileType builds from mUrl and mExt.
        if (AttachmentStore.isFileExist(formatPathForFileType())) {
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
     * Expected local copy: external storage + "/com.telverex/nim/file/" + the file name FileUtil
     * takes from mUrl. If that name is "abc" and mExt is "jpg", the path ends in
     * "nim/file/abc.jpg". Nothing is added if "jpg" already occurs anywhere in the path.
     */
    private String formatPathForFileType() {
        String path ="";
        String dir = Environment.getExternalStorageDirectory().getPath() + "/com.telverex/nim/file/";
        path = dir +FileUtil.getFileNameFromPath(mUrl) ;

        if (!path.contains(mExt)) {
            path += "." + mExt;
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
