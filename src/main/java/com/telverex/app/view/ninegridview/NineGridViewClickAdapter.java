package com.telverex.app.view.ninegridview;

import android.content.Context;
import android.content.Intent;

import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格的数据，点击图片时用图片浏览页打开全部图片
 */
public class NineGridViewClickAdapter {

    private final Context mContext;
    private final List<ImageInfo> mImageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        mContext = context;
        mImageInfo = imageInfo == null ? new ArrayList<ImageInfo>() : imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    /**
     * 与其他页面一样，图片列表用粘性事件交给 ImageViewGlideActivity
     */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<AttachmentBean> attachments = new ArrayList<>();
        for (ImageInfo info : imageInfo) {
            AttachmentBean bean = new AttachmentBean();
            bean.setFilePath(info.getBigImageUrl());
            bean.setDisplayName(info.getImageName());
            bean.setCustomFileType(ImageUtils.isImage(info.getBigImageUrl()) ? 1 : 0);
            attachments.add(bean);
        }
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachments));
        Intent intent = new Intent(context, ImageViewGlideActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("edit", false);
        context.startActivity(intent);
    }
}
