/*
 * Supplies NineGridView with a loader that fetches each image's thumbnail URL through Picasso and
 * shows the same drawable while loading and on failure.
 */
package com.telverex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telverex.R;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;

public class PicassoImageLoader implements NineGridView.ImageLoader {
    @Override
    public void onDisplayImage(Context context, ImageView imageView, ImageInfo imageInfo) {
        //此处使用的是毕加索框架加载图片
        Picasso.with(context).load(imageInfo.getThumbnailUrl())
                .placeholder(R.drawable.p49)
                .error(R.drawable.p49)
                .into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        // Returns null for every URL, so this loader never offers a cached bitmap.
        return null;
    }
}
