// Stand-in for Android-PickerView BasePickerView: a bottom dialog with a cancel/title/submit bar above the wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final Context mContext;
    protected final LinearLayout mRoot;
    protected final LinearLayout mWheels;
    protected final TextView mCancelView;
    protected final TextView mTitleView;
    protected final TextView mSubmitView;
    protected final LinearLayout mTopButtons;
    protected View mClickView;
    protected boolean mOutSideCancelable = true;
    protected int mGravity = Gravity.BOTTOM;
    protected int mWidth;
    private Dialog mDialog;
    private OnDismissListener mOnDismissListener;

    protected BasePickerView(Context context) {
        mContext = context;
        int pad = dp(12);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        mCancelView = new TextView(context);
        mCancelView.setText("取消");
        mCancelView.setPadding(pad, pad, pad, pad);
        mCancelView.setOnClickListener(v -> onCancel());
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.BLACK);
        mTopButtons = new LinearLayout(context);
        mSubmitView = new TextView(context);
        mSubmitView.setText("确定");
        mSubmitView.setPadding(pad, pad, pad, pad);
        mSubmitView.setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
        bar.addView(mCancelView);
        bar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTopButtons);
        bar.addView(mSubmitView);
        mRoot.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWheels = new LinearLayout(context);
        mWheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheels.setGravity(Gravity.CENTER);
        mRoot.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Hands the picked value to the caller's listener.
     */
    protected abstract void onSubmit();

    protected void onCancel() {
        dismiss();
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mRoot);
            mDialog.setCanceledOnTouchOutside(mOutSideCancelable);
            mDialog.setOnDismissListener(d -> {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(BasePickerView.this);
                }
            });
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(mGravity);
                window.setLayout(mWidth > 0 ? mWidth : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        mDialog.show();
    }

    /**
     * Shows the picker; v is handed back to the listener with the picked value.
     */
    public void show(View v) {
        mClickView = v;
        show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }
}
