/*
 * Renders a custom network-image message by parsing the message's JSON attachment string with Gson
 * into width, height, extension, name, size and URL fields, then sizing and loading a thumbnail. A
 * locally cached thumbnail under the external-storage thumb folder is used when present; otherwise
 * a resized thumbnail URL is downloaded and loaded once the download succeeds. The fields filled
 * in bindContentView are read later by setImageSize and the path builders, so they are only valid
 * after binding. The progress cover follows the send and transfer status, and a click opens
 * AttachmentShowActivity for the message.
 */
package com.telverex.app.uikit.business.session.viewholder;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.telverex.R;
import com.telverex.app.activity.AttachmentShowActivity;
import com.telverex.app.uikit.common.ui.imageview.MsgThumbImageView;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.BitmapDecoder;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.uikit.common.util.sys.ScreenUtil;
import com.telverex.app.utils.NimNetFileDownLoadUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.NetFileCustomMessageBean;

import java.io.File;

/**
 * 图片消息。
 */
public class MsgViewHolderNetPicture extends MsgViewHolderBase {
    
    /**
     * Copied from the parsed attachment; width and height stay strings and are parsed with
     * Float.parseFloat when used, so non-numeric text throws NumberFormatException.
     */
    private String mExt;
    private String mHeight;
    private String mWidth;
    private String mName;
    private String mSize;
    private String mUrl;
    /**
     * Resized URL built in bindContentView, also used as the load source when the download
     * callback finds no local thumbnail.
     */
    private String mThumbImageUrl;

    private int mCustomType;

    protected MsgThumbImageView thumbnail;
    protected View progressCover;
    protected TextView progressLabel;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        // progressBar is not declared here and is assigned to the inherited field.
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected void bindContentView() {
        // Shows the default drawable until a real thumbnail loads; with a null path, setImageSize
        // resizes the view only for SDK image or video message types.
        loadThumbnailImage(null, null);
        Gson gson = new Gson();
        // The attachment string must hold the bean's JSON, since Gson yields null for a null or
        // empty string and the getters below would then throw.
        NetFileCustomMessageBean msgAttachment = gson
            .fromJson(message.getAttachStr(), NetFileCustomMessageBean.class);
        mWidth = msgAttachment.getW();
        mHeight = msgAttachment.getH();
        mExt = msgAttachment.getExt();
        mCustomType = msgAttachment.getCustomType();
        mName = msgAttachment.getName();
        mSize = msgAttachment.getSize();
        mUrl = msgAttachment.getUrl();
        float imageW, imageH;
        // A missing dimension falls back to 480 wide or 720 high, so an attachment with neither
        // gets a 480x720 layout size.
        imageW = TextUtils.isEmpty(mWidth) ? 480.0f : Float.parseFloat(mWidth);
        imageH = TextUtils.isEmpty(mHeight) ? 720.0f : Float.parseFloat(mHeight);
        ImageUtil.ImageSize thumbnailSize = ImageUtil.getThumbnailDisplaySize(imageW, imageH, getImageMaxEdge(),
            getImageMinEdge());
        // Requests the thumbnail at the computed display size instead of the full image at mUrl.
        mThumbImageUrl = ImageUtils.getThumbnailFromOss(mUrl, thumbnailSize.width,
            thumbnailSize.height, 80);
        formatPathForImage();
        // The cache path is derived from mUrl's file name, so every message with the same URL
        // shares one local thumbnail.
        if (AttachmentStore
            .isFileExist(formatPathForThumb())) {
            loadThumbnailImage(formatPathForThumb(), mExt);
        } else {
            ToolUtils.downloadFile(context, mThumbImageUrl,
                ToolUtils.getFileName(mUrl),
                NimNetFileDownLoadUtils.getThumbSavePath(msgAttachment), new ToolUtils.OnFileLoaded() {
                    @Override
                    public void onSuccess() {
                        // 本地缩略图不存在时退回网络缩略图地址
                        if (AttachmentStore
                            .isFileExist(formatPathForThumb())) {
                            loadThumbnailImage(formatPathForThumb(),
                                mExt);
                        } else {
                            loadThumbnailImage(mThumbImageUrl, mExt);
                        }
                        // Runs again after the asynchronous load because the status may have
                        // changed while downloading.
                        refreshStatus();
                    }

                    @Override
                    public void progress(int percent) {

                    }
                }, false);
        }
        refreshStatus();
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_translate_bg_6;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_translate_bg_6;
    }

    @Override
    protected void onItemClick() {
        AttachmentShowActivity.startAttachmentShowActivity(context, message);
    }

    private void refreshStatus() {
        // Sending or transferring shows both cover and bar; any other status hides only the cover.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }
        // Label shows the adapter's tracked progress for this message, formatted as a percent
        // string.
        progressLabel.setText(StringUtil.getPercentString(getAdapter().getProgress(message)));
    }

    /**
     * Sizes the view before loading; both load bounds use the max edge, so neither side exceeds
     * it.
     */
    private void loadThumbnailImage(String path, String ext) {
        setImageSize(path);
        if (path != null) {
            thumbnail.loadAsPath(path, getImageMaxEdge(), getImageMaxEdge(), maskBg(), ext);
        } else {
            thumbnail.loadAsResource(R.drawable.nim_image_default, 30, 20, maskBg());
        }
    }

    /**
     * Bounds come first from the decoded file header, then from the SDK image or video attachment;
     * when neither gives bounds the view keeps its current size.
     */
    private void setImageSize(String path) {
        int[] bounds = null;
        if (path != null) {
            bounds = BitmapDecoder.decodeBound(new File(path));
        }
        if (bounds == null) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            }
        }
        if (bounds == null) {
            return;
        }
        float width;
        float height;
        ImageUtil.ImageSize imageSize;
        // A -1,-1 pair uses the same 480x720 default as bindContentView.
        if (bounds[0] == -1 && bounds[1] == -1) {
            imageSize = ImageUtil.getThumbnailDisplaySize(480, 720, getImageMaxEdge(), getImageMinEdge());
        } else {
            // Custom messages prefer the JSON-declared size and fall back to the decoded bounds
            // only for an empty value.
            if (message.getMsgType() == MsgTypeEnum.custom) {
                width = TextUtils.isEmpty(mWidth) ? bounds[0] : Float.parseFloat(mWidth);
                height = TextUtils.isEmpty(mHeight) ? bounds[1] : Float.parseFloat(mHeight);
                imageSize = ImageUtil.getThumbnailDisplaySize(width, height, getImageMaxEdge(), getImageMinEdge());
            } else {
                imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());

            }
        }

        setLayoutParams(imageSize.width, imageSize.height, thumbnail);
    }

    /**
     * Scales with screen width: on a 1080 px screen the max edge is (int)421.875 = 421 and the min
     * edge is (int)256.5 = 256.
     */
    public static int getImageMaxEdge() {
        return (int) (0.390625 * ScreenUtil.screenWidth);
    }

    public static int getImageMinEdge() {
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    /**
     * Joins the image folder with mUrl's file name and appends "." plus the extension when the
     * whole path lacks it; because the check covers the whole path, an extension that already
     * occurs in a folder name, such as "nim", gets no suffix.
     */
    private String formatPathForImage() {
        String imagePath = "";
        String filePath = Environment.getExternalStorageDirectory().getPath()
            + "/com.telverex/nim/image/";
        imagePath = filePath + FileUtil.getFileNameFromPath(mUrl);
        if (!imagePath.contains(mExt)) {
            imagePath += ("." + mExt);
        }
        return imagePath;
    }

    /**
     * Same rule as formatPathForImage under the thumb folder, e.g. file name "abc" with extension
     * "jpg" gives ".../nim/thumb/abc.jpg".
     */
    private String formatPathForThumb() {
        String imagePath = "";
        String filePath = Environment.getExternalStorageDirectory().getPath()
            + "/com.telverex/nim/thumb/";
        imagePath = filePath + FileUtil.getFileNameFromPath(mUrl);
        if (!imagePath.contains(mExt)) {
            imagePath += ("." + mExt);
        }
        return imagePath;
    }

    private int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }

}
