/*
 * Shows nine-grid images through Fresco by setting the thumbnail URL on a drawee view;
 * getCacheImage never supplies a cached bitmap.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;

/**
 * Fresco图片加载显示器
 *
 */
public class FrescoImageLoader implements NineGridView.ImageLoader {
    @Override
    public void onDisplayImage(Context context, ImageView imageView, ImageInfo imageInfo) {
        // Fresco is initialized on every display call. The passed ImageView must be a
        // SimpleDraweeView, or the cast throws.
        Fresco.initialize(context);
        SimpleDraweeView simpleDraweeView  = (SimpleDraweeView) imageView;
        simpleDraweeView.setImageURI(imageInfo.getThumbnailUrl());
    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }
}
