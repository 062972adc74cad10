// Stand-in for the Umeng share SDK's UMImage: an image given by resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int mResId;

    public UMImage(Context context, int resId) {
        this.mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
