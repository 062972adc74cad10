/*
 * Draws its text with a typeface loaded from the app's assets, by default the path in fontPath. A
 * font path from the layout attributes replaces the default before loading, and setFont swaps the
 * font at runtime. If the asset cannot be opened, the current typeface stays as it is.
 */
package com.telverex.camera.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telverex.R;

import java.io.IOException;

/**
 * 可自定义字体的TextView
 */
public class FontTextView extends AppCompatTextView {

    private String fontPath = "fonts/digital-7.ttf";

    public FontTextView(Context context) {
        // This constructor reads no attributes, so the default font path is loaded.
        super(context);
        initFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // Index 0 is the first attribute of the FontTextView styleable; without it the default
        // path stays.
        String str = attributes.getString(0);
        // 未设置字体属性时保留默认字体
        if (null != str) {
            fontPath = str;
        }
        attributes.recycle();

        initFont();
    }

    private void initFont() {
        boolean assetsFileExist = assetsFileExist(fontPath);
        if (assetsFileExist) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            setTypeface(tf);
        }
    }

    public void setFont(String path) {
        fontPath = path;
        initFont();
    }

    private boolean assetsFileExist(String fileName) {
        boolean exist = false;
        AssetManager assetManager = getContext().getAssets();
        try {
            // Opening the asset is the existence test; an IOException leaves exist false and skips
            // the typeface change.
            assetManager.open(fontPath);
            exist = true;
        } catch (IOException e) {
        }
        return exist;
    }

}
