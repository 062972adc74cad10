/*
 * Shows attachments as file rows or image rows, chosen by the AttachmentBean item type. File rows
 * show a type icon and a formatted size. Image rows show a Glide thumbnail from the local path, or
 * else from the OSS thumbnail derived from the remote path. mIsEdit decides whether each row shows
 * its delete icon, whose clicks go to the adapter's child-click listener.
 */
package com.telverex.app.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;

import java.util.List;

/**
 * Type FILE is a file row with an icon and size, and type IMAGE is an image row with a thumbnail.
 */
public class AttachmentAdapter extends BaseMultiItemQuickAdapter<AttachmentBean, BaseViewHolder> {
    /**
     * Defaults to edit mode with delete icons shown. setIsEdit does not notify, so it should be
     * called before binding or followed by a refresh.
     */
    private boolean mIsEdit = true;

    public AttachmentAdapter(List<AttachmentBean> data) {
        super(data);
        addItemType(AttachmentBean.FILE, R.layout.item_attachment_file);
        addItemType(AttachmentBean.IMAGE, R.layout.item_attachment_image);
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttachmentBean item) {
        switch (helper.getItemViewType()) {
            case AttachmentBean.FILE: {
                helper.setImageResource(R.id.file_iv, FileIcons.bigIcon(item.getFilePath()));
                helper.setText(R.id.file_name_tv, item.getDisplayName());
                // getFileSize must hold a decimal byte count, because it is parsed with
                // Long.parseLong before formatting.
                helper.setText(R.id.file_size_tv, "文件大小：" +FileUtil.formatFileSize(Long.parseLong(item.getFileSize())));
                helper.addOnClickListener(R.id.delete_iv);
                // setGone shows the delete icon when the flag is true and removes it otherwise, so
                // read-only lists have no delete action.
                helper.setGone(R.id.delete_iv, mIsEdit);
                break;
            }
            case AttachmentBean.IMAGE: {
                ImageView imageView = helper.getView(R.id.file_iv);
                setThumbnail(item, imageView);
                helper.setText(R.id.file_name_tv, item.getDisplayName());
                helper.addOnClickListener(R.id.delete_iv);
                helper.setGone(R.id.delete_iv, mIsEdit);
                break;
            }
            default:
                break;
        }

    }

    private void setThumbnail(AttachmentBean item, ImageView imageView) {
        String thumbPath = item.getLocalPath();
        String ossThumbPathStr = ImageUtils.getThumbnailFromOss(item.getFilePath());
        String thumb;
        // prefer the local path, fall back to the OSS thumbnail
        if (TextUtils.isEmpty(thumb = thumbPath)) {
            thumb = ossThumbPathStr;
        }
        if (thumb != null && !TextUtils.isEmpty("")) {
            thumb = "";
        }
        // thumb is null only when the local path is empty and no OSS thumbnail came back. In that
        // case the loading drawable is set directly and Glide is not used.
        if (thumb != null) {
            GlideApp
                    .with(mContext)
                    .load(thumb)
                    .dontAnimate()
                    .placeholder(getImageResOnLoading())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed())
                    .into(imageView);
        } else {
            Bitmap bitmap = ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading());
            imageView.setImageBitmap(bitmap);
        }
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }
}
