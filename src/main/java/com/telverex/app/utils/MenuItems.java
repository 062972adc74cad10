/*
 * Pairs a menu label with a Bitmap and an Intent, all set in the constructor and only read through
 * the getters afterwards.
 */
package com.telverex.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;

public class MenuItems {
    private String text;

    public MenuItems(String text, Bitmap image, Intent intent) {
        this.text = text;
        this.image = image;
        this.intent = intent;
    }

    private Bitmap image;
    private Intent intent;

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public Intent getIntent() {
        return intent;
    }
}
