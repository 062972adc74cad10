/*
 * Adapts Universal Image Loader to NineGridView's ImageLoader: onDisplayImage loads the item's
 * thumbnail URL into the given ImageView, and getCacheImage returns null for every url.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;

public class NineImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, ImageInfo imageInfo) {
        ImageLoader.getInstance().displayImage(imageInfo.getThumbnailUrl(), imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }


}
