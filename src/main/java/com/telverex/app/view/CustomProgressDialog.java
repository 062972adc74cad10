package com.telverex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telverex.R;

/**
 * 环形加载框：转圈进度 + 一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    private TextView mMessageTv;

    private CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        mMessageTv = findViewById(R.id.custom_progress_message);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public CustomProgressDialog setMessage(String message) {
        mMessageTv.setText(message);
        return this;
    }
}
