/*
 * Static UI helpers for checking request results, showing one shared loading dialog, fitting a
 * title arrow and showing short toasts. The loading dialog lives in a single static field, so
 * showLoading and hideLoading calls pair up across every screen that uses them.
 */
package com.telverex.rebuild.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telverex.R;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomProgressDialog;
import com.telverex.rebuild.network.IResponse;

import java.util.Objects;

public class UiUtils {
    private static CustomProgressDialog mDialog;

    /**
     * Returns true only when the status is "SUCCESS" and data is non-null. "INVALID" opens the
     * expiry dialog, "SUCCESS" without data toasts the server message, and any other status
     * returns false without feedback.
     */
    public static boolean noticeAboutRequest(Activity activity, IResponse<?> response) {
        final String status = response.status;

        if ("INVALID".equals(status)) {//当status为INVALID时，执行过期操作
            new InvalidUtil(activity).showDialog();
        } else if ("SUCCESS".equals(status)) {
            if (response.data != null) {
                return true;
            }
            ToastUtils.showToast(activity, response.message);
        }
        return false;
    }

    /**
     * 展示接口请求过程中使用加载框
     */
    public static void showLoading(Context context) {
        // Only one dialog exists at a time. A second call while one is showing is ignored, as is a
        // call with a null or finishing Activity.
        if (mDialog != null && mDialog.isShowing()) return;
        if (context == null) return;
        if (context instanceof Activity)
            if (((Activity) context).isFinishing()) return;
        mDialog = CustomProgressDialog.createDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("加载数据中...");
        mDialog.show();
    }

    /**
     * 消除接口请求过程中使用加载框
     */
    public static void hideLoading() {
        // The field is cleared only when a showing dialog is dismissed. An instance that was never
        // shown stays referenced.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 根据textView长度改变图标的位置显示
     *
     * @param maxLength 单位为dp值
     * @return 是否显示了图标
     */
    public static boolean setTitleToFit(Context context, TextView textView, int maxLength) {
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        // The text's pixel width is compared with maxLength converted from dp. For example,
        // maxLength 100 at density 2 gives 200px, so a 230px title gets the down arrow at its end
        // and the method returns true.
        float realTextWidth = textPaint.measureText(textView.getText().toString());
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
        Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (realTextWidth > ImageUtils.dp2px(context, maxLength)) {
            textView.setCompoundDrawables(null, null, drawable, null);
            return true;
        } else {
            textView.setCompoundDrawables(null, null, null, null);
            return false;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
