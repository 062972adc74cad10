package com.telverex.imageedit;

import android.graphics.Bitmap;

/**
 * Graffiti listener
 */
public interface GraffitiListener {
    /**
     * ready
     */
    void onReady();

    /**
     * get bitmap
     *
     * @param bitmap saved bitmap
     */
    void onSaved(Bitmap bitmap);

    /**
     * error
     *
     * @param i   error code
     * @param msg error message
     */
    void onError(int i, String msg);

    /**
     * create new text or sticker
     */
    void onCreateSelectableItem(GraffitiView.Pen pen, float centerX, float centerY);

    /**
     * @param item   text or sticker
     * @param remove {@code true} remove
     */
    void onSelectedItem(GraffitiSelectableItem item, boolean remove);
}
