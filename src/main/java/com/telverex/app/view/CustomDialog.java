package com.telverex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverex.R;

/**
 * 通用提示框：标题、内容（文字或自定义View）、取消/确认两个按钮。
 * 按钮不自动关闭对话框，由调用方在回调里 dismiss。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context mContext;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private boolean mCancelableOut = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * 自定义内容，显示在文字内容下方
         */
        public Builder addView(View view) {
            this.mContentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeListener = listener;
            return this;
        }

        /**
         * 返回键是否可关闭
         */
        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * 点击外部是否可关闭
         */
        public Builder setCancelableOut(boolean cancelableOut) {
            this.mCancelableOut = cancelableOut;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_layout, null);

            TextView titleTv = layout.findViewById(R.id.custom_dialog_title);
            TextView messageTv = layout.findViewById(R.id.custom_dialog_message);
            LinearLayout contentLl = layout.findViewById(R.id.custom_dialog_content);
            Button positiveBtn = layout.findViewById(R.id.custom_dialog_positive);
            Button negativeBtn = layout.findViewById(R.id.custom_dialog_negative);

            setText(titleTv, mTitle);
            setText(messageTv, mMessage);
            if (mContentView != null) {
                contentLl.addView(mContentView);
                contentLl.setVisibility(View.VISIBLE);
            }
            bindButton(dialog, positiveBtn, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeBtn, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable && mCancelableOut);
            return dialog;
        }

        private void setText(TextView textView, String text) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }

        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
