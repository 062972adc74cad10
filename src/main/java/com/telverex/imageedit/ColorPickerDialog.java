package com.telverex.imageedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 画笔颜色选择: 点选色块, 确定后回调所选颜色
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] COLORS = {
            0xFFD32F2F, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF00BCD4, 0xFF1976D2,
            0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFF000000, 0xFF9E9E9E, 0xFFFFFFFF
    };
    private static final int COLUMNS = 6;

    private final String mTitle;
    private final OnColorChangedListener mListener;
    private int mColor;
    private View mPreview;

    public interface OnColorChangedListener {
        void colorChanged(int color);

        void colorChanged(Drawable drawable);
    }

    public ColorPickerDialog(Context context, int initColor, String title, OnColorChangedListener listener) {
        super(context);
        mColor = initColor;
        mTitle = title;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitle);
        int pad = dp(12);
        int cell = dp(36);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(getContext());
        title.setText(mTitle);
        title.setTextSize(16);
        root.addView(title);

        mPreview = new View(getContext());
        mPreview.setBackground(swatch(mColor));
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(28));
        previewParams.setMargins(0, pad, 0, pad);
        root.addView(mPreview, previewParams);

        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                root.addView(row);
            }
            final int color = COLORS[i];
            View view = new View(getContext());
            view.setBackground(swatch(color));
            view.setOnClickListener(v -> {
                mColor = color;
                mPreview.setBackground(swatch(color));
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell, cell);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(view, params);
        }

        Button ok = new Button(getContext());
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            mListener.colorChanged(mColor);
            dismiss();
        });
        root.addView(ok);
        setContentView(root);
    }

    private Drawable swatch(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(dp(1), Color.GRAY);
        return drawable;
    }

    private int dp(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
