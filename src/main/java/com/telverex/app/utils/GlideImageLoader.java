/*
 * Shows nine-grid entries with Glide. Image entries load their thumbnail, and other files show an
 * icon chosen from the big-image URL; getCacheImage never supplies a bitmap.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telverex.R;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;

/**
 * Glide图片加载显示器
 *
 */
public class GlideImageLoader implements NineGridView.ImageLoader {
    @Override
    public void onDisplayImage(Context context, ImageView imageView, ImageInfo imageInfo) {
        // 非图片文件显示对应的文件图标
        if(TextUtils.isEmpty(imageInfo.getBigImageUrl())||ImageUtils.isImage(imageInfo.getBigImageUrl())){
            // An empty big-image URL also takes this path. The same drawable serves as placeholder
            // and error image, and RESOURCE caching stores the decoded result on disk rather than
            // the source data.
            GlideApp.with(context)
                    .load(imageInfo.getThumbnailUrl())
                    .placeholder(R.drawable.p49)
                    .error(R.drawable.p49)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        }else {
            imageView.setImageResource(FileIcons.bigIcon(imageInfo.getBigImageUrl()));
        }
    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }
}
