/*
 * A vertical button with an icon above a text label, both centered horizontally. init reads icon,
 * text, color, text size and icon size from the IconButton styleable attributes and builds the two
 * children. It then applies the values through the public setters, which later calls can use to
 * change them.
 */
package com.telverex.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverex.R;

/**
 * 上面一个icon下方一个文字
 */
public class IconButton extends LinearLayout {

    private ImageView icon;
    private TextView label;
    private float textSize = 11f; // sp

    /**
     * 图标的宽高
     */
    private int iconWidth = 22; // dp

    /**
     * 图标和文字间的距离
     */
    private int iconAndTextSpacing = 10;

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.IconButton);
        // Attributes are read by index in the IconButton styleable: 3 color, 1 icon, 2 text, 4
        // text size and 0 icon size. The defaults are white, the system alert icon and the current
        // field values.
        int color = attributes.getColor(3, Color.WHITE);
        int iv = attributes.getResourceId(1, android.R.drawable.ic_dialog_alert);
        String str = attributes.getString(2);
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // getDimension returns pixels, so the default goes in as pixels and the result is divided
        // back to sp. At scaledDensity 3 the default 11 sp is 33 px and returns as 11; a 14 sp
        // attribute reads 42 px and gives 14.
        textSize = attributes.getDimension(4, textSize * scaledDensity) / scaledDensity;
        iconWidth = attributes.getInteger(0, iconWidth);
        attributes.recycle();

        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(iv);
        // The icon is a square with iconWidth dp on each side, converted to pixels.
        LayoutParams iconLayout = new LayoutParams(dp2px(iconWidth), dp2px(iconWidth));
        addView(icon, iconLayout);

        label = new TextView(getContext());
        LayoutParams textLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The spacing is added as a plain pixel top margin on the label.
        textLayout.topMargin = iconAndTextSpacing;
        addView(label, textLayout);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        setIcon(iv);
        setText(str);
        setTextColor(color);
        setTextSize(textSize);

    }

    /**
     * @param visibility true to show text label, false otherwise.
     */
    public void setTextVisibility(boolean visibility) {
        // INVISIBLE keeps the label's space, so hiding the text does not move the icon.
        label.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    /**
     * 图标和文字间的距离
     */
    public void setIconAndTextSpacing(int spacing) {
        iconAndTextSpacing = spacing;
    }

    public void setIcon(int drawableId) {
        icon.setImageResource(drawableId);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public String getText() {
        return label.getText().toString();
    }

    public void setText(String str) {
        label.setText(str);
    }

    /**
     * @param size sp
     */
    public void setTextSize(float size) {
        textSize = size;
        // TextView.setTextSize(float) reads the value as sp.
        label.setTextSize(size);
    }

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 22 dp at density 2.75 gives 61.
        return (int) (dpValue * scale + 0.5F);
    }

}
